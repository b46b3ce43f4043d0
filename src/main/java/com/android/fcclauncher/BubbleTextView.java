/*
 * A launcher icon view: a text view that shows an item's icon as a compound drawable, either above
 * its title or at its start, bound from app, shortcut or package item records. Binding goes
 * through the applyFrom methods. These set the icon, title and cell position, then call
 * applyIconAndTextState to restyle the view for hotseat or home screen. That restyling reads
 * static flags that must be set before it does anything, plus preference values cached once per
 * process. Touch and key handling keep a pressed outline bitmap and long-press checks in step with
 * the pressed state, and can run a short press animation that shifts the view down and back. The
 * view also scales for fast-scroll focus and asks the icon cache for a high-res icon when a
 * low-res one is bound.
 */
package com.android.fcclauncher;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;

/**
 * Implements the fast-scroll listener so a fast-scroll bar can focus this view, which scales it up
 * through setFastScrollFocus.
 */
public class BubbleTextView extends androidx.appcompat.widget.AppCompatTextView implements BaseRecyclerViewFastScrollBar.FastScrollListener {
    /**
     * Receives the pressed-state outline bitmap when this view's stay-pressed state changes.
     */
    public interface IconLoadCallback {
        /**
         * Called by setStayPressed on the view's grandparent when that parent implements this
         * interface; pressedBg is null whenever the stay-pressed state has just been cleared.
         */
        void onPressedIconReady(BubbleTextView icon, Bitmap pressedBg);
    }

    /**
     * Null means not yet configured. applyIconAndTextState returns without changes while either of
     * these two flags is null, and nothing in this class assigns them.
     */
    public static Boolean sIconLabelEnabled = null;
    public static Boolean sLabelVisible = null;
    /**
     * Both must be true for applyIconAndTextState to restore the regular look on views that are
     * not in the hotseat.
     */
    public static Boolean sIsHotseatEnabled = true;
    public static Boolean sIsHomeScreen = true;

    /**
     * Preloader themes shared by all instances, keyed by style resource id; getPreloaderTheme only
     * ever picks one of two styles.
     */
    private static SparseArray<Resources.Theme> sPreloaderThemes  = new SparseArray<>(2);

    // Left panel appearance settings, loaded lazily from preferences
    private static Integer sBgColor = null;
    /**
     * sBgColor doubles as the loaded marker for the background settings: applyLeftPanelBackground
     * reads all four background values from preferences only while it is null.
     */
    private static Integer sBgAlpha = null;
    private static Integer sTextColor = null;
    private static Integer sTextSize = null;
    private static Integer sCornerRadius = null;
    /**
     * When false, only the right-hand corners of the panel background are rounded; when true, all
     * four are.
     */
    private static Boolean sRoundAllCorners = false;
    /**
     * sCustomName0 is the loaded marker for the text settings. Names 0 to 4 replace the label for
     * items in rows 0 to 4 when not empty.
     */
    private static String sCustomName0 = null;
    private static String sCustomName1 = null;
    private static String sCustomName2 = null;
    private static String sCustomName3 = null;
    private static String sCustomName4 = null;
    private static String sCustomName5 = null;

    /**
     * The constructor casts the context, so this view can only be inflated with a Launcher
     * context; any other context throws ClassCastException.
     */
    private final Launcher mLauncher;
    private final LongPressHelper mLongPressHelper;
    private final TouchHelper mTouchHelper;
    /**
     * True puts the icon at the start edge, mirrored for right-to-left on newer platforms; false
     * puts it on top.
     */
    public final boolean mIconAtStart;

    /**
     * Bounds applied to the icon on every bind: the explicit dimension attribute if present,
     * otherwise the device profile size for the layout mode.
     */
    public final int mIconSize;
    public Drawable mIcon;
    /**
     * When true, the background from XML is taken off the view and painted by draw itself, and the
     * label gets a drop shadow.
     */
    private final boolean mUseCustomBackground;
    private final Drawable mBackgroundDrawable;
    /**
     * Set by setFrame when the frame moves or resizes; draw consumes it to resize the manual
     * background only when needed.
     */
    private boolean mBoundsChanged;

    /**
     * 0 uses workspace text size; 1 uses all-apps sizes and is skipped by the hotseat restyling
     * and the panel background.
     */
    public int mLayoutMode;
    /**
     * Pending background load of a high-res icon; verifyHighResIcon cancels it before starting
     * another.
     */
    private IconCache.IconLoadRequest mIconLoadRequest;
    /**
     * True only while reapplyItemInfo rebinds the view, so that the layout requests made during
     * rebinding are dropped.
     */
    private boolean mIgnoreLayoutRequests = false;

	private final PressedIconHelper mPressedIconHelper;
    /**
     * When true, ACTION_DOWN builds no pressed outline.
     */
    private final boolean mSuppressPressed;
    /**
     * Built lazily from the view when a press starts and dropped when the press ends or the touch
     * leaves the view; handed to an IconLoadCallback parent by setStayPressed.
     */
    private Bitmap mPressedOutline;

    /**
     * Keeps the icon drawn as pressed after the touch ends, until setStayPressed(false).
     */
    private boolean mStayPressed;
    /**
     * True only during super.onKeyUp, so the setPressed calls made inside it skip the icon update
     * until the outline has been cleared.
     */
    private boolean mKeyUpInProgress;
    /**
     * The last color requested through setTextColor, kept so setTextVisibility(true) can restore
     * it after the label was hidden by making it transparent.
     */
    private int mTextColor;

    /**
     * Read in onAttachedToWindow; it is zero before attach, so pointInView then allows no margin.
     */
    private float mTouchSlop;
    private final int mMaxLineCount;

    /**
     * Title of the bound item, used as the label unless a custom row name replaces it.
     */
    private CharSequence mTitle;
    /**
     * Null until setIsHotseat is called; saveIconStateBeforeTouch copies it into mTempIsHotseat,
     * which every restyling call passes on.
     */
    private Boolean mIsHotseat = null;
    public Boolean mTempIsHotseat = null;
    /**
     * -1 until bound. mCellY selects which custom name applies; -1 and rows above 4 fall back to
     * the title.
     */
    private int mCellX = -1;
    private int mCellY = -1;

    /**
     * Set when the touch is released while the press-down animation is still running, so the end
     * of that animation performs the return.
     */
    boolean mActionUpTriggered = false;
    /**
     * True from the start to the end of the press-down animation.
     */
    boolean mPressAnimationInProgress = false;
    boolean mPressAnimationFinished = false;
    /**
     * Resting position and alpha before the press animation; null when no press animation is in
     * flight.
     */
    Float mSavedY = null;
    Float mSavedX = null;
    Float mSavedAlpha = null;
    /**
     * Latched from the service flag on ACTION_DOWN and cleared on up or cancel, so one gesture
     * gets either both halves of the animation or neither.
     */
    boolean mPressAnimationEnabled = false;

    /**
     * Delegates with a default style of 0.
     */
    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mLauncher = (Launcher) context;

        DeviceProfile grid = mLauncher.getDeviceProfile();

        if (Launcher.debugLogging) Log.d("BubbleTextView", "BubbleTextView1");

        // Styleable attributes are read by index: 0 custom background (default true), 1 suppress
        // pressed, 2 layout mode, 3 icon size, 4 icon at start.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleTextView, defStyle, 0);
        mUseCustomBackground = a.getBoolean(0, true);

		// Workspace icon size by default; layout mode 1 replaces it with the all-apps size, and
		// other modes keep the text size from XML.
		int iconSize = grid.iconSizePx;
        mIconAtStart = a.getBoolean(4, false);
        mSuppressPressed = a.getBoolean(1, false);

        int layoutMode = a.getInteger(2, 0);
        mLayoutMode = layoutMode;
        mMaxLineCount = 1;

        if (layoutMode == 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.iconTextSizePx);
        } else if (layoutMode == 1) {
            iconSize = grid.allAppsIconSizePx;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.allAppsIconTextSizePx);
        }

        // An explicit dimension attribute overrides the profile size; the typed array is recycled
        // only after the last read.
        mIconSize = a.getDimensionPixelSize(3, iconSize);
        a.recycle();
        // The XML background is removed from the view so super.draw does not paint it; draw paints
        // it instead, sized to the view and offset by scroll.
        if (mUseCustomBackground) {
            mBackgroundDrawable = getBackground();
            setBackground(null);
        } else {
            mBackgroundDrawable = null;
        }

        mLongPressHelper = new LongPressHelper(this);
        mTouchHelper = new TouchHelper(this);
        mPressedIconHelper = PressedIconHelper.getInstance(getContext());

        // The shadow is set only together with the custom background, and draw resets it on every
        // frame anyway.
        if (mUseCustomBackground)
            setShadowLayer(4.0f, 0.0f, 2.0f, 0xDD000000);

        setAccessibilityDelegate(LauncherAppState.getInstance().getAccessibilityDelegate());

    }

    /**
     * Copies mIsHotseat into mTempIsHotseat only when it is known, so a null never overwrites an
     * earlier known value.
     */
    private void saveIconStateBeforeTouch(){
        if (Launcher.debugLogging) Log.d("BubbleTextView", "saveIconStateBeforeTouch. mIsHotseat = " + mIsHotseat);
        if (mIsHotseat != null) mTempIsHotseat = mIsHotseat;
        if (Launcher.debugLogging) Log.d("BubbleTextView", "saveIconStateBeforeTouch. mTempIsHotseat = " + mTempIsHotseat);
    }

    /**
     * Always replaces the icon, because it passes resize as true.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Drawable setIconDrawableWithSize(Drawable icon, int iconSize) {
        return applyIconDrawable(icon, iconSize, true);
    }

    /**
     * Sets {@param icon} as the compound drawable, at the start or on top.
     *
     * @param icon     drawable to be used as the icon.
     * @param iconSize size of the icon bounds, or -1 to keep the current bounds.
     * @param resize   if false, the icon is only applied when no icon is set yet.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Drawable applyIconDrawable(Drawable icon, int iconSize, boolean resize) {
        // changed is true whenever resize is true; with resize false an icon is applied only if
        // none is set yet, and the current one is kept.
        boolean changed = mIcon == null || resize;
        if (changed) {
            mIcon = icon;
            // -1 keeps the drawable's existing bounds; a size of 0 gives empty bounds, which the
            // label-only hotseat mode uses to hide the icon.
            if (iconSize != -1 && icon != null) {
                icon.setBounds(0, 0, iconSize, iconSize);
            }
            if (mIconAtStart) {
                // Relative placement needs API 17 so that the start edge follows the layout
                // direction; older platforms fall back to the left edge.
                if (TouchUtils.ATLEAST_JB_MR1) {
                    setCompoundDrawablesRelative(mIcon, null, null, null);
                } else {
                    setCompoundDrawables(mIcon, null, null, null);
                }
            } else {
                setCompoundDrawables(null, mIcon, null, null);
            }
        }

        // Returns the argument even when it was not applied.
        return icon;
    }

    /**
     * The icon draws as pressed while the view is pressed or stay-pressed; only FastBitmapDrawable
     * icons respond, and other drawable types are left unchanged.
     */
    private void updateIconPressedState() {
        if (mIcon instanceof FastBitmapDrawable) {
            ((FastBitmapDrawable)mIcon).setPressed(isPressed() || mStayPressed);
        }
    }

    /**
     * Returns the icon for this view.
     */
    public Drawable getIcon() {
        return mIcon;
    }

    /**
     * Layout mode 1 skips the title and cell bookkeeping and the restyling, but still sets the
     * text and tag. The tag is set before verifyHighResIcon because that method decides from the
     * tag.
     */
    public void applyFromAppInfo(AppInfo info) {
        setIconDrawableWithSize(mLauncher.createBitmapDrawable(info.iconBitmap), mIconSize);

        if (mLayoutMode != 1) {
            mTitle = info.title;
            mCellX = info.cellX;
            mCellY = info.cellY;
            applyIconAndTextState(mTempIsHotseat, -1);
        }

        setText(info.title);
        if (info.contentDescription != null) {
            setContentDescription(info.contentDescription);
        }
        super.setTag(info);

        verifyHighResIcon();
    }

    /**
     * Picks one of two styles by whether the tag is a ShortcutInfo with a container of 0 or more.
     * Each style's theme is built once and then shared through the static cache.
     */
    private Resources.Theme getPreloaderTheme() {
        final Object tag = getTag();
        int style = -1;
        // Items inside a container use a different preloader style
        if (tag != null && tag instanceof ShortcutInfo
                && ((ShortcutInfo) tag).container >= 0) {
            style = 2131886462;
        } else {
            style = 2131886461;
        }
        Resources.Theme theme = sPreloaderThemes.get(style);
        if (theme == null) {
            theme = getResources().newTheme();
            theme.applyStyle(style, true);
            sPreloaderThemes.put(style, theme);
        }
        return theme;
    }

    /**
     * Registering the callback lets invalidations from the manually drawn background reach this
     * view. A preload icon gets its theme again here because the tag may have changed since it was
     * built.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mBackgroundDrawable != null) {
            mBackgroundDrawable.setCallback(this);
        }
        if (mIcon instanceof PreloadIconDrawable) {
            ((PreloadIconDrawable) mIcon).applyPreloaderTheme(getPreloaderTheme());
        }
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Clears the callback set on attach, so the background drawable no longer refers to this view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mBackgroundDrawable != null) {
            mBackgroundDrawable.setCallback(null);
        }
    }

    /**
     * The outline is built only when super handled the key, and only once per press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (super.onKeyDown(keyCode, event)) {
            if (Launcher.debugLogging) Log.d("BubbleTextView", "onKeyDown");
            if (mPressedOutline == null) {
                mPressedOutline = mPressedIconHelper.createPressedOutline(this);
            }
            return true;
        }
        return false;
    }

    /**
     * The flag stops the setPressed calls inside super.onKeyUp from updating the icon; the update
     * runs once afterwards, with the outline already cleared.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (Launcher.debugLogging) Log.d("BubbleTextView", "onKeyUp");
        mKeyUpInProgress = true;

        boolean result = super.onKeyUp(keyCode, event);

        mPressedOutline = null;
        mKeyUpInProgress = false;
        updateIconPressedState();

        return result;
    }

    /**
     * super runs first so the pressed state is current. When the touch helper reports that it
     * handled the event, the long press is cancelled, the icon is restored, the outline is dropped
     * and the event counts as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (Launcher.debugLogging) Log.d("BubbleTextView", "onTouchEvent");
        boolean result = super.onTouchEvent(event);
        if (mTouchHelper.checkAndPerformTouchEvent(event)) {
            mLongPressHelper.cancelLongPress();
            setIconMoving();
            mPressedOutline = null;
            result = true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // The flag is sampled only here, so a change to it in the middle of a gesture
                // cannot leave the view shifted down without its release animation.
                if (FCC_Service.iconPressAnimationEnabled) mPressAnimationEnabled = true;

                saveIconStateBeforeTouch();

                if (Launcher.debugLogging) Log.d("BubbleTextView", "onTouchEvent ACTION_DOWN. mTempIsHotseat = " + mTempIsHotseat);
                // One outline per press, unless presses are suppressed; setIconMoving first
                // restores the full icon so the outline is built from the complete view.
                if (!mSuppressPressed && mPressedOutline == null) {
                    if (Launcher.debugLogging) Log.d("BubbleTextView", "onTouchEvent ACTION_DOWN. mTempIsHotseat = " + mTempIsHotseat);
                    setIconMoving();
                    mPressedOutline = mPressedIconHelper.createPressedOutline(this);
                }

                if (mPressAnimationEnabled) setPressedState(this);


                // The long-press check is posted only when the touch helper reports no button
                // pressed.
                if (!mTouchHelper.isButtonPressed()) {
                    mLongPressHelper.postCheckForLongPress();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Launcher.debugLogging) Log.d("BubbleTextView", "onTouchEvent ACTION_MOVE");
                // Leaving the view by more than the touch slop cancels the long press and drops
                // the outline, so a drag does not keep the pressed look.
                if (!TouchUtils.pointInView(this, event.getX(), event.getY(), mTouchSlop)) {
                    mLongPressHelper.cancelLongPress();
                    setIconMoving();
                    mPressedOutline = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The outline is kept while the view still reports pressed after super handled the
                // release.
                if (!isPressed()) {
                    mPressedOutline = null;
                }

                if (Launcher.debugLogging) Log.d("BubbleTextView", "onTouchEvent ACTION_UP. mTempIsHotseat = " + mTempIsHotseat);
                if (mLayoutMode != 1) {
                    applyIconAndTextState(mTempIsHotseat, -1);
                }

                // The release animation runs only if this gesture started the press animation; the
                // latch is then reset for the next gesture.
                if (mPressAnimationEnabled) setUnpressedState(this);
                mPressAnimationEnabled = false;

                mLongPressHelper.cancelLongPress();
                break;
        }

        return result;
    }

    /**
     * Unlike applyFromAppInfo, this always records the title and cells, and it restyles before
     * setting the tag.
     */
    public void applyFromPackageItemInfo(ItemInfoContainer.PackageItemInfo2 info) {

        if (Launcher.debugLogging) Log.d("BubbleTextView", "BubbleTextView applyFromPackageItemInfo");

        setIconDrawableWithSize(mLauncher.createBitmapDrawable(info.iconBitmap), mIconSize);

        if (Launcher.debugLogging) Log.d("BubbleTextView", "applyFromPackageItemInfo info = " + info.toString());
        mTitle = info.title;
        mCellX = info.cellX;
        mCellY = info.cellY;
        setText(mTitle);
        if (info.contentDescription != null) {
            setContentDescription(info.contentDescription);
        }
        if (mLayoutMode != 1) applyIconAndTextState(mTempIsHotseat, -1);
        super.setTag(info);

        verifyHighResIcon();
    }

    /**
     * Same as the animated variant with animation off.
     */
    public void applyFromShortcutInfo(ShortcutInfo info, IconCache iconCache) {
        applyFromShortcutInfoAnimated(info,iconCache, false);
    }

    /**
     * Marks the drawable disabled when isDisabled is nonzero. Promise items, and any animated
     * call, go on to applyPreloadProgress so the icon is wrapped in a progress drawable.
     */
    public void applyFromShortcutInfoAnimated(ShortcutInfo info, IconCache iconCache,
                                              final boolean animated) {

        if (Launcher.debugLogging) Log.d("BubbleTextView", "BubbleTextView applyFromShortcutInfo");

        Bitmap b = info.getIcon(iconCache);
        FastBitmapDrawable iconDrawable = mLauncher.createBitmapDrawable(b);
        iconDrawable.setDisabled(info.isDisabled != 0);
        setIconDrawableWithSize(iconDrawable, mIconSize);

        if (info.contentDescription != null) {
            setContentDescription(info.contentDescription);
        }

        mTitle = info.title;
        mCellX = info.cellX;
        mCellY = info.cellY;
        setText(mTitle);
        setTag(info);
        setFocusable(true);

        if (mLayoutMode != 1) {
            applyIconAndTextState(mTempIsHotseat, -1);
        }

        if (animated || info.isPromise()) {
            applyPreloadProgress(animated);
        }
    }

    /**
     * Dropped only while reapplyItemInfo sets mIgnoreLayoutRequests, so rebinding an item in place
     * does not start a layout pass.
     */
    @Override
    public void requestLayout() {
        if (!mIgnoreLayoutRequests) {
            super.requestLayout();
        }
    }

    /**
     * Applies the icon and label style for the given hotseat state.
     */
    public void applyIconAndTextState(Boolean hotseat, int cellYforBLAY) {

        // Does nothing when hotseat is null, in layout mode 1, or while either static flag is
        // null. Otherwise it resolves the shared label text for the current row, then applies one
        // of three hotseat styles, or the regular style off the hotseat.
        if (Launcher.debugLogging) Log.d("BubbleTextView", "BubbleTextView applyIconAndTextState");

        if (hotseat == null) return;

        if (mLayoutMode == 1) return;

        if ((sIconLabelEnabled == null) || (sLabelVisible == null)) return;

        DeviceProfile grid = mLauncher.getDeviceProfile();

        // The text settings are read from preferences once per process, since nothing in this
        // class sets sCustomName0 back to null.
        if (sCustomName0 == null) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

            // -1 is 0xFFFFFFFF as an ARGB int, so the default panel text color is opaque white.
            sTextColor = sharedPreferences.getInt("leftpanel_text_color", -1);
            sTextSize = sharedPreferences.getInt("leftpanel_textsize", 17);

            sCustomName0 = sharedPreferences.getString("leftpanel_custom_name_0", "");
            sCustomName1 = sharedPreferences.getString("leftpanel_custom_name_1", "");
            sCustomName2 = sharedPreferences.getString("leftpanel_custom_name_2", "");
            sCustomName3 = sharedPreferences.getString("leftpanel_custom_name_3", "");
            sCustomName4 = sharedPreferences.getString("leftpanel_custom_name_4", "");
        }

        // The size is stored in tenths: the default 17 gives 1.7, so an iconTextSizePx of 30
        // becomes a 51px label in label-only mode.
        float leftPanelTextSize = (float)sTextSize/10.0f;

        // A static field shared by every instance; each call overwrites it, so it holds the value
        // of the most recent call.
        CellLayout.manualTitle = "";

        if (Launcher.debugLogging) Log.d("BubbleTextView", "mCellYForManualTitle: " + Launcher.lastRemovedScreenId);
        switch (mCellY) {
            case 0:
                // An empty custom name falls back to the item's own title; row 0 with name "Mail"
                // would show "Mail" instead.
                if (sCustomName0.equalsIgnoreCase("")){
                    CellLayout.manualTitle = mTitle.toString();
                } else {
                    CellLayout.manualTitle = sCustomName0;
                }
                break;
            case 1: if (sCustomName1.equalsIgnoreCase("")){
                    CellLayout.manualTitle = mTitle.toString();
                } else {
                    CellLayout.manualTitle = sCustomName1;
                }
                break;
            case 2:
                if (sCustomName2.equalsIgnoreCase("")){
                    CellLayout.manualTitle = mTitle.toString();
                } else {
                    CellLayout.manualTitle = sCustomName2;
                }
                break;
            case 3:
                if (sCustomName3.equalsIgnoreCase("")){
                    CellLayout.manualTitle = mTitle.toString();
                } else {
                    CellLayout.manualTitle = sCustomName3;
                }
                break;
            case 4:
                if (sCustomName4.equalsIgnoreCase("")){
                    CellLayout.manualTitle = mTitle.toString();
                } else {
                    CellLayout.manualTitle = sCustomName4;
                }
                break;
            default:
                CellLayout.manualTitle = mTitle.toString();
        }
        if (Launcher.debugLogging) Log.d("BubbleTextView", "applyIconAndTextState mTitleManual = " + CellLayout.manualTitle + ", mTitle = " + mTitle);

        // In the hotseat, show the icon, the label or both depending on the left panel settings.
        if (hotseat) {

            // Icon only: the full-size icon is shown and the label is hidden by making it
            // transparent, so it still takes up its line.
            if (sIconLabelEnabled && (!sLabelVisible)) {
                final int iconSize =  mIconSize;
                setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.iconTextSizePx);
                setSingleLine(true);
                setAllCaps(false);
                if (mIcon != null) {
                    mIcon.setAlpha(255);
                    setIconDrawableWithSize(mIcon, iconSize);
                }
                setTextVisibility(false);
                if (sLabelVisible) setText(mTitle);
            }

            // Label only: the icon gets alpha 0 and empty bounds, and the compound drawables are
            // removed. The label becomes multi-line, upper-case and centred, in the panel color at
            // the scaled size.
            if ((!sIconLabelEnabled) && sLabelVisible) {

                if (sLabelVisible) setText(CellLayout.manualTitle);

                setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) grid.iconTextSizePx * leftPanelTextSize);
                setTextColor(sTextColor);
                setSingleLine(false);
                setAllCaps(true);
                setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
                if (mIcon != null) {
                    mIcon.setAlpha(0);
                    setIconDrawableWithSize(mIcon, 0);
                }
                setCompoundDrawables(null, null, null, null);
                setCompoundDrawablePadding(0);
                setTextVisibility(true);
            }

            // Icon and label: the icon shrinks to 80 percent, for example 100px to 80px, and the
            // label stays visible at normal size. When both flags are false, no branch runs and
            // the current style is kept.
            if (sIconLabelEnabled && sLabelVisible) {
                final int iconSize = (int) (mIconSize * 0.8);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.iconTextSizePx);
                setSingleLine(true);
                setAllCaps(false);
                if (mIcon != null) {
                    mIcon.setAlpha(255);
                    setIconDrawableWithSize(mIcon, iconSize);
                }
                setTextVisibility(true);
                if (sLabelVisible) setText(mTitle);
            }

        // Outside the hotseat, restore the regular icon and label.
        } else if (sIsHotseatEnabled && sIsHomeScreen) {
            // The regular look is restored only when both static flags are true; the text color is
            // reset to opaque white.
            final int iconSize = mIconSize;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.iconTextSizePx);
            setTextColor(0xFFFFFFFF);
            setSingleLine(true);
            setAllCaps(false);
            if (mIcon != null) {
                mIcon.setAlpha(255);
                setIconDrawableWithSize(mIcon, iconSize);
            }
            setTextVisibility(true);
            if (sLabelVisible) setText(mTitle);
        }
    }

    public void applyLeftPanelBackground(boolean leftPanelValid, int contentMode) {

        // All-apps layout gets no panel background.
        if (mLayoutMode == 1) return;
        new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);

        // Loaded once per process. The default color is opaque light grey; the alpha default of 50
        // is passed straight to setAlpha, whose range is 0 to 255.
        if (sBgColor == null) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

            sBgColor = sharedPreferences.getInt("leftpanel_bg_color", 0xFFCCCCCC);
            sBgAlpha = sharedPreferences.getInt("leftpanel_alpha", 50);
            sCornerRadius = sharedPreferences.getInt("leftpanel_rounded_corners", 10);
            sRoundAllCorners = sharedPreferences.getBoolean("round_all_corners", false);
        }

        // SRC_ATOP tints the shape with the panel color while keeping the shape's own coverage.
        PorterDuffColorFilter filterFill = new PorterDuffColorFilter(sBgColor, PorterDuff.Mode.SRC_ATOP);
        PorterDuffColorFilter filterStroke = new PorterDuffColorFilter(0xFFCCCCCC, PorterDuff.Mode.SRC_ATOP);

        GradientDrawable gd = new GradientDrawable();
        // Radii go in x,y pairs for top-left, top-right, bottom-right and bottom-left. With a
        // radius of 10 and sRoundAllCorners false this gives {0,0,10,10,10,10,0,0}: only the right
        // side is rounded.
        gd.setCornerRadii(new float[] {sRoundAllCorners ? sCornerRadius : 0, sRoundAllCorners ? sCornerRadius : 0,
                sCornerRadius, sCornerRadius,
                sCornerRadius, sCornerRadius,
                sRoundAllCorners ? sCornerRadius : 0, sRoundAllCorners ? sCornerRadius : 0});
        gd.setColorFilter(filterFill);
        gd.setAlpha(sBgAlpha);

        GradientDrawable gdStroke = new GradientDrawable();
        gdStroke.setCornerRadii(new float[] {sRoundAllCorners ? sCornerRadius : 0, sRoundAllCorners ? sCornerRadius : 0,
                                        sCornerRadius, sCornerRadius,
                                        sCornerRadius, sCornerRadius,
                                        sRoundAllCorners ? sCornerRadius : 0, sRoundAllCorners ? sCornerRadius : 0});
        gdStroke.setColorFilter(filterStroke);
        gdStroke.setAlpha(sBgAlpha);

        // A left-to-right fade from the panel color to fully transparent.
        int[] colors = {sBgColor, 0};

        GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);

        gd2.setCornerRadii(new float[] {sRoundAllCorners ? sCornerRadius : 0, sRoundAllCorners ? sCornerRadius : 0,
                sCornerRadius, sCornerRadius,
                sCornerRadius, sCornerRadius,
                sRoundAllCorners ? sCornerRadius : 0, sRoundAllCorners ? sCornerRadius : 0});
        gd2.setColorFilter(filterFill);
        gd2.setAlpha(sBgAlpha);

        // Content modes: 0 clears the background, 1 is a filled shape with a 2px white stroke, 2
        // and 5 a plain filled shape, 3 a drawable resource tinted and faded, 4 the fading
        // gradient. Any other value leaves the current background as it is, and an invalid panel
        // always clears it.
        if (leftPanelValid) {
            switch (contentMode) {
                case 0:
                    super.setBackgroundResource(0);
                    break;
                case 1:
                    gd.setStroke(2,0xFFFFFFFF);
                    super.setBackground(gd);
                    break;
                case 2:
                    super.setBackground(gd);
                    break;
                case 3:
                    // The tint and alpha are applied to the drawable just set, read back through
                    // getBackground.
                    super.setBackground(ContextCompat.getDrawable(getContext(), 2131231485));
                    super.getBackground().setColorFilter(filterFill);
                    super.getBackground().setAlpha(sBgAlpha);
                    break;
                case 4:
                    super.setBackground(gd2);
                    break;
                case 5:
                    super.setBackground(gd);
                    break;
            }
        } else {
            super.setBackgroundResource(0);
        }
    }

    /**
     * Cancels any pending load, then, for each supported tag type that uses a low-res icon, queues
     * a background update for this view. mIcon is cleared while the old drawable stays on screen,
     * so restyling and pressed-state updates skip the icon until a new one is applied.
     */
    public void verifyHighResIcon() {

        // Cancel a pending load, then request the high-res icon if a low-res one is in use
        if (mIconLoadRequest != null) {
            if (Launcher.debugLogging) Log.d("BubbleTextView", "verifyHighRes => mIconLoadRequest.cancel");
            mIconLoadRequest.cancel();
            mIconLoadRequest = null;
        }

        if (getTag() instanceof AppInfo) {
            AppInfo app = (AppInfo) getTag();
            if (app.usingLowResIcon) {
                if (Launcher.debugLogging) Log.d("BubbleTextView", "verifyHighRes AppInfo usingLowResIcon = " + app.usingLowResIcon);
                mIcon = null;
                mIconLoadRequest = LauncherAppState.getInstance().getIconCache()
                        .updateIconInBackground(this, app);
            }
        } else if (getTag() instanceof ShortcutInfo) {
            ShortcutInfo si = (ShortcutInfo) getTag();
            if (si.usingLowResIcon) {
                if (Launcher.debugLogging) Log.d("BubbleTextView", "verifyHighRes ShortcutInfo usingLowResIcon = " + si.usingLowResIcon);
                mIcon = null;
                mIconLoadRequest = LauncherAppState.getInstance().getIconCache()
                        .updateIconInBackground(this, si);
            }
        } else if (getTag() instanceof ItemInfoContainer.PackageItemInfo2) {
            ItemInfoContainer.PackageItemInfo2 ai = (ItemInfoContainer.PackageItemInfo2) getTag();
            if (ai.usingLowResIcon) {
                if (Launcher.debugLogging) Log.d("BubbleTextView", "verifyHighRes PackageItemInfo usingLowResIcon = " + ai.usingLowResIcon);
                mIcon = null;
                mIconLoadRequest = LauncherAppState.getInstance().getIconCache()
                        .updateIconInBackground(this, ai);
            }
        }
    }

    /**
     * Also cancels the helper's pending long-press check, which the framework call does not know
     * about.
     */
    @Override
    public void cancelLongPress() {
        super.cancelLongPress();

        mLongPressHelper.cancelLongPress();
    }

    /**
     * Without a custom background the default drawing is used. Otherwise the background is painted
     * at the current scroll offset, then the text is drawn, twice when visible.
     */
    @Override
    public void draw(Canvas canvas) {
        if (!mUseCustomBackground) {
            super.draw(canvas);
            return;
        }

        final Drawable background = mBackgroundDrawable;

        if (background != null) {
            final int scrollX = getScrollX();
            final int scrollY = getScrollY();

            // The background is resized only after setFrame reported a change in the frame.
            if (mBoundsChanged) {
                background.setBounds(0, 0,
                        getRight() - getLeft(),
                        getBottom() - getTop());
                mBoundsChanged = false;
            }

            // The bitwise OR is zero only when both scroll offsets are zero, which skips the
            // canvas translation.
            if ((scrollX | scrollY) == 0) {
                background.draw(canvas);
            } else {
                canvas.translate(scrollX, scrollY);
                background.draw(canvas);
                canvas.translate(-scrollX, -scrollY);
            }

        }

        // setTextVisibility(false) uses the same transparent color, so a hidden label draws once
        // with no shadow.
        if (getCurrentTextColor() == ContextCompat.getColor(getContext(), android.R.color.transparent)) {
            // Skip the shadow drawing if the text color is transparent.
            getPaint().clearShadowLayer();
            super.draw(canvas);
        } else {
            // The first pass draws everything with a wide drop shadow. The second, clipped to
            // below the extended top padding where a top icon sits, redraws the label with a tight
            // shadow.
            getPaint().setShadowLayer(4.0f, 0.0f, 2.0f, 0xDD000000);
            super.draw(canvas);

            canvas.save();
            canvas.clipRect(getScrollX(), getScrollY() + getExtendedPaddingTop(),
                    getScrollX() + getWidth(), getScrollY() + getHeight(), Region.Op.INTERSECT);
            getPaint().setShadowLayer(1.75f, 0.0f, 0.0f, 0xCC000000);
            super.draw(canvas);
            canvas.restore();
        }

    }

    /**
     * State for fast-scroll focus: the running animator, the target state, and the current focus
     * from 0 to 1.
     */
    private ObjectAnimator mFastScrollAnimator;
    private boolean mFastScrollFocused;
    private float mFastScrollFocus;

    /**
     * Acts only when the focus state changes. A running animator is cancelled so two cannot fight;
     * focusing takes 175ms with deceleration and unfocusing 125ms with acceleration. The
     * non-animated path stores the value without touching the current scale.
     */
    @Override
    public void setFastScrollFocusAnimated(boolean isFocused, boolean animated) {
        if (mFastScrollFocused != isFocused) {
            mFastScrollFocused = isFocused;
            if (animated) {
                if (mFastScrollAnimator != null) {
                    mFastScrollAnimator.cancel();
                }
                mFastScrollAnimator = ObjectAnimator.ofFloat(this, "fastScrollFocus", isFocused ? 1f : 0f);
                if (isFocused) {
                    mFastScrollAnimator.setInterpolator(new DecelerateInterpolator());
                } else {
                    mFastScrollAnimator.setInterpolator(new AccelerateInterpolator());
                }
                mFastScrollAnimator.setDuration(isFocused ? 175 : 125);
                mFastScrollAnimator.start();
            } else {
                mFastScrollFocus = isFocused ? 1f : 0f;
            }
        }
    }

    public float getFastScrollFocus() {
        return mFastScrollFocus;
    }

    /**
     * ObjectAnimator finds this setter by the property name "fastScrollFocus", so it must keep
     * that name. Scale is about 1 + 0.15 × focus: 1.0 at 0, about 1.075 at 0.5 and about 1.15 at
     * 1.
     */
    @Keep
    public void setFastScrollFocus(float fastScrollFocus) {
        mFastScrollFocus = fastScrollFocus;
        float scale = 1f + 0.14999998f * fastScrollFocus;
        setScaleX(scale);
        setScaleY(scale);
    }

    /**
     * Flags any change of position or size for draw before the frame is applied.
     */
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if (getLeft() != l || getRight() != r || getTop() != t || getBottom() != b) {
            mBoundsChanged = true;
        }
        return super.setFrame(l, t, r, b);
    }

    /**
     * The manual background is never set through setBackground, so it must be accepted here for
     * its invalidations to redraw the view.
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mBackgroundDrawable || super.verifyDrawable(who);
    }

    public boolean isIconAtStart() { return mIconAtStart; }

    public void setCellX(int cellX) {
        if (Launcher.debugLogging) Log.d("BubbleTextView", "setCellX = " + cellX);
        mCellX = cellX;
    }

    /**
     * Takes effect on the next restyling, which picks the custom name from this row.
     */
    public void setCellY(int cellY) {
        if (Launcher.debugLogging) Log.d("BubbleTextView", "setCellY = " + cellY);
        mCellY = cellY;
    }

    /**
     * The container argument is only logged; the call just refreshes mTempIsHotseat from
     * mIsHotseat.
     */
    public void setHotseatCellY(long container) {
        if (Launcher.debugLogging) Log.d("BubbleTextView", "setHotseatCellY = " + container);
        saveIconStateBeforeTouch();
    }

    /**
     * Records the state and copies it into mTempIsHotseat at once, so later restyling uses it.
     */
    public void setIsHotseat(boolean isHotseat) {
        if (Launcher.debugLogging) Log.d("BubbleTextView", "setIsHotseat = " + isHotseat);
        if (isHotseat) mIsHotseat = Boolean.TRUE;
        else mIsHotseat = Boolean.FALSE;
        saveIconStateBeforeTouch();
    }

    /**
     * Rebinds only when the tag is the same object instance. The pending load is dropped without
     * being cancelled, and layout requests are ignored while the fields are reapplied.
     */
    public void reapplyItemInfo(ItemInfo info) {
        if (getTag() == info) {
            if (Launcher.debugLogging) Log.d("BubbleTextView", "reapplyItemInfo = " + info.toString());
            mIconLoadRequest = null;
            mIgnoreLayoutRequests = true;
            if (info instanceof AppInfo) {
                applyFromAppInfo((AppInfo) info);
            } else if (info instanceof ShortcutInfo) {
                applyFromShortcutInfo((ShortcutInfo) info, LauncherAppState.getInstance().getIconCache());
                // Refresh the icon of the container holding this item
                if (info.rank < 2 && info.container >= 0) {
                    View view = mLauncher.getWorkspace().getHomescreenIconByItemId(info.container);
                    if (view != null) {
                        view.invalidate();
                    }
                }
            } else if (info instanceof ItemInfoContainer.PackageItemInfo2) {
                applyFromPackageItemInfo((ItemInfoContainer.PackageItemInfo2) info);
            }

            mIgnoreLayoutRequests = false;
        }
    }

    public void setLongPressTimeout(int newLongPressTimeout) {
        mLongPressHelper.setLongPressTimeout(newLongPressTimeout);
    }

    /**
     * The icon follows the pressed state, except during onKeyUp, which updates it itself after
     * clearing the outline.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        if (!mKeyUpInProgress) {
            updateIconPressedState();
        }
    }

    /**
     * Clearing drops the outline and restyles. Setting restyles first and then builds the outline,
     * only if none exists, from the view in its current state. A grandparent implementing
     * IconLoadCallback receives the current outline either way, and the icon's pressed look is
     * updated last.
     */
    void setStayPressed(boolean stayPressed) {
        mStayPressed = stayPressed;

        if (!stayPressed) {
            if (Launcher.debugLogging) Log.d("BubbleTextView", "setStayPressed !stayPressed");
            mPressedOutline = null;
            if (mLayoutMode != 1) applyIconAndTextState(mTempIsHotseat, -1);
        } else if (mPressedOutline == null) {
            if (Launcher.debugLogging) Log.d("BubbleTextView", "setStayPressed stayPressed");
            if (mLayoutMode != 1) applyIconAndTextState(mTempIsHotseat, -1);
            mPressedOutline = mPressedIconHelper.createPressedOutline(this);
        }

        final ViewParent parent = getParent();
        if (parent != null && parent.getParent() instanceof IconLoadCallback) {
            if (Launcher.debugLogging) Log.d("BubbleTextView", "setStayPressed BubbleTextShadowHandler");
            ((IconLoadCallback) parent.getParent()).onPressedIconReady(this, mPressedOutline);
        }

        updateIconPressedState();
    }

    /**
     * Records only the default color of the list, which is what setTextVisibility(true) restores.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void setTextColor(ColorStateList cs) {
        mTextColor = cs.getDefaultColor();
        super.setTextColor(cs);
    }

    /**
     * Records the color so a later show after hide can restore it.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void setTextColor(int color) {
        mTextColor = color;
        super.setTextColor(color);
    }

    /**
     * Calls super directly so that hiding with transparent does not overwrite mTextColor; the
     * hidden label still takes its place in layout.
     */
    public void setTextVisibility(boolean visible) {

        if (visible) {
            super.setTextColor(mTextColor);
        } else {
            super.setTextColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        }
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
    }

    /**
     * Works only for a ShortcutInfo tag. A promise item uses its install progress when
     * hasStatus(4) holds and 0 otherwise, and any other item uses 100. For example, progress 42
     * sets level 42.
     */
    public void applyPreloadProgress(boolean animate) {
        if (getTag() instanceof ShortcutInfo) {
            final ShortcutInfo info = (ShortcutInfo) getTag();

            int progressLevel;
            if (info.isPromise()) {
                progressLevel = info.hasStatus(4)
                        ? info.getInstallProgress() : 0;
            } else {
                progressLevel = 100;
            }

            if (mIcon != null) {
                PreloadIconDrawable preloadDrawable;
                // An existing wrapper is reused so repeated calls only change the level; the first
                // call wraps the current icon and restyles.
                if (mIcon instanceof PreloadIconDrawable) {
                    preloadDrawable = (PreloadIconDrawable) mIcon;
                } else {
                    preloadDrawable = new PreloadIconDrawable(mIcon, getPreloaderTheme());
                    setIconDrawableWithSize(preloadDrawable, mIconSize);
                    if (mLayoutMode != 1) applyIconAndTextState(mTempIsHotseat, -1);
                    if (Launcher.debugLogging) Log.d("BubbleTextView", "applyState");

                }
                preloadDrawable.setLevel(progressLevel);

                if (animate) {
                    preloadDrawable.playFinishAnimation();
                }
            }
        }
    }

    /**
     * Clears both the transient and the stay-pressed states; the latter also sends a null outline
     * to an IconLoadCallback parent.
     */
    void clearPressedBackground() {
        if (Launcher.debugLogging) Log.d("BubbleTextView", "clearPressedBackground");
        setPressed(false);
        setStayPressed(false);
    }

    /**
     * Start action of the press-down animation, marking it as running until mPressMiddleRunnable
     * ends it.
     */
    Runnable mSetPressedRunnable = new Runnable() {
        @Override
        public void run() {
            mPressAnimationInProgress = true;
        }
    };

    // Runs when the press animation ends; moves the icon back if the touch was already released.
    Runnable mPressMiddleRunnable = new Runnable() {
        @Override
        public void run() {
            if (Launcher.debugLogging) Log.d("BubbleTextView", "animicon setPressedState MIDDLE savedYvalue = " + mSavedY + ", actionUpIsTriggered = " + mActionUpTriggered);
            mPressAnimationInProgress = false;
            mPressAnimationFinished = true;
            if (mActionUpTriggered) {
                // Moves back by the offset from the saved resting Y: with a saved 200 and a
                // current 208 this is -8. Its end action clears all press-animation state.
                animate().setDuration(50).translationYBy(mSavedY == null ? 0.0f : mSavedY - getY())
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                mSavedX = null;
                                mSavedY = null;
                                mSavedAlpha = null;
                                mActionUpTriggered = false;
                                mPressAnimationInProgress = false;
                                mPressAnimationFinished = false;
                            }
                        }).setInterpolator(Launcher.iconPressInterpolator);
            }
        }
    };

    /**
     * End action of the release animation; clearing the saved values makes the next press take a
     * new resting position.
     */
    Runnable mResetRunnable = new Runnable() {
        @Override
        public void run() {
            mSavedX = null;
            mSavedY = null;
            mSavedAlpha = null;
            mActionUpTriggered = false;
            mPressAnimationInProgress = false;
            mPressAnimationFinished = false;
        }
    };

    /**
     * The resting position is saved only when none is saved, so pressing again during a return
     * animation keeps the original spot, not a shifted one. The interpolator is loaded once and
     * shared through Launcher.
     */
    private void setPressedState(View v) {
        if (mSavedX == null) mSavedX = v.getX();
        if (mSavedY == null) mSavedY = v.getY();
        if (mSavedAlpha == null) mSavedAlpha = v.getAlpha();
        if (Launcher.debugLogging) Log.d("BubbleTextView", "animicon setPressedState savedYvalue = " + mSavedY);

        if (Launcher.iconPressInterpolator == null) Launcher.iconPressInterpolator =
                AnimationUtils.loadInterpolator(getContext(), android.R.interpolator.fast_out_slow_in);

        // The target is absolute: saved Y plus the pressed offset. With saved 200, offset 8 and
        // current 200 it moves by +8; starting from 204 mid-return, it moves by +4.
        v.animate().setDuration(100).translationYBy(mSavedY == null ? 0.0f : mSavedY + Launcher.getPressedOffset(getContext()) - v.getY())
                .withStartAction(mSetPressedRunnable).withEndAction(mPressMiddleRunnable).setInterpolator(Launcher.iconPressInterpolator);
    }

    /**
     * If the down animation is still running, the return is deferred to mPressMiddleRunnable
     * through mActionUpTriggered. Otherwise the view goes back to the saved Y over 50ms and the
     * state is reset; with no saved Y nothing moves.
     */
    private void setUnpressedState(View v) {
        if (Launcher.debugLogging) Log.d("BubbleTextView", "animicon setUnpressedState newYvalue = " + v.getY() + ", savedYvalue = " + mSavedY + ", pressAnimationIsInProcess = " + mPressAnimationInProgress);
        if (mPressAnimationInProgress) mActionUpTriggered = true;
        else {
            mActionUpTriggered = false;
            if ((mSavedY != null)) {

                v.animate().setDuration(50).translationYBy(mSavedY - v.getY())
                        .withEndAction(mResetRunnable).setInterpolator(Launcher.iconPressInterpolator);
            }

        }
    }

    /**
     * Restores the icon to full alpha and normal size, and hides the label when the view is known
     * to be in the hotseat.
     */
    public void setIconMoving() {

        if (Launcher.debugLogging) Log.d("BubbleTextView", "setIconIsMovingState: MOVING");

        mLauncher.getDeviceProfile();

        final int iconSize =  mIconSize;

        if (mIcon != null) {
            mIcon.setAlpha(255);
            setIconDrawableWithSize(mIcon, iconSize);
        }

        // Null means the hotseat state is unknown, so the label is left as is.
        if (mTempIsHotseat != null) {
            if (mTempIsHotseat) setTextVisibility(false);
        }
    }

}
