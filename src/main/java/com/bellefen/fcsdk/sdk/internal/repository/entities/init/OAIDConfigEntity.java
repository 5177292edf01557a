package com.bellefen.fcsdk.sdk.internal.repository.entities.init;

/**
 * Reply of GET {COMMON}/getOAID: the OA-ID certificate's file name, download URL and MD5.
 */
public class OAIDConfigEntity {

    private String fileName;
    private String url;
    private String md5;

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }
}
