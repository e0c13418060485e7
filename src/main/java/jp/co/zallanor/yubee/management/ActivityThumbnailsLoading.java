/*
 * Loads thumbnails for a scrolling list in the background and keeps only those near the visible
 * rows in memory. Each resume, and each time scrolling comes to rest, starts a LoadingTask, either
 * directly or through a delayed handler message; scrolling, low memory and destruction stop it by
 * raising mIsStop, which every loading loop polls between items. A task first clears thumbnails
 * outside the buffer window from getStartEndPositionInBufferingArea, then loads the visible rows
 * in random order, then the rows around them, alternating one step up and one step down.
 * Subclasses supply the list data, the per-row state and the real loading and clearing through the
 * abstract hooks.
 */
package jp.co.zallanor.yubee.management;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;

import com.soldarix.lib.data.EThumbnailState;
import com.soldarix.lib.util.Log;

import java.util.Random;

public abstract class ActivityThumbnailsLoading extends
		ActivityTabElementCustome implements AbsListView.OnScrollListener {
	
	private static final String TAG = "ActivityThumbnailsLoading";
	/**
	 * Message code posted to mHandlerThumbnailLoadingLate; when it arrives, a LoadingTask is
	 * started.
	 */
	private static final int THREAD_LOAD_LATE = 1999;
	
	/**
	 * Default number of rows whose thumbnails are kept around the visible ones; setBufferSize
	 * changes it.
	 */
	public static final int THUMBNAILS_BUFFER_DEFAULT = 250;
	/**
	 * Delay in milliseconds before loading starts on each resume.
	 */
	public static final long DELAY_LOAD_THUMB_DEFAULT = 250L;
	private Handler mHandlerThumbnailLoadingLate;
	
	private int mMaxThumbnails = THUMBNAILS_BUFFER_DEFAULT;
	/**
	 * Shared stop flag that the background loops read between items; the stop and kick paths set
	 * it, and only a LoadingTask holding the activity's monitor clears it.
	 */
	protected boolean mIsStop = false;
	/**
	 * Index last passed to onLoadingThumbnail, used only in the stop log.
	 */
	private int mCurrentLoadingThumbIndex = -1;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
		// Loading is posted with the default delay rather than started at once, and a second start
		// within that delay replaces the pending one.
		startLoadingThumbnailsWithDefaultDelay();
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "onPause");
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Loading is stopped and any pending start message removed before the thumbnails are
		// cleared, so no delayed kick can start a new task after teardown.
		stopLoadingThumbnails();
		if(mHandlerThumbnailLoadingLate != null) {
			mHandlerThumbnailLoadingLate.removeMessages(THREAD_LOAD_LATE);
		}
		clearAllThumbnails();
		shutDownThreads();
		
	}
	
	/**
	 * Hook for subclasses that run extra threads; it does nothing here.
	 */
	protected void shutDownThreads() {
	}
	
	protected void setBufferSize(int size) {
		mMaxThumbnails = size;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        
        
    }
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        
		// Loading runs only while the list is at rest; a drag or fling stops the current task and
		// reports rows still PROCESSING as cancelled.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
        	kickLoadingThumbnails();
        }
		else {
			stopLoadingThumbnails();
		}
    }
	/**
	 * The most recently started task, replaced on each kick and halted through stop() and
	 * cancel(true).
	 */
	private LoadingTask mLoadingTask = null;
	private class LoadingTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Checked only once, at the start of doInBackground; loops that are already running stop
		 * through mIsStop instead.
		 */
		private boolean isStop = false;
		public LoadingTask() {}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar(true);
		}
		public void stop() {
			isStop = true;
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Waits for an older task to see mIsStop and return. The task may have been stopped or
			// cancelled between execute() and the start of the background work.
			synchronized (ActivityThumbnailsLoading.this) {
				if (isStop || isCancelled()) {
					return null;
				}
				mIsStop = false;
				try {
					// A negative value raises this worker's priority above the default of 0 while
					// it loads.
					android.os.Process.setThreadPriority(-2);
					clearOldThumbnails();
					loadThumbnails();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			showProgressBar(false);
		}
	}
	
	private void kickLoadingThumbnails() {
		// An empty list starts nothing. mIsStop is set here, so the loops of a task still running
		// stop; the new task clears it once that task has returned. The previous task is cancelled
		// before a new one replaces it.
		if(getCount() > 0) {
			mIsStop = true;
			if(mLoadingTask != null) {
				mLoadingTask.cancel(true);
			}
			mLoadingTask = new LoadingTask();
			mLoadingTask.execute();
		}
	}
	
	protected void clearOldThumbnails() {
		int[] points = getStartEndPositionInBufferingArea();
		clearThumbnailsOutOf(points[0], points[1]);
	}
	
	/**
	 * Returns [start, end], the rows whose thumbnails are kept: the visible rows plus about
	 * mMaxThumbnails - (last - first) extra rows, split evenly above and below, with any share
	 * that falls off one end moved to the other. Example with 1000 rows, first 500, last 509 and
	 * buffer 250: 241 extra rows, 120 on each side, giving [380, 629]. With 300 rows, first 280,
	 * last 289: end 409 clamps to 299, the 10 rows used below leave 231 above, giving [49, 299].
	 */
	protected int[] getStartEndPositionInBufferingArea() {
		int range[] = new int[2];
		int first = getFirstVisiblePosition();
		int last = getLastVisiblePosition();
		
		int startPoint = first, endPoint = last, detal, totalVisible = last-first, totalOutBound = mMaxThumbnails - totalVisible;
		startPoint = first - totalOutBound / 2;
		endPoint = last + totalOutBound / 2;
		// Start runs off the top. Example with 100 rows, first 10, last 19: start -110 becomes 0,
		// the 10 rows above leave 231 for below, and end 250 clamps to 99, giving [0, 99].
		if (startPoint < 0) {
			startPoint = 0;
			detal = totalOutBound - (startPoint + first);
			endPoint = last + detal;
			if (endPoint >= getCount()) {
				endPoint = getCount() - 1;
			}
		}
		if (endPoint >= getCount()) {
			endPoint = getCount() - 1;
			detal =  totalOutBound - (endPoint - last);
			startPoint = first - detal;
			if (startPoint < 0) {
				startPoint = 0;
			}
		}
		
		// this case is when the total visible items > Buffer size   
		if (startPoint > first) {
			startPoint = first;
		}
		if (endPoint < last) {
			endPoint = last;
		}
		range[0] = startPoint;
		range[1] = endPoint;
		return range;
	}
	
	/**
	 * Sets mIsStop so loops halt at their next check, keeps a queued task from starting, requests
	 * cancellation of the current one, then tells the subclass about rows still PROCESSING.
	 */
	protected void stopLoadingThumbnails() {
		Log.d(TAG, "stopLoadingThread, kick pause at mCurrentIndex= " + mCurrentLoadingThumbIndex);
		mIsStop = true;
		if(mLoadingTask != null) {
			mLoadingTask.stop();
			mLoadingTask.cancel(true);
		}
		cancelLoadingThumbnails();
	}
	
	protected void cancelLoadingThumbnails() {
		int i;
		EThumbnailState state;
		for (i = 0; i < getCount(); i++) {
			state = getThumbnailState(i);
			if (state == EThumbnailState.PROCESSING) {
				Log.w(TAG, "item i=" + i + ", is processing, cancel now");
				onCancelLoadingThumbnail(i);
			}
		}
	}
	
	protected void startLoadingThumbnailsWithDefaultDelay() {
		Log.d(TAG, "startLoadingThumbnailsWithDefaultDelay now");
		startLoadingThumbnails(DELAY_LOAD_THUMB_DEFAULT);
	}
	
	protected void startLoadingThumbnails() {
		startLoadingThumbnails(0);
	}
	
	/**
	 * Each call stops current loading and drops any pending start, so only the last call inside a
	 * delay window leads to a kick; the handler is created once, on first use, and is bound to the
	 * calling thread's looper.
	 */
	protected void startLoadingThumbnails(long delay) {
		stopLoadingThumbnails();
		if(mHandlerThumbnailLoadingLate != null) {
			mHandlerThumbnailLoadingLate.removeMessages(THREAD_LOAD_LATE);
		}
		Log.d(TAG, "startLoadingThumbnailsLate delay=" + delay);
		if(mHandlerThumbnailLoadingLate == null){
			mHandlerThumbnailLoadingLate = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case THREAD_LOAD_LATE:
						kickLoadingThumbnails();
						break;
					}
				}
			};
		}
		mHandlerThumbnailLoadingLate.sendEmptyMessageDelayed(THREAD_LOAD_LATE, delay);
	}
	
	/**
	 * Holds the activity's monitor, which doInBackground already holds, so only one load runs at a
	 * time; an empty list returns at once.
	 */
	private synchronized void loadThumbnails() throws Exception {
        if (getCount() <= 0) {
			return;
		}
		else{
			int first = getFirstVisiblePosition();
			int last = getLastVisiblePosition();
			
			// clamp negative positions to the first item
			if (first < 0) first = 0;
			if (last < 0) last = 0;
			
			// load thumbnail first visible items after that items near by
			loadThumbnailsInsideView(first, last);
			// The outer ring is skipped if a stop or destroy arrived while the visible rows were
			// loading.
			if(!mIsStop && !mIsDestroyed) {
				loadThumbnailsOutsideView();
			}else{
				Log.w(TAG, "STOP thread (break in loadThumbnails()).");
			}
		}
	}
	
	/**
	 * Walks outward from the visible rows, loading first - counter above and then last + counter
	 * below, until both sides pass the buffer window; a side that has ended is still checked while
	 * the other goes on. Example with window [380, 629] and rows 500 to 509 visible: step 1 loads
	 * 499 and 510, step 120 loads 380 and 629, and step 121 ends both sides.
	 */
	protected void loadThumbnailsOutsideView() {
		showProgressBar(true);
		int[] points = getStartEndPositionInBufferingArea();
		int startPoint = points[0], endPoint = points[1];
		int firstVisible = getFirstVisiblePosition(), lastVisible = getLastVisiblePosition();
		
		if (firstVisible < 0) firstVisible = 0;
		if (lastVisible < 0) lastVisible = 0;
		
		Log.d(TAG, "loadThumbnailsOutsideView -> startPoint=" + startPoint + ",endPoint=" + endPoint);
		
		boolean endOfUp = false, endOfDown = false;
		int counter = 1, index;
		while (!endOfUp || !endOfDown) {
			index = firstVisible - counter;
			// A stop check runs before each side, so a stop is seen between any two loads.
			if (mIsStop || mIsDestroyed) {
				Log.w(TAG, "PAUSE thread (break in while).index="+index);
				showProgressBar(false);
				break;
			}
			if (index >= startPoint) {
				loadThumbnail(index);
			}
			else {
				 endOfUp = true;
			}
			
			index = lastVisible + counter;
			if (mIsStop || mIsDestroyed) {
				Log.w(TAG, "PAUSE thread (break in while).index="+index);
				showProgressBar(false);
				break;
			}
			if (index <= endPoint) {
				loadThumbnail(index);
			}
			else {
				endOfDown = true;
			}
			counter++;
		}
	}
	
	/**
	 * Builds a random order for the visible rows first, then loads in that order, checking for a
	 * stop at each step of both passes.
	 */
	protected void loadThumbnailsInsideView(final int firstVisible, final int lastVisible) {
		Log.d(TAG, "loadThumbnailsInsideView -> firstVisible="  + firstVisible + ",lastVisible=" + lastVisible);
		showProgressBar(true);
		// Each slot starts at -1, which marks it empty.
		int i, size = lastVisible - firstVisible + 1, index;
		int[] array = new int[size];
		for (i =0; i < size; i++) {
			array [i] = -1;
		}
		
		// visible items are loaded in random order
		Random random = new Random(System.currentTimeMillis());
		for (i = firstVisible; i <= lastVisible; i++) {
			if (mIsStop || mIsDestroyed) {
				Log.w(TAG, "PAUSE thread (break in random for).index="+i);
				showProgressBar(false);
				return;
			}
			// Each row picks a random slot and retries if the slot is taken (i-- undoes the loop
			// step), so the array ends up as a permutation of first..last. Example: first 3 and
			// last 5 might fill the slots as [5, 3, 4].
			index = random.nextInt(size);
			if (array[index] == -1) {
				array[index] = i;
			}
			else {
				i--;
			}
		}
		
		for (index = 0; index < size; index++) {
			if (mIsStop || mIsDestroyed) {
				Log.w(TAG, "PAUSE thread (break in for).index="+index);
				showProgressBar(false);
				return;
			}
			loadThumbnail(array[index]);
		}
		showProgressBar(false);
	}
	
	/**
	 * Rows whose item is null, or whose thumbnail is already LOAD_OK, are skipped. The pre and
	 * finish hooks are posted to the UI thread, while onLoadingThumbnail runs on the calling
	 * worker thread.
	 */
	protected void loadThumbnail(final int index) {
		Log.d(TAG, "loading thumbnail at index ="+ index + ", state=" +getThumbnailState(index));
		
		if (getItem(index) == null) {
			Log.w(TAG, "item at pos=" + index + ", is null, skip.");	
		}
		else if (getThumbnailState(index) != EThumbnailState.LOAD_OK) {
			
			// If another load holds this row, this spins until its state leaves PROCESSING; if the
			// state becomes LOAD_OK nothing is left to do, and any other state loads the row
			// again.
			if(getThumbnailState(index) == EThumbnailState.PROCESSING) {
				while(getThumbnailState(index) == EThumbnailState.PROCESSING);
				if(getThumbnailState(index) == EThumbnailState.LOAD_OK) {
					return;
				}
			}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onPreLoadingThumbnail(index);
						}
					});
			
			mCurrentLoadingThumbIndex = index;
			onLoadingThumbnail(index);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onFinishLoadingThumbnail(index);
						}
					});
		}
	}
	
	abstract protected void onPreLoadingThumbnail(int index);
	
	abstract protected void onLoadingThumbnail(int index);
	
	abstract protected void onFinishLoadingThumbnail(int index);
	
	abstract protected void onCancelLoadingThumbnail(int index);

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// On low memory, loading stops and only the visible rows keep their thumbnails.
		stopLoadingThumbnails();
		clearThumbnailsOutsideView();
	}
	
	/**
	 * Clears every row outside [from, to] and counts the rows for which clearThumbnailAtIndex
	 * returned true, for logging only.
	 */
	protected void clearThumbnailsOutOf(int from, int to) {
		Log.d(TAG, "clearThumbnails ->START, keep items from = " + from + ", to = " + to + ", buffer size="+(to - from + 1));
		int count = 0, i;
		boolean result;
		for (i = 0; i < getCount(); i++) {
			if (i < from || i > to) {
				result = clearThumbnailAtIndex(i);
				if (result) {
					count++;
				}
			}
		}
		Log.d(TAG, "clearThumbnails ->END, total thumbnails are removed=" + count);
	}
	
	protected void clearAllThumbnails() {
		Log.d(TAG, "clear all thumbnails...");
		// With from and to both -1, every row index (0 or more) is above to, so all rows are
		// cleared.
		clearThumbnailsOutOf(-1, -1);
	}
	
	/**
	 * clear all thumbnail outside view area
	 */
	protected void clearThumbnailsOutsideView() {
		int first = getFirstVisiblePosition();
		int last = getLastVisiblePosition();
		clearThumbnailsOutOf(first, last);
	}
	/**
	 * True when index is inside the visible rows, with both ends included.
	 */
	protected boolean checkIndexInShowingArea(int index) {
		int first = getFirstVisiblePosition(), last = getLastVisiblePosition();
		return (index <= last) && (index >= first);
	}
	protected abstract int getFirstVisiblePosition();
	
	protected abstract int getLastVisiblePosition();
	
	protected abstract EThumbnailState getThumbnailState(int index);
	
	protected abstract boolean clearThumbnailAtIndex(int index);
	
	protected abstract int getCount();
	
	protected abstract Object getItem(int index);
	/**
	 * Runs the same clear-then-load sequence as a LoadingTask, without its stop check or the
	 * mIsStop reset, and hides the progress bar afterwards.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
            	android.os.Process.setThreadPriority(-2);
            	clearOldThumbnails();
            	loadThumbnails();
			} catch (Exception e) {
				e.printStackTrace();
			}
            showProgressBar(false);
		}
	};


}
