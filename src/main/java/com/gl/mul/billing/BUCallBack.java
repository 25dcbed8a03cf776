package com.gl.mul.billing;

import android.content.Intent;

/**
 * 计费结果回调接口
 *
 */
public interface BUCallBack{  
	
   //实现回调的方法 
	void BUResult(int state,int ordternum , Intent intent);
	
}
