/*
 * Shows one conference participant as a row with a round photo, a name and a state label, inflated
 * from the confparticipatorview layout. setConfParticipator looks the participant's number up
 * through ContactLoader to choose a display name and a key for a phone-filter query. It then reads
 * the matched contact's photo from the contacts provider and falls back to a placeholder image
 * when any step yields nothing. The child views are resolved from rootView, which only the
 * single-argument constructor fills, so rows are built with that constructor and then bound.
 */
package com.normerio.ui.incall.in;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normerio.R;
import logging.Logger;
import com.normerio.wetext.MyApplication;
import com.normerio.wetext.data.AccountInfo;
import com.normerio.wetext.data.ContactLoader;
import com.normerio.wetext.model.ConfParticipant;
import com.normerio.wetext.model.ContactInfo;
import com.normerio.wetext.model.ParticipantStates;
import com.normerio.wetext.ui.view.CircleImageView;
import com.normerio.wetext.util.PermissionHelper;

import java.io.InputStream;
import java.util.List;

public class ConfParticipatorView extends LinearLayout {

    private static String tag = "ConfParticipatorView";

    CircleImageView headPhotoView;
    View rootView;
    public TextView nameView;
    public TextView stateView;

    public ConfParticipatorView(Context context,AttributeSet attrs,int defStyle){
        super(context,attrs,defStyle);
    }

    public ConfParticipatorView(Context context,AttributeSet attrs){
        super(context,attrs);
    }
    public ConfParticipatorView(Context context){
        super(context);
        // Inflating with this view as root attaches the layout as its children, and rootView
        // receives this view itself, so later findViewById calls search the inflated children.
        rootView = LayoutInflater.from(context).inflate(R.layout.confparticipatorview, this);

    }

    /**
     * 设置用户元素View
     */
    public void setConfParticipator(ConfParticipant cp){
        Logger.info(tag, cp.getName());
        String name=cp.getName();
        String num=cp.getNumber();
        int state=cp.getState();
        // The child views are looked up on every bind rather than at construction, so nameView and
        // stateView stay null until the first call.
        headPhotoView=(CircleImageView)rootView.findViewById(R.id.headPhotp);
        nameView=(TextView)rootView.findViewById(R.id.nikeName);
        stateView=(TextView)rootView.findViewById(R.id.state);

        String contactsID="";
        List<ContactInfo>list=ContactLoader.findByNumber(MyApplication.app, num);
        if(list.size()>0){
            // Only the first match from ContactLoader is used, and its number, not the
            // participant's own, becomes the filter key for the photo lookup.
            contactsID=list.get(0).getNumber();
            // Prefer the stored contact name when it is set
            if(list.get(0).getName()!=null&&!list.get(0).getName().trim().equals("")&&!list.get(0).getName().equals(getContext().getString(android.R.string.unknownName))){
                name=list.get(0).getName();
            }
        }
        Uri uri2=Uri.parse("content://com.android.contacts/data/phones/filter/"+contactsID);

        Logger.info(tag, contactsID);
        Cursor cursorCantacts=null;
        // The contacts query runs only with READ_CONTACTS granted. Otherwise the cursor stays
        // null and the placeholder photo is shown.
        if(PermissionHelper.hasPermission(Manifest.permission.READ_CONTACTS)){
             cursorCantacts= getContext().getContentResolver().query(uri2,null,null,null,null);
        }
        if(cursorCantacts!=null){
          Logger.info(tag, "cursorCantacts size:" + cursorCantacts.getCount());
          // An empty query result and a missing photo both end in the same placeholder that a
          // denied permission gives.
          if(cursorCantacts.getCount() > 0){
              cursorCantacts.moveToFirst();
                int indexID=cursorCantacts.getColumnIndex("contact_id");
                // The contact_id of the first phone-filter row identifies the contact whose photo
                // stream is opened.
                Long id=cursorCantacts.getLong(indexID);
                Uri uri= ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,id);
                InputStream iStream=ContactsContract.Contacts.openContactPhotoInputStream(getContext().getContentResolver(), uri);
                Bitmap b= BitmapFactory.decodeStream(iStream);
                if(iStream!=null){
                    try {
                        // The stream is decoded before it is closed, and a failed close is only
                        // logged, so a photo already decoded is still shown.
                        iStream.close();
                    } catch (java.io.IOException e) {
                        Logger.info(tag, "photo stream close failed");
                    }
                }
                if(b!= null){
                    headPhotoView.setImageBitmap(b);
                }else{
                    headPhotoView.setImageResource(R.drawable.personal_placeholder2);
                }
          }else{
              headPhotoView.setImageResource(R.drawable.personal_placeholder2);
          }

        cursorCantacts.close();
         }else{
            headPhotoView.setImageResource(R.drawable.personal_placeholder2);
      }

        // The account owner's own row always reads as the "me" string, overriding any contact name
        // found above.
        if(num.equals(AccountInfo.getMyNumber())){
            name=getContext().getString(R.string.me);
        }
        // This check runs after the contact and self overrides, so the unknown-name label appears
        // only when neither the participant nor a contact supplied text.
        if(name==null||name.equals("")){
            name=getContext().getString(android.R.string.unknownName);
        }
        nameView.setText(name);
        // Only state 3 is drawn in deep green and every other value is grey, while the label text
        // itself comes from ParticipantStates.
        if(state==3){
            stateView.setTextColor(getContext().getResources().getColor(R.color.deep_green));
        }else{
            stateView.setTextColor(getContext().getResources().getColor(R.color.grey));
        }
        stateView.setText(ParticipantStates.getStateText(state));

        // All three children and the row are forced visible on each bind, so a row that was hidden
        // earlier shows again when rebound.
        headPhotoView.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.VISIBLE);
        nameView.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        invalidate();
    }
    /** Lays the row out again after its content or padding changed. */
    public void updateLayout() {
        // requestLayout alone only re-measures; invalidate also forces a redraw when the size
        // stays the same.
        requestLayout();
        invalidate();
    }

    /**
     * Has no body, so the call InCallCardIn makes after binding rows for small calls leaves the
     * row unchanged.
     */
    public void reset(){

    }
}
