/*
 * Tab screen laid out from R.layout.tab_main. TabIndicator is the view for one tab's indicator: it
 * inflates tab_indicator into itself and fills in the icon and label.
 */
package com.soldarix.lib.tab;

import android.app.TabActivity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldarix.lib.R;

/**
 * Tab screen whose tab bar is at the bottom; each tab shows a {@link TabIndicator}.
 */
public class TabActivityBottom extends TabActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_main);
	}

	/**
	 * Tab indicator: an icon above a label.
	 */
	public static class TabIndicator extends LinearLayout {
		/**
		 * @param context context of the tab screen
		 * @param iconResId drawable of the icon
		 * @param label label of the tab
		 */
		public TabIndicator(Context context, int iconResId, String label) {
			super(context);
			// The layout is inflated into this LinearLayout itself, so the two findViewById calls
			// below find the icon and label inside it.
			inflate(context, R.layout.tab_indicator, this);
			((ImageView) findViewById(R.id.tab_icon)).setImageResource(iconResId);
			((TextView) findViewById(R.id.tab_label)).setText(label);
		}
	}
}
