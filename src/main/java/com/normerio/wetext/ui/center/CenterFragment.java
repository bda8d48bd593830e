package com.normerio.wetext.ui.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.normerio.R;
import com.normerio.wetext.event.model.BalanceChangeEvent;
import com.normerio.wetext.ui.call.ActiveCallHolder;
import com.normerio.wetext.ui.contacts.ContactsToFreeCall;
import com.normerio.wetext.ui.message.RecentsFragment;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * The center pane of the legacy main screen: start a free conference call, and below it the
 * recent conversations, with the dialer above them when asked. MainActivity posts centerFragment_showCall
 * (the dialer, with the number a contact card handed over) / centerFragment_showMessage (the conversations alone).
 */
public class CenterFragment extends RecentsFragment {

    public CenterFragment() {
    }

    /** The dialer part (ActiveCallHolder, the keypad), shown above the conversations. */
    private FrameLayout dialer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout pane = new LinearLayout(getContext());
        pane.setOrientation(LinearLayout.VERTICAL);
        Button call = new Button(getContext());
        call.setText(R.string.wt_free_call);
        call.setOnClickListener(b -> startActivity(new Intent(getActivity(), ContactsToFreeCall.class)));
        pane.addView(call);
        dialer = new FrameLayout(getContext());
        dialer.setId(R.id.realtabcontent); // the keypad's frame, as in MainTabActivity's tabs
        pane.addView(dialer);
        pane.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        getChildFragmentManager().beginTransaction().replace(R.id.realtabcontent, new ActiveCallHolder()).commit();
        show(false);
        return pane;
    }

    /** Shows or hides the dialer (which puts a number picked in a contact in its field when it resumes); the conversations stay. */
    private void show(boolean dialing) {
        dialer.setVisibility(dialing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // from its view on, as MainActivity may post from onNewIntent before it starts again
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "com.normerio.wetext.centerFragment_showCall")
    public void showCall(BalanceChangeEvent event) {
        show(true);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "com.normerio.wetext.centerFragment_showMessage")
    public void showMessage(BalanceChangeEvent event) {
        refresh();
        show(false);
    }
}
