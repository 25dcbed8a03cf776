package com.solsatra.android2d.iap.purchase;

import com.solsatra.android2d.iap.IapConstants;

/**
 * Holds purchase fields that subclasses fill in parseResponse. Subclasses may override the no-op
 * hooks and defaults near the end.
 */
public abstract class PurchaseInfo implements IapConstants {
    /**
     * Public fields can also be assigned directly, bypassing the setters. Private fields go only
     * through the accessors.
     */
    public String billingType;
    public String price;
    private String currency;
    /**
     * Has a setter but no getter, so it is read only by toString.
     */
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
     * Every field starts as an empty string rather than null. Getters and toString yield null only
     * if a setter stores one.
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
     * Subclasses populate the fields from the given string.
     */
    public abstract void parseResponse(String s);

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

    public final void setProfileId(String s) {
        profileId = s;
    }

    public final void setPrice(String s) {
        price = s;
    }

    public final void setCurrency(String s) {
        currency = s;
    }

    public final void setTnc(String s) {
        tnc = s;
    }

    public final void setURL(String s) {
        url = s;
    }

    public final void setType(String s) {
        type = s;
    }

    public final void setServerNumber(String s) {
        serverNumber = s;
    }

    public final void setAlias(String s) {
        alias = s;
    }

    public final void setPackageType(String s) {
        packageType = s;
    }

    public final void setRedeemUnlocked(String s) {
        redeemUnlocked = s;
    }

    // The comparison result is discarded, so this has no effect.
    public final void setFlagFromString(String s) {
        s.trim().equals("1");
    }

    public final void setMoneySpent(String s) {
        moneySpent = s;
    }

    public final void setItemUnlocked(String s) {
        itemUnlocked = s;
    }

    public final void setPurchaseTicket(String s) {
        purchaseTicket = s;
    }

    public final void setLastVt(String s) {
        lastVt = s;
    }

    public final void setLastBlType(String s) {
        lastBlType = s;
    }

    public final void setLastMoney(String s) {
        lastMoney = s;
    }

    public final void setLastContentId(String s) {
        lastContentId = s;
    }

    public final void setLastProxyServer(String s) {
        lastProxyServer = s;
    }

    public final void setLastProxyPort(String s) {
        lastProxyPort = s;
    }

    public final void setRsUrl(String s) {
        rsUrl = s;
    }

    /**
     * No-op update hook for subclasses.
     */
    public void onUpdate(String s) {
    }

    public final void setProxyServer(String s) {
        proxyServer = s;
    }

    public final void setProxyPort(String s) {
        proxyPort = s;
    }

    public final void setItemId(String s) {
        itemId = s;
    }

    public final void setFormattedPrice(String s) {
        formattedPrice = s;
    }

    /**
     * Null and "" both count as empty, while whitespace-only text such as " " counts as non-empty.
     */
    public static boolean isNotEmpty(String s) {
        return s != null && !s.equals("");
    }

    /**
     * No-op reset hook for subclasses.
     */
    public void onReset() {
    }

    /**
     * Defaults to online, nothing unlocked and no content id.
     */
    public boolean isOffline() {
        return false;
    }

    public boolean isItemUnlocked() {
        return false;
    }

    /**
     * Unlike the fields, this returns null rather than "".
     */
    public String getContentId() {
        return null;
    }

    /**
     * Lists only some fields; currency, formatted price and server number are wrapped differently
     * from the other entries.
     */
    public String toString() {
        return (new StringBuilder()).append("ProfID: '").append(profileId).append("' ").append("BillingType: '").append(billingType).append("' ").append("Price: '").append(price).append("' ").append("Currency: '").append(currency).append("(' ").append("Formatted Price: '").append(formattedPrice).append(")' ").append("TNC: '").append(tnc).append("' ").append("URL: '").append(url).append("' ").append("Proxy Server: '").append(proxyServer).append("' ").append("Proxy Port: '").append(proxyPort).append("' ").append("Alias: '").append(alias).append("' ").append("ServerNumber: '").append(serverNumber).append("\n").toString();
    }
}
