/*
 * Activity that only runs the base onCreate; it sets no content view and reads no intent extras.
 */
package ru.norrirel.flycontrolcenter.adapters;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class DisplayDrawable extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
