/*
 * Lets the user type a name, runs a people search through the FBController on a background thread,
 * and shows the matches in a list whose avatars are fetched by the inherited thumbnail loader. The
 * first search replaces mFBUserList and reports back through mSearchHandler. The footer button
 * fetches the next block of BLOCK_SEARCH users at an offset equal to the current list size and
 * appends it. The base class drives avatar loading through the getCount, getItem and
 * onLoadingThumbnail hooks, which read and set the thumbnail state kept on each FBUserInfo.
 * Tapping a result opens FBAlbumActivity for that user's id.
 */
package jp.co.zallanor.yubee.plugin.fb.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldarix.dpf.fb.controller.FBController;
import com.soldarix.dpf.fb.controller.FBInterface;
import com.soldarix.dpf.fb.data.FBAccount;
import com.soldarix.dpf.fb.data.FBUserInfo;
import com.soldarix.dpf.fb.data.FBUserList;
import com.soldarix.lib.data.EThumbnailState;
import com.soldarix.lib.util.GestureAntiDoubleClickEvent;
import com.soldarix.lib.util.Log;
import com.soldarix.lib.util.TimeOutHandler;

import jp.co.zallanor.yubee.controller.ThemeController;
import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.plugin.fb.management.FBAlbumActivity;
import jp.co.zallanor.yubee.plugin.fb.utils.FBDef;

public class FBSearchPeopleActivity extends ActivityThumbnailsLoading implements AdapterView.OnItemClickListener,
AdapterView.OnItemLongClickListener, View.OnClickListener {
    private static final String TAG = "FBSearchPeopleActivity";

    /**
     * Message codes the search threads post to mSearchHandler, so the result check and the error
     * alert run on the thread that owns the handler.
     */
    private static final int MSG_SEARCH_FINISH    = 0;
    private static final int MSG_CONNECTION_ERROR = 1;
    
    /**
     * Page size of every search request. A block of this size or more makes the footer button
     * visible, on the guess that more matches may follow.
     */
    private static final int   BLOCK_SEARCH = 50;

    private FBInterface       mFBController    = null;
    private LinearLayout      mFooterLayout    = null;
    private ListView          mListViewResults = null;
    private EditText          mEditTextSearch  = null;
    private FBAccount         mAccount         = null;
    /**
     * Shared between the UI thread and the search threads. The first search assigns it from a
     * worker thread, the next-block search reads its size as the offset, and it stays null until
     * the first search returns.
     */
    private FBUserList        mFBUserList      = null;

    /**
     * Recreated by initTimeOutHandler before each search. Its timeout callback does nothing, so a
     * timeout is only acted on when isTimeOut is checked after the request has returned.
     */
    private TimeOutHandler    mTimeOutHandler   = null;

    private ProgressDialog    mSearchProgressDialog;
    private FBAccountAdapter  mFBAccountAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");

        // init number of thumbnails
        setBufferSize(5);

        // Window features must be requested before setContentView, which Android requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        ThemeController.applySharedTheme(this);

        setContentView(R.layout.fb_search_people);
        setTitle(getString(R.string.title_search_people));

        setupController();
        // setupView ends in updateSearchResult(), which at this point only hides the footer
        // because mFBUserList is still null.
        setupView();
    }

    @Override
    public void onForceStopActivity() {
        // Do nothing.
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The layout's own title bar stands in for the hidden window title, so the text is copied
        // there; the null check tolerates a layout without that view.
        TextView titleTextView = (TextView) findViewById(R.id.titlebar_text_left);
        if(null != titleTextView) {
            titleTextView.setText(title);
        }
    }

    /** 
     * Show progress bar in the title bar.
     * 
     * @param show - show progress bar or not
     */
    @Override
    protected void showProgressBar(final boolean show)
    {
        // Posted to the UI thread because the base class's thumbnail loading and the search
        // threads may call this from other threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View progress = findViewById(R.id.progressbar_loading);
                if(show) {
                    progress.setVisibility(View.VISIBLE);
                } else {
                    progress.setVisibility(View.GONE);
                }
                Log.d(TAG,"show progress bar show=" + show);
            }
        });
    }

    private void initTimeOutHandler(){
        mTimeOutHandler = new TimeOutHandler() {
            @Override
            protected void onTimeOutEventCome() {
            }
        };
    }

    /**
     * setup view
     */
    private void setupView() {

        // init list view
        mListViewResults = (ListView)findViewById(R.id.listview_search_result);
        
        // A tap opens the album screen; a long press returns false so the context menu registered
        // below can open.
        mListViewResults.setOnItemClickListener(this);
        mListViewResults.setOnItemLongClickListener(this);
        // for the context menu
        mListViewResults.setOnCreateContextMenuListener(this);

        // set on scroll and on touch listener
        mListViewResults.setOnScrollListener(this);
        // The scroll listener is inherited from the base class, and this activity's onTouch
        // returns false, so touches keep the list's normal handling.
        mListViewResults.setOnTouchListener(this);

        // init adapter
        mFBAccountAdapter = new FBAccountAdapter(this, mFBUserList);

        // add footer to the list
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The footer holds one button that fetches the next block; it starts hidden until a full
        // block arrives.
        mFooterLayout = new LinearLayout(this);

        Button seeMoreBtn = new Button(this);
        seeMoreBtn.setText(getString(R.string.label_see_more));
        // A button built in code has no layout id, so a string resource id is reused as its view
        // id; onClick matches against that same value.
        seeMoreBtn.setId(R.string.label_see_more);
        seeMoreBtn.setOnClickListener(this);

        mFooterLayout.addView(seeMoreBtn, param);
        mFooterLayout.setGravity(Gravity.CENTER);
        // add the footer without the divider between footer and list view
        mListViewResults.addFooterView(mFooterLayout);
        mListViewResults.setFooterDividersEnabled(false);

        // The footer is added before setAdapter, which older Android versions require for
        // addFooterView.
        mListViewResults.setAdapter(mFBAccountAdapter);
        updateSearchResult();


        mEditTextSearch = (EditText) findViewById(R.id.edittext_search);

        Button searchBtn = (Button) findViewById(R.id.button_search);
        final GestureDetector gesture = new GestureDetector(new GestureAntiDoubleClickEvent());
        // The search button gets no click listener here. Its touches go to a GestureDetector built
        // on GestureAntiDoubleClickEvent, and onTouch returns that detector's result.
        searchBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gesture.onTouchEvent(event);
            }
        });
    }

    /**
     * update for first time search
     */
    private void updateSearchResult(){
        // Path for the first block, also run once from setupView. The footer shows when the block
        // is full, so 50 results show it and 37 hide it; a non-null list then refreshes the rows,
        // shows the title progress bar and starts thumbnail loading with 300.
        mFBAccountAdapter.setUserList(mFBUserList);
        if(null != mFBUserList && mFBUserList.size() >= BLOCK_SEARCH){
            showSeeMoreBtn(true);
        }else{
            showSeeMoreBtn(false);
        }
        
        if(null != mFBUserList){
            notifyDataSetChanged();
            showProgressBar(true);
            startLoadingThumbnails(300);
        }
    }

    /**
     * update for next loop
     */
    private void updateSearchResult(final FBUserList list){
        // Path for later blocks; it only runs after an earlier search left a non-empty list.
        // Footer visibility follows the new block: 50 users keep it shown, while 12 or a null
        // block hide it.
        if(null != mFBUserList && mFBUserList.size() > 0){
            if(null == list || list.size() < BLOCK_SEARCH){
                showSeeMoreBtn(false);
            }else{
                showSeeMoreBtn(true);
            }
            
            if(null != list && 0 != list.size()){
                // the adapter's list changes on the UI thread, together with its notification
                runOnUiThread(new Runnable() {
                    public void run() {
                        mFBUserList.addAll(list);
                        mFBAccountAdapter.notifyDataSetChanged();
                    }
                });
                // Called on the worker thread without waiting for the posted append to run.
                notifyDataSetChanged();
                startLoadingThumbnails();
            }
        }else{
            Log.e(TAG, "updateSearchResult people fail, total fb user list is null or empty");
        }
    }

    /**
     * Posted to the UI thread because worker threads reach this through updateSearchResult and the
     * search methods.
     */
    private void showSeeMoreBtn(final boolean show){
        runOnUiThread(new Runnable(){
            public void run() {
                if(show){
                    mFooterLayout.setVisibility(View.VISIBLE);
                }else{
                    mFooterLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long arg3) {
        // Returning false does not consume the long press, so the list's context menu can still be
        // created.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long arg3) {

        // The footer row has position equal to the list size, and getItem returns null for it, so
        // tapping the footer outside its button opens nothing.
        startFBAlbumScreen(position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_search) {
            onClickSearchBtn();
        }else if(v.getId() == R.string.label_see_more){
            onClickSeeMoreBtn();
        }
        
    }

    /*************************** End Event from UI ****************************/

    /**
     * Set up internal controller.
     */
    private void setupController() {
        // init FBController and get the owner account
        mFBController = new FBController(this);
        // Read once here; searchPeople refuses to run when this account or its token is missing.
        mAccount = mFBController.getUserAccount();
    }

    /**
     * Show and dismiss the searching dialog
     * 
     * @param show - show search progress dialog or not
     */
    private void showSearchProgressDlg(final boolean show){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog that is still showing is dismissed first, so two show requests in a row
                // never stack two dialogs.
                if (mSearchProgressDialog != null &&
                        mSearchProgressDialog.isShowing()) {
                    mSearchProgressDialog.dismiss();
                }
                
                if(!show){
                    mSearchProgressDialog.dismiss();
                }else{
                    mSearchProgressDialog = null;
                    // A new dialog is built for each search so its message carries the current
                    // keyword. It is not cancelable, so it stays until the search code dismisses
                    // it.
                    mSearchProgressDialog = new ProgressDialog(FBSearchPeopleActivity.this);
                    String keyword = mEditTextSearch.getText().toString();

                    mSearchProgressDialog.setMessage(getString(R.string.searching_title) + " " + keyword);
                    mSearchProgressDialog.setCancelable(false);
                    mSearchProgressDialog.show();
                }
            }
        });

    }

    /**
     * Handler for the click the see more button event.
     */
    private void onClickSeeMoreBtn(){
        String people  = mEditTextSearch.getText().toString().trim();
        // An empty or blank field is ignored here without a message, unlike the search button.
        if (!people.equalsIgnoreCase("")) {
            searchNextPeople(people);
        }
    }

    /**
     * Handler for the click the search button event.
     */
    private void onClickSearchBtn() {
        String people  = mEditTextSearch.getText().toString().trim();
        if (people.equalsIgnoreCase("")) {
            showToastMsg(getString(R.string.msg_search_empty));
        } else {
            searchPeople(people);
        }
    }

    /**
     * Start FBAlbum Screen
     * 
     * 
     */
    private void startFBAlbumScreen(int position){
        // getItem checks bounds and returns null for the footer or any out-of-range position, and
        // the null check then skips the start.
        FBUserInfo user = (FBUserInfo)getItem(position);
        if(user != null){
            Intent it = new Intent(FBSearchPeopleActivity.this, FBAlbumActivity.class);
            // The album screen receives the selected user's id under the key fb.friend.id.
            it.putExtra("fb.friend.id",user.getUserID());
            startActivity(it);
        }
    }


    /**
     * Show not found message.
     */
    private void showSearchNotFound(){
        // update UI
        showToastMsg(getString(R.string.msg_not_found));
        // Also dismisses the search dialog, because the timeout paths of the worker threads call
        // this before their finally blocks run.
        showSearchProgressDlg(false);
    }

    /**
     * Clear search results and update UI.
     */
    private void clearSearchResults(){
        if(mFBUserList != null){
            // clear thumbnails
            clearAllThumbnails();
            mFBUserList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    protected void clearAllThumbnails(){
        Log.d(TAG, "clear all thumbnails...");

        if(mFBUserList != null){
            for(FBUserInfo user:mFBUserList){

                // Null entries are skipped; every other user loses its drawable and goes back to
                // state NONE.
                if(user != null){
                    clearThumbnailOfUser(user);
                }
            }
        }
    }

    private void notifyDataSetChanged(){
        // Every adapter notification goes through the UI thread because search threads and
        // thumbnail loading call this.
        runOnUiThread(new Runnable() {
            public void run() {
                mFBAccountAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Search people action for the first search loop.
     *
     * @param people - people name to search
     */
    private void searchPeople(final String people){
        // Both checks come before any UI change, so a missing account or empty token only logs and
        // leaves the old results on screen.
        if (mAccount == null) {
            Log.e(TAG,"user owner account is null, cancel search people");
            return;
        }
        if (mAccount.getAuth() == null || mAccount.getAuth().equals("")) {
            Log.e(TAG,"token of owner is null or empty, cancel search people");
            return;
        }

        // The steps run in a fixed order: show the dialog, hide the footer, drop the old results,
        // make a new timeout handler, then start the thread that uses it.
        showSearchProgressDlg(true);

        // hide the see more button
        showSeeMoreBtn(false);
        
        // clear old results if having new search
        clearSearchResults();

        initTimeOutHandler();

        new Thread(new Runnable(){
            @Override
            public void run() {
                Log.d(TAG,"start searching people=" + people);
                try {
                    mTimeOutHandler.startTimeOutCounter();
                    // The first block always starts at offset 0. The result is stored straight
                    // into the shared field from this worker thread.
                    mFBUserList = mFBController.searchPeople(mAccount.getAuth(),
                            people,BLOCK_SEARCH,0);
                    // The timeout is only checked after the call has returned. On timeout the
                    // result is emptied and not-found is shown, and no finish message is sent.
                    if(mTimeOutHandler.isTimeOut()){
                        if(mFBUserList != null){
                          mFBUserList.clear();
                        }
                        Log.e(TAG,"Time out of searching people, don't update list");
                        showSearchNotFound();
                        return;
                    }else{
                        if(mFBUserList != null){
                            Log.d(TAG,"searching people finish, result size = " + mFBUserList.size());
                        }else{
                            Log.e(TAG,"searching people finish, user list is null...");
                        }
                    }
                
                } catch (Exception e) {
                    e.printStackTrace();
                    mTimeOutHandler.stopTimeOutCounter();
                    // Any failure of the request becomes a connection-error message, and the
                    // handler shows an alert on its own thread.
                    mSearchHandler.sendEmptyMessage(MSG_CONNECTION_ERROR);
                    return;
                } finally {
                    // The finally block runs on every exit, including both early returns, so the
                    // progress indicators are dismissed each time.
                    showProgressDlg(false);
                    showSearchProgressDlg(false);
                }
                // Reached only when the call returned in time; the handler then decides between
                // not-found and showing the results.
                mSearchHandler.sendEmptyMessage(MSG_SEARCH_FINISH);
            }
        }).start();
    }

    /**
     * Search people action for next search loop.
     *
     * @param people - people name to search
     */
    private void searchNextPeople(final String people){
        // Needs a non-empty earlier result, because its size is the offset. For example, after two
        // full blocks of 50 the next request asks for offset 100.
        if(mFBUserList == null || mFBUserList.size() <= 0){
            Log.e(TAG,"search next people fail, total fb user list is null or empty");
            return;
        }
        showProgressDlg(true);
        initTimeOutHandler();
        new Thread(new Runnable(){
            @Override
            public void run() {
                Log.d(TAG,"start searching next people=" + people + " one block=" + BLOCK_SEARCH);
                // Placeholder that the request's result replaces.
                FBUserList userList = new FBUserList();
                try {
                    int offset = mFBUserList.size();
                    mTimeOutHandler.startTimeOutCounter();
                    userList = mFBController.searchPeople(mAccount.getAuth(),
                            people,BLOCK_SEARCH,offset);
                    if(mTimeOutHandler.isTimeOut()){
                        if(userList != null){
                            userList.clear();
                        }
                        Log.e(TAG,"Time out of searching next people, don't update list");
                        showSearchNotFound();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mTimeOutHandler.stopTimeOutCounter();
                    mSearchHandler.sendEmptyMessage(MSG_CONNECTION_ERROR);
                    return;
                } finally {
                    showProgressDlg(false);
                }
                mTimeOutHandler.stopTimeOutCounter();
                // Called directly from the worker thread; updateSearchResult posts its own list
                // and footer changes to the UI thread.
                updateSearchResult(userList);
            }
        }).start();
    }

    /**
     * Created on the thread that builds the activity, so handleMessage runs there rather than on
     * the search threads.
     */
    private Handler mSearchHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch(msg.what){
            case MSG_SEARCH_FINISH:
                Log.i(TAG,"MSG_SEARCH_FINISH->check and update UI");
                // A null or empty first block shows not-found and returns early. That skips the
                // dismissals at the end, but showSearchNotFound dismisses the search dialog
                // itself.
                if(mFBUserList == null || mFBUserList.size() <= 0){
                    Log.e(TAG, "search result is null or empty");
                    showSearchNotFound();
                    return;
                }

                updateSearchResult();
                break;
            case MSG_CONNECTION_ERROR:
                showAlertDialog(getString(R.string.title_error),
                        getString(R.string.msg_network_error));
                break;
            }

            // Runs after both a successful result and a connection error, closing whichever
            // progress indicator is still open.
            showProgressDlg(false);
            showSearchProgressDlg(false);
        }
    };

    @Override
    protected int getFirstVisiblePosition() {
        return mListViewResults.getFirstVisiblePosition();
    }

    @Override
    protected int getLastVisiblePosition() {
        return mListViewResults.getLastVisiblePosition();
    }

    @Override
    protected int getCount() {
        // A null list counts as zero items, so the base class sees nothing to load before the
        // first search.
        return mFBUserList == null?0:mFBUserList.size();
    }

    @Override
    protected void clearThumbnailAtIndex(int indx) {
        FBUserInfo user = (FBUserInfo)getItem(indx);
        clearThumbnailOfUser(user);
    }

    @Override
    protected Object getItem(int index) {
        // Bounds are checked so the footer position and out-of-range indexes from the base class
        // yield null instead of an exception.
        if(mFBUserList != null && index < getCount() && index >= 0){
            return mFBUserList.get(index);
        }else{
            return null;
        }
    }

    private void clearThumbnailOfUser(FBUserInfo user){
        if(null != user){
            if(null != user.getAvatarDrawable()){
                // Clearing the drawable's callback detaches it from the view that last drew it.
                // The state goes back to NONE so the avatar can be loaded again.
                user.getAvatarDrawable().setCallback(null);
                user.setAvatarDrawable(null);
            }
            user.setThumbnailState(EThumbnailState.NONE);
        }
    }

    @Override
    protected EThumbnailState getThumbnailState(int indx) {
        FBUserInfo user = (FBUserInfo)getItem(indx);
        return user.getThumbnailState();
    }

    @Override
    protected void onCancelLoadingThumbnail(int indx) {
        
    }

    @Override
    protected void onFinishLoadingThumbnail(int indx) {
        
    }

    @Override
    protected void onLoadingThumbnail(int indx) {
        Drawable avatar = null;
        FBUserInfo fbUser = (FBUserInfo)getItem(indx);
        try {
            // Marked PROCESSING before the network call. Any exception is caught and leaves avatar
            // null, so the state ends as LOAD_FAIL and null is stored as the drawable.
            fbUser.setThumbnailState(EThumbnailState.PROCESSING);
            avatar = mFBController.getAvatar(fbUser.getUserID(), FBDef.AVATAR_THUMBNAIL_DEFAULT_WIDTH,
                    FBDef.AVATAR_THUMBNAIL_DEFAULT_HEIGHT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (avatar != null) {
            fbUser.setThumbnailState(EThumbnailState.LOAD_OK);
        } else {
            fbUser.setThumbnailState(EThumbnailState.LOAD_FAIL);
        }

        fbUser.setAvatarDrawable(avatar);

        // Posted to the UI thread, so the row shows its new avatar or failure state.
        notifyDataSetChanged();

    }

    @Override
    protected void onPreLoadingThumbnail(int indx) {
        
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        // Returning false leaves the list's own touch handling untouched.
        return false;
    }

}
