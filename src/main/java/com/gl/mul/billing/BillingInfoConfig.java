/*
 * Holds billing settings in static fields that initBillingConfig fills once per process from the
 * device, the app's files directory, a bundled asset and a string-array resource. The getters only
 * read those fields; each logs through Billing_debug when its value is still empty and returns it
 * anyway, so initBillingConfig must run with an Activity before anything is read. The public
 * channel ID constants are fixed strings that need no initialisation.
 */
package com.gl.mul.billing;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;

public class BillingInfoConfig {
	
    public static final String JSCMCC_BILLING_CHANNEL_ID = "59";//移动
    public static final String CMCCMM_BILLING_CHANNEL_ID = "114";//mm
    public static final String SHUNICOM_BILLING_CHANNEL_ID = "58";//上海联通
    public static final String BJUNICOM_BILLING_CHANNEL_ID = "118";//北京联通
    public static final String TELECOM_BILLING_CHANNEL_ID  = "90";//电信
    /**
     * Every field below starts as an empty string, which is the state the getters treat as unset.
     */
    private static String BJUnicom_softcode="";//开发者信息
    private static String BJUnicom_softkey="";
    private static String CMCCMM_appID="";
    private static String CMCCMM_appKey="";
    private static String TelecomOut_channelID="";
    private static String SHUNICOM_appID="";
    private static String SHUnicom_cpID="";
    private static String JSCMCC_VERSION="";
    private static String CMCCMM_VERSION="";
    private static String SHUnicom_VERSION="";
    private static String BJUnicom_VERSION="";
    private static String TELECOMIN_VERSION="";
    private static String TELECOMOUT_VERSION="";
    private static String company_name="";
    private static String cp_name="";
    private static String cp_tel="";
    private static String cp_email="";
    private static String phone_ua="";
    private static String phone_imei="";

    private static String gl_channel="";
    private static String gl_IGPCODE="";
    private static String gl_glliveID="";
    private static String SAVE_URL="";
    /**
     * Guards initBillingConfig against reading the device and asset twice; nothing here sets it
     * back to false.
     */
    private static boolean billingInfoConfig_isInit=false;
    
    /** 读取配置文件信息 */
	private static final String infoFile = "otherConfig.gl";

    /**
     * Returns the fourth '#' field of the asset; an empty result means init has not run or the
     * asset did not supply it.
     */
    public static String getBJUnicom_VERSION(){
    	if(BJUnicom_VERSION.equals("")){
    		Billing_debug.showLog("BJUnicom_VERSION  == null");
    	}
    	return BJUnicom_VERSION;
    }
    
    public static String getBJUnicom_softcode(){
    	if(BJUnicom_softcode.equals("")){
    		Billing_debug.showLog("BJUnicom_softcode  == null");
    	}
    	return BJUnicom_softcode;
    }
    
    public  static String getBJUnicom_softkey(){
    	if(BJUnicom_softkey.equals("")){
    		Billing_debug.showLog("BJUnicom_softkey  == null");
    	}
    	return BJUnicom_softkey;
    }
    
    public static String getCMCCMM_VERSION(){
    	if(CMCCMM_VERSION.equals("")){
    		Billing_debug.showLog("CMCCMM_VERSION  == null");
    	}
    	return CMCCMM_VERSION;
    }
    public static String getCMCCMM_appID(){
    	if(CMCCMM_appID.equals("")){
    		Billing_debug.showLog("CMCCMM_appID  == null");
    	}
    	return CMCCMM_appID;
    }
    
    public static String getCMCCMM_appKey(){
    	if(CMCCMM_appKey.equals("")){
    		Billing_debug.showLog("CMCCMM_appKey  == null");
    	}
    	return CMCCMM_appKey;
    }
    
    public static String getCP_email(){
    	if(cp_email.equals("")){
    		Billing_debug.showLog("cp_email  == null");
    	}
    	return cp_email;
    }
    
    public static String getCP_name(){
    	if(cp_name.equals("")){
    		Billing_debug.showLog("cp_name  == null");
    	}
    	return cp_name;
    }
    
    
    public static String getCP_tel(){
    	if(cp_tel.equals("")){
    		Billing_debug.showLog("cp_tel  == null");
    	}
    	return cp_tel;
    }
    
    public static String getCompany_name(){
    	if(company_name.equals("")){
    		Billing_debug.showLog("company_name  == null");
    	}
    	return company_name;
    }
    
    
    public static String getGl_channel(){
    	if(gl_channel.equals("")){
    		Billing_debug.showLog("gl_channel  == null");
    	}
    	return gl_channel;
    }
    
    public static String getGl_glliveID(){
    	if(gl_glliveID.equals("")){
    		Billing_debug.showLog("gl_glliveID  == null");
    	}
    	return gl_glliveID;
    }
    
    public static String getJSCMCC_VERSION(){
    	if(JSCMCC_VERSION.equals("")){
    		Billing_debug.showLog("JSCMCC_VERSION  == null");
    	}
    	return JSCMCC_VERSION;
    }
    
    /**
     * The IMEI is stored as an empty string when the device reports none, so this logs in that
     * case too.
     */
    public static String getPhone_imei(){
    	if(phone_imei.equals("")){
    		Billing_debug.showLog("phone_imei  == null");
    	}
    	return phone_imei;
    }
    
    
    public static String getPhone_ua(){
    	if(phone_ua.equals("")){
    		Billing_debug.showLog("phone_ua  == null");
    	}
    	return phone_ua;
    }
    
    
    public static String getSAVE_URL(){
    	if(SAVE_URL.equals("")){
    		Billing_debug.showLog("SAVE_URL  == null");
    	}
    	return SAVE_URL;
    }
    
    public static String getSHUNICOM_appID(){
    	if(SHUNICOM_appID.equals("")){
    		Billing_debug.showLog("SHUNICOM_appID  == null");
    	}
    	return SHUNICOM_appID;
    }
    
    
    public static String getSHUnicom_VERSION(){
    	if(SHUnicom_VERSION.equals("")){
    		Billing_debug.showLog("SHUnicom_VERSION  == null");
    	}
    	return SHUnicom_VERSION;
    }
    
    
    public static String getSHUnicom_cpID(){
    	if(SHUnicom_cpID.equals("")){
    		Billing_debug.showLog("SHUnicom_cpID  == null");
    	}
    	return SHUnicom_cpID;
    }
    
    
    public static String getTELECOMIN_VERSION(){
    	if(TELECOMIN_VERSION.equals("")){
    		Billing_debug.showLog("TELECOMIN_VERSION  == null");
    	}
    	return TELECOMIN_VERSION;
    }
    
    
    public static String getTELECOMOUT_VERSION(){
    	if(TELECOMOUT_VERSION.equals("")){
    		Billing_debug.showLog("TELECOMOUT_VERSION  == null");
    	}
    	return TELECOMOUT_VERSION;
    }
    
    
    public static String getTelecomOut_channelID(){
    	if(TelecomOut_channelID.equals("")){
    		Billing_debug.showLog("TelecomOut_channelID  == null");
    	}
    	return TelecomOut_channelID;
    }
    
    public static String getgl_IGPCODE(){
    	if(gl_IGPCODE.equals("")){
    		Billing_debug.showLog("gl_IGPCODE  == null");
    	}
    	return gl_IGPCODE;
    }
    
    /**
     * billing base param init
     * @param activity
     */
    public static void initBillingConfig(Activity activity){
    	
    	/*** 是否初始化过 */
    	if(!billingInfoConfig_isInit){
    		// The flag is raised before any work, so a call that throws further down is not
    		// retried by a later call.
    		billingInfoConfig_isInit = true;
    	}
    	else{
    		return;
    	}
    	
    	
    	/**取得userAgent**/
		WebView webview  =  new WebView(activity);
		webview.layout(0, 0, 0, 0);
		// Spaces are stripped from the WebView's default user agent, e.g. "Mozilla/5.0 (Linux;
		// Android" becomes "Mozilla/5.0(Linux;Android".
		BillingInfoConfig.phone_ua  =  webview.getSettings().getUserAgentString();
		phone_ua = phone_ua.replaceAll(" ", "");
		
		/*** 取得IMEI */
		TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId requires the phone-state permission and may return null, which is replaced
		// with an empty string.
		phone_imei = tm.getDeviceId();
		if (phone_imei == null) {
			phone_imei = "";
		}
		
		
		/*** 获取保存路径 */
		SAVE_URL = activity.getFilesDir().getAbsolutePath();
		
		/*** 读取配置文件信息 */
		String[] infoStr;
		try {
			InputStream ism = activity.getAssets().open(infoFile);
			// The buffer is sized from available() and filled by one read, then the stream is
			// closed before decoding.
			byte[] buf = new byte[ism.available()];
			ism.read(buf);
			ism.close();
			for(int i=0; i<buf.length; i++) {
				// Each stored byte is shifted up by its own index to recover the text; e.g. a
				// stored value 10 at index 3 becomes 13, and the cast back to byte wraps sums
				// above 127.
				int is = buf[i];
				buf[i] = (byte) (is+i);
			}
			// The text is built with the platform default charset and '#' separates its fields.
			String str = new String(buf);
			infoStr = str.split("#");
			if(infoStr==null){
				Billing_debug.showLog("billing info  == null");
			}
			else{
				// Fields are taken by position, so the asset must hold at least 13 '#'-separated
				// values in this order; only IOException is caught, so a shorter list throws out
				// of this method.
				JSCMCC_VERSION = infoStr[0];
				CMCCMM_VERSION = infoStr[1];
				SHUnicom_VERSION = infoStr[2];
				BJUnicom_VERSION = infoStr[3];
				TELECOMIN_VERSION = infoStr[4];
				TELECOMOUT_VERSION = infoStr[5];
				BJUnicom_softcode = infoStr[6];
				BJUnicom_softkey = infoStr[7];
				CMCCMM_appID = infoStr[8];
				CMCCMM_appKey = infoStr[9];
				TelecomOut_channelID = infoStr[10];
				SHUNICOM_appID = infoStr[11];
				SHUnicom_cpID = infoStr[12];
			}
			
		} catch (IOException e) {
			// A missing or unreadable asset is only printed; the version and key fields then stay
			// empty while initialization continues.
			e.printStackTrace();
		}
        
        // The company and contact fields are reset to empty here, so their getters log on every
        // call.
        company_name="";
        cp_name="";
        cp_tel="";
        cp_email="";
        
        /*** 获取基本信息数组 */
        String[] baseInfo = activity.getResources()
        		.getStringArray(activity.getResources()
        		.getIdentifier("billing_state", "array", activity.getPackageName()));
        gl_channel = baseInfo[0];
        gl_IGPCODE = baseInfo[1];
    }
}
