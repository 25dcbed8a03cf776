/*
 * Wraps the cmgame GameInterface calls for billing, more games and exit, mapping its callback
 * codes onto the caller's listeners. The class is also an activity. When started without an
 * "operation" extra, it finishes at once and completes the pending logo callback with the SDK's
 * music setting. It then clears that callback so it fires only once.
 */
package com.gl.billingwrapper.jscmcc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.cmgame.billing.api.GameInterface;
import cn.cmgame.billing.ui.GameOpenActivity;

import com.gl.billingwrapper.GarroNexExitCallBack;
import com.gl.billingwrapper.GarroNexPayListener;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class S_2_1_3_impl extends Activity{
	/**
	 * Yields 14 digits; pay appends "00" to form a 16-character billing index.
	 */
	static Format format = new SimpleDateFormat("yyyyMMddHHmmss");	
	
	public static void initializeApp(Activity c) {
		
		GameInterface.initializeApp(c);
		for (int i = 0; i < 5; i++) {
			System.out.println("init init 3012");
		}
	}
	
	public static boolean isSound(){
		return GameInterface.isMusicEnabled();
	}
	
	public static void pay(Activity activity,String itemName, String price,String feeCode, 
			final GarroNexPayListener listener) {
		
		GameInterface.doBilling(activity, true, true, feeCode, 
				format.format(new Date())+"00", new GameInterface.IPayCallback() {
					@Override
					public void onResult(int resultCode, String billingIndex, Object obj) {
						if(listener != null) {
							// Result 1 maps to success and 2 to failure; any other code is
							// reported as a cancel.
							switch (resultCode) {
							case 1:
								listener.paySuccess();// 计费成功回调
								break;
							case 2:
								listener.payFailed();// 计费失败回调
								break;
							default:
								listener.payCancel();// 计费取消回调
								break;
							}
						}
					}
				});
	}
	
	public static void showLogo(Activity c){
		Intent intent=new Intent(c,GameOpenActivity.class);
		c.startActivity(intent);
	}
	
	/**
	 * initializeApp is called again before viewMoreGames, so this does not depend on initializeApp
	 * having run first.
	 */
	public static void showMoreGame(Activity c) {
		GameInterface.initializeApp(c);
		GameInterface.viewMoreGames(c);
	}
	
	public static void exitGame(Activity c,final GarroNexExitCallBack back) {
		
		// The SDK is initialised again before exit, as in showMoreGame.
		GameInterface.initializeApp(c);
		GameInterface.exit(c, new GameInterface.GameExitCallback(){			
			@Override
			public void onCancelExit() {
				if(back != null){
					back.onCancelExit();
				}
			}
			@Override
			public void onConfirmExit() {
				if(back != null){
					back.onConfirmExit();
				}
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=this.getIntent();
		Bundle bu=intent.getExtras();
		String opt=null;
		// getExtras can return null; the resulting exception is swallowed and opt stays null.
		try{
			opt=bu.getString("operation");
		}catch(Exception e){
			
		}
		// The logo callback receives isMusicEnabled() rather than a fixed true, and is cleared so
		// a later launch cannot fire it again.
		if(opt==null){
			finish();
			if(S_2_1_3.m_logoCal != null){				
				S_2_1_3.m_logoCal.onCompleted(GameInterface.isMusicEnabled());
				S_2_1_3.m_logoCal = null;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
