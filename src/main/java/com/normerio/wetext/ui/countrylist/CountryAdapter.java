package com.normerio.wetext.ui.countrylist;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** The country list: a section header over the first country of each letter, then name and dial code. */
public class CountryAdapter extends BaseAdapter {
    private final Context context;
    private final List<Country> countries;

    public CountryAdapter(Context context, List<Country> countries) {
        this.context = context;
        this.countries = countries;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Country getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static String section(Country c) {
        return c.letter != null ? c.letter : c.sectionLetter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Country c = countries.get(position);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        String section = section(c);
        if (section != null && (position == 0 || !section.equals(section(countries.get(position - 1))))) {
            TextView header = new TextView(context);
            header.setText(section);
            header.setBackgroundColor(Color.LTGRAY);
            header.setPadding(pad, pad / 3, pad, pad / 3);
            row.addView(header);
        }
        TextView name = new TextView(context);
        name.setTextColor(Color.BLACK);
        name.setText(c.name + "  (+" + c.dialCode + ")");
        name.setPadding(pad, pad, pad, pad);
        row.addView(name);
        return row;
    }
}
