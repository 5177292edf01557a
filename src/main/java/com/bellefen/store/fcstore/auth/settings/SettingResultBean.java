/*
 * Plain holder for a settings response: a numeric code, a message, an id and a nested user-info
 * object. Each field has a getter and a setter, and the class has no other logic. No parsing
 * happens here, so any code that fills it by field name must use these exact names.
 */
package com.bellefen.store.fcstore.auth.settings;

public class SettingResultBean {

    /**
     * Stays 0 when never set, because int fields default to zero.
     */
    private int code;
    private String message;
    private String uniId;
    /**
     * Null until it is set.
     */
    private UserInfoBean userInfo;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getUniId() {
        return uniId;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUniId(String uniId) {
        this.uniId = uniId;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Nested user record made of integer flags, levels, types and the user id, plus a nick name.
     * Unset numbers read as 0 and an unset name reads as null.
     */
    public static class UserInfoBean {

        private int hasRealName;
        private int level;
        private int levelType;
        private String nickName;
        private int realNameType;
        /**
         * Held as an int, so ids outside the 32-bit signed range cannot be stored here.
         */
        private int userId;

        public int getHasRealName() {
            return hasRealName;
        }

        public int getLevel() {
            return level;
        }

        public int getLevelType() {
            return levelType;
        }

        public String getNickName() {
            return nickName;
        }

        public int getRealNameType() {
            return realNameType;
        }

        public int getUserId() {
            return userId;
        }

        public void setHasRealName(int hasRealName) {
            this.hasRealName = hasRealName;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setLevelType(int levelType) {
            this.levelType = levelType;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setRealNameType(int realNameType) {
            this.realNameType = realNameType;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
