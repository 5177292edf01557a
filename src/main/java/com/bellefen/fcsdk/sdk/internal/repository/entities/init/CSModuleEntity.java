/*
 * Carries two URL strings, csUrl and accountCancellationUrl, as plain get/set pairs; unlike
 * AgreementModuleEntity, its getters return the values unchanged, with no query parameters added.
 */
package com.bellefen.fcsdk.sdk.internal.repository.entities.init;

public class CSModuleEntity {

    private String csUrl;

    private String accountCancellationUrl;

    public String getAccountCancellationUrl() {
        return accountCancellationUrl;
    }

    public String getCsUrl() {
        return csUrl;
    }

    public void setAccountCancellationUrl(String accountCancellationUrl) {
        this.accountCancellationUrl = accountCancellationUrl;
    }

    public void setCsUrl(String csUrl) {
        this.csUrl = csUrl;
    }

}
