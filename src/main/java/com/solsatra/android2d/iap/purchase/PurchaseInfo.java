/*
 * Holds the values of one purchase offer as strings, which subclasses fill from a response text
 * through parseResponse. The constructor sets every field to an empty string, so a getter returns
 * "" rather than null until a setter or parser stores something else. Public fields can be written
 * directly or through setters, while private ones such as currency, rsUrl, lastVt and itemId
 * change only through their setters. The hook methods do nothing or report no offline mode, no
 * unlocked item and no content ID unless a subclass overrides them.
 */
package com.solsatra.android2d.iap.purchase;

import com.solsatra.android2d.iap.IapConstants;

/**
 * Implementing IapConstants gives this class and its subclasses the key and ID arrays without
 * qualification.
 */
public abstract class PurchaseInfo implements IapConstants {
    /**
     * No setter exists for this field, so only direct assignment changes it.
     */
    public String billingType;
    public String price;
    private String currency;
    private String formattedPrice;
    public String tnc;
    public String type;
    public String profileId;
    private String rsUrl;
    public String url;
    public String proxyServer;
    public String proxyPort;
    public String serverNumber;
    public String alias;
    public String moneySpent;
    public String itemUnlocked;
    public String redeemUnlocked;
    public String purchaseTicket;
    private String lastVt;
    private String lastBlType;
    private String lastMoney;
    private String itemId;
    public String packageType;
    public String lastProxyPort;
    public String lastProxyServer;
    public String lastContentId;

    /**
     * Reads made before any parse see "" rather than null, and toString prints empty quotes
     * instead of the word null.
     */
    public PurchaseInfo() {
        billingType = "";
        price = "";
        currency = "";
        formattedPrice = "";
        tnc = "";
        type = "";
        profileId = "";
        rsUrl = "";
        url = "";
        proxyServer = "";
        proxyPort = "";
        serverNumber = "";
        alias = "";
        moneySpent = "";
        itemUnlocked = "";
        redeemUnlocked = "";
        purchaseTicket = "";
        lastVt = "";
        lastBlType = "";
        lastMoney = "";
        itemId = "";
        packageType = "";
        lastProxyPort = "";
        lastProxyServer = "";
        lastContentId = "";
    }

    /**
     * Each subclass decides the response format and which setters it calls; this base class never
     * calls the method itself.
     */
    public abstract void parseResponse(String response);

    public final String getProfileId() {
        return profileId;
    }

    public final String getBillingType() {
        return billingType;
    }

    public final String getPrice() {
        return price;
    }

    public final String getCurrency() {
        return currency;
    }

    public final String getServerNumber() {
        return serverNumber;
    }

    public final String getLastVt() {
        return lastVt;
    }

    public final String getLastBlType() {
        return lastBlType;
    }

    public final String getLastMoney() {
        return lastMoney;
    }

    public final String getRsUrl() {
        return rsUrl;
    }

    public final String getProxyServer() {
        return proxyServer;
    }

    public final String getProxyPort() {
        return proxyPort;
    }

    public final String getItemId() {
        return itemId;
    }

    public final void setProfileId(String value) {
        profileId = value;
    }

    public final void setPrice(String value) {
        price = value;
    }

    public final void setCurrency(String value) {
        currency = value;
    }

    public final void setTnc(String value) {
        tnc = value;
    }

    public final void setURL(String value) {
        url = value;
    }

    public final void setType(String value) {
        type = value;
    }

    public final void setServerNumber(String value) {
        serverNumber = value;
    }

    public final void setAlias(String value) {
        alias = value;
    }

    public final void setPackageType(String value) {
        packageType = value;
    }

    public final void setRedeemUnlocked(String value) {
        redeemUnlocked = value;
    }

    // The comparison result is discarded, so this has no effect.
    public final void setFlagFromString(String value) {
        value.trim().equals("1");
    }

    public final void setMoneySpent(String value) {
        moneySpent = value;
    }

    public final void setItemUnlocked(String value) {
        itemUnlocked = value;
    }

    public final void setPurchaseTicket(String value) {
        purchaseTicket = value;
    }

    public final void setLastVt(String value) {
        lastVt = value;
    }

    public final void setLastBlType(String value) {
        lastBlType = value;
    }

    public final void setLastMoney(String value) {
        lastMoney = value;
    }

    public final void setLastContentId(String value) {
        lastContentId = value;
    }

    public final void setLastProxyServer(String value) {
        lastProxyServer = value;
    }

    public final void setLastProxyPort(String value) {
        lastProxyPort = value;
    }

    public final void setRsUrl(String value) {
        rsUrl = value;
    }

    /**
     * Empty default; a subclass can override it to react to an updated value.
     */
    public void onUpdate(String value) {
    }

    public final void setProxyServer(String value) {
        proxyServer = value;
    }

    public final void setProxyPort(String value) {
        proxyPort = value;
    }

    public final void setItemId(String value) {
        itemId = value;
    }

    /**
     * formattedPrice has no getter and is read only by toString.
     */
    public final void setFormattedPrice(String value) {
        formattedPrice = value;
    }

    /**
     * Null and "" both count as empty, but no trimming is done, so isNotEmpty(" ") returns true.
     */
    public static boolean isNotEmpty(String text) {
        return text != null && !text.equals("");
    }

    public void onReset() {
    }

    /**
     * Base defaults: no offline purchase, and no unlocked item whatever the itemUnlocked field
     * holds.
     */
    public boolean isOffline() {
        return false;
    }

    public boolean isItemUnlocked() {
        return false;
    }

    /**
     * Returns null rather than the lastContentId field, so callers must handle null unless a
     * subclass overrides this.
     */
    public String getContentId() {
        return null;
    }

    /**
     * Produces one line of labelled values in single quotes, ending in a newline. For a fresh
     * instance it begins "ProfID: '' BillingType: ''". Type, packageType, rsUrl, itemId, the
     * money, unlock and ticket fields and the last-prefixed fields are left out.
     */
    public String toString() {
        return "ProfID: '" + profileId + "' " + "BillingType: '" + billingType + "' " + "Price: '" + price + "' " + "Currency: '" + currency + "(' " + "Formatted Price: '" + formattedPrice + ")' " + "TNC: '" + tnc + "' " + "URL: '" + url + "' " + "Proxy Server: '" + proxyServer + "' " + "Proxy Port: '" + proxyPort + "' " + "Alias: '" + alias + "' " + "ServerNumber: '" + serverNumber + "\n";
    }
}
