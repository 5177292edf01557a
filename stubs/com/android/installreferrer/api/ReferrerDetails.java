// Stand-in for Play Install Referrer's details of an install.
package com.android.installreferrer.api;

/**
 * Nothing ever sets these fields, so every getter gives null, 0 or false, while the library fills
 * them from the store.
 */
public class ReferrerDetails {
    private String installReferrer;
    private long referrerClickTimestampSeconds;
    private long referrerClickTimestampServerSeconds;
    private long installBeginTimestampSeconds;
    private long installBeginTimestampServerSeconds;
    private String installVersion;
    private boolean googlePlayInstantParam;

    public String getInstallReferrer() {
        return installReferrer;
    }

    public long getReferrerClickTimestampSeconds() {
        return referrerClickTimestampSeconds;
    }

    public long getReferrerClickTimestampServerSeconds() {
        return referrerClickTimestampServerSeconds;
    }

    public long getInstallBeginTimestampSeconds() {
        return installBeginTimestampSeconds;
    }

    public long getInstallBeginTimestampServerSeconds() {
        return installBeginTimestampServerSeconds;
    }

    public String getInstallVersion() {
        return installVersion;
    }

    public boolean getGooglePlayInstantParam() {
        return googlePlayInstantParam;
    }
}
