package com.bellefen.fcsdk.unity.listener;

/**
 * 类说明: Unity web page close callback
 */
public interface UnityWebPageListener {

    /**
 * onComplete
 *
 * @param data data
 */
void onComplete(String data);
}
