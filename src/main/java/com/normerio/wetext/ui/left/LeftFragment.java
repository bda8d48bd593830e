package com.normerio.wetext.ui.left;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.normerio.R;
import com.normerio.wetext.data.AccountInfo;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * The left menu of the legacy main screen: the account (number, phone, balance) and the ways to
 * register a phone number or e-mail, the store and the privacy policy.
 */
public class LeftFragment extends Fragment {
    protected LinearLayout content;
    private TextView accountText;

    public LeftFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        accountText = new TextView(getContext());
        content.addView(accountText);
        addButton(R.string.wt_register_phone, RegisterActivity.class);
        addButton(R.string.wt_register_email, RegisterByEmailActivity.class);
        addButton(R.string.wt_store, FromStoreActivity.class);
        addButton(R.string.wt_privacy, PrivacyPolicyActivity.class);
        showAccount();
        return content;
    }

    protected Button addButton(int text, final Class<?> target) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setOnClickListener(v -> startActivity(new Intent(getActivity(), target)));
        content.addView(b);
        return b;
    }

    /** Number, phone and balance of the signed-in account. */
    protected void showAccount() {
        if (accountText == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.wt_account)).append(": ").append(AccountInfo.getMyNumber());
        if (!AccountInfo.getMyPhoneNumber().isEmpty()) {
            sb.append("\n").append(getString(R.string.wt_phone)).append(": +").append(AccountInfo.getMyPhoneNumber());
        }
        sb.append("\n").append(getString(R.string.wt_balance)).append(": $ ").append(AccountInfo.getBalance());
        accountText.setText(sb);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        showAccount();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "com.normerio.wetext.balance_change")
    public void onBalanceChanged(com.normerio.wetext.event.model.BalanceChangeEvent event) {
        showAccount();
    }
}
