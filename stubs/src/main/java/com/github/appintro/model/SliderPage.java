// Stand-in for the AppIntro library's SliderPage, which the registry does not serve.
package com.github.appintro.model;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

/** What one AppIntroFragment shows: a title, a description, an optional image and a colour. */
public class SliderPage {

    private CharSequence title;
    private CharSequence description;
    private int imageDrawable;
    private int backgroundColor;

    /** The title; null when not set. */
    public CharSequence getTitle() {
        return title;
    }

    /** Sets the title. */
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    /** The description; null when not set. */
    public CharSequence getDescription() {
        return description;
    }

    /** Sets the description. */
    public void setDescription(CharSequence description) {
        this.description = description;
    }

    /** The image's drawable resource id; 0 when there is none. */
    @DrawableRes
    public int getImageDrawable() {
        return imageDrawable;
    }

    /** Sets the image by its drawable resource id. */
    public void setImageDrawable(@DrawableRes int imageDrawable) {
        this.imageDrawable = imageDrawable;
    }

    /** The background colour; 0 (transparent) when not set. */
    @ColorInt
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /** Sets the background colour. */
    public void setBackgroundColor(@ColorInt int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
