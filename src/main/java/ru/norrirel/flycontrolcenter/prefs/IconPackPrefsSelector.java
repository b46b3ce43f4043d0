/*
 * A dialog preference for choosing an icon pack by name. The choices are "-" followed by the names
 * of the icon packs found when the preference is built, with duplicates removed. The dialog
 * pre-checks the current value and records each tap in dialogValue. onDialogClosed keeps that
 * choice only for the positive button, and only when the change listener accepts it. The summary
 * shows the stored name when it still matches an installed pack.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import iconpack.IconPackProvider;
import ru.norrirel.flycontrolcenter.R;

public class IconPackPrefsSelector extends DialogPreference {

  private String value;
  private String dialogValue;
  ArrayList<IconPackProvider.IconPackInfo> iconPacks;

  public IconPackPrefsSelector(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Icon packs are scanned once, here. The entries list does not pick up packs installed later,
    // although getSummary rescans each time.
    iconPacks = new IconPackProvider().getIconPacks(true, context);

    // The styled attributes are obtained and recycled without any value being read.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconPackPreference, 0, 0);
    setEnabled(true);
    a.recycle();
  }

  private String[] buildEntries() {
    List<String> entries = new ArrayList<>();
    entries.add("-");
    if (iconPacks != null) {
      for (IconPackProvider.IconPackInfo i : iconPacks) {
        Log.d("IconPackSelector", "iconPack => add => " + i.name);
        entries.add(i.name);
      }
    }

    // A LinkedHashSet drops repeated names and keeps the first order, e.g. ["-","A","B","A"]
    // becomes ["-","A","B"].
    LinkedHashSet<String> set = new LinkedHashSet<>(entries);
    return set.toArray(new String[0]);
  }

  @Override
  public CharSequence getSummary() {

    // ringtoneTitle is set only when the value equals the name of a currently installed pack. "-"
    // and names of removed packs never match, so they fall back to the base summary.
    String ringtoneTitle = null;
    if (this.value != null)
    {
      Log.d("IconPackSelector", "getSummary. mValue: " + this.value);
      try {
        IconPackProvider ip = new IconPackProvider();
        ArrayList<IconPackProvider.IconPackInfo> iconPacks = ip.getIconPacks(true, getContext());

        for (IconPackProvider.IconPackInfo i : iconPacks) {
          if (i.name.equals(this.value)) {
            ringtoneTitle = i.name;
          }
        }
      } catch (Exception exception) {}
    }
    CharSequence summary;
    Log.d("IconPackSelector", "getSummary. summary: " + (summary = super.getSummary()) + ", ringtoneTitle = " + ringtoneTitle);
    // If a pack matches and the base summary is non-null, the pack name is returned. If a pack
    // matches but the base summary is null, an empty string is returned. Otherwise the base
    // summary is returned unchanged.
    if (ringtoneTitle != null) {
      if (summary != null) {
        return ringtoneTitle;
      }
      summary = "";
    }
    return summary;
  }

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    super.onDialogClosed(positiveResult);
    try {
      // dialogValue holds the last tapped entry. It is kept and persisted only on the positive
      // button, and only if the change listener accepts it.
      if (this.dialogValue != null && positiveResult) {
        if (this.callChangeListener(this.dialogValue)) {
          this.value = this.dialogValue;
          persistString(this.value);
          this.notifyChanged();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  protected Object onGetDefaultValue(TypedArray appColors, int somthing) {
    // A missing default value attribute becomes "" rather than null.
    String defaultAntTheme = appColors.getString(somthing);
    if (defaultAntTheme == null) {
      defaultAntTheme = "";
    }
    return defaultAntTheme;
  }

  @Override
  protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    Intent intent = new Intent("android.intent.action.MAIN", null);
    intent.addCategory("android.intent.category.LAUNCHER");
    final String[] entries = buildEntries();
    // Each time the dialog opens, the pending choice is reset to the stored value, so a tap from a
    // cancelled earlier dialog is not carried over.
    dialogValue = value;
    // indexOf returns -1 when the value is not among the entries. The same happens for a null
    // value, and in both cases no item starts checked.
    builder.setSingleChoiceItems(entries,
        this.value != null ? Arrays.asList(entries).indexOf(value) : -1,

        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

            String entry = entries[which];
            if (entry != null) {
              dialogValue = entry;


            } else {
              dialogValue = null;
            }
          }

        });
    Log.d("IconPackSelector", "onPrepareDialogBuilder. mValue: " + this.value);
    // Passing this as the listener lets DialogPreference record which button was pressed and later
    // pass positiveResult to onDialogClosed.
    builder.setPositiveButton(2131821422, this);
    builder.setNegativeButton(2131820826, this);
  }

  @Override
  protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
    Log.d("IconPackSelector", "onSetInitialValue. defaultValue: " + defaultValue);
    Log.d("IconPackSelector", "onSetInitialValue. mValue: " + this.value);
    if (restoreValue) {
      // A restored value that was never persisted reads as "".
      this.value = this.getPersistedString("");
    } else {

        final String[] entries = buildEntries();

        if (entries != null && defaultValue != null && defaultValue.toString().length() > 0) {
          int valueId = Arrays.asList(entries).indexOf(defaultValue);
          if (valueId >= 0) {
            this.value = defaultValue.toString();
          } else {
            this.value = (String) defaultValue;
          }

        } else {
          this.value = (String) defaultValue;
        }

      // Without a restore, the default is persisted at once. Both branches above set the value to
      // the default itself, and a null default gives a null value.
      this.persistString(this.value);
    }
    Log.d("IconPackSelector", "onSetInitialValue. defaultValue: " + defaultValue);
    Log.d("IconPackSelector", "onSetInitialValue. mValue: " + this.value);
  }
}
