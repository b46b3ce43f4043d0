/*
 * Inflates the first intro slide layout and puts the setup-finished string into its
 * slide2_textView, replacing whatever text the layout sets.
 */
package app.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import ru.norrirel.flycontrolcenter.R;

/**
 * A custom slide that contains only one text
 */

public class OneTextSlideFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro_slide1, container, false);

        // The id must exist in fragment_intro_slide1; otherwise findViewById returns null and
        // setText throws.
        TextView textView = (TextView) view.findViewById(R.id.slide2_textView);
        textView.setText(getString(R.string.setup_finished));
        return view;
    }
}
