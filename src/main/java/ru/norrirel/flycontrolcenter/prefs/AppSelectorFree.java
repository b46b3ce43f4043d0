/*
 * A dialog preference for picking an app, which always stays enabled and edits mValue directly.
 * The constructor reads value and title arrays from styled attributes; getSummary looks mValue up
 * there first, then among launcher activities from the package manager. onPrepareDialogBuilder
 * saves mValue in mSavedValue and shows the AppListProvider list. Each click writes mValue at
 * once, and onDialogClosed either persists it or rolls it back to mSavedValue. The dialog must
 * therefore be prepared before it closes, so that the rollback holds the value from before it
 * opened.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;

import com.android.fcclauncher.allapps.AppListProvider;

import java.util.Arrays;
import java.util.List;

import ru.norrirel.flycontrolcenter.R;

public class AppSelectorFree extends DialogPreference {

	private String mValue;
	/**
	 * Value from before the dialog opened; it is restored on cancel or when the listener refuses
	 * the change.
	 */
	private String mSavedValue;
	private CharSequence[] entys;
	private CharSequence[] titles;
	private Context context;

	public AppSelectorFree(Context context) {
		this(context, null);
	}

	public AppSelectorFree(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
									R.styleable.ExtraRingtonePreference, 0, 0);
		
		int ringtoneTypeIndex = a.getInt(5, 1);
		
		boolean showDefault = a.getBoolean(6, true);

		boolean showSilent = a.getBoolean(7, true);

		// Attribute indices 1 and 2 give the value and title arrays used by getSummary and
		// titleForUri; either is null when not set in XML.
		entys = a.getTextArray(1);
		titles = a.getTextArray(2);
		
		setEnabled(true);
		a.recycle();
	}

	/**
	 * Returns the title at uri's position in entys, or null when either array is null.
	 */
	private String titleForUri(CharSequence uri) {
		String ringtoneTitle = null;
		if (entys != null && titles != null) {
			int index = Arrays.asList(entys).indexOf(uri);
			ringtoneTitle = titles[index].toString();
		}
		return  ringtoneTitle;
	}

	@Override
	public CharSequence getSummary() {
		String ringtoneTitle = null;
		if (mValue != null){
			Log.d("AppSelectorFree","getSummary. mValue: "+mValue);
			if (entys != null) {
				for (CharSequence pairUri : entys) {
					String uritemp = pairUri.toString();
					if (uritemp.equals(mValue)) {
						ringtoneTitle = titleForUri(pairUri);
						Log.d("AppSelectorFree","getSummary. ringtoneTitle: "+ringtoneTitle);
					}
				}
			}
			// Without a title from the XML arrays, each launcher activity is checked. Its key is
			// the package name, an underscore, then the text after the last space of
			// ActivityInfo.toString() minus its final character; a string ending "
			// com.example.Main}" in package com.example gives "com.example_com.example.Main".
			if (ringtoneTitle==null) {
				Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				List<ResolveInfo> pkgAppsList = context.getPackageManager()
								.queryIntentActivities( mainIntent, 0);
				for (ResolveInfo ri : pkgAppsList) {
					String comp = ri.activityInfo.toString();
					String shortComp = comp.substring(comp.lastIndexOf(" ")+1, comp.length()-1);
					String pairUri = ri.activityInfo.packageName.toString() + "_" + shortComp;
					if (pairUri.equals(mValue)) {
						ringtoneTitle = ri.loadLabel(context.getPackageManager()).toString();
						Log.d("AppSelectorFree","getSummary. ringtoneTitle: "+ringtoneTitle);
					}
				}
			}
		}
		// A found title replaces a set summary; if no summary is set, an empty one is returned.
		CharSequence summary=super.getSummary();
		Log.d("AppSelectorFree", "getSummary. summary: "+summary);
		if (ringtoneTitle!=null) {
			if (summary!=null) return ringtoneTitle;
			else summary="";
		}
		return summary;
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) 
	{
		super.onDialogClosed(positiveResult);
		try
		{
		  	// On OK, a refused change puts mSavedValue back; a null mValue is neither offered to
		  	// the listener nor saved.
		  	if (mValue != null && positiveResult){
				if(callChangeListener(mValue)) {
					persistString(mValue);
					notifyChanged();
				} else mValue = mSavedValue;
		  	}
		  	// Cancel undoes the clicks, which already changed mValue while the dialog was open.
		  	if (!positiveResult) mValue = mSavedValue;
        } catch (Exception e) { e.printStackTrace(); }
	}
	
	@Override
	protected Object onGetDefaultValue(TypedArray ta, int index) {
		// A missing default becomes an empty string, so onSetInitialValue never gets null from
		// here.
		String   defaultAlarm = ta.getString(index);
		if (defaultAlarm == null) {
			defaultAlarm = "";
		}
		return defaultAlarm;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		// Saved before any click, because clicks overwrite mValue directly.
		mSavedValue = mValue;
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> pkgAppsList = pm.queryIntentActivities( mainIntent, 0);
		final String [] titleItems = new String[pkgAppsList.size()];
		final String [] uriItems = new String[pkgAppsList.size()];
		
		// Titles come from the call with true and values from the call with false; the checked row
		// is mValue's index among the values, or -1 for none.
		final String [] names=AppListProvider.getAppList(getContext(),true,false);
		final String [] pkgs=AppListProvider.getAppList(getContext(),false,false);
		
		
		builder.setSingleChoiceItems(names, (mValue != null) ?
						Arrays.asList(pkgs).indexOf(mValue) : -1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								String name = names[whichButton];
								String uri = pkgs[whichButton];
								// Each click sets mValue at once; a null value entry clears it,
								// and onDialogClosed then saves nothing.
								if (uri != null) {
									mValue = uri;
								} else {
									mValue = null ;
								}
							}
						});
		
		Log.d("AppSelectorFree","onPrepareDialogBuilder. mValue: "+mValue);
		// This preference handles both buttons, so DialogPreference reports the pressed one to
		// onDialogClosed.
		builder.setPositiveButton(R.string.ok_btn, this);
		builder.setNegativeButton(R.string.cancel_btn, this);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		Log.d("AppSelectorFree","onSetInitialValue. defaultValue: "+defaultValue);
		Log.d("AppSelectorFree","onSetInitialValue. mValue: "+mValue);
		// Restore reads the stored string with an empty fallback; otherwise the default is stored
		// as given, whether or not it appears in entys.
		if (restoreValue) {
			mValue = this.getPersistedString("");
		} else {
			String s = null;
			if (entys != null && defaultValue != null && defaultValue.toString().length() > 0) {
				if (Arrays.asList(entys).indexOf((CharSequence) defaultValue) >= 0)
				s = defaultValue.toString();
				else s = (String)defaultValue;
			} else s = (String)defaultValue;
		    mValue = s ;
			persistString(mValue);
		}
		Log.d("AppSelectorFree","onSetInitialValue. defaultValue: "+defaultValue);
		Log.d("AppSelectorFree","onSetInitialValue. mValue: "+mValue);
	}
}
