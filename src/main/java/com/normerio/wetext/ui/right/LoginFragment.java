package com.normerio.wetext.ui.right;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.normerio.R;
import com.normerio.wetext.MyApplication;
import com.normerio.wetext.net.api.ApiClient;
import com.normerio.wetext.ui.main.MyFragmentActivity;

/** The right pane while signed out: signs in, then the contacts come back. */
public class LoginFragment extends Fragment {

    public LoginFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        final TextView status = new TextView(getContext());
        status.setText(R.string.wt_signed_out);
        content.addView(status);
        Button login = new Button(getContext());
        login.setText(R.string.wt_sign_in);
        login.setOnClickListener(v -> new Thread(() -> {
            final String result = ApiClient.login(MyApplication.app);
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> {
                if ("success".equals(result)) {
                    MyApplication.initXmppAndSip();
                    if (getActivity() instanceof MyFragmentActivity) {
                        ((MyFragmentActivity) getActivity()).onSplashDone();
                    }
                } else {
                    status.setText("error".equals(result) ? getString(R.string.wt_no_connection) : result);
                }
            });
        }).start());
        content.addView(login);
        return content;
    }
}
