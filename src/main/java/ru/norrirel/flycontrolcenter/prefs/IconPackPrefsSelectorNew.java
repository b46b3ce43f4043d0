/*
 * A list preference whose visible entries and stored values are the same array: "-" followed by
 * the names of the icon packs found when it is built, with duplicates removed. The saved value is
 * therefore the pack's display name itself.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;

import androidx.preference.ListPreference;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import iconpack.IconPackProvider;
import ru.norrirel.flycontrolcenter.R;

public class IconPackPrefsSelectorNew extends ListPreference {

  ArrayList<IconPackProvider.IconPackInfo> iconPacks;

  public IconPackPrefsSelectorNew(Context context, AttributeSet attrs) {
    super(context, attrs);

    iconPacks = new IconPackProvider().getIconPacks(true, context);

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconPackPreference, 0, 0);
    // buildEntries runs twice on the same list, so the labels and the stored values match position
    // for position.
    setEntries(buildEntries());
    setEntryValues(buildEntries());
    setEnabled(true);
    a.recycle();
  }

  private String[] buildEntries() {
    List<String> entries = new ArrayList<>();
    entries.add("-");
    if (iconPacks != null) {
      for (IconPackProvider.IconPackInfo i : iconPacks) {
        entries.add(i.name);
      }
    }
    LinkedHashSet<String> set = new LinkedHashSet<>(entries);
    return set.toArray(new String[0]);
  }


  @Override
  public CharSequence getSummary()
  {
    // The summary, value and persisted string are logged only. The result is whatever the base
    // ListPreference returns.
    Log.d("IconPackSelector", "getSummary. summary: " + super.getSummary() + ", value = " + super.getValue() + ", persisted = " + getPersistedString(""));
    return super.getSummary();
  }


}
