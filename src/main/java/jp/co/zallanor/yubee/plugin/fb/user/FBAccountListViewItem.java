/*
 * Row view for an account list: it inflates a layout holding an avatar image and a name label,
 * then fills them from an FBUserInfo. Null user info leaves the row untouched, a null name shows
 * empty text, and a null avatar shows the default drawable.
 */
package jp.co.zallanor.yubee.plugin.fb.user;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldarix.dpf.fb.data.FBUserInfo;

import jp.co.zallanor.yubee.plugin.fb.R;

public class FBAccountListViewItem extends LinearLayout {

	private static final String TAG = "FBAccountListViewItem";

	private ImageView mFriendThmubnail = null;
	private TextView mFriendNameTextView = null;

	private FBUserInfo mFBUserInfo = null;

	public FBAccountListViewItem(Context context) {
		super(context);
		setupView(context);
	}

	private void setupView(Context context) {
		// Attaches the inflated layout to this view, so the lookups below find its children.
		LayoutInflater.from(context).inflate(R.layout.fb_account_item, this, true);
		mFriendThmubnail = (ImageView)findViewById(R.id.friend_thmubnail_image);
		mFriendNameTextView = (TextView)findViewById(R.id.text_view_friend_name);
	}

	public void setFBAccountInfo(FBUserInfo fbUserInfo) {
		mFBUserInfo = fbUserInfo;
		if (null != mFBUserInfo) {
			setAvatar(mFBUserInfo.getAvatarDrawable());
			setDisplayName(mFBUserInfo.getDisplayName());
		}
	}

	public void setDisplayName(String name) {
		String text = (name == null) ? "" : name;
		mFriendNameTextView.setText(text);
	}

	public void setAvatar(Drawable drawable) {
		Drawable image = (drawable == null) ? getResources().getDrawable(R.drawable.ic_avatar)
		        : drawable;
		mFriendThmubnail.setImageDrawable(image);
	}
}
