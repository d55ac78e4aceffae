/*
 * Writes and reads files under the external storage directory. These cover CSV marker import,
 * numbered file names for repeated CSV and KML exports, and KML escaping, units, colours, holes
 * and marker styles. One more case writes an empty KML. Each test first asserts that mkdirs
 * creates the directory, which requires that it does not exist when the test begins.
 */
package com.velreza.android.acres;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The CSV and KML readers and writers, as the menu's import and exports call them.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    /**
     * Paths are relative to the external storage root, under the same gim folders the app's
     * writers use.
     */
    private static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /**
     * Every helper marker sits at (1, 2); a null type leaves the tag empty.
     */
    private static Marker marker(String title, Constants.MARKER_TYPE type) {
        Marker marker = new GoogleMap().addMarker(new MarkerOptions().position(new LatLng(1, 2)).title(title));
        marker.setTag(type);
        return marker;
    }

    @Test
    public void csvTypeColumnSetsTheMarkerType() throws IOException {
        assertTrue(storage("gim/report_files").mkdirs());
        try (FileWriter writer = new FileWriter(storage("gim/report_files/types.csv"))) {
            // Five lines: three upper-case types, a lower-case type, and a line with no type
            // column that has decimal coordinates.
            writer.write("a,1,2,POB\nb,1,2,CLOSE\nc,1,2,NODE\nd,1,2,pob\ne,1.5,2.5\n");
        }
        List<SurveyMarker> markers = ReadCSVMarker.readCSVMarkerFile("types.csv");
        Constants.MARKER_TYPE[] types = new Constants.MARKER_TYPE[markers.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = markers.get(i).getSurveyMarkerType();
        }
        // Upper-case names map to their types, lower-case "pob" falls back to CONTROL, and a
        // missing column gives null.
        assertArrayEquals(new Constants.MARKER_TYPE[]{Constants.MARKER_TYPE.MARKER_TYPE_POB,
                Constants.MARKER_TYPE.MARKER_TYPE_CLOSE, Constants.MARKER_TYPE.MARKER_TYPE_NODE,
                Constants.MARKER_TYPE.MARKER_TYPE_CONTROL, null}, types);
        assertEquals(2.5, markers.get(4).getPointsLatLng().getLongitude(), 0);
    }

    @Test
    public void writersNumberFilesThatExist() {
        List<Marker> markers = Collections.singletonList(marker("m", null));
        for (int i = 0; i < 3; i++) {
            // Writing the same project name three times never overwrites an existing file; the
            // later files get _1 and _2 suffixes.
            WriteCSVMarker.writeMarkers(markers, "job");
            // Null polygon and polyline lists are accepted and skipped.
            WriteKMLFile.KMLFileWriter("job", null, markers, null);
        }
        String[] csv = storage("gim/report_files").list();
        String[] kml = storage("gim/kml_files").list();
        Arrays.sort(csv);
        Arrays.sort(kml);
        assertArrayEquals(new String[]{"job_Marker.csv", "job_Marker_1.csv", "job_Marker_2.csv"}, csv);
        assertArrayEquals(new String[]{"job.kml", "job_1.kml", "job_2.kml"}, kml);
    }

    @Test
    public void kmlEscapesNamesWritesHolesAndMarkerStyles() throws IOException {
        // The static unit flag decides the units of the area and perimeter texts written into the
        // KML.
        WriteKMLFile.mIsMetric = true;
        List<PointsLatLng> ring = Arrays.asList(new PointsLatLng(0, 0), new PointsLatLng(0, 1), new PointsLatLng(1, 0));
        // The name holds all of the characters that XML must escape, and the stroke colour has
        // three distinct bytes so the byte order of the output can be checked.
        SurveyPolygon polygon = new SurveyPolygon("p1", 20000, 1500, "Lot <3> & 'A'", ring, 0xFF112233, 0x33112233, 6f);
        polygon.getHoles().add(Arrays.asList(new PointsLatLng(0.1, 0.2), new PointsLatLng(0.2, 0.1)));
        List<Marker> markers = new ArrayList<>(Arrays.asList(marker("n", Constants.MARKER_TYPE.MARKER_TYPE_NODE),
                marker("c", Constants.MARKER_TYPE.MARKER_TYPE_CLOSE)));
        // The summary has a line only for the kinds that were written; a null polyline list adds
        // no line.
        assertEquals("Polygons written to KML 1\nMarkers written to KML 2\n",
                WriteKMLFile.KMLFileWriter("lot", Collections.singletonList(polygon), markers, null));
        String kml = new String(Files.readAllBytes(storage("gim/kml_files/lot.kml").toPath()), StandardCharsets.UTF_8);
        assertTrue(kml.contains("<name>Lot &lt;3&gt; &amp; &apos;A&apos;</name>"));
        // 20000 sq m is above the hectare switch (2 ha), and 1500 m is above the kilometre switch
        // (1.5 km).
        assertTrue(kml.contains("<value>Area: 2.0000 ha</value>"));
        assertTrue(kml.contains("<value>Per: 1.5000 km</value>"));
        // 0xFF112233 comes out as #FF332211: alpha first, then the colour bytes reversed, which is
        // KML's aabbggrr order.
        assertTrue(kml.contains("<color>#FF332211</color>"));
        // Holes are written as lng,lat with six decimals, so (0.1, 0.2) becomes
        // "0.200000,0.100000". The two given points are written without a closing point.
        assertTrue(kml.contains("<innerBoundaryIs>\n            <LinearRing>\n               <coordinates>\n"
                + "                  0.200000,0.100000 0.100000,0.200000 \n"));
        // NODE markers use the survey point style and CLOSE markers use the finish point style.
        assertTrue(kml.contains("<styleUrl>#survey_point_marker</styleUrl>\n"));
        assertTrue(kml.contains("<styleUrl>#finish_point_marker</styleUrl>\n"));
    }

    @Test
    public void kmlWithNoListsSaysNoFeatures() throws IOException {
        // Even with nothing to write, a complete document is written, named after the file.
        assertEquals("No features to write to KML", WriteKMLFile.KMLFileWriter("empty", null, null, null));
        String kml = new String(Files.readAllBytes(storage("gim/kml_files/empty.kml").toPath()), StandardCharsets.UTF_8);
        assertTrue(kml.contains("<name>empty.kml</name>"));
        assertTrue(kml.endsWith("</Document>\n</kml>\n"));
    }
}
