package app.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import ru.norrirel.flycontrolcenter.R;

/**
 * A custom slide that contains layout defined in the XML file
 */

public class SixthLayoutSlideFragment extends Fragment {

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself; attaching here would add it twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // We can use the layout defined in XML and bind it here
        return inflater.inflate(R.layout.activity_intro_slide6, container, false);
    }

}
