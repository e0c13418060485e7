/*
 * Shows Facebook photos in a grid where tapping a photo, or using check-all or clear-all, adds it
 * to or removes it from the slideshow. Each change is written through SlideshowFBDBUtil first, and
 * the photo's in-memory selected flag changes only if that insert or delete reports success.
 * Check-all and clear-all run on a separate thread that walks mPhotoList, and the grid is
 * refreshed once at the end.
 */
package jp.co.zallanor.yubee.plugin.fb.management;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;

import com.soldarix.lib.data.EThumbnailState;
import com.soldarix.lib.util.Log;

import jp.co.zallanor.yubee.data.photo.PhotoInfo;
import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.plugin.fb.controller.slideshow.SlideshowFBDBUtil;
import jp.co.zallanor.yubee.plugin.fb.data.PhotoFBInfo;
import jp.co.zallanor.yubee.utils.MenuDef;

/**
 * クラス"FBPhotoSelector"はフォトリストActivityを継承して、<br>
 * Facebookから取得したフォトリストをAdapterにセットする<br>
 * スライドショーに選択したフォトを追加する機能を実装する。<br>
 * 
 */
public class FBPhotoSelector extends FBPhotoListActivity {

    /** TAG */
    private static final String TAG = "FBPhotoSelector";

    /**
     * Database helper for slideshow entries, used by setSelection for every insert and delete.
     */
    private SlideshowFBDBUtil mSlideshowFBUtil = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        // Created before super.onCreate runs, so it is already set if the parent's setup calls
        // back into this class.
        mSlideshowFBUtil = new SlideshowFBDBUtil(this);
        super.onCreate(savedInstanceState);
        setEnableFooterLayout(true);
        setVisibilityCancelBtn(View.GONE);
        setVisibilityOkBtn(View.GONE);
        // The adapter belongs to the parent, so it may still be null here; check icons are
        // switched on only when it exists.
        if (mGridViewAdapter != null) {
            mGridViewAdapter.setEnabledCheckIcon(true);
        }
        setVisibleTakenDateButton(false);
    }

    @Override
    protected boolean isEnabledTitleBar() {
        return false;
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {

        // The long-press menu is rebuilt with a single details entry and does not add the parent's
        // items.
        menu.setHeaderTitle(getString(R.string.menu));
        menu.add(0, MenuDef.MENU_DETAILS, 0,
                getString(R.string.menu_details));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The parent's menu is built first, and then its slideshow entry is taken out.
        menu.removeItem(MenuDef.MENU_SLIDESHOW);
        return true;
    }

    @Override
    protected void onClickedPhotoItem(final PhotoInfo item, final int pos) {
        if (item != null) {
            // A tap asks for the opposite state. For example, a selected photo leads to
            // setSelection(item, false), which deletes it from the database.
            final boolean isChecked = item.isSelected();
            setSelection(item, !isChecked);
            notifyDataChanged();
        }
    }

    @Override
    protected void onClickCheckAll() {
        // With no photo list loaded, the thread is never started.
        if (mPhotoList != null) {
            new CheckClearAllProcessing(true).start();
        }
    }

    @Override
    protected void onClickClearAll() {
        if (mPhotoList != null) {
            new CheckClearAllProcessing(false).start();
        }
    }

    /**
     * 選択状態が変わる場合のみDBを更新し、成功したら選択状態を反映する。
     */
    private void setSelection(final PhotoInfo item, final boolean toSelected) {

        // 指定写真のボタンからon/offの処理
        if (item.getThumbnailSmallState() != EThumbnailState.LOAD_FAIL) {
            // Only real changes go further: an already selected photo asked to be selected stops
            // here, and the next check stops an unselected photo asked to be cleared. Photos whose
            // small thumbnail failed to load never change state.
            if (!(item.isSelected() && toSelected)) {
                if (item.isSelected() || toSelected) {
                    if (toSelected) {
                        // 画像追加-->DBにInsert
                        final boolean result = mSlideshowFBUtil
                                .insertPhoto(item);
                        // If the insert fails, the photo stays unselected, so the grid keeps
                        // matching the database.
                        if (result) {
                            item.setSelected(toSelected);
                        }
                    } else {
                        // 画像削除-->DBにDelete
                        final String photoID = ((PhotoFBInfo) item)
                                .getFacebookPhotoInfo().getPhotoID();
                        // Rows are deleted by Facebook photo ID, not by the PhotoInfo object.
                        final boolean result = mSlideshowFBUtil
                                .deletePhoto(photoID);
                        if (result) {
                            item.setSelected(toSelected);
                        }
                    }
                }
            }
        }
    }

    /**
     * Thread操作
     * 
     */
    private class CheckClearAllProcessing extends Thread {
        /** 追加状態を判定する */
        private boolean checkAll = false;

        /**
         * CheckClearAllProcessingの構造関数
         * タグ状態で写真を追加する
         * [param]boolean
         * trueは追加します、分かった表示
         * falseは追加しません、クリア表示
         */
        public CheckClearAllProcessing(final boolean checkAll) {
            // true selects every photo and false clears every photo.
            this.checkAll = checkAll;
        }

        /** スレッドの処理コード */
        @Override
        public void run() {
            // The dialog stays up while each photo gets its own database call.
            showProgressDlg(true);
            for (final PhotoInfo item : mPhotoList) {
                if (item != null) {
                    setSelection(item, checkAll);
                }
            }
            // The grid is refreshed once after the whole loop, not once per photo.
            notifyDataChanged();
            showProgressDlg(false);
        }
    }
}
