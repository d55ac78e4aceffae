/*
 * Binds Google Maps markers to list rows, each showing the title, latitude and longitude to four
 * decimals, a flag icon chosen from the marker's tag, and an on/off image for visibility. A tap on
 * the title opens a rename dialog, and a tap on the image toggles visibility; both edits go
 * straight to the Marker objects, so the map changes along with the list. getView stores the
 * current row's toggle image in a shared field that setOnOffState draws into, so that helper only
 * works after getView has set the field.
 */
package com.velreza.android.acres;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Locale;

public class MarkerArrayAdapter extends ArrayAdapter<Marker> {
    private int mColorResourceId;
    private ImageView markerOnOffStateView;

    public MarkerArrayAdapter(Activity context, ArrayList<Marker> newMarkers, int colorResourceId) {
        // Passes 0 as the layout resource because getView inflates marker_item itself rather than
        // relying on the default text-view binding.
        super(context, 0, newMarkers);
        mColorResourceId = colorResourceId;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        View markerItemView = convertView;
        // A recycled row is reused as is; only a fresh row is inflated, with attachToRoot false
        // because the list attaches the row itself.
        if (markerItemView == null) {
            markerItemView = LayoutInflater.from(getContext()).inflate(R.layout.marker_item, parent, false);
        }
        // If the item is null, the row is returned without being filled, so a recycled view keeps
        // its previous contents.
        final Marker currentMarker = getItem(position);
        if (currentMarker != null) {
            final TextView markerNameView = (TextView) markerItemView.findViewById(R.id.marker_item_marker_name);
            TextView latitudeTxtVw = (TextView) markerItemView.findViewById(R.id.marker_item_lat);
            TextView longitudeTxtVw = (TextView) markerItemView.findViewById(R.id.marker_item_lng);
            ImageView iconImgView = (ImageView) markerItemView.findViewById(R.id.marker_icon);

            markerNameView.setText(currentMarker.getTitle());
            // Locale.US keeps a dot as the decimal separator whatever the device language, so a
            // latitude of 44.460363889 shows as "Lat: 44.4604".
            latitudeTxtVw.setText(String.format(Locale.US, "Lat: %.4f", currentMarker.getPosition().latitude));
            longitudeTxtVw.setText(String.format(Locale.US, "Lng: %.4f", currentMarker.getPosition().longitude));
            // The field now refers to this row's toggle image, and the setOnOffState call below
            // draws into it.
            markerOnOffStateView = (ImageView) markerItemView.findViewById(R.id.marker_item_onoff);
            // set initial state of On/Off image
            setOnOffState(currentMarker.isVisible());
            // open alert dialog to change Marker Name when click
            markerNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                    View layNameAlertVw = ((LayoutInflater) getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.alert_marker_name, null);

                    final EditText markerNameVw = (EditText) layNameAlertVw.findViewById(R.id.alert_markertitle);
                    builder.setView(layNameAlertVw);

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // User clicked OK button
                            String lName = markerNameVw.getText().toString();
                            // Writes the entered text to both the row label and the map marker
                            // title; an empty entry is accepted and becomes an empty title.
                            markerNameView.setText(lName);
                            currentMarker.setTitle(lName);
                        }
                    });

                    // Cancel only closes the dialog, and the marker keeps its old title.
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });

            // Change Marker On/Off State when click
            markerOnOffStateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the marker's visibility on the map, then redraws the image from the
                    // marker's new state.
                    currentMarker.setVisible(!currentMarker.isVisible());
                    setOnOffState(currentMarker.isVisible());
                    // Rebinds every visible row, so each toggle image is redrawn from its own
                    // marker's isVisible value.
                    notifyDataSetChanged();
                }
            });

            // The tag must be a MARKER_TYPE or null, and any other tag type throws
            // ClassCastException here; a null or unmatched tag falls to the final branch and shows
            // the same control flag as MARKER_TYPE_CONTROL.
            final Constants.MARKER_TYPE marker_type = (Constants.MARKER_TYPE) currentMarker.getTag();
            if (marker_type == Constants.MARKER_TYPE.MARKER_TYPE_POB)
                iconImgView.setImageResource(R.drawable.greenflag2);
            else if (marker_type == Constants.MARKER_TYPE.MARKER_TYPE_CLOSE)
                iconImgView.setImageResource(R.drawable.checkflag);
            else if (marker_type == Constants.MARKER_TYPE.MARKER_TYPE_NODE)
                iconImgView.setImageResource(R.drawable.redflag2);
            else if (marker_type == Constants.MARKER_TYPE.MARKER_TYPE_CONTROL)
                iconImgView.setImageResource(R.drawable.controlflag);
            else
                iconImgView.setImageResource(R.drawable.controlflag);

        }
        return markerItemView;
    }

    /**
     * Picks the "on" image for true and the "off" image for false, writing to whichever view
     * markerOnOffStateView currently holds.
     */
    private void setOnOffState(boolean onOffState) {
        if (onOffState) {
            markerOnOffStateView.setImageResource(R.drawable.ic_lightbulb_outline_black_24dp_on);

        }
        else {
            markerOnOffStateView.setImageResource(R.drawable.ic_lightbulb_outline_black_24dp_off);
        }
    }

}
