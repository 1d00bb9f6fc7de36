/*
 * Plain holder for four strings (address, mls, action, appointment type) that are set and read
 * through accessors; nothing here parses or validates them.
 */
package com.talneria.model;

public class ListingAgentActiveListModel {
    /**
     * Package-private with no constructor, so each field is null until its setter runs.
     */
    String address;
    String mls;
    String action;
    String appointmenttype;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMls() {
        return mls;
    }

    public void setMls(String mls) {
        this.mls = mls;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAppointmenttype() {
        return appointmenttype;
    }

    public void setAppointmenttype(String appointmenttype) {
        this.appointmenttype = appointmenttype;
    }
}
