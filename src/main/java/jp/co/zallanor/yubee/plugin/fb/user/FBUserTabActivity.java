/*
 * Builds a screen with the tabs at the bottom: one hosts FBAccountSettingActivity and one hosts
 * FBSearchPeopleActivity, each with its own icon, title and panel background. It then applies the
 * shared theme background to the tab host. A private method only reads a series of setting values
 * and keeps none of them.
 */
package jp.co.zallanor.yubee.plugin.fb.user;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.soldarix.lib.tab.TabActivityBottom;

import jp.co.zallanor.yubee.controller.SettingController;
import jp.co.zallanor.yubee.controller.ThemeController;
import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.utils.YubeePhotoFrame;

/**
 * Tab panel for user settings
 * 
 */
public class FBUserTabActivity extends TabActivityBottom {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        TabHost tabHost = getTabHost();

        /* Tab 1 */
        String titleTab1 = getString(R.string.title_fb_account_setting);
        // The localized title also serves as the tab's tag, so the tag changes with the display
        // language.
        TabHost.TabSpec spec1 = tabHost.newTabSpec(titleTab1);
        // The tab runs the account settings activity inside the tab host instead of starting a
        // separate screen.
        spec1.setContent(new Intent(this, FBAccountSettingActivity.class));
        
        TabActivityBottom.TabIndicator tab1Indicator = 
            new TabActivityBottom.TabIndicator(this, R.drawable.ic_menu_friendslist, titleTab1);
        tab1Indicator.setBackgroundResource(R.drawable.panel_bg);
        spec1.setIndicator(tab1Indicator);
        
        tabHost.addTab(spec1);

        /* Tab 2 */
        String titleTab2 = getString(R.string.title_search_people);
        TabHost.TabSpec spec2 = tabHost.newTabSpec(titleTab2);
        // The second tab hosts the people search screen, so its search state lasts while the tab
        // host is alive.
        spec2.setContent(new Intent(this, FBSearchPeopleActivity.class));

        TabActivityBottom.TabIndicator tab2Indicator = 
        new TabActivityBottom.TabIndicator(this, R.drawable.ic_menu_search, titleTab2);
        tab2Indicator.setBackgroundResource(R.drawable.panel_bg);
        spec2.setIndicator(tab2Indicator);

        tabHost.addTab(spec2);

        // Applied after both tabs are added; the background comes from the theme controller using
        // the application context.
        getTabHost().setBackgroundDrawable(ThemeController.getThemeBackground(getApplicationContext()));
    }
    
    /*
     * This method is to test different settings of dpf.
     */
    @SuppressWarnings("unused")
    private void testYubeeSetting(){
		// Each call only reads a setting. Results are discarded or held in locals that nothing
		// reads, so calling this changes no state visible here.
		SettingController.getColorEffectValueSetting(this);					
		Boolean displayMessage = 
			SettingController.getDisplayMessageStatusSetting(this);			
		SettingController.getEffectValueSetting(this);						
		SettingController.getScreenTypeValueSetting(this);					
		SettingController.getSlideshowBMGValueSetting(this);				
		Long slideshowInterval =  
			SettingController.getSlideShowIntervalValueSetting(this);		
		SettingController.getSlideshowMsgFontStyle(this);					
		SettingController.getSortOrderValueSetting(this);					
		SettingController.getSlideshowMsgFontType(this);					 	
		SettingController.getMotionEffectValueSetting(this);				
		YubeePhotoFrame.getYubeeMode(this);									
		YubeePhotoFrame.getYubeeVersion(this);												
		Integer themeId = 
			ThemeController.getThemeId(this);

    }
}
