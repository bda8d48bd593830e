/*
 * Lets the user pick phone contacts and invite them to a conference call. onResume clears the
 * picks and calls initViews. initViews reads the participants already in the conference named by
 * the "confid" extra and starts LoadContactsTask on a Timer. The task loads and sorts contacts off
 * the UI thread, then calls setupAdapter on the UI thread to build the list, the sticky section
 * header and the filter box. Taps fill checkedContacts and selectedIds, which the adapter reads
 * when it draws the tick marks. The confirm button hands checkedContacts to submitInvites, which
 * sends them together with the "confid" and "server" extras.
 */
package com.normerio.wetext.ui.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.normerio.R;
import logging.Logger;
import com.normerio.wetext.data.AccountInfo;
import com.normerio.wetext.data.ContactLoader;
import com.normerio.wetext.data.ParticipantStore;
import com.normerio.wetext.model.ConfParticipant;
import com.normerio.wetext.model.ContactInfo2;
import com.normerio.wetext.net.api.ApiClient;
import com.normerio.wetext.ui.dialog.AlertDialogs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity itself acts as the SectionIndexer for the sticky header, and it always indexes the
 * full contacts list, not the filtered one.
 */
public class ContactsToFreeCallInvite extends Activity implements
        OnClickListener, AdapterView.OnItemClickListener, SectionIndexer {

    private ListView listView;

    private SideBar sideBar;

    private TextView letterOverlay;

    private ContactAdapter adapter;

    private ClearEditText filterEdit;

    private LinearLayout titleLayout;

    private TextView catalogText;

    private TextView noFriendsText;

    private List<ContactInfo2> contacts;

    private List<ContactInfo2> filteredContacts;

    private String logTag = "ContactsToFreeCallInvite";

    private FrameLayout listFrame, loadingFrame;

    private Timer loadTimer;

    private ImageView loadingImage;

    /**
     * Maps user id to display name, and only for contacts ticked during this visit; submitInvites
     * builds one participant from each entry.
     */
    private Map<String, String> checkedContacts = new HashMap<String, String>();

    /**
     * Starts at -1 so the first onScroll call always resets the header margin and sets the header
     * text.
     */
    private int lastScrollPosition = -1;

    private PinyinHelper pinyinHelper = PinyinHelper.getInstance();

    private ContactComparator contactComparator = new ContactComparator();
    /**
     * Holds the user ids of existing conference participants plus newly ticked ones; the adapter
     * draws a tick for every id in it, and onItemClick refuses to tick an id that is already here.
     */
    private List<String> selectedIds;

    TextView confirmButton;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(logTag, "onDestroy()");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.contacts_only_teleme_freecall);

        confirmButton = (TextView) this.findViewById(R.id.ok);
        confirmButton.setOnClickListener(this);
        this.findViewById(R.id.cancel).setOnClickListener(this);

    }

    private void initViews() {
        selectedIds = new LinkedList<String>();
        // When there is no conference id, selectedIds stays empty and no row starts ticked.
        String confid = this.getIntent().getStringExtra("confid");
        if (confid != null && !confid.isEmpty()) {
            List<ConfParticipant> participants = ParticipantStore
                    .getParticipants(confid);
            if (participants != null && participants.size() > 0) {
                for (ConfParticipant participant : participants) {
                    selectedIds.add(participant.getUserId());
                }
            }
        }
        titleLayout = (LinearLayout) this.findViewById(R.id.title_layout);
        catalogText = (TextView) this.findViewById(R.id.title_layout_catalog);
        noFriendsText = (TextView) this
                .findViewById(R.id.title_layout_no_friends);
        sideBar = (SideBar) this.findViewById(R.id.sidrbar);
        letterOverlay = (TextView) this.findViewById(R.id.dialog);
        sideBar.setTextView(letterOverlay);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The letter's char code is the section value, so touching "B" looks for the first
                // row whose catalog starts with 66; -1 means no row has that letter, and the list
                // does not move.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });

        listView = (ListView) this.findViewById(R.id.country_lvcountry);

        listFrame = (FrameLayout) this.findViewById(R.id.list_frame);
        // The list stays hidden behind the loading animation until setupAdapter runs on the UI
        // thread.
        listFrame.setVisibility(View.INVISIBLE);
        loadingFrame = (FrameLayout) this.findViewById(R.id.loading_img_frame);
        loadingFrame.setVisibility(View.VISIBLE);
        loadingImage = (ImageView) this.findViewById(R.id.loading_img);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
                R.anim.loading_animation);
        loadingImage.startAnimation(hyperspaceJumpAnimation);

        // onStop cancels the timer and nulls it, because a cancelled Timer cannot schedule again;
        // each resume creates a fresh one and loads the contacts again.
        if (loadTimer == null) {
            loadTimer = new Timer("filledData");
        }

        loadTimer.schedule(new LoadContactsTask(), 0);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (loadTimer != null) {
            loadTimer.cancel();
            loadTimer.purge();
            loadTimer = null;
        }
    }

    private void setupAdapter() {
        listFrame.setVisibility(View.VISIBLE);

        loadingImage.clearAnimation();
        loadingFrame.setVisibility(View.GONE);
        // Sorting in place also reorders the list that filteredContacts points to, because after
        // loading both fields hold the same list.
        Collections.sort(contacts, contactComparator);
        adapter = new ContactAdapter(this, contacts);
        listView.setAdapter(adapter);

        // With no contacts there is no header to keep in step, and the scroll listener would index
        // an empty list.
        if (contacts.size() > 0) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // nextSectionPosition is the first row of the section that holds the row just
                    // below the top one; it equals firstVisibleItem + 1 only when that row starts
                    // a new section.
                    int section = getSectionForPosition(firstVisibleItem);
                    int nextSectionPosition = getPositionForSection(getSectionForPosition(firstVisibleItem + 1));
                    // The header text changes only when the top row changes, which keeps the
                    // layout calls off scroll events that move less than a row.
                    if (firstVisibleItem != lastScrollPosition) {
                        MarginLayoutParams params = (MarginLayoutParams) titleLayout
                                .getLayoutParams();
                        params.topMargin = 0;
                        titleLayout.setLayoutParams(params);
                        catalogText.setText(contacts.get(
                                getPositionForSection(section)).getCatalog());
                    }
                    // push the sticky section header up when the next section reaches it
                    if (nextSectionPosition == firstVisibleItem + 1) {
                        View childView = view.getChildAt(0);
                        if (childView != null) {
                            int titleHeight = titleLayout.getHeight();
                            int bottom = childView.getBottom();
                            MarginLayoutParams params = (MarginLayoutParams) titleLayout
                                    .getLayoutParams();
                            // Example: the header is 40 px tall and the top row's bottom edge is
                            // at 25 px; pushedDistance is -15, so the header moves 15 px up and
                            // the next section's heading appears to push it out.
                            if (bottom < titleHeight) {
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
                    lastScrollPosition = firstVisibleItem;
                }
            });
        }

        // setupAdapter runs after every load, and this check keeps the filter box from getting a
        // second TextWatcher.
        if (filterEdit == null) {
        filterEdit = (ClearEditText) this.findViewById(R.id.filter_edit);

        filterEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The sticky header shows only while the filter is empty.
                titleLayout.setVisibility(TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
                filterContacts(s.toString());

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

    protected void onResume() {
        // Picks from an earlier visit are dropped; initViews then rebuilds selectedIds from the
        // stored participants, so only people already in the conference start ticked.
        checkedContacts.clear();
        confirmButton.setText(R.string.confirmation);
        this.initViews();

        super.onResume();
    }

    /**
     * Sets a one-character sort key on each contact: contacts with no name get "#"; otherwise the
     * first letter of the name's pinyin is upper-cased, so a pinyin that starts with "l" gives
     * "L". Anything outside A–Z gives "#".
     */
    private List<ContactInfo2> loadContacts(boolean usePinyin) {
        List<ContactInfo2> list = ContactLoader.loadAll();
        for (int i = 0; i < list.size(); i++) {
            ContactInfo2 phoneContact = list.get(i);
            if (phoneContact.getName() == null
                    || phoneContact.getName().isEmpty()) {
                phoneContact.setSortKey("#");
                continue;
            }
            String pin = pinyinHelper.toPinyin(phoneContact.getName())
                    .substring(0, 1).toUpperCase();
            if (pin.matches("[A-Z]")) {
                phoneContact.setSortKey(pin.toUpperCase());
            } else {
                phoneContact.setSortKey("#");
            }
        }

        // Distinct catalog values are collected in the loader's order, before the sort below, and
        // are passed to the side bar.
        LinkedList<String> sections = new LinkedList<String>();
        for (ContactInfo2 d : list) {
            if (!sections.contains(d.getCatalog())) {
                sections.add(d.getCatalog());
            }
        }
        sideBar.setLetters(sections);
        ContactComparator comp = new ContactComparator();
        Collections.sort(list, comp);
        return list;
    }

    private void filterContacts(String filterString) {
        List<ContactInfo2> filteredDateList = new ArrayList<ContactInfo2>();
        // Empty text restores the full list. Otherwise the list is built only when
        // filteredContacts is set, that is after a load has finished; before that the result stays
        // empty.
        if (TextUtils.isEmpty(filterString)) {
            filteredDateList = contacts;
            noFriendsText.setVisibility(View.GONE);
        } else if (filteredContacts != null) {
            filteredDateList.clear();
            for (ContactInfo2 contactInfo : contacts) {
                String contactName = contactInfo.getSortKey();

                // A contact matches when its sort key contains the typed text, or when the pinyin
                // of its sort key starts with it.
                if (contactName.indexOf(filterString.toString()) != -1
                        || pinyinHelper.toPinyin(contactName).startsWith(
                        filterString.toString())) {
                    filteredDateList.add(contactInfo);
                }
            }
        }

        Collections.sort(filteredDateList, contactComparator);

        adapter.updateItems(filteredDateList);

        // filteredContacts must be the same list the adapter now shows, because onItemClick maps a
        // tapped position through it.
        filteredContacts = filteredDateList;
        // The side bar is rebuilt so that it offers only the letters of the contacts still shown.
        LinkedList<String> sections = new LinkedList<String>();
        for (ContactInfo2 d : filteredContacts) {
            if (!sections.contains(d.getCatalog())) {
                sections.add(d.getCatalog());
            }
        }
        sideBar.setLetters(sections);

        if (filteredDateList.size() == 0) {
            noFriendsText.setVisibility(View.VISIBLE);
        } else {
            noFriendsText.setVisibility(View.GONE);
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // A position past the end, which onScroll asks for with the last visible row + 1, returns
        // the char code of '0'; for that value getPositionForSection normally finds no row and
        // returns -1.
        if (position >= contacts.size()) {
            return "0".charAt(0);
        }
        return contacts.get(position).getCatalog().charAt(0);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < contacts.size(); i++) {
            // The catalog is upper-cased before its first char is compared, so a lower-case
            // catalog still matches the upper-case letters that the side bar and the loader use.
            if (contacts.get(i).getCatalog().toUpperCase().charAt(0) == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        ImageView checkImage = (ImageView) view.findViewById(R.id.select);
        // The position is looked up in filteredContacts because that is the list the adapter shows
        // while a filter is active.
        ContactInfo2 contactInfo = filteredContacts.get(pos);
        // The user's own row and a contact without a user id cannot be ticked.
        if (contactInfo.getUserId() == null
                || contactInfo.getUserId().equals(AccountInfo.getAccountId()))
            return;
        // A second tap on a newly ticked contact clears its tick. A contact that was already a
        // participant is in selectedIds but not in checkedContacts, so neither branch runs and it
        // cannot be ticked or cleared here.
        if (checkedContacts.containsKey(contactInfo.getUserId())) {
            checkImage.setImageResource(R.drawable.icon_contact_edit_uncheck);
            selectedIds.remove(contactInfo.getUserId());
            checkedContacts.remove(contactInfo.getUserId());
            adapter.notifyDataSetChanged();
        } else if (!selectedIds.contains(contactInfo.getUserId())) {
            checkImage.setImageResource(R.drawable.icon_contact_edit_checked);
            checkedContacts.put(contactInfo.getUserId(), contactInfo.getName());
            selectedIds.add(contactInfo.getUserId());
            adapter.notifyDataSetChanged();
        }
        // The button label gets the count of newly ticked contacts in parentheses, for example two
        // picks show the confirmation text followed by "(2)".
        confirmButton.setText(this.getString(R.string.confirmation) + "(" + checkedContacts.size() + ")");
    }

    static final class ViewHolder {
        TextView titleText;
        TextView catalogText;
        public TextView phoneText;
        public ImageView checkIcon;
    }

    /**
     * Keeps its own reference to the list it shows; updateItems swaps the reference and does not
     * copy the list.
     */
    public class ContactAdapter extends BaseAdapter implements SectionIndexer {
        private List<ContactInfo2> items = new LinkedList<ContactInfo2>();

        private Context context;

        public ContactAdapter(Context context, List<ContactInfo2> items) {
            this.context = context;
            this.items = items;
        }

        public void updateItems(List<ContactInfo2> items) {
            this.items = items;
            ContactAdapter.this.notifyDataSetChanged();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            ContactInfo2 item = this.items.get(position);

            // A new row is inflated on every call and convertView is never reused, so the holder
            // is only attached as a tag.
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    com.normerio.R.layout.view_group_member_item3, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.title);
            holder.catalogText = (TextView) convertView.findViewById(R.id.catalog);
            holder.phoneText = (TextView) convertView.findViewById(R.id.phone);
            holder.checkIcon = (ImageView) convertView
                    .findViewById(R.id.select);
            convertView.setTag(holder);

            // A section heading shows only on the first row of its letter; later rows with the
            // same catalog hide it.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                holder.catalogText.setVisibility(View.VISIBLE);
                holder.catalogText.setText(item.getCatalog());
            } else {
                holder.catalogText.setVisibility(View.GONE);
            }
            // The marks view shows only for contacts that have a user id.
            if (item.getUserId() != null && !item.getUserId().isEmpty()) {
                convertView.findViewById(com.normerio.R.id.marks)
                        .setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(com.normerio.R.id.marks)
                        .setVisibility(View.GONE);
            }

            // The signed-in user's own row gets no tick box, to match onItemClick, which ignores
            // taps on it.
            if (items.get(position).getUserId() != null
                    && items.get(position).getUserId()
                    .equals(AccountInfo.getAccountId()))
            {
                if (holder.checkIcon != null) {
                    holder.checkIcon.setVisibility(View.INVISIBLE);
                }
            } else if (selectedIds.contains(items.get(position).getUserId())) {
                if (holder.checkIcon != null) {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    holder.checkIcon.setImageResource(R.drawable.icon_contact_edit_checked);
                }
            } else {
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.checkIcon
                        .setImageResource(R.drawable.icon_contact_edit_uncheck);
            }

            holder.titleText.setText(items.get(position).getName());
            holder.phoneText.setText(items.get(position).getPhone());
            return convertView;
        }

        public int getSectionForPosition(int position) {
            return items.get(position).getCatalog().charAt(0);
        }

        /**
         * Scans from the top and returns the first row whose catalog starts with the given char
         * code, or -1 when there is none.
         */
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = items.get(i).getCatalog();
                char firstChar = sortStr.toUpperCase().charAt(0);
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

    /**
     * Loads off the UI thread, then on the UI thread points both lists at the same loaded list and
     * builds the views.
     */
    private class LoadContactsTask extends TimerTask {
        @Override
        public void run() {

            // loadContacts also calls sideBar.setLetters on this timer thread.
            final List<ContactInfo2> loaded = loadContacts(true);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both fields are set before setupAdapter runs, because the scroll and click
                    // handlers read them as soon as the adapter is attached.
                    contacts = loaded;
                    filteredContacts = contacts;
                    setupAdapter();
                    LinkedList<String> sections = new LinkedList<String>();
                    for (ContactInfo2 d : filteredContacts) {
                        if (!sections.contains(d.getCatalog())) {
                            sections.add(d.getCatalog());
                        }
                    }
                    sideBar.setLetters(sections);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            finish();
        } else if (v.getId() == R.id.ok) {
            // With nothing newly ticked, a dialog opens and the activity stays open.
            if (checkedContacts.size() < 1) {
                new AlertDialogs.Builder(ContactsToFreeCallInvite.this)
                        .setMessage(R.string.onlyone)
                        .setPositiveButton(R.string.ok, null).create()
                        .show();
            } else {
                this.submitInvites();
            }
        }
    }

    // hides the soft keyboard before finishing the activity
    @Override
    public void finish() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.finish();
    }

    public void submitInvites() {

        // The extras come from the newest intent because onNewIntent replaces it.
        final String confId = this.getIntent().getStringExtra("confid");
        final String server = this.getIntent().getStringExtra("server");

        final List<ConfParticipant> participants = new ArrayList<ConfParticipant>();

        String phone = AccountInfo.getAccountPhone();

        for (String uid : checkedContacts.keySet()) {
            // The phone passed to each participant is the signed-in account's phone, not the
            // contact's phone.
            participants.add(new ConfParticipant(-1, checkedContacts.get(uid), uid, phone, confId, ""));
        }

        // The request runs on a new thread; the activity finishes straight away and never sees the
        // result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiClient.inviteParticipants(confId, server, true, false, participants);
            }
        }).start();

        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent would keep returning the first intent, and initViews and
        // submitInvites would keep using its "confid".
        this.setIntent(intent);
    }
}
