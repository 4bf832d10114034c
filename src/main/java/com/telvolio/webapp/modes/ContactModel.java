/*
 * Contact record with first and last name plus lists of phone numbers and emails, filled through
 * setters; with no getters, its fields are read only by reflection, such as a JSON serializer.
 */
package com.telvolio.webapp.modes;

import java.util.List;

/**
 * 通讯录联系人，以 json 交给网页
 */
public class ContactModel {
    private String firstName;
    private String lastName;
    private List<String> telNums;
    private List<String> emails;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setTelNums(List<String> telNums) {
        this.telNums = telNums;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }
}
