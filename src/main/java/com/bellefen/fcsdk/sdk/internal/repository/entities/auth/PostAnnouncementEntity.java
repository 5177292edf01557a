package com.bellefen.fcsdk.sdk.internal.repository.entities.auth;

/**
 * Reply of GET /announcement/post. A null announcement means there is none to show.
 */
public class PostAnnouncementEntity {

    private Announcement announcement;
    private boolean canSkip;

    public Announcement getAnnouncement() {
        return announcement;
    }

    public boolean isCanSkip() {
        return canSkip;
    }

    /**
     * The announcement text.
     */
    public static class Announcement {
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
