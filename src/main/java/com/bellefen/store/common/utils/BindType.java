/*
 * String codes naming bind kinds; PHONE and MOBILE are distinct values.
 */
package com.bellefen.store.common.utils;

public interface BindType {
    String PASSWORD = "pwd";
    String PHONE = "phone";
    String MOBILE = "mobile";
    String EMAIL = "email";
}
