package com.bellefen.fcsdk.sdk.internal.repository.entities.auth;

/**
 * Reply of POST /identity/pre-sign-in. A non-null activationCodeAnnouncement means an activation
 * code must be entered before sign-in.
 */
public class PreSignInEntity {

    private ActivationCodeAnnouncement activationCodeAnnouncement;

    public ActivationCodeAnnouncement getActivationCodeAnnouncement() {
        return activationCodeAnnouncement;
    }

    /**
     * The text shown in the activation code prompt.
     */
    public static class ActivationCodeAnnouncement {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
