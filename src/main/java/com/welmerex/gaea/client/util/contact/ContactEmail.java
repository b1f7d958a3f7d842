package com.welmerex.gaea.client.util.contact;

/** An email address of a contact; type is the ContactsContract email type as text. */
public class ContactEmail {
    private final String address;
    private final String type;

    public ContactEmail(String address, String type) {
        this.address = address;
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public String getType() {
        return type;
    }
}
