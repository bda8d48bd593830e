package com.normerio.wetext.net.xmpp;

import android.app.NotificationManager;
import android.content.Context;

/** The notifications of new chat messages. */
public final class XmppNotifier {

    private XmppNotifier() {
    }

    /** Removes the notification with this id. */
    public static void clear(Context context, int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(id);
        }
    }
}
