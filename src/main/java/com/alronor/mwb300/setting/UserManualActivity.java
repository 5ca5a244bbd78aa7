/*
 * Shows a web page in a WebView, loaded from the URL in the "user_manual_url" intent extra, and
 * gives downloads started from that page to a listener. While the activity is alive it receives
 * DownloadManager completion broadcasts: onCreate registers the receiver and onDestroy unregisters
 * it, so the two must stay paired. The hardware back key first steps back through the WebView
 * history. Once no history is left, or when the toolbar button is tapped, onBackPressed stops
 * loading and leaves, unless hasLoadingItem() is true.
 */
package com.alronor.mwb300.setting;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alronor.mwb300.R;

import app.band.prefs.AppLog;
import app.band.prefs.BaseBandActivity;

import app.receiver.DispatchReceiver;

import app.band.support.UserManualDownloadListener;
import app.band.support.UrlOverrideClient;


public class UserManualActivity extends BaseBandActivity {

    /**
     * Fetched from the system DOWNLOAD_SERVICE in onCreate and null before that call.
     */
    public DownloadManager downloadManager;
    public long downloadId;

    public WebView webView;

    public final DispatchReceiver downloadReceiver = new DispatchReceiver(10, this);

	@Override
	public final Object getContentView() {
		return R.layout.setting_manual_layout;
	}

    @Override
    public final void onBackPressed() {
    	AppLog.write(":::isShowingDialog() = " + hasLoadingItem());
    	// While a loading item is showing, back is swallowed, so the screen can't be left
    	// mid-load.
    	if(hasLoadingItem() == true) {
    		return;
    	}
		// Stops any page load still running before the activity finishes.
		webView.stopLoading();
        super.onBackPressed();
    }
    
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra("user_manual_url");

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

		webView = (WebView) findViewById(R.id.setting_webview);
        webView.loadUrl(url);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new UrlOverrideClient());
        webView.setClickable(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Newer SDKs take the three-argument overload with an explicit export flag; older ones
        // only have the two-argument form.
        if (Build.VERSION.SDK_INT >= 31) {
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

		TextView titleTextView = (TextView) findViewById(R.id.textView1);
		titleTextView.setText(getString(R.string.setting_manual));
		
		findViewById(R.id.back_btn).setOnClickListener(mClickListener);

        webView.setDownloadListener(new UserManualDownloadListener(this));
		
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate; unregistering a receiver that isn't registered
		// throws IllegalArgumentException.
		unregisterReceiver(downloadReceiver);
	}

	
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here only while the WebView has history, so onBackPressed runs only
        // once the first page is reached.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
        	webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
            // Only the back button is wired to this listener, so the default branch is never
            // reached.
            case R.id.back_btn:
            	onBackPressed();
            	break;
            default:
			}
		}
	};
}
