/*
 * A list preference filled once at construction with app titles and value strings from
 * AppListProvider. If Launcher.customArrowEnabled is false at that moment, the preference is
 * disabled and its title gets the premium suffix; the flag is not read again afterwards.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.allapps.AppListProvider;

public class AppSelectorNew extends ListPreference {
	
    String premiumSuffix=" [PREMIUM]";

	public AppSelectorNew(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    
	    final String [] names=AppListProvider.getAppList(getContext(),true,false);
		final String [] pkgs=AppListProvider.getAppList(getContext(),false,false);
			
		setEntries(names);
		setEntryValues(pkgs);
		
		if (Launcher.customArrowEnabled) {
			setEnabled(true);
		} else {
			setEnabled(false);
			setTitle(getTitle()+premiumSuffix);
		}
	}
	
}
