/*
 * Shows one web page full screen: startFrom passes a title and a URL as extras, and onCreate sets
 * the title, makes a new WebView the whole content and loads the URL into it.
 */
package com.qualeto.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.qualeto.android.commons.R;
import com.qualeto.android.util.Utils;

public class BaseWebViewActivity extends Activity {
	public static void startFrom(Context context, String title, String url) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("url", url);
		// The component to launch is resolved from a string resource that holds its class name.
		Utils.startActivity(context, R.string.uri_web_view_component, bundle);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
