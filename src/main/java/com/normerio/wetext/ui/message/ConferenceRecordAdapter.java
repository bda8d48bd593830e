package com.normerio.wetext.ui.message;

import android.content.Context;

import com.normerio.wetext.model.CallDetail;

import java.util.List;

/** The recordings of the conferences with a peer: when, and the recording's file. */
public class ConferenceRecordAdapter extends ConferenceListAdapter {

    public ConferenceRecordAdapter(Context context, List<CallDetail> records) {
        super(context, records);
    }

    @Override
    protected CharSequence text(CallDetail d) {
        return super.text(d) + (d.getFilePath() == null ? "" : "\n" + d.getFilePath());
    }
}
