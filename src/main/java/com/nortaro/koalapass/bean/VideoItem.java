/*
 * Pairs a section_id with a videoId on top of Entity.
 */
package com.nortaro.koalapass.bean;

public class VideoItem extends Entity {
    private String section_id;
    private String videoId;

    /**
     * This is the only constructor, so both ids are set at creation; the setters can change them
     * afterward.
     */
    public VideoItem(String section_id,String videoId) {
        this.section_id = section_id;
        this.videoId = videoId;
    }

    public String getSection_id() {
        return section_id;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
