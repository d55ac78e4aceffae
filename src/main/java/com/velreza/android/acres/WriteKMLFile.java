/*
 * Builds a KML document from survey polygons, polylines and map markers and writes it to a new
 * file in a kml_files folder on external storage. The public KMLFileWriter first picks a unique
 * file name with makeFileCheckPath, which also sets the shared FILENAME that the header reads. The
 * private overload then writes, in order, the header, each polygon's style and placemark, each
 * polyline's style and placemark, the three marker styles and each marker placemark, and finally
 * the tail. Helper methods return StringBuilders that are written and flushed one at a time.
 * Colors are converted from Android ARGB to KML ABGR, and area and length are formatted in metric
 * or imperial units according to mIsMetric.
 */
package com.velreza.android.acres;

import android.os.Environment;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class WriteKMLFile {
	/**
	 * Set by makeFileCheckPath to the chosen name, including .kml, and read by KMLWriteHeader as
	 * the document name; being static, one value is shared across every export.
	 */
	private static String FILENAME = "";
	private static final String FAILED_MESSAGE = "KML file could not be written";
	/**
	 * When true, formatLength and formatArea use meters, kilometers, square meters and hectares;
	 * when false, feet, miles, square feet and acres.
	 */
	static boolean mIsMetric = false;
	final double m_minlat = 90.0;
	final double m_minlon = 180.0;
	final double m_maxlat = -90.0;
	final double m_maxlon = -180.0;
		
	/**
	 * Writes the text unchanged and adds no newline, so each caller ends its own strings with \n.
	 */
	static void WriteKMLLine(String KMLLine, OutputStreamWriter KMLOutFile) throws IOException {
		KMLOutFile.write(KMLLine);
	}

	// Escape text placed inside XML elements or attributes
	private static String escapeXml(String text) {
		// A missing name is written as empty text.
		if (text == null) {
			return "";
		}
		// Ampersands must be replaced first; if they were replaced later, the & inside each new
		// entity would be escaped again. For example, A&B<C becomes A&amp;B&lt;C.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	/**
	 * Writes the XML declaration, the kml root with its namespaces and an open Document named by
	 * FILENAME; KMLWriteTail closes the Document and kml elements, so it must be written last.
	 */
	static void KMLWriteHeader(OutputStreamWriter KMLOutFile) throws IOException {
		String KMLLine;
 		KMLLine = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		WriteKMLLine(KMLLine, KMLOutFile);
		KMLLine = "<kml xmlns=\"http://www.opengis.net/kml/2.2\" " +
				"xmlns:gx=\"http://www.google.com/kml/ext/2.2\" " +
				"xmlns:kml=\"http://www.opengis.net/kml/2.2\" " +
				"xmlns:atom=\"http://www.w3.org/2005/Atom\">\n";
				WriteKMLLine(KMLLine, KMLOutFile);
		KMLLine = "<Document>\n" + "<name>" + escapeXml(FILENAME) + "</name>\n";
		WriteKMLLine(KMLLine, KMLOutFile);
	}
	
	 // Write the polygon styles part of the kml file
	private static StringBuilder KMLWritePolygonStyles(SurveyPolygon surveyPolygon) {
	 	// Builds one Style with a LineStyle for the border and a PolyStyle for the fill; it is
	 	// written before the placemark that refers to it.
	 	StringBuilder KMLLines = new StringBuilder();
	 	String KMLLine = "";
	 	// get the colors of the border and fill
	 	int strokecolor = makeABGRColor(surveyPolygon.getStrokeColor());
	 	int fillcolor = makeABGRColor(surveyPolygon.getFillColor());
	 	// KML line width is a third of the polygon stroke width
	 	float linewidth = surveyPolygon.getStrokeWidth() / 3;
	 	// Always eight hex digits, leading zeros kept for an alpha below 0x10.
	 	String fillcolorstr = String.format("%08X", fillcolor);
	 	String strokecolorstr = String.format("%08X", strokecolor);
	 	// The style id is the polygon's id, and WriteKMLPolyPlaceMarks points its styleUrl at that
	 	// id with a leading #, so both must use the same getPolyId value.
	 	KMLLine = "<Style id=\"" + surveyPolygon.getPolyId() + "\">\n  <LineStyle>\n";
	 	KMLLines.append(KMLLine);
	 	KMLLine = "      <color>#" + strokecolorstr + "</color>\n";
		KMLLines.append(KMLLine);
		// A stroke width of 9.0, for example, is written as 3.0.
		KMLLine = "      <width>" + Float.toString(linewidth) + "</width>\n";
		KMLLines.append(KMLLine);
		KMLLine = "   </LineStyle>\n";
		KMLLines.append(KMLLine);
		KMLLine = "   <PolyStyle>\n";
		KMLLines.append(KMLLine);
		KMLLine = "      <color>" + fillcolorstr + "</color>\n";
		KMLLines.append(KMLLine);
		KMLLine = "   </PolyStyle>\n</Style>\n";
		KMLLines.append(KMLLine);
		return KMLLines;
	}

	// Write the polyline styles part of the kml file
	private static StringBuilder KMLWritePolylineStyles(SurveyPolyline surveyPolyline) {
		StringBuilder KMLLines = new StringBuilder();
		String KMLLine = "";
		// get the color of the line
		int strokecolor = makeABGRColor(surveyPolyline.getColor());
		// Unlike the polygon style, the polyline width is copied unchanged, and there is no
		// PolyStyle because a line has no fill.
		float linewidth = surveyPolyline.getWidth();
		String strokecolorstr = String.format("%08X", strokecolor);
		// This id must match the styleUrl that WriteKMLPolylinePlaceMarks writes for the same
		// polyline.
		KMLLine = "   <Style id=\"" + surveyPolyline.getPolyId() + "\">\n  <LineStyle>\n";
		KMLLines.append(KMLLine);
		KMLLine = "      <color>#" + strokecolorstr + "</color>\n";
		KMLLines.append(KMLLine);
		KMLLine = "      <width>" + Float.toString(linewidth) + "</width>\n";
		KMLLines.append(KMLLine);
		KMLLine = "   </LineStyle>\n";
		KMLLines.append(KMLLine);
		KMLLine = "   </Style>\n";
		KMLLines.append(KMLLine);
		return KMLLines;
	}

	 // Write the marker styles part of the kml file
	private static StringBuilder KMLWriteMarkerStyles() {
	 	// Builds three fixed styles with the ids start_point_marker, survey_point_marker and
	 	// finish_point_marker, which WriteKMLMarkerPlaceMarks refers to. Each has an IconStyle for
	 	// the map and a ListStyle for the item in a list view.
	 	StringBuilder KMLLineStyles = new StringBuilder();
		String KMLLine = "";
		KMLLine = "<Style id=\"start_point_marker\">\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "   <IconStyle>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "      <scale>1.0</scale>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "      <Icon>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "         <href>http://maps.google.com/mapfiles/kml/paddle/grn-square.png" +
		"</href>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "      </Icon>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "   </IconStyle>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "   <ListStyle>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "      <ItemIcon>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "         <href>http://maps.google.com/mapfiles/kml/paddle/grn-square-lv.png" +
		"</href>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "      </ItemIcon>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "   </ListStyle>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "   </Style>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "<Style id=\"survey_point_marker\">\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "   <IconStyle>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "      <scale>1.0</scale>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "      <Icon>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "         <href>http://maps.google.com/mapfiles/kml/paddle/red-square.png" +
		"</href>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "      </Icon>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "   </IconStyle>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "   <ListStyle>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "      <ItemIcon>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "         <href>http://maps.google.com/mapfiles/kml/paddle/red-square-lv.png" +
				"</href>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "      </ItemIcon>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "   </ListStyle>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "   </Style>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "<Style id=\"finish_point_marker\">\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "   <IconStyle>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "      <scale>1.0</scale>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "      <Icon>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "         <href>http://maps.google.com/mapfiles/kml/paddle/wht-square.png"+
		"</href>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "      </Icon>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "   </IconStyle>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "   <ListStyle>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "      <ItemIcon>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "         <href>http://maps.google.com/mapfiles/kml/paddle/wht-square-lv.png" +
		"</href>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "      </ItemIcon>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "   </ListStyle>\n";
		KMLLineStyles.append(KMLLine);
		KMLLine = "   </Style>\n";
		KMLLineStyles.append(KMLLine);
		return KMLLineStyles;
	}

	private static StringBuilder WriteKMLPolylinePlaceMarks(SurveyPolyline surveyPolyline) {
		StringBuilder KMLLinePlacemark = new StringBuilder();
		List<PointsLatLng> poly_latlngs = surveyPolyline.getPointsLatLngs();
		String coordslatlong = "";
		// Each point is written as longitude,latitude with six decimals and a trailing space,
		// which is the order KML expects; Locale.US keeps a dot as the decimal separator in any
		// device locale. For example, latitude 45.5 and longitude -122.25 give
		// -122.250000,45.500000 followed by a space.
		for (int coordcount = 0; coordcount < poly_latlngs.size(); coordcount++){
			coordslatlong = coordslatlong + String.format(Locale.US, "%.6f,%.6f ",
					poly_latlngs.get(coordcount).getLongitude(),
					poly_latlngs.get(coordcount).getLatitude());
		}
		String KMLLine = "";
		KMLLine = "   <Placemark>\n";
		KMLLinePlacemark.append(KMLLine);
		// The escaped polyline name goes into the LineString id attribute; this placemark has no
		// name element.
		KMLLine = "   <LineString id = \"" + escapeXml(surveyPolyline.getName()) + "\">\n";
		KMLLinePlacemark.append(KMLLine);
		// This styleUrl refers to the Style that KMLWritePolylineStyles wrote with the same
		// polyline id.
		KMLLine = "      <styleUrl>#" + surveyPolyline.getPolyId() + "</styleUrl>\n";
		KMLLinePlacemark.append(KMLLine);
		KMLLine = "               <coordinates>\n";
		KMLLinePlacemark.append(KMLLine);
		KMLLine = "                  " + coordslatlong + "\n";
		KMLLinePlacemark.append(KMLLine);
		KMLLine = "               </coordinates>\n";
		KMLLinePlacemark.append(KMLLine);
		KMLLine = "   </LineString>\n";
		KMLLinePlacemark.append(KMLLine);
		KMLLine = "   </Placemark>\n";
		KMLLinePlacemark.append(KMLLine);
		return KMLLinePlacemark;
	}

	private static StringBuilder WriteKMLPolyPlaceMarks(SurveyPolygon surveyPolygon) {
		StringBuilder KMLLinePlacemarks = new StringBuilder();
		List<PointsLatLng> poly_latlngs = surveyPolygon.getPointsLatLngs();
		String coordslatlong = "";
		// The outer ring uses the same longitude,latitude format with six decimals as the polyline
		// coordinates.
		for (int coordcount = 0; coordcount < poly_latlngs.size(); coordcount++){
			coordslatlong = coordslatlong + String.format(Locale.US, "%.6f,%.6f ",
					poly_latlngs.get(coordcount).getLongitude(),
					poly_latlngs.get(coordcount).getLatitude());
		}
		String KMLLine = "";
		KMLLine = "   <Placemark>\n";
		KMLLinePlacemarks.append(KMLLine);
		KMLLine = "     <name>" + escapeXml(surveyPolygon.getName()) + "</name>\n";
		KMLLinePlacemarks.append(KMLLine);
		KMLLine = "      <ExtendedData>\n";
		KMLLinePlacemarks.append(KMLLine);
		KMLLine = "         <Data name= \"Area\">\n";
		KMLLinePlacemarks.append(KMLLine);
		// Area and perimeter are stored as ExtendedData text that already carries a label and
		// units, such as Area: 1.2355 acres, not as bare numbers.
		double polarea = surveyPolygon.getArea();
		String szformatedArea = formatArea(polarea);
		KMLLine = "            <value>" + szformatedArea + "</value>\n";
		KMLLinePlacemarks.append(KMLLine);
		KMLLine = "         </Data>\n";
		KMLLinePlacemarks.append(KMLLine);
		// COLLECTION_MODE_POLYGON selects the "Per: " label in formatLength; any other value gives "Len: ".
		int collectionmode = Constants.COLLECTION_MODE_POLYGON;
		double polperim = surveyPolygon.getPerimeter();
		String szformatedLength = formatLength(polperim, collectionmode);
		KMLLine = "         <Data name=\"Perimeter\">\n";
		KMLLinePlacemarks.append(KMLLine);
		KMLLine = "            <value>" + szformatedLength + "</value>\n";
		KMLLinePlacemarks.append(KMLLine);
		KMLLine = "         </Data>\n";
		KMLLinePlacemarks.append(KMLLine);
		KMLLine = "      </ExtendedData>\n";
		KMLLinePlacemarks.append(KMLLine);
		KMLLine = "      <styleUrl>#" + surveyPolygon.getPolyId() + "</styleUrl>\n";
		KMLLinePlacemarks.append(KMLLine);
		// The Polygon reuses the same id as its Style.
		KMLLine = "      <Polygon id= \"" + surveyPolygon.getPolyId() + "\">\n";
		KMLLinePlacemarks.append(KMLLine);
		// The coordinates carry no altitude, so the shape is drawn on the terrain surface.
		KMLLine = "         <altitudeMode>clampToGround</altitudeMode>\n";
		KMLLinePlacemarks.append(KMLLine);
		KMLLine = "         <outerBoundaryIs>\n";
		KMLLinePlacemarks.append(KMLLine);
		KMLLine = "            <LinearRing>\n";
		KMLLinePlacemarks.append(KMLLine);
		KMLLine = "               <coordinates>\n";
		KMLLinePlacemarks.append(KMLLine);
		KMLLine = "                  " + coordslatlong + "\n";
		KMLLinePlacemarks.append(KMLLine);
		KMLLine = "               </coordinates>\n";
		KMLLinePlacemarks.append(KMLLine);
		KMLLine = "            </LinearRing>\n";
		KMLLinePlacemarks.append(KMLLine);
		KMLLine = "         </outerBoundaryIs>\n";
		KMLLinePlacemarks.append(KMLLine);
		// Each hole from getHoles becomes its own innerBoundaryIs after the outer boundary, with
		// its points formatted the same way; a polygon with no holes gets only the outer ring.
		if (!surveyPolygon.getHoles().isEmpty()){
			for (int polycount = 0; polycount < surveyPolygon.getHoles().size(); polycount++) {
				List<PointsLatLng> poly_latlngsinnerBoundary = surveyPolygon.getHoles().get(polycount);
				String coordslatlonginner = "";
				for (int coordcount = 0; coordcount < poly_latlngsinnerBoundary.size(); coordcount++) {
					coordslatlonginner = coordslatlonginner + String.format(Locale.US, "%.6f,%.6f ",
							poly_latlngsinnerBoundary.get(coordcount).getLongitude(),
							poly_latlngsinnerBoundary.get(coordcount).getLatitude());
				}
				KMLLine = "         <innerBoundaryIs>\n";
				KMLLinePlacemarks.append(KMLLine);
				KMLLine = "            <LinearRing>\n";
				KMLLinePlacemarks.append(KMLLine);
				KMLLine = "               <coordinates>\n";
				KMLLinePlacemarks.append(KMLLine);
				KMLLine = "                  " + coordslatlonginner + "\n";
				KMLLinePlacemarks.append(KMLLine);
				KMLLine = "               </coordinates>\n";
				KMLLinePlacemarks.append(KMLLine);
				KMLLine = "            </LinearRing>\n";
				KMLLinePlacemarks.append(KMLLine);
				KMLLine = "         </innerBoundaryIs>\n";
				KMLLinePlacemarks.append(KMLLine);
			}
		}
		KMLLine = "      </Polygon>\n";
		KMLLinePlacemarks.append(KMLLine);
		KMLLine = "   </Placemark>\n";
		KMLLinePlacemarks.append(KMLLine);
		return KMLLinePlacemarks;
	}

	private static StringBuilder WriteKMLMarkerPlaceMarks(Marker marker) {
	 	StringBuilder KMLLinePlacemarks = new StringBuilder();
		LatLng markerlatlngs = marker.getPosition();
		String KMLLine = "";
		KMLLine = "   <Placemark>\n";
		KMLLinePlacemarks.append(KMLLine);
		KMLLine = "     <name>" + escapeXml(marker.getTitle()) + "</name>\n";
		KMLLinePlacemarks.append(KMLLine);
		// The marker's tag chooses the icon style. MARKER_TYPE_NODE gets survey_point_marker,
		// MARKER_TYPE_POB gets start_point_marker and MARKER_TYPE_CLOSE gets finish_point_marker.
		// Any other value, including a null tag, falls back to start_point_marker. The tag must be
		// a MARKER_TYPE or null; any other type makes the cast throw ClassCastException.
		if (Constants.MARKER_TYPE.MARKER_TYPE_NODE.equals((Constants.MARKER_TYPE) marker.getTag())) {
			KMLLine = " <styleUrl>#survey_point_marker</styleUrl>\n";
		} else {
			if (Constants.MARKER_TYPE.MARKER_TYPE_POB.equals((Constants.MARKER_TYPE) marker.getTag())) {
				KMLLine = " <styleUrl>#start_point_marker</styleUrl>\n";
			} else {
				if (Constants.MARKER_TYPE.MARKER_TYPE_CLOSE.equals((Constants.MARKER_TYPE) marker.getTag())) {
					KMLLine = " <styleUrl>#finish_point_marker</styleUrl>\n";
				} else {
					KMLLine = " <styleUrl>#start_point_marker</styleUrl>\n";
				}
			}
		}
		KMLLinePlacemarks.append(KMLLine);
		KMLLine = "     <Point>\n";
		KMLLinePlacemarks.append(KMLLine);
		// A Point takes a single longitude,latitude pair, so no trailing space is added here.
		String markercoordlatlongstr = String.format(Locale.US, "%.6f,%.6f",
				markerlatlngs.longitude, markerlatlngs.latitude);
		KMLLine = "            <coordinates>" + markercoordlatlongstr + "</coordinates>\n";
		KMLLinePlacemarks.append(KMLLine);
		KMLLine = "     </Point>\n";
		KMLLinePlacemarks.append(KMLLine);
		KMLLine = "   </Placemark>\n";
		KMLLinePlacemarks.append(KMLLine);
		return KMLLinePlacemarks;
	}

	private static void KMLWriteTail(OutputStreamWriter KMLOutFile) throws IOException {
	 	String KMLLine;
		// Closes the Document and kml elements that KMLWriteHeader opened.
		KMLLine = "</Document>\n</kml>\n";
		WriteKMLLine(KMLLine, KMLOutFile);
	}
	
	/**
	 * Returns a message to show the user: either the counts from the overload below or
	 * FAILED_MESSAGE when no file could be prepared.
	 */
	public static String KMLFileWriter( String outkmlfilename,
										List<SurveyPolygon> surveyPolygons,
										List<Marker> markers,
										List<SurveyPolyline> surveyPolylines) {
	     // Choosing the name here also sets FILENAME, which the header written by the overload
	     // below reads. A null File means the directory could not be used, and nothing is written.
	     File KMLFile = makeFileCheckPath(outkmlfilename);
		 if (KMLFile == null) {
			 return FAILED_MESSAGE;
		 }
		 return KMLFileWriter(KMLFile, surveyPolygons, markers, surveyPolylines);

	}
	
	/**
	 * Writes the whole document in a fixed order: header, polygons, polylines, markers, tail.
	 * Every style is written before the placemarks that refer to it. A null list skips its kind,
	 * and each kind that is written adds one count line to the message.
	 */
	private static String KMLFileWriter(File KMLfile,
										List<SurveyPolygon> surveyPolygons,
										List<Marker> markers,
										List<SurveyPolyline> surveyPolylines) {
		OutputStream KMLfos = null;
		OutputStreamWriter KMLOutFile;
		String outMessage = "No features to write to KML";
		StringBuilder outMessageSB = new StringBuilder();
		
		try {
			// createNewFile returns false if the file already exists. In that case nothing is
			// written and the message stays No features to write to KML. makeFileCheckPath picks a
			// name that is not in its directory listing, so the name is normally new.
			if (KMLfile.createNewFile()){
				KMLfos = new FileOutputStream(KMLfile);
				KMLOutFile = new OutputStreamWriter(KMLfos);
				// write the header
				KMLWriteHeader(KMLOutFile);
				// write out the polygon styles and place marks
				if (surveyPolygons !=null){
					String polygonMessage = "";
					for (int polycount = 0; polycount < surveyPolygons.size(); polycount++){
						// write the polygon styles
						StringBuilder sbPolyStyles = KMLWritePolygonStyles(surveyPolygons.get(polycount) );
						KMLOutFile.write(sbPolyStyles.toString());
						KMLOutFile.flush();
						sbPolyStyles.delete(0,sbPolyStyles.length());
						// write the polygon placemarks
						sbPolyStyles = WriteKMLPolyPlaceMarks(surveyPolygons.get(polycount));
						KMLOutFile.write(sbPolyStyles.toString());
						KMLOutFile.flush();
						// The message is overwritten on each pass, so the last pass leaves the
						// list's size; three polygons give Polygons written to KML 3. An empty
						// list leaves the message empty, so nothing is added.
						polygonMessage = String.format(Locale.US,"Polygons written to KML %d\n", polycount + 1);
					}
					outMessageSB.append(polygonMessage);
				}
				if (surveyPolylines !=null){
					String polylineMessage = "";
					for (int polycount = 0; polycount < surveyPolylines.size(); polycount++){
						// write the polyline styles
						StringBuilder sbPolyStyles = KMLWritePolylineStyles(surveyPolylines.get(polycount) );
						KMLOutFile.write(sbPolyStyles.toString());
						KMLOutFile.flush();
						sbPolyStyles.delete(0,sbPolyStyles.length());
						// write the polyline placemarks
						sbPolyStyles = WriteKMLPolylinePlaceMarks(surveyPolylines.get(polycount));
						KMLOutFile.write(sbPolyStyles.toString());
						KMLOutFile.flush();
						polylineMessage = String.format(Locale.US,"Polylines written to KML %d\n", polycount + 1);
					}
					outMessageSB.append(polylineMessage);
				}

				// write out the marker styles and placemarks
				if (markers !=null){
					String markersMessage = "";
					// write the marker styles
					StringBuilder sbPolyStyles = KMLWriteMarkerStyles();
					KMLOutFile.write(sbPolyStyles.toString());
					KMLOutFile.flush();
					sbPolyStyles.delete(0,sbPolyStyles.length());
					// write the marker placemarks
					for (int markercount = 0; markercount < markers.size(); markercount++) {
						sbPolyStyles = WriteKMLMarkerPlaceMarks(markers.get(markercount));
						KMLOutFile.write(sbPolyStyles.toString());
						KMLOutFile.flush();
						markersMessage = String.format(Locale.US,"Markers written to KML %d\n", markercount + 1);
					}
					outMessageSB.append(markersMessage);
				}
				// close out the KML with the tail of the file
				KMLWriteTail(KMLOutFile);
				KMLOutFile.flush();
				KMLOutFile.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A file cut short by a failed write is reported as a failure, not by its counts.
			outMessageSB.setLength(0);
			outMessageSB.append(FAILED_MESSAGE);
		} finally {
			// On success, closing the writer has already closed this stream, and closing a
			// FileOutputStream again does nothing. After a failure, this close is what releases
			// the file. Any error from this close is ignored.
			if (KMLfos != null) {
				try {
					KMLfos.close();
				} catch (IOException e) {
				}
			}
		}
		
		// The message is still empty here when the file already existed or every list was null or
		// empty, so the default text is returned.
		if (outMessageSB.length() == 0) {
			outMessageSB.append(outMessage);
		}

		return outMessageSB.toString();
		
	}

	// Swap the red and blue channels, ARGB to KML's ABGR
	private static int makeABGRColor(int colorARGB) {
		// The mask keeps only alpha and green from the input. The red byte is then moved down to
		// the blue position and the blue byte up to the red position; XOR works as OR here because
		// the target bits are zero. For example, 0xFF336699 becomes 0xFF996633.
		int backgroundcolor = 0xFF00FF00;
		int redcomponent, bluecomponent;
		int redmask = 0x00FF0000;
		int bluemask = 0x000000FF;
		redcomponent = colorARGB & redmask;
		bluecomponent = colorARGB & bluemask;
		backgroundcolor = backgroundcolor & colorARGB;
		redcomponent = redcomponent >> 16;
		bluecomponent = bluecomponent << 16;
		backgroundcolor = backgroundcolor ^ redcomponent;
		backgroundcolor = backgroundcolor ^ bluecomponent;
		return backgroundcolor;
	}

	// Text formatting
	private static String formatLength(Double length, int collectionmode) {
		String lenformattedstring = "";
		double unitconversion = 1.0;
		String szUnits;
		DecimalFormat oneSigPlace = new DecimalFormat("0.0");
		DecimalFormat fourSigPlaces = new DecimalFormat("0.0000");
		String szLengthorPerimeterLabel = "Len: ";
		if (collectionmode == Constants.COLLECTION_MODE_POLYGON) {  // finishing a polygon
			szLengthorPerimeterLabel = "Per: ";
		}
		szUnits = " ft";
		unitconversion = 3.2808399;
		lenformattedstring = szLengthorPerimeterLabel + oneSigPlace.format(length.doubleValue()* unitconversion)+ szUnits;
		if (mIsMetric){
			// The input is in meters: with metric units, 2000 gives Per: 2.0000 km and 750 gives
			// Per: 750.0 m.
			if (length > 1000){
				szUnits = " km";
				unitconversion = 0.001;
				lenformattedstring = szLengthorPerimeterLabel + fourSigPlaces.format(length.doubleValue() * unitconversion) + szUnits;
			} else {
				unitconversion = 1.0;
				szUnits = " m";
				lenformattedstring = szLengthorPerimeterLabel + oneSigPlace.format(length.doubleValue() * unitconversion) + szUnits;
			}
		} else { // going with US measures
			// USA English
			if (length > 1609){// if length is more than 1 mile use mi unit
				szUnits = " mi";
				// 1609 meters is just under one mile. An input of 2000 gives 2000 × 0.000621371192
				// = 1.2427 mi, while 500 gives 500 × 3.2808399 = 1640.4 ft.
				unitconversion = 0.000621371192;
				lenformattedstring = szLengthorPerimeterLabel + fourSigPlaces.format(length.doubleValue()* unitconversion) + szUnits;
			} else {
				unitconversion = 3.2808399; //ft
				szUnits = " ft";
				lenformattedstring = szLengthorPerimeterLabel + oneSigPlace.format(length.doubleValue()* unitconversion)+ szUnits;
			}
		}
		return lenformattedstring;
	}

	private static String formatArea(double area) {
		int decimalplaces = 2;
		double areaunitconversion;
		String areaunits;
		String AreaString;
		// Area is taken in square meters. Above one hectare or one acre the result uses four
		// decimals, and below it two. For example, 5000 with imperial units gives Area: 1.2355
		// acres, and 3000 gives Area: 32291.73 sqft.
		if (mIsMetric){
			if (area > 10000){ // greater than 1 hectare
				areaunits = " ha";
				areaunitconversion = 0.0001;
				decimalplaces = 4;
			} else {
				areaunits = " sq m";
				areaunitconversion = 1;
			}
		} else {
			if (area > 4046.85642){ // greater than 1 acre
				areaunits = " acres";
				areaunitconversion = 0.000247105381;
				decimalplaces = 4;
			} else {
				areaunits = " sqft";
				areaunitconversion = 10.7639104;
			}
		}
		DecimalFormat twoSigPlaces = new DecimalFormat("0.00");
		DecimalFormat fourSigPlaces = new DecimalFormat("0.0000");
		// decimalplaces is 4 only in the hectare and acre branches; every other case uses two
		// decimals.
		switch (decimalplaces) {
			case 4:
				AreaString = "Area: "+ fourSigPlaces.format(area * areaunitconversion) + areaunits;
				break;
			default:
				AreaString = "Area: "+ twoSigPlaces.format(area * areaunitconversion) + areaunits;
				break;
		}
		return AreaString;
	}

	/**
	 * Returns null when the directory can neither be found nor created, or cannot be listed; the
	 * caller then reports that the file could not be written. On success it also sets the shared
	 * FILENAME, which the header writes as the document name, so this must run before
	 * KMLWriteHeader.
	 */
	private static File makeFileCheckPath(String fname) {
		File KMLFile = null;
		String filename = "";
		//Path test
		String ReportFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/gim/kml_files/";
		// The folder lies under the external storage root, and mkdirs also creates any missing
		// parent folders.
		File path = new File(ReportFilePath);
		boolean pathexists = false;
		boolean isDirectory = false;
		// The folder can be used only if it exists or could be created and is a directory; a plain
		// file at this path leads to a null return.
		if (!path.exists()){
			pathexists = path.mkdirs();
			isDirectory = path.isDirectory();
		} else {
			isDirectory = path.isDirectory();
			pathexists = true;
		}
		//Now create the file in the above directory.
		if (pathexists && isDirectory) {
			// Check if filename exists, if it does, add number to end of filename
			filename = fname;
			// listFiles returns null when the directory cannot be read.
			File[] flist = path.listFiles();
			if (flist == null) {
				return null;
			}
			Log.d("Files", "Size: "+ flist.length);
			boolean FILEexists = true;
			String temp_filename = fname+".kml";
			int filecount = 1;
			// The loop tries fname.kml, then fname_1.kml, fname_2.kml and so on against the single
			// listing taken above, and stops at the first name not found. With field.kml and
			// field_1.kml present, fname field yields field_2.kml.
			while (FILEexists) {
				int filecnt = 0;
				for(File f : flist) {
					if (temp_filename.equals(f.getName())) {
						filecnt++;
					}
				}
				if (filecnt==0) {
					FILEexists = false;
				} else {
					temp_filename = filename+"_"+Integer.toString(filecount)+".kml";
					filecount++;
				}
			}
			filename = temp_filename;
			FILENAME = filename;
			KMLFile = new File(path, filename);
		}
		return KMLFile;
	}

}
