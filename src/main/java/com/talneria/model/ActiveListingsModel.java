/*
 * Holds one property listing: its address, access codes, listing agent, owner contact,
 * notification and approval settings, gallery images and schedule entries. An object is either set
 * to empty values by the no-arg constructor or filled from a JSON string by the String
 * constructor. The JSON constructor reads property_id and Schedule_details from the top-level
 * object and every other value from its nested property_content object. It turns absent or
 * JSON-null keys into "" or an empty list, and hands nested entries on as JSON text to
 * GalleryImages and ScheduleDateModel. After construction the object is a plain bean, read and
 * changed only through its getters and setters.
 */
package com.talneria.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java serialization needs every non-transient field value to be serializable, so the
 * GalleryImages and ScheduleDateModel elements held in the lists must implement Serializable too,
 * or writing an instance throws NotSerializableException.
 */
public class ActiveListingsModel implements Serializable {
    /**
     * Filled from the mlsi key of property_content, not from a key named title.
     */
    private String title;
    private String address;
    private String suite_unit;
    private String city;
    private String state;
    private String postcode;
    private String show_to_buyers_agent;
    private String appointment_type;
    private String entry_type;
    private String designate_box_location;
    private String gate_code;
    private String garage_code;
    private String alarm_code;
    private String additional_showing_instructions;
    private String post_status;
    private String user_post_id;
    private String property_id;
    private String add_client;
    private String agent_id;
    private String agent_name;
    private String agent_user_email;
    private String agent_mobile;
    private String agent_notification_email;
    private String agent_notification_sms;
    private String hours_notice;
    private String appt_duration;
    private String designated_hour_notice;
    private String overlapping_appointments;
    /**
     * The three owner fields are read from owner_name, owner_email and owner_phone in
     * property_content, not from keys matching the field names.
     */
    private String property_owner_name;
    private String property_owner_mail;
    private String property_owner_number;
    /**
     * Filled from the gallery_image_urls array, one GalleryImages per JSON object in it.
     */
    private ArrayList<GalleryImages> gallery_image_ids;
    /**
     * The four string lists hold each array element's toString() text, so a number 5 becomes "5"
     * and a nested object becomes its JSON text.
     */
    private ArrayList<String> selected;
    private ArrayList<String> who_approves_showings;
    private ArrayList<String> combo_box;
    private ArrayList<String> notification;
    /**
     * Package-private, and the no-arg constructor never sets it, so it is null until the JSON
     * constructor finds a non-empty Schedule_details array or setScheduleDateList is called.
     */
    ArrayList<ScheduleDateModel> scheduleDateList;
    /**
     * This field and property_status are also left out of the no-arg constructor, so they start as
     * null there while the other string fields start as "".
     */
    private String schcedule_button_show_or_hide;
    private String property_status;

    public String getAdd_client() {
        return add_client;
    }

    public String getProperty_owner_name() {
        return property_owner_name;
    }

    public void setProperty_owner_name(String property_owner_name) {
        this.property_owner_name = property_owner_name;
    }

    public String getProperty_owner_mail() {
        return property_owner_mail;
    }

    public void setProperty_owner_mail(String property_owner_mail) {
        this.property_owner_mail = property_owner_mail;
    }

    public String getProperty_owner_number() {
        return property_owner_number;
    }

    public void setProperty_owner_number(String property_owner_number) {
        this.property_owner_number = property_owner_number;
    }

    /**
     * Read from the schcedule_button_show_or_hide key, spelled that way in the JSON as well; null
     * on an object from the no-arg constructor until it is set.
     */
    public String getSchcedule_button_show_or_hide() {
        return schcedule_button_show_or_hide;
    }

    public void setSchcedule_button_show_or_hide(String schcedule_button_show_or_hide) {
        this.schcedule_button_show_or_hide = schcedule_button_show_or_hide;
    }

    /**
     * Read from property_content's property_status key; null on an object from the no-arg
     * constructor until it is set.
     */
    public String getProperty_status() {
        return property_status;
    }

    public void setProperty_status(String property_status) {
        this.property_status = property_status;
    }

    public String getOverlapping_appointments() {
        return overlapping_appointments;
    }

    public void setOverlapping_appointments(String overlapping_appointments) {
        this.overlapping_appointments = overlapping_appointments;
    }

    public void setAdd_client(String add_client) {
        this.add_client = add_client;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    public String getAgent_user_email() {
        return agent_user_email;
    }

    public void setAgent_user_email(String agent_user_email) {
        this.agent_user_email = agent_user_email;
    }

    public String getAgent_mobile() {
        return agent_mobile;
    }

    public void setAgent_mobile(String agent_mobile) {
        this.agent_mobile = agent_mobile;
    }

    public String getAgent_notification_email() {
        return agent_notification_email;
    }

    public void setAgent_notification_email(String agent_notification_email) {
        this.agent_notification_email = agent_notification_email;
    }

    public String getAgent_notification_sms() {
        return agent_notification_sms;
    }

    public void setAgent_notification_sms(String agent_notification_sms) {
        this.agent_notification_sms = agent_notification_sms;
    }

    public String getHours_notice() {
        return hours_notice;
    }

    public void setHours_notice(String hours_notice) {
        this.hours_notice = hours_notice;
    }

    public String getAppt_duration() {
        return appt_duration;
    }

    public void setAppt_duration(String appt_duration) {
        this.appt_duration = appt_duration;
    }

    public String getDesignated_hour_notice() {
        return designated_hour_notice;
    }

    public void setDesignated_hour_notice(String designated_hour_notice) {
        this.designated_hour_notice = designated_hour_notice;
    }

    /**
     * Gives every string field except schcedule_button_show_or_hide and property_status an empty
     * string, and every list except scheduleDateList a new empty list, so getters for those return
     * non-null values on a fresh object.
     */
    public ActiveListingsModel() {
        title = "";
        address = "";
        suite_unit = "";
        city = "";
        state = "";
        postcode = "";
        show_to_buyers_agent = "";
        appointment_type = "";
        entry_type = "";
        designate_box_location = "";
        gate_code = "";
        garage_code = "";
        alarm_code = "";
        additional_showing_instructions = "";
        post_status = "";
        user_post_id = "";
        property_id = "";
        add_client = "";
        agent_id = "";
        agent_name = "";
        agent_user_email = "";
        agent_mobile = "";
        agent_notification_email = "";
        agent_notification_sms = "";
        hours_notice = "";
        appt_duration = "";
        designated_hour_notice = "";
        overlapping_appointments = "";
        property_owner_name = "";
        property_owner_mail = "";
        property_owner_number = "";
        gallery_image_ids = new ArrayList<>();
        selected = new ArrayList<>();
        who_approves_showings = new ArrayList<>();
        combo_box = new ArrayList<>();
        notification = new ArrayList<>();
    }

    /**
     * Parses a listing JSON string; a null argument skips everything and leaves all fields null,
     * not "". Any exception inside the outer try is logged and swallowed, so a partly parsed
     * object can come back: fields assigned before the failure keep their values and later ones
     * stay null. For example, if property_content is missing, getJSONObject throws right after
     * property_id is set, and title, address and all lists remain null.
     */
    public ActiveListingsModel(String jsonObject) {

        if (jsonObject != null) {
            try{
                JSONObject object= new JSONObject(jsonObject);

                // isNull is true both for a missing key and for JSON null, so either case yields
                // "" rather than an exception; {"property_id":null} and an object without the key
                // both give property_id "".
                property_id = object.isNull("property_id") ? "" : object.getString("property_id");
                // Every field below except the schedule list comes from this nested object;
                // getJSONObject throws if the key is missing or not an object, which ends parsing
                // through the outer catch.
                JSONObject requiredObj = object.getJSONObject("property_content");
                title = requiredObj.isNull("mlsi") ? "" : requiredObj.getString("mlsi");
                address = requiredObj.isNull("address") ? "" : requiredObj.getString("address");
                suite_unit = requiredObj.isNull("suite_unit") ? "" : requiredObj.getString("suite_unit");
                city = requiredObj.isNull("city") ? "" : requiredObj.getString("city");
                state = requiredObj.isNull("state") ? "" : requiredObj.getString("state");
                postcode = requiredObj.isNull("postcode") ? "" : requiredObj.getString("postcode");

                show_to_buyers_agent = requiredObj.isNull("show_to_buyers_agent") ? "" : requiredObj.getString("show_to_buyers_agent");
                appointment_type = requiredObj.isNull("appointment_type") ? "" : requiredObj.getString("appointment_type");
                entry_type= requiredObj.isNull("entry_type") ? "" : requiredObj.getString("entry_type");
                appointment_type = requiredObj.isNull("appointment_type") ? "" : requiredObj.getString("appointment_type");

                designate_box_location = requiredObj.isNull("designate_box_location") ? "" : requiredObj.getString("designate_box_location");
                gate_code = requiredObj.isNull("gate_code") ? "" : requiredObj.getString("gate_code");
                garage_code = requiredObj.isNull("garage_code") ? "" : requiredObj.getString("garage_code");
                alarm_code = requiredObj.isNull("alarm_code") ? "" : requiredObj.getString("alarm_code");
                additional_showing_instructions = requiredObj.isNull("additional_showing_instructions") ? "" : requiredObj.getString("additional_showing_instructions");
                post_status = requiredObj.isNull("post_status") ? "" : requiredObj.getString("post_status");
                user_post_id = requiredObj.isNull("user_post_id") ? "" : requiredObj.getString("user_post_id");
                add_client = requiredObj.isNull("add_client") ? "" : requiredObj.getString("add_client");
                agent_id = requiredObj.isNull("agent_id") ? "" : requiredObj.getString("agent_id");
                agent_name = requiredObj.isNull("agent_name") ? "" : requiredObj.getString("agent_name");
                agent_user_email = requiredObj.isNull("agent_user_email") ? "" : requiredObj.getString("agent_user_email");
                agent_mobile = requiredObj.isNull("agent_mobile") ? "" : requiredObj.getString("agent_mobile");
                agent_notification_email = requiredObj.isNull("agent_notification_email") ? "" : requiredObj.getString("agent_notification_email");
                agent_notification_sms = requiredObj.isNull("agent_notification_sms") ? "" : requiredObj.getString("agent_notification_sms");
                hours_notice = requiredObj.isNull("hours_notice") ? "" : requiredObj.getString("hours_notice");
                appt_duration = requiredObj.isNull("appt_duration") ? "" : requiredObj.getString("appt_duration");
                designated_hour_notice = requiredObj.isNull("designated_hour_notice") ? "" : requiredObj.getString("designated_hour_notice");
                overlapping_appointments = requiredObj.isNull("overlapping_appointments") ? "" : requiredObj.getString("overlapping_appointments");
                schcedule_button_show_or_hide =  requiredObj.isNull("schcedule_button_show_or_hide") ? "" : requiredObj.getString("schcedule_button_show_or_hide");
                property_status =  requiredObj.isNull("property_status") ? "" : requiredObj.getString("property_status");
                // The owner keys in the JSON are owner_email, owner_name and owner_phone, so a
                // change on the server side must be matched here, not in the field names.
                property_owner_mail =  requiredObj.isNull("owner_email") ? "" : requiredObj.getString("owner_email");
                property_owner_name =  requiredObj.isNull("owner_name") ? "" : requiredObj.getString("owner_name");
                property_owner_number  =  requiredObj.isNull("owner_phone") ? "" : requiredObj.getString("owner_phone");

                //GalleryModel
                if (!requiredObj.isNull("gallery_image_urls")) {
                    // A missing or null gallery_image_urls gives an empty list. A value that is
                    // not an array, or an element that is not an object, throws with no local
                    // catch and aborts the rest of parsing. The gallery list keeps its earlier
                    // entries, but who_approves_showings, combo_box, notification and the schedule
                    // list stay null.
                    gallery_image_ids = new ArrayList<>();
                    JSONArray galleryArray = requiredObj.getJSONArray("gallery_image_urls");
                    for (int i = 0;i<galleryArray.length();i++){
                        // Each element is turned back into JSON text with toString(), because the
                        // GalleryImages constructor takes a String and parses it itself.
                        gallery_image_ids.add(new GalleryImages(galleryArray.getJSONObject(i).toString()));
                    }
                } else {
                    gallery_image_ids = new ArrayList<>();
                }
                //Selected
                if (!requiredObj.isNull("selected")) {
                    // Like the gallery block, this one has no inner try, so a selected value that
                    // is not an array aborts all remaining parsing; an array such as ["3", 4]
                    // becomes "3" and "4".
                    selected = new ArrayList<>();
                    JSONArray selectedArray = requiredObj.getJSONArray("selected");
                    for (int i = 0;i<selectedArray.length();i++){
                        selected.add(selectedArray.get(i).toString());
                    }
                } else {
                    selected = new ArrayList<>();
                }

                //WhoApprovesShowings
                if (!requiredObj.isNull("who_approves_showings")) {
                    try{
                    // Errors here are caught locally and only logged, so the list keeps whatever
                    // elements were added before the failure and parsing continues with combo_box.
                    who_approves_showings = new ArrayList<>();
                    JSONArray who_approves_showingsArray = requiredObj.getJSONArray("who_approves_showings");
                    for (int i = 0;i<who_approves_showingsArray.length();i++){
                        who_approves_showings.add(who_approves_showingsArray.get(i).toString());
                    }
                    }catch (Exception e){
                        Log.e("TAG", "ActiveListingsModel: "+e );
                    }
                } else {
                    who_approves_showings = new ArrayList<>();
                }


                //combo_box
                if (!requiredObj.isNull("combo_box")) {
                    try{
                        combo_box = new ArrayList<>();
                        JSONArray combo_boxArray = requiredObj.getJSONArray("combo_box");
                        for (int i = 0;i<combo_boxArray.length();i++){
                            combo_box.add(combo_boxArray.get(i).toString());
                        }
                    }catch (Exception e){
                        // Unlike who_approves_showings, a failure here discards any partial result
                        // and leaves an empty list before parsing goes on to notification.
                        combo_box = new ArrayList<>();
                    }
                } else {
                    combo_box = new ArrayList<>();
                }

                //notification
                if (!requiredObj.isNull("notification")) {
                    try{
                        notification = new ArrayList<>();
                        JSONArray notificationArray = requiredObj.getJSONArray("notification");
                        for (int i = 0;i<notificationArray.length();i++){
                            notification.add(notificationArray.get(i).toString());
                        }
                    }catch (Exception e){
                        // Same local recovery as combo_box: any error leaves an empty list, and
                        // the schedule step still runs afterwards.
                        notification = new ArrayList<>();
                    }
                } else {
                    notification = new ArrayList<>();
                }

                // ScheduleModel
                if (!object.isNull("Schedule_details")) {
                    // Schedule_details is read from the top-level object, not from
                    // property_content. When the key is missing or null, or the array is empty so
                    // the loop body never runs, scheduleDateList stays null; callers of
                    // getScheduleDateList must handle that.
                    JSONArray scheduleArray = object.getJSONArray("Schedule_details");
                    for (int i = 0;i<scheduleArray.length();i++){
                        fillInArrayListActiveListings(scheduleArray);
                    }
                }

            }catch (Exception e){
                // Only the message is logged, under the tag "TAG", and the caller gets no signal,
                // so a partly filled object can be told from a full one only by its null fields.
                Log.e("TAG", "ActiveListingsModel: "+e.getMessage());
            }

        }
    }

    /**
     * Returns the stored reference, not a copy, so changes made through it show up in this model;
     * it may be null as described for the JSON constructor.
     */
    public ArrayList<ScheduleDateModel> getScheduleDateList() {
        return scheduleDateList;
    }

    /**
     * Stores the given list reference as is; null is accepted and later returned by the getter.
     */
    public void setScheduleDateList(ArrayList<ScheduleDateModel> scheduleDateList) {
        this.scheduleDateList = scheduleDateList;
    }

    public String getProperty_id() {
        return property_id;
    }

    public void setProperty_id(String property_id) {
        this.property_id = property_id;
    }

    // Schedule array list
    private void fillInArrayListActiveListings(JSONArray requiredArray){
        // Replaces scheduleDateList with a new list built from every entry of the array, so
        // repeated calls with the same array give the same contents rather than a growing list. An
        // entry that is not an object makes getJSONObject throw a JSONException, which this catch
        // absorbs. The list then keeps the entries added before that point, and the constructor
        // carries on.
        try {
            if (requiredArray != null) {
                scheduleDateList = new ArrayList<>();
                for(int i = 0; i < requiredArray.length(); i++) {
                    // Each entry is passed on as JSON text for the ScheduleDateModel constructor
                    // to parse.
                    scheduleDateList.add(new ScheduleDateModel(requiredArray.getJSONObject(i).toString()));
                }
            } else {
                scheduleDateList = new ArrayList<>();
            }
        } catch (JSONException e) {
        }
    }



    /**
     * Holds the property_content mlsi value, or "" when that key was missing or null.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSuite_unit() {
        return suite_unit;
    }

    public void setSuite_unit(String suite_unit) {
        this.suite_unit = suite_unit;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getShow_to_buyers_agent() {
        return show_to_buyers_agent;
    }

    public void setShow_to_buyers_agent(String show_to_buyers_agent) {
        this.show_to_buyers_agent = show_to_buyers_agent;
    }

    public String getAppointment_type() {
        return appointment_type;
    }

    public void setAppointment_type(String appointment_type) {
        this.appointment_type = appointment_type;
    }

    public String getEntry_type() {
        return entry_type;
    }

    public void setEntry_type(String entry_type) {
        this.entry_type = entry_type;
    }

    public String getDesignate_box_location() {
        return designate_box_location;
    }

    public void setDesignate_box_location(String designate_box_location) {
        this.designate_box_location = designate_box_location;
    }

    public String getGate_code() {
        return gate_code;
    }

    public void setGate_code(String gate_code) {
        this.gate_code = gate_code;
    }

    public String getGarage_code() {
        return garage_code;
    }

    public void setGarage_code(String garage_code) {
        this.garage_code = garage_code;
    }

    public String getAlarm_code() {
        return alarm_code;
    }

    public void setAlarm_code(String alarm_code) {
        this.alarm_code = alarm_code;
    }

    public String getAdditional_showing_instructions() {
        return additional_showing_instructions;
    }

    public void setAdditional_showing_instructions(String additional_showing_instructions) {
        this.additional_showing_instructions = additional_showing_instructions;
    }

    public String getPost_status() {
        return post_status;
    }

    public void setPost_status(String post_status) {
        this.post_status = post_status;
    }

    public String getUser_post_id() {
        return user_post_id;
    }

    public void setUser_post_id(String user_post_id) {
        this.user_post_id = user_post_id;
    }

    /**
     * Returns the live list, so adding or removing images through it changes this model. It is
     * null when the JSON constructor got null input or failed before the gallery step, or after
     * setGallery_image_ids(null).
     */
    public ArrayList<GalleryImages> getGallery_image_ids() {
        return gallery_image_ids;
    }

    /**
     * Keeps the passed list itself, not a copy, so later changes to that list are seen here.
     */
    public void setGallery_image_ids(ArrayList<GalleryImages> gallery_image_ids) {
        this.gallery_image_ids = gallery_image_ids;
    }

    /**
     * Holds the selected array's elements as text; empty, not null, whenever parsing reached the
     * selected step without failing there.
     */
    public ArrayList<String> getSelected() {
        return selected;
    }

    public void setSelected(ArrayList<String> selected) {
        this.selected = selected;
    }

    /**
     * May hold a partial list when an element failed to read, since that block only logs the error
     * and keeps what was added.
     */
    public ArrayList<String> getWho_approves_showings() {
        return who_approves_showings;
    }

    public void setWho_approves_showings(ArrayList<String> who_approves_showings) {
        this.who_approves_showings = who_approves_showings;
    }

    public ArrayList<String> getCombo_box() {
        return combo_box;
    }

    public void setCombo_box(ArrayList<String> combo_box) {
        this.combo_box = combo_box;
    }

    /**
     * Holds the notification array's elements as text; empty, not null, whenever parsing reached
     * that step.
     */
    public ArrayList<String> getNotification() {
        return notification;
    }

    /**
     * Like the other list setters, it stores the reference unchanged and accepts null.
     */
    public void setNotification(ArrayList<String> notification) {
        this.notification = notification;
    }


}
