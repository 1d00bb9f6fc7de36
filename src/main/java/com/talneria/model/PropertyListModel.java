/*
 * Plain holder for one property row: an address, a text code, an entrance, a pin and an icon,
 * filled and read through setters and getters that do no checks.
 */
package com.talneria.model;

public class PropertyListModel {
    String address;
    String textcode;
    /**
     * An int, so it reads 0 until set, while the String fields read null.
     */
    int icon;
    String entrance;
    String pin;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTextcode() {
        return textcode;
    }

    public void setTextcode(String textcode) {
        this.textcode = textcode;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getEntrance() {
        return entrance;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
