package com.welmerex.gaea.client.util.contact;

/** A postal address of a contact; type is the ContactsContract postal type as text. */
public class ContactStructurePostal {
    private final String address;
    private final String type;

    public ContactStructurePostal(String address, String type) {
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
