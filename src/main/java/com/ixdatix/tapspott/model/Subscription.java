/*
 * Holds one subscription plan as a Serializable bean, so it can be written into a Bundle or
 * serialized inside an Invoice. It is filled through setters after the empty constructor and then
 * read for display and payment. amount is written with setAmount and read back only through
 * getOriginalAmount, while amountFormatted is a separate string that is never derived from it.
 */
package com.ixdatix.tapspott.model;

import java.io.Serializable;

/**
 * A subscription plan as ParserUtils reads it. getOriginalAmount returns the amount given to
 * setAmount (there is no separate original amount). Amounts, months and is_cancelled stay text.
 */
public class Subscription implements Serializable {

    /**
     * The id is an int, unlike the Channel and Tag ids, which are text.
     */
    private int id;
    private String title;
    private String description;
    private String currency;
    private String amount;
    private String months;
    /**
     * is_active is a boolean while is_cancelled is text, so the two flags are set and tested
     * differently.
     */
    private boolean is_active;
    /**
     * The coupon code and coupon amount are stored as given; nothing here applies the coupon to
     * the amount.
     */
    private String coupon_code;
    private String coupon_amt;
    /**
     * expiryDate stays text; no date is parsed or compared here.
     */
    private String expiryDate;
    private String amountFormatted;
    private String is_cancelled;

    public Subscription() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOriginalAmount() {
        return amount;
    }

    public String getMonths() {
        return months;
    }

    public void setMonths(String months) {
        this.months = months;
    }

    public boolean getIs_active() {
        return is_active;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getCoupon_amt() {
        return coupon_amt;
    }

    public void setCoupon_amt(String coupon_amt) {
        this.coupon_amt = coupon_amt;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getAmountFormatted() {
        return amountFormatted;
    }

    public void setAmountFormatted(String amountFormatted) {
        this.amountFormatted = amountFormatted;
    }

    public String getIs_cancelled() {
        return is_cancelled;
    }

    public void setIs_cancelled(String is_cancelled) {
        this.is_cancelled = is_cancelled;
    }
}
