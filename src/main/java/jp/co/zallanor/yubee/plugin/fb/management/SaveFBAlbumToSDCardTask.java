package jp.co.zallanor.yubee.plugin.fb.management;

import android.app.Activity;
import android.widget.Toast;

import com.soldarix.dpf.fb.data.FBAccount;
import com.soldarix.dpf.fb.data.FBAlbumInfo;
import com.soldarix.dpf.fb.data.FBPhotoInfo;
import com.soldarix.dpf.fb.data.FBPhotoList;
import com.soldarix.lib.util.Log;
import com.soldarix.lib.util.MediaScannerNotifier;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import jp.co.zallanor.yubee.plugin.fb.R;

/**
 * AsyncTask to save a facebook album to sdcard, inherited from
 * {@link SavePhotoToSDCardASyncTask}
 * 
 * 
 */
public class SaveFBAlbumToSDCardTask extends SavePhotoToSDCardASyncTask {

    private static final String TAG = "SaveFBAlbumToSDCardTask";

    /**
     * List of photo in a album which will saved to sdcard
     * {@link FBPhotoList}
     */
    private FBPhotoList fbPhotoList = null;

    /** Directory that contain photo from album save to sdcard */
    private File mFolder;

    /**
     * Reused for every photo: [0] is the download URL, [1] is "0", [2] is the target file name.
     * onAppendMessProcess also reads [2] for the progress text.
     */
    private String[] saveParams = new String[3];
    private int photoIndex = 0;
 
    private ArrayList<String> mFileNameNotSave = new ArrayList<String>();
    /**
     * Object contain facebook information
     * {@link FBAlbumInfo}
     */
    private FBAlbumInfo fbAlbumInfo = null;

    /** Object store facebook account information */
    private FBAccount fbAccount = null;
    
    /**
     * Constructor do nothing, just call superclass constructor
     * 
     * @param act Activity call this task
     * @param currentDirectory current directory to store photo from album
     */
    public SaveFBAlbumToSDCardTask(Activity act, String currentDirectory) {
        super(act, null, currentDirectory);
        Log.d(TAG, "SaveFBAlbumToSDCardTask");
    }
    
    /**
     * Store the album to be saved
     * 
     * @param fbAlbumInfo the album to save
     */
    public void setFBAlbumInfo(FBAlbumInfo fbAlbumInfo) {
        this.fbAlbumInfo = fbAlbumInfo;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // params must hold the user id at index 0 and the access token at index 1. setFBAlbumInfo
        // must be called before execute. A null album throws inside the try block, and the task
        // ends with false.
        String userID = params[0];
        String accessToken = params[1];

        Log.d(TAG, "userID:" + userID);

        try {
            fbPhotoList = mFBController.getPhotoList(userID, accessToken, fbAlbumInfo.getAlbumID());
            // A null or empty photo list ends the task with false, and no folder is created.
            if (fbPhotoList != null && !fbPhotoList.isEmpty()) {

                String folderName = fbAlbumInfo.getAlbumName();

                mFolder = new File(currentDirectory, folderName);
                // If a folder with the album name already exists, a time-stamped name is used
                // instead.
                if (mFolder.exists()) {
                    mFolder = autoRename(folderName, mFolder, currentDirectory);
                }

                // The album name comes from the remote album, so the resolved folder must lie
                // strictly below currentDirectory. Names such as ".." or names containing
                // separators are refused.
                if (!isInsideDirectory(mFolder, currentDirectory)) {
                    return false;
                }

                // mkdir fails if the parent is missing or the folder already exists. Either way
                // the task ends with false.
                if (mFolder.mkdir() == true) {
                    // From here on, currentDirectory names the new album folder.
                    currentDirectory = mFolder.getAbsolutePath();
                    Log.d(TAG, "currentDirectory:" + currentDirectory);
                    // scan for sd card
                    MediaScannerNotifier.scanMediaFile(mAct.getApplicationContext(), currentDirectory,
                            null);
                    String urlDownLoad = "", fileName = "";
                    String[] names = null;
                    for (FBPhotoInfo fbPhotoInfo : fbPhotoList) {
                        
                        urlDownLoad = fbPhotoInfo.getThumbnailOriginal().getThumbnailLink();
                        Log.i(TAG, "urlDownLoad:" + urlDownLoad);
                        // Example: ".../abc_123_456_n.jpg" splits into [abc, 123, 456, n.jpg],
                        // giving "456_n.jpg". A name with no underscore gives one part. Index -1
                        // then throws, and the catch below fails the whole album.
                        fileName = urlDownLoad.substring(urlDownLoad.lastIndexOf("/") + 1);
                        names = fileName.split("_");
                        fileName = names[names.length - 2] + "_" + names[names.length - 1];

                        saveParams[0] = urlDownLoad;
                        saveParams[1] = "0";
                        saveParams[2] = fileName;

                        Log.d("TAG", "urlDownLoad :" + saveParams[0]);
                        Log.d("TAG", "selected :" + saveParams[1]);
                        Log.d("TAG", "fileName :" + saveParams[2]);

                        // One failed photo does not stop the loop. Its name is recorded and
                        // reported in onPostExecute.
                        boolean result=super.doInBackground(saveParams);
                        stopTimeOut();
                        // Counts processed photos, shown as "n/total" in the progress text.
                        photoIndex++;
                        Log.d("TAG", "result of saving SDcard :" + result);
                        if(result==false){
                            mFileNameNotSave.add(saveParams[2]);
                            Log.e("TAG ","result is False and file name is "+mFileNameNotSave);
                        }
                        
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("==Exception", e.toString());
            return false;
        }
        return true;
    }
    
    /** Handle when task is Cancel task */
    @Override
    protected void onCancelled() {
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // dismiss progress dialog
        prDialog.dismiss();

        // Partial failures still count as success: one toast per failed file, then the success
        // toast.
        if (result) {
            if (!(mFileNameNotSave.isEmpty())) {
                for (int i = 0; i < mFileNameNotSave.size(); i++) {
                    Toast.makeText(mAct,
                            mAct.getString(R.string.text_save_afile_unsuccessful) + mFileNameNotSave.get(i),
                            Toast.LENGTH_SHORT).show();
                }
                Toast.makeText(mAct, R.string.text_save_successful, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mAct, R.string.text_save_successful, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mAct, R.string.text_save_unsuccessful, Toast.LENGTH_LONG).show();
        }
    }
    
    @Override
    protected void onPreExecute() {
        createProgressDialog(mAct.getString(R.string.title_picasa_coppy_file),
                mAct.getString(R.string.text_picasa_downloading), true);
    }
    
    @Override
    protected void onAppendMessProcess() {
        // Example: "456_n.jpg (3/10)-". This needs fbPhotoList, so it is only valid once the list
        // has been fetched.
        mess = saveParams[2] + " (" + Integer.toString(photoIndex) + "/" + Integer.toString(fbPhotoList.size())
                + ")-";
    }
    
    /**
     * Build a new name, suffixed with the current time, in case there is a file
     * with the same name in the same location
     * 
     * @param fileName file name into which you want to
     *            check
     * @param file file
     * @param dirPath directory of the file
     * @return a new file with the time-stamped name
     */
    private File autoRename(final String fileName, final File file, final String dirPath) {
        final Date today = new Date();
        // Seconds since the epoch, cast to int.
        final int timeStamp = (int) (today.getTime() / 1000);
        // With an empty extension the result ends in a dot, e.g. "Album_1234.".
        final String dispFileName = String.format("%s_%s.%s", fileName,
                Integer.valueOf(timeStamp), "");
        return new File(dirPath, dispFileName);
    }

    /**
     * Canonical paths resolve ".." and symlinks. The target must be strictly below base, not base
     * itself. The added separator keeps "/sd/xy" from passing for base "/sd/x". A null dirPath
     * resolves against the working directory.
     */
    private static boolean isInsideDirectory(final File file, final String dirPath) throws IOException {
        final String base = new File(dirPath == null ? "" : dirPath).getCanonicalPath();
        final String target = file.getCanonicalPath();
        final String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix) && target.length() > prefix.length();
    }
}
