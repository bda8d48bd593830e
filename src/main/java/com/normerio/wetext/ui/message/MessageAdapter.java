package com.normerio.wetext.ui.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normerio.R;
import com.normerio.wetext.model.CallDetail;

import java.util.List;

/** The chat: own messages on the right, the peer's on the left, each with its time and state. */
public class MessageAdapter extends BaseAdapter {
    private final Context context;
    private final List<CallDetail> messages;

    public MessageAdapter(Context context, List<CallDetail> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public CallDetail getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CallDetail m = messages.get(position);
        boolean mine = "outgoing".equals(m.getDirection());
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(mine ? Gravity.END : Gravity.START);
        int pad = (int) (8 * density);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        TextView bubble = new TextView(context);
        String text = "text".equals(m.getType()) ? m.getContent() : context.getString(R.string.wt_conference);
        bubble.setText(text);
        bubble.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(10 * density);
        bg.setColor(mine ? Color.rgb(0xC8, 0xE6, 0xC9) : Color.rgb(0xEE, 0xEE, 0xEE));
        bubble.setBackground(bg);
        row.addView(bubble);
        TextView info = new TextView(context);
        info.setTextSize(11);
        info.setText(DateUtils.getRelativeTimeSpanString(m.getTime())
                + (mine && m.getState() != null ? "  " + m.getState() : ""));
        row.addView(info);
        return row;
    }
}
