package com.bellefen.fcsdk.log.aliyun.model;

/**
 * Where logs go: the log service endpoint, project and store, and the access keys.
 */
public class LogConfigEntity {

    protected String endpoint;
    protected String project;
    protected String store;
    protected String accessKeyId;
    protected String accessKeySecret;

    public String getEndpoint() {
        return endpoint;
    }

    public String getProject() {
        return project;
    }

    public String getStore() {
        return store;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }
}
