package com.welmerex.gaea.client.util.contact;

import java.util.ArrayList;

/** The contacts read by ContactAccess1. */
public class ContactList {
    private final ArrayList<ContactCustom> contacts = new ArrayList<ContactCustom>();

    public ArrayList<ContactCustom> getContacts() {
        return contacts;
    }
}
