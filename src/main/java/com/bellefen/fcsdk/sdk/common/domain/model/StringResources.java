package com.bellefen.fcsdk.sdk.common.domain.model;

import java.util.Map;

/**
 * Downloaded string resources of one language, keyed by resource name.
 */
public class StringResources {

    private final String language;
    private final Map<String, String> resources;

    public StringResources(String language, Map<String, String> resources) {
        this.language = language;
        this.resources = resources;
    }

    /**
     * Null when the name is not among the downloaded strings.
     */
    public String getValue(String name) {
        return resources == null ? null : resources.get(name);
    }

    public Map<String, String> getResources() {
        return resources;
    }

    public String getLanguage() {
        return language;
    }
}
