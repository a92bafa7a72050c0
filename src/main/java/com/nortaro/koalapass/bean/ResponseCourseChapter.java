/*
 * Maps a course chapter response: a result code and message plus a list of chapters, each holding
 * its sections with ids, titles, names, video address and download flag. All three levels are
 * Serializable classes with public fields and the same reflective toString. ResultData and
 * Section_list are inner, not static, classes, so each instance carries a reference to its
 * enclosing object and needs one to be created.
 */
package com.nortaro.koalapass.bean;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class ResponseCourseChapter implements Serializable {
    public String resultMsg;
    public int resultCode;
    public List<ResultData> resultData;

    @Override
    public String toString() {
        String result = "";
        Field[] fields = getClass().getFields();
        // getFields lists only public fields, in an order the JVM does not guarantee; each field
        // becomes name=value followed by a newline and a comma.
        for (Field field : getClass().getFields()) {
            try {
                result += field.getName() + "=" + field.get(this) + "\n,";
            } catch (Exception e) {
                // A field that cannot be read is left out instead of failing the whole string.
                continue;
            }
        }
        // Drops only the final comma, so the last field, e.g. resultCode=0, ends with a newline
        // inside ResponseCourseChapter[...]; with zero fields the empty text is used as is.
        result = getClass().getSimpleName() + "["
                + (fields.length == 0 ? result : result.substring(0, result.length() - 1)) + "]";
        return result;
    }

    public class ResultData implements Serializable {
        public String chapter_id;
        public String title;
        public String chapter_name;
        /**
         * When a chapter is printed, this list prints through each Section_list's own toString.
         */
        public List<Section_list> section_list;

        @Override
        public String toString() {
            String result = "";
            Field[] fields = getClass().getFields();
            for (Field field : getClass().getFields()) {
                try {
                    result += field.getName() + "=" + field.get(this) + "\n,";
                } catch (Exception e) {
                    continue;
                }
            }
            result = getClass().getSimpleName() + "["
                    + (fields.length == 0 ? result : result.substring(0, result.length() - 1)) + "]";
            return result;
        }

        public class Section_list implements Serializable {
            public String section_id;
            public String title;
            public String video_url;
            public String section_name;
            public String is_download;

            @Override
            public String toString() {
                String result = "";
                Field[] fields = getClass().getFields();
                for (Field field : getClass().getFields()) {
                    try {
                        result += field.getName() + "=" + field.get(this) + "\n,";
                    } catch (Exception e) {
                        continue;
                    }
                }
                result = getClass().getSimpleName() + "["
                        + (fields.length == 0 ? result : result.substring(0, result.length() - 1)) + "]";
                return result;
            }
        }
    }
}
