/*
 * Shows a full-screen confirmation dialog with a bitmap background and one image button, which
 * closes the dialog, finishes the hosting Activity and then fires the success callback. The
 * constructor stores the Activity and the callback and calls setSuccessDialog, which decodes the
 * background, inflates the layout by resource name, sizes the window to the screen and wires the
 * button.
 */
package com.gl.mul.billing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class successDialog extends Dialog{
	public Bitmap bgMap;
	public BitmapDrawable bg	= null;
	public View successDialogView = null;
	public Activity g_activity = null;
	public successDialog g_successDialog = this;
	/**
	 * Static, so constructing a new dialog changes the callback that buttons on earlier instances
	 * call.
	 */
	static successCallBack g_success = null;
	public interface successCallBack{
		void success();
	}
	public successDialog(Context context, successCallBack s) {
		super(context, context.getResources().getIdentifier("dialog", "style", context.getPackageName()));
		// The context must be an Activity because of this cast.
		g_activity = (Activity) context;
		g_success = s;
		setSuccessDialog();
	}
	public void setSuccessDialog(){
		android.view.WindowManager.LayoutParams p = this.getWindow().getAttributes();
		
		// bgMap is per instance, so this branch only recycles when setSuccessDialog runs again on
		// the same dialog.
		if(bgMap != null){
			bgMap.recycle();
		}
		bg = null;
		bgMap = BitmapFactory.decodeResource(g_activity.getResources(), g_activity.getResources().getIdentifier("cn_billing_exchangesucessful_bg", "drawable", g_activity.getPackageName()));
		bg   = new BitmapDrawable(bgMap);
		successDialogView = null;
		System.gc();
		successDialogView = getLayoutInflater().inflate(g_activity.getResources().getIdentifier("cn_billing_exchangesucessful", "layout", g_activity.getPackageName()), null);
		successDialogView.setBackgroundDrawable(bg);
		setContentView(successDialogView);
		
		Display d= g_activity.getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高    
	    int height = d.getHeight();
	    int width = d.getWidth();
	    // Unlike the input dialog, no margin is taken, and the window is given the whole display
	    // size.
	    p.height = (int) (height);    
	    p.width = (int) (width);  
	    final ImageView successButton =(ImageView)findViewById(g_activity.getResources().getIdentifier("btn_success", "id", g_activity.getPackageName()));
	    successButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				g_successDialog.dismiss();
				g_activity.finish();
				g_success.success();
			}
		});
	    successButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					successButton.setImageDrawable(g_activity.getResources().getDrawable(g_activity.getResources().getIdentifier("cn_billing_backgame_down", "drawable", g_activity.getPackageName())));
				}
				else if(event.getAction() == MotionEvent.ACTION_UP){
					successButton.setImageDrawable(g_activity.getResources().getDrawable(g_activity.getResources().getIdentifier("cn_billing_backgame_up", "drawable", g_activity.getPackageName())));
				}
				// Not consuming the touch lets the click listener run after the released image is
				// set.
				return false;
			}
		});
		
	}
}
