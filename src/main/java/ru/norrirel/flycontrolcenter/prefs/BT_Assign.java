/*
 * A screen-less activity that starts a web search for a string resource. If no app handles that,
 * it opens a search app's store listing, first through a market: link and then through a web link.
 * It then shows five long instruction toasts and finishes.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ru.norrirel.flycontrolcenter.R;
import app.util.ToastUtil;

public class BT_Assign extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Intent in = new Intent(Intent.ACTION_WEB_SEARCH);
			in.putExtra(SearchManager.QUERY, getString(R.string.btn_launch_assiant));
			startActivity(in);
		} catch (android.content.ActivityNotFoundException anfe) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id="+
							  "com.google.android.googlequicksearchbox"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (android.content.ActivityNotFoundException anfe2) {
				// The web link is the last option, used when no app handles market: links.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+
							  "com.google.android.googlequicksearchbox"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
		// The toasts get the application context rather than this activity, which finishes right
		// after them.
		ToastUtil.showLongToastRes(getApplicationContext(), R.string.pref_assign_instr1);
		ToastUtil.showLongToastRes(getApplicationContext(), R.string.pref_assign_instr2);
		ToastUtil.showLongToastRes(getApplicationContext(), R.string.pref_assign_instr3);
		ToastUtil.showLongToastRes(getApplicationContext(), R.string.pref_assign_instr4);
		ToastUtil.showLongToastRes(getApplicationContext(), R.string.pref_assign_instr5);
		finish();
	}
	
}
