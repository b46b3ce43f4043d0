/*
 * A list preference whose entries are app titles and whose values are the matching app value
 * strings from AppListProvider, loaded once at construction in one shared order.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import com.android.fcclauncher.allapps.AppListProvider;

public class AppSelectorFreeNew extends ListPreference  {
	
	public AppSelectorFreeNew(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    final String [] names=AppListProvider.getAppList(getContext(),true,false);
		final String [] pkgs=AppListProvider.getAppList(getContext(),false,false);
		
		setEntries(names);
		setEntryValues(pkgs);
	}
	
}
