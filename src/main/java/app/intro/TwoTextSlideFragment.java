/*
 * Inflates the second intro slide layout and fills its slide2_textView with two intro strings
 * shown as one text.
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
 * A custom slide that shows two different texts
 */

public class TwoTextSlideFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro_slide2, container, false);

        TextView textView = (TextView) view.findViewById(R.id.slide2_textView);
        // The two strings are joined with "\n\n", so one blank line separates them; both must
        // exist as string resources.
        textView.setText(getString(R.string.intro_slide_3)+"\n\n"+getString(R.string.intro_slide_4));
        return view;
    }
}
