package com.welmerex.gaea.client.util.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import java.util.LinkedHashMap;

/** Reads the address book through ContactsContract. */
public class ContactAccess1 {

    /** Every contact with its data rows; an empty list without the contacts permission. */
    public ContactList newContactList(Context context) {
        ContactList list = new ContactList();
        LinkedHashMap<String, ContactCustom> byId = new LinkedHashMap<String, ContactCustom>();
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        try {
            c = cr.query(ContactsContract.Data.CONTENT_URI, null, null, null,
                    ContactsContract.Data.DISPLAY_NAME + " ASC");
            while (c != null && c.moveToNext()) {
                String id = c.getString(c.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                ContactCustom cc = byId.get(id);
                if (cc == null) {
                    cc = new ContactCustom();
                    cc.id = id;
                    cc.displayName = c.getString(c.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                    byId.put(id, cc);
                }
                readRow(cr, c, cc);
            }
        } catch (SecurityException e) {
            return list;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        list.getContacts().addAll(byId.values());
        return list;
    }

    private static String col(Cursor c, String name) {
        int index = c.getColumnIndex(name);
        return index < 0 ? null : c.getString(index);
    }

    private void readRow(ContentResolver cr, Cursor c, ContactCustom cc) {
        String mime = col(c, ContactsContract.Data.MIMETYPE);
        if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mime)) {
            cc.phone.add(new ContactPhone(col(c, CommonDataKinds.Phone.NUMBER), col(c, CommonDataKinds.Phone.TYPE)));
        } else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mime)) {
            cc.email.add(new ContactEmail(col(c, CommonDataKinds.Email.ADDRESS), col(c, CommonDataKinds.Email.TYPE)));
        } else if (CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mime)) {
            cc.structPost.add(new ContactStructurePostal(col(c, CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS),
                    col(c, CommonDataKinds.StructuredPostal.TYPE)));
        } else if (CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mime)) {
            cc.company = col(c, CommonDataKinds.Organization.COMPANY);
        } else if (CommonDataKinds.Event.CONTENT_ITEM_TYPE.equals(mime)
                && String.valueOf(CommonDataKinds.Event.TYPE_BIRTHDAY).equals(col(c, CommonDataKinds.Event.TYPE))) {
            cc.birthday = col(c, CommonDataKinds.Event.START_DATE);
        } else if (CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE.equals(mime)) {
            cc.groupId = col(c, CommonDataKinds.GroupMembership.GROUP_ROW_ID);
            Cursor g = cr.query(ContactsContract.Groups.CONTENT_URI,
                    new String[] {ContactsContract.Groups.TITLE, ContactsContract.Groups.GROUP_IS_READ_ONLY},
                    ContactsContract.Groups._ID + " = ?", new String[] {cc.groupId}, null);
            if (g != null) {
                if (g.moveToFirst()) {
                    cc.groupName = g.getString(0);
                    cc.isSystemGroup = g.getString(1);
                }
                g.close();
            }
        }
    }
}
