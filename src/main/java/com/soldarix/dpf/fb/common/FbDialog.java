package com.soldarix.dpf.fb.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldarix.dpf.fb.controller.FBController;
import com.soldarix.dpf.fb.listener.DialogListener;
import com.soldarix.lib.util.Log;

/**
 * Dialog that shows a Facebook web dialog (the login page) in a WebView and hands its result to
 * the listener: the values of the {@link FBController#REDIRECT_URI} redirect, an error, a cancel
 * or the Back key.
 */
public class FbDialog extends Dialog {
	private static final String TAG = "FbDialog";

	private String mUrl;
	private DialogListener mListener;
	private WebView mWebView;

	/**
	 * @param context the activity that shows the dialog
	 * @param url the page to load
	 * @param listener receives the result
	 */
	public FbDialog(Context context, String url, DialogListener listener) {
		super(context);
		mUrl = url;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mWebView = new WebView(getContext());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new FbWebViewClient());
		setContentView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		mWebView.loadUrl(mUrl);
	}

	@Override
	public void onBackPressed() {
		mListener.onBackKey();
		super.onBackPressed();
	}

	private class FbWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "Redirect URL: " + url);
			if (url.startsWith(FBController.REDIRECT_URI)) {
				Bundle values = Util.parseUrl(url);
				String error = values.getString("error");
				if (error == null) {
					mListener.onComplete(values);
				} else if (error.equals("access_denied")) {
					mListener.onCancel();
				} else {
					int code = 0;
					try {
						code = Integer.parseInt(values.getString("error_code"));
					} catch (NumberFormatException e) {
					}
					mListener.onFacebookError(new FacebookError(error, code));
				}
				dismiss();
				return true;
			} else if (url.startsWith(FBController.CANCEL_URI)) {
				mListener.onCancel();
				dismiss();
				return true;
			}
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			mListener.onError(new DialogError(description, errorCode));
			dismiss();
		}
	}
}
