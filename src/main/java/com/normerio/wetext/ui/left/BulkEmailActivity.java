/*
 * Lets the user pick contacts that have email addresses and hands the chosen addresses to an email
 * app as one mailto link. On every resume, initViews clears the selection, shows a spinning loader
 * and schedules LoadContactsTask on a Timer. That task queries contacts off the UI thread, then on
 * the UI thread stores them, calls onContactsLoaded to sort and bind them and attach the scroll
 * and filter listeners, and fills the sidebar letters. Typing in the filter narrows the shown
 * list. Tapping a row toggles its email in selectedEmails, and OK builds the mailto URI. onStop
 * cancels the timer.
 */
package com.normerio.wetext.ui.left;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.normerio.R;
import com.normerio.wetext.model.ContactInfo2;
import com.normerio.wetext.data.ContactLoader;
import com.normerio.wetext.ui.contacts.ClearEditText;
import com.normerio.wetext.ui.contacts.ContactComparator;
import com.normerio.wetext.ui.contacts.PinyinHelper;
import com.normerio.wetext.ui.contacts.SideBar;
import com.normerio.wetext.ui.dialog.AlertDialogs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BulkEmailActivity extends Activity implements OnClickListener ,OnItemClickListener,
		SectionIndexer {
	
	private ContactAdapter adapter;
	private ListView listView;
	private SideBar sideBar;
	private TextView dialogText;
	private TextView catalogText;
	private TextView noFriendsText;
	private LinearLayout titleLayout;
	/**
	 * First visible row seen by the previous onScroll call; starting at -1 makes the first call
	 * always reset the pinned header.
	 */
	private int lastPosition = -1;
	private ClearEditText filterEdit;
	private ContactComparator comparator; 
	/**
	 * The full loaded list; the activity's own section lookups always read this list, even while a
	 * filter is active.
	 */
	private List<ContactInfo2> contacts;
	/**
	 * The list the adapter currently shows; onItemClick indexes into it, so it must stay in step
	 * with the adapter's items.
	 */
	private List<ContactInfo2> filteredContacts;

	private PinyinHelper pinyinConverter;
	/**
	 * Selected addresses, compared by string equality; initViews replaces this list on every
	 * resume.
	 */
	private List<String> selectedEmails;
	private ImageView loadingImage;
	private FrameLayout loadingFrame;
	private FrameLayout listFrame;
	TextView okButton;
	/**
	 * Created lazily and set to null in onStop, because a cancelled Timer cannot schedule again
	 * and the next resume needs a new one.
	 */
	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_only_teleme_freecall);
		pinyinConverter    = PinyinHelper.getInstance();
		comparator = new ContactComparator();
		okButton = (TextView) findViewById(R.id.ok);
		okButton.setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		
	}
	
	/**
	 * Called from onResume rather than onCreate, so each return to the screen reloads the contacts
	 * and clears the selection.
	 */
	private void initViews() {
		selectedEmails = new LinkedList<>();
		okButton.setText(R.string.confirmation);
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		catalogText = (TextView) findViewById(R.id.title_layout_catalog);
		noFriendsText = (TextView) findViewById(R.id.title_layout_no_friends);
		sideBar = (SideBar) findViewById(R.id.sidrbar);

		dialogText = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialogText);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The adapter searches its current, possibly filtered, items; -1 means no row has
				// that letter, and the list is left where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});
		listView         = (ListView) findViewById(R.id.country_lvcountry);

		listFrame = (FrameLayout) findViewById(R.id.list_frame);
		listFrame.setVisibility(View.INVISIBLE);
		loadingFrame = (FrameLayout) findViewById(R.id.loading_img_frame);
		loadingFrame.setVisibility(View.VISIBLE);
		loadingImage = (ImageView) findViewById(R.id.loading_img);
		Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
		loadingImage.startAnimation(rotateAnim);
		if (timer == null) {
			timer= new Timer("filledData");
		}
		// A delay of 0 runs the load at once on the timer's background thread.
		timer.schedule(new LoadContactsTask(),0);

	}


	@Override
	protected void onStop() {
		super.onStop();
		if (timer != null){
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}
	/**
	 * Must run on the UI thread after contacts is set, since it sorts that list and builds the
	 * adapter on it.
	 */
	private void onContactsLoaded () {
		listFrame.setVisibility(View.VISIBLE);
		loadingImage.clearAnimation();
		loadingFrame.setVisibility(View.GONE);
		Collections.sort(contacts, comparator);
		adapter = new ContactAdapter(this, contacts);
		listView.setAdapter(adapter);
		// The scroll listener reads contacts by index, so it is attached only when there is at
		// least one contact.
		if (contacts.size() > 0) {
			// Keeps the pinned section header in sync and pushes it up when the next section arrives.
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
				                     int visibleItemCount, int totalItemCount) {
					// Sections are sort-letter character codes. Example: rows 0 to 2 are A and row
					// 3 is B; with firstVisibleItem 2, nextSection is B and nextSecPosition is 3,
					// which equals firstVisibleItem + 1, so the header starts being pushed.
					int section = getSectionForPosition(firstVisibleItem);
					int nextSection = getSectionForPosition(firstVisibleItem + 1);
					int nextSecPosition = getPositionForSection(+nextSection);
					// The margin reset and the header text update happen only when the first
					// visible row changes.
					if (firstVisibleItem != lastPosition) {
						MarginLayoutParams params = (MarginLayoutParams) titleLayout.getLayoutParams();
						params.topMargin = 0;
						titleLayout.setLayoutParams(params);
						catalogText.setText(contacts.get(getPositionForSection(section)).getSortLetter());
					}
					if (nextSecPosition == firstVisibleItem + 1) {
						View childView = view.getChildAt(0);
						if (childView != null) {
							int titleHeight = titleLayout.getHeight();
							int bottom = childView.getBottom();
							MarginLayoutParams layoutParams = (MarginLayoutParams) titleLayout.getLayoutParams();
							// Example: titleHeight 40 and bottom 25 give a topMargin of -15, so
							// the header slides up 15 pixels as the next section's first row
							// approaches.
							if (bottom < titleHeight) {
								float pushedDistance = bottom - titleHeight;
								layoutParams.topMargin = (int) pushedDistance;
								titleLayout.setLayoutParams(layoutParams);
							} else {
								if (layoutParams.topMargin != 0) {
									layoutParams.topMargin = 0;
									titleLayout.setLayoutParams(layoutParams);
								}
							}
						}
					}

					lastPosition = firstVisibleItem;
				}
			});
		}


		// onContactsLoaded runs on every resume; this null check adds the TextWatcher only once
		// per activity instance.
		if (filterEdit == null) {
		 filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
		 filterEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The pinned header is hidden while the filter text is not empty.
				titleLayout.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
				String keyword = s.toString();
				filterContacts(keyword);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		}

		listView.setOnItemClickListener(this);
	}

	

	@Override
	protected void onResume() {
		initViews();
		super.onResume();
	}

	/**
	 * Runs on the timer thread; it queries contacts of the "email" kind through ContactLoader and
	 * returns them sorted.
	 */
	private List<ContactInfo2> readEmailContacts(boolean withEmailOnly) {
		List<ContactInfo2> appContacts = ContactLoader.queryContacts("email");
		Collections.sort(appContacts, new ContactComparator());
		return appContacts;
	}
	/**
	 * An empty keyword restores the full list. Otherwise a contact matches when its name contains
	 * the keyword, or its pinyin starts with it; both checks are case-sensitive. The result is
	 * sorted, given to the adapter, stored as filteredContacts and used to rebuild the sidebar.
	 */
	private void filterContacts(String keyword) {
		List<ContactInfo2> fContacts = new ArrayList<ContactInfo2>();
		if ( TextUtils.isEmpty(keyword) ) {
			fContacts = contacts;
			noFriendsText.setVisibility(View.GONE);
		} else {
			// LoadContactsTask sets filteredContacts before onContactsLoaded adds the watcher, so
			// this branch is taken once typing is possible.
			if ( filteredContacts != null ) {
				fContacts.clear();
				for ( ContactInfo2 contact : contacts ) {
					String name = contact.getName();
					if ( name.indexOf(keyword.toString()) != -1
							|| pinyinConverter.toPinyin(name).startsWith(keyword.toString())) {
						fContacts.add(contact);
					}
				}
			}
		}
		// With an empty keyword, fContacts is contacts itself, so this sorts the full list in
		// place.
		Collections.sort(fContacts, comparator);
		adapter.updateItems(fContacts);
		filteredContacts = fContacts;

		// Keeps each distinct sort letter once, in first-seen order; because the list is sorted,
		// this matches alphabetical order.
		LinkedList<String> sidebar = new LinkedList<>();
		for (ContactInfo2 c : filteredContacts) {
			if (sidebar.contains(c.getSortLetter()) == false) {
				sidebar.add(c.getSortLetter());
			}
		}
		sideBar.setLetters(sidebar);
		if (fContacts.size() == 0) {
			noFriendsText.setVisibility(View.VISIBLE);
		} else {
			noFriendsText.setVisibility(View.GONE);
		}
	}
	/**
	 * Past the end of contacts it returns the character '0' instead of throwing, which covers
	 * onScroll's lookup of firstVisibleItem + 1 on the last row.
	 */
	@Override
	public int getSectionForPosition(int position) {
		if (position >= contacts.size()) {
			return '0';
		}
		return contacts.get(position).getSortLetter().charAt(0);
	}
	/**
	 * A linear scan that returns the first row whose upper-cased sort letter starts with the given
	 * character code, or -1 if no row does.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < contacts.size(); ++i) {
			if (contacts.get(i).getSortLetter().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Runs on the timer thread. Both fields are set on the UI thread before they are read.
	 */
	private class LoadContactsTask extends TimerTask {

		@Override
		public void run() {
			// Only the query runs off the UI thread; every field and view is touched inside the
			// posted Runnable.
			final List<ContactInfo2> loaded = readEmailContacts(true);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Assigned before onContactsLoaded, which sorts and binds this list.
					contacts = loaded;
					filteredContacts = contacts;
					onContactsLoaded();
					LinkedList<String> sidebar = new LinkedList<>();
					for (ContactInfo2 c : filteredContacts) {
						if (sidebar.contains(c.getSortLetter()) == false) {
							sidebar.add(c.getSortLetter());
						}
					}
					sideBar.setLetters(sidebar);
				}
			});
		}
	}

	/**
	 * Displays items, which updateItems swaps out. Its SectionIndexer methods read items, unlike
	 * the activity's methods, which read contacts.
	 */
	private class ContactAdapter extends BaseAdapter implements SectionIndexer {

		private Context context;
		private List<ContactInfo2> items = new LinkedList<ContactInfo2>();  
		public ContactAdapter(Context ctx, List<ContactInfo2> cnts) {
			context = ctx;
			items = cnts;
		}
		public void updateItems(List<ContactInfo2> aItems){
			items = aItems;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContactInfo2 contact = items.get(position);
			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_group_member_item3, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.title);
			holder.catalogText = (TextView) convertView.findViewById(R.id.catalog);
			holder.phoneText = (TextView) convertView.findViewById(R.id.phone);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.select);

			convertView.setTag(holder);
			// A row shows its letter heading only if it is the first row of its section. Example:
			// with items B1 and B2, B1 shows "B" and B2 hides its heading.
			int section = getSectionForPosition(position);
			if(position == getPositionForSection(section)){
				holder.catalogText.setVisibility(View.VISIBLE);
				holder.catalogText.setText(contact.getSortLetter());
			}else{
				holder.catalogText.setVisibility(View.GONE);
			}
			if ( contact.getMarks() != null && !contact.getMarks().isEmpty() ) {
				convertView.findViewById(R.id.marks).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.marks).setVisibility(View.GONE);
			}
			// The check icon is drawn from selectedEmails, so it stays correct after
			// notifyDataSetChanged redraws the rows.
			if (selectedEmails.contains(items.get(position).getEmail())) {
				if (holder.selectIcon != null) {
					holder.selectIcon.setVisibility(View.VISIBLE);
					holder.selectIcon.setImageResource(R.drawable.icon_contact_edit_checked);
				}

			} else {
				holder.selectIcon.setVisibility(View.VISIBLE);
				holder.selectIcon.setImageResource(R.drawable.icon_contact_edit_uncheck);
			}

			holder.titleText.setText(items.get(position).getDisplayName());
			holder.phoneText.setText(items.get(position).getEmail());
			return convertView;
		}

		@Override
		public Object[] getSections() {
			return null;
		}
		@Override
		public int getPositionForSection(int section) {
			for (int i = 0; i <getCount(); ++i) {
				if (items.get(i).getSortLetter().toUpperCase().charAt(0) == section) {
					return i;
				}
			}
			return -1;
		}
		@Override
		public int getSectionForPosition(int position) {
			// No bounds check here; callers pass a position within items.
			return items.get(position).getSortLetter().charAt(0);
		}
	}
	static final class ViewHolder {
		public ImageView selectIcon;
		public TextView phoneText;
		TextView catalogText;
		TextView titleText;
		
	}


	/**
	 * Because selection is keyed by the email string, contacts that share an address toggle
	 * together. The icon is set at once and the adapter is also refreshed.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ImageView checkView = (ImageView)view.findViewById(R.id.select);
		ContactInfo2 contact = filteredContacts.get(position);
		if (selectedEmails.contains(contact.getEmail())) {
			checkView.setImageResource(R.drawable.icon_contact_edit_uncheck);
			selectedEmails.remove(contact.getEmail());
			adapter.notifyDataSetChanged();
		} else {
			checkView.setImageResource(R.drawable.icon_contact_edit_checked);
			selectedEmails.add(contact.getEmail());
			adapter.notifyDataSetChanged();
		}
		// The confirmation label is followed by the count in parentheses, e.g. "(3)" for three
		// selected addresses.
		okButton.setText(getString(R.string.confirmation)+"("+ selectedEmails.size()+")");
	}
	
	
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel) {
			finish();
		} else if ( v.getId() == R.id.ok) {
			// With nothing selected, a dialog is shown and no intent is sent.
			if ( selectedEmails == null || selectedEmails.size() < 1 ){
				new AlertDialogs.Builder(BulkEmailActivity.this)
						.setMessage(R.string.onlyone)
						.setPositiveButton(R.string.ok,
								null).create().show();
				return;
			}
			// Addresses are joined with ';' and the last ';' is cut off. Example: a@x and b@y give
			// "a@x;b@y;", then "mailto:a@x;b@y". The check above guarantees at least one
			// character.
			String sList= "";
			for (String s : selectedEmails) {
				sList = sList+s+";";
			}
			Uri uri = Uri.parse("mailto:"+ sList.substring(0,sList.length() -1));
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			startActivity(intent);
			
		} 
	}
	/**
	 * Hides the soft keyboard from the focused view before closing, so it does not stay on screen
	 * over the previous activity.
	 */
	@Override
	public void finish() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focusView = this.getCurrentFocus();
		if (focusView != null) {
			imm.hideSoftInputFromWindow(focusView.getWindowToken() , InputMethodManager.HIDE_NOT_ALWAYS);  
		}
		super.finish();
	}
	@Override
	public Object[] getSections() {
		return null;
	}
}
