/*
 * Base class for a drawable scene that owns its RenderView. Subclasses supply drawing,
 * surface-size handling and update, and may override the input and lifecycle hooks, which do
 * nothing or report events unhandled by default.
 */
package app.view;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;


import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public  abstract class Scene
{
	public boolean onTouchEvent(MotionEvent e){
		return false;
	}
	
	public abstract void onDraw(GL10 gl);
	
	public boolean onKeyEvent(KeyEvent event){
		return false;
	}
	
	public void onWindowFocusChanged(boolean hasFocus){}
	
	public void onFocusChanged(boolean hasFocus){}
	
	public abstract void onSurfaceChanged(int surfacecx, int surfacecy);
	
	public void onSizeChanged(int width, int height){}
	
	public void onVisibilityChanged(boolean visibility){}
	
	public ArrayList listeners = new ArrayList();
	
	public abstract void update();
	
	public RenderView getView()
	{
		return view;
	}

	protected RenderView view;
	
	public Scene(){
		// The view, and with it the render thread, is created here before any subclass field
		// initialisers or constructor body run.
		createView();
	}
	
	public View createView() {
		// Each call builds a new view with its own render thread and replaces the stored one.
		view = new RenderView(com.solsatra.android.wrapper.AnimPlayer.getContext(), this);
		return view;
	}
	
	public void addListener(AnimPlayer player){		
		listeners.add(player);
	}
	
	public void removeListener(AnimPlayer player){
		listeners.remove(player);
	}
	
	public int getWidth(){
		return view.getWidth();
	}
	
	public int getHeight(){
		return view.getHeight();
	}
	
	public Model model;
	
	public void setModel(Model m){
		model = m;
	}
	
	public void postInvalidate(){
		view.postInvalidate();
	}
	
	public void onResume(){	}
	
	public void onPause(){}
	
}
