/*
 * Shows the device contacts as an alphabetic, searchable list and lets the user tick several
 * account holders to start a conference call with. onResume reads the SIP service, then initViews
 * pre-ticks the stored participants of the conference named by the confid extra and schedules
 * LoadContactsTask on a Timer thread. That task reads the contacts and hands them to setupList on
 * the UI thread, which sorts them and attaches the adapter, the pinned section header and the
 * filter box. Taps toggle entries in selectedNames and selectedIds, and the confirm button calls
 * startConference, which places the call and stores a call record with its participant list.
 */
package com.normerio.wetext.ui.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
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
import android.widget.Toast;

import com.runtime.permission.PermissionDenied;
import com.runtime.permission.PermissionDispatcher;
import com.runtime.permission.PermissionGranted;
import com.normerio.R;
import com.normerio.api.Account;
import com.normerio.api.SipProfile;
import logging.Logger;
import com.normerio.wetext.MyApplication;
import com.normerio.wetext.data.AccountInfo;
import com.normerio.wetext.data.CallDetailStore;
import com.normerio.wetext.data.ContactLoader;
import com.normerio.wetext.data.ParticipantStore;
import com.normerio.wetext.model.CallDetail;
import com.normerio.wetext.model.ConfParticipant;
import com.normerio.wetext.model.ContactInfo2;
import com.normerio.wetext.ui.dialog.AlertDialogs;
import com.normerio.wetext.util.CallIdUtil;
import com.normerio.wetext.util.ConferenceStarter;
import com.normerio.wetext.util.PermissionHelper;
import com.normerio.widgets.Preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also acts as a SectionIndexer over the full allContacts list, where a section is the character
 * code of a contact's first sort letter; the adapter has its own indexer over the items it
 * currently shows.
 */
public class ContactsToFreeCall extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, SectionIndexer {

    private String logTag = "ContactsToFreeCall";
    private List<ContactInfo2> allContacts;
    private List<ContactInfo2> filteredContacts;
    private ContactAdapter adapter;
    /**
     * Maps user id to display name for each contact ticked in this session; its size is the count
     * on the confirm button and its keys are the participants used by startConference. Cleared on
     * each onResume.
     */
    private Map<String, String> selectedNames = new HashMap<>();
    TextView confirmButton;
    private ListView contactList;
    private FrameLayout listFrame;
    private FrameLayout loadingFrame;
    private ImageView loadingImage;
    private Timer loadTimer;
    /**
     * Top row seen by the previous onScroll call, so the header text and margin are reset only
     * when the top row changes.
     */
    private int lastFirstVisible = -1;
    private SideBar sideBar;
    private TextView dialogText;
    private PinyinHelper pinyinHelper = PinyinHelper.getInstance();
    private ContactComparator comparator = new ContactComparator();
    private TextView noFriendsText;
    private ClearEditText filterEdit;
    private Account sipClient;
    /**
     * Set when a conference start begins, so repeated taps on the confirm button start only one;
     * cleared in onResume.
     */
    private boolean submitting = false;
    /**
     * Copy of MyApplication.sipBound taken in onResume; startConference only places a call when it
     * is true.
     */
    private boolean serviceReady = false;
    /**
     * User ids drawn as ticked: seeded in initViews from the stored participants of the confid
     * conference, then changed by taps. Seeded ids are not in selectedNames, so they are not
     * counted or sent until tapped.
     */
    private List<String> selectedIds;
    private LinearLayout titleLayout;
    private TextView catalogTitle;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the service reference so the activity stops holding it once destroyed.
        sipClient = null;
        Logger.debug(logTag, "onDestroy()");
    }

    /**
     * Only the layout and the two buttons are set up here; the list, the sidebar and the contact
     * load are set up by initViews from onResume, so they run again on every resume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_only_teleme_freecall);

        confirmButton = (TextView) findViewById(R.id.ok);
        confirmButton.setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

    }

    private void initViews() {
        // A fresh list on every call, so earlier ticks are rebuilt only from the stored
        // participants.
        selectedIds = new LinkedList<>();
        String confid = getIntent().getStringExtra("confid");
        if (confid != null && !confid.isEmpty()) {
            List<ConfParticipant> list = ParticipantStore.getParticipants(confid);
            if (list != null && list.size() > 0) {
                for (ConfParticipant cp : list) {
                    selectedIds.add(cp.getUserId());
                }
            }
        }
        titleLayout= (LinearLayout) findViewById(R.id.title_layout);
        catalogTitle = (TextView) findViewById(R.id.title_layout_catalog);
        noFriendsText = (TextView) findViewById(R.id.title_layout_no_friends);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);
        // Jumps within the adapter's current, possibly filtered, items; -1 means no row has that
        // letter, so the list stays where it is.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    contactList.setSelection(position);
                }
            }
        });

        contactList = (ListView) findViewById(R.id.country_lvcountry);
        listFrame = (FrameLayout) findViewById(R.id.list_frame);
        // The list stays hidden and the loading animation runs until LoadContactsTask hands over
        // the contacts.
        listFrame.setVisibility(View.INVISIBLE);

        loadingFrame = (FrameLayout) findViewById(R.id.loading_img_frame);
        loadingFrame.setVisibility(View.VISIBLE);

        loadingImage = (ImageView) findViewById(R.id.loading_img);

        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        loadingImage.startAnimation(hyperspaceJumpAnimation);

        // onStop cancels and nulls the timer, so a new one is made when the activity comes back.
        if (loadTimer == null) {
            loadTimer = new Timer("filledData");
        }
        // Delay 0: the load starts at once, but on the timer's thread rather than the UI thread.
        loadTimer.schedule(new LoadContactsTask(), 0);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling stops a load that has not run yet; purge drops cancelled tasks from the
        // timer's queue.
        if (loadTimer != null) {
            loadTimer.cancel();
            loadTimer.purge();
            loadTimer = null;
        }
    }

    /**
     * Runs on the UI thread once allContacts is filled: swaps the spinner for the list, sorts the
     * contacts in place, and attaches the adapter, the pinned-header scroll listener, the filter
     * box and the item click listener.
     */
    private void setupList() {
        listFrame.setVisibility(View.VISIBLE);
        loadingImage.clearAnimation();
        loadingFrame.setVisibility(View.GONE);


        Collections.sort(allContacts, comparator);

        adapter = new ContactAdapter(this, allContacts);
        contactList.setAdapter(adapter);

        if (allContacts.size() > 0) {
            // The scroll listener reads allContacts by position, and it is only attached when
            // there is at least one contact.
            contactList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Sections are character codes: with rows sorted A, A, B and a top row of 1,
                    // section is 'A', nextSection is 'B' and nextPositionSection is 2, the row at
                    // which the header starts being pushed up.
                    int section = getSectionForPosition(firstVisibleItem);
                    int nextSection = getSectionForPosition(firstVisibleItem + 1);
                    int nextPositionSection = getPositionForSection(nextSection);
                    // When the top row changes, the header goes back to its resting place and
                    // shows the sort letters of the first row of the top row's section.
                    if (firstVisibleItem != lastFirstVisible) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        params.topMargin = 0;
                        titleLayout.setLayoutParams(params);
                        catalogTitle.setText(allContacts.get(getPositionForSection(section)).getSortLetters());
                    }
                    // The next row starts a new section, so the header moves up by as much as the
                    // top row's bottom edge has entered it: a 60 px header over a row whose bottom
                    // is at 20 px gets a top margin of -40.
                    if (nextPositionSection == firstVisibleItem + 1) {
                        View childView = view.getChildAt(0);
                        if (childView != null) {
                            int titleHeight = titleLayout.getHeight();
                            int bottom = childView.getBottom();
                            ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                            if (bottom < titleHeight) {
                                float pushedDistance = bottom - titleHeight;
                                mLayoutParams.topMargin = (int) pushedDistance;

                                titleLayout.setLayoutParams(mLayoutParams);
                            } else {
                                // The margin is reset only when it is not already 0, so no new
                                // layout params are set on every scroll event.
                                if (mLayoutParams.topMargin != 0) {
                                    mLayoutParams.topMargin = 0;
                                    titleLayout.setLayoutParams(mLayoutParams);
                                }
                            }

                        }
                    }
                    lastFirstVisible = firstVisibleItem;
                }
            });
        }

        // setupList runs on each resume while the filter box keeps its listener, so the listener
        // is added only the first time.
        if (filterEdit == null) {
        filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The pinned header reflects the unfiltered sections, so it is hidden while a
                // filter is typed.
                titleLayout.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
                filterContacts(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        }

        contactList.setOnItemClickListener(this);
    }


    @Override
    protected void onResume() {
        // Allows a new conference start each time the screen comes back.
        submitting = false;
        sipClient = MyApplication.getSipService();
        serviceReady = MyApplication.sipBound;
        if (serviceReady) {
            // Prepared only when the service is already bound; otherwise startConference shows a
            // wait message instead.
            ConferenceStarter.prepare(sipClient, this);
        }
        // Ticks and the count on the confirm button start empty on each resume; initViews then
        // rebuilds selectedIds and reloads the list.
        selectedNames.clear();
        confirmButton.setText(R.string.confirmation);
        initViews();
        super.onResume();

    }

    /**
     * Reads every contact from ContactLoader, sorts them with a new ContactComparator and logs
     * each one's name, search name, sort letters and phone. Called from LoadContactsTask, off the
     * UI thread.
     */
    private List<ContactInfo2> loadContacts(boolean query) {
        List<ContactInfo2> contacts = ContactLoader.getContacts();
        Collections.sort(contacts, new ContactComparator());
        for (int i = 0; i < contacts.size(); i++) {
            Logger.debug(logTag, contacts.get(i).getDisplayName() + ";" + contacts.get(i).getSearchName() + ";" + contacts.get(i).getSortLetters() + ";" + contacts.get(i).getPhone() + ";");
        }
        return contacts;
    }

    /**
     * Rebuilds the shown list for the filter text. An empty filter shows every contact; otherwise
     * a contact matches when its search name contains the text or the pinyinHelper conversion of
     * that name starts with it. The adapter, filteredContacts, the sidebar letters and the
     * no-match text are all set from the same list, so click positions and letters match what is
     * shown.
     */
    private void filterContacts(String filter) {
        List<ContactInfo2> list = new ArrayList<ContactInfo2>();
        if (TextUtils.isEmpty(filter)) {
            list = allContacts;
            noFriendsText.setVisibility(View.GONE);
        } else if (filteredContacts != null) {
            list.clear();
            for (ContactInfo2 contact : allContacts) {
                String name = contact.getSearchName();
                if (name.indexOf(filter.toString()) != -1 || pinyinHelper.toPinyin(name).startsWith(filter.toString())) {
                    list.add(contact);
                }
            }
        }
        Collections.sort(list, comparator);
        adapter.updateItems(list);
        filteredContacts = list;
        // Sidebar letters are the distinct sort letters in list order, e.g. rows sorted A, A, C
        // give A, C, so letters with no matching contact are left out.
        List<String> letters = new LinkedList<String>();
        for (ContactInfo2 contact : filteredContacts) {
            if (!letters.contains(contact.getSortLetters()))
                letters.add(contact.getSortLetters());
        }
        sideBar.setLetters(letters);
        if(list.size()==0){
            noFriendsText.setVisibility(View.VISIBLE);
        }else{
            noFriendsText.setVisibility(View.GONE);
        }
    }

    /**
     * Runs off the UI thread, so contacts are only read here; the data lists are set, and every
     * view changed, through runOnUiThread.
     */
    private class LoadContactsTask extends TimerTask {

        @Override
        public void run() {
            final List<ContactInfo2> loaded = loadContacts(true);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both fields point to the same list until a filter is typed; setupList then
                    // sorts that one list in place.
                    allContacts = loaded;
                    filteredContacts = allContacts;
                    setupList();
                    // The sidebar starts with every sort letter present in the full list.
                    List<String> letters = new LinkedList<String>();
                    for (ContactInfo2 contact : filteredContacts) {
                        if (!letters.contains(contact.getSortLetters()))
                            letters.add(contact.getSortLetters());
                    }
                    sideBar.setLetters(letters);

                }
            });
        }
    }

    @Override
    public Object[] getSections() {
        // No section objects are given; only the position and section lookups below are used.
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Past the end, the code of '0' is returned; for the last row's onScroll lookup this makes
        // getPositionForSection return -1 unless some sort letters start with '0', so no header
        // push happens.
        if (position >= allContacts.size()) {
            return "0".charAt(0);
        } else {
            return allContacts.get(position).getSortLetters().charAt(0);
        }
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first contact whose upper-cased first sort letter equals the section
        // code, e.g. 'B' (66) finds the first B row; -1 when none matches.
        for (int i = 0; i < allContacts.size(); i++) {
            String l = allContacts.get(i).getSortLetters();
            char firstChar = l.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Holds one row's views and is stored as that row's tag.
     */
    static final class ViewHolder {
        TextView catalogText;
        public TextView phoneText;
        TextView titleText;
        public ImageView imageSelect;

    }

    /**
     * Feeds rows from items, which is allContacts at first and then the list from each
     * filterContacts call; its section lookups work on these items, not on the full list.
     */
    private class ContactAdapter extends BaseAdapter implements SectionIndexer {

        private Context context;
        private List<ContactInfo2> items = new LinkedList<ContactInfo2>();

        public ContactAdapter(Context context, List<ContactInfo2> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Replaces the list reference and redraws the rows.
         */
        public void updateItems(List<ContactInfo2> new_items) {
            items = new_items;
            notifyDataSetChanged();
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup group) {
            ContactInfo2 contact = items.get(position);
            ViewHolder viewHolder = new ViewHolder();
            View layout;
            // A new row is inflated for every call, so nothing from a previously shown row carries
            // over.
            layout = LayoutInflater.from(context).inflate(R.layout.view_group_member_item3, null);

            viewHolder.titleText = (TextView) layout.findViewById(R.id.title);
            viewHolder.catalogText = (TextView) layout.findViewById(R.id.catalog);
            viewHolder.phoneText = (TextView) layout.findViewById(R.id.phone);
            viewHolder.imageSelect = (ImageView) layout.findViewById(R.id.select);
            layout.setTag(viewHolder);
            // The letter heading appears only on the first row of each section, e.g. rows sorted
            // A, A, B show 'A' on row 0 and 'B' on row 2.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                viewHolder.catalogText.setVisibility(View.VISIBLE);
                viewHolder.catalogText.setText(contact.getSortLetters());
            } else {
                viewHolder.catalogText.setVisibility(View.GONE);
            }
            // The marks view is shown only for contacts with a non-empty user id.
            if (contact.getUserId() != null && !contact.getUserId().isEmpty()) {
                layout.findViewById(R.id.marks).setVisibility(View.VISIBLE);
            } else {
                layout.findViewById(R.id.marks).setVisibility(View.GONE);
            }
            // The own account never shows a tick box; other rows are ticked when their id is in
            // selectedIds, which includes the ids seeded from the conference.
            if (items.get(position).getUserId() != null && items.get(position).getUserId().equals(AccountInfo.getUserId())) {
                if (viewHolder.imageSelect != null) {
                    viewHolder.imageSelect.setVisibility(View.INVISIBLE);
                }
            } else if (selectedIds.contains(items.get(position).getUserId())) {
                if (viewHolder.imageSelect != null) {
                    viewHolder.imageSelect.setVisibility(View.VISIBLE);
                    viewHolder.imageSelect.setImageResource(R.drawable.icon_contact_edit_checked);
                }
            } else {
                viewHolder.imageSelect.setVisibility(View.VISIBLE);
                viewHolder.imageSelect.setImageResource(R.drawable.icon_contact_edit_uncheck);
            }
            viewHolder.titleText.setText(items.get(position).getDisplayName());
            viewHolder.phoneText.setText(items.get(position).getPhone());

            return layout;
        }


        @Override
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                String l = items.get(i).getSortLetters();
                char firstChar = l.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Character code of the row's first sort letter; this version has no end-of-list case.
            return items.get(position).getSortLetters().charAt(0);
        }

        @Override
        public Object[] getSections() {
            return null;
        }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageView img = (ImageView) view.findViewById(R.id.select);
        ContactInfo2 contactSelected = filteredContacts.get(position);
        // Contacts without an account id and the own account cannot be selected
        if (contactSelected.getUserId() == null || contactSelected.getUserId().equals(AccountInfo.getUserId())) {
            return;
        }
        // Membership in selectedNames decides the toggle, so a contact ticked only by the
        // conference seed is added on its first tap rather than removed.
        if (selectedNames.containsKey(contactSelected.getUserId())) {
            img.setImageResource(R.drawable.icon_contact_edit_uncheck);
            selectedIds.remove(contactSelected.getUserId());
            selectedNames.remove(contactSelected.getUserId());
            adapter.notifyDataSetChanged();
        } else {
            img.setImageResource(R.drawable.icon_contact_edit_checked);
            selectedNames.put(contactSelected.getUserId(), contactSelected.getDisplayName());
            if (!selectedIds.contains(contactSelected.getUserId())) {
                selectedIds.add(contactSelected.getUserId());
            }
            adapter.notifyDataSetChanged();
        }
        // The label becomes the confirmation text followed by the count, e.g. two ticked contacts
        // give the text then (2).
        confirmButton.setText(getString(R.string.confirmation) + "(" + String.valueOf(selectedNames.size()) + ")");
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == (R.id.cancel)) {
            finish();
        } else if (v.getId() == (R.id.ok)) {
            // At least one other contact must be ticked; with none, a dialog is shown and nothing
            // is started.
            if (selectedNames.size() < 1) {
                AlertDialogs.Builder builder = new AlertDialogs.Builder(this);
                builder.setMessage(R.string.onlyone);
                builder.setPositiveButton(R.string.ok, null);
                builder.create().show();
            } else {
                // The flag stays true after this start, also when startConference returns early,
                // until onResume clears it.
                if (!submitting) {
                    submitting = true;
                    startConference();
                }
            }
        }
    }

    @Override
    public void finish() {
        // Hides the soft keyboard, which the filter box may have opened, before the activity
        // closes.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.finish();
    }

    /**
     * Creates a new room id and call id from the own user id, lists each ticked contact plus the
     * own account (with an empty name) as participants, derives the callee label confnum, then
     * asks the SIP service to call the room with the active profile's id. The call record and
     * participants are stored under the call id after the call request.
     */
    public void startConference() {
        if (!serviceReady) {
            Toast.makeText(this, getString(R.string.Serverinitializing), Toast.LENGTH_SHORT).show();
        } else {
            String roomid = CallIdUtil.createRoomId(AccountInfo.getUserId());
            String cid = CallIdUtil.toCallId(roomid);
            List<ConfParticipant> tps = new ArrayList<>();
            String domain = AccountInfo.getDomain();
            String myid = AccountInfo.getUserId();
            for (String tnid : selectedNames.keySet()) {
                ConfParticipant cp = new ConfParticipant(-1, selectedNames.get(tnid), tnid, domain, cid, "");
                tps.add(cp);
            }
            tps.add(new ConfParticipant(-1, "", myid, domain, cid, ""));
            String[] ids = new String[tps.size()];
            for (int i = 0; i < tps.size(); i++) {
                ids[i] = tps.get(i).getUserId();
            }
            String confnum = "";
            // The own id is always appended and onClick needs one pick, so there are at least two
            // ids. Exactly two gives the other party's id as the label; three or more are sorted
            // and joined, e.g. me, u3, u1 gives conf-me-u1-u3@confcall, whatever the tick order.
            if (ids.length > 0 && ids.length < 3) {
                if (ids[0].equals(AccountInfo.getUserId())) {
                    confnum = ids[1];
                } else {
                    confnum = ids[0];
                }
            } else {
                Arrays.sort(ids);
                confnum = "conf";
                for (int i = 0; i < ids.length; i++) {
                    confnum += "-";
                    confnum += ids[i];
                }
                confnum += "@confcall";
            }

            Long preferedId = -1L;

            // Without an active SIP profile nothing is called or stored.
            SipProfile acc = getActiveProfile();
            if (acc == null) {
                return;
            }
            Long currentAccountIdV = acc.id;
            try {
                // The call is placed only when PermissionHelper.checkPermissions returns true for
                // request code 102; the record and participants are stored either way.
                if (PermissionHelper.checkPermissions(this, 102, android.Manifest.permission.RECORD_AUDIO,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_CONTACTS)) {
                    sipClient.makeCall(roomid, currentAccountIdV.intValue());
                }
                CallDetail cd = new CallDetail();
                cd.setCallType("conference");
                cd.setDirection("outgoing");
                cd.setStatus("1");
                cd.setCaller(AccountInfo.getUserId());
                cd.setCallee(confnum);
                cd.setCallId(cid);
                cd.setSipAddress(AccountInfo.getUserId() + "@" + AccountInfo.getDomain());
                cd.setStartTime(System.currentTimeMillis());
                CallDetailStore.insert(cd);
                ParticipantStore.saveParticipants(cid, tps);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        PermissionDispatcher.dispatchResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Handlers are matched by request code 102, the code passed to
     * PermissionHelper.checkPermissions in startConference.
     */
    @PermissionGranted(requestCode = 102)
    private void mackCallYes(List<String> ps) {
    }

    @PermissionDenied(requestCode = 102)
    private void mackCallNo(List<String> ps) {
        PermissionHelper.onPermissionsDenied(this, ps);
    }

    /**
     * Queries the SIP account provider for rows with active = 1 and builds a profile from the
     * first one; returns null when there is none or reading fails. An opened cursor is closed in
     * the finally block.
     */
    public SipProfile getActiveProfile() {
        SipProfile acc = null;
        Cursor c = getContentResolver().query(SipProfile.ACCOUNT_URI, Preferences.ACCOUNT_PROJECTION, "active=?",
                new String[]{"1"}, null);
        if (c != null) {
            try {
                if (c.getCount() > 0 && c.moveToFirst()) {
                    acc = new SipProfile(c);
                }
            } catch (Exception e) {
                Logger.error(logTag, "Error on looping over sip profiles", e);
            } finally {
                c.close();
            }
        }
        return acc;
    }

}
