/*
 * Extends the shared slideshow column names with the publish-date key used by the Facebook
 * slideshow table.
 */
package jp.co.zallanor.yubee.plugin.fb.controller.slideshow;

import jp.co.zallanor.yubee.slideshow.SlideshowServerColumn;

/**
 * Columns in Slideshow mode
 */
public class SlideshowFBColumn extends SlideshowServerColumn {
    
    
    public static final String COL_PUBLISH_DATE = "publish_date";
    
}
