package com.bellefen.fcsdk.unity;

/**
 * The update offer sent to the game with OnUpdate, serialized with Gson.
 */
public class UpdateModel {

    private String downloadUrl;
    private String description;
    private String fileMD5;
    private boolean canSkip;

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public void setCanSkip(boolean canSkip) {
        this.canSkip = canSkip;
    }
}
