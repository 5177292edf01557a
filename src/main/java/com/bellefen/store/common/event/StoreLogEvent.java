/*
 * Lists the fixed analytics events of the store SDK. Each constant pairs a topic with an action
 * name, and StoreEventLogger hands both strings to the provider. Init, account-link and most login
 * events have an empty topic. D_LOGIN_APPLE_ERROR uses "login", and every payment event uses
 * "pay".
 */
package com.bellefen.store.common.event;

public enum StoreLogEvent {

    /*
     * sdk 初始化
     * */

    D_INIT("", "D_init"),
    D_INIT_SUCCESS("", "D_init_success"),
    D_INIT_ERROR("", "D_init_error"),

    /*
     * sdk 登录
     * */

    D_LOGIN_SUCCESS("", "D_login_success"),
    D_LOGIN_ERROR("", "D_login_error"),
    /**
     * Unlike the other login constants, this one has a non-empty topic and an action without the
     * D_ prefix.
     */
    D_LOGIN_APPLE_ERROR("login", "apple_web_error"),

    /*
     * 帐号互通
     * */

    D_ACCOUNT_LINK_INQUIRE("", "D_account_link_inquire"),
    D_ACCOUNT_LINK_INIT("", "D_account_link_init"),
    D_ACCOUNT_LINK_SUCCESS("", "D_account_link_success"),

    /*
     * 查询渠道支付信息
     * */

    D_PURCHASE_INIT("pay", "D_purchase_init"),
    D_CREATE_ORDER_SUCCESS("pay", "D_create_order_success"), // 获取订单成功
    D_CREATE_ORDER_ERROR("pay", "D_create_order_error"), // 获取订单失败
    D_GET_PAY_WAY_SUCCESS("pay", "D_get_pay_way_success"), // 获取支付方式成功
    D_GET_PAY_WAY_ERROR("pay", "D_get_pay_way_error"), // 获取支付方式失败
    D_GET_PAY_INFO_SUCCESS("pay", "D_get_pay_info_success"), // 获取支付信息成功
    D_GET_PAY_INFO_ERROR("pay", "D_get_pay_info_error"), // 获取支付信息失败
    D_THIRD_PARTY_PAY_SUCCESS("pay", "D_third_party_pay_success"), // 第三方支付成功
    D_THIRD_PARTY_PAY_ERROR("pay", "D_third_party_pay_error"), // 第三方支付失败
    D_NOTIFY_SUCCESS("pay", "D_notify_success"),
    D_NOTIFY_ERROR("pay", "D_notify_error"),

    /*
     * Dot finish purchase 完成支付
     * */

    D_PURCHASE_SUCCESS("pay", "D_purchase_success"),
    D_PURCHASE_ERROR("pay", "D_purchase_error"),
    /**
     * The lone semicolon ends the constant list so that the fields and constructor can follow.
     */
    ;

    /**
     * Both strings are set once in the constructor and never change afterwards.
     */
    private final String mTopic;
    private final String mAction;

    StoreLogEvent(final String topic, final String action) {
        mTopic = topic;
        mAction = action;
    }

    public String getTopic() {
        return mTopic;
    }

    public String getAction() {
        return mAction;
    }
}
