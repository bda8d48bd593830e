/*
 * Shows the app's contacts in a list sorted by letter, with a letter side bar, a search box and a
 * loading spinner. Each onResume calls initViews, which shows the spinner and schedules
 * LoadContactsTask on a Timer thread. That task reads and sorts the contacts, then posts
 * ContactsLoadedRunnable to the UI thread. The runnable stores the list in contacts and
 * filteredContacts and calls onContactsLoaded, which builds the adapter and wires the listeners.
 * After that, typing replaces the adapter's list through filterContacts, and tapping a row opens
 * ChatActivity for that contact's peer.
 */
package com.normerio.wetext.ui.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.normerio.R;
import com.normerio.wetext.data.ContactLoader;
import com.normerio.wetext.model.Contact;
import com.normerio.wetext.ui.message.ChatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ContactsOnlyWePhoneActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, SectionIndexer {

	LinearLayout titleLayout;
	TextView catalogTitle;
	private TextView dialogText;
	private TextView noFriendsView;
	/**
	 * Non-null only between initViews and onStop; onStop cancels it and sets it back to null.
	 */
	private Timer loadTimer;
	SideBar sideBar;
	ListView contactList;
	private FrameLayout loadingFrame;
	private ImageView loadingImage;
	private View listFrame;
	private ContactComparator contactComparator;
	/**
	 * Full loaded list; it is set only on the UI thread by ContactsLoadedRunnable.
	 */
	List<Contact> contacts;
	/**
	 * The list the adapter currently shows, so onItemClick can index it with the row position.
	 */
	List<Contact> filteredContacts;
	ContactAdapter adapter;
	private ClearEditText filterEdit;
	int pendingPosition = -1;
	private PinyinHelper pinyinHelper;

	/**
	 * The helper and comparator are created once here and reused by every load and filter pass.
	 */
	public ContactsOnlyWePhoneActivity() {
		super();
		this.pinyinHelper = PinyinHelper.getInstance();
		this.contactComparator = new ContactComparator();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the layout and the cancel button are set up here; the other views are looked up in
		// initViews on every resume.
		this.setContentView(R.layout.contacts_only_teleme);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Each resume reloads the contacts from scratch and shows the spinner again.
		initViews();
		super.onResume();
	}

	private void initViews() {
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		catalogTitle = (TextView) findViewById(R.id.title_layout_catalog);
		noFriendsView = (TextView) findViewById(R.id.title_layout_no_friends);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialogText = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialogText);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBarListener(this));

		contactList = (ListView) findViewById(R.id.country_lvcountry);
		listFrame = (FrameLayout) findViewById(R.id.list_frame);
		// The list stays hidden behind the loading frame until onContactsLoaded swaps their
		// visibility.
		listFrame.setVisibility(View.INVISIBLE);
		loadingFrame = (FrameLayout) findViewById(R.id.loading_img_frame);
		loadingFrame.setVisibility(View.VISIBLE);
		loadingImage = (ImageView) findViewById(R.id.loading_img);
		Animation loadingAnimation = AnimationUtils.loadAnimation(this,
				R.anim.loading_animation);
		loadingImage.startAnimation(loadingAnimation);

		// onStop cancels the timer and drops it, and a cancelled Timer rejects new tasks, so a
		// fresh one is made here after each stop.
		if (loadTimer == null)
			loadTimer = new Timer("filledData");

		// Delay 0 runs the load at once on the timer's own thread, off the UI thread.
		loadTimer.schedule(new LoadContactsTask(), 0);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Cancelling stops a load that has not run yet from posting to a stopped activity; purge
		// then drops the cancelled task.
		if (loadTimer != null) {
			loadTimer.cancel();
			loadTimer.purge();
			loadTimer = null;
		}
	}

	/**
	 * Runs on the UI thread, after ContactsLoadedRunnable has set contacts and filteredContacts to
	 * the same list.
	 */
	final void onContactsLoaded() {
		listFrame.setVisibility(View.VISIBLE);
		loadingImage.clearAnimation();
		loadingFrame.setVisibility(View.GONE);

		// 根据a-z进行排序源数据
		Collections.sort(contacts, contactComparator);

		// The adapter keeps this list reference, so filterContacts with empty text hands the same
		// list back.
		adapter = new ContactAdapter(this, contacts);
		contactList.setAdapter(adapter);

		// An empty list gets no scroll listener; the listener does nothing in either case.
		if (contacts.size() > 0)
			contactList.setOnScrollListener(new ListScrollListener(this));

		// This method runs after every resume, so the null check adds the text watcher only once
		// and stops filterContacts from running several times per keystroke.
		if (filterEdit == null) {
		filterEdit = (ClearEditText) findViewById(R.id.filter_edit);

		filterEdit.addTextChangedListener(new FilterTextWatcher(this));
		}

		contactList.setOnItemClickListener(this);
	}

	private List<Contact> loadContacts(boolean load) {
		// Called on the timer thread; the result is sorted here and again in onContactsLoaded.
		List<Contact> contacts = ContactLoader.getAppContacts();
		Collections.sort(contacts, new ContactComparator());
		return contacts;
	}

	// 根据输入框输入值的改变来过滤搜索
	private void filterContacts(String filterStr) {
		List<Contact> filterContacts = new ArrayList<Contact>();

		// Empty text restores the full list and hides the no-friends notice.
		if (TextUtils.isEmpty(filterStr)) {
			filterContacts = contacts;
			noFriendsView.setVisibility(View.GONE);
		} else if (filteredContacts != null) {
			filterContacts.clear();
			for (Contact contact : contacts) {
				String name = contact.getName();
				if (name.indexOf(filterStr.toString()) != -1
						|| pinyinHelper.toPinyin(name).startsWith(
								filterStr.toString())) {
					filterContacts.add(contact);
				}
			}
		}

		Collections.sort(filterContacts, contactComparator);
		// The adapter and filteredContacts get the same list, so click positions keep matching the
		// rows shown.
		adapter.updateContacts(filterContacts);

		// 更新过滤之后的过滤联系人
		this.filteredContacts = filterContacts;
		// Collects each distinct sort letter in list order; sort letters A, A, B give [A, B] for
		// the side bar.
		LinkedList<String> letters = new LinkedList<String>();
		for (Contact contact : filteredContacts) {
			if (!letters.contains(contact.getSortLetters())) {
				letters.add(contact.getSortLetters());
			}
		}

		// 根据过滤联系人更新导航栏
		sideBar.setLetters(letters);

		if (filterContacts.size() == 0) {
			noFriendsView.setVisibility(View.VISIBLE);
		} else {
			noFriendsView.setVisibility(View.GONE);
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getSectionForPosition(int position) {
		// A position past the end gives the char '0', which is 48.
		if (position >= contacts.size())
			return '0';

		return contacts.get(position).getSortLetters().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans the unfiltered list for the first contact whose uppercased sort letters start with
		// the given char, or returns -1.
		for (int i = 0; i < contacts.size(); i++) {
			String l = contacts.get(i).getSortLetters().toUpperCase();
			int firstChar = l.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// Position indexes filteredContacts, the list the adapter was last given.
		Contact contact = filteredContacts.get(position);

		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("peer", contact.getPeer());
		startActivity(intent);
	}

	/**
	 * Holds a reference to the list it is given; updateContacts swaps that reference and redraws.
	 */
	public class ContactAdapter extends BaseAdapter implements SectionIndexer {

		private Context context;
		private List<Contact> contacts = new LinkedList<Contact>();

		public ContactAdapter(Context context, List<Contact> contacts) {
			this.context = context;
			this.contacts = contacts;
		}

		public void updateContacts(List<Contact> contacts) {
			this.contacts = contacts;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Contact contact = contacts.get(position);
			ViewHolder holder;
			// Rows are inflated once and then reused through the ViewHolder in the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.view_group_member_item2, null);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.title);
				holder.catalogView = (TextView) convertView
						.findViewById(R.id.catalog);
				holder.phoneView = (TextView) convertView
						.findViewById(R.id.phone);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 根据位置获得分类的首字母的char ascii值
			int section = getSectionForPosition(position);

			// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			if (position == getPositionForSection(section)) {
				holder.catalogView.setVisibility(View.VISIBLE);
				holder.catalogView.setText(contact.getSortLetters());

			} else {
				holder.catalogView.setVisibility(View.GONE);
			}

			// The marks view is shown only when the contact has a non-empty peer.
			if (contact.getPeer() != null && !contact.getPeer().isEmpty()) {
				convertView.findViewById(R.id.marks).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.marks).setVisibility(View.GONE);
			}
			holder.titleView.setText(this.contacts.get(position).getDisplayName());
			holder.phoneView.setText(this.contacts.get(position).getPhone());
			return convertView;
		}

		@Override
		public int getSectionForPosition(int position) {
			return contacts.get(position).getSortLetters().charAt(0);
		}

		@Override
		public int getPositionForSection(int section) {
			// Scans the adapter's current list, so after filtering the positions follow the
			// filtered rows.
			for (int i = 0; i < getCount(); i++) {
				String l = contacts.get(i).getSortLetters().toUpperCase();
				int firstChar = l.charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.cancel) {
            finish();
        }
	}

	@Override
	public void finish() {
		View focus = getCurrentFocus();
		// Hides the soft keyboard before closing. With HIDE_NOT_ALWAYS, a keyboard opened with
		// SHOW_FORCED stays up.
		if (focus != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		super.finish();
	}

	class LoadContactsTask extends TimerTask {
		private LoadContactsTask() {
		}

		@Override
		public void run() {
			// Runs off the UI thread. ContactsLoadedRunnable makes contacts and filteredContacts
			// one list on the UI thread, so positions line up with the adapter until a filter is
			// applied.
			runOnUiThread(new ContactsLoadedRunnable(loadContacts(true)));
		}
	}

	/**
	 * ListView Item的viewHodler，优化listView用
	 */
	final static class ViewHolder {
		/** 分类首字母 */
		TextView catalogView;
		/** 列表项title，如：联系人姓名 */
		TextView titleView;
		public TextView phoneView;
	}

	/** Jumps the list to the first contact under the touched letter. */
	static class SideBarListener implements SideBar.OnTouchingLetterChangedListener {
		private final ContactsOnlyWePhoneActivity activity;

		SideBarListener(ContactsOnlyWePhoneActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTouchingLetterChanged(String s) {
			if (activity.adapter == null || s == null || s.isEmpty()) {
				return;
			}
			// The first char of the touched letter is the section; touching "B" jumps to the first
			// row whose uppercased sort letters start with B. Nothing happens if no row matches.
			int position = activity.adapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				activity.contactList.setSelection(position);
			}
		}
	}

	/** Nothing to do while the list scrolls; kept for the list's scroll callbacks. */
	static class ListScrollListener implements android.widget.AbsListView.OnScrollListener {
		private final ContactsOnlyWePhoneActivity activity;

		ListScrollListener(ContactsOnlyWePhoneActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	/** Filters the list as the search text changes. */
	static class FilterTextWatcher implements android.text.TextWatcher {
		private final ContactsOnlyWePhoneActivity activity;

		FilterTextWatcher(ContactsOnlyWePhoneActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Runs on every keystroke; the whole list is filtered and sorted again each time.
			activity.filterContacts(s.toString());
		}

		@Override
		public void afterTextChanged(android.text.Editable s) {
		}
	}

	/** Shows the contacts once LoadContactsTask has read them. */
	class ContactsLoadedRunnable implements Runnable {
		private final List<Contact> loaded;

		ContactsLoadedRunnable(List<Contact> loaded) {
			this.loaded = loaded;
		}

		@Override
		public void run() {
			// Both fields point to the same list until the first filter pass replaces
			// filteredContacts.
			contacts = loaded;
			filteredContacts = contacts;
			onContactsLoaded();
		}
	}
}
