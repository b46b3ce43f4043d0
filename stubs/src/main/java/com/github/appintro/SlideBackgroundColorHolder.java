// Stand-in for the AppIntro library's SlideBackgroundColorHolder, which the registry does not serve.
package com.github.appintro;

import androidx.annotation.ColorInt;

/**
 * A slide that owns a background colour. The stand-in AppIntro does not call it; slides such as
 * AccentColorSlideFragment implement it.
 */
public interface SlideBackgroundColorHolder {

    /** The colour the slide shows when nothing has changed it. */
    @ColorInt
    int getDefaultBackgroundColor();

    /** Paints the slide's background in the given colour. */
    void setBackgroundColor(@ColorInt int backgroundColor);
}
