/*
 * Carries the details of one payment between screens. As a Serializable bean it can be written
 * into a Bundle or Intent extra, but serializing works only if the Subscription and Video it holds
 * are serializable as well. Callers fill it with setters after the empty constructor, set
 * payingForPlan to say which of plan or video applies, and read back the amounts, coupon, currency
 * and the payment's id and status.
 */
package com.ixdatix.tapspott.model;

import java.io.Serializable;

/**
 * What is being paid for: either a subscription plan (payingForPlan) or a single video.
 * Amounts stay text. couponApplied has no getter; nothing reads it.
 */
public class Invoice implements Serializable {

    /**
     * payingForPlan tells which of plan and video is meaningful; nothing here stops both from
     * being set.
     */
    private Subscription plan;
    private Video video;
    private boolean payingForPlan;
    /**
     * Kept as an int alongside the Video object, so the id can be read without the Video itself.
     */
    private int videoId;
    private String title;
    /**
     * No arithmetic happens here. totalAmount, paidAmount and couponAmount are stored
     * independently, so the class never checks that paid equals total less coupon.
     */
    private String totalAmount;
    private String paidAmount;
    private String couponAmount;
    private String months;
    private boolean couponApplied;
    private String couponCode;
    private String currency;
    private String currencySymbol;
    /**
     * An int code whose meaning is decided by the callers; this class does not limit its range.
     */
    private int typeOfPayment;
    /**
     * paymentId and status stay null until their setters are called.
     */
    private String paymentId;
    private String status;

    public Invoice() {
    }

    public Subscription getPlan() {
        return plan;
    }

    public void setPlan(Subscription plan) {
        this.plan = plan;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public boolean isPayingForPlan() {
        return payingForPlan;
    }

    public void setPayingForPlan(boolean payingForPlan) {
        this.payingForPlan = payingForPlan;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getMonths() {
        return months;
    }

    public void setMonths(String months) {
        this.months = months;
    }

    public void setCouponApplied(boolean couponApplied) {
        this.couponApplied = couponApplied;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public int getTypeOfPayment() {
        return typeOfPayment;
    }

    public void setTypeOfPayment(int typeOfPayment) {
        this.typeOfPayment = typeOfPayment;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
