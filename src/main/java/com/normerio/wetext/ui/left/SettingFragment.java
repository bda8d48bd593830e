package com.normerio.wetext.ui.left;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.normerio.R;
import com.normerio.wetext.AppSession;
import com.normerio.wetext.MyApplication;
import com.normerio.wetext.data.AccountInfo;
import com.normerio.wetext.ui.main.MyFragmentActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** The settings pane: whether the address book is uploaded to find friends, and sign-out. */
public class SettingFragment extends Fragment {

    public SettingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        CheckBox upload = new CheckBox(getContext());
        upload.setText(R.string.wt_upload_contacts);
        upload.setChecked(AccountInfo.getContactsUploadChoice() == 1);
        upload.setOnCheckedChangeListener((b, checked) -> {
            AccountInfo.setContactsUploadChoice(checked ? 1 : 0);
            if (checked) {
                AppSession.syncContacts();
            }
        });
        content.addView(upload);
        // Taken here, so the sign-out still reaches the activity after this pane is left.
        FragmentActivity activity = getActivity();
        Button logout = new Button(getContext());
        logout.setText(R.string.wt_logout);
        logout.setOnClickListener(v -> new Thread(() -> {
            boolean done = MyApplication.logout();
            if (done && activity instanceof MyFragmentActivity) {
                activity.runOnUiThread(() -> ((MyFragmentActivity) activity).logout());
            }
        }).start());
        content.addView(logout);
        return content;
    }
}
