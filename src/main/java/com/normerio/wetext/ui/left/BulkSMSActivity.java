/*
 * Lets the user pick several contacts and hand their phone numbers to a messaging app in one smsto
 * request. Each onResume runs initViews, which clears the selection, shows a loading animation and
 * schedules LoadContactsTask on a Timer thread. That task fetches and sorts the contacts, then
 * posts back to the UI thread to build the adapter, floating section title, filter box and
 * side-bar letters. Tapping a row toggles its number in selectPhones, and the confirm button joins
 * the numbers into one URI. onStop cancels the timer. Sections are the int code of the first
 * character of each contact's sort letters.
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

/**
 * The activity's own SectionIndexer methods always index the full sorted allContacts, which is
 * what the floating title uses. ContactAdapter indexes whichever list it currently shows.
 */
public class BulkSMSActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, SectionIndexer {

    /**
     * Relabelled after every tap with the number of selected phones.
     */
    TextView confirmButton;
    private FrameLayout loadingFrame;
    private ImageView loadingImage;
    /**
     * Created lazily in initViews and cancelled and nulled in onStop, so each resume after a stop
     * gets a fresh Timer; a cancelled Timer rejects new tasks.
     */
    private Timer loadTimer;
    private FrameLayout listFrame;

    private ClearEditText filterEdit;
    private ListView contactList;

    private LinearLayout titleLayout;
    private TextView catalogTitle, noFriendsTitle;
    /**
     * Starts at -1 so the first onScroll call always differs from it and sets the title text.
     */
    private int lastFirstVisible = -1;

    /**
     * Full sorted contact list, replaced on each load; filterContacts reads it as the source.
     */
    private List<ContactInfo2> allContacts;
    /**
     * The list the adapter currently shows; onItemClick maps a clicked position through it, so it
     * must be kept in step with the adapter.
     */
    private List<ContactInfo2> filteredContacts;

    /**
     * Selected phone numbers in tap order; membership is by string equality, so contacts sharing a
     * number share one selection entry.
     */
    private List<String> selectPhones;

    private SideBar sideBar;
    private TextView dialogText;

    private PinyinHelper pinyinHelper = PinyinHelper.getInstance();

    private ContactAdapter contactAdapter;

    private ContactComparator contactComparator = new ContactComparator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_only_teleme_freecall);
        confirmButton = (TextView) findViewById(R.id.ok);
        confirmButton.setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    private void initViews() {

        // Recreated on every resume, so coming back to this screen drops the previous selection.
        selectPhones = new LinkedList<>();
        confirmButton.setText(R.string.confirmation);

        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        catalogTitle = (TextView) findViewById(R.id.title_layout_catalog);
        noFriendsTitle = (TextView) findViewById(R.id.title_layout_no_friends);

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter searches its current (possibly filtered) list for the first row
                // whose uppercased first sort character equals the touched letter's code. A result
                // of -1 means no shown row starts with it, so the list does not move.
                int position = contactAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    contactList.setSelection(position);
                }
            }
        });

        contactList = (ListView) findViewById(R.id.country_lvcountry);

        listFrame = (FrameLayout) findViewById(R.id.list_frame);
        // The list stays hidden and the spinner animates until LoadContactsTask posts its result
        // and showContactList swaps them.
        listFrame.setVisibility(View.INVISIBLE);

        loadingFrame = (FrameLayout) findViewById(R.id.loading_img_frame);
        loadingFrame.setVisibility(View.VISIBLE);
        loadingImage = (ImageView) findViewById(R.id.loading_img);
        Animation loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        loadingImage.startAnimation(loadingAnimation);

        if(loadTimer == null)
            loadTimer = new Timer("filledData");
        // A delay of 0 runs the load right away, but on the Timer's own thread rather than the UI
        // thread.
        loadTimer.schedule(new LoadContactsTask(), 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling drops a load that has not run yet; nulling makes the next initViews build a
        // new Timer instead of scheduling on the dead one.
        if(loadTimer != null) {
            loadTimer.cancel();
            loadTimer.purge();
            loadTimer = null;
        }
    }

    /**
     * Loads contacts on the timer thread, then posts the list fields and all view work to the UI
     * thread.
     */
    private class LoadContactsTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the timer thread; only the returned list crosses to the UI thread.
            final List<ContactInfo2> loaded = loadContacts(true);

            // Fields and views are set inside runOnUiThread, so every reader of allContacts and
            // filteredContacts runs on the same thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    allContacts = loaded;
                    // Both fields refer to the same list object until the first non-empty filter
                    // replaces filteredContacts.
                    filteredContacts = allContacts;
                    showContactList();

                    // Collects distinct sort letters in order of first appearance; because the
                    // list is sorted, letters A, A, B, D give [A, B, D].
                    LinkedList<String> letters = new LinkedList<String>();
                    for(ContactInfo2 c : filteredContacts) {
                        if(!letters.contains(c.getSortLetters())) {
                            letters.add(c.getSortLetters());
                        }
                    }
                    sideBar.setLetters(letters);
                }
            });
        }
    }

    private void showContactList() {
        listFrame.setVisibility(View.VISIBLE);
        loadingImage.clearAnimation();
        loadingFrame.setVisibility(View.GONE);

        // Sorting keeps each section contiguous, which getPositionForSection relies on to find the
        // row that starts a section.
        Collections.sort(allContacts, contactComparator);
        contactAdapter = new ContactAdapter(this, allContacts);
        contactList.setAdapter(contactAdapter);

        // Only added when contacts exist: with an empty list getPositionForSection returns -1 and
        // allContacts.get(-1) in onScroll would throw.
        if(allContacts.size()>0) {
            contactList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                }

                // keeps the floating section title in sync and pushes it up when the next section arrives
                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Section values are char codes, so a row sorted under "B" gives 66. For the
                    // last row, firstVisibleItem + 1 is past the end and yields '0'. nextSecPosition
                    // equals firstVisibleItem + 1 only when the next row starts a new section.
                    int section = getSectionForPosition(firstVisibleItem);
                    int nextSection = getSectionForPosition(firstVisibleItem + 1);
                    int nextSecPosition = getPositionForSection(+nextSection);
                    // Text and offset are reset only when the top row changes, so scrolling within
                    // one row keeps the push offset set below.
                    if (firstVisibleItem != lastFirstVisible) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        params.topMargin = 0;
                        titleLayout.setLayoutParams(params);
                        // The title shows the sort letters of the first row of the top row's
                        // section in allContacts.
                        catalogTitle.setText(allContacts.get(getPositionForSection
                                (section)).getSortLetters());
                    }
                    // When the next row opens a new section, the title is pushed up as that row's
                    // header reaches it.
                    if (nextSecPosition == firstVisibleItem + 1) {
                        View childView = absListView.getChildAt(0);
                        if (childView != null) {
                            int titleHeight = titleLayout.getHeight();
                            int bottom = childView.getBottom();
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                            if (bottom < titleHeight) {
                                // Example: title height 60 and top row bottom 40 give topMargin
                                // -20, sliding the title 20 pixels up.
                                float pushedDistance = bottom - titleHeight;
                                params.topMargin = (int) pushedDistance;
                                titleLayout.setLayoutParams(params);
                            } else {
                                if (params.topMargin != 0) {
                                    params.topMargin = 0;
                                    titleLayout.setLayoutParams(params);
                                }
                            }
                        }
                    }
                    lastFirstVisible = firstVisibleItem;
                }
            });
        }

        // The watcher is added only once even though every resume reloads and calls
        // showContactList again; otherwise each keystroke would filter once per added watcher.
        if (filterEdit == null) {
        filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
        filterEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The floating title tracks positions in allContacts, not in the filtered list, so
                // it is hidden while the filter text is not empty.
                titleLayout.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
                filterContacts(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        }
        contactList.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        // Every resume reloads the contacts and resets the selection through initViews.
        initViews();
        super.onResume();
    }

    /**
     * Runs on the timer thread; fetches the "phone" contacts from ContactLoader and returns them
     * sorted.
     */
    private List<ContactInfo2> loadContacts(boolean showAll) {
        List<ContactInfo2> contacts ;

        contacts = ContactLoader.getContacts("phone");

        Collections.sort(contacts, new ContactComparator());

        return contacts;
    }

    /**
     * Empty text restores the full list. Otherwise it keeps contacts whose name contains the text
     * or whose pinyin starts with it, both case-sensitive; "nn" keeps "Anna" through indexOf 1.
     * The result is sorted, handed to the adapter and the side bar, and its size toggles the
     * no-friends label.
     */
    private void filterContacts(String value) {
        List<ContactInfo2> targetList = new ArrayList<ContactInfo2>();
        // empty filter: show all contacts
        if (TextUtils.isEmpty(value)) {
            targetList = allContacts;
            noFriendsTitle.setVisibility(View.GONE);
        } else {
            // Before the first load filteredContacts is null, so the result stays empty.
            if (filteredContacts != null) {
                targetList.clear();
                for (ContactInfo2 c : allContacts) {
                    String SourceStr = c.getName();
                    if (SourceStr.indexOf(value.toString()) != -1 || pinyinHelper.getPinyin(SourceStr).startsWith(value.toString())) {
                        targetList.add(c);
                    }
                }
            }
        }
        // With empty text targetList is allContacts itself, so this sorts the full list in place.
        Collections.sort(targetList, contactComparator);
        contactAdapter.updateData(targetList);

        // Updated together with the adapter so clicked positions keep pointing at the right
        // contact.
        filteredContacts = targetList;

        LinkedList<String> letters = new LinkedList<String>();
        for(ContactInfo2 c : filteredContacts) {
            if(!letters.contains(c.getSortLetters())) {
                letters.add(c.getSortLetters());
            }
        }
        sideBar.setLetters(letters);

        if(targetList.size()== 0) {
            noFriendsTitle.setVisibility(View.VISIBLE);
        } else {
            noFriendsTitle.setVisibility(View.GONE);
        }
    }

    static final class ViewHolder {
        public ImageView checkBox;
        public TextView phoneView;
        TextView titleView;
        TextView catalogView;
    }

    /**
     * Computes sections over its own items, which is the filtered list after any search.
     */
    private class ContactAdapter extends BaseAdapter implements SectionIndexer {

        private List<ContactInfo2> items = new LinkedList<ContactInfo2>();

        private Context context;

        public ContactAdapter(final Context context,
                List<ContactInfo2> contactList) {

            this.context = context;
            this.items = contactList;
        }

        /**
         * Keeps the given list object itself, so later changes to that list show on the next
         * redraw.
         */
        public void updateData(List<ContactInfo2> newList) {
            this.items = newList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return items.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row for every call and binds it from items.
            ContactInfo2 info = items.get(position);

            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_group_member_item3,
                    null);

            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
            holder.phoneView = (TextView) convertView.findViewById(R.id.phone);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.select);

            convertView.setTag(holder);

            // A row shows its section header only if it is the first row of that section. With
            // sort letters A, B, B, position 2 has section 66 whose first position is 1, so its
            // header is hidden.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                holder.catalogView.setVisibility(View.VISIBLE);
                holder.catalogView.setText(info.getSortLetters());
            } else {
                holder.catalogView.setVisibility(View.GONE);
            }

            if(info.getMarks() != null && !info.getMarks().isEmpty()) {
                convertView.findViewById(R.id.marks).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.marks).setVisibility(View.GONE);
            }

            // The check icon is derived from selectPhones on every bind, so selection survives
            // filtering and redraws.
            if (selectPhones.contains(items.get(position).getPhone())) {
                if (null != holder.checkBox) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setImageResource(R.drawable.icon_contact_edit_checked);
                }
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setImageResource(R.drawable.icon_contact_edit_uncheck);
            }

            holder.titleView.setText(items.get(position).getDisplayName());

            holder.phoneView.setText(items.get(position).getPhone());

            return convertView;
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Linear scan returning the first matching index, or -1 when no row matches.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = items.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }

            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            // The first character is widened to its int code, e.g. 'B' becomes 66.
            return items.get(position).getSortLetters().charAt(0);
        }

    }

    @Override
    public int getSectionForPosition(int section) {
        if (section >= allContacts.size()) {
            String str = "0";
            return str.charAt(0);
        } else {
            return allContacts.get(section).getSortLetters().charAt(0);
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // First index in allContacts whose uppercased first sort character equals the code; -1
        // when none.
        for (int i = 0; i < allContacts.size(); i++) {
            char sortStr = allContacts.get(i).getSortLetters().toUpperCase().charAt(0);
            if (sortStr == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ImageView imageView = (ImageView) view.findViewById(R.id.select);
        // The position indexes filteredContacts, the list the adapter is showing.
        ContactInfo2 info = filteredContacts.get(position);
        // Toggles the phone: the clicked icon changes at once, and notifyDataSetChanged rebinds
        // every row, including other contacts with the same number.
        if (selectPhones.contains(info.getPhone())) {
            imageView.setImageResource(R.drawable.icon_contact_edit_uncheck);
            selectPhones.remove(info.getPhone());
            contactAdapter.notifyDataSetChanged();
        } else {
            imageView.setImageResource(R.drawable.icon_contact_edit_checked);
            selectPhones.add(info.getPhone());
            contactAdapter.notifyDataSetChanged();
        }

        // The label becomes the confirmation text with the count in parentheses, e.g. three
        // selections append "(3)".
        confirmButton.setText(getString(R.string.confirmation) + "(" + selectPhones.size() + ")");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel) {
            finish();
        } else if (view.getId() == R.id.ok) {
            // Needs at least one selected number; otherwise a dialog is shown instead.
            if (selectPhones != null && selectPhones.size() >= 1) {
                String people = "";
                for (String item : selectPhones) {
                    // Numbers are joined with ";" and the trailing separator is cut: "111" and
                    // "222" become "111;222;" then "111;222".
                    people = people + item + ";";
                }

                String content = people.substring(0, people.length() - 1);
                Uri smsToUri = Uri.parse("smsto:" + content);

                // ACTION_SENDTO hands the smsto URI to whichever messaging app the system
                // resolves.
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                startActivity(intent);
            } else {
                AlertDialogs.Builder builder = new AlertDialogs.Builder(BulkSMSActivity.this);
                builder.setMessage(R.string.onlyone);
                // A null listener means the button only closes the dialog.
                builder.setPositiveButton(R.string.ok, null);
                builder.create().show();
            }
        }
    }

    @Override
    public void finish() {
        // 隐藏输入键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.finish();
    }
}
