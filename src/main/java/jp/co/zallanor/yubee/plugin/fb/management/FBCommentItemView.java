/*
 * Renders one comment row: the constructor inflates the comment layout into this LinearLayout and
 * caches its child views, then setFBCommentInfo fills the message text, the like count and the
 * avatar from an FBCommentInfo. The private setters are only called from setFBCommentInfo, and
 * getComment returns whatever was last passed to it.
 */
package jp.co.zallanor.yubee.plugin.fb.management;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldarix.dpf.fb.data.FBCommentInfo;

import jp.co.zallanor.yubee.plugin.fb.R;

public class FBCommentItemView extends LinearLayout {

	private static final String TAG = "FBCommentItemView";
	
    private ImageView mAvatar = null;
    private TextView mComment = null;
    private TextView mNumberLikes = null;
    private ImageView mIconLike = null;
    private FBCommentInfo mFBCommentInfo = null;
    private LinearLayout mCommentLikeNumberLayout = null;
    protected ImageView mCheckView = null;
    private Context mContext = null;
    
    public FBCommentItemView(Context context) {
        super(context);
        mContext = context;
        // With attachToRoot true the layout's views become children of this view, so this must run
        // before the findViewById lookups below or they would find nothing.
        LayoutInflater.from(context).inflate(R.layout.fb_comment_item, this, true);        
        mAvatar = (ImageView) findViewById(R.id.avatar_comment_mode);
        mComment = (TextView) findViewById(R.id.comment_item);
        mNumberLikes = (TextView) findViewById(R.id.comment_number_like);
        mIconLike = (ImageView) findViewById(R.id.ic_number_like);
        mCommentLikeNumberLayout = (LinearLayout) findViewById(R.id.comment_like_number_layout);
        
    }
      
    /**
     * GONE rather than INVISIBLE, so a comment without likes does not reserve space for the like
     * row.
     */
    private void setVisibleIconLike(boolean isVisible) {
        if (isVisible) {
            mCommentLikeNumberLayout.setVisibility(View.VISIBLE);
        } else {
            mCommentLikeNumberLayout.setVisibility(View.GONE);
        }
    }
    
    private void setAvatar (Drawable avatar) {
        // A comment with no avatar drawable gets the default ic_avatar placeholder instead of an
        // empty image.
        if (null == avatar) {
            avatar = mContext.getResources().getDrawable(R.drawable.ic_avatar);
        }
        // The avatar is applied as the view's background, not its image source.
        mAvatar.setBackgroundDrawable(avatar);
    }
    
    private void setNumberLike(String numberLike) {
        mNumberLikes.setText(numberLike);
    }

    
    private void setComment(String comment) {
        mComment.setText(comment);
    }

    public FBCommentInfo getComment() {
        return mFBCommentInfo;
    }
    
    public void setFBCommentInfo (FBCommentInfo comment) {
        mFBCommentInfo = comment;
        // A null comment is stored, so getComment returns null, but the displayed views keep their
        // current content.
        if ( mFBCommentInfo != null) {
            setComment(comment.getMessage());
            int likes = comment.getLikes();
            // For example, 3 likes shows the like row with text "3"; 0 hides the row and leaves
            // the count text as it was.
            if (likes > 0) {
                setVisibleIconLike(true);
                setNumberLike(String.valueOf(likes));
            } else {
                setVisibleIconLike(false);
            }
            setAvatar(comment.getAvatar());
        }
    }
    
}
