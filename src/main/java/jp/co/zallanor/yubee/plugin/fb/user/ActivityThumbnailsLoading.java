/*
 * Abstract activity base that loads list thumbnails on a worker thread, in a window around the
 * visible rows, and drops thumbnails outside that window. Resuming schedules a start through a
 * Handler after a short delay. Scrolling to rest starts loading at once, and any scroll movement
 * stops it. Each start submits a task that holds the activity's monitor, trims the buffer, loads
 * the visible rows, then loads outward alternately above and below. The shared mIsStop flag, the
 * task's Future and the lifecycle callbacks decide when a running load breaks off; subclasses
 * supply the list data and the per-item load and clear hooks.
 */
package jp.co.zallanor.yubee.plugin.fb.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;

import com.soldarix.lib.app.ActivityCustomize;
import com.soldarix.lib.data.EThumbnailState;
import com.soldarix.lib.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jp.co.zallanor.yubee.plugin.fb.R;

public abstract class ActivityThumbnailsLoading extends ActivityCustomize
        implements AbsListView.OnScrollListener, View.OnTouchListener {

    private static final String TAG = "ActivityThumbnailsLoading";

    /**
     * Default size of the buffering window in rows, counted around the visible range;
     * setBufferSize can replace it.
     */
    public static final int MAX_THUMBNAILS_DEFAULT = 480;

    /**
     * Delay in milliseconds before a start scheduled from onResume kicks loading, as passed to
     * sendEmptyMessageDelayed.
     */
    public static final long DELAY_LOAD_THUMB_DEFAULT = 250L;

    private int mMaxThumbnails = MAX_THUMBNAILS_DEFAULT;

    /**
     * Message code for the delayed start; removeMessages with it drops a start that is still
     * pending.
     */
    private static final int THUMBNAIL_LOADING_START = 1999;

    /**
     * Checked between items by the loading loops; setting it true makes a running load break off
     * at its next check.
     */
    protected boolean mIsStop = false;

    private Future<?> mFutureTask;

    private Handler mHandlerThumbnailLoadingLate;

    /**
     * Index last handed to onLoadingThumbnail, or -1 before any load; it is reported to
     * onCancelLoadingThumbnail on stop.
     */
    private int mCurrentIndex = -1;

    private ExecutorService mThreadExecutor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Five threads, but each load task takes the activity's monitor first, so only one load
        // runs at a time and later tasks wait for it.
        mThreadExecutor = Executors.newFixedThreadPool(5);
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        // Uses a delayed start rather than an immediate one, scheduled through the Handler on this
        // thread.
        startLoadingThumbnailsWithDefaultDelay();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
        stopLoadingThumbnails();
        if (mHandlerThumbnailLoadingLate != null) {
            // Drops a delayed start that has not fired yet, so no load begins while paused.
            mHandlerThumbnailLoadingLate.removeMessages(THUMBNAIL_LOADING_START);
        }
        // Keeps only the visible rows plus 15 on each side.
        clearThumbnailsOutsideView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLoadingThumbnails();
        clearAllThumbnails();
        if (mThreadExecutor != null) {
            // shutdownNow interrupts the running task and discards queued ones.
            mThreadExecutor.shutdownNow();
        }
    }

    protected void setBufferSize(int bufSize) {
        // A size smaller than the visible count gives a negative margin; the window is then
        // clamped back to just the visible rows.
        mMaxThumbnails = bufSize;
    }

    /**
     * Does nothing for an empty list; otherwise it queues one load task on the executor.
     */
    private void kickLoadingThumbnails() {

        if (getCount() > 0) {

            // Set before submitting so a task still loading stops; the new task clears it once that
            // task has returned, unless a stop has cancelled it meanwhile.
            mIsStop = true;

            // NOTE use another thread to clear old thumbnails...
            Runnable runnable = new Runnable() {
                public void run() {
                    synchronized (ActivityThumbnailsLoading.this) {
                        // cancel(true) on a task blocked waiting for the monitor only sets the
                        // interrupt flag, so this check makes a cancelled task return once it gets
                        // the lock.
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }
                        mIsStop = false;
                        try {
                            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
                            clearOldThumbnails();
                            loadThumbnails();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Hides the progress bar whether loading finished, broke off or threw.
                        showProgressBar(false);
                    }
                }
            };
            try {
                // A submit after the executor has been shut down throws
                // RejectedExecutionException, which lands in this catch.
                mFutureTask = mThreadExecutor.submit(runnable);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // do nothing
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Loading restarts only when the list comes to rest, with no delay; any scroll movement
        // stops it.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            kickLoadingThumbnails();
        } else {
            stopLoadingThumbnails();
        }
    }

    protected void clearOldThumbnails() {
        int[] startEnd = getStartEndPositionInBufferingArea();
        clearThumbnailsOutOf(startEnd[0], startEnd[1]);
    }

    /**
     * Computes the inclusive [start, end] window of about mMaxThumbnails rows, centred on the
     * visible range and shifted to fit the list. Example with the default 480 and 1000 rows:
     * visible rows 300..309 give a margin of 471 and a half of 235, so the window is 65..544.
     * Visible rows 10..19 clamp start to 0 and move the leftover to the bottom, giving 0..480.
     */
    private int[] getStartEndPositionInBufferingArea() {

        int[] startEnd = new int[2];

        int first = getFirstVisiblePosition();
        int last = getLastVisiblePosition();

        int startPoint = first;
        int endPoint = last;
        int totalVisible = last - first;
        int totalOutBound = mMaxThumbnails - totalVisible;

        startPoint = first - totalOutBound / 2;
        endPoint = last + totalOutBound / 2;

        if (startPoint < 0) { // fixed for top or end side.
            startPoint = 0;
            int detal = startPoint + first;
            endPoint = last + (totalOutBound - detal);
            if (endPoint >= getCount()) {
                endPoint = getCount() - 1;
            }
        }

        // Example with 500 rows and visible rows 480..489: end 724 clamps to 499, leaving 10 rows
        // below, so start = 480 - (471 - 10) = 19.
        if (endPoint >= getCount()) {
            endPoint = getCount() - 1;
            int detal = endPoint - last;
            startPoint = first - (totalOutBound - detal);
            if (startPoint < 0) {
                startPoint = 0;
            }
        }

        // These two clamps keep the visible rows inside the window even when the margin is
        // negative.
        if (startPoint > first) {
            startPoint = first;
        }

        if (endPoint < last) {
            endPoint = last;
        }

        startEnd[0] = startPoint;
        startEnd[1] = endPoint;

        return startEnd;
    }

    /**
     * Sets the flag for the loops, cancels the task with interruption if it is still running, then
     * tells the subclass which index was in progress.
     */
    protected void stopLoadingThumbnails() {
        Log.d(TAG, "stopLoadingThread, kick pause at mCurrentIndex= " + mCurrentIndex);
        mIsStop = true;
        if (mFutureTask != null && !mFutureTask.isDone()) {
            mFutureTask.cancel(true);
        }
        onCancelLoadingThumbnail(mCurrentIndex);
    }

    protected void startLoadingThumbnailsWithDefaultDelay() {
        Log.d(TAG, "startLoadingThumbnailsWithDefaultDelay now");
        startLoadingThumbnails(DELAY_LOAD_THUMB_DEFAULT);
    }

    protected void startLoadingThumbnails() {
        startLoadingThumbnails(0);
    }

    protected void startLoadingThumbnails(long start_delay) {

        // Any running load and any pending start are dropped first, so only the latest request
        // runs.
        stopLoadingThumbnails();

        if (mHandlerThumbnailLoadingLate != null) {
            mHandlerThumbnailLoadingLate.removeMessages(THUMBNAIL_LOADING_START);
        }

        Log.d(TAG, "startLoadingThumbnailsLate delay=" + start_delay);

        if (mHandlerThumbnailLoadingLate == null) {
            // Created lazily on the calling thread; new Handler() binds to that thread's Looper,
            // so kickLoadingThumbnails runs there and only submits the work.
            mHandlerThumbnailLoadingLate = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case THUMBNAIL_LOADING_START:
                            kickLoadingThumbnails();
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        mHandlerThumbnailLoadingLate.sendEmptyMessageDelayed(THUMBNAIL_LOADING_START,
                start_delay);
    }

    /**
     * Runs on the worker under the monitor the task already holds. Negative visible positions are
     * treated as 0, and the outward pass runs only if neither mIsStop nor mIsDestroyed was set
     * during the visible pass.
     */
    private synchronized void loadThumbnails() throws Exception {

        if (getCount() > 0) {

            int firstVisible = getFirstVisiblePosition();
            int lastVisible = getLastVisiblePosition();

            if (firstVisible < 0) {
                firstVisible = 0;
            }

            if (lastVisible < 0) {
                lastVisible = 0;
            }

            loadThumbnailsInsideView(firstVisible, lastVisible);

            if (mIsStop == false && mIsDestroyed == false) {
                loadThumbnailsOutsideView();
            } else {
                Log.w(TAG, "STOP thread (break in loadThumbnails()).");
            }

        }
    }

    /*
     * Load outward from the visible range, alternating up and down, within the
     * buffering area.
     */
    protected void loadThumbnailsOutsideView() {

        showProgressBar(true);
        int[] startEnd = getStartEndPositionInBufferingArea();

        int startPoint = startEnd[0];
        int endPoint = startEnd[1];

        int firstVisible = getFirstVisiblePosition();
        int lastVisible = getLastVisiblePosition();

        if (firstVisible < 0) {
            firstVisible = 0;
        }

        if (lastVisible < 0) {
            lastVisible = 0;
        }

        Log.d(TAG, "loadThumbnailsOutsideView -> startPoint=" + startPoint + ",endPoint="
                + endPoint);

        // counter is the distance from the visible edge. Example with visible rows 300..309: the
        // first pass loads 299 and 310, the next 298 and 311, and so on. Each side marks itself
        // finished once it leaves the window, and the loop ends when both have.
        int counter = 1;
        boolean endOfUp = false;
        boolean endOfDown = false;

        int index;

        while (endOfUp == false || endOfDown == false) {

            index = firstVisible - counter;

            // Stop checks come before each item, so a stop takes effect within one thumbnail load.
            if (mIsStop || mIsDestroyed) {
                Log.w(TAG, "PAUSE thread (break in while).index=" + index);
                showProgressBar(false);
                break;
            }

            if (index >= startPoint) {
                loadThumbnail(index);
            } else {
                endOfUp = true;
            }

            index = lastVisible + counter;

            if (mIsStop || mIsDestroyed) {
                Log.w(TAG, "PAUSE thread (break in while).index=" + index);
                showProgressBar(false);
                break;
            }
            if (index <= endPoint) {
                loadThumbnail(index);
            } else {
                endOfDown = true;
            }
            counter++;
        }
    }

    protected void loadThumbnailsInsideView(int firstVisible, int lastVisible) {

        Log.d(TAG, "loadThumbnailsInsideView -> firstVisible=" + firstVisible + ",lastVisible="
                + lastVisible);

        showProgressBar(true);
        // NOTE, load thumbnails in showing range.
        for (int index = firstVisible; index <= lastVisible; index++) {
            // Returns early on stop; loadThumbnails then sees the flag and skips the outward pass.
            if (mIsStop || mIsDestroyed) {
                Log.w(TAG, "PAUSE thread (break in random for).index=" + index);
                showProgressBar(false);
                return;
            }
            loadThumbnail(index);
        }
        showProgressBar(false);
    }

    protected void loadThumbnail(final int index) {
        // Null items are skipped and LOAD_OK ones are left as they are; otherwise the pre, load
        // and finish hooks run in that order.
        if (getItem(index) == null) {
            Log.w(TAG, "item at pos=" + index + ", is null, skip.");
        } else {
            if (getThumbnailState(index) != EThumbnailState.LOAD_OK) {
                if (getThumbnailState(index) == EThumbnailState.PROCESSING) {
                    // Spins until another thread moves the item out of PROCESSING; if that load
                    // succeeded there is nothing to do, otherwise this thread loads it again.
                    while (getThumbnailState(index) == EThumbnailState.PROCESSING) {
                        // wait for the first load complete
                    }
                    // check once again
                    if (getThumbnailState(index) == EThumbnailState.LOAD_OK) {
                        return;
                    }
                }

                // pre-load
                runOnUiThread(new Runnable() {
                    public void run() {
                        onPreLoadingThumbnail(index);
                    }
                });

                // Recorded before the blocking load, so a stop during it reports this index.
                mCurrentIndex = index;

                // From the worker, runOnUiThread only queues the pre-load hook, so it may not have
                // run yet when this call starts.
                onLoadingThumbnail(index);

                // post load
                runOnUiThread(new Runnable() {

                    public void run() {
                        onFinishLoadingThumbnail(index);
                    }
                });
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Trims to the visible rows plus 15 on each side, as in onPause.
        stopLoadingThumbnails();
        clearThumbnailsOutsideView();
    }

    protected void clearThumbnailsOutOf(int start_keep, int end_keep) {

        Log.d(TAG, "clearThumbnails ->START, keep items from = " + start_keep + ", to = "
                + end_keep + ", buffer size=" + (end_keep - start_keep + 1));

        int clearTotal = 0;

        // Walks every index and clears the ones outside the inclusive keep range, so a keep range
        // of -1..-1 clears everything.
        for (int index = 0; index < getCount(); index++) {
            if (index < start_keep || index > end_keep) {
                clearThumbnailAtIndex(index);
                clearTotal++;
            }
        }
        Log.d(TAG, "clearThumbnails ->END, total thumbnails are removed=" + clearTotal);
    }

    protected void clearAllThumbnails() {
        Log.d(TAG, "clear all thumbnails...");
        clearThumbnailsOutOf(-1, -1);
    }

    protected void clearThumbnailsOutsideView() {
        int first = getFirstVisiblePosition();
        int last = getLastVisiblePosition();

        // Uses a margin of 15 rows on each side of the visible range, independent of
        // mMaxThumbnails.
        clearThumbnailsOutOf(first - 15, last + 15);
    }

    protected boolean checkIndexInShowingArea(int index) {
        int first = getFirstVisiblePosition();
        int last = getLastVisiblePosition();

        // Both ends are inclusive.
        if (index <= last && index >= first) {
            return true;
        }

        return false;
    }

    protected void showProgressBar(final boolean show) {
        // Posted to the UI thread because loading threads call this; a missing progress bar view
        // is ignored.
        runOnUiThread(new Runnable() {
            public void run() {
                ProgressBar pb = (ProgressBar)findViewById(R.id.titlebar_progress_bar);
                if (pb != null && show) {
                    pb.setVisibility(View.VISIBLE);
                } else if (pb != null) {
                    pb.setVisibility(View.GONE);
                }
                Log.d(TAG, "show progress bar show=" + show);
            }
        });
    }

    /**
     * The implementation should return RUN TIME state of the item at the index
     * in list. Noted that, the item at the index should be not NULL
     * 
     * @param index
     */
    protected abstract EThumbnailState getThumbnailState(int index);

    /**
     * The implementation method should return correct item in thumbnails list.
     * 
     * @param index
     * @return Object of thumbnail data
     */
    protected abstract Object getItem(int index);

    /**
     * current size of thumbnails list.
     */
    protected abstract int getCount();

    /**
     * First position is visible in screen.
     */
    protected abstract int getFirstVisiblePosition();

    /**
     * Last position is visible in screen.
     */
    protected abstract int getLastVisiblePosition();

    /**
     * Implemented code should run on UI thread.
     * 
     * @param index
     */
    protected abstract void onPreLoadingThumbnail(int index);

    /**
     * Implemented code should run on Current thread (Child thread, random
     * thread, non-UI thread)
     * 
     * @param index
     */
    protected abstract void onLoadingThumbnail(int index);

    /**
     * Implemented code should run on UI thread.
     * 
     * @param index
     */
    protected abstract void onFinishLoadingThumbnail(int index);

    /**
     * implemented code should run on UI thread.
     */
    protected abstract void onCancelLoadingThumbnail(int index);

    /**
     * Remove thumbnail data at position as a old data when out of buffer size.
     * 
     * @param index
     */
    protected abstract void clearThumbnailAtIndex(int index);
}
