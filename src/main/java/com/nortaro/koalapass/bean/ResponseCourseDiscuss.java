/*
 * Maps a course discussion response: a result code, a message and a list of CourseDiscuss entries.
 * Each entry is one comment with ids, content, time, avatar, author nickname and collect, hit and
 * reply counts, all held as strings. The fields are public and are also reachable through setters
 * and getters that read and write the same values. CourseDiscuss is an inner, non-static class, so
 * every entry needs an enclosing ResponseCourseDiscuss instance to exist.
 */
package com.nortaro.koalapass.bean;

import java.io.Serializable;
import java.util.List;

public class ResponseCourseDiscuss implements Serializable {
    public String resultMsg;
    public int resultCode;
    /**
     * Null when the object is built with the no-argument constructor and the list is never set.
     */
    public List<CourseDiscuss> resultData;

    /**
     * Leaves resultCode at 0 and the message and list null, to be filled by setters or by field
     * access.
     */
    public ResponseCourseDiscuss() {
    }

    /**
     * Takes the code first and then the message, the reverse of the field order.
     */
    public ResponseCourseDiscuss(int resultCode, String resultMsg, List<CourseDiscuss> resultData) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.resultData = resultData;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultData(List<CourseDiscuss> resultData) {
        this.resultData = resultData;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<CourseDiscuss> getResultData() {
        return resultData;
    }

    /**
     * resultData prints through the list's toString, which calls each CourseDiscuss.toString in
     * turn.
     */
    @Override
    public String toString() {
        return "ResponseCourseNote{" +
                "resultCode=" + resultCode +
                ", resultMsg='" + resultMsg + '\'' +
                ", resultData=" + resultData +
                '}';
    }

    /**
     * All counts and ids are strings, so comparing or summing them needs parsing first; for
     * example, "10" sorts before "9" as text.
     */
    public class CourseDiscuss implements Serializable {
        private String collect_nums;
        private String comment_id;
        private String content;
        private String course_id;
        private String create_time;
        private String head_img;
        private String hit_nums;
        private String nickname;
        private String reply_nums;
        private String section_id;
        /**
         * Leaves every field null.
         */
        public CourseDiscuss() {
        }

        /**
         * Takes ten positional strings in field order, with section_id last; swapping two compiles
         * but mislabels the data.
         */
        public CourseDiscuss(String collect_nums, String comment_id, String content, String course_id,
                             String create_time, String head_img, String hit_nums,
                             String nickname, String reply_nums,String section_id) {
            this.collect_nums = collect_nums;
            this.comment_id = comment_id;
            this.content = content;
            this.course_id = course_id;
            this.create_time = create_time;
            this.head_img = head_img;
            this.hit_nums = hit_nums;
            this.nickname = nickname;
            this.reply_nums = reply_nums;
            this.section_id=section_id;
        }

        public String getCollect_nums() {
            return collect_nums;
        }

        public void setCollect_nums(String collect_nums) {
            this.collect_nums = collect_nums;
        }

        public String getComment_id() {
            return comment_id;
        }

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCourse_id() {
            return course_id;
        }

        public void setCourse_id(String course_id) {
            this.course_id = course_id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getHead_img() {
            return head_img;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }

        /**
         * Raw text, so parse it before arithmetic, and expect null when the value was never set.
         */
        public String getHit_nums() {
            return hit_nums;
        }

        public void setHit_nums(String hit_nums) {
            this.hit_nums = hit_nums;
        }

        /**
         * Returned as stored, with no placeholder for an empty or null name.
         */
        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getReply_nums() {
            return reply_nums;
        }

        public void setReply_nums(String reply_nums) {
            this.reply_nums = reply_nums;
        }

        public String getSection_id() {
            return section_id;
        }

        public void setSection_id(String section_id) {
            this.section_id = section_id;
        }

        /**
         * Each field is quoted, so null appears as 'null' and an empty value as ''.
         */
        @Override
        public String toString() {
            return "CourseDiscuss{" +
                    "collect_nums='" + collect_nums + '\'' +
                    ", comment_id='" + comment_id + '\'' +
                    ", content='" + content + '\'' +
                    ", course_id='" + course_id + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", head_img='" + head_img + '\'' +
                    ", hit_nums='" + hit_nums + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", reply_nums='" + reply_nums + '\'' +
                    ", section_id='" + section_id + '\'' +
                    '}';
        }
    }
}
