/*
 * A dialog preference that lets the user pick one app from the list AppListProvider supplies, and
 * stores the chosen app's value string. The constructor loads two parallel arrays, display titles
 * and value strings, matched by position; titleForUri maps a value to its title through that
 * shared index, and getSummary uses it to show the stored pick. onPrepareDialogBuilder copies
 * mValue into mPendingValue and shows the choices. Clicks change only mPendingValue, and
 * onDialogClosed persists it when OK is pressed and the change listener accepts it. When
 * Launcher.customArrowEnabled is false, the preference is disabled and its title gets the premium
 * suffix.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;

import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.allapps.AppListProvider;

import java.util.Arrays;

import ru.norrirel.flycontrolcenter.R;

public class AppSelector extends DialogPreference {

	/**
	 * Current value, as restored or persisted; getSummary and the dialog read it to find the
	 * matching entry.
	 */
	private String mValue;
	/**
	 * Choice made in the open dialog, held until the dialog closes with OK.
	 */
	private String mPendingValue;
	/**
	 * App value strings; entry i pairs with titles[i].
	 */
	private CharSequence[] entys;
	private CharSequence[] titles;
	private Context context;

	/**
	 * Appended to the title when the preference is built disabled.
	 */
	public static String premiumSuffix = " [PREMIUM]";

	public AppSelector(Context context) {
		this(context, null);
	}

	public AppSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
									R.styleable.ExtraRingtonePreference, 0, 0);

		// The first argument picks titles (true) or value strings (false); titleForUri relies on
		// both arrays sharing one order.
		titles=AppListProvider.getAppList(context, true, false);

		entys=AppListProvider.getAppList(context, false, false);

		// The static flag is read only here, so a later change affects only preferences built
		// afterwards.
		if (Launcher.customArrowEnabled) {
			setEnabled(true);
		} else {
			setEnabled(false);
			setTitle(getTitle()+premiumSuffix);
		}
		
		a.recycle();
	}

	/**
	 * Finds uri's position in entys with equals-based indexOf and returns the title at that same
	 * position; returns null when either array is null.
	 */
	private String titleForUri(CharSequence uri) {
		String ringtoneTitle = null;
		if (entys != null && titles != null) {
			int index = Arrays.asList(entys).indexOf(uri);
            Log.d("AppSelector","getAllAppsSortedTitleByUri uri = "+uri+", title = "+titles[index].toString());
			ringtoneTitle = titles[index].toString();
		}
		return  ringtoneTitle;
	}

	@Override
	public CharSequence getSummary() {
		String ringtoneTitle = null;
		// Every value is compared as text with mValue; with no match the title stays null and the
		// plain summary is used.
		if (mValue != null){
			Log.d("AppSelector","getSummary. mValue: "+mValue);
			if (entys != null) {
				for (CharSequence pairUri : entys) {
					String uritemp = pairUri.toString();
					Log.d("AppSelector","getSummary. CHECK uritemp: "+uritemp);
					if (uritemp.equals(mValue)) {
						ringtoneTitle = titleForUri(pairUri);
						Log.d("AppSelector","getSummary. CHECK. TITLE FOUND: "+ringtoneTitle);
					}
				}
			}
		}
		CharSequence summary=super.getSummary();
		Log.d("AppSelector", "getSummary. summary: "+summary);
		// A found title replaces the summary only when one is set, so summary "Pick an app" with a
		// match titled "Clock" gives "Clock"; with no summary set, an empty one is returned.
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
		  	// A negative result or a null pending value leaves mValue and storage unchanged.
		  	if (mPendingValue != null && positiveResult){
				if(callChangeListener(mPendingValue)) {
					mValue = mPendingValue;
					persistString(mValue);
					// notifyChanged makes the preference redraw, which calls getSummary again and
					// shows the new title.
					notifyChanged();
				}
		  	}
        } catch (Exception e) { e.printStackTrace(); }
	}
	
	@Override
	protected Object onGetDefaultValue(TypedArray ta, int index) {
		// The XML default is read as a string, which is null when no default is given.
		return ta.getString(index);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

		// With either array null, the builder gets no items and no buttons.
		if (titles != null && entys != null) {
            Log.d("AppSelector","onPrepareDialogBuilder. size: "+titles.length);
			mPendingValue = mValue;
			// Each row gets the value string and the title found by titleForUri, so both arrays
			// follow the order of entys.
			final String[] titleItems = new String[titles.length];
            final String[] uriItems = new String[entys.length];
            int k = 0;
            for (CharSequence pairUri : entys) {
                uriItems[k] = pairUri.toString();
                titleItems[k] = titleForUri(pairUri);
                Log.d("AppSelector","onPrepareDialogBuilder. ADD: "+uriItems[k]+" || "+titleItems[k]);
                k++;
            }
			// The item checked first is the stored value's position in uriItems; no match or a
			// null value gives -1, so nothing is checked. A click only records the pending choice,
			// and saving waits for onDialogClosed.
			builder.setSingleChoiceItems(titleItems, (mValue != null) ?
							Arrays.asList(uriItems).indexOf(mValue) : -1,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									String name = titleItems[whichButton];
									String uri = uriItems[whichButton];
									// A null value entry clears the pending choice, and
									// onDialogClosed then saves nothing.
									if (uri != null) {
										mPendingValue = uri;
									} else {
										mPendingValue = null ;
									}
								}
							});
			
			Log.d("AppSelector","onPrepareDialogBuilder. mValue: "+mValue);
			// This preference is the listener for both buttons, which lets DialogPreference report
			// the pressed one to onDialogClosed.
			builder.setPositiveButton(R.string.ok_btn, this);
			builder.setNegativeButton(R.string.cancel_btn, this);
		}

	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		Log.d("AppSelector","onSetInitialValue. defaultValue: "+defaultValue);
		Log.d("AppSelector","onSetInitialValue. mValue: "+mValue);
		// On restore, the stored string is used, or an empty string if none is stored; otherwise
		// the default is stored and used.
		if (restoreValue) {
			mValue = this.getPersistedString("");
		} else {
			String s = null;
			// Both branches keep the same default string, whether or not it appears in entys; a
			// null default is stored as null.
			if (entys != null && defaultValue != null && defaultValue.toString().length() > 0) {
				if (Arrays.asList(entys).indexOf((CharSequence) defaultValue) >= 0)
				s = defaultValue.toString();
				else s = (String)defaultValue;
			} else s = (String)defaultValue;
		    mValue = s ;
			persistString(mValue);
		}
		Log.d("AppSelector","onSetInitialValue. defaultValue: "+defaultValue);
		Log.d("AppSelector","onSetInitialValue. mValue: "+mValue);
	}
}
