package com.normerio.wetext.util;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/** The legacy program's ads: requests are built, but no ad unit is set, so none ever fills. */
public final class AdUtils {
    private static final AdUtils INSTANCE = new AdUtils();

    /** Where an ad request stands. */
    public enum RequestState {
        ADRequestStateIdle,
        ADRequestStateRequesting,
        ADRequestStateRequestSuccess,
        ADRequestStateRequestFailed,
        ADRequestStateRequestFinished
    }

    private RequestState state = RequestState.ADRequestStateIdle;

    private AdUtils() {
    }

    public static AdUtils getInstance() {
        return INSTANCE;
    }

    public static AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    public void init(Context context) {
        state = RequestState.ADRequestStateIdle;
    }

    public void prepare() {
    }

    /** Nothing to load without an ad unit: the request finishes empty. */
    public void load() {
        state = RequestState.ADRequestStateRequestFinished;
    }

    public void onResume() {
    }

    public RequestState getState() {
        return state;
    }
}
