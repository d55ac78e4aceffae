package com.velreza.android.acres;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.List;
import java.util.Locale;

/**
 * List adapter with one row per SurveyPolygon; colour, name and visibility edits are written
 * straight onto the polygon objects in the backing list.
 */
public class AreaArrayAdapter extends ArrayAdapter<SurveyPolygon>{

    private int mColorResourceId;
    private ImageView areaOnOffStateView;
    /**
     * Fixed at construction: true formats area and length in metric units, false in imperial.
     */
    private boolean mIsMeters;

    /**
     * Here, we initialize the ArrayAdapter's internal storage for the context and the list.
     * the second argument is used when the ArrayAdapter is populating a single TextView.
     * Because this is a custom adapter, the adapter is not
     * going to use this second argument, so it can be any value. Here, we used 0.
     *
     * @param context        The current context. Used to inflate the layout file.
     * @param surveyPolygons A List of SurveyPolygon objects to display in a list
     */
    public AreaArrayAdapter(Activity context, List<SurveyPolygon> surveyPolygons, int colorResourceId, boolean meters) {
        super(context, 0, surveyPolygons);
        mColorResourceId = colorResourceId;
        mIsMeters = meters;
    }





    /**
     * Provides a view for an AdapterView (ListView, GridView, etc.)
     *
     * @param position    The AdapterView position that is requesting a view
     * @param convertView The recycled view to populate.
     * @param parent      The parent ViewGroup that is used for inflation.
     * @return The View for the position in the AdapterView.
     */
    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // Check if the existing view is being reused, otherwise inflate the view
        View areaItemView = convertView;

        // Rows are recycled, so every view below is rebound and every listener is replaced for the
        // current position on each call.
        if (areaItemView == null) {
            areaItemView = LayoutInflater.from(getContext()).inflate(R.layout.area_item, parent, false);
        }

        final SurveyPolygon currentSurveyPolygon = getItem(position);

        if (currentSurveyPolygon != null) {

            final TextView areaNameView = (TextView) areaItemView.findViewById(R.id.area_item_name);
            final TextView areaAreaView = (TextView) areaItemView.findViewById(R.id.area_item_area);
            final TextView areaPerimeterView = (TextView) areaItemView.findViewById(R.id.area_item_perimeter);
            final ImageView markerIconView = (ImageView) areaItemView.findViewById(R.id.marker_icon);
            final View areaColorVw = areaItemView.findViewById(R.id.area_item_color);
            LinearLayout areaNameSelectableVw = (LinearLayout)areaItemView.findViewById(R.id.area_selectable_name);
            areaOnOffStateView = (ImageView)areaItemView.findViewById(R.id.area_item_onoff);

            areaNameView.setText(String.format(Locale.US,"%s",currentSurveyPolygon.getName()));
            areaAreaView.setText(String.format(Locale.US,"%s",AreaLengthCalculation.formatArea(
                    getContext(),currentSurveyPolygon.getArea(),mIsMeters)));
            // The false flag drops the "Per: " prefix, so only the value and unit are shown.
            areaPerimeterView.setText(String.format(Locale.US,"%s",AreaLengthCalculation.formatLength(
                    getContext(),currentSurveyPolygon.getPerimeter(),mIsMeters,Constants.COLLECTION_MODE_POLYGON, false)));
            areaColorVw.setBackgroundColor(currentSurveyPolygon.getStrokeColor());
            setOnOffState(currentSurveyPolygon.getVisible());

            // The listeners capture this call's polygon and row views as finals, so a click edits
            // the polygon that was bound when the row was last drawn.
            areaColorVw.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ColorPickerDialogBuilder colorPickerBuilder = ColorPickerDialogBuilder
                            .with(getContext())
                            .setTitle("Pick Color")
                            .initialColor(currentSurveyPolygon.getStrokeColor())
                            .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                            .density(8)
                            .showColorPreview(true)
                            .lightnessSliderOnly()
                            .setOnColorChangedListener(new OnColorChangedListener() {
                                @Override
                                public void onColorChanged(int newColor) {
                                    // Handle on color change
                                    Log.d("ColorPicker", "onColorChanged: 0x" + Integer.toHexString(newColor));
                                }
                            })
                            .setOnColorSelectedListener(new OnColorSelectedListener() {
                                @Override
                                public void onColorSelected(int selectedColor) {
                                }
                            })
                            .setPositiveButton("ok", new ColorPickerClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                    // Only OK changes the polygon: stroke takes the picked colour
                                    // and fill gets the same RGB at alpha 0x33. Live changes are
                                    // only logged, and cancel leaves everything as it was.
                                    currentSurveyPolygon.setStrokeColor(selectedColor);
                                    areaColorVw.setBackgroundColor(currentSurveyPolygon.getStrokeColor());
                                    currentSurveyPolygon.setFillColor(setTransparency(selectedColor));
                                }
                            })
                            .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .showColorEdit(true);

                    colorPickerBuilder
                            .setColorEditTextColor(0xFF00DDFF)
                            .build()
                            .show();
                }
            });

            // The dialog is pre-filled with the row's current text. OK copies the edited text,
            // including an empty one, to both the label and the polygon; Cancel changes nothing.
            areaNameSelectableVw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layNameAlertVw = inflater.inflate(R.layout.alert_polyname, null);
                    final EditText areaNameVw = (EditText) layNameAlertVw.findViewById(R.id.alert_polygon_name);
                    builder.setView(layNameAlertVw);
                    areaNameVw.setText(areaNameView.getText().toString());
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            areaNameView.setText(areaNameVw.getText().toString());
                            currentSurveyPolygon.setName(areaNameVw.getText().toString());
                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });

            areaOnOffStateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggle first, then notifyDataSetChanged makes the list rerun getView, so the
                    // rows are redrawn from the polygon's stored state.
                    currentSurveyPolygon.setVisible(!currentSurveyPolygon.getVisible());
                    setOnOffState(currentSurveyPolygon.getVisible());
                    AreaArrayAdapter.this.notifyDataSetChanged();
                }
            });

        }

        return areaItemView;
    }

    /**
     *
     * @param color - 32 bit color with alpha transparency 00 to FF
     * @return the same RGB color with alpha set to 0x33
     */
    private int setTransparency(int color) {
        int transparentColor = color & 0x00FFFFFF; // turn off top byte
        int alpha = 0x33000000;
        // The mask leaves the top byte zero, so XOR with 0x33000000 sets alpha just as OR would;
        // e.g. 0xFF336699 gives 0x33336699.
        return transparentColor ^ alpha;
    }

    /**
     * Takes a boxed Boolean, so a null argument throws when it is unboxed. Only the icon changes;
     * the visibility flag lives on the polygon.
     */
    private void setOnOffState(Boolean onoff) {
        if (onoff) {
            areaOnOffStateView.setImageResource(R.drawable.ic_lightbulb_outline_black_24dp_on);
        } else {
            areaOnOffStateView.setImageResource(R.drawable.ic_lightbulb_outline_black_24dp_off);
        }
    }
}
