package com.talneria.model;

/**
 * The values of a My Account update.
 */
public class UpdateAccountModel {

    private String name;
    private String newPassword;

    public void setName(String name) {
        this.name = name;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
