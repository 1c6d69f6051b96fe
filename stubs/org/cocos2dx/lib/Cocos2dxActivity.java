// Stand-in for the Cocos2d-x engine's activity (the engine is not served here): it shows the
// game view from onCreateView() in a FrameLayout and turns the back key into toBack().
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
	private FrameLayout mFrameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
		mFrameLayout = new FrameLayout(this);
		mFrameLayout.addView(onCreateView());
		setContentView(mFrameLayout);
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	public FrameLayout getMFrameLayout() {
		return mFrameLayout;
	}

	public void destory() {
	}

	protected void toBack(boolean isLoginHall) {
	}

	@Override
	public void onBackPressed() {
		toBack(false);
	}
}
