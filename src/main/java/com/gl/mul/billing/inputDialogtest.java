/*
 * Shows a non-cancelable code-entry dialog whose OK button passes the typed text to a callback and
 * then dismisses it. ShowDialog builds and shows the dialog on the Activity's UI thread and keeps
 * it in a static field, which dismissDialog uses to close it from elsewhere. The window height is
 * 80% of the screen, and its width follows a fixed ratio of that height.
 */
package com.gl.mul.billing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

public class inputDialogtest extends Dialog{
	static Context g_activity = null;
	private View inputView = null;
	static inputDialogtest g_dialog = null;
	inputDialogtest g_inputDialog = null;
	private Button input_button_ok 	= null;
	private TextView input_text		= null;
	EditText input_edit  = null;
	inputCallBack callback = null;
	private ProgressBar input_waite = null;
	String code = null;
	public interface inputCallBack{
		void getInput(String s);
	}
	public static void dismissDialog(){
		// Does nothing if ShowDialog has never built a dialog; otherwise it dismisses the most
		// recent one.
		if(g_dialog != null) g_dialog.dismiss();
	}
	
	public static void ShowDialog(final Context context,final inputCallBack callback){
		// The context is cast to Activity, so it must be one.
		g_activity = context;
		((Activity)g_activity).runOnUiThread(new Runnable(){
            public void run(){		
            	g_dialog = new inputDialogtest(g_activity,callback);
            	g_dialog.show();
            }
		});
	}
	public inputDialogtest(Context context, inputCallBack back) {
		super(context, context.getResources().getIdentifier("dialog", "style", context.getPackageName()));
		// The back press cannot cancel the dialog, so apart from dismissDialog only the OK button
		// closes it.
		this.setCancelable(false);
		g_inputDialog = this;
		g_activity = context;
		callback = back;
		inputView = getLayoutInflater().inflate(g_activity.getResources().getIdentifier("chd_input_code", "layout", g_activity.getPackageName()), null);
		setContentView(inputView);
		inputView.setBackgroundResource(g_activity.getResources().getIdentifier("chd_input_bg", "drawable", g_activity.getPackageName()));
		input_button_ok = (Button)findViewById(g_activity.getResources().getIdentifier("input_ok", "id", g_activity.getPackageName()));
		input_button_ok.setClickable(true);
		input_button_ok.setVisibility(View.VISIBLE);
		input_text 		= (TextView)findViewById(g_activity.getResources().getIdentifier("input_title", "id", g_activity.getPackageName()));
		input_edit		= (EditText)findViewById(g_activity.getResources().getIdentifier("input_code", "id", g_activity.getPackageName()));
		input_waite		= (ProgressBar)findViewById(g_activity.getResources().getIdentifier("check_input", "id", g_activity.getPackageName()));
		input_waite.setVisibility(View.INVISIBLE);
		
		input_button_ok.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				code = input_edit.getText().toString();
				// Unlike the other dialogs, the callback runs before dismissal, and no Activity is
				// finished.
				callback.getInput(code);
				g_inputDialog.dismiss();
			}	
		});
		
		ViewGroup.LayoutParams p = this.getWindow().getAttributes();
		Display d= ((Activity)g_activity).getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高    
	    int height = d.getHeight();
	    int width = d.getWidth();
	    // A screen height of 1080 gives a window 864 high and about 1328 wide after truncation to
	    // int.
	    height = height - height/5;
	    p.height = (int) (height);    
	    p.width = (int) (float) ((float) height * 1.5375722);
	}
}
