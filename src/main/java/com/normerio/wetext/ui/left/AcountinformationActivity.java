/*
 * Shows a SettingFragment inside the settings layout and turns the screen's second back button
 * into the control that closes the activity. onCreate places the fragment in fragment_container.
 * onResume hides btn_back, shows btn_back2 and sends its clicks to onClick, which finishes the
 * activity.
 */
package com.normerio.wetext.ui.left;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.normerio.R;

public class AcountinformationActivity extends FragmentActivity implements OnClickListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.seting_layout);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			Fragment MyProjectFragment = new SettingFragment();
			transaction.replace(R.id.fragment_container, MyProjectFragment);
			// commitAllowingStateLoss commits even after the activity's state has been saved, so
			// the call cannot throw for that reason, but the change may be lost if the activity is
			// later restored.
			transaction.commitAllowingStateLoss();
	}
	
	@Override
	protected void onResume() {
		findViewById(R.id.btn_back).setVisibility(View.GONE);
		findViewById(R.id.btn_back2).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back2).setOnClickListener(this);
		
		final LinearLayout ll = (LinearLayout) this.findViewById(R.id.linearLayout1);
		ViewGroup.LayoutParams lp= ll.getLayoutParams();
		ViewGroup.LayoutParams lp2 = ll.getLayoutParams();
		
		lp.width = android.view.ViewGroup.LayoutParams.FILL_PARENT;
		
		super.onResume();
	}
	@Override
	public void onClick(View arg0) {
			// Only btn_back2 registers this listener, so any click that reaches here closes the
			// screen.
			finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
