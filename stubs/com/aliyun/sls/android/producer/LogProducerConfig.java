// Stand-in for the Aliyun log producer's settings. Only the topic, source and persistence file
// matter here; the rest are accepted as the caller sets them.
package com.aliyun.sls.android.producer;

import android.content.Context;

public class LogProducerConfig {
    String topic;
    String source;
    String persistentFilePath;

    public LogProducerConfig(Context context, String endpoint, String project, String store,
            String accessKeyId, String accessKeySecret) {
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPersistentFilePath(String path) {
        this.persistentFilePath = path;
    }

    public void setPacketLogBytes(int bytes) {
    }

    public void setPacketLogCount(int count) {
    }

    public void setPacketTimeout(int millis) {
    }

    public void setMaxBufferLimit(int bytes) {
    }

    public void setSendThreadCount(int count) {
    }

    public void setPersistent(int on) {
    }

    public void setPersistentForceFlush(int on) {
    }

    public void setPersistentMaxFileCount(int count) {
    }

    public void setPersistentMaxFileSize(int bytes) {
    }

    public void setPersistentMaxLogCount(int count) {
    }

    public void setUsingHttp(int on) {
    }
}
