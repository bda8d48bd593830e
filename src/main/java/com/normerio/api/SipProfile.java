package com.normerio.api;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.normerio.db.DBProvider;

/** A SIP account of the legacy SIP service, stored through DBProvider ("accounts"). */
public class SipProfile {
    public static final Uri CONTENT_URI = DBProvider.CONTENT_URI;
    public static final Uri ACCOUNT_URI = DBProvider.CONTENT_URI;
    public static final Uri ID_URI_BASE = Uri.parse(DBProvider.CONTENT_URI + "/");

    public long id = -1L;
    public boolean active = true;
    public String displayName = "";
    public String accId;
    public String sipUri;
    public String realm;
    public String authUser;
    public String password;
    public String authScheme;
    public int authType;
    public int transport;
    public String[] proxies;
    public String contactHeader;
    public String authMethod;
    public String uuid;
    public boolean generateUuid = true;

    /* The stored SIP account columns (greendao SipSession), as SipSessionManager.toProfile copies them. */
    public String display_name;
    public String wizard;
    public String default_uri_scheme;
    public int priority;
    public String acc_id;
    public String reg_uri;
    public int publish_enabled;
    public int reg_timeout;
    public int ka_interval;
    public String pidf_tuple_id;
    public String force_contact;
    public boolean allow_contact_rewrite;
    public int contact_rewrite_method;
    public boolean allow_via_rewrite;
    public boolean allow_sdp_nat_rewrite;
    public String username;
    public String scheme;
    public int datatype;
    public String data;
    public boolean initial_auth;
    public String auth_algo;
    public int use_srtp;
    public int use_zrtp;
    public int reg_use_proxy;
    public int sip_stack;
    public String vm_nbr;
    public int reg_delay_before_refresh;
    public int try_clean_registers;
    public boolean use_rfc5626;
    public String rfc5626_instance_id;
    public String rfc5626_reg_id;
    public int vid_in_auto_show;
    public int vid_out_auto_transmit;
    public int rtp_port;
    public String rtp_public_addr;
    public String rtp_bound_addr;
    public int rtp_enable_qos;
    public int rtp_qos_dscp;
    public String android_group;
    public boolean mwi_enabled;
    public int sip_stun_use;
    public int media_stun_use;
    public int ice_cfg_use;
    public int ice_cfg_enable;
    public int turn_cfg_use;
    public int turn_cfg_enable;
    public String turn_cfg_server;
    public String turn_cfg_user;
    public String turn_cfg_password;
    public int ipv6_media_use;
    public String wizard_data;

    public SipProfile() {
    }

    /** Reads a profile from a cursor over the accounts table (any subset of its columns). */
    public SipProfile(Cursor c) {
        int i;
        if ((i = c.getColumnIndex("id")) >= 0) id = c.getLong(i);
        if ((i = c.getColumnIndex("active")) >= 0) active = c.getInt(i) != 0;
        if ((i = c.getColumnIndex("display_name")) >= 0) displayName = c.getString(i);
        if ((i = c.getColumnIndex("acc_id")) >= 0) accId = c.getString(i);
        if ((i = c.getColumnIndex("reg_uri")) >= 0) sipUri = c.getString(i);
        if ((i = c.getColumnIndex("realm")) >= 0) realm = c.getString(i);
        if ((i = c.getColumnIndex("username")) >= 0) authUser = c.getString(i);
        if ((i = c.getColumnIndex("data")) >= 0) password = c.getString(i);
        if ((i = c.getColumnIndex("scheme")) >= 0) authScheme = c.getString(i);
        if ((i = c.getColumnIndex("datatype")) >= 0) authType = c.getInt(i);
        if ((i = c.getColumnIndex("transport")) >= 0) transport = c.getInt(i);
        if ((i = c.getColumnIndex("proxy")) >= 0 && c.getString(i) != null) proxies = c.getString(i).split("\\|");
        if ((i = c.getColumnIndex("contact")) >= 0) contactHeader = c.getString(i);
        if ((i = c.getColumnIndex("auth_method")) >= 0) authMethod = c.getString(i);
        if ((i = c.getColumnIndex("uuid")) >= 0) uuid = c.getString(i);
    }

    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        if (id >= 0) {
            v.put("id", id);
        }
        v.put("active", active ? 1 : 0);
        v.put("display_name", displayName);
        v.put("acc_id", accId != null ? accId : contactHeader);
        v.put("reg_uri", sipUri);
        v.put("realm", realm);
        v.put("username", authUser);
        v.put("data", password);
        v.put("scheme", authScheme);
        v.put("datatype", authType);
        v.put("transport", transport);
        v.put("proxy", proxies == null ? null : String.join("|", proxies));
        v.put("contact", contactHeader);
        v.put("auth_method", authMethod);
        v.put("uuid", uuid);
        return v;
    }

    /** The stored profile with this id (these columns), or null. */
    public static SipProfile loadProfile(Context context, long id, String[] projection) {
        Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(ID_URI_BASE, id), projection, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? new SipProfile(c) : null;
        } finally {
            c.close();
        }
    }

    /** The stored profile with this id, or a new one (id -1) to be inserted. */
    public static SipProfile getProfile(Context context, long id, Uri uri) {
        SipProfile p = loadProfile(context, id, null);
        return p != null ? p : new SipProfile();
    }

    /** The user part of the account, e.g. "1001" for "<sip:1001@host>". */
    public String getSipUserName() {
        String s = contactHeader != null ? contactHeader : "";
        int a = s.indexOf("sip:"), b = s.indexOf('@');
        return a >= 0 && b > a ? s.substring(a + 4, b) : authUser;
    }
}
