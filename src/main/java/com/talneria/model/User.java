package com.talneria.model;

/**
 * The logged-in user, read with Gson from the login "user" object and kept as JSON in the
 * preferences. The field names are the JSON keys.
 */
public class User {

    private String id;
    private String displayname;
    private String email;
    private String user_mobile;
    private String user_license_number;
    private String registered;

    public String getId() {
        return id;
    }

    public String getDisplayname() {
        return displayname;
    }

    public String getEmail() {
        return email;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public String getUser_license_number() {
        return user_license_number;
    }

    public String getRegistered() {
        return registered;
    }
}
