/*
 * Screen listing one contact's phone numbers and e-mail addresses, with the username extra as
 * title and the contact's photo in a round view. Each onResume rebuilds the list from the sysId
 * extra through ContactLoader, refreshes the SIP service reference and calls
 * ConferenceStarter.start when the service is bound. Tapping a phone row stores the number in
 * ActiveCallHolder.pendingNumber, opens the main screen on its call tab and finishes this one. A
 * make-call path runs through the runtime permission library under request code 102 and places the
 * call with the phoneNumber and callType fields.
 */
package com.normerio.wetext.ui.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.runtime.permission.PermissionDispatcher;
import com.runtime.permission.PermissionDenied;
import com.runtime.permission.PermissionGranted;
import com.normerio.R;
import com.normerio.api.Account;
import com.normerio.wetext.MyApplication;
import com.normerio.wetext.model.ContactRecord;
import com.normerio.wetext.data.ContactLoader;
import com.normerio.wetext.ui.call.ActiveCallHolder;
import com.normerio.wetext.ui.main.MyFragmentActivity;
import com.normerio.wetext.ui.view.CircleImageView;
import com.normerio.wetext.util.ConferenceStarter;
import com.normerio.wetext.util.PermissionHelper;
import logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

@SuppressLint({ "ResourceAsColor", "ViewHolder" })
public class ContactActivity extends Activity {
    private String TAG = "ContactActivity"; 
    // SIP-side API taken from MyApplication, read again in every onResume and set to null in
    // onDestroy.
    private Account apiClient;

    ListView contactList;
    String username = "";
    boolean needsReload = false;
    // Copy of MyApplication.sipBound taken in onResume; ConferenceStarter is started only when it
    // is true.
    private boolean syncEnabled = false;
    String phoneNumber = "";
    Long callType = 0L;
    CircleImageView photoView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        
        TextView title =(TextView)findViewById(R.id.name);
        contactList = (ListView) findViewById(R.id.listView);
        TextView back = (TextView) findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        username = getIntent().getStringExtra("username");
        title.setText(username);
        photoView = (CircleImageView) findViewById(R.id.headphoto);
    }


    @Override
    protected void onResume() {
        needsReload = false;

        apiClient = MyApplication.getSipService();
        syncEnabled = MyApplication.sipBound;

        if (syncEnabled) {
            ConferenceStarter.start(apiClient, this);
        }

        // Read in onResume rather than onCreate so an intent delivered through onNewIntent is
        // picked up.
        String sysId = getIntent().getStringExtra("sysId");
        ContactAdapter adapter = new ContactAdapter();

            adapter.loadContacts(sysId);

        // A new adapter is set on every resume, so the list reflects the current sysId and what
        // ContactLoader returns for it.
        contactList.setAdapter(adapter);

        super.onResume();
        
        // Runs after super.onResume, so the photo is reloaded on each resume as well.
        loadContactPhoto();
    }
    
    // sysId carries a source prefix. For local//42 the prefix is stripped, 42 is parsed as the
    // contact id and its photo is read from the contacts provider, with a placeholder when there
    // is none. For sim// ids the prefix is stripped and the photo view is left as it is. A local
    // id that is not a number makes Long.parseLong throw NumberFormatException.
    private void loadContactPhoto(){
    	String conId = getIntent().getStringExtra("sysId");
    	if (conId.contains("local//")) {//本地联系人
            conId = conId.replace("local//", "");

            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(conId));
            InputStream photoStream = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), uri);
            // decodeStream returns null for a null or undecodable stream, which leads to the
            // placeholder below.
            Bitmap photo = BitmapFactory.decodeStream(photoStream);
            if (photoStream != null) {
                try {
                    photoStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(photo == null){
            	photoView.setImageResource(R.drawable.personal_placeholder2);
            }else{
            	photoView.setImageBitmap(photo);
            }
    } else if (conId.contains("sim//")) {//sim卡联系人
        conId = conId.replace("sim//","");
    }
    }

    

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are handed to PermissionDispatcher.dispatchResult together with this activity.
        PermissionDispatcher.dispatchResult(this, requestCode, permissions, grantResults);
    }

    // Called through PermissionDispatcher when request 102 is granted; it places the call with
    // whatever phoneNumber and callType hold at that moment.
    @PermissionGranted(requestCode = 102)
    private void mackCallYes(List<String> perms) {
        try {
            apiClient.makeCall(phoneNumber, callType.intValue());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @PermissionDenied(requestCode = 102)
    private void mackCallNo(List<String> perms) {
        PermissionHelper.onPermissionDenied(this, perms);
    }

    // Adapter over a list in which primary entries appear twice: first as copies at the head, then
    // again in their original position.
    class ContactAdapter extends BaseAdapter {
        /**
         * Null until loadContacts runs; getCount reports 0 in that state.
         */
        LinkedList<ContactRecord> contacts = null;

        public void loadContacts(String sysId) {
            contacts = new LinkedList<ContactRecord>();
            LinkedList<ContactRecord> all = ContactLoader.getContactRecords(sysId);

            // Each primary record is copied before its flag is cleared, and the original stays in
            // all. Example: records A, B (primary), C give the list B-copy, A, B, C, with B no
            // longer flagged primary.
            for (ContactRecord record : all) {
                if (record.isPrimary()) {
                    ContactRecord copied = record.copy();
                    record.setPrimary(false);
                    contacts.add(copied);
                }
            }

            contacts.addAll(all);
        }

        @Override
        public int getCount() {
            if (contacts == null) {
                return 0;
            }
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

        @SuppressLint("InflateParams")
		@Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            final ContactRecord record = contacts.get(position);
            // A fresh row is inflated on every call; the view passed in is not reused.
            view = LayoutInflater.from(ContactActivity.this).inflate(R.layout.activity_contact_item, null);

            TextView remark = (TextView) view.findViewById(R.id.remark);
            TextView phone = (TextView) view.findViewById(R.id.phone);
            RelativeLayout all = (RelativeLayout)view.findViewById(R.id.all);
        	
            all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows whose record still carries the primary flag ignore taps; the originals
                    // had the flag cleared in loadContacts, so their rows respond.
                    if (record.isPrimary()) {
                        return;
                    }

                    // Only phone rows act on a tap; rows of any other type do nothing.
                    if (record.getType().equals("phone")) {
                    	
                    	ActiveCallHolder.pendingNumber = record.getValue();
                    	// The main screen is opened with current set to call and needReloadLeft
                    	// true, and finishing here keeps this screen off the back stack.
                    	Intent intent = new Intent(MyFragmentActivity.mainActivityAction);
                		intent.putExtra("current", "call");
                		intent.putExtra("needReloadLeft", true);
                		startActivity(intent);
                		finish();
                    } 
                }
            });
            
            String contactData = record.getValue();

            // Any type other than phone is labelled E-mail.
            if (record.getType().equals("phone")) {
                remark.setText(getString(R.string.gsm));
            } else {
                remark.setText("E-mail");
            }

            phone.setText(contactData);

            return view;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the next onResume loads the list and photo for the new
        // sysId.
        setIntent(intent);
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	apiClient = null;
    	Logger.log(TAG, "onDestroy()");
    }
}
