/*
 * Holds one contact's first and last name plus three string lists for telephone numbers, home
 * emails and work emails. All values are filled and read through plain accessors, with no checks.
 */
package com.telvolio.webapp.modes;

import java.util.List;

public class AddContact {

    private String firstName;
    private List<String> homeEmails;
    private String lastName;
    private List<String> telNums;
    private List<String> workEmails;

    public String getFirstName() {
        return firstName;
    }

    public List<String> getHomeEmails() {
        return homeEmails;
    }

    public String getLastName() {
        return lastName;
    }

    public List<String> getTelNums() {
        return telNums;
    }

    public List<String> getWorkEmails() {
        return workEmails;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Each list setter keeps the caller's list itself, without copying, so later changes to that
     * list show through the matching getter. A null argument leaves the field null.
     */
    public void setHomeEmails(List<String> homeEmails) {
        this.homeEmails = homeEmails;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setTelNums(List<String> telNums) {
        this.telNums = telNums;
    }

    public void setWorkEmails(List<String> workEmails) {
        this.workEmails = workEmails;
    }
}
