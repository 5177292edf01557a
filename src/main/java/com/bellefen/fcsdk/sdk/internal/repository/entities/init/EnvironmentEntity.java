/*
 * Pairs an application id with a production flag; the flag's setter is setProd and its getter is
 * isProd, and both use the isProd field.
 */
package com.bellefen.fcsdk.sdk.internal.repository.entities.init;

public class EnvironmentEntity {
    private String applicationId;
    private boolean isProd;

    public String getApplicationId() {
        return applicationId;
    }

    public boolean isProd() {
        return isProd;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setProd(boolean prod) {
        isProd = prod;
    }

}
