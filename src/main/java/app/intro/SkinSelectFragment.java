/*
 * Intro page showing skin icons in a grid. Tapping one stores that skin's short name in the static
 * selectedSkin, marks the index as selected in the adapter, and gives the tapped cell a highlight
 * background.
 */
package app.intro;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.icons.SelectableIconAdapter;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.widgets.Icons;

public class SkinSelectFragment extends Fragment {
    /**
     * Static, so the choice outlives this fragment; it holds "skin_mapcircle" until a grid item is
     * tapped.
     */
    public static String selectedSkin = "skin_mapcircle";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)   {
        final Context context = getContext();
        View rootView = inflater.inflate(R.layout.intro_select_skin_fragment, container, false);

        GridView gridView = rootView.findViewById(R.id.gridview);

        final SelectableIconAdapter adapter = new SelectableIconAdapter(
                context);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(
                new GridView.OnItemClickListener() {

                    @Override
                    public void onItemClick(android.widget.AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The grid position indexes Icons.skinNamesShort directly, so the
                        // adapter's item order must match that array.
                        selectedSkin = Icons.skinNamesShort[position];
                        // Selection state lives in the adapter, which then redraws the grid.
                        adapter.setSelectedIndex(position);
                        // notify the adapter that we can update now
                        adapter.notifyDataSetChanged();
                        adapter.notifyDataSetInvalidated();

                        // Assumes each grid cell view is an ImageView; any other view type would
                        // throw ClassCastException here.
                        ImageView imageViewHeaderIcon = (ImageView) view;
                        // highlight the clicked icon
                        if(context != null) {
                            imageViewHeaderIcon.setBackground(ContextCompat.getDrawable(context,
                                                R.drawable.ic_car_cpu));
                        }
                    }
                }
        );

        return rootView;
    }
}
