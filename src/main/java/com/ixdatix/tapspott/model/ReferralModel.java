/*
 * One class serves both as the referral summary and as each referral inside it: Gson fills the
 * referrals list with further ReferralModel objects, alongside the totals, code, ids, name and
 * picture. Getters and setters only pass values through.
 */
package com.ixdatix.tapspott.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReferralModel {

    /**
     * Nested entries use this same type, so an entry's own referrals list and totals simply stay
     * null or 0 when the JSON omits them; the list is null, not empty, when the key is absent.
     */
    @SerializedName("referrals")
    private List<ReferralModel> referralModels;
    @SerializedName("picture")
    String picture;
    @SerializedName("username")
    String username;
    @SerializedName("referral_code")
    String referral_code;
    @SerializedName("referral_id")
    String referral_id;
    @SerializedName("user_id")
    String user_id;
    /**
     * Totals are ints; total_referral_earnings reads the JSON key total_referrals_earnings, which
     * has an extra s.
     */
    @SerializedName("total_referrals")
    int total_referrals;
    @SerializedName("total_referrals_earnings")
    int total_referral_earnings;

    public List<ReferralModel> getReferralModels() {
        return referralModels;
    }

    public void setReferralModels(List<ReferralModel> referralModels) {
        this.referralModels = referralModels;
    }


    public int getTotal_referrals() {
        return total_referrals;
    }

    public void setTotal_referrals(int total_referrals) {
        this.total_referrals = total_referrals;
    }

    public int getTotal_referral_earnings() {
        return total_referral_earnings;
    }

    public void setTotal_referral_earnings(int total_referral_earnings) {
        this.total_referral_earnings = total_referral_earnings;
    }

    public String getReferral_id() {
        return referral_id;
    }

    public void setReferral_id(String referral_id) {
        this.referral_id = referral_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getReferral_code() {
        return referral_code;
    }

    public void setReferral_code(String referral_code) {
        this.referral_code = referral_code;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
