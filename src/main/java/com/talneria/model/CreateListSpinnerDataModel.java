/*
 * Holds one display name, which is null until setName is called.
 */
package com.talneria.model;

public class CreateListSpinnerDataModel {

    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
