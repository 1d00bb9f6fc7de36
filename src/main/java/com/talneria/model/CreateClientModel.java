/*
 * Mutable holder for the fields of a new client. Every field is a public String that starts as "",
 * so an unset field reads as empty rather than null. Fields can be read directly or through the
 * getters and setters.
 */
package com.talneria.model;

public class CreateClientModel {

    public String user_email = "";
    public String agent_name = "";
    public String agent_mobile = "";
    public String notification_sms = "";
    public String notification_email = "";
    /**
     * Kept as text, unlike the int id in ClientsModel, so callers must convert a numeric id
     * themselves.
     */
    public String parent_user_id = "";

    public String getNotification_sms() {
        return notification_sms;
    }

    public void setNotification_sms(String notification_sms) {
        this.notification_sms = notification_sms;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    public String getAgent_mobile() {
        return agent_mobile;
    }

    public void setAgent_mobile(String agent_mobile) {
        this.agent_mobile = agent_mobile;
    }

    public String getNotification_email() {
        return notification_email;
    }

    public void setNotification_email(String notification_email) {
        this.notification_email = notification_email;
    }

    public String getParent_user_id() {
        return parent_user_id;
    }

    public void setParent_user_id(String parent_user_id) {
        this.parent_user_id = parent_user_id;
    }

}
