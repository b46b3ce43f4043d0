/*
 * Runs a one-slide intro screen that lets the user leave only after a check has passed. The
 * slide's handlers can set the static FCC_Service.awRadioEnabled flag, and onDonePressed reads it.
 * While the flag is false, Done only shows a failure toast and the screen stays open. Once it is
 * true, the passed check is saved in default shared preferences and the activity finishes, first
 * opening IntroActivityNew2 if the first intro is already marked complete. So onTestAwClicked has
 * to run before Done can succeed.
 */
package ru.norrirel.flycontrolcenter.intro_new;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.intro.SimpleLayoutSlideFragment;
import app.util.ToastUtil;

import com.android.fcclauncher.Launcher;
import com.github.appintro.AppIntro;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

public class IntroActivityNewAWtest extends AppIntro {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("IntroActivityNew", "IntroActivityNew started");

        // With skipping turned off, Done is the way forward, so a skip cannot step past the flag
        // check below.
        setSkipButtonEnabled(false);
        showStatusBar(false);

        setVibrate(true);
        setSeparatorColor(ContextCompat.getColor(this, R.color.Under_Dialog));

        addSlide(new SimpleLayoutSlideFragment());

        Log.d("IntroActivityNew", "IntroActivityNew done");
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);


    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);

        // Static flag shared with the service; within this class only onTestAwClicked sets it to
        // true.
        if(!FCC_Service.awRadioEnabled) {
            ToastUtil.showLongToast(getApplicationContext(), getString(R.string.intro_aw_check_failed));
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("allwinner_check_passed", true);
            editor.apply();

            // The preference defaults to false, so on a first run the activity just finishes
            // without opening the next screen.
            if(prefs.getBoolean("first_intro_completed", false)) {
                Intent new_intent = new Intent(getApplicationContext(), IntroActivityNew2.class);
                new_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(new_intent);
                Launcher.closeOpenFolder = false;
            }

            finish();
        }
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }

    /**
     * Ends the whole process, not just this activity.
     */
    public void onExitClicked(View v) {
        System.exit(0);
    }

    public void onTestAwClicked(View v) {

        // Setting the flag here is what lets a later Done press pass the check in onDonePressed.
        FCC_Service.awRadioEnabled = true;
        sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.REINIT_BT_INTERFACE"));

        // Success toast
        ToastUtil.showLongToast(getApplicationContext(), getString(R.string.intro_aw_check_passed));
        ToastUtil.showLongToast(getApplicationContext(), getString(R.string.intro_aw_check_clickonflash));

    }

}
