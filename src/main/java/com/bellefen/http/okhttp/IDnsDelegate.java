package com.bellefen.http.okhttp;

/**
 * 类说明: DNS delegate
 */
public interface IDnsDelegate {

    /**
     * isDnsEnable
     *
     * @return isDnsEnable
     */
    boolean isDnsEnable();

    /**
     * getAddressByName
     *
     * @param url url
     * @return address
     */
    String getAddressByName(String url);
}
