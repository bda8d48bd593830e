package com.normerio.utils;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.widget.ImageView;

import com.normerio.models.ContactInfo;

import java.io.IOException;
import java.io.InputStream;

/** Puts a contact's photo in an image view, or the default picture when it has none. */
public final class ContactPhotoLoader {

    private ContactPhotoLoader() {
    }

    public static void loadPhoto(Context context, ImageView view, ContactInfo contact, int defaultRes) {
        Bitmap photo = null;
        if (contact != null && contact.found && contact.contactId >= 0) {
            try (InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.contactId), true)) {
                if (in != null) {
                    photo = BitmapFactory.decodeStream(in);
                }
            } catch (IOException | RuntimeException e) {
                photo = null;
            }
        }
        if (photo != null) {
            view.setImageBitmap(photo);
        } else {
            view.setImageResource(defaultRes);
        }
    }
}
