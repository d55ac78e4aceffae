/*
 * Drives MapsActivity through its menu as a user would. The helpers click menu items, fill and
 * press dialog buttons, read the status line, and bind list rows again to check names, units and
 * icons. After each click or button press the main looper is idled so that dialogs and toasts
 * appear before the asserts. Files go to the external storage folders that the app writes. The
 * tests rely on the activity starting in imperial units with degree bearings, and on the default
 * position when there is no GPS fix.
 */
package com.velreza.android.acres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs each job from the menu of the launcher, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    private MapsActivity activity;

    @Before
    public void setUp() {
        // setup runs onCreate, so the permission request and the start status are already in
        // place.
        activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
    }

    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        // Idling runs the work posted by the click, such as a dialog being shown.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * Opens the traverse dialog, fills distance and bearing, and presses OK.
     */
    private void traverse(String distance, String bearing) {
        menu(R.id.action_traverse);
        AlertDialog dialog = dialog();
        type(dialog, R.id.alert_traverse_distance, distance);
        type(dialog, R.id.alert_traverse_bearing, bearing);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** A square of 100 m legs in metric units, left open for Finish. */
    private void squarePolygon() {
        // The activity starts imperial, so this one toggle makes the traverses below metric.
        menu(R.id.action_units);
        menu(R.id.action_polygon);
        // The first corner is the default position, since no fix is set. The three traverses go
        // east, north and west, leaving four points with the closing leg still open.
        menu(R.id.action_add_point);
        traverse("100", "90");
        traverse("100", "0");
        traverse("100", "270");
    }

    private void importFirstFile() {
        menu(R.id.action_import_markers);
        // Picks the first name in the storage listing; each caller has exactly one CSV file
        // present.
        dialog().getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.status)).getText().toString();
    }

    /** Row of the list dialog that the menu item opens, bound anew. */
    private View row(int menuId, int position) {
        menu(menuId);
        ListView listView = dialog().getListView();
        // A null convertView makes the adapter build and bind a fresh row from the current data.
        return listView.getAdapter().getView(position, null, listView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int imageOf(View row, int id) {
        // Returns the resource id the image was created from, so icons can be compared by id.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Depth-first search that returns the first view of the type, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void startShowsStatusAndMenuAndAsksForPermissions() {
        assertEquals(activity.getString(R.string.status_start), status());
        assertNotNull(activity.getSupportActionBar());
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]
                .endsWith("ACCESS_FINE_LOCATION"));
        menu(R.id.action_polygon);
        // Choosing a mode puts the mode name into the prompt until two points exist.
        assertEquals("Polygon: Add point or Traverse", status());
    }

    @Test
    public void polygonFromAddPointAndTraverseShowsLengthBearingAreaAndPerimeter() {
        squarePolygon();
        // After three legs the status shows their total with the polygon prefix and the last
        // bearing, 270 (west).
        assertEquals("Per: 300.5 m  270.00 \u00b0", status());
        menu(R.id.action_finish);
        // Finish adds the closing leg, so the perimeter grows to 400.4 m, and the area is close to
        // 100 × 100.
        assertEquals("Area: 9999.92 sq m  Per: 400.4 m", status());
    }

    @Test
    public void polylineFinishGivesItsLength() {
        menu(R.id.action_polyline);
        menu(R.id.action_add_point);
        traverse("500", "45");
        menu(R.id.action_finish);
        // Units are imperial by default, so the 500 ft traverse shows in feet.
        assertEquals("Len: 500.5 ft", status());
    }

    @Test
    public void pointModeDropsControlMarkersAtTheGpsFix() {
        // With the permission granted and a fix set, points come from the fix and not from the
        // default position.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.5);
        fix.setLongitude(-111.25);
        shadowOf((LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        menu(R.id.action_point);
        menu(R.id.action_add_point);
        // The traverse starts at the marker just dropped, so 1000 ft south moves the latitude from
        // 45.5 to 45.4973.
        traverse("1000", "180");
        View first = row(R.id.action_markers, 0);
        assertEquals("Lat: 45.5000", text(first, R.id.marker_item_lat));
        assertEquals("Lng: -111.2500", text(first, R.id.marker_item_lng));
        View second = row(R.id.action_markers, 1);
        assertEquals("Point 2", text(second, R.id.marker_item_marker_name));
        assertEquals("Lat: 45.4973", text(second, R.id.marker_item_lat));
        // Traversed points in point mode are also CONTROL markers, shown with the control flag.
        assertEquals(R.drawable.controlflag, imageOf(second, R.id.marker_icon));
    }

    @Test
    public void joinPolylinesWhoseEndsTouch() {
        menu(R.id.action_polyline);
        menu(R.id.action_add_point);
        traverse("100", "90");
        menu(R.id.action_finish);
        menu(R.id.action_polyline);
        menu(R.id.action_add_point);
        // Finish reset the last point, so this line also starts at the default position. The two
        // lines share that end and therefore touch.
        traverse("200", "270");
        menu(R.id.action_finish);
        menu(R.id.action_join_polylines);
        // 100 ft plus 200 ft joined gives 300.8 ft.
        assertEquals("Len: 300.8 ft", status());
        // Only the joined line is left, so a second join has nothing to compare.
        menu(R.id.action_join_polylines);
        assertEquals(activity.getString(R.string.join_none), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void areasListRenamesRecoloursAndHides() {
        squarePolygon();
        menu(R.id.action_finish);
        View row = row(R.id.action_areas, 0);
        assertEquals("Polygon 1", text(row, R.id.area_item_name));
        assertEquals("Area: 9999.92 sq m", text(row, R.id.area_item_area));
        // The perimeter column shows no prefix.
        assertEquals("400.4 m", text(row, R.id.area_item_perimeter));
        assertEquals(R.drawable.ic_lightbulb_outline_black_24dp_on, imageOf(row, R.id.area_item_onoff));

        row.findViewById(R.id.area_selectable_name).performClick();
        type(dialog(), R.id.alert_polygon_name, "North field");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        row.findViewById(R.id.area_item_color).performClick();
        // The colour dialog's text field is found by type, not by id.
        find(dialog().getWindow().getDecorView(), EditText.class).setText("#FF00FF00");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        row.findViewById(R.id.area_item_onoff).performClick();

        row = row(R.id.action_areas, 0);
        assertEquals("North field", text(row, R.id.area_item_name));
        assertEquals(0xFF00FF00, ((ColorDrawable) row.findViewById(R.id.area_item_color).getBackground()).getColor());
        // A new stroke colour keeps the fill alpha of 0x33 and takes the new RGB.
        assertEquals(0x3300FF00, ((SurveyPolygon) dialog().getListView().getAdapter().getItem(0)).getFillColor());
        assertEquals(R.drawable.ic_lightbulb_outline_black_24dp_off, imageOf(row, R.id.area_item_onoff));
    }

    @Test
    public void colourPickerCancelChangesNothing() {
        squarePolygon();
        menu(R.id.action_finish);
        row(R.id.action_areas, 0).findViewById(R.id.area_item_color).performClick();
        find(dialog().getWindow().getDecorView(), EditText.class).setText("#FF00FF00");
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        View row = row(R.id.action_areas, 0);
        // Cancel leaves the stroke at the starting polygon colour.
        assertEquals(0xFFFF0000, ((ColorDrawable) row.findViewById(R.id.area_item_color).getBackground()).getColor());
    }

    @Test
    public void markersListRenamesAndHides() {
        menu(R.id.action_point);
        menu(R.id.action_add_point);
        View row = row(R.id.action_markers, 0);
        assertEquals("Point 1", text(row, R.id.marker_item_marker_name));
        // With no fix, the marker is at the default position.
        assertEquals("Lat: 44.4604", text(row, R.id.marker_item_lat));
        assertEquals(R.drawable.ic_lightbulb_outline_black_24dp_on, imageOf(row, R.id.marker_item_onoff));
        row.findViewById(R.id.marker_item_marker_name).performClick();
        type(dialog(), R.id.alert_markertitle, "Corner");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        row.findViewById(R.id.marker_item_onoff).performClick();
        row = row(R.id.action_markers, 0);
        assertEquals("Corner", text(row, R.id.marker_item_marker_name));
        assertEquals(R.drawable.ic_lightbulb_outline_black_24dp_off, imageOf(row, R.id.marker_item_onoff));
    }

    @Test
    public void importMarkersFromCsvShowsTheirTypes() throws IOException {
        File reports = storage("gim/report_files");
        assertTrue(reports.mkdirs());
        try (FileWriter writer = new FileWriter(new File(reports, "site.csv"))) {
            // Between the POB and CLOSE lines sit an empty line, a one-field line and a line with
            // non-numeric latitude.
            writer.write("Start,44.5,-110.5,POB\n\nShort\nBad,north,-110.5\nEnd,44.6,-110.6,CLOSE\n");
        }
        importFirstFile();
        View row = row(R.id.action_markers, 1);
        // Row 1 is "End", so none of the three bad lines added a marker.
        assertEquals("End", text(row, R.id.marker_item_marker_name));
        assertEquals("Lng: -110.6000", text(row, R.id.marker_item_lng));
        // CLOSE markers show the check flag.
        assertEquals(R.drawable.checkflag, imageOf(row, R.id.marker_icon));
    }

    @Test
    public void exportedMarkersReadBackTheSame() throws IOException {
        menu(R.id.action_point);
        menu(R.id.action_add_point);
        row(R.id.action_markers, 0).findViewById(R.id.marker_item_marker_name).performClick();
        // A title with a comma and quotes exercises CSV quoting.
        type(dialog(), R.id.alert_markertitle, "Corner, \"north\"");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        menu(R.id.action_export_markers);
        File csv = storage("gim/report_files/survey_Marker.csv");
        // The title is quoted with inner quotes doubled, the coordinates have nine decimals, and
        // the type column reads CONTROL.
        assertEquals("\"Corner, \"\"north\"\"\",44.460363889,-110.828219444,CONTROL\n", read(csv));
        importFirstFile();
        // Row 0 is the original marker, and row 1 is the one read back from the file.
        View row = row(R.id.action_markers, 1);
        assertEquals("Corner, \"north\"", text(row, R.id.marker_item_marker_name));
        assertEquals("Lat: 44.4604", text(row, R.id.marker_item_lat));
        assertEquals(R.drawable.controlflag, imageOf(row, R.id.marker_icon));
    }

    @Test
    public void exportKmlWritesPolygonsPolylinesAndMarkers() throws IOException {
        assertTrue(storage("gim").mkdirs());
        // A plain file where the KML folder should be makes the write fail, so the error text
        // becomes the toast.
        assertTrue(storage("gim/kml_files").createNewFile());
        menu(R.id.action_export_kml);
        assertEquals("KML file could not be written", ShadowToast.getTextOfLatestToast());
        assertTrue(storage("gim/kml_files").delete());
        squarePolygon();
        menu(R.id.action_finish);
        menu(R.id.action_polyline);
        menu(R.id.action_add_point);
        traverse("50", "0");
        menu(R.id.action_finish);
        menu(R.id.action_point);
        menu(R.id.action_add_point);
        menu(R.id.action_export_kml);
        assertEquals("Polygons written to KML 1\nPolylines written to KML 1\nMarkers written to KML 1\n",
                ShadowToast.getTextOfLatestToast());
        String kml = read(storage("gim/kml_files/survey.kml"));
        assertTrue(kml.contains("<name>Polygon 1</name>"));
        assertTrue(kml.contains("<value>Area: 9999.92 sq m</value>"));
        // The red polygon stroke 0xFFFF0000 is written as #FF0000FF in KML order, and its 0x33
        // fill as 330000FF.
        assertTrue(kml.contains("<color>#FF0000FF</color>"));
        assertTrue(kml.contains("<color>330000FF</color>"));
        assertTrue(kml.contains("<LineString id = \"Polyline 1\">"));
        // Takes the coordinates line of the first LinearRing. The four-corner square yields five
        // points, and the last repeats the first.
        String[] ring = kml.split("<LinearRing>\n\\s*<coordinates>\n")[1].split("\n")[0].trim().split(" ");
        assertEquals(5, ring.length);
        assertEquals(ring[0], ring[4]);
        // CONTROL markers use the start point style.
        assertTrue(kml.contains("<styleUrl>#start_point_marker</styleUrl>\n"));
        assertTrue(kml.endsWith("</kml>\n"));
    }

    @Test
    public void unitsSwitchStatusListsAndKml() throws IOException {
        squarePolygon();
        menu(R.id.action_finish);
        menu(R.id.action_units);
        assertEquals(activity.getString(R.string.units_imperial), ShadowToast.getTextOfLatestToast());
        View row = row(R.id.action_areas, 0);
        // Switching back to imperial re-expresses the stored metric values: 9999.92 sq m is 2.4710
        // acres and 400.4 m is 1313.7 ft.
        assertEquals("Area: 2.4710 acres", text(row, R.id.area_item_area));
        assertEquals("1313.7 ft", text(row, R.id.area_item_perimeter));
        menu(R.id.action_polyline);
        menu(R.id.action_add_point);
        traverse("100", "90");
        assertEquals("Len: 100.3 ft  90.00 \u00b0", status());
        menu(R.id.action_export_kml);
        // The KML export follows the unit flag that the menu changed.
        assertTrue(read(storage("gim/kml_files/survey.kml")).contains("<value>Area: 2.4710 acres</value>"));
    }

    @Test
    public void bearingSwitchesDegreesCompassGons() {
        menu(R.id.action_polyline);
        menu(R.id.action_add_point);
        traverse("100", "225");
        assertTrue(status().endsWith("  225.00 \u00b0"));
        menu(R.id.action_bearing);
        // 225 is 45 degrees past south toward west.
        assertTrue(status().endsWith("  S 45:0:0.00 W"));
        menu(R.id.action_bearing);
        // 225 × 400 / 360 = 250 gon.
        assertTrue(status().endsWith("  250.00 gon"));
    }

    @Test
    public void helpScreensShowTheirTexts() {
        int[][] helps = {
                {R.id.action_help_action_bar, R.string.help_action_bar_text},
                {R.id.action_help_collection, R.string.help_collection_text},
                {R.id.action_help_edits, R.string.help_edits_text},
                {R.id.action_help_kml, R.string.help_kml_text},
                {R.id.action_help_markers, R.string.help_markers_text}};
        for (int[] help : helps) {
            menu(help[0]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Starts the screen named by the intent and compares its first text view with the
            // expected help string.
            Activity screen = Robolectric.buildActivity(helpScreen(intent), intent).setup().get();
            assertEquals(activity.getString(help[1]),
                    find(screen.findViewById(android.R.id.content), TextView.class).getText().toString());
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> helpScreen(Intent intent) {
        try {
            // Turns the intent's component name back into the activity class it names.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void harmlessMistakesShowAMessageAndAddNothing() {
        menu(R.id.action_polygon);
        menu(R.id.action_add_point);
        // An empty distance fails to parse, so only the first point exists and Finish reports too
        // few points.
        traverse("", "90");
        assertEquals(activity.getString(R.string.traverse_invalid), ShadowToast.getTextOfLatestToast());
        menu(R.id.action_finish);
        assertEquals(activity.getString(R.string.finish_too_few), ShadowToast.getTextOfLatestToast());
        menu(R.id.action_areas);
        // Nothing was finished, so the areas list is empty.
        assertEquals(0, dialog().getListView().getAdapter().getCount());
        menu(R.id.action_import_markers);
        // No CSV folder exists, so import finds no files.
        assertEquals(activity.getString(R.string.import_none), ShadowToast.getTextOfLatestToast());
    }
}
