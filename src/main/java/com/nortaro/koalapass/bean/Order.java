/*
 * Holds six pricing and period values as Strings, all set by the constructor and exposed through
 * unchecked getters and setters. No field is parsed here, so callers must convert values before
 * computing with them.
 */
package com.nortaro.koalapass.bean;

/**
 * 订单实体类
 *
 */
public class Order {

    /**
     * Price is kept as text, so adding or comparing amounts needs parsing first, and a non-numeric
     * value fails at that point rather than here.
     */
    private String price;
    private String months;
    /**
     * A String, not a boolean, so checks must compare its text with equals.
     */
    private String is_promotion;
    private String promotion_days;
    private String validity_period;
    private String days;

    /**
     * Argument order matches field order; all six are Strings, so swapping two arguments compiles
     * without any warning.
     */
    public Order(String price, String months, String is_promotion, String promotion_days, String validity_period, String days) {
        this.price = price;
        this.months = months;
        this.is_promotion = is_promotion;
        this.promotion_days = promotion_days;
        this.validity_period = validity_period;
        this.days = days;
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

    public String getValidity_period() {
        return validity_period;
    }

    public void setValidity_period(String validity_period) {
        this.validity_period = validity_period;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }


}
