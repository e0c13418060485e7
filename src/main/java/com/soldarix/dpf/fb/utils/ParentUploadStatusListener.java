/*
 * Callbacks that tell a parent about upload work: a start notice, per-file percent and success,
 * the album, account and sources of an upload, and a download position.
 */
package com.soldarix.dpf.fb.utils;

import com.soldarix.dpf.fb.data.FBAccount;
import com.soldarix.dpf.fb.data.FBAlbumInfo;
import com.soldarix.dpf.fb.data.FBPhotoList;

public interface ParentUploadStatusListener {
        void onStartNotification();
        void onUploadPercentStatus(int percent, String fileName, int position, boolean success);
        void onUploadInfo(FBAlbumInfo albumInfo, FBAccount accountInfo, String[] arrSources, FBPhotoList uploadPhotoList);
        void onDownloadToSdcard(int downloadPos);
}
