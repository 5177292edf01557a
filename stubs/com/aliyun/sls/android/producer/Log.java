// Stand-in for the Aliyun log producer (com.aliyun.sls.android.producer.Log): one log's fields.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps one log's fields in insertion order; setting a key again replaces its value.
 */
public class Log {
    private final Map<String, String> content = new LinkedHashMap<>();

    public void putContent(String key, String value) {
        content.put(key, value);
    }

    public void putContents(Map<String, String> contents) {
        content.putAll(contents);
    }

    public Map<String, String> getContent() {
        return content;
    }
}
