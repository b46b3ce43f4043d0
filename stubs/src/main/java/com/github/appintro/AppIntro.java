// Stand-in for the AppIntro library's AppIntro, which the registry does not serve.
package com.github.appintro;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that shows the slides added to it one at a time, over a bar with a separator line
 * and the Skip, Next and Done buttons. Subclasses add slides in onCreate; the first slide is shown
 * once onCreate has finished. The layout is built in code. There is no swiping.
 */
public abstract class AppIntro extends AppCompatActivity {

    private static final String KEY_CONTAINER = "appintro_container_id";
    private static final String KEY_INDEX = "appintro_current_slide";

    /** Permissions asked for when a slide is reached going forward. */
    private static final class PermissionRequest {
        final String[] permissions;
        final int slideNumber;
        final boolean required;

        PermissionRequest(String[] permissions, int slideNumber, boolean required) {
            this.permissions = permissions;
            this.slideNumber = slideNumber;
            this.required = required;
        }
    }

    private final List<Fragment> slides = new ArrayList<>();
    private final List<PermissionRequest> permissionRequests = new ArrayList<>();
    private int containerId;
    private int startIndex;
    private int current = -1;
    private int pendingTarget = -1;
    private int pendingRequestCode;
    private boolean skipEnabled = true;
    private boolean backLocked;
    private boolean swipeLocked;
    private boolean vibrate;
    private View separator;
    private Button skipButton;
    private Button nextButton;
    private Button doneButton;

    /** Builds the layout; subclasses add their slides after calling this. */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored slide fragment looks for the container by its old id, so the id is kept.
        if (savedInstanceState != null) {
            containerId = savedInstanceState.getInt(KEY_CONTAINER);
            startIndex = savedInstanceState.getInt(KEY_INDEX);
        }
        if (containerId == 0) {
            containerId = View.generateViewId();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        FrameLayout container = new FrameLayout(this);
        container.setId(containerId);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        separator = new View(this);
        int line = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        root.addView(separator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, line));

        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        skipButton = button("Skip", v -> onSkipPressed(currentFragment()));
        nextButton = button("Next", v -> goForward());
        doneButton = button("Done", v -> onDonePressed(currentFragment()));
        bar.addView(skipButton);
        bar.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(nextButton);
        bar.addView(doneButton);
        root.addView(bar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        updateButtons();
    }

    /** Shows the first slide (or the one shown before a restart) once the subclass has added it. */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (current < 0 && !slides.isEmpty()) {
            int index = Math.min(startIndex, slides.size() - 1);
            showSlide(index);
            PermissionRequest request = savedInstanceState == null ? requestFor(index) : null;
            if (request != null) {
                ActivityCompat.requestPermissions(this, request.permissions, request.slideNumber);
            }
        }
    }

    /** Keeps the container id and the current slide across a restart. */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER, containerId);
        outState.putInt(KEY_INDEX, Math.max(current, 0));
    }

    /** Adds a slide after the ones already added. */
    public void addSlide(@NonNull Fragment fragment) {
        slides.add(fragment);
        if (current >= 0) {
            updateButtons();
        }
    }

    /** Shows or hides the Skip button. */
    public void setSkipButtonEnabled(boolean enabled) {
        skipEnabled = enabled;
        updateButtons();
    }

    /** Shows the status bar, or hides it with FLAG_FULLSCREEN. */
    public void showStatusBar(boolean show) {
        if (show) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Records whether buttons should vibrate; the stand-in does not vibrate. */
    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    /** Colours the line between the slides and the button bar. */
    public void setSeparatorColor(@ColorInt int color) {
        if (separator != null) {
            separator.setBackgroundColor(color);
        }
    }

    /**
     * Asks for the permissions when slide slideNumber (1-based) is reached going forward and they
     * are not all granted, with slideNumber as the request code. When required, the user stays on
     * the slide before until they are granted; otherwise the slide is shown either way.
     */
    public void askForPermissions(@NonNull String[] permissions, int slideNumber, boolean required) {
        permissionRequests.add(new PermissionRequest(permissions, slideNumber, required));
    }

    /** When locked, the back button does nothing; otherwise it goes to the previous slide. */
    public void setSystemBackButtonLocked(boolean locked) {
        backLocked = locked;
    }

    /** Records whether swiping is locked; the stand-in has no swiping. */
    public void setSwipeLock(boolean locked) {
        swipeLocked = locked;
    }

    /** Called when Skip is pressed. Does nothing here. */
    public void onSkipPressed(@Nullable Fragment currentFragment) {
    }

    /** Called when Done is pressed on the last slide. Does nothing here. */
    public void onDonePressed(@Nullable Fragment currentFragment) {
    }

    /** Called after each slide change; oldFragment is null for the first slide shown. */
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
    }

    /** Moves on to the slide that waited for a required permission once it is granted. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (pendingTarget < 0 || requestCode != pendingRequestCode) {
            return;
        }
        int target = pendingTarget;
        pendingTarget = -1;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted && target == current + 1) {
            showSlide(target);
        }
    }

    /** Goes to the previous slide, or closes on the first; does nothing when back is locked. */
    @Override
    public void onBackPressed() {
        if (backLocked) {
            return;
        }
        if (current > 0) {
            showSlide(current - 1);
        } else {
            super.onBackPressed();
        }
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this, null, android.R.attr.borderlessButtonStyle);
        button.setId(View.generateViewId());
        button.setText(text);
        button.setAllCaps(false);
        button.setOnClickListener(listener);
        return button;
    }

    private Fragment currentFragment() {
        return current >= 0 ? slides.get(current) : null;
    }

    private void goForward() {
        int target = current + 1;
        if (target >= slides.size()) {
            return;
        }
        PermissionRequest request = requestFor(target);
        if (request != null) {
            ActivityCompat.requestPermissions(this, request.permissions, request.slideNumber);
            if (request.required) {
                pendingTarget = target;
                pendingRequestCode = request.slideNumber;
                return;
            }
        }
        showSlide(target);
    }

    /** The request tied to the slide at index, when some of its permissions are missing. */
    private PermissionRequest requestFor(int index) {
        for (PermissionRequest request : permissionRequests) {
            if (request.slideNumber - 1 != index) {
                continue;
            }
            for (String permission : request.permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    return request;
                }
            }
        }
        return null;
    }

    private void showSlide(int index) {
        Fragment old = currentFragment();
        Fragment next = slides.get(index);
        getSupportFragmentManager().beginTransaction().replace(containerId, next).commitNow();
        current = index;
        updateButtons();
        onSlideChanged(old, next);
    }

    private void updateButtons() {
        if (skipButton == null) {
            return;
        }
        boolean last = current >= 0 && current == slides.size() - 1;
        skipButton.setVisibility(skipEnabled ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(last ? View.GONE : View.VISIBLE);
        doneButton.setVisibility(last ? View.VISIBLE : View.GONE);
    }
}
