/*
 * Shows a non-cancelable dialog with a background image and a close button, which dismisses the
 * dialog and finishes the hosting Activity that the context must be. The window height is 90% of
 * the screen, and its width is 1.15 times that height.
 */
package com.gl.mul.billing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class unlockDialog extends Dialog{
	private View unlockView = null;
	Context g_activity 		= null;
	private ImageView unlock_close = null;
	unlockDialog udialog;
	public unlockDialog(Context context) {
		super(context, context.getResources().getIdentifier("dialog", "style", context.getPackageName()));
		// The back press cannot cancel the dialog, so the close image is the only way out.
		this.setCancelable(false);
		udialog = this;
		g_activity = context;
		unlockView = getLayoutInflater().inflate(g_activity.getResources().getIdentifier("chd_unlock_dialog", "layout", g_activity.getPackageName()), null);
		setContentView(unlockView);
		unlockView.setBackgroundResource(g_activity.getResources().getIdentifier("chd_unlock_bg", "drawable", g_activity.getPackageName()));
		unlock_close = (ImageView)findViewById(g_activity.getResources().getIdentifier("unlock_close", "id", g_activity.getPackageName()));
		unlock_close.setClickable(true);
		unlock_close.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				udialog.dismiss();
				((Activity)g_activity).finish();
			}	
		});
		
		ViewGroup.LayoutParams p = this.getWindow().getAttributes();
		Display d= ((Activity)g_activity).getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高    
	    int height = d.getHeight();
	    int width = d.getWidth();
	    // A screen height of 720 gives a window 648 high and 648 × 1.15 = 745.2, truncated to 745
	    // wide.
	    height = height - height/10;
	    p.height = (int) (height);    
	    p.width = (int) (float) ((float) height * 1.15);
	}
}
