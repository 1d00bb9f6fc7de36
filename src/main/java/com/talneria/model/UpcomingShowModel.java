/*
 * Plain data holder for one upcoming showing, filled only through its setters; nothing in it
 * parses or checks values.
 */
package com.talneria.model;

public class UpcomingShowModel {

    /**
     * Package-private fields, so classes in com.talneria.model can read and write them directly
     * without the accessors; unset strings stay null.
     */
    String day;
    String time;
    String address;
    String approvestatus;
    String editstatus;
    String mls;
    String sellerAgent;
    String buyerAgent;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getApprovestatus() {
        return approvestatus;
    }

    public void setApprovestatus(String approvestatus) {
        this.approvestatus = approvestatus;
    }

    public String getEditstatus() {
        return editstatus;
    }

    public void setEditstatus(String editstatus) {
        this.editstatus = editstatus;
    }

    public String getMls() {
        return mls;
    }

    public void setMls(String mls) {
        this.mls = mls;
    }

    public String getSellerAgent() {
        return sellerAgent;
    }

    public void setSellerAgent(String sellerAgent) {
        this.sellerAgent = sellerAgent;
    }

    public String getBuyerAgent() {
        return buyerAgent;
    }

    public void setBuyerAgent(String buyerAgent) {
        this.buyerAgent = buyerAgent;
    }

    /**
     * As ints these default to 0 until set; status here is numeric, while approvestatus and
     * editstatus are strings.
     */
    int status;
    int sorceimage;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSorceimage() {
        return sorceimage;
    }

    public void setSorceimage(int sorceimage) {
        this.sorceimage = sorceimage;
    }
}
