/*
 * Shows, in a dialog, the users who liked a photo. setUserLikeList hands the list to the adapter,
 * asks for an immediate redraw, and then starts a background thread that fetches each user's
 * avatar through FBInterface. After each fetch the thread posts LOAD_AVATAR_FINISH to mHandler,
 * which redraws the list on the handler's thread, so avatars appear one by one. The OK button
 * cancels the dialog.
 */
package jp.co.zallanor.yubee.plugin.fb.management;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.soldarix.dpf.fb.controller.FBInterface;
import com.soldarix.dpf.fb.data.FBUserInfo;
import com.soldarix.lib.util.Log;

import java.util.ArrayList;

import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.plugin.fb.utils.FBDef;

/**
 * FBUserLikeListDlg is a dialog contains the list of user who press like button to a photo
 *
 */
public class FBUserLikeListDlg extends Dialog implements View.OnClickListener {

    private static final String TAG = "FBUserLikeListDlg";

    /**
     * The message code that mHandler handles to redraw the list.
     */
    public static final int LOAD_AVATAR_FINISH = 1;

    private Context mContext;

    private ListView mUserLikeListView;
    private FBUserLikeListAdapter mUserLikeListAdapter;
    private Button mOK;

    private FBInterface mFbInterface;

    public FBUserLikeListDlg(final Context context, final FBInterface fbInterface) {
        super(context);

        mContext = context;
        mFbInterface = fbInterface;

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.fb_user_like_list_dialog);
        setTitle(R.string.user_like_list_title);
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                R.drawable.ic_dialog_menu_generic);

        mUserLikeListView = (ListView) findViewById(R.id.user_like_list_view);
        mUserLikeListView.setBackgroundColor(Color.WHITE);
        mOK = (Button) findViewById(R.id.ok);

        mUserLikeListView.setFocusable(true);
        mOK.setOnClickListener(this);

        // Starts with an empty list until setUserLikeList supplies users.
        mUserLikeListAdapter = new FBUserLikeListAdapter(context);
        mUserLikeListView.setAdapter(mUserLikeListAdapter);
    }

    public void onClick(final View v) {
        if (v.getId() == R.id.ok) {
            // Closes the dialog through cancel, so any cancel listener also runs.
            this.cancel();
        }
    }
    /**
     * A Handler built with no arguments is tied to the looper of the thread that creates the
     * dialog, so notifyDataSetChanged runs there and not on the avatar thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {

            case LOAD_AVATAR_FINISH: {
                mUserLikeListAdapter.notifyDataSetChanged();
                break;
            }
            default:

                break;
            }

        }
    };

    protected void setUserLikeList(final ArrayList<FBUserInfo> list) {
        mUserLikeListAdapter.setListItems(list);
        // The list is redrawn at once so that names show before any avatar arrives.
        mHandler.sendEmptyMessage(LOAD_AVATAR_FINISH);
        loadAvatarUserList();
    }

    /**
     * This function just load avatar image<br>
     * 
     * [return]none
     * [exception]none
     */
    protected void loadAvatarUserList() {
        Log.i(TAG, "loadAvatarUserList");
        final Thread avatarTask = new Thread(new Runnable() {

            public void run() {

                FBUserInfo fbUserInfo = null;

                // getCount is read on every pass, so the loop follows the adapter's current size.
                for (int i = 0; i < mUserLikeListAdapter.getCount(); i++) {

                    fbUserInfo = (FBUserInfo) mUserLikeListAdapter.getItem(i);
                    Drawable avatarDrawable = null;
                    try {
                        Log.d(TAG, "try to get avatar user id = " + fbUserInfo.getUserID());
                        avatarDrawable = mFbInterface.getAvatar(fbUserInfo.getUserID(),
                                FBDef.AVATAR_THUMBNAIL_DEFAULT_WIDTH, FBDef.AVATAR_THUMBNAIL_DEFAULT_HEIGHT);
                    } catch (Exception e) {
                        Log.e(TAG, "Error when get avatar");
                        e.printStackTrace();
                    }
                    fbUserInfo.setAvatarDrawable(avatarDrawable);
                    // One message is sent per user, so each row updates as soon as its avatar is
                    // stored.
                    mHandler.sendEmptyMessage(LOAD_AVATAR_FINISH);
                }
            }
        });
        avatarTask.start();
    }
}
