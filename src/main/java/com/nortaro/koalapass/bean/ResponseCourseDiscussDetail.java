/*
 * Maps the detail response for one discussion comment: a result code, a message and a single
 * DiscussDetail rather than a list. DiscussDetail carries the comment's ids, content, time,
 * avatar, nickname and collect, hit and reply counts. It also holds son_comment_list, a list of
 * child comments of the nested CourseDiscuss type. Both nested types are inner, non-static
 * classes, so each needs an enclosing ResponseCourseDiscussDetail instance. This CourseDiscuss is
 * a separate type from the one inside ResponseCourseDiscuss even though their fields match, so
 * instances of one cannot be assigned to the other.
 */
package com.nortaro.koalapass.bean;

import java.io.Serializable;
import java.util.List;

public class ResponseCourseDiscussDetail implements Serializable {
    /**
     * The public fields and the accessors below read and write the same values.
     */
    public String resultMsg;
    public int resultCode;
    /**
     * A single object, not a list; it stays null until set through the constructor, the setter or
     * the field.
     */
    public DiscussDetail resultData;

    /**
     * Leaves the code at 0 and the message and detail null.
     */
    public ResponseCourseDiscussDetail() {
    }

    /**
     * Takes the code first, then the message, then the detail, unlike the field order.
     */
    public ResponseCourseDiscussDetail(int resultCode, String resultMsg, DiscussDetail resultData) {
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

    public void setResultData(DiscussDetail resultData) {
        this.resultData = resultData;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public DiscussDetail getResultData() {
        return resultData;
    }

    /**
     * resultData prints through DiscussDetail.toString, which in turn prints every child comment.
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
     * All ten scalar fields are strings, so counts such as hit_nums must be parsed before
     * comparison or arithmetic.
     */
    public class DiscussDetail implements Serializable {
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
         * Holds the child comments of this comment; the list may be null or empty, so loops over
         * it need a null check.
         */
        private List<CourseDiscuss> son_comment_list;

        /**
         * Leaves every field, including the child list, null.
         */
        public DiscussDetail() {
        }

        /**
         * Takes eleven positional arguments in field order, with the child list last; the compiler
         * cannot tell the ten strings apart, so order mistakes go unnoticed.
         */
        public DiscussDetail(String collect_nums, String comment_id, String content, String course_id, String create_time, String head_img, String hit_nums,String nickname, String reply_nums, String section_id, List<CourseDiscuss> son_comment_list) {
            this.collect_nums = collect_nums;
            this.comment_id = comment_id;
            this.content = content;
            this.course_id = course_id;
            this.create_time = create_time;
            this.head_img = head_img;
            this.hit_nums = hit_nums;
            this.nickname=nickname;
            this.reply_nums = reply_nums;
            this.section_id = section_id;
            // Stores the caller's list itself, so later changes to that list show through
            // getSon_comment_list.
            this.son_comment_list = son_comment_list;
        }

        public String getCollect_nums() {
            return collect_nums;
        }

        public void setCollect_nums(String collect_nums) {
            this.collect_nums = collect_nums;
        }

        /**
         * The comment id is text, so compare it with equals rather than ==.
         */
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

        /**
         * Returned as stored; no date parsing happens here.
         */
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

        public String getHit_nums() {
            return hit_nums;
        }

        public void setHit_nums(String hit_nums) {
            this.hit_nums = hit_nums;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        /**
         * reply_nums is text separate from the child list size, and nothing here keeps the two in
         * step.
         */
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
         * Returns the stored list itself, not a copy.
         */
        public List<CourseDiscuss> getSon_comment_list() {
            return son_comment_list;
        }

        public void setSon_comment_list(List<CourseDiscuss> son_comment_list) {
            this.son_comment_list = son_comment_list;
        }

        /**
         * Strings are quoted; the child list prints in brackets through each
         * CourseDiscuss.toString, or as null when unset.
         */
        @Override
        public String toString() {
            return "DiscussDetail{" +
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
                    ", son_comment_list=" + son_comment_list +
                    '}';
        }
    }

    /**
     * Has the same fields as DiscussDetail minus the child list, so replies in this structure
     * carry no children of their own.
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
         * Takes ten positional strings in field order, with section_id last.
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

        /**
         * The id is a string, so compare it with equals.
         */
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
         * Raw text as received, so parse it before doing arithmetic.
         */
        public String getHit_nums() {
            return hit_nums;
        }

        public void setHit_nums(String hit_nums) {
            this.hit_nums = hit_nums;
        }

        /**
         * No placeholder is substituted for an empty or null nickname.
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
         * Every field is quoted, so null shows as 'null' and empty text as ''.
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
