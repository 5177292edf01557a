// Stand-in for the Aliyun log producer client. Nothing is sent to any network: each log is
// appended as one JSON line to the config's persistence file, where it stays, and the send
// callback is never called.
package com.aliyun.sls.android.producer;

import org.json.JSONObject;

import java.io.FileWriter;
import java.io.IOException;

public class LogProducerClient {
    private final LogProducerConfig config;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) {
        this.config = config;
    }

    public synchronized LogProducerResult addLog(Log log, int flush) {
        if (config.persistentFilePath == null) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        JSONObject line = new JSONObject(log.getContent());
        try (FileWriter writer = new FileWriter(config.persistentFilePath, true)) {
            line.put("__topic__", config.topic);
            line.put("__source__", config.source);
            writer.write(line + "\n");
            return LogProducerResult.LOG_PRODUCER_OK;
        } catch (IOException | org.json.JSONException e) {
            return LogProducerResult.LOG_PRODUCER_WRITE_ERROR;
        }
    }

    public void destroyLogProducer() {
    }
}
