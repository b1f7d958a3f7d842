/*
 * Reads, writes and deletes device contacts and contact groups through Android's ContentResolver.
 * Each contact is mapped onto the flat PhoneVcards record, which has one slot per phone type,
 * email type, address, company, birthday and group, and each group is mapped onto PhoneVcardGroup.
 * Readers draw on three sources: ContactAccess1's contact list (getTopVcards), the legacy Contacts
 * provider (getVcards below API level 5, and getVcard), and ContactsContract, which is searched by
 * name, number, contact id or group and fills a card in stages. Writers do one of three things:
 * insert an empty raw contact followed by one Data row per non-blank field, update Data rows on
 * the first raw contact of a contact, or pass the card to the system contact editor in an Intent.
 * queryForContactId and queryForRawContactId convert between the two id kinds and return -1 when
 * nothing matches. Most methods get their resolver from GaeaMain.getTopActivity(), so they depend
 * on that call returning an activity.
 */
package com.welmerex.gaea.client.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;
import android.provider.ContactsContract;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.contact.ContactAccess1;
import com.welmerex.gaea.client.util.contact.ContactCustom;
import com.welmerex.gaea.client.util.contact.ContactList;

import java.util.ArrayList;

/**
 * Holds no mutable state. Its only static fields are the constant projection arrays, so every
 * method works only through its arguments and the content providers it queries.
 */
public class VcardUtil {

    /**
     * Mutable record filled by the readers and consumed by the writers. Its String fields start
     * null and its ints start 0. A reader sets only the slots it finds, so null means "not found".
     * Each slot holds one value, so when a contact has several entries of one type, the reader
     * keeps the last one it visits.
     */
    public static class PhoneVcards {
        /**
         * Contact id as text. The ContactsContract readers take it from CONTACT_ID or
         * Contacts._ID. getVcards on the legacy path and getVcard leave it null.
         */
        public String id;
        public String name_; // 姓名

        /**
         * Code of the last phone entry matched by the switch in getTopVcards or getVcardsBasic, in
         * the range 0 to 7. The other readers leave it at 0.
         */
        public int type_;
        public String phone_; // 家庭电话
        public String mobile_; // 手机
        public String work_; // 办公号码
        public String custom_; // 自定义
        public String faxhome_; // 家庭传真
        public String faxwork_; // 办公传真
        public String pager_; // 呼机
        public String otherPhone_; // 电话，其它

        /**
         * getTopVcards stores 1, 2 or 3 here for home, work or other, and 4 for a custom address.
         * The value therefore does not follow the source type code in every case. The other
         * readers leave it at 0.
         */
        public int emailType_; // email type
        public String customEmail_; // 邮件地址，自定义
        public String homeEmail_; // 家庭邮件地址
        public String workEmail_; // 办公邮件
        public String otherEmail_; // 其它邮件

        public String workCompany_; // 所在公司
        public String homeAddress_; // 住宅地址
        /**
         * Group row id from the last membership row a reader visits. A contact in several groups
         * keeps only one of them.
         */
        public String groupId; // 分组id
        public String groupName; // 分组名称
        /**
         * Held as text rather than boolean. The ContactsContract readers in this class store
         * "true" when the group title starts with "System Group" and "false" otherwise.
         */
        public String isSystemGroup; // 是否系统分组
        public String birthday_; // 生日
        public String company_; // 公司
    }

    /**
     * One group as listed by getVcardGroups, the only method here that fills it.
     */
    public static class PhoneVcardGroup {
        public String id_; // 分组id
        public String name_; // 分组名称
        /**
         * The "0" default is replaced in getVcardGroups by the text of the DELETED column. Groups
         * whose text is "1" are not added to that method's result.
         */
        public String delete = "0"; // 分组是否删除
        /**
         * Set by getVcardGroups: true when the group's SYSTEM_ID column holds any non-empty text.
         */
        public boolean isSystem; // 是否系统分组
    }

    /**
     * Legacy Phones projection with the person id in position 0, the phone type in 1 and the
     * number in 2.
     */
    private static final String[] PHONE_INFO_BYID = {
            Contacts.People._ID,
            Contacts.Phones.TYPE,
            Contacts.Phones.NUMBER
    };
    /**
     * Column order matters here. getVcards and getVcard read name, type and number by the fixed
     * indexes 0, 1 and 2, so reordering this array changes which value lands in which card field.
     */
    private static final String[] PHONE_INFO = {
            Contacts.People.NAME,
            Contacts.Phones.TYPE,
            Contacts.Phones.NUMBER
    };

    /**
     * Read by position in getVcards and getVcard: 0 is the person name, 1 the contact-method type
     * code, 2 the stored text such as the address.
     */
    private static final String[] EMAIL_INFO = {
            Contacts.People.NAME,
            android.provider.Contacts.ContactMethodsColumns.TYPE,
            android.provider.Contacts.ContactMethodsColumns.DATA
    };

    /**
     * Same first three columns as EMAIL_INFO, with KIND added at index 3. getVcards reads KIND to
     * keep only postal rows in its address pass.
     */
    private static final String[] ADRESS_INFO = {
            Contacts.People.NAME,
            android.provider.Contacts.ContactMethodsColumns.TYPE,
            android.provider.Contacts.ContactMethodsColumns.DATA,
            android.provider.Contacts.ContactMethodsColumns.KIND
    };

    // 获取全部
    public static ArrayList<PhoneVcards> getTopVcards(Context context) {
        // Builds one card per ContactCustom from
        // ContactAccess1.newContactList(context).getContacts(), in that list's order. Phone, email
        // and postal type strings go through Integer.parseInt, so each must be decimal integer
        // text. Otherwise a NumberFormatException ends the whole call and no list is returned.
        ArrayList<PhoneVcards> cards = new ArrayList<PhoneVcards>();
        ContactAccess1 contactAccess = new ContactAccess1();
        ContactList al = contactAccess.newContactList(context);

        ArrayList<ContactCustom> temp = new ArrayList<ContactCustom>();
        temp = al.getContacts();

        // A null from getContacts() skips the loop, so the method returns the empty cards list.
        if (temp != null) {
            for (int i = 0; i < temp.size(); i++) {
                VcardUtil.PhoneVcards card = new VcardUtil.PhoneVcards();

                ContactCustom cc = temp.get(i);

                // id and name_ are copied as returned by the entry, with no check for null or
                // blank.
                card.id = cc.getId();

                card.name_ = cc.getDisplayName();

                // Each phone entry overwrites the slot for its type code and sets type_ to that
                // code. With two mobile numbers the second replaces the first, and type_ ends as
                // the code of the last entry in the range 0 to 7. Entries with other codes change
                // nothing.
                if (cc.getPhone() != null && cc.getPhone().size() > 0) {
                    for (int j = 0; j < cc.getPhone().size(); j++) {
                        String tyType = cc.getPhone().get(j).getType();

                        // The codes map to slots as 0 custom_, 1 phone_, 2 mobile_, 3 work_, 4
                        // faxwork_, 5 faxhome_, 6 pager_, 7 otherPhone_. getVcardsBasic repeats
                        // the same mapping.
                        switch (Integer.parseInt(tyType)) {
                            case 0:
                                card.custom_ = cc.getPhone().get(j).getNumber();
                                card.type_ = 0;
                                break;
                            case 1:
                                card.phone_ = cc.getPhone().get(j).getNumber();
                                card.type_ = 1;
                                break;
                            case 2:
                                card.mobile_ = cc.getPhone().get(j).getNumber();
                                card.type_ = 2;
                                break;
                            case 3:
                                card.work_ = cc.getPhone().get(j).getNumber();
                                card.type_ = 3;
                                break;
                            case 4:
                                card.faxwork_ = cc.getPhone().get(j).getNumber();
                                card.type_ = 4;
                                break;
                            case 5:
                                card.faxhome_ = cc.getPhone().get(j).getNumber();
                                card.type_ = 5;
                                break;
                            case 6:
                                card.pager_ = cc.getPhone().get(j).getNumber();
                                card.type_ = 6;
                                break;
                            case 7:
                                card.otherPhone_ = cc.getPhone().get(j).getNumber();
                                card.type_ = 7;
                                break;
                        }

                    }
                }

                // email
                if (cc.getEmail() != null && cc.getEmail().size() > 0) {
                    // Emails are processed in list order, so for each type the later entry
                    // replaces the earlier one.
                    for (int k = 0; k < cc.getEmail().size(); k++) {
                        String emailType = cc.getEmail().get(k).getType();

                        // Code 0 fills customEmail_ but records emailType_ as 4, while codes 1 to
                        // 3 record their own code. Example: entries with codes 1 and then 0 set
                        // homeEmail_ and customEmail_ and leave emailType_ at 4. Other codes are
                        // skipped.
                        switch (Integer.parseInt(emailType)) {
                            case 0:
                                card.customEmail_ = cc.getEmail().get(k).getAddress();
                                card.emailType_ = 4;
                                break;
                            case 1:
                                card.homeEmail_ = cc.getEmail().get(k).getAddress();
                                card.emailType_ = 1;
                                break;
                            case 2:
                                card.workEmail_ = cc.getEmail().get(k).getAddress();
                                card.emailType_ = 2;
                                break;
                            case 3:
                                card.otherEmail_ = cc.getEmail().get(k).getAddress();
                                card.emailType_ = 3;
                                break;
                        }
                    }
                }

                // 公司及地址
                if (cc.getCompany() != null) {
                    // workCompany_ and company_ both receive getCompany(), so for cards from this
                    // method the two fields hold the same text.
                    card.workCompany_ = cc.getCompany();
                }
                if (cc.getStructPost() != null) {

                    // Only postal entries with type code 1 are kept, and each overwrites
                    // homeAddress_, so the last such entry wins. Entries of any other type are
                    // dropped.
                    for (int k = 0; k < cc.getStructPost().size(); k++) {
                        String type = cc.getStructPost().get(k).getType();
                        switch (Integer.parseInt(type)) {
                            case 1:
                                card.homeAddress_ = cc.getStructPost().get(k).getAddress();
                                break;
                        }
                    }
                }

                // group
                if (cc.getGroupId() != null) {
                    // Group name and system flag are copied only when a group id is present, so a
                    // contact without one keeps all three group fields null.
                    card.groupId = cc.getGroupId();

                    card.groupName = cc.getGroupName();
                    card.isSystemGroup = cc.getisSystemGroup();
                }

                // birthday
                if (cc.getBirthday() != null) {
                    card.birthday_ = cc.getBirthday();
                }
                // compnay
                if (cc.getCompany() != null) {
                    card.company_ = cc.getCompany();
                }
                // Every list entry yields a card, even one with no phone, email or address. The
                // result therefore has the same size as the source list.
                cards.add(card);
            }
        }

        return cards;
    }

    // 获取全部数据
    public static ArrayList<PhoneVcards> getVcards(Context context) {
        // 判断sdk
        int sdk = new Integer(Build.VERSION.SDK).intValue();
        // Build.VERSION.SDK is the API level as a string. From level 5 on, the work goes to
        // getTopVcards and none of the legacy queries below run.
        if (sdk >= 5) {
            return getTopVcards(context);
        }
        ArrayList<PhoneVcards> cards = new ArrayList<PhoneVcards>();

        // The legacy path ignores the context argument and uses the resolver of the current top
        // activity.
        Activity activity = GaeaMain.getTopActivity();
        ContentResolver cr = activity.getContentResolver();

        // Fetches all legacy phone rows, sorted by person name so that rows of the same name sit
        // next to each other. The merge loop below depends on that order.
        Cursor phoneCur = cr.query(Contacts.Phones.CONTENT_URI,
                PHONE_INFO,
                null,
                null,
                Contacts.PeopleColumns.NAME + " ASC");
        // cards grows inside this loop, so the number of iterations comes from the cursor count
        // and not from the list size.
        int count = phoneCur.getCount();

        String name = null;
        for (int i = 0; i < count; i++) {

            // A temporary card for this row. Only home (1) and mobile (2) numbers are copied, so
            // other phone types are dropped on this path.
            PhoneVcards card = new PhoneVcards();
            phoneCur.moveToPosition(i);

            name = phoneCur.getString(0);
            card.name_ = name;

            int type = Utils.parseToInt(phoneCur.getString(1), 0);
            switch (type) {

                case Contacts.Phones.TYPE_HOME:
                    card.phone_ = phoneCur.getString(2);
                    break;
                case Contacts.Phones.TYPE_MOBILE:
                    card.mobile_ = phoneCur.getString(2);
                    break;
            }
            // The first row seeds the list. The loop below then matches that same card and leaves
            // isAdd false, so the card is not added a second time.
            if (i == 0) {
                cards.add(card);
            }
            boolean isAdd = false;

            // Every card with the same name receives this row's number, but isAdd ends as the
            // result of comparing with the last card in the list. Example rows: (Ann, home, 111),
            // (Ann, mobile, 222), (Bob, mobile, 333). Row 0 adds Ann. Row 1 matches Ann, copies
            // 222 into her mobile_ and is not added. Row 2 differs from Ann, the last card, so Bob
            // is appended.
            for (int j = 0; j < cards.size(); j++) {
                PhoneVcards currentCard = cards.get(j);
                String userName = cards.get(j).name_;

                if (name.equals(userName)) {
                    isAdd = false;
                    switch (type) {
                        case Contacts.Phones.TYPE_HOME:
                            currentCard.phone_ = card.phone_;
                            break;
                        case Contacts.Phones.TYPE_MOBILE:
                            currentCard.mobile_ = card.mobile_;
                            break;
                    }
                } else {
                    isAdd = true;
                }

            }

            if (isAdd) {
                cards.add(card);
            }

        }

        if (phoneCur != null) {
            // The phone cursor is closed before the contact-method query opens, so only one legacy
            // cursor is open at a time here.
            phoneCur.close();
            phoneCur = null;
        }

        Cursor emailCur = cr.query(Contacts.ContactMethods.CONTENT_URI,
                EMAIL_INFO, null, null, Contacts.PeopleColumns.NAME + " ASC");

        int emailCount = emailCur.getCount();

        // The phone pass is the only step that adds cards, so the count is taken once. Emails and
        // addresses only fill cards that already exist, which means a person without a phone row
        // gets no card.
        int cardCount = cards.size();

        int emailType = Contacts.ContactMethodsColumns.TYPE_HOME;

        // 获取email
        for (int i = 0; i < emailCount; i++) {
            emailCur.moveToPosition(i);
            name = emailCur.getString(0);
            emailType = Utils.parseToInt(emailCur.getString(1), 0);

            // Each email row is applied to every card with a matching name. Rows with a null name
            // are skipped. Types home (1), work (2) and other (3) fill their slots, and custom is
            // not kept on this path.
            for (int j = 0; j < cardCount; j++) {
                PhoneVcards card = cards.get(j);
                String userName = cards.get(j).name_;
                if (name != null) {
                    if (name.equals(userName)) {

                        switch (emailType) {
                            case Contacts.ContactMethodsColumns.TYPE_HOME:
                                card.homeEmail_ = emailCur.getString(2);
                                break;
                            case Contacts.ContactMethodsColumns.TYPE_WORK:
                                card.workEmail_ = emailCur.getString(2);
                                break;
                            case Contacts.ContactMethodsColumns.TYPE_OTHER:
                                card.otherEmail_ = emailCur.getString(2);
                                break;
                        }
                    }
                }
            }

        }

        if (emailCur != null) {
            emailCur.close();
            emailCur = null;
        }

        // Reads the ContactMethods table a second time, now with KIND in position 3, so postal
        // rows can be told apart from email rows.
        Cursor addressCur = cr.query(Contacts.ContactMethods.CONTENT_URI,
                ADRESS_INFO, null, null, Contacts.PeopleColumns.NAME + " ASC");
        int countAdress = addressCur.getCount();
        String addressType = "";
        String addressData = "";
        for (int i = 0; i < countAdress; i++) {
            addressCur.moveToPosition(i);
            name = addressCur.getString(0);
            addressType = addressCur.getString(1);
            addressData = addressCur.getString(2);
            int kind = Utils.parseToInt(addressCur.getString(3), 0);
            // 排除邮件地址
            if (kind == Contacts.KIND_POSTAL) {
                for (int j = 0; j < cardCount; j++) {
                    PhoneVcards card = cards.get(j);
                    String userName = cards.get(j).name_;
                    if (name != null) {
                        if (name.equals(userName)) {

                            // Only postal rows of type home (1) fill homeAddress_, and a later
                            // matching row overwrites an earlier one.
                            int type = Utils.parseToInt(addressType, 0);
                            switch (type) {
                                case Contacts.ContactMethodsColumns.TYPE_HOME:
                                    card.homeAddress_ = addressData;
                                    break;

                            }

                        }

                    }
                }
            }
        }
        if (addressCur != null) {
            addressCur.close();
            addressCur = null;
        }

        return cards;
    }

    // 获取全部数据,基本contact
    public static ArrayList<PhoneVcards> getVcardsBasic(Context context) {
        // Reads every aggregated contact, sorted by display name with localized collation, and
        // fills only id, name and phone slots. Email, address, company and group fields stay null.
        // Phone rows cost one extra query per contact whose HAS_PHONE_NUMBER is above 0.
        ArrayList<PhoneVcards> cards = new ArrayList<PhoneVcards>();
        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null,
                null,
                ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

        // An empty contacts table skips the loop, so the method returns an empty list.
        if (cur.moveToFirst()) {
            // Column indexes are the same for every row of this cursor, so they are looked up once
            // before the loop.
            int idColumn = cur.getColumnIndex(ContactsContract.Contacts._ID);
            int displayNameColumn = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

            do {
                PhoneVcards card = new PhoneVcards();
                // Get the field values
                String contactId = cur.getString(idColumn);
                card.id = contactId;
                String disPlayName = cur.getString(displayNameColumn);
                card.name_ = disPlayName;
                int hasPhone = cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                // 根据contact_id 取phone
                if (hasPhone > 0) {

                    // contactId comes from the _ID column, so the value concatenated into the
                    // selection is the numeric id text.
                    Cursor phones = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null,
                            null);

                    if (phones.moveToFirst()) {
                        do {
                            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            String type = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                            // The second argument passed to Utils.parseToInt is 2 here, while the
                            // rest of this class passes 0 or -1. Codes 0 to 7 follow the
                            // ContactsContract phone types and fill the same slots as in
                            // getTopVcards, so the last number of each type is kept.
                            switch (Utils.parseToInt(type, 2)) {
                                case 0:
                                    card.custom_ = phoneNumber;
                                    card.type_ = 0;
                                    break;
                                case 1:
                                    card.phone_ = phoneNumber;
                                    card.type_ = 1;
                                    break;
                                case 2:
                                    card.mobile_ = phoneNumber;
                                    card.type_ = 2;
                                    break;
                                case 3:
                                    card.work_ = phoneNumber;
                                    card.type_ = 3;
                                    break;
                                case 4:
                                    card.faxwork_ = phoneNumber;
                                    card.type_ = 4;
                                    break;
                                case 5:
                                    card.faxhome_ = phoneNumber;
                                    card.type_ = 5;
                                    break;
                                case 6:
                                    card.pager_ = phoneNumber;
                                    card.type_ = 6;
                                    break;
                                case 7:
                                    card.otherPhone_ = phoneNumber;
                                    card.type_ = 7;
                                    break;
                            }

                        } while (phones.moveToNext());
                        phones.close();
                    }
                }
                // A contact without phone rows is still added, with only id and name set.
                cards.add(card);
            } while (cur.moveToNext());

            cur.close();
        }
        return cards;
    }

    /**
     * 根据组id获取联系人.
     * 
     * @param groupId 组id.
     * @param isGetvcardBasic
     *            true:获取基本联系人.false:详细联系人
     * 
     * @return ArrayList<PhoneVcards> 返回的联系人数据.
     **/
    public static ArrayList<PhoneVcards> getVcardsByGroupId(Context context, String groupId,
            boolean isGetvcardBasic) {

        // Finds group members in two steps. Membership rows in Data give raw contact ids, each of
        // which is mapped to its aggregated contact id. The contacts are then read by id. The
        // mimetype and the group id are bound as selection arguments.
        String groupSelection = ContactsContract.Data.MIMETYPE + " = ? AND "
                + ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + " = ?";

        String[] groupSelectionArgs = new String[] {
                ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, groupId
        };

        final Cursor groupCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                null,
                groupSelection, groupSelectionArgs,
                null);

        int count = groupCursor.getCount();

        StringBuilder sb = new StringBuilder();

        // Builds a comma-separated id list. Example: raw contacts 7 and 9 that map to contacts 3
        // and 5 give "3,5". Two raw contacts of the same contact add its id twice, but the IN
        // filter on Contacts still returns that contact only once.
        for (int i = 0; i < count; i++) {
            groupCursor.moveToPosition(i);

            long rawContactId = groupCursor.getLong(groupCursor
                    .getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));

            // One query per membership row. A raw contact with no contact row adds -1 to the list.
            long contactId = queryForContactId(context.getContentResolver(), rawContactId);

            sb.append(contactId);

            // The comma is left out after the last id, so the text forms a valid body for the IN
            // (...) clause built below.
            if (i != count - 1) {
                sb.append(',');
            }
        }

        groupCursor.close();

        // The ids are numbers produced by queryForContactId, so concatenating them into the
        // selection adds only digits, signs and commas.
        String selection = ContactsContract.Contacts._ID + " in ( " + sb.toString() + " )";

        String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + "  COLLATE LOCALIZED ASC ";

        Cursor cursor = context.getContentResolver()
                .query(ContactsContract.Contacts.CONTENT_URI, null,
                        selection, null,
                        sortOrder);
        ArrayList<PhoneVcards> cards = new ArrayList<PhoneVcards>();

        PhoneVcards card;
        while (cursor.moveToNext()) {
            card = new PhoneVcards();
            int nameCol = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

            String name = cursor.getString(nameCol);

            card.name_ = name;
            String _id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            card.id = _id;

            // The card built from this cursor row is replaced by one returned from
            // getVcardBasicByid or getVcardByid, which query again by _id, so the result keeps the
            // display-name order. Both of those methods set name and id only from phone rows, so a
            // member with no phone number comes back with both fields null.
            if (isGetvcardBasic) {
                card = getVcardBasicByid(_id);
            } else {
                card = getVcardByid(_id);
            }

            cards.add(card);
        }

        return cards;
    }

    /**
     * 获得 contactid.
     * 
     * @param cr contentRsolver.
     * @param rawContactId
     *            rawContactId.
     * @return long contactId.
     **/
    public static long queryForContactId(ContentResolver cr, long rawContactId) {
        // Returns the aggregated contact id of one raw contact, or -1 when the query yields no
        // cursor or no row. rawContactId is a long, so concatenating it into the selection adds
        // only digits and a sign.
        long contactId = -1;
        Cursor contactIdCursor = null;
        try {
            contactIdCursor = cr.query(ContactsContract.RawContacts.CONTENT_URI,
                    new String[] {
                            ContactsContract.RawContacts.CONTACT_ID
                    },
                    ContactsContract.RawContacts._ID + "=" + rawContactId, null, null);
            if (contactIdCursor != null && contactIdCursor.moveToFirst()) {
                contactId = contactIdCursor.getLong(0);
            }
        } finally {
            // The finally block closes the cursor even if the query or the read throws.
            if (contactIdCursor != null) {
                contactIdCursor.close();
            }
            contactIdCursor = null;
        }
        return contactId;
    }

    // 获取分组列表
    public static ArrayList<PhoneVcardGroup> getVcardGroups(Context context) {

        // Lists groups from ContactsContract.Groups in the order the provider returns them. Groups
        // with a null or empty title are left out, and so are groups whose DELETED text is "1".
        ArrayList<PhoneVcardGroup> conts = new ArrayList<PhoneVcardGroup>();

        // The projection order fixes the indexes read below: 0 title, 1 row id, 2 system id, 3
        // deleted flag.
        String[] projection = {
                ContactsContract.Groups.TITLE,
                ContactsContract.Groups._ID,
                ContactsContract.Groups.SYSTEM_ID,
                ContactsContract.Groups.DELETED
        };
        String name;
        String id;
        String system;
        String dele;

        final Cursor groupCursor = context.getContentResolver().query(
                ContactsContract.Groups.CONTENT_URI,
                projection, null,
                null,
                null);

        int count = groupCursor.getCount();

        for (int i = 0; i < count; i++) {
            PhoneVcardGroup card = new PhoneVcardGroup();
            groupCursor.moveToPosition(i);
            id = groupCursor.getString(1);
            name = groupCursor.getString(0);
            system = groupCursor.getString(2);
            dele = groupCursor.getString(3);

            card.id_ = id;
            card.name_ = name;
            card.delete = dele;
            // A group counts as system when SYSTEM_ID holds any non-empty text. Its title is not
            // examined here.
            if (system != null && system.length() > 0) {
                card.isSystem = true;
            } else {
                card.isSystem = false;
            }
            // Both conditions must hold for a group to be listed. Example: a titled group with
            // DELETED "0" is kept, while the same group with "1" is skipped.
            if ((null != card.name_ && card.name_.length() > 0) && !card.delete.equals("1")) {
                conts.add(card);
            }

        }
        return conts;

    }

    /**
     * Looks up one person by exact name in the legacy Contacts provider. It scans every phone row
     * and every contact-method row instead of filtering in the query. Matching uses equals, so
     * case and spacing must agree, and name must be non-null because the phone loop calls equals
     * on it. When nothing matches, the result is a card with every field null, not a null
     * reference.
     */
    public static PhoneVcards getVcard(String name) {
        PhoneVcards vcard = new PhoneVcards();

        Activity activity = GaeaMain.getTopActivity();
        ContentResolver cr = activity.getContentResolver();
        Cursor phoneCur = cr.query(Contacts.Phones.CONTENT_URI,
                PHONE_INFO,
                null,
                null,
                Contacts.PeopleColumns.NAME + " ASC");

        // Each phone row of the named person fills the slot for its type. All eight legacy phone
        // types are handled, and a later row of one type replaces an earlier one.
        for (int i = 0; i < phoneCur.getCount(); i++) {

            phoneCur.moveToPosition(i);

            String n = phoneCur.getString(0);

            if (name.equals(n)) {
                vcard.name_ = name;

                int type = Utils.parseToInt(phoneCur.getString(1), 0);

                switch (type) {
                    case Contacts.Phones.TYPE_HOME:
                        vcard.phone_ = phoneCur.getString(2);
                        break;
                    case Contacts.Phones.TYPE_MOBILE:
                        vcard.mobile_ = phoneCur.getString(2);
                        break;
                    case Contacts.Phones.TYPE_WORK:
                        vcard.work_ = phoneCur.getString(2);
                        break;
                    case Contacts.Phones.TYPE_CUSTOM:
                        vcard.custom_ = phoneCur.getString(2);
                        break;
                    case Contacts.Phones.TYPE_FAX_WORK:
                        vcard.faxwork_ = phoneCur.getString(2);
                        break;
                    case Contacts.Phones.TYPE_FAX_HOME:
                        vcard.faxhome_ = phoneCur.getString(2);
                        break;
                    case Contacts.Phones.TYPE_PAGER:
                        vcard.pager_ = phoneCur.getString(2);
                        break;
                    case Contacts.Phones.TYPE_OTHER:
                        vcard.otherPhone_ = phoneCur.getString(2);
                }
            }
        }

        // This query has no kind filter. Each row for the name is placed in an email slot by its
        // type code alone: home, work, custom or other.
        Cursor emailCur = cr.query(Contacts.ContactMethods.CONTENT_URI,
                EMAIL_INFO, null, null, Contacts.PeopleColumns.NAME + " ASC");

        for (int i = 0; i < emailCur.getCount(); i++) {
            emailCur.moveToPosition(i);
            String n = emailCur.getString(0);
            if (name != null) {
                if (name.equals(n)) {
                    int emailType = Utils.parseToInt(emailCur.getString(1), 0);

                    switch (emailType) {
                        case Contacts.ContactMethodsColumns.TYPE_HOME:
                            vcard.homeEmail_ = emailCur.getString(2);
                            break;
                        case Contacts.ContactMethodsColumns.TYPE_WORK:
                            vcard.workEmail_ = emailCur.getString(2);
                            break;
                        case Contacts.ContactMethodsColumns.TYPE_CUSTOM:
                            vcard.customEmail_ = emailCur.getString(2);
                            break;
                        case Contacts.ContactMethodsColumns.TYPE_OTHER:
                            vcard.otherEmail_ = emailCur.getString(2);
                    }
                }

            }
        }

        return vcard;
    }

    /**
     * Builds one card for a display name from ContactsContract, in stages. Phone rows are found by
     * name, then email rows by the contact id taken from those phones, then postal address,
     * organization and group membership by name again. The returned list holds one card even when
     * nothing matched. If several contacts share the name, their phone rows merge into that card
     * and id ends as the contact id of the last phone row.
     */
    public static ArrayList<PhoneVcards> getVcardByName(String name) {
        ArrayList<PhoneVcards> cards = new ArrayList<PhoneVcards>();
        Activity activity = GaeaMain.getTopActivity();
        ContentResolver cr = activity.getContentResolver();

        Cursor c = null;
        // 根据name从 phone中查找资料
        try {
            // The name is bound as a selection argument and compared with equality, so it must
            // match the stored display name exactly.
            c = cr.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=?"
                    , new String[] {
                        name
                    }
                    , null);

        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        PhoneVcards vcard = new PhoneVcards();

        // Every phone row sets name_ to the requested name and id to its contact id, so both stay
        // null when the name has no phone rows.
        while (c.moveToNext()) {
            vcard.name_ = name;
            vcard.id = c.getString(
                    c.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            String phoneNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            String type = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
            // The legacy Contacts phone constants carry the same numbers as the ContactsContract
            // phone types (custom 0, home 1, mobile 2, work 3, work fax 4, home fax 5, pager 6,
            // other 7), so they select the matching slot for these rows.
            int index = Utils.parseToInt(type, -1);
            switch (index) {
                case Contacts.Phones.TYPE_HOME:
                    vcard.phone_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_MOBILE:
                    vcard.mobile_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_WORK:
                    vcard.work_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_CUSTOM:
                    vcard.custom_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_FAX_WORK:
                    vcard.faxwork_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_FAX_HOME:
                    vcard.faxhome_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_PAGER:
                    vcard.pager_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_OTHER:
                    vcard.otherPhone_ = phoneNumber;
            }
        }

        c.close();

        // 根据contact_id查找email资料
        try {
            // The email query uses the contact id found above. When no phone row set an id, "" is
            // bound in its place so the argument array holds no null.
            c = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?",
                    new String[] {
                        vcard.id == null ? "" : vcard.id
                    },
                    null);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        while (c.moveToNext()) {
            String emailType = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
            String email = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
            int index = Utils.parseToInt(emailType, 0);
            // ContactsContract email types custom 0, home 1, work 2 and other 3 share their
            // numbers with the legacy ContactMethods constants in these cases. A mobile email (4)
            // has no case and is dropped.
            switch (index) {
                case Contacts.ContactMethodsColumns.TYPE_HOME:
                    vcard.homeEmail_ = email;
                    break;
                case Contacts.ContactMethodsColumns.TYPE_WORK:
                    vcard.workEmail_ = email;
                    break;
                case Contacts.ContactMethodsColumns.TYPE_CUSTOM:
                    vcard.customEmail_ = email;
                    break;
                case Contacts.ContactMethodsColumns.TYPE_OTHER:
                    vcard.otherEmail_ = email;
            }

        }
        c.close();

        // 从postal_address里面查找address
        try {
            // Postal rows are matched by display name here, not by the contact id used for the
            // email lookup.
            c = cr.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.StructuredPostal.DISPLAY_NAME + "=?",
                    new String[] {
                        name
                    }, null);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        while (c.moveToNext()) {
            String addressType = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
            String address = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
            // Blank formatted addresses are skipped. Types 0 to 3 all write homeAddress_, so the
            // last non-blank address of those types wins.
            if (null != address && address.length() > 0) {

                int type = Utils.parseToInt(addressType, 0);
                switch (type) {
                    case Contacts.ContactMethodsColumns.TYPE_HOME:
                        vcard.homeAddress_ = address;
                        break;
                    case Contacts.ContactMethodsColumns.TYPE_WORK:
                        vcard.homeAddress_ = address;
                        break;
                    case Contacts.ContactMethodsColumns.TYPE_CUSTOM:
                        vcard.homeAddress_ = address;
                        break;
                    case Contacts.ContactMethodsColumns.TYPE_OTHER:
                        vcard.homeAddress_ = address;
                }
            }
        }

        // 查找org资料
        String orgWhere = ContactsContract.Data.DISPLAY_NAME + " = ? AND " +
                ContactsContract.Data.MIMETYPE + " = ?";
        // Selects Organization rows by display name. Only the first row is used, and its DATA
        // column, the company text, becomes company_.
        String[] orgWhereParams = new String[] {
                name,
                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE

        };
        Cursor orgCur = cr.query(ContactsContract.Data.CONTENT_URI, null,
                orgWhere, orgWhereParams, null);
        if (orgCur.moveToFirst()) {

            String orgName = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
            String title = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
            vcard.company_ = orgName;
        }

        orgCur.close();

        // 查找分组
        String[] groups = new String[] {
            ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID
        };

        // The mimetype is spliced in as a literal while the name is bound. Each membership row
        // found then triggers a fresh query of the whole Groups table and a linear scan for the
        // matching _ID.
        String where = ContactsContract.Data.DISPLAY_NAME
                + " = ? AND " + ContactsContract.Data.MIMETYPE
                + "='" + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
                + "'";

        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, groups, where,
                new String[] {
                    name
                }, null);

        // With several memberships, groupId, groupName and isSystemGroup end up describing the
        // last row's group.
        while (cursor.moveToNext()) {
            String id1 = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID));
            vcard.groupId = id1;
            Cursor groupCursor = cr.query(ContactsContract.Groups.CONTENT_URI,
                    new String[] {
                            ContactsContract.Groups.TITLE,
                            ContactsContract.Groups._ID
                    }, null,
                    null, null);

            int count = groupCursor.getCount();
            String groupid;
            for (int i = 0; i < count; i++) {
                groupCursor.moveToPosition(i);
                groupid = groupCursor.getString(1);
                if (groupid.equals(id1)) {
                    String groupname = groupCursor.getString(0);

                    vcard.groupName = groupname;
                    // The system flag here depends only on the title prefix "System Group". It
                    // does not look at the SYSTEM_ID column that getVcardGroups uses.
                    if (groupname.startsWith("System Group")) {
                        vcard.isSystemGroup = "true";

                    } else {
                        vcard.isSystemGroup = "false";

                    }

                    break;

                }
            }
        }

        cursor.close();

        cards.add(vcard);
        // c still holds the postal-address cursor opened above, and it is closed here at the end.
        c.close();
        return cards;

    }

    /**
     * Finds a contact by exact equality with the stored phone NUMBER, so the caller's text must be
     * formatted exactly as it was stored. If no phone row matches, name_ stays null and a list
     * with one empty card returns before any further query. Otherwise the later stages mirror
     * getVcardByName, using the display name read from the phone rows.
     */
    public static ArrayList<PhoneVcards> getVcardByPhone(String phone) {
        ArrayList<PhoneVcards> cards = new ArrayList<PhoneVcards>();
        Activity activity = GaeaMain.getTopActivity();
        ContentResolver cr = activity.getContentResolver();

        Cursor c = null;
        // 根据号码从 phone中查找资料
        try {
            c = cr.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, ContactsContract.CommonDataKinds.Phone.NUMBER + "=?"
                    , new String[] {
                        phone
                    }
                    , null);

        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        PhoneVcards vcard = new PhoneVcards();

        // Name and id come from each matching row in turn, so a number shared by two contacts ends
        // on the later row's contact.
        while (c.moveToNext()) {
            vcard.name_ = c.getString(
                    c.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            vcard.id = c.getString(
                    c.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            String phoneNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            String type = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
            int index = Utils.parseToInt(type, -1);
            switch (index) {
                case Contacts.Phones.TYPE_HOME:
                    vcard.phone_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_MOBILE:
                    vcard.mobile_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_WORK:
                    vcard.work_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_CUSTOM:
                    vcard.custom_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_FAX_WORK:
                    vcard.faxwork_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_FAX_HOME:
                    vcard.faxhome_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_PAGER:
                    vcard.pager_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_OTHER:
                    vcard.otherPhone_ = phoneNumber;
            }
        }

        c.close();

        // A null name means no phone row matched. Returning here keeps vcard.id and vcard.name_,
        // both null, out of the later selection arguments.
        if (vcard.name_ == null) {
            cards.add(vcard);
            return cards;
        }

        // 根据contact_id查找email资料
        try {
            // Keyed by the contact id from the phone rows, which the name check above guarantees
            // was set.
            c = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?",
                    new String[] {
                        vcard.id
                    },
                    null);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        while (c.moveToNext()) {
            String emailType = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
            String email = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
            int index = Utils.parseToInt(emailType, 0);
            switch (index) {
                case Contacts.ContactMethodsColumns.TYPE_HOME:
                    vcard.homeEmail_ = email;
                    break;
                case Contacts.ContactMethodsColumns.TYPE_WORK:
                    vcard.workEmail_ = email;
                    break;
                case Contacts.ContactMethodsColumns.TYPE_CUSTOM:
                    vcard.customEmail_ = email;
                    break;
                case Contacts.ContactMethodsColumns.TYPE_OTHER:
                    vcard.otherEmail_ = email;
            }

        }
        c.close();

        // 从postal_address里面查找address
        try {
            // From this stage on, lookups go by the display name read from the phone rows, not by
            // the number the caller passed.
            c = cr.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.StructuredPostal.DISPLAY_NAME + "=?",
                    new String[] {
                        vcard.name_
                    }, null);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        while (c.moveToNext()) {
            String addressType = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
            String address = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
            if (null != address && address.length() > 0) {

                int type = Utils.parseToInt(addressType, 0);
                switch (type) {
                    case Contacts.ContactMethodsColumns.TYPE_HOME:
                        vcard.homeAddress_ = address;
                        break;
                    case Contacts.ContactMethodsColumns.TYPE_WORK:
                        vcard.homeAddress_ = address;
                        break;
                    case Contacts.ContactMethodsColumns.TYPE_CUSTOM:
                        vcard.homeAddress_ = address;
                        break;
                    case Contacts.ContactMethodsColumns.TYPE_OTHER:
                        vcard.homeAddress_ = address;
                }
            }
        }

        // 查找org资料
        String orgWhere = ContactsContract.Data.DISPLAY_NAME + " = ? AND " +
                ContactsContract.Data.MIMETYPE + " = ?";
        String[] orgWhereParams = new String[] {
                vcard.name_,
                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE

        };
        Cursor orgCur = cr.query(ContactsContract.Data.CONTENT_URI, null,
                orgWhere, orgWhereParams, null);
        if (orgCur.moveToFirst()) {

            String orgName = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
            String title = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
            vcard.company_ = orgName;
        }

        orgCur.close();

        // 查找分组
        String[] groups = new String[] {
            ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID
        };

        String where = ContactsContract.Data.DISPLAY_NAME
                + " = ? AND " + ContactsContract.Data.MIMETYPE
                + "='" + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
                + "'";

        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, groups, where,
                new String[] {
                    vcard.name_
                }, null);

        while (cursor.moveToNext()) {
            String id1 = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID));
            vcard.groupId = id1;
            Cursor groupCursor = cr.query(ContactsContract.Groups.CONTENT_URI,
                    new String[] {
                            ContactsContract.Groups.TITLE,
                            ContactsContract.Groups._ID
                    }, null,
                    null, null);

            int count = groupCursor.getCount();
            String groupid;
            for (int i = 0; i < count; i++) {
                groupCursor.moveToPosition(i);
                groupid = groupCursor.getString(1);
                if (groupid.equals(id1)) {
                    String groupname = groupCursor.getString(0);

                    vcard.groupName = groupname;
                    if (groupname.startsWith("System Group")) {
                        vcard.isSystemGroup = "true";

                    } else {
                        vcard.isSystemGroup = "false";

                    }

                    break;

                }
            }
        }

        cursor.close();

        cards.add(vcard);
        // c is the postal-address cursor from the stage above, closed last.
        c.close();

        return cards;
    }

    // 根据用户姓名获取联系人
    public static PhoneVcards getVcardNew(String name) {

        // Performs the same staged lookup as getVcardByName and adds a birthday from Event rows of
        // the found contact id. Instead of a list it returns the single card. cards receives
        // exactly one card before the size check at the end, so that check returns it.
        ArrayList<PhoneVcards> cards = new ArrayList<PhoneVcards>();
        Activity activity = GaeaMain.getTopActivity();
        ContentResolver cr = activity.getContentResolver();

        Cursor c = null;
        try {
            c = cr.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=?",
                    new String[] {
                        name
                    },
                    null);

        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        PhoneVcards vcard = new PhoneVcards();

        while (c.moveToNext()) {
            vcard.name_ = name;
            vcard.id =
                    c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

            String phoneNumber = c
                    .getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            String type = c.getString(c
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
            int index = Utils.parseToInt(type, -1);
            switch (index) {
                case Contacts.Phones.TYPE_HOME:
                    vcard.phone_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_MOBILE:
                    vcard.mobile_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_WORK:
                    vcard.work_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_CUSTOM:
                    vcard.custom_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_FAX_WORK:
                    vcard.faxwork_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_FAX_HOME:
                    vcard.faxhome_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_PAGER:
                    vcard.pager_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_OTHER:
                    vcard.otherPhone_ = phoneNumber;
            }
        }

        c.close();

        try {
            // Unlike getVcardByName, the id is bound directly here, with no "" substitute when no
            // phone row set it.
            c = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?",
                    new String[] {
                        vcard.id
                    },
                    null);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        while (c.moveToNext()) {

            String emailType = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));

            String email = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));

            int index = Utils.parseToInt(emailType, 0);

            switch (index) {
                case Contacts.ContactMethodsColumns.TYPE_HOME:
                    vcard.homeEmail_ = email;
                    break;
                case Contacts.ContactMethodsColumns.TYPE_WORK:
                    vcard.workEmail_ = email;
                    break;
                case Contacts.ContactMethodsColumns.TYPE_CUSTOM:
                    vcard.customEmail_ = email;
                    break;
                case Contacts.ContactMethodsColumns.TYPE_OTHER:
                    vcard.otherEmail_ = email;
            }

        }
        c.close();

        try {
            c = cr.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.StructuredPostal.DISPLAY_NAME + "=?",
                    new String[] {
                        name
                    }, null);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        while (c.moveToNext()) {
            String addressType = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
            String address = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
            if (null != address && address.length() > 0) {

                int type = Utils.parseToInt(addressType, 0);
                switch (type) {
                    case Contacts.ContactMethodsColumns.TYPE_HOME:
                        vcard.homeAddress_ = address;
                        break;
                    case Contacts.ContactMethodsColumns.TYPE_WORK:
                        vcard.homeAddress_ = address;
                        break;
                    case Contacts.ContactMethodsColumns.TYPE_CUSTOM:
                        vcard.homeAddress_ = address;
                        break;
                    case Contacts.ContactMethodsColumns.TYPE_OTHER:
                        vcard.homeAddress_ = address;
                }
            }
        }

        // 查找org资料
        String orgWhere = ContactsContract.Data.DISPLAY_NAME + " = ? AND " +
                ContactsContract.Data.MIMETYPE + " = ?";

        String[] orgWhereParams = new String[] {
                name,
                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE

        };
        Cursor orgCur = cr.query(ContactsContract.Data.CONTENT_URI, null,
                orgWhere, orgWhereParams, null);
        if (orgCur.moveToFirst()) {

            String orgName = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
            String title = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
            vcard.company_ = orgName;

        }

        orgCur.close();

        // 查找分组
        String[] groups = new String[] {
            ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID
        };

        String where = ContactsContract.Data.DISPLAY_NAME
                + " = ? AND " + ContactsContract.Data.MIMETYPE
                + "='" + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
                + "'";

        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, groups, where,

                new String[] {
                    name
                }, null);

        while (cursor.moveToNext()) {
            String id1 = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID));
            vcard.groupId = id1;
            Cursor groupCursor = cr.query(ContactsContract.Groups.CONTENT_URI,
                    new String[] {
                            ContactsContract.Groups.TITLE,
                            ContactsContract.Groups._ID
                    }, null,
                    null, null);

            int count = groupCursor.getCount();
            String groupid;
            for (int i = 0; i < count; i++) {
                groupCursor.moveToPosition(i);
                groupid = groupCursor.getString(1);
                if (groupid.equals(id1)) {
                    String groupname = groupCursor.getString(0);

                    vcard.groupName = groupname;
                    if (groupname.startsWith("System Group")) {
                        vcard.isSystemGroup = "true";

                    } else {
                        vcard.isSystemGroup = "false";

                    }

                    break;

                }
            }
        }

        cursor.close();

        // 查找生日
        String[] projection = {
                ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.DATA1,
                ContactsContract.Data.CONTACT_ID
        };

        // Builds the birthday filter as literal SQL. Event.TYPE_BIRTHDAY is 3, and vcard.id is
        // quoted in, so an id of 42 gives contact_id='42'. A null id is concatenated as the text
        // null, which no numeric contact id equals, so birthday_ then stays null.
        String selection = ContactsContract.Data.MIMETYPE + "='"
                + ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE
                + "' and "
                + ContactsContract.CommonDataKinds.Event.TYPE
                + "='"
                + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY
                + "'"
                + " and "
                + ContactsContract.Data.CONTACT_ID
                + "='"
                + vcard.id + "'";

        // 得到日程的信息，包含生日的日期。
        Cursor cur = cr.query(ContactsContract.Data.CONTENT_URI, projection, selection, null, null);
        // Each birthday row is checked again against vcard.id before it is used, and the last
        // matching row wins. Every row with a date is logged, whether or not it matched.
        if (cur != null) {
            while (cur.moveToNext()) {
                if (null != cur.getString(cur
                        .getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA1))) {

                    String birthday = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA1));
                    String conid = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Event.CONTACT_ID));
                    if (null != conid && conid.length() > 0 && conid.equals(vcard.id)) {
                        vcard.birthday_ = birthday;
                    }
                    Log.e("vcard@@@###" + "birthday=" + birthday + ";row_id=" + conid
                            + ";id=" + vcard.id);
                }
            }

            cur.close();
        }

        cards.add(vcard);
        // c is the postal-address cursor from the address stage, closed here.
        c.close();

        if (cards.size() > 0) {
            return cards.get(0);
        }

        return null;
    }

    // 根据联系人id获取资料
    public static PhoneVcards getVcardByid(String id) {
        // Builds a full card for one contact id, binding the id as a selection argument in every
        // query: phones, email, postal address, organization, birthday, then groups. name_ and id
        // are set only from phone rows, so a contact without phone numbers comes back with both
        // null even if other fields were found.
        PhoneVcards vcard = new PhoneVcards();
        Activity activity = GaeaMain.getTopActivity();
        ContentResolver cr = activity.getContentResolver();
        Cursor c = cr.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                new String[] {
                    id
                },
                null);

        // Each phone row writes the same id and display name again, and its number goes to the
        // slot for its type.
        while (c.moveToNext()) {
            String name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            vcard.id = id;
            vcard.name_ = name;
            String phoneNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            String type = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
            int index = Utils.parseToInt(type, -1);
            switch (index) {
                case Contacts.Phones.TYPE_HOME:
                    vcard.phone_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_MOBILE:
                    vcard.mobile_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_WORK:
                    vcard.work_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_CUSTOM:
                    vcard.custom_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_FAX_WORK:
                    vcard.faxwork_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_FAX_HOME:
                    vcard.faxhome_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_PAGER:
                    vcard.pager_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_OTHER:
                    vcard.otherPhone_ = phoneNumber;
            }
        }

        c.close();

        Cursor emailCursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[] {
                    id
                }, null);
        // Email types custom, home, work and other fill their slots. The last row of each type
        // wins.
        while (emailCursor.moveToNext()) {
            String emailType = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
            String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
            int index = Utils.parseToInt(emailType, 0);
            switch (index) {
                case Contacts.ContactMethodsColumns.TYPE_HOME:
                    vcard.homeEmail_ = email;
                    break;
                case Contacts.ContactMethodsColumns.TYPE_WORK:
                    vcard.workEmail_ = email;
                    break;
                case Contacts.ContactMethodsColumns.TYPE_CUSTOM:
                    vcard.customEmail_ = email;
                    break;
                case Contacts.ContactMethodsColumns.TYPE_OTHER:
                    vcard.otherEmail_ = email;
            }
        }
        emailCursor.close();

        Cursor addressCursor = cr.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + "=?",
                new String[] {
                    id
                },
                null);
        while (addressCursor.moveToNext()) {
            String addressType = addressCursor.getString(addressCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
            String address = addressCursor.getString(addressCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
            // Blank formatted addresses are skipped, and every type 0 to 3 lands in homeAddress_.
            if (null != address && address.length() > 0) {
                int type = Utils.parseToInt(addressType, 0);
                switch (type) {
                    case Contacts.ContactMethodsColumns.TYPE_HOME:
                        vcard.homeAddress_ = address;
                        break;
                    case Contacts.ContactMethodsColumns.TYPE_WORK:
                        vcard.homeAddress_ = address;
                        break;
                    case Contacts.ContactMethodsColumns.TYPE_CUSTOM:
                        vcard.homeAddress_ = address;
                        break;
                    case Contacts.ContactMethodsColumns.TYPE_OTHER:
                        vcard.homeAddress_ = address;
                }
            }
        }

        addressCursor.close();
        // 查找org资料
        String orgWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " +
                ContactsContract.Data.MIMETYPE + " = ?";
        String[] orgWhereParams = new String[] {
                id,
                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
        };
        Cursor orgCur = cr.query(ContactsContract.Data.CONTENT_URI, null,
                orgWhere, orgWhereParams, null);
        if (orgCur.moveToFirst()) {
            String orgName = orgCur.getString(orgCur
                    .getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
            String title = orgCur.getString(orgCur
                    .getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
        }

        orgCur.close();

        // 查找生日
        String[] projection = {
                ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.DATA1,
                ContactsContract.Data.CONTACT_ID
        };

        // Unlike getVcardNew, the contact id here is a bound argument. The type is still compared
        // as the literal '3'.
        String selection = ContactsContract.Data.MIMETYPE + "='"
                + ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE
                + "' and "
                + ContactsContract.CommonDataKinds.Event.TYPE
                + "='"
                + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY
                + "'"
                + " and "
                + ContactsContract.Data.CONTACT_ID
                + "=?";

        // 得到日程的信息，包含生日的日期。
        Cursor cur = cr.query(ContactsContract.Data.CONTENT_URI, projection, selection, new String[] {
            id
        }, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                if (null != cur.getString(cur
                        .getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA1))) {

                    String birthday = cur.getString(cur
                            .getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA1));
                    String conid = cur.getString(cur
                            .getColumnIndex(ContactsContract.CommonDataKinds.Event.CONTACT_ID));
                    if (null != conid && conid.length() > 0 && conid.equals(id)) {
                        vcard.birthday_ = birthday;
                    }
                    Log.e("vcard@@@###" + "birthday=" + birthday + ";row_id=" + conid + ";id=" + id);
                }
            }
            cur.close();

            // 查找分组
            String[] groups = new String[] {
                ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID
            };

            // The group lookup sits inside the cur != null block, so it runs only when the
            // birthday query returned a cursor.
            String where = ContactsContract.Data.CONTACT_ID
                    + "=? AND " + ContactsContract.Data.MIMETYPE
                    + "='" + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
                    + "'";

            Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, groups, where, new String[] {
                id
            }, null);

            // With several memberships, the last row's group is the one kept. Each row rescans the
            // full Groups table by _ID to find its title.
            while (cursor.moveToNext()) {
                String id1 = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID));
                vcard.groupId = id1;
                Log.e("vcard@@###groupId=" + id1);

                Cursor groupCursor = cr.query(ContactsContract.Groups.CONTENT_URI,
                        new String[] {
                                ContactsContract.Groups.TITLE,
                                ContactsContract.Groups._ID
                        }, null,
                        null, null);

                int count = groupCursor.getCount();
                String groupid;
                for (int i = 0; i < count; i++) {
                    groupCursor.moveToPosition(i);
                    groupid = groupCursor.getString(1);
                    if (groupid.equals(id1)) {
                        String name = groupCursor.getString(0);
                        vcard.groupName = name;
                        if (name.startsWith("System Group")) {
                            vcard.isSystemGroup = "true";

                        } else {
                            vcard.isSystemGroup = "false";

                        }
                        break;
                    }
                }
            }

        }

        return vcard;
    }

    // 获取基本资料
    public static PhoneVcards getVcardBasicByid(String id) {
        // Phone-only variant of getVcardByid: a single query for the contact's phone rows. Email,
        // address, company, birthday and group fields stay null. id and name_ come from the phone
        // rows, so a contact with no phone returns a card whose fields are all null.
        PhoneVcards vcard = new PhoneVcards();
        Activity activity = GaeaMain.getTopActivity();
        ContentResolver cr = activity.getContentResolver();
        Cursor c = cr.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                new String[] {
                    id
                },
                null);

        while (c.moveToNext()) {
            String name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            vcard.id = id;
            vcard.name_ = name;
            String phoneNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            String type = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
            int index = Utils.parseToInt(type, -1);
            switch (index) {
                case Contacts.Phones.TYPE_HOME:
                    vcard.phone_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_MOBILE:
                    vcard.mobile_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_WORK:
                    vcard.work_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_CUSTOM:
                    vcard.custom_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_FAX_WORK:
                    vcard.faxwork_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_FAX_HOME:
                    vcard.faxhome_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_PAGER:
                    vcard.pager_ = phoneNumber;
                    break;
                case Contacts.Phones.TYPE_OTHER:
                    vcard.otherPhone_ = phoneNumber;
            }
        }

        c.close();

        return vcard;
    }

    /**
     * Overwrites data of an existing contact, identified by its aggregated contact id, on the
     * first raw contact found for it. Null or blank card fields leave stored data alone. Non-blank
     * ones update matching Data rows, except company, which is inserted. Returns the contact id as
     * text, or a new raw contact id as text if the contact had to be inserted instead, or "" if
     * the guard rejects the call.
     */
    public static String updateVcard(PhoneVcards info, int contactId) {
        String ret = "";

        // A null card, a null name or a contactId of -1 logs the error and returns "" without
        // touching the provider.
        if ((null == info) || (null == info.name_) || (contactId == -1)) {
            Log.e("VcardUtil: updateVcard  error");

            return ret;

        } else {
            boolean isSuccess = true;
            Activity activity = GaeaMain.getTopActivity();
            ContentResolver resolver = activity.getContentResolver();

            ContentValues values = new ContentValues();

            String where = null;

            // Data rows belong to raw contacts, so updates target one. queryForRawContactId picks
            // the first raw contact of the contact, so data held on other raw contacts of an
            // aggregated contact is not touched.
            long rawContactsId = queryForRawContactId(resolver, contactId);

            // No raw contact for this id: the card is inserted as a new contact, with "" skipping
            // the group step, and the new raw contact id as text, or "", is returned.
            if (rawContactsId == -1) {
                Log.e("VcardUtil: updateVcard  error,add new vcard");

                ret = insertNewVcardToGroup(info, "");

                return ret;

            }

            if (info.name_ == null || info.name_.trim().equals("")) {

            } else {
                // Phone updates match only the phone rows of the given TYPE. The other updates
                // match every data row of this mimetype for the raw contact, not just rows of the
                // given TYPE.
                values.clear();
                where = ContactsContract.Data.RAW_CONTACT_ID + "='" + rawContactsId + "'" + " AND "
                        + ContactsContract.Data.MIMETYPE
                        + "='"
                        + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                        + "'";

                values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, info
                        .name_);
                resolver.update(ContactsContract.Data.CONTENT_URI, values, where, null);

            }

            // 家庭电话
            if (info.phone_ == null || info.phone_.trim().equals("")) {

            } else {
                // The raw contact id is quoted into the SQL as text, e.g. raw_contact_id='17'. An
                // update whose filter matches no row writes nothing, so this step cannot add a
                // phone type the contact does not already have.
                values.clear();
                where = ContactsContract.Data.RAW_CONTACT_ID + "='" + rawContactsId + "'" + " AND "
                        + ContactsContract.Data.MIMETYPE
                        + "='"
                        + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'" + " AND "
                        + ContactsContract.CommonDataKinds.Phone.TYPE + "='"
                        + ContactsContract.CommonDataKinds.Phone.TYPE_HOME + "'";

                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, info.phone_);
                // TYPE is written with the same value the filter selected, so the row keeps its
                // type and only NUMBER changes.
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_HOME);

                resolver.update(ContactsContract.Data.CONTENT_URI, values, where, null);
            }

            // 手机
            if (info.mobile_ == null || info.mobile_.trim().equals("")) {

            } else {

                values.clear();
                where = ContactsContract.Data.RAW_CONTACT_ID + "='" + rawContactsId + "'" + " AND "
                        + ContactsContract.Data.MIMETYPE
                        + "='"
                        + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'" + " AND "
                        + ContactsContract.CommonDataKinds.Phone.TYPE + "='"
                        + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE + "'";

                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, info.mobile_);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,

                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

                resolver.update(ContactsContract.Data.CONTENT_URI, values, where, null);

            }
            // 工作电话
            if (info.work_ == null || info.work_.trim().equals("")) {

            } else {
                values.clear();
                where = ContactsContract.Data.RAW_CONTACT_ID + "='" + rawContactsId + "'" + " AND "
                        + ContactsContract.Data.MIMETYPE
                        + "='"
                        + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'" + " AND "
                        + ContactsContract.CommonDataKinds.Phone.TYPE + "='"
                        + ContactsContract.CommonDataKinds.Phone.TYPE_WORK + "'";

                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, info.work_);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,

                ContactsContract.CommonDataKinds.Phone.TYPE_WORK);

                resolver.update(ContactsContract.Data.CONTENT_URI, values, where, null);

            }

            // 自定义电话
            if (info.custom_ == null || info.custom_.trim().equals("")) {

            } else {
                values.clear();
                where = ContactsContract.Data.RAW_CONTACT_ID + "='" + rawContactsId + "'" + " AND "
                        + ContactsContract.Data.MIMETYPE
                        + "='"
                        + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'" + " AND "
                        + ContactsContract.CommonDataKinds.Phone.TYPE + "='"
                        + ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM + "'";

                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, info.custom_);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,

                ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM);

                resolver.update(ContactsContract.Data.CONTENT_URI, values, where, null);

            }

            // 传真(住宅)
            if (info.faxhome_ == null || info.faxhome_.trim().equals("")) {

            } else {
                values.clear();
                where = ContactsContract.Data.RAW_CONTACT_ID + "='" + rawContactsId + "'" + " AND "
                        + ContactsContract.Data.MIMETYPE
                        + "='"
                        + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'" + " AND "
                        + ContactsContract.CommonDataKinds.Phone.TYPE + "='"
                        + ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME + "'";

                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, info.faxhome_);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,

                ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME);

                resolver.update(ContactsContract.Data.CONTENT_URI, values, where, null);

            }
            // BP机
            if (info.pager_ == null || info.pager_.trim().equals("")) {

            } else {
                values.clear();
                where = ContactsContract.Data.RAW_CONTACT_ID + "='" + rawContactsId + "'" + " AND "
                        + ContactsContract.Data.MIMETYPE
                        + "='"
                        + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'" + " AND "
                        + ContactsContract.CommonDataKinds.Phone.TYPE + "='"
                        + ContactsContract.CommonDataKinds.Phone.TYPE_PAGER + "'";

                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, info.pager_);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,

                ContactsContract.CommonDataKinds.Phone.TYPE_PAGER);

                resolver.update(ContactsContract.Data.CONTENT_URI, values, where, null);

            }
            // 传真(工作)
            if (info.faxwork_ == null || info.faxwork_.trim().equals("")) {

            } else {
                values.clear();
                where = ContactsContract.Data.RAW_CONTACT_ID + "='" + rawContactsId + "'" + " AND "
                        + ContactsContract.Data.MIMETYPE
                        + "='"
                        + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'" + " AND "
                        + ContactsContract.CommonDataKinds.Phone.TYPE + "='"
                        + ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK + "'";
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, info.faxwork_);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,

                ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);

                resolver.update(ContactsContract.Data.CONTENT_URI, values, where, null);
            }

            // 自定义邮箱地址
            if (info.customEmail_ == null || info.customEmail_.trim().equals("")) {

            } else {
                // Each email update matches every email row of the raw contact, so the order of
                // these blocks decides what remains: custom, home, work, then other. A later
                // non-blank field overwrites the data and type written by an earlier one.
                values.clear();
                where = ContactsContract.Data.RAW_CONTACT_ID + "='" + rawContactsId + "'" + " AND "
                        + ContactsContract.Data.MIMETYPE
                        + "='"
                        + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'";
                values.put(ContactsContract.CommonDataKinds.Email.DATA, info.customEmail_);
                values.put(ContactsContract.CommonDataKinds.Email.TYPE,

                ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM);

                resolver.update(ContactsContract.Data.CONTENT_URI, values, where, null);
            }

            // 家庭邮箱地址
            if (info.homeEmail_ == null || info.homeEmail_.trim().equals("")) {

            } else {
                values.clear();
                where = ContactsContract.Data.RAW_CONTACT_ID + "='" + rawContactsId + "'" + " AND "
                        + ContactsContract.Data.MIMETYPE
                        + "='"
                        + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'";
                values.put(ContactsContract.CommonDataKinds.Email.DATA, info.homeEmail_);
                values.put(ContactsContract.CommonDataKinds.Email.TYPE,

                ContactsContract.CommonDataKinds.Email.TYPE_HOME);

                resolver.update(ContactsContract.Data.CONTENT_URI, values, where, null);
            }
            // 工作邮箱地址
            if (info.workEmail_ == null || info.workEmail_.trim().equals("")) {

            } else {
                values.clear();
                where = ContactsContract.Data.RAW_CONTACT_ID + "='" + rawContactsId + "'" + " AND "
                        + ContactsContract.Data.MIMETYPE
                        + "='"
                        + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'";
                values.put(ContactsContract.CommonDataKinds.Email.DATA, info.workEmail_);
                values.put(ContactsContract.CommonDataKinds.Email.TYPE,

                ContactsContract.CommonDataKinds.Email.TYPE_WORK);

                resolver.update(ContactsContract.Data.CONTENT_URI, values, where, null);
            }

            // 其它邮箱地址
            if (info.otherEmail_ == null || info.otherEmail_.trim().equals("")) {

            } else {
                values.clear();
                where = ContactsContract.Data.RAW_CONTACT_ID + "='" + rawContactsId + "'" + " AND "
                        + ContactsContract.Data.MIMETYPE
                        + "='"
                        + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'";
                values.put(ContactsContract.CommonDataKinds.Email.DATA, info.otherEmail_);
                values.put(ContactsContract.CommonDataKinds.Email.TYPE,

                ContactsContract.CommonDataKinds.Email.TYPE_OTHER);

                resolver.update(ContactsContract.Data.CONTENT_URI, values, where, null);
            }

            // 住宅地址
            if (info.homeAddress_ == null || info.homeAddress_.trim().equals("")) {

            } else {
                values.clear();
                where = ContactsContract.Data.RAW_CONTACT_ID + "='" + rawContactsId + "'" + " AND "
                        + ContactsContract.Data.MIMETYPE
                        + "='"
                        + ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE + "'";
                // The whole address string goes into STREET with type home. Other structured
                // columns of the matched rows are not in values and keep their stored text.
                values.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET,
                        info.homeAddress_);
                values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE,

                ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);

                resolver.update(ContactsContract.Data.CONTENT_URI, values, where, null);
            }

            // 生日
            if ((null != info.birthday_) && (info.birthday_.length() > 0)) {

                values.clear();
                where = ContactsContract.Data.RAW_CONTACT_ID + "='" + rawContactsId + "'" + " AND "
                        + ContactsContract.Data.MIMETYPE
                        + "='"
                        + ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE + "'";

                // Birthday text goes into START_DATE with type birthday on the matched Event rows.
                values.put(ContactsContract.CommonDataKinds.Event.START_DATE, info.birthday_);

                values.put(ContactsContract.CommonDataKinds.Event.TYPE,
                        ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);

                resolver.update(ContactsContract.Data.CONTENT_URI, values, where, null);
            }

            // 公司
            if ((null != info.company_) && (info.company_.length() > 0)) {

                // Company uses insert rather than update, so each call with a non-blank company_
                // adds one more Organization row to this raw contact.
                values.clear();

                values.put(ContactsContract.Data.RAW_CONTACT_ID,
                        rawContactsId);

                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);

                values.put(ContactsContract.CommonDataKinds.Organization.COMPANY,
                        info.company_);

                values.put(ContactsContract.CommonDataKinds.Organization.TYPE,

                ContactsContract.CommonDataKinds.Organization.TYPE_WORK);

                resolver.insert(ContactsContract.Data.CONTENT_URI, values);

            }

            // isSuccess keeps the true it was given, so once the guard and raw contact lookup
            // pass, the returned text is contactId. Example: 42 gives "42". The result does not
            // depend on how many rows the updates matched.
            if (isSuccess == true) {
                Log.e("VcardUtil: updateVcard  success");
                ret = "" + contactId;
            } else {
                Log.e("VcardUtil: updateVcard  error");
            }

        }

        return ret;

    }

    /**
     * Creates a new contact rather than changing an existing one. It inserts an empty raw contact,
     * adds one Data row per non-blank field and returns the aggregated contact id as text. If no
     * contact row is linked yet, that text is "-1". Only a null card or a null name returns "".
     */
    public static String updateVcard(PhoneVcards info) {
        String ret = "";

        if ((null == info) || (null == info.name_)) {
            Log.e("VcardUtil: updateVcard  error");

            return ret;

        } else {

            boolean isSuccess = true;
            Activity activity = GaeaMain.getTopActivity();
            ContentResolver resolver = activity.getContentResolver();

            ContentValues values = new ContentValues();
            // Inserting empty ContentValues still creates a raw contact. The id parsed from the
            // returned URI then ties every Data insert below to that raw contact.
            Uri insertUri =
                    resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);

            long rawContactsId = ContentUris.parseId(insertUri);

            if (insertUri == null) {
                return ret;
            }

            // 姓名
            if (info.name_ == null || info.name_.trim().equals("")) {

            } else {
                // values is reused, so clear() keeps columns from the previous row out of this
                // one. Every Data row needs RAW_CONTACT_ID and MIMETYPE to state its owner and
                // kind.
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, info
                        .name_);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }

            // 家庭电话
            if (info.phone_ == null || info.phone_.trim().equals("")) {

            } else {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, info.phone_);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }

            // 手机
            if (info.mobile_ == null || info.mobile_.trim().equals("")) {

            } else {

                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, info.mobile_);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);

            }
            // 工作电话
            if (info.work_ == null || info.work_.trim().equals("")) {

            } else {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, info.work_);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);

            }

            // 自定义电话
            if (info.custom_ == null || info.custom_.trim().equals("")) {

            } else {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, info.custom_);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }

            // 传真(住宅)
            if (info.faxhome_ == null || info.faxhome_.trim().equals("")) {

            } else {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, info.faxhome_);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);

            }
            // BP机
            if (info.pager_ == null || info.pager_.trim().equals("")) {

            } else {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, info.pager_);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_PAGER);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);

            }
            // 传真(工作)
            if (info.faxwork_ == null || info.faxwork_.trim().equals("")) {

            } else {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, info.faxwork_);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }

            // 自定义邮箱地址
            if (info.customEmail_ == null || info.customEmail_.trim().equals("")) {

            } else {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Email.DATA, info.customEmail_);
                values.put(ContactsContract.CommonDataKinds.Email.TYPE,
                        ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }

            // 家庭邮箱地址
            if (info.homeEmail_ == null || info.homeEmail_.trim().equals("")) {

            } else {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Email.DATA, info.homeEmail_);
                values.put(ContactsContract.CommonDataKinds.Email.TYPE,
                        ContactsContract.CommonDataKinds.Email.TYPE_HOME);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }
            // 工作邮箱地址
            if (info.workEmail_ == null || info.workEmail_.trim().equals("")) {

            } else {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Email.DATA, info.workEmail_);
                values.put(ContactsContract.CommonDataKinds.Email.TYPE,
                        ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }

            // 其它邮箱地址
            if (info.otherEmail_ == null || info.otherEmail_.trim().equals("")) {

            } else {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Email.DATA, info.otherEmail_);
                values.put(ContactsContract.CommonDataKinds.Email.TYPE,
                        ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }

            // 住宅地址
            if (info.homeAddress_ == null || info.homeAddress_.trim().equals("")) {

            } else {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET,
                        info.homeAddress_);
                values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                        ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }

            // 生日
            if ((null != info.birthday_) && (info.birthday_.length() > 0)) {

                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);

                // Event.START_DATE names the same column as the DATA1 used for the birthday in
                // insertVcardForGroup.
                values.put(ContactsContract.CommonDataKinds.Event.START_DATE, info.birthday_);

                values.put(ContactsContract.CommonDataKinds.Event.TYPE,
                        ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }

            // 公司
            if ((null != info.company_) && (info.company_.length() > 0)) {

                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID,
                        rawContactsId);

                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);

                values.put(ContactsContract.CommonDataKinds.Organization.COMPANY,
                        info.company_);

                values.put(ContactsContract.CommonDataKinds.Organization.TYPE,

                ContactsContract.CommonDataKinds.Organization.TYPE_WORK);

                resolver.insert(ContactsContract.Data.CONTENT_URI, values);

            }

            if (isSuccess == true) {
                Log.e("VcardUtil: updateVcard  success");
                // The provider links raw contacts to aggregated contacts. The id returned here is
                // that contact's id, or -1 when queryForContactId finds no row.
                long contactId = queryForContactId(resolver, rawContactsId);
                ret = "" + contactId;
            } else {
                Log.e("VcardUtil: updateVcard  error");
            }

        }

        return ret;
    }

    /**
     * Inserts the card as a new contact through insertVcardForGroup. If GroupId is non-empty and
     * is not "undefined" in any letter case, it then adds a membership row tying the new raw
     * contact to that group. Returns true when the contact was created, whether or not a group row
     * was written. Returns false for a null card, a null name or a failed insert.
     */
    public static boolean insertVcardToGroup(PhoneVcards info, String GroupId) {
        boolean ret = false;

        if ((null == info) || (null == info.name_)) {
            Log.e("VcardUtil: insertVcard  error");

            return ret;

        } else {

            Activity activity = GaeaMain.getTopActivity();
            ContentResolver resolver = activity.getContentResolver();
            int contactId = insertVcardForGroup(info);
            ret = false;

            if (contactId != -1) {
                if (GroupId != null && GroupId.length() > 0
                        && !"undefined".equalsIgnoreCase(GroupId)) {
                    ContentValues values = new ContentValues();
                    // contactId holds the raw contact id returned by insertVcardForGroup, which is
                    // the value a membership row's RAW_CONTACT_ID needs.
                    values.put(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID,
                            contactId);
                    values.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
                            GroupId);
                    values.put(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);

                    resolver.insert(ContactsContract.Data.CONTENT_URI, values);

                }
                ret = true;
            }

        }

        return ret;

    }

    /**
     * Same flow as insertVcardToGroup, but returns the new raw contact id as text, e.g. "57", or
     * "" on a null card, null name or failed insert. updateVcard(info, contactId) calls it with ""
     * as GroupId to skip the group step.
     */
    public static String insertNewVcardToGroup(PhoneVcards info, String GroupId) {
        String ret = "";

        if ((null == info) || (null == info.name_)) {
            Log.e("VcardUtil: insertVcard  error");

            return ret;

        } else {

            Activity activity = GaeaMain.getTopActivity();
            ContentResolver resolver = activity.getContentResolver();

            // -1 here covers both a rejected card and a raw contact insert that returned no URI.
            int contactId = insertVcardForGroup(info);
            ret = "";

            if (contactId == -1) {

                return ret;

            } else {
                if (GroupId != null && GroupId.length() > 0
                        && !"undefined".equalsIgnoreCase(GroupId)) {
                    ContentValues values = new ContentValues();
                    values.put(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID,
                            contactId);
                    values.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
                            GroupId);
                    values.put(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);

                    resolver.insert(ContactsContract.Data.CONTENT_URI, values);

                }
                // The text is the raw contact id, not the aggregated contact id returned by
                // updateVcard(info).
                ret = "" + contactId;
            }

        }

        return ret;

    }

    // 插入联系人
    public static boolean insertVcard(PhoneVcards info) {
        // From API level 5 the card is not written directly. InsertVcard2 opens the system editor
        // instead, and any exception it throws is swallowed, leaving false. Below level 5, the
        // legacy People API creates a starred person in the My Contacts group and adds phones,
        // emails and a home postal address as child rows.
        boolean ret = false;

        if ((null == info) || (null == info.name_)) {
            Log.e("VcardUtil: insertVcard  error");

            return ret;

        } else {

            // 判断sdk, < 2.0 返回原来模式
            int sdk = new Integer(Build.VERSION.SDK).intValue();

            if (sdk >= 5) {
                try {
                    ret = InsertVcard2(info);
                } catch (Exception e) {

                }
            } else {
                Activity activity = GaeaMain.getTopActivity();
                ContentResolver cr = activity.getContentResolver();

                ContentValues values = new ContentValues();
                values.put(Contacts.People.NAME, info.name_);
                values.put(Contacts.People.STARRED, 1);
                // A null URI means the person row was not created, so the method returns false
                // before writing any child row.
                Uri newPersonUri = Contacts.People.createPersonInMyContactsGroup(cr, values);
                if (newPersonUri == null) {
                    return ret;
                }
                Uri personUri = null;
                if (info.phone_ == null || info.phone_.trim().equals("")) {

                } else {
                    // Child rows are inserted under the person's phones or contact-methods
                    // directory URI, which links them to the new person without an explicit id
                    // column.
                    personUri = Uri.withAppendedPath(newPersonUri,
                            Contacts.People.Phones.CONTENT_DIRECTORY);
                    values.clear();
                    values.put(Contacts.People.Phones.TYPE, Contacts.Phones.TYPE_HOME);
                    values.put(Contacts.People.Phones.NUMBER, info.phone_);
                    Uri phoneUri =
                            cr.insert(personUri, values);

                }

                // 手机
                if (info.mobile_ == null || info.mobile_.trim().equals("")) {

                } else {
                    personUri = Uri.withAppendedPath(newPersonUri,
                            Contacts.People.Phones.CONTENT_DIRECTORY);
                    values.clear();
                    values.put(Contacts.People.Phones.TYPE, Contacts.Phones.TYPE_MOBILE);
                    values.put(Contacts.People.Phones.NUMBER, info.mobile_);
                    Uri phoneUri =
                            cr.insert(personUri, values);

                }
                // 邮箱地址，住宅
                if (info.homeEmail_ == null || info.homeEmail_.trim().equals("")) {

                } else {
                    personUri = Uri.withAppendedPath(newPersonUri,
                            Contacts.People.ContactMethods.CONTENT_DIRECTORY);
                    values.clear();
                    // KIND separates the two contact-method kinds written here: KIND_EMAIL for the
                    // three email rows and KIND_POSTAL for the address below.
                    values.put(Contacts.ContactMethods.KIND, Contacts.KIND_EMAIL);
                    values.put(Contacts.ContactMethods.TYPE, Contacts.ContactMethods.TYPE_HOME);
                    values.put(Contacts.ContactMethods.DATA, info.homeEmail_);
                    Uri emailUri =
                            cr.insert(personUri, values);
                }

                // 邮箱地址，办公
                if (info.workEmail_ == null || info.workEmail_.trim().equals("")) {

                } else {
                    personUri = Uri.withAppendedPath(newPersonUri,
                            Contacts.People.ContactMethods.CONTENT_DIRECTORY);
                    values.clear();
                    values.put(Contacts.ContactMethods.KIND, Contacts.KIND_EMAIL);
                    values.put(Contacts.ContactMethods.TYPE, Contacts.ContactMethods.TYPE_WORK);
                    values.put(Contacts.ContactMethods.DATA, info.workEmail_);
                    Uri emailUri =
                            cr.insert(personUri, values);
                }

                // 邮箱地址，其它
                if (info.otherEmail_ == null || info.otherEmail_.trim().equals("")) {

                } else {
                    personUri = Uri.withAppendedPath(newPersonUri,
                            Contacts.People.ContactMethods.CONTENT_DIRECTORY);

                    values.clear();
                    values.put(Contacts.ContactMethods.KIND, Contacts.KIND_EMAIL);
                    values.put(Contacts.ContactMethods.TYPE, Contacts.ContactMethods.TYPE_OTHER);
                    values.put(Contacts.ContactMethods.DATA, info.otherEmail_);
                    Uri emailUri =
                            cr.insert(personUri, values);
                }

                // 住宅地址
                if (info.homeAddress_ == null || info.homeAddress_.trim().equals("")) {

                } else {
                    personUri = Uri.withAppendedPath(newPersonUri,
                            Contacts.People.ContactMethods.CONTENT_DIRECTORY);
                    values.clear();
                    values.put(Contacts.ContactMethods.KIND,
                            Contacts.KIND_POSTAL);
                    values.put(Contacts.ContactMethods.TYPE, Contacts.ContactMethods.TYPE_HOME);
                    values.put(Contacts.ContactMethods.DATA, info.homeAddress_);
                    Uri emailUri =
                            cr.insert(personUri, values);

                }

                // 公司
                if ((null != info.company_) && (info.company_.length() > 0)) {
                    Uri org = Uri.withAppendedPath(newPersonUri,
                            Contacts.People.ContactMethods.CONTENT_DIRECTORY);
                    values.clear();
                    values.put(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.Organization.COMPANY,
                            info.company_);
                    values.put(ContactsContract.CommonDataKinds.Organization.TYPE,
                            ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
                    Uri orgUri = cr.insert(
                            ContactsContract.Data.CONTENT_URI, values);

                }

                // true once the person row exists. The child inserts' returned URIs do not affect
                // the result.
                ret = true;
            }

        }

        return ret;
    }

    /**
     * Creates a new contact through ContactsContract: an empty raw contact, then one Data row per
     * non-blank field. Returns the raw contact id cast to int, or -1 for a null card, a null name
     * or a null insert URI. The cast keeps the id unchanged only while it fits in an int, up to
     * 2147483647.
     */
    public static int insertVcardForGroup(PhoneVcards info) {

        int ret = -1;

        if ((null == info) || (null == info.name_)) {
            Log.e("VcardUtil: insertVcard  error");

            return ret;

        } else {

            if ((null == info) || (null == info.name_)) {
                Log.e("VcardUtil: updateVcard  error");

                return ret;

            } else {
                boolean isSuccess = true;
                Activity activity = GaeaMain.getTopActivity();
                ContentResolver resolver = activity.getContentResolver();

                ContentValues values = new ContentValues();
                Uri insertUri =
                        resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);

                long rawContactsId = ContentUris.parseId(insertUri);

                // Data rows are written only when the raw contact insert returned a URI; otherwise
                // ret stays -1.
                if (insertUri != null) {
                    // 姓名
                    if (info.name_ == null || info.name_.trim().equals("")) {

                    } else {
                        // values is cleared before each row so that no column from the previous
                        // Data row is carried into the next insert.
                        values.clear();
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                        values.put(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                        values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                                info.name_);
                        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }

                    // 家庭电话
                    if (info.phone_ == null || info.phone_.trim().equals("")) {

                    } else {
                        values.clear();
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                        values.put(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, info.phone_);
                        values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
                        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }

                    // 手机
                    if (info.mobile_ == null || info.mobile_.trim().equals("")) {

                    } else {
                        values.clear();
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                        values.put(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, info.mobile_);
                        values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                        resolver.insert(ContactsContract.Data.CONTENT_URI, values);

                    }
                    // 工作电话
                    if (info.work_ == null || info.work_.trim().equals("")) {

                    } else {
                        values.clear();
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                        values.put(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, info.work_);
                        values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                        resolver.insert(ContactsContract.Data.CONTENT_URI, values);

                    }

                    // 自定义电话
                    if (info.custom_ == null || info.custom_.trim().equals("")) {

                    } else {
                        values.clear();
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                        values.put(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, info.custom_);
                        values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM);
                        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }

                    // 传真(住宅)
                    if (info.faxhome_ == null || info.faxhome_.trim().equals("")) {

                    } else {
                        values.clear();
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                        values.put(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, info.faxhome_);
                        values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME);
                        resolver.insert(ContactsContract.Data.CONTENT_URI, values);

                    }
                    // BP机
                    if (info.pager_ == null || info.pager_.trim().equals("")) {

                    } else {
                        values.clear();
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                        values.put(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, info.pager_);
                        values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_PAGER);
                        resolver.insert(ContactsContract.Data.CONTENT_URI, values);

                    }
                    // 传真(工作)
                    if (info.faxwork_ == null || info.faxwork_.trim().equals("")) {

                    } else {
                        values.clear();
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                        values.put(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, info.faxwork_);
                        values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
                        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }

                    // 自定义邮箱地址
                    if (info.customEmail_ == null || info.customEmail_.trim().equals("")) {

                    } else {
                        values.clear();
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                        values.put(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                        values.put(ContactsContract.CommonDataKinds.Email.DATA, info.customEmail_);
                        values.put(ContactsContract.CommonDataKinds.Email.TYPE,
                                ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM);
                        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }

                    // 家庭邮箱地址
                    if (info.homeEmail_ == null || info.homeEmail_.trim().equals("")) {

                    } else {
                        values.clear();
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                        values.put(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                        values.put(ContactsContract.CommonDataKinds.Email.DATA, info.homeEmail_);
                        values.put(ContactsContract.CommonDataKinds.Email.TYPE,
                                ContactsContract.CommonDataKinds.Email.TYPE_HOME);
                        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                    // 工作邮箱地址
                    if (info.workEmail_ == null || info.workEmail_.trim().equals("")) {

                    } else {
                        values.clear();
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                        values.put(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                        values.put(ContactsContract.CommonDataKinds.Email.DATA, info.workEmail_);
                        values.put(ContactsContract.CommonDataKinds.Email.TYPE,
                                ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }

                    // 其它邮箱地址
                    if (info.otherEmail_ == null || info.otherEmail_.trim().equals("")) {

                    } else {
                        values.clear();
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                        values.put(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                        values.put(ContactsContract.CommonDataKinds.Email.DATA, info.otherEmail_);
                        values.put(ContactsContract.CommonDataKinds.Email.TYPE,
                                ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
                        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }

                    // 住宅地址
                    if (info.homeAddress_ == null || info.homeAddress_.trim().equals("")) {

                    } else {
                        values.clear();
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                        values.put(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                        values.put(
                                ContactsContract.CommonDataKinds.StructuredPostal.STREET, info.homeAddress_);
                        values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                                ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
                        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }

                    // 生日
                    if ((null != info.birthday_) && (info.birthday_.length() > 0)) {

                        values.clear();
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                        values.put(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
                        // Birthday text goes into DATA1, the same column updateVcard names
                        // START_DATE.
                        values.put(ContactsContract.CommonDataKinds.Event.DATA1, info.birthday_);
                        values.put(ContactsContract.CommonDataKinds.Event.TYPE,
                                ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
                        resolver.insert(ContactsContract.Data.CONTENT_URI, values);

                    }

                    // 公司
                    if ((null != info.company_) && (info.company_.length() > 0)) {

                        values.clear();
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                        values.put(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
                        values.put(ContactsContract.CommonDataKinds.Organization.COMPANY,
                                info.company_);
                        values.put(ContactsContract.CommonDataKinds.Organization.TYPE,
                                ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
                        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }

                    if (isSuccess == true) {
                        Log.e("VcardUtil: updateVcard  success");
                        // The id returned is the raw contact id. Group membership rows written by
                        // the callers need exactly that id.
                        ret = (int) rawContactsId;
                    } else {
                        Log.e("VcardUtil: updateVcard  error");
                    }
                }

            }

        }

        return ret;

    }

    // 跳到系统去添加联系人
    public static boolean InsertVcard2(PhoneVcards info) {
        // Passes the card to the system contact editor with ACTION_INSERT_OR_EDIT instead of
        // writing to the provider. Only the name, one phone number, the home address and the home
        // email travel in the Intent. The result reflects only the guard, not whether the user
        // saved anything.
        boolean ret = true;
        if ((null == info) || (null == info.name_)) {
            Log.e("VcardUtil: insertVcard  error");
            ret = false;
        } else {

            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            intent.setType(Contacts.People.CONTENT_ITEM_TYPE);
            // 放入姓名
            intent.putExtra(Contacts.Intents.Insert.NAME, info.name_);
            // 放入电话
            if (info.phone_ == null || info.phone_.trim().equals("")) {

            } else {
                intent.putExtra(Contacts.Intents.Insert.PHONE_TYPE, Contacts.Phones.TYPE_HOME);
                intent.putExtra(Contacts.Intents.Insert.PHONE, info.phone_);
            }

            // 放入手机
            if (info.mobile_ == null || info.mobile_.trim().equals("")) {

            } else {

                // PHONE_TYPE and PHONE are the same keys used for the home number. When both
                // phone_ and mobile_ are set, these puts replace the home values, so only the
                // mobile number reaches the editor.
                intent.putExtra(Contacts.Intents.Insert.PHONE_TYPE, Contacts.Phones.TYPE_MOBILE);
                intent.putExtra(Contacts.Intents.Insert.PHONE, info.mobile_);
            }

            // 放入地址
            if (info.homeAddress_ == null || info.homeAddress_.trim().equals("")) {

            } else {
                intent.putExtra(Contacts.Intents.Insert.POSTAL_TYPE, Contacts.ContactMethods.TYPE_HOME);
                intent.putExtra(Contacts.Intents.Insert.POSTAL, info.homeAddress_);

            }

            // 放入邮件
            if (info.homeEmail_ == null || info.homeEmail_.trim().equals("")) {

            } else {
                intent.putExtra(Contacts.Intents.Insert.EMAIL_TYPE, Contacts.ContactMethods.TYPE_HOME);
                intent.putExtra(Contacts.Intents.Insert.EMAIL, info.homeEmail_);
            }

            // With a negative request code startActivityForResult delivers no result back to the
            // activity, so this call cannot learn whether a contact was saved.
            int requestCode = -1;

            GaeaMain.getTopActivity().startActivityForResult(intent, requestCode);

        }

        return ret;
    }

    /**
     * Creates a group with the given title and returns its row id cast to int. A null or empty
     * name returns -1 without touching the provider. No title lookup runs first, so a second group
     * with the same title can be created.
     */
    public static int InsertVcardGroup(String groupName) {

        int ret = -1;

        if ((null == groupName) || (groupName.length() <= 0)) {
            Log.e("VcardUtil: insertVcardGroup  error");
            return ret;

        } else {

            Activity activity = GaeaMain.getTopActivity();
            ContentResolver resolver = activity.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Groups.TITLE, groupName);

            Uri insertUri = resolver.insert(ContactsContract.Groups.CONTENT_URI, values);
            long id = ContentUris.parseId(insertUri);

            Log.e("vcard@@###=" + id);

            ret = (int) id;
        }

        return ret;

    }

    /**
     * Deletes every legacy People row whose NAME equals name exactly. Returns false only for a
     * null name: a count of 0, when nothing matched, still gives true.
     */
    public static boolean deleteVcard(String name) {

        boolean ret = true;

        Activity activity = GaeaMain.getTopActivity();
        ContentResolver cr = activity.getContentResolver();

        if (null == name) {
            ret = false;
        } else {
            int count = cr.delete(Contacts.People.CONTENT_URI, Contacts.People.NAME + "=?",
                    new String[] {
                        name
                    });

            if (count < 0) {

                ret = false;
            }
        }
        return ret;

    }

    // 根据联系人id删除
    public static boolean deleteVcardByid(String id) {

        // Deletes the legacy People row with this _ID, which is bound as an argument. As in
        // deleteVcard, only a null id gives false, and zero deleted rows still return true.
        boolean ret = true;

        Activity activity = GaeaMain.getTopActivity();
        ContentResolver cr = activity.getContentResolver();

        if (null == id) {
            ret = false;
        } else {
            int count = cr.delete(Contacts.People.CONTENT_URI, Contacts.People._ID + "=?",
                    new String[] {
                        id
                    });

            if (count < 0) {

                ret = false;
            }
        }
        return ret;

    }

    // 根据分组名称删除分组
    public static boolean deleteVcardGroupByName(String name) {

        // Finds the group id by title through getVcardGroups, which leaves out deleted and
        // untitled groups, then deletes the first group whose title equals name. Returns false for
        // a null name or when no listed group has that title. With duplicate titles, only the
        // first in provider order is removed.
        Activity activity = GaeaMain.getTopActivity();
        ContentResolver cr = activity.getContentResolver();
        boolean ret = false;
        if (null != name) {

            ArrayList<PhoneVcardGroup> all = VcardUtil.getVcardGroups(activity);

            int size = all.size();

            for (int i = 0; i < size; i++) {
                PhoneVcardGroup vcard = all.get(i);
                if (vcard.name_.equals(name)) {
                    String id = vcard.id_;

                    ret = deleteVcardGroupById(id);

                    break;
                }
            }

        }

        return ret;

    }

    // 根据分组id删除分组
    public static boolean deleteVcardGroupById(String id) {
        // Parses id as a long and deletes the group through its row URI. A null id, or a parse
        // result of -1, returns false without a delete. Any non-negative count, zero included,
        // returns true.
        boolean ret = false;

        Activity activity = GaeaMain.getTopActivity();
        ContentResolver cr = activity.getContentResolver();

        if (null != id) {
            long groupId = Utils.parseToLong(id, -1);
            if (-1 != groupId) {
                Uri uri = ContentUris
                        .withAppendedId(ContactsContract.Groups.CONTENT_URI,
                                groupId);

                int count = cr.delete(uri, null, null);

                if (count < 0) {

                    ret = false;
                } else {
                    ret = true;
                }

            }

        }

        return ret;
    }

    // 更新分组名称
    public static boolean updateVcardGroupById(long id, String newName) {
        // Renames the group addressed by its row URI. The result is true whenever the update count
        // is 0 or more, so an id with no group row also returns true.
        Activity activity = GaeaMain.getTopActivity();

        ContentResolver cr = activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Groups.TITLE, newName);
        Uri uri = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI,
                id);
        int resultId = cr.update(uri, values, null, null);
        if (resultId >= 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Removes a contact's membership in a group, given the group row id and the aggregated contact
     * id. The first raw contact of the contact is looked up, and any AggregationExceptions rows
     * naming it in either column decide whether several raw contacts are cleared at once. groupId
     * is compared with DATA1, the column that holds GROUP_ROW_ID for membership rows. Any
     * non-negative delete count, zero included, returns true.
     */
    public static boolean removeVcardFromGroupById(int groupId, int contactId) {
        Activity activity = GaeaMain.getTopActivity();
        ContentResolver resolver = activity.getContentResolver();

        long rawContactId = VcardUtil.queryForRawContactId(resolver, contactId);

        Log.d("moveOutOfGroup-->rawContactId: " + rawContactId);

        String whereClause;
        String[] whereParams;

        // 查找与该RawContact聚合的其它RawContact
        Cursor Aggregation =
                resolver.query(
                        ContactsContract.AggregationExceptions.CONTENT_URI,
                        null,
                        ContactsContract.AggregationExceptions.RAW_CONTACT_ID1 + " = ? or "
                                + ContactsContract.AggregationExceptions.RAW_CONTACT_ID2 + " = ? ",
                        new String[] {
                                rawContactId + "",
                                rawContactId + ""
                        }, null);
        // Example: raw contact 10 with exception rows (10, 11) and (10, 12) gives the ids
        // "11,12,10". Only the RAW_CONTACT_ID2 column is collected, so a row (9, 10) adds 10 again
        // rather than 9, and a repeated id in the IN list matches the same rows.
        int count = Aggregation.getCount();
        if (count > 0) {
            Log.w("存在聚合现象！");

            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < count; i++) {
                Aggregation.moveToPosition(i);
                ids.append(Aggregation.getLong(Aggregation
                        .getColumnIndex(ContactsContract.AggregationExceptions.RAW_CONTACT_ID2)));
                ids.append(',');
            }
            ids.append(rawContactId);

            Log.w("所有的RawContactId: " + ids.toString());

            // The raw contact ids are longs read from the cursor and concatenated in. The group id
            // and the mimetype are bound.
            whereClause =
                    ContactsContract.Data.DATA1 + " = ?  AND "
                            + ContactsContract.Data.MIMETYPE + " = ?  AND "
                            + ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID +
                            " in ( " + ids.toString() + " ) ";

            whereParams =
                    new String[] {
                            groupId + "",
                            ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
                    };

        } else {
            Log.w("不存在聚合现象！");
            // Phone.RAW_CONTACT_ID names the same raw_contact_id column of the Data table, so this
            // filter selects the membership rows of the single raw contact.
            whereClause =
                    ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + " = ?  AND "
                            + ContactsContract.Data.MIMETYPE + " = ?  AND "
                            + ContactsContract.Data.DATA1 + " = ? ";

            whereParams =
                    new String[] {
                            rawContactId + "",
                            ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE,
                            groupId + ""
                    };

        }

        int ret = resolver.delete(
                ContactsContract.Data.CONTENT_URI,
                whereClause,
                whereParams
                );

        if (ret >= 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Adds a membership row that links the first raw contact of ContactId to the group with row id
     * id. Returns true when the provider returns a row URI and false when the insert returns null.
     */
    public static boolean addVcardToGroupById(long id, int ContactId) {
        Activity activity = GaeaMain.getTopActivity();

        ContentResolver cr = activity.getContentResolver();

        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID,
                VcardUtil.queryForRawContactId(cr, ContactId));
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, id);
        Uri resultUri = cr.insert(ContactsContract.Data.CONTENT_URI, values);
        if (resultUri != null) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 获取RawContactId
     * 
     * @return RawContactId
     */
    private static long queryForRawContactId(ContentResolver cr, long contactId) {
        // Returns the _ID of the first raw contact the query yields for this contact, or -1 when
        // there is none. No sort order is given, so with several raw contacts the choice follows
        // provider order. contactId is a long, so concatenating it into the selection adds only
        // digits and a sign.
        long rawContactId = -1;
        Cursor rawContactIdCursor = null;
        try {
            rawContactIdCursor = cr.query(ContactsContract.RawContacts.CONTENT_URI,
                    new String[] {
                        ContactsContract.RawContacts._ID
                    },
                    ContactsContract.RawContacts.CONTACT_ID + "=" + contactId,
                    null, null);
            if (rawContactIdCursor != null) {
                if (rawContactIdCursor.moveToFirst()) {
                    rawContactId = rawContactIdCursor.getLong(0);
                }
            }
        } finally {
            if (rawContactIdCursor != null) {
                rawContactIdCursor.close();
                rawContactIdCursor = null;
            }
        }
        return rawContactId;
    }

}
