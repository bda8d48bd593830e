/*
 * Dial pad view that inflates its button layout into itself and forwards button taps as key events
 * to one registered listener. The static keyValues map is the routing table. Ids found in it get
 * this view as click listener, and onClick looks up the tapped id there to hand the listener a key
 * code plus a numeric tag. dispatchKey ignores ids missing from the map. keyLabels pairs the
 * button ids with text names.
 */
package com.normerio.wetext.ui.call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.normerio.R;

import java.util.HashMap;
import java.util.Map;

public class NumberDialpad extends FrameLayout implements OnClickListener{
	
	@SuppressWarnings("unused")
	private static final String TAG = null;
	
	/**
	 * Maps each button view id to the pair {tag, key code}: the tag is the digit itself for
	 * buttons 0 to 9, while the pound button maps to tag 15 and KEYCODE_DEL.
	 */
	@SuppressLint("UseSparseArrays")
	private static final Map<Integer, int[]> keyValues = new HashMap<Integer, int[]>();
	
	static {
        keyValues.put(R.id.button0, new int[]{0, KeyEvent.KEYCODE_0});
        keyValues.put(R.id.button1, new int[]{1, KeyEvent.KEYCODE_1});
        keyValues.put(R.id.button2, new int[]{2, KeyEvent.KEYCODE_2});
        keyValues.put(R.id.button3, new int[]{3, KeyEvent.KEYCODE_3});
        keyValues.put(R.id.button4, new int[]{4, KeyEvent.KEYCODE_4});
        keyValues.put(R.id.button5, new int[]{5, KeyEvent.KEYCODE_5});
        keyValues.put(R.id.button6, new int[]{6, KeyEvent.KEYCODE_6});
        keyValues.put(R.id.button7, new int[]{7, KeyEvent.KEYCODE_7});
        keyValues.put(R.id.button8, new int[]{8, KeyEvent.KEYCODE_8});
        keyValues.put(R.id.button9, new int[]{9, KeyEvent.KEYCODE_9});
        keyValues.put(R.id.buttonpound, new int[]{15, KeyEvent.KEYCODE_DEL});
    }

    private static final SparseArray<String> keyLabels = new SparseArray<String>();
    static {
        keyLabels.put(R.id.button0, "0");
        keyLabels.put(R.id.button1, "1");
        keyLabels.put(R.id.button2, "2");
        keyLabels.put(R.id.button3, "3");
        keyLabels.put(R.id.button4, "4");
        keyLabels.put(R.id.button5, "5");
        keyLabels.put(R.id.button6, "6");
        keyLabels.put(R.id.button7, "7");
        keyLabels.put(R.id.button8, "8");
        keyLabels.put(R.id.button9, "9");
        keyLabels.put(R.id.buttonpound, "pound");
        keyLabels.put(R.id.buttonstar, "star");
    }

	
	
	/**
	 * Receives dial keys; it is null until setOnDialKeyListener is called, and taps are dropped
	 * while it is null.
	 */
	private OnDialKeyListener dialKeyListener;
	
	/**
	 * Arguments come as key code first, then the tag from keyValues; a tap on button5 gives
	 * onDialKey(KEYCODE_5, 5).
	 */
	public interface OnDialKeyListener {
        public void onDialKey(int keyCode, int eventTag);
    }
	
	public NumberDialpad(Context context) {
        super(context);
        initView(context);
    }

    public NumberDialpad(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

	public NumberDialpad(Context context, AttributeSet attributeSet, int defStyle) {
    	super(context, attributeSet, defStyle);
        initView(context);
    }
	
	@SuppressLint("NewApi")
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.number_dialpad, this, true);
        // Buttons absent from the inflated layout are skipped rather than failing.
        for (Integer id : keyValues.keySet()) {
            View button = findViewById(id);
            if(button != null)
                button.setOnClickListener(this);
        }
    }
	

	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Wires the same ids again after XML inflation finishes; the cast requires every id that
        // is present to be an ImageView, and a view of another type would throw
        // ClassCastException.
        for (Integer id : keyValues.keySet()) {
        	ImageView imageView = (ImageView) findViewById(id);
            if(imageView == null)
                continue;

            imageView.setOnClickListener(this);
        }

    }
	
	public void setOnDialKeyListener(OnDialKeyListener listener) {
        this.dialKeyListener = listener;
    }
	
	private void dispatchKey(int viewId) {
        if(dialKeyListener != null && keyValues.containsKey(viewId)) {
            int[] pair = keyValues.get(viewId);
            // The stored pair is {tag, key code}, so the indices are swapped when calling the
            // listener.
            dialKeyListener.onDialKey(pair[1], pair[0]);
        }
    }

	@Override
    public void onClick(View v) {
        dispatchKey(v.getId());
    }
}
