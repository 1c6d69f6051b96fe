/*
 * Lays a closable web page over the Cocos2d-x game. open can be called from any thread because the
 * work is posted to the UI thread. There it inflates R.layout.web_page, sets up and loads the
 * layout's WebView, and adds the layout on top of the activity's frame layout. Each call adds a
 * new layer, so pages stack. A layer's close button removes only that layer and destroys its
 * WebView.
 */
package warrior.evolution.fight;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class WebPage {
	public static void open(final String url) {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final LinearLayout webLayout = (LinearLayout) LayoutInflater.from(Cocos2dxHelper.getActivity()).inflate(R.layout.web_page, null);
				WebView webView = webLayout.findViewById(R.id.webView);
				webView.getSettings().setSupportMultipleWindows(true);
				webView.getSettings().setJavaScriptEnabled(true);  
				webView.getSettings().setAllowFileAccess(true);
				webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
				webView.getSettings().setAppCacheEnabled(true);
				webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				webView.getSettings().setBuiltInZoomControls(true);
				webView.getSettings().setSupportZoom(true);
				webView.loadUrl(url);
				webView.requestFocus();
				// A plain WebViewClient makes links the page follows load inside this WebView
				// instead of being handed to another app.
				webView.setWebViewClient(new WebViewClient());
				webView.setBackgroundColor(Color.WHITE);
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				Button closeBtn = webLayout.findViewById(R.id.close);
				closeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						FrameLayout frameLayout = ((Cocos2dxActivity)Cocos2dxHelper.getActivity()).getMFrameLayout();
						if (frameLayout != null && webLayout != null) {
							frameLayout.removeView(webLayout);
							webView.destroy();
							webLayout.destroyDrawingCache();
						}
					}
				});
				FrameLayout frameLayout = ((Cocos2dxActivity)Cocos2dxHelper.getActivity()).getMFrameLayout();
				// It is added last, so it draws above the game view and above any page opened
				// earlier.
				frameLayout.addView(webLayout);
			}
		});
	}
}
