/*
 * Holds one completed showing record for a buyer agent, built once from a JSON object string and
 * afterwards read or changed through plain getters and setters. The constructor copies nineteen
 * top-level keys into fields of the same names, mapping a missing or JSON-null key to "". All
 * values, including the date, time, colour and button texts, are stored as text without being
 * parsed or checked here.
 */
package com.talneria.model;

import android.util.Log;

import org.json.JSONObject;

/**
 * Not Serializable and without a no-arg constructor, so the String constructor is the only way to
 * create one.
 */
public class BuyerAgentCompletedShowModel {

    /**
     * Fields are package-private, so other classes in com.talneria.model can read and write them
     * without going through the accessors.
     */
    String show_id;
    String seller_id;
    String seller_agent;
    String buyer_name;
    String buyer_id;
    String show_date;
    String show_time;
    String show_address;
    String show_mls;
    String show_pid;
    String show_source;
    String feedback;
    String created_date;
    String modified_date;
    String status;
    String color;
    String button_color;
    String button_text;
    String icon_text;


    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    /**
     * Parses the string and fills the fields in the order written. Malformed input, or any other
     * exception, is caught and logged under "TAG", and fields not yet assigned stay null rather
     * than "". For example, text that is not a JSON object throws before show_id is set, so all
     * nineteen fields stay null.
     */
    public BuyerAgentCompletedShowModel(String requiredObject) {
        try {
            JSONObject jsonObject = new JSONObject(requiredObject);
            // isNull covers both an absent key and an explicit JSON null, so {"show_id":null} and
            // {} both give show_id "".
            show_id = jsonObject.isNull("show_id") ? "" : jsonObject.getString("show_id");
            seller_id = jsonObject.isNull("seller_id") ? "" : jsonObject.getString("seller_id");
            seller_agent = jsonObject.isNull("seller_agent") ? "" : jsonObject.getString("seller_agent");
            buyer_name = jsonObject.isNull("buyer_name") ? "" : jsonObject.getString("buyer_name");
            buyer_id = jsonObject.isNull("buyer_id") ? "" : jsonObject.getString("buyer_id");
            show_date = jsonObject.isNull("show_date") ? "" : jsonObject.getString("show_date");
            show_time = jsonObject.isNull("show_time") ? "" : jsonObject.getString("show_time");
            show_address = jsonObject.isNull("show_address") ? "" : jsonObject.getString("show_address");
            show_mls = jsonObject.isNull("show_mls") ? "" : jsonObject.getString("show_mls");
            show_pid = jsonObject.isNull("show_pid") ? "" : jsonObject.getString("show_pid");
            show_source = jsonObject.isNull("show_source") ? "" : jsonObject.getString("show_source");
            feedback = jsonObject.isNull("feedback") ? "" : jsonObject.getString("feedback");
            created_date = jsonObject.isNull("created_date") ? "" : jsonObject.getString("created_date");
            modified_date = jsonObject.isNull("modified_date") ? "" : jsonObject.getString("modified_date");
            status = jsonObject.isNull("status") ? "" : jsonObject.getString("status");
            // The styling values and icon_text are kept as raw text, and nothing here checks a
            // colour format.
            color = jsonObject.isNull("color") ? "" : jsonObject.getString("color");
            button_color = jsonObject.isNull("button_color") ? "" : jsonObject.getString("button_color");
            button_text = jsonObject.isNull("button_text") ? "" : jsonObject.getString("button_text");
            icon_text = jsonObject.isNull("icon_text") ? "" : jsonObject.getString("icon_text");
        } catch (Exception e) {
            Log.e("TAG", "BuyerAgentCompletedShowModel: " + e);
        }

    }

    public String getShow_id() {
        return show_id;
    }

    public void setShow_id(String show_id) {
        this.show_id = show_id;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public String getSeller_agent() {
        return seller_agent;
    }

    public void setSeller_agent(String seller_agent) {
        this.seller_agent = seller_agent;
    }

    public String getBuyer_name() {
        return buyer_name;
    }

    public void setBuyer_name(String buyer_name) {
        this.buyer_name = buyer_name;
    }

    public String getBuyer_id() {
        return buyer_id;
    }

    public void setBuyer_id(String buyer_id) {
        this.buyer_id = buyer_id;
    }

    public String getShow_date() {
        return show_date;
    }

    public void setShow_date(String show_date) {
        this.show_date = show_date;
    }

    public String getShow_time() {
        return show_time;
    }

    public void setShow_time(String show_time) {
        this.show_time = show_time;
    }

    public String getShow_address() {
        return show_address;
    }

    public void setShow_address(String show_address) {
        this.show_address = show_address;
    }

    public String getShow_mls() {
        return show_mls;
    }

    public void setShow_mls(String show_mls) {
        this.show_mls = show_mls;
    }

    public String getShow_pid() {
        return show_pid;
    }

    public void setShow_pid(String show_pid) {
        this.show_pid = show_pid;
    }

    public String getShow_source() {
        return show_source;
    }

    public void setShow_source(String show_source) {
        this.show_source = show_source;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getModified_date() {
        return modified_date;
    }

    public void setModified_date(String modified_date) {
        this.modified_date = modified_date;
    }

    /**
     * Returns the status text as received: "" when the key was absent or null, or null if parsing
     * failed before this field.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getButton_color() {
        return button_color;
    }

    public void setButton_color(String button_color) {
        this.button_color = button_color;
    }

    public String getButton_text() {
        return button_text;
    }

    public void setButton_text(String button_text) {
        this.button_text = button_text;
    }

    public String getIcon_text() {
        return icon_text;
    }

    /**
     * Like every setter here, it accepts null and stores it unchanged, so later reads can return
     * null.
     */
    public void setIcon_text(String icon_text) {
        this.icon_text = icon_text;
    }
}
