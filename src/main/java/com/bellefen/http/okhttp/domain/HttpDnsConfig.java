/*
 * Holds HTTP DNS settings as flags, ids, a timeout and a log level, plus a list of per-host
 * DomainConfig entries. Hosts are matched case-insensitively, and getDomainConfig never returns
 * null: when no host matches, it returns a fresh default entry. The three list methods lock the
 * same list, so addDomainConfig's look-up, remove and append run as one step relative to the other
 * two. Each DomainConfig pairs a host with an enable flag, an IPv4 string and a retry counter that
 * callers set and that canRetry caps below five.
 */
package com.bellefen.http.okhttp.domain;

import com.bellefen.http.okhttp.utils.HttpLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 类说明: Http dns config
 */
public class HttpDnsConfig {

    private boolean enable;

    private boolean enableLog;

    private boolean cachedIpEnable;

    private boolean useExpiredIpEnable;

    private boolean isInited;

    private int timeoutMills;

    private String dnsOpenId;

    private String dnsIp;

    private String dnsId;

    private String dnsKey;

    private int logLevel;

    /**
     * Copy-on-write list, so each loop walks a snapshot and never sees a change mid-way. The
     * explicit locks below make look-up plus update atomic.
     */
    private final List<DomainConfig> domainConfigs = new CopyOnWriteArrayList<>();

    /**
     * isEnable
     *
     * @return isEnable
     */
    public boolean isEnable() {
        return enable;
    }

    /**
     * setEnable
     *
     * @param enable enable
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * isEnableLog
     *
     * @return isEnableLog
     */
    public boolean isEnableLog() {
        return enableLog;
    }

    /**
     * setEnableLog
     *
     * @param enableLog enableLog
     */
    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    /**
     * isCachedIpEnable
     *
     * @return isCachedIpEnable
     */
    public boolean isCachedIpEnable() {
        return cachedIpEnable;
    }

    /**
     * setCachedIpEnable
     *
     * @param cachedIpEnable cachedIpEnable
     */
    public void setCachedIpEnable(boolean cachedIpEnable) {
        this.cachedIpEnable = cachedIpEnable;
    }

    /**
     * isUseExpiredIpEnable
     *
     * @return isUseExpiredIpEnable
     */
    public boolean isUseExpiredIpEnable() {
        return useExpiredIpEnable;
    }

    /**
     * setUseExpiredIpEnable
     *
     * @param useExpiredIpEnable useExpiredIpEnable
     */
    public void setUseExpiredIpEnable(boolean useExpiredIpEnable) {
        this.useExpiredIpEnable = useExpiredIpEnable;
    }

    /**
     * getTimeoutMills
     *
     * @return getTimeoutMills
     */
    public int getTimeoutMills() {
        return timeoutMills;
    }

    /**
     * setTimeoutMills
     *
     * @param timeoutMills timeoutMills
     */
    public void setTimeoutMills(int timeoutMills) {
        this.timeoutMills = timeoutMills;
    }

    /**
     * getDnsOpenId
     *
     * @return getDnsOpenId
     */
    public String getDnsOpenId() {
        return dnsOpenId;
    }

    /**
     * setDnsOpenId
     *
     * @param dnsOpenId dnsOpenId
     */
    public void setDnsOpenId(String dnsOpenId) {
        this.dnsOpenId = dnsOpenId;
    }

    /**
     * getDnsIp
     *
     * @return getDnsIp
     */
    public String getDnsIp() {
        return dnsIp;
    }

    /**
     * setDnsIp
     *
     * @param dnsIp dnsIp
     */
    public void setDnsIp(String dnsIp) {
        this.dnsIp = dnsIp;
    }

    /**
     * getDnsId
     *
     * @return getDnsId
     */
    public String getDnsId() {
        return dnsId;
    }

    /**
     * setDnsId
     *
     * @param dnsId dnsId
     */
    public void setDnsId(String dnsId) {
        this.dnsId = dnsId;
    }

    /**
     * getDnsKey
     *
     * @return getDnsKey
     */
    public String getDnsKey() {
        return dnsKey;
    }

    /**
     * setDnsKey
     *
     * @param dnsKey dnsKey
     */
    public void setDnsKey(String dnsKey) {
        this.dnsKey = dnsKey;
    }

    /**
     * isInited
     *
     * @return isInited
     */
    public boolean isInited() {
        return isInited;
    }

    /**
     * setInited
     *
     * @param inited inited
     */
    public void setInited(boolean inited) {
        isInited = inited;
    }

    /**
     * getLogLevel
     *
     * @return getLogLevel
     */
    public int getLogLevel() {
        return logLevel;
    }

    /**
     * setLogLevel
     *
     * @param logLevel logLevel
     */
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * getDomainConfig
     *
     * @param url url
     * @return DomainConfig
     */
    public DomainConfig getDomainConfig(String url) {
        // A null url matches no entry, and a stored null host never equals a non-null url, so both
        // cases fall through to the default instance.
        try {
            synchronized (domainConfigs) {
                for (DomainConfig domainConfig : domainConfigs) {
                    if (url != null && url.equalsIgnoreCase(domainConfig.host)) {
                        return domainConfig;
                    }
                }
            }
        } catch (Exception e) {
            // Errors are only logged, and the method still returns a default entry instead of
            // throwing.
            HttpLog.e(e.getMessage());
        }

        // The default has a null host, enable false and retry count zero, so callers read it as
        // HTTP DNS off without a null check. It is not added to the list.
        return new DomainConfig();
    }

    /**
     * isDomainHttpDnsEnable
     *
     * @param url url
     * @return isDomainHttpDnsEnable
     */
    public boolean isDomainHttpDnsEnable(String url) {
        // Here the comparison starts from the stored host, so entries with a null host are skipped
        // and a null url gives false.
        try {
            synchronized (domainConfigs) {
                for (DomainConfig domainConfig : domainConfigs) {
                    if (domainConfig.host != null && domainConfig.host.equalsIgnoreCase(url)) {
                        // Returns the flag of the first matching entry in list order.
                        return domainConfig.enable;
                    }
                }
            }
        } catch (Exception e) {
            HttpLog.e(e.getMessage());
        }

        return false;
    }

    /**
     * addDomainConfig
     *
     * @param domainConfig domainConfig
     */
    public void addDomainConfig(DomainConfig domainConfig) {
        try {
            // Holding the list lock across look-up, remove and add stops another thread from
            // inserting the same host between those steps. The nested lock taken by
            // getDomainConfig is reentrant.
            synchronized (domainConfigs) {
                DomainConfig existingConfig = getDomainConfig(domainConfig.host);
                if (existingConfig != null) {
                    // DomainConfig keeps Object.equals, so remove compares by identity and drops
                    // only the exact instance found for this host.
                    domainConfigs.remove(existingConfig);
                }

                // The new entry goes to the end of the list. A null argument fails when its host
                // is read, and that failure is only logged.
                domainConfigs.add(domainConfig);
            }
        } catch (Exception e) {
            HttpLog.e(e.getMessage());
        }
    }

    /**
     * 类说明: DomainConfig
     */
    public static class DomainConfig {

        private boolean enable;

        private int retryCount;

        private String host;

        private String ipV4;

        /**
         * canRetry
         *
         * @return canRetry
         */
        public boolean canRetry() {
            // Retries are allowed while the count is 0 to 4. At 5 or more, both canRetry and
            // useHttpDns return false.
            return retryCount < 5;
        }

        /**
         * getRetryCount
         *
         * @return getRetryCount
         */
        public int getRetryCount() {
            return retryCount;
        }

        /**
         * setRetryCount
         *
         * @param retryCount retryCount
         */
        public void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }

        /**
         * isEnable
         *
         * @return isEnable
         */
        public boolean isEnable() {
            return enable;
        }

        /**
         * setEnable
         *
         * @param enable enable
         */
        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        /**
         * getHost
         *
         * @return getHost
         */
        public String getHost() {
            return host;
        }

        /**
         * setHost
         *
         * @param host host
         */
        public void setHost(String host) {
            this.host = host;
        }

        /**
         * getIpV4
         *
         * @return getIpV4
         */
        public String getIpV4() {
            return ipV4;
        }

        /**
         * setIpV4
         *
         * @param ipV4 ipV4
         */
        public void setIpV4(String ipV4) {
            this.ipV4 = ipV4;
        }

        /**
         * containsIp
         *
         * @param ip ip
         * @return containsIp
         */
        public boolean containsIp(String ip) {
            return ip != null && ipV4 != null && ip.contains(ipV4);
        }

        /**
         * useHttpDns
         *
         * @param error error
         * @param url   url
         * @return useHttpDns
         */
        public boolean useHttpDns(String error, String url) {
            // Picks HTTP DNS only for an error whose text names this url and is not a socket
            // timeout. For example, with retryCount 2, url "api.host" and error "Unable to resolve
            // host api.host", it returns true. The same error with retryCount 5, or any error
            // mentioning SocketTimeoutException, gives false.
            return canRetry()
                    && error != null
                    && url != null
                    && error.contains(url)
                    && !error.contains("SocketTimeoutException");
        }
    }
}
