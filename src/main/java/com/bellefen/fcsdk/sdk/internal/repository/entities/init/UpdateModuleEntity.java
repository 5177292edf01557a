/*
 * Carries update information as plain get/set pairs with no checks: a URL type code, whether the
 * update can be skipped, a download URL, a description and an md5 string.
 */
package com.bellefen.fcsdk.sdk.internal.repository.entities.init;

public class UpdateModuleEntity {
    /**
     * Stored as a raw int with no range check; when the key is absent it stays 0, the same as an
     * explicit 0.
     */
    private int urlType;
    private boolean canSkip;
    private String downloadUrl;
    private String description;
    private String md5;

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public int getUrlType() {
        return urlType;
    }

    public boolean isCanSkip() {
        return canSkip;
    }

    public void setCanSkip(boolean canSkip) {
        this.canSkip = canSkip;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }
}
