package com.bellefen.fcsdk.sdk.internal.repository.entities.auth;

/**
 * What a sign-in request carries: the store id token, the store type and, once the user entered
 * it, the activation code. The activation title and content are kept to show the prompt again.
 */
public class SignInEntity {

    private String storeIdToken;
    private String storeTypeDetail;
    private String activationCode;
    private String activationTitle;
    private String activationContent;

    public SignInEntity(String storeIdToken, String storeTypeDetail) {
        this.storeIdToken = storeIdToken;
        this.storeTypeDetail = storeTypeDetail;
    }

    public SignInEntity(String activationTitle, String activationContent, String storeIdToken,
                        String storeTypeDetail) {
        this(storeIdToken, storeTypeDetail);
        this.activationTitle = activationTitle;
        this.activationContent = activationContent;
    }

    public String getStoreIdToken() {
        return storeIdToken;
    }

    public String getStoreTypeDetail() {
        return storeTypeDetail;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public String getActivationTitle() {
        return activationTitle;
    }

    public String getActivationContent() {
        return activationContent;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }
}
