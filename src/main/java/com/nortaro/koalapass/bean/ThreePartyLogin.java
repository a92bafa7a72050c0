/*
 * Declares eleven private String fields and no constructor or accessor, so outside code can reach
 * them only through reflection.
 */
package com.nortaro.koalapass.bean;

public class ThreePartyLogin {
        private String screen_name;
        private String profile_image_url;
        private String openid;
        private String vip;
        private String city;
        private String province;
        private String is_yellow_vip;
        private String level;
        private String is_yellow_year_vip;
        private String yellow_vip_level;
        private String gender;



}
