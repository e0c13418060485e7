/*
 * A text view that serves as one menu button, showing its icon above its title and taking an equal
 * share of its row's width.
 */
package jp.co.zallanor.yubee.management;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A button of a {@link PanelMenu}: an icon over a title, dimmed while disabled. Its view id is its
 * menu id.
 */
public class PanelMenuItem extends TextView {

	/**
	 * @param id the menu id
	 * @param title the title under the icon
	 * @param icon the icon
	 */
	public PanelMenuItem(Context context, int id, String title, Drawable icon) {
		super(context);
		setId(id);
		setText(title);
		setGravity(Gravity.CENTER);
		setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		// Width 0 with weight 1 splits a row evenly: three items each take a third.
		setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Alpha marks the state, so a disabled item draws at 40% opacity.
		setAlpha(enabled ? 1f : 0.4f);
	}
}
