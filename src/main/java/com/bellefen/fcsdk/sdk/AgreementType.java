/*
 * Enumerates the agreement documents the SDK can refer to, each with a fixed integer code read
 * through getType; the codes are stored explicitly rather than taken from declaration order.
 */
package com.bellefen.fcsdk.sdk;

/**
 * 协议类型
 */
public enum AgreementType {

    /** 隐私策略 */
    PRIVACY(0),

    /** 用户协议 */
    USER(1),

    /** 个人信息收集清单 */
    PERSONAL_INFO_COLLECTION(2),

    /** 第三方信息共享清单 */
    THIRD_PARTY_INFO_SHARING(3);

    private final int type;

    AgreementType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

}
