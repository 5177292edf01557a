/*
 * Holds the module configuration parsed by Gson. It has feature flags, nested entities for the
 * agreements, age limit, update, cs and announcement settings, ModuleEntity lists for auth,
 * payment, ad and share, and a push string. Gson matches JSON keys to field names, so the field
 * names and SerializedName values, not the getter names, define the wire format. Keys missing from
 * the JSON leave object and list fields null and booleans false, so callers must check for null
 * before using any nested entity or list.
 */
package com.bellefen.fcsdk.sdk.internal.repository.entities.init;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModuleConfigEntity {


    private boolean walletEnabled;
    /**
     * The JSON key is "customizedUI" while the Java field is nativeGovUI. Renaming the field does
     * not change parsing, but removing the annotation would.
     */
    @SerializedName("customizedUI")
    private boolean nativeGovUI;
    /**
     * Read from the "agreements" key even though the accessors are getAgreement and setAgreement;
     * setAgreement writes this field.
     */
    private AgreementModuleEntity agreements;
    private AgeLimitModuleEntity ageLimit;
    private boolean disableRealNameVerify;
    private boolean googleCollection;

    private UpdateModuleEntity update;
    private CSModuleEntity cs;

    private List<ModuleEntity> auth;
    private List<ModuleEntity> payment;

    private List<ModuleEntity> ad;
    private List<ModuleEntity> share;
    /**
     * Unlike the other service groups, this is a single string, not a list of ModuleEntity.
     */
    private String push;

    private AnnouncementModuleEntity announcement;

    private List<MinorityTextEntity> minorityText;
    /**
     * Read from the "h5Urls" key; WebUrlEntity declares only a getter.
     */
    private WebUrlEntity h5Urls;

    public List<ModuleEntity> getAd() {
        return ad;
    }

    public AgeLimitModuleEntity getAgeLimit() {
        return ageLimit;
    }

    public AgreementModuleEntity getAgreement() {
        return agreements;
    }

    public AnnouncementModuleEntity getAnnouncement() {
        return announcement;
    }

    public List<ModuleEntity> getAuth() {
        return auth;
    }

    public CSModuleEntity getCs() {
        return cs;
    }

    public WebUrlEntity getH5Urls() {
        return h5Urls;
    }

    public List<MinorityTextEntity> getMinorityText() {
        return minorityText;
    }

    public List<ModuleEntity> getPayment() {
        return payment;
    }

    public String getPush() {
        return push;
    }

    public List<ModuleEntity> getShare() {
        return share;
    }

    public UpdateModuleEntity getUpdate() {
        return update;
    }

    public boolean isDisableRealNameVerify() {
        return disableRealNameVerify;
    }

    public boolean isGoogleCollection() {
        return googleCollection;
    }

    public boolean isNativeGovUI() {
        return nativeGovUI;
    }

    public boolean isWalletEnabled() {
        return walletEnabled;
    }

    public void setAd(List<ModuleEntity> ad) {
        this.ad = ad;
    }

    public void setAgeLimit(AgeLimitModuleEntity ageLimit) {
        this.ageLimit = ageLimit;
    }

    public void setAgreement(AgreementModuleEntity agreement) {
        this.agreements = agreement;
    }

    public void setAnnouncement(AnnouncementModuleEntity announcement) {
        this.announcement = announcement;
    }

    public void setAuth(List<ModuleEntity> auth) {
        this.auth = auth;
    }

    public void setCs(CSModuleEntity cs) {
        this.cs = cs;
    }

    public void setDisableRealNameVerify(boolean disableRealNameVerify) {
        this.disableRealNameVerify = disableRealNameVerify;
    }

    public void setGoogleCollection(boolean googleCollection) {
        this.googleCollection = googleCollection;
    }

    public void setH5Urls(WebUrlEntity h5Urls) {
        this.h5Urls = h5Urls;
    }

    public void setMinorityText(List<MinorityTextEntity> minorityText) {
        this.minorityText = minorityText;
    }


    public void setNativeGovUI(boolean nativeGovUI) {
        this.nativeGovUI = nativeGovUI;
    }

    public void setPayment(List<ModuleEntity> payment) {
        this.payment = payment;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public void setShare(List<ModuleEntity> share) {
        this.share = share;
    }

    public void setUpdate(UpdateModuleEntity update) {
        this.update = update;
    }

    public void setWalletEnabled(boolean walletEnabled) {
        this.walletEnabled = walletEnabled;
    }
}
