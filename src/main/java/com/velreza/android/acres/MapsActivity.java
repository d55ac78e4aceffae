/*
 * Runs a land survey on a map from action-bar commands. A collection mode is chosen first. Points
 * then come from the last GPS fix or from a traverse, which is a distance and bearing from the
 * previous point. Finish turns the points into a SurveyPolygon or a SurveyPolyline, while point
 * mode drops markers at once. All features live in the list fields here, which the list dialogs
 * and the CSV and KML writers read directly. The unit and bearing settings are kept in this
 * activity and also copied into static fields of WriteKMLFile and AreaLengthCalculation, so each
 * change must update both. mMap arrives later through onMapReady.
 */
package com.velreza.android.acres;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: a map with a status line, and an action-bar menu that collects polygons, polylines
 * and points, lists and edits them, and reads and writes the CSV and KML files.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Request code sent with the permission request in onCreate.
     */
    private static final int PERMISSIONS_REQUEST = 1;
    /** Ends of two polylines closer than this, in metres, touch. */
    private static final double JOIN_TOLERANCE = 1.0;
    /**
     * Colour ints in Android ARGB order; finishCollection derives the polygon fill from this
     * value.
     */
    private static final int POLYGON_COLOR = 0xFFFF0000;
    private static final int POLYLINE_COLOR = 0xFF0000FF;
    private static final float STROKE_WIDTH = 10.0f;
    /** Menu titles of the collection modes, by their COLLECTION_MODE_* value. */
    private static final int[] MODE_NAMES = {R.string.status_start, R.string.polygon, R.string.polyline,
            R.string.point};

    private GoogleMap mMap;
    private TextView mStatusView;
    /**
     * Only used to step the bearing display mode.
     */
    private final Constants mConstants = new Constants();
    /** Starts imperial, as WriteKMLFile.mIsMetric does. */
    private boolean mIsMeters = false;
    /**
     * Cycles degrees, then compass, then gons, then back to degrees when the bearing menu item is
     * chosen.
     */
    private Constants.DISPLAY_BEARING mDisplayBearing = Constants.DISPLAY_BEARING.DISPLAY_BEARING_DEG;
    /**
     * While the mode is NONE the status line shows the start prompt, and Finish only reports too
     * few points.
     */
    private int mCollectionMode = Constants.COLLECTION_MODE_NONE;
    /** Points of the polygon or polyline being collected. */
    private final List<LatLng> mPoints = new ArrayList<>();
    /** The last point added in any mode, where the next traverse starts; null in a new collection. */
    private LatLng mLastPoint;
    /**
     * Finished polygons in creation order; the next polygon's number is this size plus one.
     */
    private final List<SurveyPolygon> mSurveyPolygons = new ArrayList<>();
    /** Map polylines, each at the same index as its SurveyPolyline. */
    private final List<Polyline> mPolylines = new ArrayList<>();
    /**
     * Must be changed together with mPolylines so that indexes keep pairing a map line with its
     * record.
     */
    private final List<SurveyPolyline> mSurveyPolylines = new ArrayList<>();
    /**
     * Counts every polyline ever added, joined ones included, and is never lowered. After
     * polylines 1 and 2 are joined, the result is named polyline_3.
     */
    private int mPolylineCount = 0;
    /**
     * Holds both point-mode markers and imported markers; each marker's tag carries its
     * MARKER_TYPE.
     */
    private final ArrayList<Marker> mMarkers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Must be assigned before updateStatus below, which writes to it.
        mStatusView = (TextView) findViewById(R.id.status);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map is delivered later to onMapReady, not returned here.
        mapFragment.getMapAsync(this);
        // Copies the starting settings into the static fields so that KML output and formatted
        // bearings match this activity before any menu choice.
        WriteKMLFile.mIsMetric = mIsMeters;
        AreaLengthCalculation.setDisplay_bearing(mDisplayBearing);
        updateStatus();
        // Permissions are asked for but never awaited; currentPosition checks the permission again
        // on each call and falls back when it is missing.
        ActivityCompat.requestPermissions(this, new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Until this runs mMap is null, and the point-mode, polyline and import paths all call
        // methods on it.
        mMap = googleMap;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_maps, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_polygon:
                startCollection(Constants.COLLECTION_MODE_POLYGON);
                return true;
            case R.id.action_polyline:
                startCollection(Constants.COLLECTION_MODE_POLYLINE);
                return true;
            case R.id.action_point:
                startCollection(Constants.COLLECTION_MODE_POINT);
                return true;
            case R.id.action_add_point:
                // Takes the fix at the moment of the click; in NONE mode the point is still
                // stored, but the status keeps the start prompt.
                addPoint(currentPosition());
                return true;
            case R.id.action_traverse:
                showTraverseDialog();
                return true;
            case R.id.action_finish:
                finishCollection();
                return true;
            case R.id.action_join_polylines:
                joinPolylines();
                return true;
            case R.id.action_areas:
                // The adapter receives the live polygon list and the unit flag as it is when the
                // dialog opens.
                showList(R.string.areas, new AreaArrayAdapter(this, mSurveyPolygons, 0, mIsMeters));
                return true;
            case R.id.action_markers:
                showList(R.string.markers, new MarkerArrayAdapter(this, mMarkers, 0));
                return true;
            case R.id.action_import_markers:
                showImportDialog();
                return true;
            case R.id.action_export_markers:
                // The CSV writer picks a free file name; repeated exports of "survey" give
                // survey_Marker.csv, then survey_Marker_1.csv, and so on.
                WriteCSVMarker.writeMarkers(mMarkers, getString(R.string.project_name));
                return true;
            case R.id.action_export_kml:
                // The writer returns a summary line per feature kind, or an error text, and that
                // text becomes the toast.
                showMessage(WriteKMLFile.KMLFileWriter(getString(R.string.project_name),
                        mSurveyPolygons, mMarkers, mSurveyPolylines));
                return true;
            case R.id.action_units:
                // Flips the unit flag and copies it to WriteKMLFile in the same step, so the next
                // KML export uses the same units as the screen.
                mIsMeters = !mIsMeters;
                WriteKMLFile.mIsMetric = mIsMeters;
                showMessage(getString(mIsMeters ? R.string.units_metric : R.string.units_imperial));
                // Redraws the status line of any collection in progress in the new units.
                updateStatus();
                return true;
            case R.id.action_bearing:
                // The bearing helper reads its mode from a static field, so the new mode is pushed
                // there before the status line is redrawn.
                mDisplayBearing = mConstants.getNextDisplayBearing(mDisplayBearing);
                AreaLengthCalculation.setDisplay_bearing(mDisplayBearing);
                updateStatus();
                return true;
            case R.id.action_help_action_bar:
                startActivity(new Intent(this, HelpActionBarButtons.class));
                return true;
            case R.id.action_help_collection:
                startActivity(new Intent(this, HelpCollectionModes.class));
                return true;
            case R.id.action_help_edits:
                startActivity(new Intent(this, HelpEdits.class));
                return true;
            case R.id.action_help_kml:
                startActivity(new Intent(this, HelpKMLReports.class));
                return true;
            case R.id.action_help_markers:
                startActivity(new Intent(this, HelpMarkersSystem.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Also used after Finish to start the next feature in the same mode. Clearing mLastPoint makes
     * the next traverse start from the current position, not from the last feature.
     */
    private void startCollection(int collectionMode) {
        mCollectionMode = collectionMode;
        mPoints.clear();
        mLastPoint = null;
        updateStatus();
    }

    /**
     * The last GPS fix, or the default position when there is no fix or no permission.
     */
    private LatLng currentPosition() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                return LocationHelper.getGeoPoint(location);
            }
        }
        return LocationHelper.OLD_FAITHFUL_YS;
    }

    /**
     * In point mode the point becomes a control marker; otherwise it joins the collection.
     */
    private void addPoint(LatLng point) {
        // Set in both branches, so a traverse in point mode starts from the last marker. For
        // example, 1000 ft (304.8 m) due south from latitude 45.5 lands at about 45.4973.
        mLastPoint = point;
        if (mCollectionMode == Constants.COLLECTION_MODE_POINT) {
            // The number counts imported markers too, so after two imports the first new point is
            // "Point 3".
            Marker marker = mMap.addMarker(new MarkerOptions().position(point)
                    .title(getString(R.string.point_name, mMarkers.size() + 1)).visible(true));
            // The CONTROL tag is what makes the markers list show the control flag for this
            // marker.
            marker.setTag(Constants.MARKER_TYPE.MARKER_TYPE_CONTROL);
            mMarkers.add(marker);
            mStatusView.setText(marker.getTitle());
        } else {
            // Polygon and polyline points, and points added in NONE mode, all go to the open list.
            mPoints.add(point);
            updateStatus();
        }
    }

    /**
     * Shows the length and last bearing of the collection, or what to do next while it has no
     * leg.
     */
    private void updateStatus() {
        if (mCollectionMode == Constants.COLLECTION_MODE_NONE) {
            mStatusView.setText(R.string.status_start);
        } else if (mPoints.size() < 2) {
            mStatusView.setText(getString(R.string.status_collect, getString(MODE_NAMES[mCollectionMode])));
        } else {
            // Shows the length of all legs so far, prefixed by mode, and the bearing of the last
            // leg. Three 100 m legs east, north and west show "Per: 300.5 m  270.00 °".
            mStatusView.setText(AreaLengthCalculation.calcLengthString(this, mPoints, mIsMeters, true,
                    mCollectionMode) + "  " + AreaLengthCalculation.formatedBearing(this, mPoints,
                    mDisplayBearing));
        }
    }

    private void showTraverseDialog() {
        View traverseView = getLayoutInflater().inflate(R.layout.alert_traverse, null);
        final EditText distanceView = (EditText) traverseView.findViewById(R.id.alert_traverse_distance);
        final EditText bearingView = (EditText) traverseView.findViewById(R.id.alert_traverse_bearing);
        new AlertDialog.Builder(this)
                .setTitle(R.string.traverse)
                .setView(traverseView)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        double distance;
                        double bearing;
                        try {
                            // An empty or non-numeric field throws here; the message is shown and
                            // no point is added.
                            distance = Double.parseDouble(distanceView.getText().toString());
                            bearing = Double.parseDouble(bearingView.getText().toString());
                        } catch (NumberFormatException e) {
                            showMessage(getString(R.string.traverse_invalid));
                            return;
                        }
                        // The first traverse of a fresh collection starts at the GPS fix or the
                        // default position.
                        LatLng from = mLastPoint != null ? mLastPoint : currentPosition();
                        // Distance is read as feet unless the metric flag is set, so 1000 with
                        // imperial and 304.8 with metric give the same point. Bearing is in
                        // degrees clockwise from north.
                        addPoint(AreaLengthCalculation.pointFromDistanceBearing(from, distance, bearing,
                                mIsMeters));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void finishCollection() {
        // Any other state, including NONE, point mode or too few points, ends in the too-few
        // message.
        if (mCollectionMode == Constants.COLLECTION_MODE_POLYGON && mPoints.size() >= 3) {
            // A closed copy of the points with the first point repeated at the end. Perimeter is
            // measured on this ring, so it includes the closing leg, while area uses the open
            // list. Four corners give five ring points.
            List<LatLng> ring = new ArrayList<>(mPoints);
            ring.add(mPoints.get(0));
            int number = mSurveyPolygons.size() + 1;
            SurveyPolygon surveyPolygon = new SurveyPolygon("polygon_" + number,
                    AreaLengthCalculation.calcArea(mPoints), AreaLengthCalculation.calcLen(ring),
                    getString(R.string.polygon_name, number), toPointsLatLngs(ring),
                    POLYGON_COLOR, (POLYGON_COLOR & 0x00FFFFFF) | 0x33000000, STROKE_WIDTH);
            surveyPolygon.setVisible(true);
            mSurveyPolygons.add(surveyPolygon);
            // Must come before the setText below, because startCollection calls updateStatus and
            // would overwrite the result.
            startCollection(mCollectionMode);
            mStatusView.setText(AreaLengthCalculation.formatArea(this, surveyPolygon.getArea(), mIsMeters)
                    + "  " + AreaLengthCalculation.formatLength(this, surveyPolygon.getPerimeter(),
                    mIsMeters, Constants.COLLECTION_MODE_POLYGON, true));
        } else if (mCollectionMode == Constants.COLLECTION_MODE_POLYLINE && mPoints.size() >= 2) {
            // Draws the line first; its length and stored points are then taken back from the map
            // polyline in addPolyline.
            SurveyPolyline surveyPolyline = addPolyline(new PolylineOptions().color(POLYLINE_COLOR)
                    .width(STROKE_WIDTH).addAll(mPoints).clickable(true));
            startCollection(mCollectionMode);
            mStatusView.setText(AreaLengthCalculation.formatLength(this, surveyPolyline.getLength(),
                    mIsMeters, Constants.COLLECTION_MODE_POLYLINE, true));
        } else {
            showMessage(getString(R.string.finish_too_few));
        }
    }

    /**
     * Puts the polyline on the map and keeps it with its SurveyPolyline at the same index.
     */
    private SurveyPolyline addPolyline(PolylineOptions polylineOptions) {
        // Needs mMap from onMapReady.
        Polyline polyline = mMap.addPolyline(polylineOptions);
        mPolylineCount++;
        // Length and the stored PointsLatLng list both come from the drawn polyline's own points.
        SurveyPolyline surveyPolyline = new SurveyPolyline("polyline_" + mPolylineCount,
                AreaLengthCalculation.calcLen(polyline.getPoints()),
                getString(R.string.polyline_name, mPolylineCount), toPointsLatLngs(polyline.getPoints()),
                polyline.getColor(), polyline.getWidth());
        surveyPolyline.setVisible(true);
        // Appended to both lists together to keep the same-index pairing.
        mPolylines.add(polyline);
        mSurveyPolylines.add(surveyPolyline);
        return surveyPolyline;
    }

    /**
     * Replaces the last two polylines by the joined one when an end of one touches an end of the
     * other.
     */
    private void joinPolylines() {
        int count = mPolylines.size();
        // With fewer than two polylines there is nothing to compare. Otherwise the newest polyline
        // is compared with the one before it, with ends within JOIN_TOLERANCE metres counting as
        // touching.
        PolylineCompare polylineCompare = count < 2 ? null
                : new PolylineCompare(mPolylines.get(count - 1), mPolylines.get(count - 2), JOIN_TOLERANCE);
        if (polylineCompare == null || !polylineCompare.getDoPolylinesTouch()) {
            showMessage(getString(R.string.join_none));
            return;
        }
        // Removes index count-1 first and then count-2, so the second removal still addresses the
        // older line. Polyline.remove() also takes each line off the map, and the matching records
        // go at the same indexes.
        for (int i = 0; i < 2; i++) {
            mPolylines.remove(count - 1 - i).remove();
            mSurveyPolylines.remove(count - 1 - i);
        }
        // The joined line is added as a new polyline with the next number. A 100 ft and a 200 ft
        // line that share a start point join into a 300.8 ft line.
        SurveyPolyline surveyPolyline = addPolyline(polylineCompare.getPolylineOptions());
        mStatusView.setText(AreaLengthCalculation.formatLength(this, surveyPolyline.getLength(),
                mIsMeters, Constants.COLLECTION_MODE_POLYLINE, true));
    }

    /**
     * Builds a new list of serializable pairs in the same order.
     */
    private static List<PointsLatLng> toPointsLatLngs(List<LatLng> latLngs) {
        List<PointsLatLng> pointsLatLngs = new ArrayList<>();
        for (LatLng latLng : latLngs) {
            pointsLatLngs.add(new PointsLatLng(latLng.latitude, latLng.longitude));
        }
        return pointsLatLngs;
    }

    /**
     * Passes no click listener; the rows of the adapters handle their own taps.
     */
    private void showList(int titleId, ListAdapter adapter) {
        new AlertDialog.Builder(this)
                .setTitle(titleId)
                .setAdapter(adapter, null)
                .setPositiveButton("OK", null)
                .show();
    }

    private void showImportDialog() {
        // Final so the click handler below can look up the chosen name.
        final List<String> fileNames = ReadCSVMarker.getFileDirectory();
        if (fileNames.isEmpty()) {
            showMessage(getString(R.string.import_none));
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.import_markers)
                .setItems(fileNames.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position in the array built from this same list.
                        importMarkers(fileNames.get(which));
                    }
                })
                .show();
    }

    /**
     * Each marker read becomes a map marker with the marker type as its tag.
     */
    private void importMarkers(String fileName) {
        // A null result imports nothing and shows no message.
        List<SurveyMarker> surveyMarkers = ReadCSVMarker.readCSVMarkerFile(fileName);
        if (surveyMarkers == null) {
            return;
        }
        for (SurveyMarker surveyMarker : surveyMarkers) {
            Marker marker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(surveyMarker.getPointsLatLng().getLatitude(),
                            surveyMarker.getPointsLatLng().getLongitude()))
                    .title(surveyMarker.getTitle())
                    .visible(surveyMarker.getIsVisible()));
            // The tag is null when the CSV line gave no type column.
            marker.setTag(surveyMarker.getSurveyMarkerType());
            mMarkers.add(marker);
        }
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
