/*
 * Plain data holder for one notified person: each setter stores its value as given, with no
 * checks, so null is accepted too.
 */
package com.talneria.model;

/**
 * A person notified about a property's showings, with the "on"/"off" text and email options.
 */
public class PropertyNotifcationModel {

    private String person;
    private String email;
    private String phone;
    /**
     * Both notify options are strings rather than booleans and are kept exactly as set.
     */
    private String email_notify;
    private String text_notify;

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail_notify() {
        return email_notify;
    }

    public void setEmail_notify(String email_notify) {
        this.email_notify = email_notify;
    }

    public String getText_notify() {
        return text_notify;
    }

    public void setText_notify(String text_notify) {
        this.text_notify = text_notify;
    }
}
