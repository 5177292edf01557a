/*
 * DNS contract: init with an HttpDnsConfig, resolve a domain to an address or drop its cached
 * entry, and check setup with isInited.
 */
package com.bellefen.fcsdk.sdk.common.domain.interfaces;

import android.content.Context;

import com.bellefen.http.okhttp.domain.HttpDnsConfig;

public interface DnsInterface {

    void init(Context context, HttpDnsConfig httpDnsConfig);

    String getAddressByName(String domain);

    void clearHostCache(String domain);

    boolean isInited();

}
