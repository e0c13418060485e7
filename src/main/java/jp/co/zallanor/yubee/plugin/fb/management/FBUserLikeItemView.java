package jp.co.zallanor.yubee.plugin.fb.management;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldarix.dpf.fb.data.FBUserInfo;

import jp.co.zallanor.yubee.plugin.fb.R;

/**
 * This class is View on ListView object of FBUserLikeListDlg.<br>
 * The item of this ListView is ICON user + name of user.<br>
 * 
 * 
 */
public class FBUserLikeItemView extends RelativeLayout {
    /** TAG */
    private static final String TAG = "FBUserLikeItemView";

    /** The object ImageView store avatar of user. */
    private ImageView mAvatar;
    /** The object Textview store name of user. */
    private TextView mUserName;
    /** Store information of user. */
    private FBUserInfo mFbUserInfo;

    public FBUserLikeItemView(final Context context) {
        super(context);
        final LayoutInflater layoutInflater = LayoutInflater.from(context);

        // Inflated with attach set to true, so the layout's views become children of this view and
        // findViewById can reach them.
        layoutInflater.inflate(R.layout.fb_user_like_item, this, true);
        mUserName = (TextView) findViewById(R.id.user_like_name);
        mAvatar = (ImageView) findViewById(R.id.avatar_user_like);
    }

    /**
     * [param]FBUserInfo
     * user information
     */
    protected void setUserInfo(final FBUserInfo fbUserInfo) {
        // With a null user, the name and avatar already shown are left unchanged.
        mFbUserInfo = fbUserInfo;

        if (fbUserInfo != null) {
            mUserName.setText(fbUserInfo.getDisplayName());
            // The default icon stands in until an avatar drawable has been loaded for this user.
            if (fbUserInfo.getAvatarDrawable() == null) {
                mAvatar.setBackgroundResource(R.drawable.ic_avatar);
            } else {
                mAvatar.setBackgroundDrawable(fbUserInfo.getAvatarDrawable());
            }
        }
    }

}
