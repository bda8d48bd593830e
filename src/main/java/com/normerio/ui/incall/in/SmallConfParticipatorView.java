/*
 * Fills one conference-participant tile with a display name, a contact photo and a coloured state
 * label, all derived from a ConfParticipant. setConfParticipator looks the phone number up in the
 * device contacts, takes the first match's name and number, and then queries the contacts
 * provider's phone filter with that number to fetch the contact photo. Name overrides follow a
 * fixed order: the participant's nickname, then a non-blank contact name, then the "me" string for
 * the user's own number, then the platform unknown-name string if still empty.
 */
package com.normerio.ui.incall.in;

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
import com.normerio.wetext.model.ConfParticipant;
import com.normerio.wetext.model.ContactInfo;
import com.normerio.wetext.model.ParticipantStates;
import com.normerio.wetext.data.AccountInfo;
import com.normerio.wetext.data.ContactLoader;
import com.normerio.wetext.ui.view.CircleImageView;

import java.io.InputStream;
import java.util.List;

public class SmallConfParticipatorView extends LinearLayout {
	private static String TAG = "ConfParticipatorView";
	CircleImageView headPhotoView;
	public TextView nickNameText;
	public TextView stateText;
	View contentView;

	public SmallConfParticipatorView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

	}

	public SmallConfParticipatorView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Only this constructor inflates the layout into contentView; setConfParticipator finds its
	 * child views inside contentView, so tiles must be built through this constructor.
	 */
	public SmallConfParticipatorView(Context context) {
		super(context);
		contentView = LayoutInflater.from(context).inflate(R.layout.smallconfparticipatorview,
				this);
	}

	public void setConfParticipator(ConfParticipant confParticipant) {
		Logger.debug(TAG, confParticipant.getNickname());
		String nickname = confParticipant.getNickname();
		String phonenumber = confParticipant.getPhoneNumber();
		int state = confParticipant.getState();
		// The child views are looked up again on every call and kept in the public fields, so
		// callers can change them after the tile is filled.
		headPhotoView = (CircleImageView) contentView.findViewById(R.id.headPhotp);
		nickNameText = (TextView) contentView.findViewById(R.id.nikeName);
		stateText = (TextView) contentView.findViewById(R.id.state);
		// Only the first matching contact is used: its number replaces phoneNumber for the photo
		// query, and its name replaces the nickname unless blank or equal to the platform
		// unknown-name text. With no match phoneNumber stays empty, so the filter URI ends in
		// "filter/".
		List<ContactInfo> list = ContactLoader.findByPhoneNumber(MyApplication.app, phonenumber);
		String phoneNumber = "";
		if (list.size() > 0) {
			phoneNumber = list.get(0).getPhoneNumber();
			if (list.get(0).getName() != null && !list.get(0).getName().trim().equals("")
					&& !list.get(0).getName().equals(getContext().getString(android.R.string.unknownName))) {
				nickname = list.get(0).getName();
			}

		}

		Uri uri = Uri
				.parse("content://com.android.contacts/data/phones/filter/"
						+ phoneNumber);
		Logger.debug(TAG, phoneNumber);
		Cursor cursorCantacts = getContext().getContentResolver().query(uri,
				null, null, null, null);
		// If the query returns null, the photo view keeps whatever image it already had.
		if (cursorCantacts != null) {
			Logger.debug(TAG, "cursorCantacts size:" + cursorCantacts.getCount());
			Bitmap bitmap = null;
			if (cursorCantacts.getCount() > 0) {
				cursorCantacts.moveToFirst();
				// The first row's contact_id builds the contact URI whose photo stream is decoded.
				Long contactID = cursorCantacts.getLong(cursorCantacts
						.getColumnIndex("contact_id"));
				Uri uri1 = ContentUris.withAppendedId(
						ContactsContract.Contacts.CONTENT_URI, contactID);
				InputStream input = ContactsContract.Contacts
						.openContactPhotoInputStream(getContext()
								.getContentResolver(), uri1);
				bitmap = BitmapFactory.decodeStream(input);
				if (input != null) {
					try {
						input.close();
					} catch (java.io.IOException e) {
						Logger.debug(TAG, "photo stream close failed");
					}
				}
				// A null bitmap, meaning no photo was decoded, falls back to the placeholder
				// drawable.
				if (bitmap == null) {
					headPhotoView
							.setImageResource(R.drawable.personal_placeholder2);

				} else {
					headPhotoView.setImageBitmap(bitmap);
				}

			} else {
				headPhotoView
						.setImageResource(R.drawable.personal_placeholder2);
			}
			cursorCantacts.close();

		}

		// This runs after the contact lookup, so the user's own number always shows the "me"
		// string. Example: no contact match and an empty nickname for another number gives the
		// unknown-name text.
		if (phonenumber.equals(AccountInfo.getMyPhoneNumber())) {
			nickname = getContext().getString(R.string.me);
		}
		if (nickname == null || nickname.equals("")) {
			nickname = getContext().getString(android.R.string.unknownName);
		}
		
		nickNameText.setText(nickname);
		// Only state 3 turns the label deep green; every other state is grey, and the text itself
		// comes from ParticipantStates.
		if (state == 3) {// "已进入"
			stateText.setTextColor(getContext().getResources().getColor(
					R.color.deep_green));

		} else {
			stateText.setTextColor(getContext().getResources().getColor(
					R.color.grey));
		}

		stateText.setText(ParticipantStates.getStateText(state));
		
		this.headPhotoView.setVisibility(VISIBLE);
		this.stateText.setVisibility(VISIBLE);
		this.nickNameText.setVisibility(VISIBLE);
		
		setVisibility(VISIBLE);
		invalidate();
	}

}
