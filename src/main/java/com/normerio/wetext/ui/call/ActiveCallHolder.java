package com.normerio.wetext.ui.call;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.normerio.wetext.AppConfig;
import com.normerio.wetext.ui.countrylist.Country;

/**
 * The dialer (the keypad tab; the main screen's center pane shows it as its call part): the number
 * being typed and the country it is dialled in. The screens that pick a number or a country reach
 * the shown dialer through {@link #instance} / {@link #current}.
 */
public class ActiveCallHolder extends Fragment {
    /** The dialer on screen, or null. */
    public static ActiveCallHolder instance;
    /** The same dialer, for the country pickers. */
    public static ActiveCallHolder current;
    /** A number picked in a contact, to be put in the dialer when it shows. */
    public static String pendingNumber;
    /** A number picked from the system contacts. */
    public static String pickedNumber;

    public EditText numberView;
    private TextView countryView;

    public ActiveCallHolder() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        countryView = new TextView(getContext());
        content.addView(countryView);
        numberView = new EditText(getContext());
        numberView.setInputType(InputType.TYPE_CLASS_PHONE);
        content.addView(numberView);
        return content;
    }

    @Override
    public void onResume() {
        super.onResume();
        instance = this;
        current = this;
        String number = pendingNumber != null ? pendingNumber : pickedNumber;
        if (number != null) {
            numberView.setText(number);
            pendingNumber = null;
            pickedNumber = null;
        }
        refresh();
    }

    @Override
    public void onPause() {
        if (instance == this) {
            instance = null;
            current = null;
        }
        super.onPause();
    }

    /** Shows the chosen country again (after a country picker changed it). */
    public void refresh() {
        if (countryView != null) {
            Country c = AppConfig.getCurrentCountry();
            countryView.setText(c.name + " (+" + c.dialCode + ")");
        }
    }

    /** Clears the typed number (the country changed). */
    public void release() {
        if (numberView != null) {
            numberView.setText("");
        }
        refresh();
    }
}
