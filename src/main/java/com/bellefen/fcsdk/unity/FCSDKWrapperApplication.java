/*
 * Exposes FCSDKApplication under this package as a subclass with no behavior of its own.
 */
package com.bellefen.fcsdk.unity;

import com.bellefen.fcsdk.sdk.FCSDKApplication;

public class FCSDKWrapperApplication extends FCSDKApplication {}
