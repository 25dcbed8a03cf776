/*
 * Shows a code-entry dialog with a bitmap background and OK/Cancel image buttons, and hands the
 * typed text to a callback. The constructor stores the Activity and the callback, then
 * setInputDialog loads the background, inflates the layout by resource name, sizes the window and
 * wires the buttons. Both buttons dismiss the dialog and finish the Activity, but only OK reports
 * the text.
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
import android.widget.EditText;
import android.widget.ImageView;

public class inputDialog extends Dialog{
	public static BitmapDrawable bg = null;
	public static Bitmap bgMap;
	private View inputDialogView = null;
	public Activity g_activity = null;
	public inputDialog t = this;
	/**
	 * Shared by all instances, so constructing a new dialog redirects OK presses on older ones to
	 * the new callback.
	 */
	static inputCallBack g_callback = null;
	public interface inputCallBack{
		void getInput(String s);
	}
	public inputDialog(Context context, inputCallBack f) {
		super(context, context.getResources().getIdentifier("dialog", "style", context.getPackageName()));
		// The cast requires the context to be an Activity, which is later finished and used for
		// resources and display size.
		g_activity = (Activity) context;
		g_callback = f;
		setInputDialog();
	}
	public void setInputDialog(){
		android.view.WindowManager.LayoutParams p = this.getWindow().getAttributes();
		// Frees the bitmap decoded by an earlier instance before the static field is replaced.
		if(bgMap != null){
			bgMap.recycle();
		}
		bg = null;
		bgMap = BitmapFactory.decodeResource(g_activity.getResources(), g_activity.getResources().getIdentifier("cn_billing_cdkey_bg", "drawable", g_activity.getPackageName()));
		bg   = new BitmapDrawable(bgMap);
		inputDialogView = null;
		System.gc();
		inputDialogView = getLayoutInflater().inflate(g_activity.getResources().getIdentifier("cn_billing_input_cdkey", "layout", g_activity.getPackageName()), null);
		inputDialogView.setBackgroundDrawable(bg);
		setContentView(inputDialogView);
		Display d= g_activity.getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高    
	    int height = d.getHeight();
	    int width = d.getWidth();
	    // The window is 90% of the screen width and half that tall: a width of 1080 gives 972 by
	    // 486, and the screen height read above is overwritten.
	    width = width - width/10;
	    height = (int) (width / 2f);
	    p.height = (int) (height);    
	    p.width = (int) (width);   

		// 赋值OK按钮    
		final ImageView okButton =(ImageView)findViewById(g_activity.getResources().getIdentifier("btn_OK", "id", g_activity.getPackageName())); 
		// 赋值输入文本框
		final EditText inputText =(EditText)findViewById(g_activity.getResources().getIdentifier("txt_input", "id", g_activity.getPackageName())); 
		// 赋值Cancel按钮
		final ImageView cancelButton =(ImageView)findViewById(g_activity.getResources().getIdentifier("btn_cancel", "id", g_activity.getPackageName())); 
		
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The text is read and passed on only after dismiss and finish have been
				// requested.
				t.dismiss();
				g_activity.finish();
				g_callback.getInput(inputText.getText().toString());
			}
		});
		okButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					okButton.setImageDrawable(g_activity.getResources().getDrawable(g_activity.getResources().getIdentifier("cn_billing_ok_down", "drawable", g_activity.getPackageName())));
				}
				else if(event.getAction() == MotionEvent.ACTION_UP){
					okButton.setImageDrawable(g_activity.getResources().getDrawable(g_activity.getResources().getIdentifier("cn_billing_ok_up", "drawable", g_activity.getPackageName())));
				}
				// Returning false leaves the event unconsumed, so the click listener still fires
				// while the image swaps between its pressed and released states.
				return false;
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view){
				dismiss();
				g_activity.finish();
			}
		});
		
	}
}
