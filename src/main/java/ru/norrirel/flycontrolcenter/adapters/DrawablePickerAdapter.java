package ru.norrirel.flycontrolcenter.adapters;

import android.content.Context;

/** The icon grid of the old config screens: the same grid as app.icons.CenteredIconAdapter. */
public class DrawablePickerAdapter extends app.icons.CenteredIconAdapter {

    public DrawablePickerAdapter(Context c) {
        super(c);
    }
}
