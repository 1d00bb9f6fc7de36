/*
 * Holds one client or agent record, created either empty or from a JSON object string. The JSON
 * constructor reads six keys and uses 0 or "" for any key that is absent or JSON null. On a parse
 * error it only logs the error. Because that constructor does not preset the fields, fields it
 * never reached stay null, or 0 for the id. Values assigned before the failing key are kept.
 */
package com.talneria.model;

import android.util.Log;

import org.json.JSONObject;

public class ClientsModel {
    int agent_user_id;
    String agent_user_name,agent_user_email,agent_notification_email,agent_notification_sms,agent_mobile;

    /**
     * Presets every string to "" and the id to 0, so records built this way never return null from
     * the getters.
     */
    public ClientsModel(){
        agent_user_id=0;
        agent_user_name="";
        agent_user_email="";
        agent_notification_email="";
        agent_notification_sms="";
        agent_mobile="";
    }

    /**
     * Expects the text of a single JSON object, such as one element of a clients array.
     */
    public ClientsModel(String jsonString){
        try {

            JSONObject jsonObject = new JSONObject(jsonString);

            // getInt throws if the value cannot be read as an int. The catch below then leaves
            // this and all later fields unset.
            agent_user_id=jsonObject.isNull("agent_user_id") ? 0 :jsonObject.getInt("agent_user_id");
            agent_user_name=jsonObject.isNull("agent_user_name") ? "" :jsonObject.getString("agent_user_name");
            agent_user_email=jsonObject.isNull("agent_user_email") ? "" :jsonObject.getString("agent_user_email");
            agent_notification_email=jsonObject.isNull("agent_notification_email") ? "" :jsonObject.getString("agent_notification_email");
            agent_notification_sms=jsonObject.isNull("agent_notification_sms") ? "" :jsonObject.getString("agent_notification_sms");
            agent_mobile=jsonObject.isNull("agent_mobile") ? "" :jsonObject.getString("agent_mobile");

        }
        catch(Exception e){

            Log.e("TAG", "ClientsModel: " +e);
        }

    }

    public int getAgent_user_id() {
        return agent_user_id;
    }

    public void setAgent_user_id(int agent_user_id) {
        this.agent_user_id = agent_user_id;
    }

    public String getAgent_user_name() {
        return agent_user_name;
    }

    public void setAgent_user_name(String agent_user_name) {
        this.agent_user_name = agent_user_name;
    }

    public String getAgent_user_email() {
        return agent_user_email;
    }

    public void setAgent_user_email(String agent_user_email) {
        this.agent_user_email = agent_user_email;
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

    public String getAgent_mobile() {
        return agent_mobile;
    }

    public void setAgent_mobile(String agent_mobile) {
        this.agent_mobile = agent_mobile;
    }
}
