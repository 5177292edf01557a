/*
 * Static helpers over private SharedPreferences files, each reaching the app context through
 * CommonCapabilities, which must be ready before any call. The session token and store type are
 * encrypted with KeyStoreCipher into the session file, while the user id is stored as plain text
 * beside them. Agreement versions are kept as one comma-joined string capped at ten entries, and
 * reading them moves values from an older preferences file into the current one. Plain string and
 * boolean access by file and key serves other classes, such as the download handler's
 * fc_force_update record.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.utils.MD5;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LocalStorage {

    /**
     * The singleton carries no state, and every other member is static and works without it.
     */
    public static volatile LocalStorage instance = null;

    private final static String SIGN_IN_SESSION_FILE = "fc_session_info";
    private final static String SIGN_IN_SESSION_ITEM_NAME = "SignInSessionToken";
    private final static String USER_ID_ITEM_NAME = "FCSDKUserId";

    private final static String STORE_TYPE_ITEM_NAME = "StoreType";

    private static final String AGREEMENT_VERSION_FILE = "fc_agreement";
    static final String AGREEMENT_VERSION_ITEM_NAME = "AgreementVersion";
    private static final String AGREEMENT_VERSIONS_ITEM_NAME = "AgreementVersions";

    private static final String RESOURCES_UPDATE_FILE = "fc_resources_update";
    private static final String RESOURCES_VERSION_ITEM_NAME = "ResourcesVersion";
    private static final String RESOURCES_DIRECTORY_ITEM_NAME = "ResourcesDirectory";

    /**
     * Uses double-checked locking on the class, and the volatile field makes the created instance
     * visible to other threads.
     */
    public static LocalStorage getInstance() {
        if (instance == null) {
            synchronized (LocalStorage.class) {
                if (instance == null) {
                    instance = new LocalStorage();
                }
            }
        }
        return instance;
    }

    /**
     * Each encrypted save has its own catch, so a failure to encrypt the token still lets the user
     * id and store type be written.
     */
    public static void saveSignInSession(String signInsession, String userId, String storeType) {
        try {
            saveData(signInsession, SIGN_IN_SESSION_ITEM_NAME);
        } catch (Exception e) {
            FCLog.e("Failed to save data with key '" + SIGN_IN_SESSION_ITEM_NAME + "': " + e.getMessage(), e);
        }
        putString(SIGN_IN_SESSION_FILE, USER_ID_ITEM_NAME, userId);
        try {
            saveData(storeType, STORE_TYPE_ITEM_NAME);
        } catch (Exception e) {
            FCLog.e("Failed to save store type: " + e.getMessage(), e);
        }
    }

    /**
     * Encrypts the value, if not empty, and stores it in the session file.
     */
    private static void saveData(String value, String key) throws Exception {
        String encrypted = null;
        // A null or empty value writes null, which SharedPreferences treats as removing the key,
        // so a later read returns null.
        if (!TextUtils.isEmpty(value)) {
            KeyStoreCipher cipher = KeyStoreCipher.getInstance();
            String encryptedData = cipher.encrypt(value.getBytes());
            encrypted = encryptedData;
        }
        putString(SIGN_IN_SESSION_FILE, key, encrypted);
    }

    public static String getStoreType() {
        try {
            return retrieveData(STORE_TYPE_ITEM_NAME);
        } catch (Exception e) {
            FCLog.e("Failed to get local store type: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Returns null when nothing is stored and otherwise decrypts. The decrypted bytes become a
     * String in the platform default charset, matching getBytes() in saveData.
     */
    private static String retrieveData(String key) throws Exception {
        String encrypted = getString(SIGN_IN_SESSION_FILE, key);
        if (encrypted == null) {
            return null;
        }
        KeyStoreCipher cipher = KeyStoreCipher.getInstance();
        byte[] decrypted = cipher.decrypt(encrypted);
        return decrypted == null ? null : new String(decrypted);
    }

    public static String getString(String file, String key) {
        Context context = CommonCapabilities.getInstance().getContext();
        SharedPreferences preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // A missing key reads as null.
        return preferences.getString(key, null);
    }

    public static void putString(String file, String key, String value) {
        Context context = CommonCapabilities.getInstance().getContext();
        SharedPreferences preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply() updates memory at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * Save the resources version and directory.
     */
    public static void saveResourcesVersion(String version, String directory) {
        Context context = CommonCapabilities.getInstance().getContext();
        SharedPreferences preferences = context.getSharedPreferences(RESOURCES_UPDATE_FILE, Context.MODE_PRIVATE);
        // One editor writes the version and directory together in a single apply.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(RESOURCES_VERSION_ITEM_NAME, version);
        editor.putString(RESOURCES_DIRECTORY_ITEM_NAME, directory);
        editor.apply();
    }

    /**
     * Appends a version to the stored list and drops the oldest entry when ten or more are
     * present. For example, stored v1 to v10 plus v11 gives v2 to v11. Duplicates are not
     * filtered.
     */
    public static void addAgreementVersion(String agreementVersion) {
        String storedVersions = getString(AGREEMENT_VERSION_FILE, AGREEMENT_VERSIONS_ITEM_NAME);

        ArrayList<String> versionList = new ArrayList<>();
        if (storedVersions != null) {
            versionList.addAll(Arrays.asList(storedVersions.split(",")));
        }
        if (versionList.size() >= 10) {
            versionList.remove(0);
        }
        versionList.add(agreementVersion);

        // Joins the entries with commas and no trailing separator.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < versionList.size(); i++) {
            if (i < versionList.size() - 1) {
                sb.append(versionList.get(i)).append(",");
            } else {
                sb.append(versionList.get(i));
            }
        }
        putString(AGREEMENT_VERSION_FILE, AGREEMENT_VERSIONS_ITEM_NAME, sb.toString());
    }

    /**
     * Returns the stored list, with an older single version placed first if one exists. When the
     * current file has no list, the list is copied from the older preferences file and removed
     * there. While the list has fewer than ten entries, the AgreementVersion value is read from
     * the current file, or else the older one, then copied to the current file and removed from
     * the older one. For example, the list "a,b" and the version "x" give [x, a, b].
     */
    public static ArrayList<String> getAgreementVersions() {
        // The versions may still be stored under the old preferences file. If so, pull the data out
        // from the old store and save it in the new place.
        String storedVersions = getString(AGREEMENT_VERSION_FILE, AGREEMENT_VERSIONS_ITEM_NAME);
        if (TextUtils.isEmpty(storedVersions)) {
            storedVersions = getString(MD5.decodeFromBase64("bGN4X2FncmVlbWVudA=="), AGREEMENT_VERSIONS_ITEM_NAME);
            if (!TextUtils.isEmpty(storedVersions)) {
                // store the versions in the new place and delete the value in the old place, then it doesn't need to
                // check the old place next time.
                putString(AGREEMENT_VERSION_FILE, AGREEMENT_VERSIONS_ITEM_NAME, storedVersions);
                String oldLocation = MD5.decodeFromBase64("bGN4X2FncmVlbWVudA==");
                Context context = CommonCapabilities.getInstance().getContext();
                SharedPreferences preferences = context.getSharedPreferences(oldLocation, Context.MODE_PRIVATE);
                preferences.edit().remove(AGREEMENT_VERSIONS_ITEM_NAME).apply();
            }
        }

        ArrayList<String> versionList = new ArrayList<>();
        // Arrays.asList gives a fixed-size view, so the result is built in a separate list.
        List<String> storedVersionList = storedVersions != null ? Arrays.asList(storedVersions.split(",")) : new ArrayList<String>();
        if (storedVersionList.size() < 10) {
            // add the old agreement version
            String oldVersion = getString(AGREEMENT_VERSION_FILE, AGREEMENT_VERSION_ITEM_NAME);
            if (TextUtils.isEmpty(oldVersion)) {
                oldVersion = getString(MD5.decodeFromBase64("bGN4X2FncmVlbWVudA=="), AGREEMENT_VERSION_ITEM_NAME);
            }
            if (!TextUtils.isEmpty(oldVersion)) {
                versionList.add(oldVersion);
                putString(AGREEMENT_VERSION_FILE, AGREEMENT_VERSION_ITEM_NAME, oldVersion);

                // delete the old agreement version
                String oldLocation = MD5.decodeFromBase64("bGN4X2FncmVlbWVudA==");
                Context context = CommonCapabilities.getInstance().getContext();
                SharedPreferences oldPreferences = context.getSharedPreferences(oldLocation, Context.MODE_PRIVATE);
                oldPreferences.edit().remove(AGREEMENT_VERSION_ITEM_NAME).apply();
            }
        }

        versionList.addAll(storedVersionList);
        return versionList;
    }

    public static boolean getBoolean(String file, String key) {
        Context context = CommonCapabilities.getInstance().getContext();
        SharedPreferences preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // A missing key reads as false, so an unset HasUnfinishedUpdate means no unfinished
        // update.
        return preferences.getBoolean(key, false);
    }

    public static void putBoolean(String file, String key, boolean value) {
        Context context = CommonCapabilities.getInstance().getContext();
        SharedPreferences preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
