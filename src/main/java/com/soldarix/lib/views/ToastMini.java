/*
 * Shows toasts with a custom view. Each show inflates transient_notification, puts the last text
 * set into its toast_message view and shows a new Toast with the last duration set. Only the
 * newest Toast is kept, so cancel hides that one, and any toast shown before it runs on.
 */
package com.soldarix.lib.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soldarix.lib.R;

/**
 * Small toast with a text that can be set, shown and cancelled again; call it from the UI thread.
 */
public class ToastMini {
	private Context mContext;
	private Toast mToast = null;
	private CharSequence mText = "";
	private int mDuration = Toast.LENGTH_SHORT;

	/**
	 * @param context context to show the toast in
	 */
	public ToastMini(Context context) {
		mContext = context;
	}

	/**
	 * @param duration {@link Toast#LENGTH_SHORT} or {@link Toast#LENGTH_LONG}
	 */
	public void setDuration(int duration) {
		mDuration = duration;
	}

	/**
	 * @param text the text of the next {@link #show()}
	 */
	public void setText(String text) {
		mText = text;
	}

	/**
	 * Shows the text set last.
	 */
	public void show() {
		View view = View.inflate(mContext, R.layout.transient_notification, null);
		((TextView) view.findViewById(R.id.toast_message)).setText(mText);
		mToast = new Toast(mContext);
		mToast.setView(view);
		mToast.setDuration(mDuration);
		mToast.show();
	}

	/**
	 * Shows a text for a duration.
	 * @param text the text
	 * @param duration {@link Toast#LENGTH_SHORT} or {@link Toast#LENGTH_LONG}
	 */
	public void show(String text, int duration) {
		// Stores both values before showing, so later calls to show() repeat this text and
		// duration.
		setText(text);
		setDuration(duration);
		show();
	}

	/**
	 * Hides the toast shown last.
	 */
	public void cancel() {
		if (mToast != null) {
			mToast.cancel();
		}
	}
}
