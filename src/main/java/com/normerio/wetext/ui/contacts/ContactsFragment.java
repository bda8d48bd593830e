package com.normerio.wetext.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.normerio.R;
import com.normerio.wetext.data.ContactLoader;
import com.normerio.wetext.event.model.BalanceChangeEvent;
import com.normerio.wetext.model.Contact;
import com.normerio.wetext.ui.message.ChatActivity;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The right pane: friends from the address book who use the app; a tap opens the chat. */
public class ContactsFragment extends Fragment {
    private ListView list;
    private TextView empty;
    private List<Contact> contacts = new ArrayList<>();

    public ContactsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        empty = new TextView(getContext());
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        empty.setPadding(pad, pad, pad, pad);
        empty.setText(R.string.wt_no_friends);
        content.addView(empty);
        list = new ListView(getContext());
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("peer", contacts.get(position).getPeer());
            startActivity(intent);
        });
        content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return content;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        refresh();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "com.normerio.wetext.rightFragment_init")
    public void onInit(BalanceChangeEvent event) {
        refresh();
    }

    public void refresh() {
        contacts = ContactLoader.getAppContacts();
        Collections.sort(contacts, new ContactComparator());
        List<String> rows = new ArrayList<>();
        for (Contact c : contacts) {
            rows.add(c.getName() == null || c.getName().isEmpty() ? c.getPeer() : c.getName());
        }
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
