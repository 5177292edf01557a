/*
 * Lazily created singleton holding the StringResources set at run time. Lookups return null until
 * setStringResources is called.
 */
package com.bellefen.fcsdk.sdk.common.utils;

import com.bellefen.fcsdk.sdk.common.domain.model.StringResources;

public class ResourcesTool {
    private static ResourcesTool instance;
    private StringResources mStringResources;

    private ResourcesTool() {
    }

    public static ResourcesTool getInstance() {
        if (instance == null) {
            instance = new ResourcesTool();
        }
        return instance;
    }

    public void setStringResources(StringResources stringResources) {
        mStringResources = stringResources;
    }

    /**
     * True only when resources and a language are set and that language matches AppUtil's current
     * language ignoring case, so "EN" matches "en".
     */
    public boolean isStringResourcesUpdatable() {
        return mStringResources != null && mStringResources.getResources() != null && mStringResources.getLanguage() != null && AppUtil.getLanguage().equalsIgnoreCase(mStringResources.getLanguage());
    }

    public String getStringResourceValue(String key) {
        String value = null;
        if (mStringResources != null) {
            value = mStringResources.getValue(key);
        }
        return value;
    }
}
