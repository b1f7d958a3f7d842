package com.welmerex.gaea.client.util.contact;

/** A phone number of a contact; type is the ContactsContract phone type as text. */
public class ContactPhone {
    private final String number;
    private final String type;

    public ContactPhone(String number, String type) {
        this.number = number;
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }
}
