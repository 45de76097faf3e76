/*
 * Describes one way to pay. Id, name and image are fixed at construction, and only the default
 * flag can be switched later with setDefault, so a list of modes can have its default moved in
 * place.
 */
package com.ixdatix.tapspott.model;

/**
 * A payment method offered in PaymentsFragment; ids are compared with ==.
 */
public class PaymentMode {

    private int id;
    private String name;
    private String image;
    private boolean isDefault;

    public PaymentMode(int id, String name, String image, boolean isDefault) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.isDefault = isDefault;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
