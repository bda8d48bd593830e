package com.normerio.wetext.ui.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.normerio.R;
import com.normerio.wetext.event.model.BalanceChangeEvent;
import com.normerio.wetext.ui.contacts.ContactsToFreeCall;
import com.normerio.wetext.ui.message.RecentsFragment;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * The center pane of the legacy main screen: start a free conference call, and the recent
 * conversations. MainActivity posts centerFragment_showCall / centerFragment_showMessage.
 */
public class CenterFragment extends RecentsFragment {

    public CenterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        Button call = new Button(getContext());
        call.setText(R.string.wt_free_call);
        call.setOnClickListener(b -> startActivity(new Intent(getActivity(), ContactsToFreeCall.class)));
        content.addView(call, 0);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "com.normerio.wetext.centerFragment_showCall")
    public void showCall(BalanceChangeEvent event) {
        refresh();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "com.normerio.wetext.centerFragment_showMessage")
    public void showMessage(BalanceChangeEvent event) {
        refresh();
    }
}
