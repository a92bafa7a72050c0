/*
 * Holds one note on a course section: ids, author nickname and avatar, content, creation times,
 * attachments and course hour. The constructor takes one attachment string and wraps it in an
 * array, which setAttachment may later replace wholesale. getNickname swaps an empty nickname for
 * a fixed placeholder.
 */
package com.nortaro.koalapass.bean;

public class CourseNote extends Entity {
    private int course_id;
    private int section_id;
    private String nickname;
    private String content;
    private String head_img;
    private String create_time;
    private String create_section_time;
    private String[] attachment;
    private String course_hour;

    /**
     * Parameter order is the two int ids first, then nickname, content, image, both times, the
     * attachment and the course hour.
     */
    public CourseNote(int course_id, int section_id,String nickName, String content, String head_img, String create_time, String create_section_time, String attachment, String course_hour) {
        this.course_id = course_id;
        this.section_id = section_id;
        this.nickname = nickName;
        this.content = content;
        this.head_img = head_img;
        this.create_time = create_time;
        this.create_section_time = create_section_time;
        // The constructor always builds a one-element array, even when the argument is null, which
        // gives {null}.
        this.attachment = new String[]{attachment};
        this.course_hour = course_hour;
    }

    public int getCourseId() {
        return course_id;
    }

    public void setCourseId(int course_id) {
        this.course_id = course_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_section_time() {
        return create_section_time;
    }

    public void setCreate_section_time(String create_section_time) {
        this.create_section_time = create_section_time;
    }

    public int getSection_id() {
        return section_id;
    }

    public void setSection_id(int section_id) {
        this.section_id = section_id;
    }

    /**
     * Returns the stored array itself, so edits made by the caller change this note.
     */
    public String[] getAttachment() {
        return attachment;
    }

    public void setAttachment(String[] attachment) {
        this.attachment = attachment;
    }

    public String getCourse_hour() {
        return course_hour;
    }

    public void setCourse_hour(String course_hour) {
        this.course_hour = course_hour;
    }

    public String getNickname() {
        // Only the empty string gets the placeholder; a null nickname throws NullPointerException
        // here, and blank text is returned unchanged.
        return nickname.isEmpty() ? "匿名" : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
