package com.normerio.wetext.ui.message;

import android.content.Context;

import com.normerio.wetext.model.CallDetail;

import java.util.List;

/** The voice messages and recordings exchanged with a peer. */
public class RecordingListAdapter extends ConferenceRecordAdapter {

    public RecordingListAdapter(Context context, List<CallDetail> records) {
        super(context, records);
    }
}
