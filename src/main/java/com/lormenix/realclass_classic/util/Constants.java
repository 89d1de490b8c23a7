/*
 * Holds shared constants: a base URL and plugin key, two string keys, the OS type string that
 * AnalyticsUtils sends as the registration method, enums for difficulty and practice skill, and
 * fixed teacher ids.
 */
package com.lormenix.realclass_classic.util;

public class Constants {

    public static final String BASE_URL = "https://app.example";
    public static final String CHANNEL_PLUGIN_KEY = "YOUR_CHANNEL_PLUGIN_KEY";

    public static final String CLASS_ID_KEY = "CLASS_ID";
    public static final String IS_TRAINING_KEY = "IS_TRAINING";

    /**
     * OS Type
     */
    public static final String OS_TYPE_ANDROID = "ANDROID";

    /**
     * 난이도 enum
     */
    public enum Difficulty {
        EASY, NORMAL, HARD
    }

    /**
     * 연습 유형 enum
     */
    public enum Skill {
        SPEAKING, EXPRESSION
    }


    /**
     * 강사 id
     */
    public static final int TYLOR_TEACHER_ID = 5;
    /**
     * The teacher ids are fixed integers with gaps between them, so they can't be derived from a
     * position or index.
     */
    public static final int MINHO_TEACHER_ID = 6;
    public static final int LAURA_TEACHER_ID = 7;
    public static final int JINA_TEACHER_ID = 23;
    public static final int DAVID_TEACHER_ID = 26;
    public static final int CHLOE_TEACHER_ID = 27;

}
