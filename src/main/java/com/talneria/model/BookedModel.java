package com.talneria.model;

/**
 * A booked or completed showing of a buyer's property, with the booking status.
 */
public class BookedModel extends PropertiesCompletedShowingsModel {

    private String bookedStatus;

    public void setBookedStatus(String bookedStatus) {
        this.bookedStatus = bookedStatus;
    }
}
