/*
 * Public face of an app update: it wraps an AppUpdater built from the download details and reads
 * its fields back through getters. showDefault either shows the update dialog or, in one case,
 * resumes initialization and starts the download at once. proceed reports init completion through
 * SignInCallbacks.
 */
package com.bellefen.fcsdk.sdk;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.internal.AppUpdater;
import com.bellefen.fcsdk.sdk.internal.SessionManager;
import com.bellefen.fcsdk.sdk.internal.DownloadTask;
import com.bellefen.fcsdk.sdk.internal.SignInCallbacks;
import com.bellefen.fcsdk.sdk.internal.UpdaterHolder;

/**
 * 更新器，对外提供下载的地址和方式
 */
public class FCSDKUpdater {

	private final AppUpdater impl;

	public FCSDKUpdater(Activity activity, String downloadUrl, int urlType, String targetPath, String fileMD5, boolean canSkip) {
		impl = new AppUpdater(activity, downloadUrl, urlType, targetPath, fileMD5, canSkip);
	}

	public String getDescription() {
		return impl.messageText;
	}

	public String getDownloadUrl() {
		return impl.downloadUrl;
	}

	public String getFileMD5() {
		return impl.expectedMd5;
	}

	public String getTargetPath() {
		return impl.apkPath;
	}

	public int getUrlType() {
		return impl.updateMode;
	}

	/**
	 * Returns the updater's forceUpdate field.
	 */
	public boolean isCanSkip() {
		return impl.forceUpdate;
	}

	/**
	 * 继续
	 */
	public void proceed() {
		FCSDKInitializer initializer = new FCSDKInitializer(SessionManager.getInstance().onlyInitialize);
		SignInCallbacks.instance.onInitComplete(null, initializer);
	}

	public void showDefault() {
		UpdaterHolder holder = new UpdaterHolder(this);
		// The direct path needs forceUpdate set, updateMode equal to 1 and a download task already
		// running; proceed runs before startDownload, so init completion is reported first.
		if (impl.forceUpdate && impl.updateMode == 1 && DownloadTask.sIsRunning) {
			proceed();
			impl.startDownload();
		} else {
			impl.showDialogOnMain(holder);
		}
	}

}
