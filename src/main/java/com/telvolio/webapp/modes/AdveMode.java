/*
 * Read-only holder for the ad response: a status code string and one Datas block describing the
 * ad.
 */
package com.telvolio.webapp.modes;

import java.io.Serializable;

/**
 * 广告接口返回：code "200" 有广告，"0" 无广告
 */
public class AdveMode implements Serializable {
    private String code;
    private Datas datas;

    public String getCode() {
        return code;
    }

    public Datas getDatas() {
        return datas;
    }

    /**
     * Describes one ad by picture, name, link, delay time and an int is_video flag; only the delay
     * has a setter, so it is the one value callers can change.
     */
    public static class Datas implements Serializable {
        private String ad_pic;
        private String ad_name;
        private long ad_delay_time;
        private int is_video;
        private String ad_url;

        public String getAd_pic() {
            return ad_pic;
        }

        public String getAd_name() {
            return ad_name;
        }

        public long getAd_delay_time() {
            return ad_delay_time;
        }

        public void setAd_delay_time(long ad_delay_time) {
            this.ad_delay_time = ad_delay_time;
        }

        public int getIs_video() {
            return is_video;
        }

        public String getAd_url() {
            return ad_url;
        }
    }
}
