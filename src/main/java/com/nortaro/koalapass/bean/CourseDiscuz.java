/*
 * One discussion comment on a course section: numeric course, section and comment ids plus display
 * strings for nickname, content, avatar, time and attachment.
 */
package com.nortaro.koalapass.bean;

/**
 * 课程讨论
 */
public class CourseDiscuz extends Entity {
    /**
     * The three ids are ints, so callers must parse server strings before constructing.
     */
    private int course_id;
    private int section_id;
    private int comment_id;
    private String nickname;
    private String content;
    private String head_img;
    private String create_time;
    private String attachment;
    private String collect_num;

    /**
     * The inherited Entity id is not assigned here and stays at its default 0.
     */
    public CourseDiscuz(int course_id, int section_id, int comment_id, String nickname, String content, String head_img, String create_time, String attachment, String collect_num) {
        this.course_id = course_id;
        this.section_id = section_id;
        this.comment_id = comment_id;
        this.nickname = nickname;
        this.content = content;
        this.head_img = head_img;
        this.create_time = create_time;
        this.attachment = attachment;
        this.collect_num = collect_num;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getCreate_time() {
        return create_time;
    }
}
