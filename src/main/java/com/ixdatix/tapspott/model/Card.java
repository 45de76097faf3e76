/*
 * Holds one saved payment card in memory. The id, last four digits and card type are fixed once
 * constructed; only the default flag can change afterwards.
 */
package com.ixdatix.tapspott.model;

/**
 * A saved payment card, built by PaymentsFragment from user_card_id, last_four, card_name and is_default.
 */
public class Card {

    private String id;
    private String cardLastFour;
    private String cardType;
    private boolean isDefault;

    public Card(String id, String cardLastFour, String cardType, boolean isDefault) {
        this.id = id;
        this.cardLastFour = cardLastFour;
        this.cardType = cardType;
        this.isDefault = isDefault;
    }

    public String getId() {
        return id;
    }

    public String getCardLastFour() {
        return cardLastFour;
    }

    public String getCardType() {
        return cardType;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * The only mutator, so the default mark can move from one card to another without rebuilding
     * the objects.
     */
    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
