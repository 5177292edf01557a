/*
 * Mutable holder for an account response. It holds two lists of Item entries, each a status code
 * plus an item code, and one UserInfo with phone, area, email, user id and a visibility flag. It
 * only stores values: fields stay null, 0 or false until set.
 */
package com.bellefen.store.fcstore.auth.model;

import java.util.List;

public class AccountResult {

    /**
     * The getters return the lists as stored and the setters keep the list passed in. Changes made
     * through a returned list show up in this object, and either list is null if never set.
     */
    private List<Item> itemList;
    private List<Item> bindAccountItemList;
    private UserInfo userInfo;

    public List<Item> getBindAccountItemList() {
        return bindAccountItemList;
    }

    public List<Item> getItemList() {
        return itemList;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setBindAccountItemList(List<Item> bindAccountItemList) {
        this.bindAccountItemList = bindAccountItemList;
    }

    public void setItemList(List<Item> itemList) {
        this.itemList = itemList;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * One entry of either list; status is a plain int whose values are not checked here.
     */
    public static class Item {

        private int status;
        private String itemCode;


        public String getItemCode() {
            return itemCode;
        }

        public int getStatus() {
            return status;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Contact details for the account; nothing here checks that the phone or email is present or
     * well formed.
     */
    public static class UserInfo {
        private boolean visible;
        private String phone;
        /**
         * Stored as an int, like the areaId that MobileAuthUtils sends with SMS requests.
         */
        private int area;
        private String email;
        private String userId;

        public int getArea() {
            return area;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getUserId() {
            return userId;
        }

        public boolean getVisible() {
            return visible;
        }

        public void setArea(int area) {
            this.area = area;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }

}
