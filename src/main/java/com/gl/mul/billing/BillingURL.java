/*
 * Builds GET request URLs for several purchase, unlock and verification endpoints by appending a
 * query string and an MD5 signature to a base address. Device and game identity lives in public
 * static fields shared by all instances, while the item being bought is per instance, so callers
 * must fill both before asking for a URL. Most builders trim their base address through getUrl,
 * turn a HashMap into key=value pairs, append sign and strip every space. Unlock builders also
 * refresh the shared currentTime, which feeds both the datetime parameter and the signature, so
 * those two steps must run in that order.
 */
package com.gl.mul.billing;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillingURL {

	/**
	 * Joins the item and device fields as key=value& pairs. Each pair keeps its trailing '&', so
	 * callers can append sign= directly. HashMap iteration order is unspecified, so the order of
	 * parameters in the URL is not fixed.
	 */
	private String getOperatorsParam(){
		HashMap<String, String> h = new HashMap<String, String>();
		h.put("contentId", itemID);
		h.put("content_price", itemPrice);
		h.put("imei", Imei);
		h.put("gliveId", gliveID);
		h.put("ggi", ggi);
		h.put("ua", ua);
		h.put("channel", channel);
		h.put("igp", IGPCODE);
		String p = ""; 
		Iterator iter = h.entrySet().iterator();
	    while (iter.hasNext()) {
	         Map.Entry entry = (Map.Entry) iter.next();
	         String key = (String) entry.getKey();
	         String val = (String) entry.getValue();
	        p += key+"="+val+"&";
	    }
	    // Strips every space, including those inside values: a ua of "a b" becomes "ab".
	    p = p.replaceAll(" ", "");
		return p;
	}
	
	/**
	 * Same pattern as getOperatorsParam, for an unlock order. datetime reads currentTime as last
	 * set, which is why getIDreamSkyUnlock refreshes it before calling this.
	 */
	private String getUnlockParam(){
		HashMap<String, String> h = new HashMap<String, String>();
		h.put("product", unlock_product);
		h.put("igp", IGPCODE);
		h.put("imei", Imei);
		h.put("msisdn", "");
		h.put("ua", ua);
		h.put("datetime", currentTime);
		h.put("channel", channel);
		String p = ""; 
		Iterator iter = h.entrySet().iterator();
	    while (iter.hasNext()) {
	         Map.Entry entry = (Map.Entry) iter.next();
	         String key = (String) entry.getKey();
	         String val = (String) entry.getValue();
	         p += key+"="+val+"&";
	    }
	    p = p.replaceAll(" ", "");
		return p;
	}
	
	private static String getUrl(String s){
		Pattern p = Pattern.compile("http.{0,}php");
		Matcher m = p.matcher(s);
		String ret = "";
		if(m.find()) ret = m.group();
		return ret;
	}
	
	/**
	 * Unlike the two param builders, this drops the final '&', so callers must add '&' before
	 * sign. A null map gives "".
	 */
	private String getuRLParam(HashMap<String, String> h){
		if(h == null) return "";
		String p = "";
		Iterator<Map.Entry<String, String>> iter = h.entrySet().iterator();
	    while (iter.hasNext()) {
	         Map.Entry<String, String> entry =  iter.next();
	         String key = (String) entry.getKey();
	         String val = (String) entry.getValue();
	         p += key+"="+val+"&";
	    }
	    p = p.substring(0, p.length()-1);
	    p = p.replaceAll(" ", "");
		return p;
	}
	
	/**
	 * Static status-check query with only imei and game and no signature. getCheckUnlock builds
	 * the same query from check_unlock_url.
	 */
	public static String isUnlock(){
		String URL = "";
		URL = unlock_url+"?"+"imei="+Imei+"&game="+IGPCODE;
		return URL;
	}
	
	/**
	 * Returns the lowercase hex MD5 of the bytes of s in the platform default charset, always 32
	 * characters. Returns "" only if the MD5 algorithm is unavailable.
	 */
	public static final String md5(final String s) {
		final String MD5 = "MD5";
		try {
 
			MessageDigest digest = java.security.MessageDigest
					.getInstance(MD5);
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
 
// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF stops negative bytes from sign-extending. The loop below pads
				// single digits, so 0x0a gives "a" and then "0a".
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0"+h;
				hexString.append(h);
			}
			return hexString.toString();
 
		} catch (NoSuchAlgorithmException e) {
		}
		return "";
	}
	
	// signing keys appended to the md5 input of each request
	public static final String ALIPAY_KEY = "YOUR_ALIPAY_KEY";
	public static final String BU_IAP_KEY = "YOUR_BU_KEY";
	public static final String BU_UNLOCK_KEY = "YOUR_BU_KEY";
	public static final String CHUKONG_KEY = "YOUR_CHUKONG_KEY";
	public static final String GDMM_IAP_KEY = "YOUR_GDMM_IAP_KEY";
	public static final String GDMM_UNLOCK_KEY = "YOUR_GDMM_UNLOCK_KEY";
	public static final String IDREAMSKY_KEY = "YOUR_IDREAMSKY_KEY";
	public static final String JSMCC_KEY = "YOUR_JSMCC_KEY";
	public static final String JSMCC_UNLOCK_KEY = "YOUR_JSMCC_UNLOCK_KEY";
	public static final String LENOVO_KEY = "YOUR_LENOVO_KEY";
	public static final String TEL_KEY = "YOUR_TEL_KEY";
	public static final String TEL_UNLOCK_KEY = "YOUR_TEL_UNLOCK_KEY";
	public static final String UNI_KEY = "YOUR_UNI_KEY";
	public static final String UNI_UNLOCK_KEY = "YOUR_UNI_UNLOCK_KEY";
	
	public static final String unlock_url	= "http://confirmation.vendor.example/unlock_cn/unlock_check_imei.php"; //unlock_check_imei.php
	
	public String cmccUnlockURL 			= "https://iap.vendor.example/unlock_cn/transaction_jsmcc.php";
	public String unicomLockURL				= "https://iap.vendor.example/unlock_cn/transaction_unicom.php";
	public String telcomLockURL				= "https://iap.vendor.example/unlock_cn/transaction_telecom.php";
	public String alipayLockURL				= "https://iap.vendor.example/unlock_cn/alipay/trade.php";
	public String gdmmUnlockURL				= "https://iap.vendor.example/unlock_cn/transaction_gdmm.php";
	public String buUnlockURL				= "http://confirmation.vendor.example/unlock_cn/transaction_unicom_beijing.php";
	/**
	 * Product code for getUnlockParam, getUnlockHeader and getIDreamSkyUnlock. It is separate from
	 * itemID, which the operator unlock builders send as product.
	 */
	public static String		 unlock_product = "";
	private static String lenovo_url = "https://iap.vendor.example/freemium/cn/lenovo/order.php";
	private static String IDreamSkyUnlock_URL = "https://iap.vendor.example/unlock_cn/transaction_idreamsky_order.php";
	private static String IDreamSkyCheckUnlock_URL = "https://iap.vendor.example/freemium/cn/idreamsky/check_valid.php";
	private static String check_unlock_url		= "http://confirmation.vendor.example/unlock_cn/unlock_check_imei.php";
	
	/**
	 * Static, so shared by every instance. All start empty, and empty values are still sent as
	 * bare key= pairs.
	 */
	public static String gliveID	  		= "";
	public static String Imei		  		= "";
	public static String ggi		  		= "";
	public static String ua             	= "";
	public static String channel        	= "";
	public static String IGPCODE        	= "";
	/**
	 * Shared yyyyMMddHHmmss timestamp. It stays empty until getOperunlockHeader or
	 * getIDreamSkyUnlock sets it.
	 */
	private static String currentTime = "";
	
	public String cmccTrackingURL 			= "https://iap.vendor.example/freemium/cn/china_mobile_sms/result_stat.php";
	public String unicomTrackingURL			= "https://iap.vendor.example/freemium/cn/china_unicom_sms/result_stat.php";
	public String TelcomTrackingURL			= "https://iap.vendor.example/freemium/cn/china_telecom_sms/result_stat.php";
	public String chukongTrackingURL		= "https://iap.vendor.example/freemium/cn/china_chuokong/result_stat.php";
	public String gdmmURL					= "http://confirmation.vendor.example/freemium/cn/china_mobile_gdmm/result_stat.php";
	public String buIAPURL					= "http://confirmation.vendor.example/freemium/cn/china_unicom_beijing/result_stat.php";
	public String tigerURL					= "https://iap.vendor.example/freemium/cn/common_api/iap_check_raffle.php";
	
	public String SZF_order                 = "http://iap.vendor.example/freemium/cn/shenzhou/order_no_xml.php";                
	public String SZF_billing               = "http://iap.vendor.example/freemium/cn/shenzhou/billing_no_xml.php";
	public String SZF_check                 = "http://iap.vendor.example/freemium/cn/shenzhou/check_valid_no_xml.php";
	
	public String alipay_order				= "https://iap.vendor.example/freemium/cn/alipay/trade.php";
	public String alipay_check				= "https://iap.vendor.example/freemium/cn/alipay/check_valid.php";
	
	/**
	 * Per-instance item under purchase. itemID and itemPrice feed both the query and most
	 * signatures.
	 */
	public String itemName                  = "";
	public String itemPrice                 = "";
	public String itemID                    = "";
	

	/**
	 * Purchase tracking URL signed as md5(itemID_itemPrice_KEY): itemID "101" with itemPrice "6"
	 * hashes "101_6_" followed by JSMCC_KEY. The next five methods differ only in base address and
	 * key.
	 */
	public String getcmccURL(){
		String url = getUrl(cmccTrackingURL);
		if(url.equals("")) return "";
		String sign = md5(itemID+"_"+itemPrice+"_"+JSMCC_KEY);
		// getOperatorsParam already ends with '&', so sign follows without a separator.
		url = url+"?"+getOperatorsParam()+"sign="+sign;
		url =  url.replaceAll(" ", "");
		return url;
	}
	
	public String getUniURL(){
		String url = getUrl(unicomTrackingURL);
		if(url.equals("")) return "";
		String sign = md5(itemID+"_"+itemPrice+"_"+UNI_KEY);
		url = url+"?"+getOperatorsParam()+"sign="+sign;
		url =  url.replaceAll(" ", "");
		return url;
	}
	
	public String getTelURL(){
		String url = getUrl(TelcomTrackingURL);
		if(url.equals("")) return "";
		String sign = md5(itemID+"_"+itemPrice+"_"+TEL_KEY);
		url = url+"?"+getOperatorsParam()+"sign="+sign;
		url =  url.replaceAll(" ", "");
		return url;
	}
	
	public String getChukongURL(){
		String url = getUrl(chukongTrackingURL);
		if(url.equals("")) return "";
		String sign = md5(itemID+"_"+itemPrice+"_"+CHUKONG_KEY);
		url = url+"?"+getOperatorsParam()+"sign="+sign;
		url =  url.replaceAll(" ", "");
		return url;
	}
	
	public String getGDMMURL(){
		String url = getUrl(gdmmURL);
		if(url.equals("")) return "";
		String sign = md5(itemID+"_"+itemPrice+"_"+GDMM_IAP_KEY);
		url = url+"?"+getOperatorsParam()+"sign="+sign;
		url =  url.replaceAll(" ", "");
		return url;
	}
	
	public String getBUURL(){
		String url = getUrl(buIAPURL);
		if(url.equals("")) return "";
		String sign = md5(itemID+"_"+itemPrice+"_"+BU_IAP_KEY);
		url = url+"?"+getOperatorsParam()+"sign="+sign;
		url =  url.replaceAll(" ", "");
		return url;
	}
	
	/**
	 * getOperunlockHeader runs first and stamps currentTime, so the datetime in the query equals
	 * the one hashed into sign. Swapping these lines would sign a stale or empty time. The next
	 * four methods differ only in base address and key.
	 */
	public String getTelUnlock(){
		String url = getUrl(telcomLockURL);
		if(url.equals("")) return "";
		url = url+"?"+getuRLParam(getOperunlockHeader());
		String sign = md5(itemID+"_"+Imei+"_"+currentTime+"_"+TEL_UNLOCK_KEY);
		// The '&' is needed here because getuRLParam removed the trailing one.
		url += "&sign="+sign;
		url =  url.replaceAll(" ", "");
		return url;
	}
	
	public String getCMCCUnlock(){
		String url = getUrl(cmccUnlockURL);
		if(url.equals("")) return "";
		url = url+"?"+getuRLParam(getOperunlockHeader());
		String sign = md5(itemID+"_"+Imei+"_"+currentTime+"_"+JSMCC_UNLOCK_KEY);
		url += "&sign="+sign;
		url =  url.replaceAll(" ", "");
		return url;
	}
	
	public String getUnicomUnlock(){
		String url = getUrl(unicomLockURL);
		if(url.equals("")) return "";
		url = url+"?"+getuRLParam(getOperunlockHeader());
		String sign = md5(itemID+"_"+Imei+"_"+currentTime+"_"+UNI_UNLOCK_KEY);
		url += "&sign="+sign;
		url =  url.replaceAll(" ", "");
		return url;
	}
	
	public String getGDMMUnlock(){
		String url = getUrl(gdmmUnlockURL);
		if(url.equals("")) return "";
		url = url+"?"+getuRLParam(getOperunlockHeader());
		String sign = md5(itemID+"_"+Imei+"_"+currentTime+"_"+GDMM_UNLOCK_KEY);
		url += "&sign="+sign;
		url =  url.replaceAll(" ", "");
		return url;
	}
	
	public String getBUUnlock(){
		String url = getUrl(buUnlockURL);
		if(url.equals("")) return "";
		url = url+"?"+getuRLParam(getOperunlockHeader());
		String sign = md5(itemID+"_"+Imei+"_"+currentTime+"_"+BU_UNLOCK_KEY);
		url += "&sign="+sign;
		url =  url.replaceAll(" ", "");
		return url;
	}
	
	public String getCheckUnlock(){
		String url = check_unlock_url+"?imei="+Imei+"&game="+IGPCODE;
		return url;
	}
	
	/**
	 * Built from tigerURL directly, without getUrl, so it is never empty. The signature puts Imei
	 * before itemID, the reverse of the purchase builders.
	 */
	public String getTigerURL(){
		String url = tigerURL;
		String sign = md5(Imei+"_"+itemID+"_"+"YOUR_RAFFLE_KEY");
		url = url+"?"+"contentId="+itemID+"&uid="+Imei+"&";
		url+="sign="+sign;
		url = url.replaceAll(" ", "");
		return url;
	}
	
	/**
	 * Signs itemID_itemPrice like the purchase builders, but takes its query from getLenovoHeader,
	 * which sends price rather than content_price.
	 */
	public String getLenovoUrl(){
		String url = getUrl(lenovo_url);
		if(url.equals("")) return "";
		String sign = md5(itemID+"_"+itemPrice+"_"+LENOVO_KEY);
		
		url += "?"+getuRLParam(getLenovoHeader());
		url += "&sign="+sign;
		url = url.replaceAll(" ", "");
		return url;
	}
	
	/**
	 * Formats the current local time as 14 digits, from year to second, with no separators.
	 */
	public String getDateTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date d = new Date();
		return sdf.format(d);
	}
	
	/**
	 * Compares the leading uppercase run of the reply with SUCCESS and, only on a match, returns
	 * the trailing digits. "SUCCESS|12345" gives "12345" and "FAIL|12345" gives "". "SUCCESS|"
	 * also gives "", because [0-9]{0,}$ then matches empty at the end.
	 */
	public static String getPurchase(String result) {
		String ret = "";
		Pattern p = Pattern.compile("[A-Z]{0,}");
		Matcher m = p.matcher(result);
		// [A-Z]{0,} can match empty, so find always succeeds at index 0. A reply that starts with
		// a lowercase letter or a digit therefore yields "".
		if (m.find()) {
			String s = m.group();
			if (s.equals("SUCCESS")) {
				p = Pattern.compile("[0-9]{0,}$");
				m = p.matcher(result);
				if (m.find()) {
					String t1 = m.group();
					ret = t1;
				}
			}else{ret = "";}
		}
		return ret;
	}
	
	/**
	 * Splits the same kind of reply without checking for SUCCESS. ret[0] is the leading uppercase
	 * run and ret[1] is the trailing digits, and either may be empty: "FAIL_0042" gives {"FAIL",
	 * "0042"}.
	 */
	public static String[] getPurchases(String result) {
		String[] ret = new String[2];
		Pattern p = Pattern.compile("[0-9]{0,}$");
		Matcher m = p.matcher(result);
		
		if (m.find()) ret[1] = m.group(); else ret[1] = "";
		p = Pattern.compile("[A-Z]{0,}");
		m = p.matcher(result);
		if (m.find()) ret[0] = m.group(); else ret[0] = "";
		return ret;
	}

	/**
	 * Map of item and device identity for the caller. Imei is sent twice, as x-up-uid and as imei.
	 */
	public HashMap<String, String> getOperatorsHeader() {
		HashMap<String, String> h = new HashMap<String, String>();
		h.put("contentId", itemID);
		h.put("price", itemPrice);
		h.put("x-up-uid", Imei);
		h.put("imei", Imei);
		h.put("gliveId", gliveID);
		h.put("ggi", ggi);
		h.put("ua", ua);
		h.put("channel", channel);
		h.put("igp", IGPCODE);
		return h;
	}
	
	/**
	 * Side effect: refreshes the shared currentTime, which the operator unlock builders then hash
	 * into sign. itemID goes out as product.
	 */
	public HashMap<String, String> getOperunlockHeader() {
		currentTime = getDateTime();
		HashMap<String, String> h = new HashMap<String, String>();
		h.put("product", itemID);
		h.put("igp", IGPCODE);
		h.put("imei", Imei);
		h.put("msisdn", "");
		h.put("ua", ua);
		h.put("channel", channel);
		h.put("datetime", currentTime);
		return h;
	}

	/**
	 * Does not refresh currentTime, so datetime carries whatever the last unlock builder stamped,
	 * or "" if none has run.
	 */
	public HashMap<String, String> getUnlockHeader() {
		HashMap<String, String> h = new HashMap<String, String>();
		h.put("product", unlock_product);
		h.put("igp", IGPCODE);
		h.put("imei", Imei);
		h.put("msisdn", "");
		h.put("ua", ua);
		h.put("datetime", currentTime);
		h.put("channel", channel);
		return h;
	}
	
	public HashMap<String, String> getTigerHeader() {
		HashMap<String, String> h = new HashMap<String, String>();
		h.put("x-up-uid", Imei);
		return h;
	}
	
	public HashMap<String, String> getLenovoHeader() {
		HashMap<String, String> h = new HashMap<String, String>();
		h.put("contentId", itemID);
		h.put("price", itemPrice);
		h.put("imei", Imei);
		h.put("gliveId", gliveID);
		h.put("ggi", ggi);
		h.put("ua", ua);
		h.put("channel", channel);
		h.put("igp", IGPCODE);
		return h;
	}

	/**
	 * Stamps currentTime before getUnlockParam and the signature read it, so the two agree. The
	 * signature is md5(unlock_product_Imei_currentTime_IDREAMSKY_KEY). Unlike the operator
	 * builders, this does not strip spaces.
	 */
	public  String getIDreamSkyUnlock() {
		currentTime = getDateTime();
		String getUrl = getUrl(IDreamSkyUnlock_URL);
		if(getUrl.equals("")) return "";
		String sign = md5(unlock_product+"_"+Imei+"_"+currentTime+"_"+IDREAMSKY_KEY);
		getUrl += "?";
		getUrl += getUnlockParam();
		getUrl += "sign=" + sign;
		return getUrl;
	}
	
	/**
	 * Check request for an earlier unlock order. It signs tradeid_IDREAMSKY_KEY, sends tradeid as
	 * purchase_id and does not strip spaces.
	 */
	public  String getIDreamSkyCheckUnlock(String tradeid) {
		String getUrl = getUrl(IDreamSkyCheckUnlock_URL);
		if(getUrl.equals("")) return "";
		String sign = md5(tradeid+"_"+IDREAMSKY_KEY);
		getUrl += "?purchase_id="+tradeid+"&sign="+sign;
		return getUrl;
	}
	
	/**
	 * Order URL with the same fields as getOperatorsParam but no signature. Returns "" unchanged
	 * when getUrl found no address.
	 */
	public String getSZFOrderURL(){
		String getOrderURL = getUrl(SZF_order);
		if(getOrderURL!="") {
			HashMap<String, String> hp = new HashMap<String, String>();
		    hp.put("contentId", itemID);
		    hp.put("content_price", itemPrice);
		    hp.put("imei", Imei);
		    hp.put("gliveId", gliveID);
		    hp.put("ggi", ggi);
		    hp.put("ua", ua);
		    hp.put("channel", channel);
		    hp.put("igp", IGPCODE);
		    getOrderURL += "?"+getuRLParam(hp);
		    getOrderURL = getOrderURL.replaceAll(" ", "");

		}
		return getOrderURL;
	}
	
	/**
	 * Billing step for an order. alkey goes out as purchase_id alongside the item and device
	 * fields, unsigned, and ua, channel and igp are not sent.
	 */
	public String getSZFBillingURL(String alkey){
		String billingURL = getUrl(SZF_billing);
		if(billingURL!="") {
			HashMap<String, String> hp = new HashMap<String, String>();
		    hp.put("contentId", itemID);
		    hp.put("content_price", itemPrice);
		    hp.put("imei", Imei);
		    hp.put("gliveId", gliveID);
		    hp.put("ggi", ggi);
		    hp.put("purchase_id", alkey);
		    billingURL += "?"+getuRLParam(hp);
		    billingURL = billingURL.replaceAll(" ", "");

		}
		return billingURL;
	}
	
	/**
	 * When alkey is "", the bare address is returned with no query.
	 */
	public String getSZFCheckURL(String alkey){
		String checkURL = getUrl(SZF_check);
		if(checkURL!="" && alkey!="") {
			checkURL += "?purchase_id="+alkey;
		    checkURL = checkURL.replaceAll(" ", "");
		}
		return checkURL;
	}
	
	public String getAlipayOrderURL(){
		String getOrderURL = getUrl(alipay_order);
		if(getOrderURL!="") {
			HashMap<String, String> hp = new HashMap<String, String>();
		    hp.put("contentId", itemID);
		    hp.put("content_price", itemPrice);
		    hp.put("imei", Imei);
		    hp.put("gliveId", gliveID);
		    hp.put("ggi", ggi);
		    hp.put("ua", ua);
		    hp.put("channel", channel);
		    hp.put("igp", IGPCODE);
		    getOrderURL += "?"+getuRLParam(hp);
		    getOrderURL = getOrderURL.replaceAll(" ", "");

		}
		return getOrderURL;
	}
	
	/**
	 * Unlock order with the same data as getAlipayOrderURL, but under product, product_price and
	 * an empty msisdn key, and without gliveId and ggi.
	 */
	public String getAlipayUnlockOrderURL(){
		String getOrderURL = getUrl(alipayLockURL);
		if(getOrderURL!="") {
			HashMap<String, String> hp = new HashMap<String, String>();
		    hp.put("product", itemID);
		    hp.put("product_price", itemPrice);
		    hp.put("imei", Imei);
		    hp.put("msisdn", "");
		    hp.put("ua", ua);
		    hp.put("channel", channel);
		    hp.put("igp", IGPCODE);
		    getOrderURL += "?"+getuRLParam(hp);
		    getOrderURL = getOrderURL.replaceAll(" ", "");
		}
		return getOrderURL;
	}
	
	/**
	 * Signs tradeId_ALIPAY_KEY. sign travels inside the map, so its place among the parameters is
	 * unspecified like the rest. An empty tradeId returns the bare address.
	 */
	public String getAlipayCheckURL(String tradeId){
		String checkURL = getUrl(alipay_check);
		if(checkURL!="" && tradeId!="") {
			String sign = md5(tradeId+"_"+ALIPAY_KEY);
			HashMap<String, String> hp = new HashMap<String, String>();
			hp.put("purchaseID", tradeId);
			hp.put("sign", sign);
		    checkURL += "?"+getuRLParam(hp);
		    checkURL = checkURL.replaceAll(" ", "");
		}
		return checkURL;
	}
	
}
