/*
 * Turns an HttpError into display text. It uses the "message" field of a JSON response body, the
 * raw body if that body is not JSON, or the error's own toString() in brackets when no message is
 * found.
 */
package com.bellefen.store.common.utils;

import android.text.TextUtils;

import com.bellefen.http.okhttp.exception.HttpError;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtils {

	/**
	 * 从错误的HTTP响应获取提示信息
	 *
	 * @param error 错误信息
	 *
	 * @return 信息
	 */
	public static String getErrorMsgFromHttpError(HttpError error) {
		String errorMsg = "";
		String notSet = "Message not set by server side. Fetch message from HttpError: ";
		if (error.hasNetworkResponse()) {
			String networkResponse = null;
			try {
				networkResponse = error.networkResponse();
			} catch (IOException e) {
				// This text is not empty, so the fallback below leaves it unchanged.
				errorMsg = "Error getting error message from HttpError. errorMsg=" + e.getMessage();
				StoreLog.e(errorMsg, e);
			}

			if (networkResponse != null) {
				try {
					errorMsg = new JSONObject(networkResponse).optString("message", notSet);
				} catch (JSONException e) {
					errorMsg = networkResponse;
					StoreLog.e(e.getMessage(), e);
				}
			}
		}
		// errorMsg is still "" when there was no network response. It equals notSet when the JSON
		// had no "message" field, and in that case the bracketed error is appended to notSet. With
		// no response, the result is "[" + error + "]", or "No message got" when toString() is
		// empty.
		if (TextUtils.isEmpty(errorMsg) || notSet.equals(errorMsg)) {
			String noMsg = "No message got";
			StoreLog.w(noMsg);
			errorMsg += TextUtils.isEmpty(error.toString()) ? noMsg : ("[" + error.toString() + "]");
		}

		return errorMsg;
	}
}
