package com.bellefen.fcsdk.sdk.internal.repository.entities.init;

import java.util.Map;

/**
 * One provider entry of the module config: its type name and the provider's parameters.
 */
public class ModuleEntity {

    private String type;
    private Map<String, Object> params;

    public String getType() {
        return type;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
