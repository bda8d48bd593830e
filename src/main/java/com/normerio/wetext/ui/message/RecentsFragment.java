package com.normerio.wetext.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.normerio.R;
import com.normerio.wetext.data.CallDetailStore;
import com.normerio.wetext.data.ContactLoader;
import com.normerio.wetext.model.CallDetail;

import java.util.ArrayList;
import java.util.List;

/** The recent conversations (chats, calls, conferences), newest first; a tap opens the chat. */
public class RecentsFragment extends Fragment {
    protected LinearLayout content;
    private ListView list;
    private TextView empty;
    private List<CallDetail> recent = new ArrayList<>();

    public RecentsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        empty = new TextView(getContext());
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        empty.setPadding(pad, pad, pad, pad);
        empty.setText(R.string.wt_no_conversations);
        content.addView(empty);
        list = new ListView(getContext());
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("peer", recent.get(position).getPeer());
            startActivity(intent);
        });
        content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return content;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Reads the conversations again. */
    public void refresh() {
        recent = CallDetailStore.getRecent();
        List<String> rows = new ArrayList<>();
        for (CallDetail d : recent) {
            String what = "text".equals(d.getType()) ? d.getContent() : getString(R.string.wt_conference);
            rows.add(ContactLoader.findName(d.getPeer()) + "\n" + (what == null ? "" : what) + "  "
                    + DateUtils.getRelativeTimeSpanString(d.getTime()));
        }
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
