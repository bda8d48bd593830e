package com.normerio.wetext.ui.left;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normerio.R;
import com.normerio.wetext.data.ContactLoader;

/** The left menu once the address book was synced: the account menu and how many friends use the app. */
public class CallLeftFragment extends LeftFragment {

    public CallLeftFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        TextView friends = new TextView(getContext());
        friends.setText(getString(R.string.wt_friends_using, ContactLoader.getAppContacts().size()));
        content.addView(friends, 1);
        return v;
    }
}
