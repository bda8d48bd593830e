package com.normerio.wetext.ui.countrylist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.normerio.wetext.ui.contacts.SideBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list with a letter bar on its right edge: touching a letter jumps to the first row of that
 * section (alphabet index: letter -> position). The bar (alphabetView, also letterOverlay) sits in
 * container (also overlayContainer), the view itself.
 */
public class CountryAlphabetListView extends FrameLayout {
    public final ListView listView;
    public final SideBar alphabetView;
    public final SideBar letterOverlay;
    public final FrameLayout container;
    public final FrameLayout overlayContainer;
    private Map<String, Integer> alphabetIndex = new HashMap<>();

    public CountryAlphabetListView(Context context) {
        this(context, null);
    }

    public CountryAlphabetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = this;
        overlayContainer = this;
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        alphabetView = new SideBar(context);
        letterOverlay = alphabetView;
        int width = (int) (24 * context.getResources().getDisplayMetrics().density);
        addView(alphabetView, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.END));
        alphabetView.setOnTouchingLetterChangedListener(s -> {
            Integer position = alphabetIndex.get(s);
            if (position != null) {
                listView.setSelection(position);
            }
        });
    }

    public void setLetters(List<String> letters) {
        alphabetView.setLetters(letters);
    }

    public void setAlphabetIndex(Map<String, Integer> index) {
        alphabetIndex = index == null ? new HashMap<>() : index;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /** Redraws the list and the letter bar. */
    public void refresh() {
        listView.invalidateViews();
        alphabetView.invalidate();
    }
}
