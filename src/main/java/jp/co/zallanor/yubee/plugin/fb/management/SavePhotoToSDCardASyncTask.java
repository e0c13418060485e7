/*
 * Downloads a photo from a URL into a directory on external storage as an AsyncTask, showing a
 * progress dialog with a percentage, and gives up after 15 seconds if the connection has not yet
 * reported its length. doInBackground starts the timeout and opens the connection. It keeps the
 * target file inside currentDirectory, renames it when the name is taken, then copies the stream
 * in 8 KB chunks while checking for cancellation or timeout. The timeout state lives in static
 * flags shared by every instance: the delayed handler message sets isTimeOut, and the copy loop
 * reads it. Any aborted or failed copy removes the partial file through deleteFile.
 */
package jp.co.zallanor.yubee.plugin.fb.management;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.soldarix.dpf.fb.controller.FBController;
import com.soldarix.dpf.fb.controller.FBInterface;
import com.soldarix.lib.image.ImageInfoUtil;
import com.soldarix.lib.util.Log;
import com.soldarix.lib.util.MediaScannerNotifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import jp.co.zallanor.yubee.data.photo.PhotoInfo;
import jp.co.zallanor.yubee.management.SaveToSDCardTask;
import jp.co.zallanor.yubee.plugin.fb.R;

public class SavePhotoToSDCardASyncTask extends SaveToSDCardTask{

	private static final String TAG = "SavePhotoToSDCardASyncTask";
	protected FBInterface mFBController = null;
	/**
	 * Static, so shared by all instances; set by the timeout message and read by the copy loop,
	 * which then deletes the file and returns false.
	 */
	private static boolean isTimeOut = false;
	/**
	 * Set true once the connection has returned its content length, or on an exception; while it
	 * is true the timeout message does nothing.
	 */
	private static boolean isLoadFinish = false;
	private static final int MSG_TIME_OUT = 12;

	
	/*
	 * handler check time out
	 */
	Handler timeOutHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Handled 15 seconds after startTimeOut; the toast appears only if the progress dialog
			// is still showing.
			case MSG_TIME_OUT: {
				if (!isLoadFinish) {
				
					if(prDialog!=null && prDialog.isShowing()){
						prDialog.dismiss();
						//show message
						Toast.makeText(mAct, R.string.text_save_unsuccessful, Toast.LENGTH_LONG).show();
					}
					isTimeOut = true;
				}

			}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Removes any pending timeout message so it never fires, and clears the flag.
	 */
	protected void stopTimeOut() {
		timeOutHandler.removeMessages(MSG_TIME_OUT);
		isTimeOut = false;
	}

	protected void startTimeOut() {
		// create the thread create time out
		ThreadTimeOut threadTimeOut = new ThreadTimeOut();
		threadTimeOut.setPriority(Thread.NORM_PRIORITY);
		threadTimeOut.start();
	}
	
	/*
	 * Thread create time out
	 */
	private class ThreadTimeOut extends Thread implements Runnable {

		@Override
		public void run() {
			// Both flags are reset before the delayed message is queued, so a previous download's
			// state cannot suppress or trigger this timeout.
			isLoadFinish = false;
			isTimeOut = false;
			timeOutHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 15 * 1000);
		}

	}

	public SavePhotoToSDCardASyncTask(Activity act, PhotoInfo photoInfo,
			String dir) {
		super(act, photoInfo, dir);
		Log.i(TAG, "SavePhotoToSDCardASyncTask");
		mFBController = new FBController(act.getBaseContext());
	}

	@Override
	protected void onPreExecute() {
		createProgressDialog(mAct.getString(R.string.title_picasa_coppy_file),
				mAct.getString(R.string.text_picasa_downloading), true);
	}

	protected String  mess;
	@Override
	protected Boolean doInBackground(String... params) {
		Boolean isSuccess = false;
		// params holds the photo URL, an extra value and the target file name, in that order; with
		// a null URL nothing is done and false is returned.
		if (params[0]!=null) {
			String photoPath = params[0];			
			String extraValue=params[1];
			String fileName = params[2];
			
			startTimeOut();
			final int BUFFER_SIZE = 8192;
			
			InputStream fileInputStream = null;
			FileOutputStream fos = null;
			URL url = null;
			try {
				url = new URL(photoPath);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}			

			URLConnection urlConnection = null;
			try {
				urlConnection = url.openConnection();
			} catch (IOException e) {
				e.printStackTrace();
			}
			long serverFileSize=-1;

			byte[] data = new byte[BUFFER_SIZE];
			int count = 0;
			int total = 0;
			float ratioOrigin = 0;
			int percent=0;
			// progress message is first shown at 10%
			int index=10;
			try {
				serverFileSize = urlConnection.getContentLength();
				
				isLoadFinish = true;					
				
				fileInputStream = urlConnection.getInputStream();
				
				Log.d(TAG, "fileInputStream:" + fileInputStream);				
				if (TextUtils.isEmpty(fileName)) {
					return false;
				}
				Log.d(TAG, "mFileName:" + fileName);
				// The name comes from the caller, so its canonical path must stay inside
				// currentDirectory before anything is written.
				File target = new File(currentDirectory, fileName);
				if (!isInDirectory(target, currentDirectory)) {
					return false;
				}
				file = target;
				// An existing file is never overwritten: a timestamped name is used instead, and
				// that name is checked against the directory again.
				if (file.exists()) {
					file = autoRename(fileName, file, currentDirectory);
					if (!isInDirectory(file, currentDirectory)) {
						file = null;
						return false;
					}
				}

				fos = new FileOutputStream(file);
				// The loop ends at end of stream or when running turns false; cancellation or
				// timeout deletes the partial file first.
				while (running) {
					if (this.isCancelled() || isTimeOut) {
						Log.d("==>Dialog:", "Cancel");
						deleteFile();
						return false;
					}					
					count = fileInputStream.read(data);					
					Log.d(TAG, "count is " + count);
					//check is the end of file
					if (count < 0) {						
						break;
					}
					fos.write(data, 0, count);					
					fos.flush();

					total += count;
					
					//update the progress
					ratioOrigin = (float) total / (float) serverFileSize;
					percent =  Math.round(ratioOrigin * 100);
					if (percent >= index) {
						onAppendMessProcess();
						setProgressMessage(mess + percent + "%");
						index++;
					}
				}

				// Notify system to view file
				String mimeType = ImageInfoUtil
						.getMimeTypeByFilePath(file.getAbsolutePath());
				Log.i("SaveMailTask", "Mime type:" + mimeType);
				// The media scanner is told about the file only when a MIME type can be found from
				// its path.
				if (mimeType != null) {
					MediaScannerNotifier.scanMediaFile(mAct,
							file.getAbsolutePath(), mimeType);
				}

				isSuccess = true;
			} catch (Exception e) {						
				isLoadFinish = true;
				deleteFile();			
				e.printStackTrace();
				isSuccess = false;
			} finally {
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (Exception e) {

					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						
					}
				}
			}
		}
		return isSuccess;
	}

	private File file;

	/**
	 * Nulls the field after deleting, so later calls from the loop, the catch or onCancelled do
	 * nothing.
	 */
	private void deleteFile() {
		if (file != null && file.exists()) {
			file.delete();
			file = null;
		}
	}

	/**
	 * Compares canonical paths, so .. segments and links are resolved first. The separator is
	 * appended so that, with folder /sdcard/Pics, a target under /sdcard/Pics2 does not match;
	 * ../x.jpg resolves to /sdcard/x.jpg and is rejected.
	 */
	private boolean isInDirectory(File target, String folderName) throws IOException {
		String base = new File(folderName, ".").getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return target.getCanonicalPath().startsWith(base);
	}

	/**
	 * Inserts the current time in seconds before the extension: photo.jpg at second 1234 becomes
	 * photo_1234.jpg. Only the parts before the first and second dots are kept, so a.b.jpg becomes
	 * a_1234.b.
	 */
	private File autoRename(String fileName, File file, String folderName) {
		String[] fileNames = fileName.split("\\.");
		Date d = new Date();
		int t = (int) (d.getTime() / 1000);
		fileName = fileNames.length > 1 ? String.format("%s_%s.%s", fileNames[0], t, fileNames[1])
				: String.format("%s_%s", fileNames[0], t);
		return new File(folderName, fileName);

	}

	/**
	 * Removes whatever has been written when the task is cancelled.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		deleteFile();
		
	}

	protected void onAppendMessProcess() {
		mess =mAct.getString(R.string.text_picasa_downloading)+" ";
	}

}
