package com.normerio.wetext.ui.message;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normerio.wetext.model.CallDetail;

import java.util.List;

/** The conference calls with a peer: when, which way and how long. */
public class ConferenceListAdapter extends BaseAdapter {
    protected final Context context;
    protected final List<CallDetail> records;

    public ConferenceListAdapter(Context context, List<CallDetail> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public CallDetail getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return records.get(position).getId();
    }

    /** The text of one row. */
    protected CharSequence text(CallDetail d) {
        long time = d.getTime() > 0 ? d.getTime() : d.getStartTime();
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME)
                + "  " + (d.getDirection() == null ? "" : d.getDirection())
                + (d.getDuration() > 0 ? "  " + DateUtils.formatElapsedTime(d.getDuration()) : "");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text(records.get(position)));
        return view;
    }
}
