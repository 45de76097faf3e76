/*
 * Mutable bean for one payout request, filled through setters after the empty constructor and read
 * back for display. No field is parsed or checked, so amounts and dates appear exactly as
 * supplied.
 */
package com.ixdatix.tapspott.model;

/**
 * A redeem (payout) request as ParserUtils reads it. Every value is kept as the text the server sends.
 * currency is stored but nothing reads it.
 */
public class Redeem {

    /**
     * Held as text like every other field, so sorting or summing requests needs a parse first.
     */
    private String request_id;
    private String request_amount;
    /**
     * paid sits beside request_amount; neither is derived from the other here.
     */
    private String paid;
    private String currency;
    /**
     * statusText and status are separate fields, and setting one does not update the other, so
     * both must be set for them to agree.
     */
    private String statusText;
    private String requested_date;
    private String paid_date;
    private String status;

    public Redeem() {
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getRequest_amount() {
        return request_amount;
    }

    public void setRequest_amount(String request_amount) {
        this.request_amount = request_amount;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getRequested_date() {
        return requested_date;
    }

    public void setRequested_date(String requested_date) {
        this.requested_date = requested_date;
    }

    public String getPaid_date() {
        return paid_date;
    }

    public void setPaid_date(String paid_date) {
        this.paid_date = paid_date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
