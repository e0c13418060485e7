/*
 * Activity with no members of its own, using ActivityCustomize's behaviour unchanged.
 */
package jp.co.zallanor.yubee.plugin.fb.upload;

import com.soldarix.lib.app.ActivityCustomize;

public class FBUploadConfirmActivity extends ActivityCustomize {

}
