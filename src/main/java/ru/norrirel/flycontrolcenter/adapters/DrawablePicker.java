/*
 * Shows icons from CenteredIconAdapter in a grid. Tapping one opens DisplayDrawable with the
 * tapped position in the "Index" extra.
 */
package ru.norrirel.flycontrolcenter.adapters;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import app.icons.CenteredIconAdapter;

import ru.norrirel.flycontrolcenter.R;

public class DrawablePicker extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawable_picker);
        GridView gridView = (GridView) findViewById(R.id.drawableContainer);

        // The adapter supplies one grid cell per icon; its position is what gets passed on.
        gridView.setAdapter(new CenteredIconAdapter(this));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent i = new Intent(DrawablePicker.this, DisplayDrawable.class);
                // position is the zero-based index of the tapped grid cell.
                i.putExtra("Index", position);
                startActivity(i);
            }
        });
    }
}
