/*
 * Shared Facebook constants: a date-time pattern and timeouts in milliseconds.
 */
package com.soldarix.dpf.fb.utils;

public class Def {
        // Facebook
        public static final String DATE_TIME_ISO_8601_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
        // Time-out of facebook
        public static long TIME_OUT_DEFAULT_FB  = 30 * 1000;
        /**
         * Copied from the default when the class initializes, so later changes to the default do
         * not carry over.
         */
        public static long TIME_OUT_GET_ALBUM_LIST      = TIME_OUT_DEFAULT_FB;
        public static long TIME_OUT_GET_PHOTO_LIST      = TIME_OUT_DEFAULT_FB;
        public static long TIME_OUT_COMMENT_MODE        = TIME_OUT_DEFAULT_FB;
}
