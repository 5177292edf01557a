/*
 * Extracts the JSON files of a downloaded language resource zip on a background thread. Back on
 * the main thread it records where they landed, reloads cached resources and deletes the zip.
 * doInBackground stores the zip path in zipPath so that onPostExecute can delete it later, and it
 * returns the directory of the last file written, or null. Whatever the outcome, onPostExecute
 * clears the shared ResourcesUpdater downloading flag, creating the updater if none exists.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.os.AsyncTask;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.model.SDKVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class UnzipTask extends AsyncTask<String, Void, String> {

    /**
     * Combined with the SDK version to form the storage key for the extracted path.
     */
    public final int appVersion;
    public String zipPath;

    public UnzipTask(int appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public final String doInBackground(String... params) {
        // params must hold the zip path first and the destination directory second.
        zipPath = params[0];
        String destDir = params[1];

        FCLog.d("Start to unzip file: " + zipPath);
        FCLog.d("dest dir: " + destDir);
        String unzippedFileDir = null;

        try {
            File destinationDirectory = new File(destDir);
            if (!destinationDirectory.exists()) {
                destinationDirectory.mkdirs();
            }

            // Only handed back once every entry has been extracted and the stream closed
            String lastUnzippedDir = null;
            // Resolved once so that each entry's canonical path can be compared against it.
            String canonicalDestDir = destinationDirectory.getCanonicalPath();
            try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipPath))) {
                ZipEntry zipEntry = zipInputStream.getNextEntry();
                byte[] buffer = new byte[1024];

                while (zipEntry != null) {
                    if (!zipEntry.isDirectory()) {
                        String fileName = zipEntry.getName();

                        // skip uninterested files
                        if (fileName == null ||
                                fileName.contains("../") ||  // Path traversal attack
                                fileName.contains("__MACOSX") ||
                                fileName.contains(".DS_Store") ||
                                !fileName.contains(".json")
                        ) {
                            zipEntry = zipInputStream.getNextEntry();
                            continue;
                        }

                        // Entry names keep their folders, so en/strings.json lands at
                        // destDir/en/strings.json.
                        File unzippedFile = new File(destDir + File.separator + fileName);
                        // Entries whose resolved path is not under destDir are skipped, not
                        // written; the separator suffix stops a sibling such as destDir2 from
                        // passing the prefix test.
                        if (!unzippedFile.getCanonicalPath().startsWith(canonicalDestDir + File.separator)) {
                            zipEntry = zipInputStream.getNextEntry();
                            continue;
                        }
                        FCLog.d("Unzipping to file: " + destDir + File.separator + fileName);

                        String directoryPath = unzippedFile.getParent();
                        File directory = new File(directoryPath);
                        directory.mkdirs();

                        // An existing file is removed so that the new content replaces it.
                        if (unzippedFile.exists()) {
                            unzippedFile.delete();
                        }

                        try (FileOutputStream fos = new FileOutputStream(unzippedFile)) {
                            int len;
                            // Reads until the current entry ends, at most 1024 bytes at a time.
                            while ((len = zipInputStream.read(buffer)) > 0) {
                                fos.write(buffer, 0, len);
                            }
                        }

                        // Overwritten for each extracted file, so the result is the folder of the
                        // last one; with entries in en and then zh it points at the zh folder.
                        lastUnzippedDir = unzippedFile.getParent();
                    }

                    zipEntry = zipInputStream.getNextEntry();
                }
            }
            // Left null when no JSON entry was extracted or an exception skipped this line, and
            // onPostExecute treats null as failure.
            unzippedFileDir = lastUnzippedDir;
        } catch (Exception e) {
            // Exceptions are logged, not rethrown, so the task still completes and reports null.
            AccountTransferLogger.logException(e, new StringBuilder("Error unzipping file: "));
        }

        return unzippedFileDir; // Returns null if unzipping failed, otherwise the directory path of the unzipped files
    }

    @Override
    public final void onPostExecute(String resultPath) {
        if (resultPath != null) {
            FCLog.i("Zip file successfully extracted to: " + resultPath);

            // Save file unzipped path to local storage
            LocalStorage
                    .getInstance()
                    .saveResourcesVersion(SDKVersion.getSDKVersion() + "_" + appVersion, resultPath);

            if(ResourcesUpdater.instance == null) {
                ResourcesUpdater.instance = new ResourcesUpdater();
            }
            // Loads the newly saved files into the shared updater.
            ResourcesUpdater.instance.loadCachedResources();

            // Delete zip file. No need to keep it.
            try {
                File file = new File(zipPath);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                AccountTransferLogger.logException(e, new StringBuilder("Error deleting file: "));
            }
        } else {
            FCLog.e("Failed to unzip the file.");
        }

        if(ResourcesUpdater.instance == null) {
            ResourcesUpdater.instance = new ResourcesUpdater();
        }
        // Runs on both outcomes so a new download can start once this one ends.
        ResourcesUpdater.instance.downloading = false;
    }
}
