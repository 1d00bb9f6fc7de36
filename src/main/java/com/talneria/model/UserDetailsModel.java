package com.talneria.model;

import android.util.Log;

import org.json.JSONObject;

public class UserDetailsModel implements java.io.Serializable {

    /**
     * Field names match JSON keys one for one; if the server omits a key, that field becomes "".
     */
    private String show_id, seller_id, seller_agent, buyer_name, buyer_id, show_date, show_time, show_address, show_mls, show_pid, show_source, created_date, modified_date;
    private String status, color, button_color, button_text, icon_text;
    private String property_status;
    /**
     * Not read by the constructor, so it is null on every parsed instance until setFeedback is
     * called.
     */
    private String feedback;
    /**
     * The suite_unit accessors sit above the field's declaration, which Java allows anywhere in
     * the class body.
     */
    public String getSuite_unit() {
        return suite_unit;
    }

    public void setSuite_unit(String suite_unit) {
        this.suite_unit = suite_unit;
    }

    private String suite_unit;


    /**
     * There is no empty constructor, so every instance comes from JSON text. Missing keys and JSON
     * nulls become "", and present numbers or booleans become their text, e.g. true becomes
     * "true". isNull guards each getString, so only the parse can throw; on text that is not valid
     * JSON the error is logged and every field stays null.
     */
    public UserDetailsModel(String jsonObject){
        try {
            JSONObject mJsonObject = new JSONObject(jsonObject);
            // Each key is looked up independently, so the order of these reads has no effect on
            // the result.
            property_status = mJsonObject.isNull("property_status")? "": mJsonObject.getString("property_status") ;
            show_id = mJsonObject.isNull("show_id")? "" : mJsonObject.getString("show_id") ;
            seller_id = mJsonObject.isNull("seller_id")? "": mJsonObject.getString("seller_id") ;
            seller_agent = mJsonObject.isNull("seller_agent")? "": mJsonObject.getString("seller_agent") ;
            buyer_name = mJsonObject.isNull("buyer_name")? "": mJsonObject.getString("buyer_name") ;
            buyer_id = mJsonObject.isNull("buyer_id")? "": mJsonObject.getString("buyer_id") ;
            show_date = mJsonObject.isNull("show_date")? "" : mJsonObject.getString("show_date") ;
            show_time = mJsonObject.isNull("show_time")? "": mJsonObject.getString("show_time") ;
            show_address = mJsonObject.isNull("show_address")? "": mJsonObject.getString("show_address") ;

            show_mls = mJsonObject.isNull("show_mls")? "": mJsonObject.getString("show_mls") ;
            show_pid = mJsonObject.isNull("show_pid")? "": mJsonObject.getString("show_pid") ;
            show_source = mJsonObject.isNull("show_source")? "" : mJsonObject.getString("show_source") ;
            created_date = mJsonObject.isNull("created_date")? "": mJsonObject.getString("created_date") ;
            modified_date = mJsonObject.isNull("modified_date")? "": mJsonObject.getString("modified_date") ;
            status = mJsonObject.isNull("status")? "": mJsonObject.getString("status") ;
            color = mJsonObject.isNull("color")?"":mJsonObject.getString("color") ;
            button_color = mJsonObject.isNull("button_color")? "":mJsonObject.getString("button_color") ;
            button_text = mJsonObject.isNull("button_text")? "": mJsonObject.getString("button_text") ;
            icon_text = mJsonObject.isNull("icon_text")? "": mJsonObject.getString("icon_text") ;
            // An object without a suite_unit key yields "", so callers can join it into text
            // without a null check.
            suite_unit= mJsonObject.isNull("suite_unit")? "": mJsonObject.getString("suite_unit") ;
        } catch (Exception e){
            // Logging does not stop construction; the caller still receives the instance.
            Log.e("TAG", "UpcomingShowingsModel: " + e.getMessage() );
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

    public void setIcon_text(String icon_text) {
        this.icon_text = icon_text;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }
    /**
     * property_status is "" when the key is missing, unlike feedback, which stays null.
     */
    public String getProperty_status() {
        return property_status;
    }

    public void setProperty_status(String property_status) {
        this.property_status = property_status;
    }
}
