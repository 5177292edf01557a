/*
 * Maps cache files to content URIs and back. getUriForFile canonicalizes a file, finds the root
 * that holds it and encodes the relative path after the root segment; getFileForUri reverses this
 * for query and openFile. Both compare canonical paths against a root path plus separator, so
 * symlinks and ".." segments are resolved before the containment check. query reports only name
 * and size, getType guesses from the extension, and insert, update and delete throw.
 */
package com.bellefen.fcsdk.sdk.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Shares files of the app's cache directories with other apps (e.g. a downloaded APK with the
 * package installer) through content:// URIs of the authority {@code <package>.fcsdk.fileprovider}.
 * A URI names the root ("cache" or "external_cache") and the path below it. Declare it in the
 * manifest with that authority, not exported, with grantUriPermissions.
 */
public class FCFileProvider extends ContentProvider {

    public static final String AUTHORITY_SUFFIX = ".fcsdk.fileprovider";

    /**
     * Each root name is the first path segment of a URI, so renaming one breaks URIs already
     * handed out.
     */
    private static final String ROOT_CACHE = "cache";
    private static final String ROOT_EXTERNAL_CACHE = "external_cache";

    /**
     * Projection used by query when the caller passes null.
     */
    private static final String[] COLUMNS = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};

    public static String getAuthority(Context context) {
        return context.getPackageName() + AUTHORITY_SUFFIX;
    }

    /**
     * The content URI of a file inside the cache or external cache directory.
     *
     * @throws IllegalArgumentException if the file lies outside both directories.
     */
    public static Uri getUriForFile(Context context, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        for (String root : new String[]{ROOT_CACHE, ROOT_EXTERNAL_CACHE}) {
            File rootDir = getRootDir(context, root);
            // A root with no directory (getExternalCacheDir can return null) or an unresolvable
            // canonical path is skipped, and the next root is tried.
            if (rootDir == null) {
                continue;
            }
            String rootPath;
            try {
                rootPath = rootDir.getCanonicalPath();
            } catch (IOException e) {
                continue;
            }
            // The appended separator keeps a sibling such as ".../cache2/x" from matching the root
            // ".../cache", and it excludes the root directory itself.
            if (path.startsWith(rootPath + File.separator)) {
                String relative = path.substring(rootPath.length() + 1);
                return new Uri.Builder().scheme("content").authority(getAuthority(context))
                        .appendPath(root).appendEncodedPath(Uri.encode(relative, "/")).build();
            }
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + path);
    }

    private static File getRootDir(Context context, String root) {
        if (ROOT_CACHE.equals(root)) {
            return context.getCacheDir();
        } else if (ROOT_EXTERNAL_CACHE.equals(root)) {
            return context.getExternalCacheDir();
        }
        return null;
    }

    /**
     * The file a URI of this provider names; a path that leaves its root is refused.
     */
    private File getFileForUri(Uri uri) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        // A root segment and at least one name are required, so a URI naming only a root is
        // refused.
        if (segments.size() < 2) {
            throw new FileNotFoundException("Invalid URI: " + uri);
        }
        File rootDir = getRootDir(getContext(), segments.get(0));
        if (rootDir == null) {
            throw new FileNotFoundException("Unknown root in " + uri);
        }
        // getPathSegments returns decoded segments, so joining them undoes the encoding applied by
        // getUriForFile.
        String relative = TextUtils.join(File.separator, segments.subList(1, segments.size()));
        try {
            String rootPath = rootDir.getCanonicalPath();
            File file = new File(rootDir, relative).getCanonicalFile();
            // The check runs on the canonical file, so ".." or a symlink cannot escape the root.
            // SecurityException is not an IOException, so the catch below does not turn it into
            // FileNotFoundException; it reaches the caller.
            if (!file.getPath().startsWith(rootPath + File.separator)) {
                throw new SecurityException("Resolved path leaves the root: " + uri);
            }
            return file;
        } catch (IOException e) {
            throw new FileNotFoundException("Failed to resolve " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        // Nothing to prepare here; the context is read through getContext only when a URI is
        // resolved.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        File file;
        try {
            file = getFileForUri(uri);
        } catch (FileNotFoundException e) {
            FCLog.e(e.getMessage());
            // A URI that cannot be resolved gives a null cursor instead of an exception.
            return null;
        }
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns, 1);
        Object[] row = new Object[columns.length];
        // Requested columns other than name and size stay null in the single row.
        for (int i = 0; i < columns.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(columns[i])) {
                row[i] = file.getName();
            } else if (OpenableColumns.SIZE.equals(columns[i])) {
                // File.length is 0 for a missing file, so a stale URI reports size 0 instead of
                // failing.
                row[i] = file.length();
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        if (name != null) {
            int dot = name.lastIndexOf('.');
            if (dot >= 0) {
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        name.substring(dot + 1).toLowerCase(Locale.ROOT));
                if (mime != null) {
                    return mime;
                }
                // Covers the case where the platform map has no entry for "apk", so the installer
                // still gets the package-archive type.
                if ("apk".equalsIgnoreCase(name.substring(dot + 1))) {
                    return "application/vnd.android.package-archive";
                }
            }
        }
        // A name with no extension or an unknown extension gets the generic binary type.
        return "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = getFileForUri(uri);
        // An invalid mode string makes parseMode throw IllegalArgumentException.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external deletes");
    }
}
