package ru.norrirel.flycontrolcenter;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Display settings for one item, built by chaining setters that each return this. Defaults are an
 * opaque black background (ARGB 0xFF000000), opaque white text, an empty subtitle, no icon shade and
 * the FADE_DRAWABLE transition. Title, icon and click listener stay null until set.
 */
class ItemConfig {

    private String title;
    private String subtitle = "";
    private int backgroundColor = 0xFF000000;
    private int textColor = 0xFFFFFFFF;
    private Drawable icon;
    private int iconShade = 0;
    private AnimatedImageView.TransitionMode transition = AnimatedImageView.TransitionMode.FADE_DRAWABLE;
    private View.OnClickListener clickListener;

    int getTextColor() {
        return textColor;
    }

    public Drawable getIcon() {
        return icon;
    }

    int getIconShade() {
        return iconShade;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public AnimatedImageView.TransitionMode getTransition() {
        return transition;
    }

    public String getTitle() {
        return title;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public ItemConfig setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public ItemConfig setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public ItemConfig setIconShade(int iconShade) {
        this.iconShade = iconShade;
        return this;
    }

    public ItemConfig setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public ItemConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public ItemConfig setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public ItemConfig setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }
}
