/*
 * Holds one price option as raw strings: price, months, days, a promotion flag and promotion days,
 * and a validity period, with plain accessors. Nothing is parsed, so callers converting these to
 * numbers must handle nulls and bad formats.
 */
package com.nortaro.koalapass.bean;

public class Price_list extends Entity {
    private String price;
    private String months;
    private String days;
    private String combo_tag;
    private String is_promotion;
    private String promotion_days;
    private String validity_period;

    /**
     * Takes six positional strings in the order price, months, days, is_promotion, promotion_days,
     * validity_period; an argument in the wrong position compiles but lands in the wrong field.
     */
    public Price_list(String price, String months, String days,  String is_promotion, String promotion_days,  String validity_period) {
        this.price = price;
        this.months = months;
        this.days = days;
        this.is_promotion = is_promotion;
        this.promotion_days = promotion_days;
        this.validity_period = validity_period;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    /**
     * Returned exactly as stored; no code here interprets it as true or false.
     */
    public String getIs_promotion() {
        return is_promotion;
    }

    public void setIs_promotion(String is_promotion) {
        this.is_promotion = is_promotion;
    }

    public String getPromotion_days() {
        return promotion_days;
    }

    public void setPromotion_days(String promotion_days) {
        this.promotion_days = promotion_days;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMonths() {
        return months;
    }

    public void setMonths(String months) {
        this.months = months;
    }

    public String getValidity_period() {
        return validity_period;
    }

    public void setValidity_period(String validity_period) {
        this.validity_period = validity_period;
    }
}
