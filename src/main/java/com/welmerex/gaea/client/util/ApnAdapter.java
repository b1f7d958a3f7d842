package com.welmerex.gaea.client.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;

/**
 * The private access point (VPDN) of the apnsetting: added and made preferred at start, and the
 * user's preferred access point put back at exit. Where the system keeps access points from apps
 * (only system apps may write them), nothing is changed.
 */
public class ApnAdapter {
    private static final Uri APN_URI = Uri.parse("content://telephony/carriers");
    private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    /** The access point preferred before the client changed it; "" when unknown. */
    public static String preferId = "";
    /** The row of the access point the client added; "" when none. */
    public static String vpdnId = "";

    /** The access point of the mobile network in use, or "" on wifi or offline. */
    public static String getApnName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE || info.getExtraInfo() == null) {
            return "";
        }
        return info.getExtraInfo().toLowerCase();
    }

    public static String getPreferVpnId(Context context) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(PREFERRED_APN_URI, new String[] {"_id"}, null, null, null);
            return c != null && c.moveToFirst() ? c.getString(0) : "";
        } catch (RuntimeException e) {
            return "";
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** Adds the access point of the apnsetting and makes it preferred. */
    public static void insertVPDN(Context context) {
        OaSetInfo oa = Global.getOaSetInfo();
        if (oa == null || oa.apnApn_ == null || oa.apnApn_.length() == 0) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("name", oa.apnName_ == null || oa.apnName_.length() == 0 ? oa.apnApn_ : oa.apnName_);
            values.put("apn", oa.apnApn_);
            values.put("user", oa.apnUser_ == null ? "" : oa.apnUser_);
            values.put("password", oa.apnPassword_ == null ? "" : oa.apnPassword_);
            values.put("type", oa.apnType_ == null || oa.apnType_.length() == 0 ? "default" : oa.apnType_);
            Uri row = context.getContentResolver().insert(APN_URI, values);
            if (row == null) {
                return;
            }
            vpdnId = row.getLastPathSegment();
            setPreferred(context, vpdnId);
        } catch (RuntimeException e) {
            vpdnId = "";
        }
    }

    /** Puts the user's access point back and removes the one the client added. */
    public static void restoreAllApn(Context context) {
        if (vpdnId.length() == 0) {
            return;
        }
        try {
            if (preferId.length() > 0) {
                setPreferred(context, preferId);
            }
            context.getContentResolver().delete(APN_URI, "_id = ?", new String[] {vpdnId});
        } catch (RuntimeException e) {
            Log.e("ApnAdapter", "restoreAllApn(): " + e.getMessage());
        }
        vpdnId = "";
    }

    private static void setPreferred(Context context, String id) {
        ContentValues values = new ContentValues();
        values.put("apn_id", id);
        context.getContentResolver().update(PREFERRED_APN_URI, values, null, null);
    }
}
