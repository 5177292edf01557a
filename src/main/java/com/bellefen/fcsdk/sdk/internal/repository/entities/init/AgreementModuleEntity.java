/*
 * Holds the agreement settings from the module configuration: flags, a title, content, a language,
 * a version, a main URL and a list of individual agreement entries. The URLs are stored as given
 * and are only decorated when read: getMainUrl and Agreement.getUrl pass them through handleUrl,
 * which adds product, package, store, SDK version, country and request-stamp parameters. Because
 * this happens on every read, the parameters reflect the values in CommonCapabilities and
 * LocalStorage at the moment of the call, not when the entity was filled.
 */
package com.bellefen.fcsdk.sdk.internal.repository.entities.init;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.domain.model.SDKVersion;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.common.utils.URLUtils;
import com.bellefen.fcsdk.sdk.internal.LocalStorage;

import java.util.HashMap;
import java.util.List;

public class AgreementModuleEntity {

    private boolean disable;
    private boolean isNative;
    private String title;
    private String content;
    private String language;
    private String version;
    /**
     * Kept undecorated: setMainUrl stores the raw value and getMainUrl appends the query on each
     * call, so calling the getter never changes this field.
     */
    private String mainUrl;

    private List<Agreement> agreement;

    // Appends the product, package, store, SDK and country query parameters to the given URL
    private static String handleUrl(String url) {
        // A new map is built on each call, so parameters from one URL never carry over to the
        // next.
        HashMap<String, String> query = new HashMap<>();
        query.put("productId", CommonCapabilities.getInstance().getProductId());
        query.put("packageName", CommonCapabilities.getInstance().getPackageName());
        query.put("storeType", CommonCapabilities.getInstance().getStoreType());
        query.put("sdkVersion", "LCX" + SDKVersion.getSDKVersion());
        // The country code is read from LocalStorage under the "fc_agreement" group, so it is
        // whatever was last stored there when the getter runs.
        query.put("countryCode", LocalStorage.getInstance().getString("fc_agreement", "CountryCode"));
        query.put("requeststamp", AppUtil.getRequestStamp());
        return URLUtils.buildUrl(url, query, true);
    }

    public static class Agreement{
        private String title;
        private String url;
        private int type;

        private String preText;

        private String language;

        /**
         * Builds an entry that carries only the lead-in text; title and url stay null and type
         * stays 0.
         */
        public Agreement(String preText) {
            this.preText = preText;
        }

        public Agreement(String title,String url,int type) {
            this.title = title;
            this.url = url;
            this.type = type;
        }

        public String getLanguage() {
            return language;
        }

        public String getPreText() {
            return preText;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        /**
         * The stored url is never modified; each call rebuilds the query, so the request stamp is
         * read again on every call.
         */
        public String getUrl() {
            // 添加参数列表
            String str = handleUrl(url);
            return str;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setPreText(String preText) {
            this.preText = preText;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }

    public List<Agreement> getAgreement() {
        return agreement;
    }

    public String getContent() {
        return content;
    }

    public String getLanguage() {
        return language;
    }

    public String getMainUrl() {
        return  handleUrl(mainUrl);
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public boolean isDisable() {
        return disable;
    }

    public boolean isNative() {
        return isNative;
    }

    public void setAgreement(List<Agreement> agreement) {
        this.agreement = agreement;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public void setNative(boolean aNative) {
        isNative = aNative;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
