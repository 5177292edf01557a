package com.bellefen.http.okhttp;

/**
 * 类说明: Logger
 */
public interface ILogger {

    /**
     * i
     *
     * @param tag tag
     * @param log log info
     */
    void i(String tag, String log);

    /**
     * d
     *
     * @param tag tag
     * @param log log info
     */
    void d(String tag, String log);

    /**
     * e
     *
     * @param tag tag
     * @param log log info
     */
    void e(String tag, String log);
}
