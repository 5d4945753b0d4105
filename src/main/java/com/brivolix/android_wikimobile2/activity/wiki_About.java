/*
 * About screen that shows a localized about text after swapping its placeholders for the formatted
 * app version and the app name, and, for white-label builds with a support email, for that
 * address. It also supplies the base activity with its action views, title, refresh flags and ad
 * share.
 */
package com.brivolix.android_wikimobile2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivolix.android_wikimobile2.IntegerResources;
import com.brivolix.android_wikimobile2.LayoutResources;
import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.ads.AdBannerManager;
import com.brivolix.android_wikimobile2.wikiApplication;

public class wiki_About extends _wiki_BonfireActivity {
    ImageView backIconView;
    ImageView logoView;
    ImageView iconView;
    ImageView mailIcon;
    ImageView appIconView;
    ImageView webIconView;
    ImageView settingsIconView;
    TextView versionText;

	@Override
	final View[] getActionViews(){
        return new View[]{logoView, iconView, mailIcon, appIconView, backIconView, webIconView, settingsIconView};
    }

	@Override
	final boolean shouldRefresh(){
		return true;
	}

	@Override
	final boolean shouldRefreshOnResume(){
		return false;
	}

	@Override
    final String getTitleText(){
    	// White-label builds title the screen with the app name rather than the about title.
    	return wikiApplication.isWhiteLabel 
    		? getString(StringResources.appName)
    		: getString(StringResources.aboutTitle);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        setContentView(IntegerResources.about);

		versionText = (TextView) findViewById(LayoutResources.aboutTextView);
        logoView = (ImageView)findViewById(LayoutResources.aboutLogo);
        iconView = (ImageView)findViewById(LayoutResources.aboutIcon);
        mailIcon = (ImageView) findViewById(LayoutResources.aboutMailIcon);
        appIconView = (ImageView) findViewById(LayoutResources.aboutAppIcon);
		webIconView = (ImageView) findViewById(LayoutResources.aboutWebIcon);
        settingsIconView = (ImageView) findViewById(LayoutResources.aboutSettingsIcon);

        // versionCode holds major*100+minor: 205 gives 2 and 5, and the zero pad makes 2.05, while
        // 1012 gives 10.12.
        int vMajor = wikiApplication.versionCode/100;
        int vMinor = wikiApplication.versionCode%100;
        String version = vMajor+".";
        if (vMinor<10) version += "0";
        version += vMinor;
        
        String aboutText = getString(StringResources.aboutText);
        // replace swaps every occurrence; text lacking a placeholder stays unchanged.
        aboutText = aboutText.replace("X.XX", version);
        aboutText = aboutText.replace("xyxyxy", getString(StringResources.appName));
        
        // Without a configured support email, white-label builds keep the default address in the
        // text.
        if (wikiApplication.isWhiteLabel && wikiApplication.supportEmail != null){
        	// WhiteLabel has a custom email address for support
        	aboutText = aboutText.replace("support@company.example", wikiApplication.supportEmail);
        }
        
        versionText.setText(aboutText);
    }

	@Override
	public final int getAdPercent() {
		return AdBannerManager.aboutAdPercent;
	}
}
