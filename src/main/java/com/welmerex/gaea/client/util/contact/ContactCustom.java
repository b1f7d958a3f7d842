package com.welmerex.gaea.client.util.contact;

import java.util.ArrayList;

/** One contact of the address book with its numbers, emails, addresses, group and birthday. */
public class ContactCustom {
    String id;
    String displayName;
    String company;
    String groupId;
    String groupName;
    String isSystemGroup;
    String birthday;
    final ArrayList<ContactPhone> phone = new ArrayList<ContactPhone>();
    final ArrayList<ContactEmail> email = new ArrayList<ContactEmail>();
    final ArrayList<ContactStructurePostal> structPost = new ArrayList<ContactStructurePostal>();

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCompany() {
        return company;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getisSystemGroup() {
        return isSystemGroup;
    }

    public String getBirthday() {
        return birthday;
    }

    public ArrayList<ContactPhone> getPhone() {
        return phone;
    }

    public ArrayList<ContactEmail> getEmail() {
        return email;
    }

    public ArrayList<ContactStructurePostal> getStructPost() {
        return structPost;
    }
}
