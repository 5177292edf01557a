/*
 * Numeric error codes the SDK reports, grouped by range: 0 to 8 general, 1xx initialization, 2xx
 * sign-in, 3xx purchase and 599 for request limits. find maps a raw number back to its constant.
 */
package com.bellefen.fcsdk.sdk;

/**
 * SDK 操作错误码
 */
public enum FCSDKErrorCode {

    /** 未知错误或自定义错误 */
    UNKNOWN_ERROR(0),

    /** 本地错误 */
    SYSTEM_ERROR(1),

    /** 服务器错误 */
    SERVER_ERROR(2),

    /** 网络错误 */
    NETWORK_ERROR(3),

    /** 非法参数 */
    INVALID_ARGUMENT(4),

    /** 需要登录 */
    SIGN_IN_REQUIRED(5),

    /** 用户中止 */
    USER_CANCEL(6),

    /** 服务器校验TOTP失败（验证码错误） */
    TOTP_FAILED(7),

    /** 风控错误 */
    RISK_ERROR(8),

    /** SDK初始化失败 */
    INITIALIZATION_ERROR(101),

    /** 游戏还未配置 */
    INITIALIZATION_ERROR_CONFIG_NOT_EXIST(102),
    INITIALIZATION_REPEATED_ERROR(103),

    SIGN_IN_ERROR(201),
    
    /** 需要实名认证 */
    REAL_NAME_REQUIRED(202),

    USER_SIGN_IN_FROM_DIFFERENT_LOCATION(203),

    /** 用户临时封禁 */
    USER_TEMPORARILY_BANNED(204),

    /** 用户永久封禁 */
    USER_PERMANENTLY_BANNED(205),

    /** 用户已登录 */
    USER_ALREADY_SIGNED_IN(206),

    PURCHASE_ERROR(301),
    PURCHASE_IN_PROGRESS(302),

    PURCHASE_PENDING(303),

    PURCHASE_CHANNEL_CLOSED(304),

    PURCHASE_REACHED_LIMIT(305),

    PURCHASE_UNSAFE(306),

    /** 未成年人未绑定 */
    PURCHASE_MINORITY_NOT_BIND(307),

    /** 未成年人支付限制 */
    PURCHASE_MINORITY_LIMIT(308),

    PURCHASE_RECEIPT_INVALID(309),

    /** 请求频率限制 */
    REQUEST_LIMITED(599);

    /**
     * Every value is distinct, so find's first match is the only one.
     */
    private final int errorCode;

    FCSDKErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Linear scan over values(). A number with no constant falls back to UNKNOWN_ERROR: find(205)
     * gives USER_PERMANENTLY_BANNED, while find(400) gives UNKNOWN_ERROR, the same as find(0).
     */
    public static FCSDKErrorCode find(int errorCode) {
        for (FCSDKErrorCode e : values()) {
            if (e.errorCode == errorCode) {
                return e;
            }
        }
        return FCSDKErrorCode.UNKNOWN_ERROR;
    }

    /**
     * 获取错误码
     * @return 错误码数值
     */
    public int getErrorCode() {
        return errorCode;
    }

}
