/*
 * Title bar view that inflates title_bar into itself and keeps the left text view, which setTitle
 * fills. It has only the constructor a layout inflater uses, so it is made from layouts.
 */
package com.soldarix.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soldarix.lib.R;

/**
 * Title bar of a screen, used from layouts: a title on the left and a progress bar
 * ({@code titlebar_progress_bar}, hidden at first).
 */
public class TitleBar extends FrameLayout {
	private TextView mTitle;

	/**
	 * @param context context of the layout
	 * @param attrs attributes of the layout
	 */
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.title_bar, this);
		mTitle = (TextView) findViewById(R.id.titlebar_text_left);
	}

	/**
	 * @param title the title shown on the left
	 */
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}
}
