/*
 * Coupon held by a user, kept as seven strings set once in the constructor and read through
 * getters.
 */
package com.nortaro.koalapass.bean;

/**
 * 优惠券
 */
public class Coupon {
    private String user_coupon_id;
    private String coupon_id;
    private String reward_type;
    private String reward_name;
    private String discount;
    private String condition;
    private String expired_time;

    /**
     * Discount, condition and expiry stay as strings from the server. Nothing here parses them
     * into numbers or dates, so comparisons must parse first.
     */
    public Coupon(String user_coupon_id, String coupon_id, String reward_type, String reward_name, String discount, String condition, String expired_time) {
        this.user_coupon_id = user_coupon_id;
        this.coupon_id = coupon_id;
        this.reward_type = reward_type;
        this.reward_name = reward_name;
        this.discount = discount;
        this.condition = condition;
        this.expired_time = expired_time;
    }

    public String getUser_coupon_id() {
        return user_coupon_id;
    }

    public String getReward_type() {
        return reward_type;
    }

    public String getReward_name() {
        return reward_name;
    }

    public String getDiscount() {
        return discount;
    }

    public String getCondition() {
        return condition;
    }

    public String getExpired_time() {
        return expired_time;
    }
}
