package com.bellefen.fcsdk.sdk;

/**
 * SDK 账号绑定信息
 */
public class FCSDKAccountBindInfo {

	/**
	 * Stays false until setBound is called. type stays null until setType is called.
	 */
	private boolean bound;
	private String type;

	/**
	 * 获取账号类型
	 * @return 账号类型
	 */
	public String getType() {
		return type;
	}

	/**
	 * 账号是否已绑定
	 * @return true 已绑定，false 未绑定
	 */
	public boolean isBound() {
		return bound;
	}

	public void setBound(boolean bound) {
		this.bound = bound;
	}

	public void setType(String type) {
		this.type = type;
	}

}
