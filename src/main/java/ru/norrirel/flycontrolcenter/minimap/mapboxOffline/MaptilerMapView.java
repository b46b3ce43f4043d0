/*
 * Wraps the Mapbox MapView so that it keeps a reference to the MapboxMap once it is ready, and
 * supplies one handler object for the attribution button and for the dialog that button opens.
 * Tapping the attribution view builds a list from a string-array resource, with the last slot
 * either replaced by the current style's attribution text or dropped. Tapping a list entry opens a
 * link with an ACTION_VIEW intent: position 4 takes the href from the style's attribution, and any
 * other position takes the matching entry of a parallel link array.
 */
package ru.norrirel.flycontrolcenter.minimap.mapboxOffline;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;

import com.android.fcclauncher.R;

import app.maptiles.MapStyle;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MaptilerMapView extends MapView {
    public MaptilerMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Wraps the caller's callback so that mapboxMap is stored before the caller sees the map; the
     * caller is skipped when either the callback or the map is null.
     */
    @Override
    public void getMapAsync(OnMapReadyCallback readyCallback) {
        super.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                MaptilerMapView.this.mapboxMap = mapboxMap;
                if(readyCallback != null && mapboxMap != null)
                    readyCallback.onMapReady(mapboxMap);
            }
        });
    }

    protected MapboxMap mapboxMap;
    /**
     * The same object serves as the click listener for the attribution view and as the item
     * listener of the dialog it builds.
     */
    public MaptilerAttributionClickHandler attributionHandler = new MaptilerAttributionClickHandler();
    private MapStyle style;

    public MapStyle getStyle() {
        return style;
    }

    private class MaptilerAttributionClickHandler implements View.OnClickListener, DialogInterface.OnClickListener {

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            String[] attributionStrings = context.getResources().getStringArray(R.array.attribution_infos_without_helpimprove_map);
            MapStyle mapStyle = getStyle();
            if(mapStyle != null && mapStyle.getAttribution() != null){
                // The last slot of the resource array is reserved for the style's attribution, and
                // Html.fromHtml turns its markup into display text. With a five-entry array,
                // entries 0 to 3 stay and entry 4 is replaced.
                attributionStrings[attributionStrings.length - 1] = String.valueOf(Html.fromHtml(mapStyle.getAttribution()));
            } else {
                // With no style or no attribution, the reserved last slot is removed, so the list
                // is one item shorter.
                attributionStrings = Arrays.copyOfRange(attributionStrings, 0, attributionStrings.length - 1);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.Theme_AppCompat_Dialog_Alert);
            builder.setTitle("Fcc Launcher");
            ListAdapter listAdapter = new ArrayAdapter<String>(context, R.layout.attribution_list_item, attributionStrings);
            // Passing this routes item taps to the DialogInterface onClick below, with the tapped
            // position as which.
            builder.setAdapter(listAdapter, this);
            builder.show();
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            Context context = ((Dialog) dialogInterface).getContext();

            // the last entry holds the style's own attribution link
            if(which == 4)
            {
                // Position 4 is handled as the style's attribution entry; the style is checked for
                // null before it is used.
                String attribution = getStyle() != null ? getStyle().getAttribution() : null;
                if(attribution != null)
                {
                    // The reluctant group captures the text up to the first closing quote after
                    // href=, and DOTALL lets that text span line breaks; only the first match is
                    // opened.
                    final Pattern pattern = Pattern.compile("href=\\\"(.*?)\\\"", Pattern.DOTALL);
                    final Matcher matcher = pattern.matcher(attribution);
                    if (matcher.find()) {
                        String href = matcher.group(1);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(href));
                        context.startActivity(intent);
                    }
                }
            } else{
                // Other positions index the link array in step with the text array, so text entry
                // i opens link i.
                String[] urls = context.getResources().getStringArray(R.array.attribution_links_without_helpimprove_map);
                String url = urls[which];

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }

        }
    }
}
