/*
 * Static helpers that turn lists of LatLng points into bearings in degrees, path lengths and
 * polygon areas in metres, and then into display strings. The calc methods (calcBearing, calcLen,
 * calcArea) return raw numbers. The format methods (formatBearing, formatLength, formatArea)
 * convert those numbers into units picked by size. formatedBearing and calcLengthString chain one
 * calc step into its matching format step. pointFromDistanceBearing and IsPointInPolygon build and
 * test positions instead of measuring them. The one static field is set through
 * setDisplay_bearing, but formatBearing and formatedBearing take the style as a parameter that
 * shadows it.
 */
package com.velreza.android.acres;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.jhlabs.map.MapMath;
import com.jhlabs.map.Units;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

public class AreaLengthCalculation {

    private static Constants.DISPLAY_BEARING display_bearing;

    public static void setDisplay_bearing(Constants.DISPLAY_BEARING display_bearing) {
        AreaLengthCalculation.display_bearing = display_bearing;
    }

    /**
     * Initial bearing in degrees from startpt to endpt, taken from MapMath.bearing with each point
     * passed as latitude then longitude.
     */
    public static double calcBearing(LatLng startpt, LatLng endpt) {
        return MapMath.bearing(startpt.latitude,startpt.longitude,endpt.latitude,endpt.longitude);
    }

    /**
     * Returns the bearing of the final segment only, because each pass overwrites degbearings: for
     * points A, B, C the result is B to C. An empty list or a single point yields 0.0.
     */
    public static  double calcBearing(List<LatLng> positions) {
        double prevlat=0.0;
        double prevlng=0.0;
        double degbearings=0.0;

        if (positions.isEmpty()) {
            return (degbearings);
        } else {
            for (int j = 0; j < positions.size(); j++) {
                double lat = positions.get(j).latitude;
                double lng = positions.get(j).longitude;

                /** Bearing from the previous point to this one; the last segment wins */
                if (j > 0) {
                    degbearings = MapMath.bearing(prevlat, prevlng, lat, lng);
                }
                prevlat = lat;
                prevlng = lng;
            }
        }

        return(degbearings);
    }
    /**
     * Formats the last-segment bearing of positions, so a list with fewer than two points shows a
     * zero bearing in the chosen style.
     */
    public static String formatedBearing(Context context, List<LatLng> positions,
                                         Constants.DISPLAY_BEARING display_bearing) {
        double degbearing = calcBearing(positions);

        return formatBearing(context, degbearing,display_bearing );
    }


    public static String formatBearing(Context context, double degbear,
                                       Constants.DISPLAY_BEARING display_bearing) {
        int deg, min;
        double sec;
        double compass_bearing;
        String formatted_deg_bear;
        String compassString;

        // Rounding to six decimals lets a value such as 89.9999999 equal 90.0 exactly in the
        // cardinal tests below; only the compass branch uses this rounded value.
        BigDecimal bD = BigDecimal.valueOf(degbear);
        bD = bD.setScale(6, RoundingMode.HALF_UP);
        Double dBear = bD.doubleValue();

        switch (display_bearing) {
            case DISPLAY_BEARING_COMPASS:
                // Exact cardinal bearings print a letter and a zero angle. Other bearings are
                // measured from north or south toward east or west: 135.5 takes the S..E branch,
                // and 180 - 135.5 = 44.5 prints "S 44:30:0.00 E".
                if (dBear == 0.0) {
                    compass_bearing = dBear;
                    compassString = "N %d:%d:%.2f";
                } else if (dBear == 90.00) {
                    compass_bearing = dBear - 90.00;
                    compassString = "E %d:%d:%.2f";
                } else if (dBear == 180.00) {
                    compass_bearing = dBear - 180.00;
                    compassString = "S %d:%d:%.2f";
                } else if (dBear == 270.00) {
                    compass_bearing = dBear - 270.00;
                    compassString = "W %d:%d:%.2f";
                } else if (dBear < 90.00) {
                    compass_bearing = dBear;
                    compassString = "N %d:%d:%.2f E";
                } else if (dBear < 180.00 && dBear > 90.00) {
                    compass_bearing = 180.00 - dBear;
                    compassString = "S %d:%d:%.2f E";
                } else if (dBear < 270.00 && dBear > 180.00) {
                    compass_bearing = dBear - 180.00;
                    compassString = "S %d:%d:%.2f W";
                } else {
                    compass_bearing = 360.00 - dBear;
                    compassString = "N %d:%d:%.2f W";
                }
                // Splits the decimal angle into degrees, minutes and seconds. For 12.345 this
                // gives 12, then floor(0.345*60) = 20, then (20.7 - 20)*60 = 42.00 seconds.
                deg = (int) Math.floor(compass_bearing);
                min = (int) Math.floor((compass_bearing - deg) * 60.00);
                sec = ((compass_bearing - deg) * 60.00 - min) * 60.00;
                formatted_deg_bear = String.format(Locale.US, compassString, deg, min, sec);
                break;
            case DISPLAY_BEARING_DEG:
                // Degrees use the unrounded input with two decimals, followed by a degree sign.
                formatted_deg_bear = String.format(Locale.US, "%.2f%s", degbear, " \u00b0" );
                break;
            case DISPLAY_BEARING_GONS:
                // Gons divide the circle into 400, so degrees are scaled by 400/360: 90 degrees
                // prints as 100.00 followed by the gons symbol.
                formatted_deg_bear = String.format(Locale.US, "%.2f%s",
                        degbear * 1.11111111111, context.getResources().getString(R.string.gons_sym));
                break;
            default:
                formatted_deg_bear = "";
                break;
        }
        return formatted_deg_bear;
    }


    /**
     * The input is square metres. The unit switches above one hectare (metric), or above one
     * square mile and one acre (imperial). The tests are strict, so exactly 10000 m² still prints
     * in square metres.
     */
    public static String formatArea(Context context, double area, boolean isMeters) {

        String AreaString;
        String areaunits;
        double areaunitconversion;
        int decimalplaces;
        
        if (isMeters) {
            if (area > 10000) {
                areaunitconversion = 0.0001;
                areaunits = context.getResources().getString(R.string.ha_sym);
                decimalplaces = 4;
            } else {
                areaunitconversion = 1.0;
                areaunits = context.getResources().getString(R.string.sq_meter_sym);
                decimalplaces = 2;
            }
        } else {
            if (area > 2.58998811E06) {
                areaunitconversion = 3.86102159e-07;
                areaunits = " sq mi";
                decimalplaces = 4;
            } else if (area > 4046.85642) {
                areaunitconversion = 0.000247105381;
                // Number of acres in a square meter
                areaunits = context.getResources().getString(R.string.acres_sym);
                decimalplaces = 4;
            } else {
                // Below one acre the value is shown in square feet, at 10.7639104 square feet per
                // square metre.
                areaunitconversion = 10.7639104;
                areaunits = context.getResources().getString(R.string.sq_ft_sym);
                decimalplaces = 2;
            }
        }

        DecimalFormat twoPlaces = new DecimalFormat("0.00");
        DecimalFormat fourPlaces = new DecimalFormat("0.0000");

        // The decimal count only picks the formatter; both branches add the "Area: " prefix and
        // the unit suffix.
        if (decimalplaces == 4) {
            AreaString = "Area: " + fourPlaces.format(area * areaunitconversion) + areaunits;
        } else {
            AreaString = "Area: " + twoPlaces.format( area * areaunitconversion) + areaunits;
        }

        return(AreaString);
    }

    /**
     * Returns an empty string when the summed length is exactly zero, which covers empty lists,
     * single points and repeated identical points. The arguments are passed to formatLength with
     * CollectionMode before display_perimeter, the reverse of this method's own order.
     */
    public static String calcLengthString(Context context, List<LatLng> positions, boolean isMeters, boolean display_perimeter, int CollectionMode) {
        double m_perimeter;

        m_perimeter = calcLen(positions);
        if (m_perimeter == 0.0)
            return "";
        else
            return formatLength(context,m_perimeter,isMeters,CollectionMode, display_perimeter);
    }

    /**
     * Sums the distances in metres between consecutive points. The path is not closed, so a ring's
     * closing edge counts only when the last point repeats the first.
     */
    public static double calcLen(List<LatLng> positions) {
        double mPerimeter;
        double lat;
        double lng;
        double perimeter;
        double prevlat;
        double prevlng;

        prevlat = 0.0;
        prevlng = 0.0;
        mPerimeter = 0.0;

        if (positions.isEmpty()) {
            mPerimeter = 0.0;
        } else {
            // Location.distanceBetween writes the distance to element 0 and the initial bearing to
            // element 1, so two slots suffice; the same array is reused for every segment.
            float[] distResults = new float[2];
            for(int j=0;j < positions.size(); j++) {
                lat = positions.get(j).latitude;
                lng = positions.get(j).longitude;

                /** Add the distance from the previous point to this one */
                if (j>0) {
                    Location.distanceBetween(lat, lng, prevlat, prevlng, distResults);
                    perimeter = distResults[0];
                    mPerimeter = mPerimeter + perimeter;
                }
                prevlat = lat;
                prevlng = lng;
            }
        }
        return(mPerimeter);
    }

    /**
     * Area in square metres on the sphere of radius R that pointFromDistanceBearing uses, each edge
     * taken as straight in the cylindrical equal-area projection. The ring closes by itself, so the
     * first point need not be repeated; fewer than three points give 0.0.
     */
    public static double calcArea(List<LatLng> positions) {
        double R = 6371000; // metres
        double sum = 0.0;
        for (int j = 0; j < positions.size(); j++) {
            LatLng p1 = positions.get(j);
            // The modulo pairs the last point with index 0, which closes the ring.
            LatLng p2 = positions.get((j + 1) % positions.size());
            sum += Math.toRadians(p2.longitude - p1.longitude) *
                    (2 + sin(Math.toRadians(p1.latitude)) + sin(Math.toRadians(p2.latitude)));
        }
        // The sign of the sum depends on whether the points run clockwise or counterclockwise, so
        // the absolute value gives a positive area for both orders.
        return Math.abs(sum * R * R / 2.0);
    }

    /**
     * m_perimeter is in metres. The unit switches above 1000 m to km or above 1609 m to miles. So
     * 1500 m prints as "1.5000 km" in metric, and as 1500 × 3.2808399 = "4921.3 ft" in imperial.
     */
    public static String formatLength(Context context, double m_perimeter, boolean isMeters, int CollectionMode, boolean display_perimeter) {

        double perimeterunitconversion;
        String perimeterunits = " ft";
        String szLengthorPerimeter="Len: ";

        DecimalFormat onePlaces = new DecimalFormat("0.0");
        DecimalFormat fourPlaces = new DecimalFormat("0.0000");

        String perimeter_string;

        perimeterunitconversion = 1.0;
        // The prefix is "Per: " in polygon mode and "Len: " otherwise, and it is dropped when
        // display_perimeter is false.
        if (CollectionMode == Constants.COLLECTION_MODE_POLYGON) {
            szLengthorPerimeter = "Per: ";
        }
        if (!display_perimeter)
            szLengthorPerimeter ="";

        perimeterunits = " ft";
        perimeter_string = szLengthorPerimeter + onePlaces.format(m_perimeter * perimeterunitconversion) + perimeterunits;
        if (isMeters) {
            if (m_perimeter > 1000.0) {
                perimeterunits = " km";
                perimeterunitconversion = 0.001;
                perimeter_string = szLengthorPerimeter + fourPlaces.format(m_perimeter * perimeterunitconversion) + perimeterunits;
            } else {
                perimeterunits = " m";
                perimeterunitconversion =1.0;
                perimeter_string = szLengthorPerimeter + onePlaces.format(m_perimeter * perimeterunitconversion) + perimeterunits;
            }
        } else {
            if (m_perimeter > 1609) {
                perimeterunits = " mi";
                perimeterunitconversion = 0.000621371192;
                perimeter_string = szLengthorPerimeter + fourPlaces.format(m_perimeter * perimeterunitconversion) + perimeterunits;
            } else {
                perimeterunitconversion = 3.2808399 ;
                perimeterunits = " ft";
                perimeter_string = szLengthorPerimeter + onePlaces.format(m_perimeter * perimeterunitconversion) + perimeterunits;

            }
        }

        return(perimeter_string);

    }




    /**
     * Destination on a sphere of radius R, using great-circle formulas with angular distance
     * distance/R. The bearing is in degrees clockwise from north, since its cosine drives the
     * latitude change. The distance is first passed through Units.convertToMeter with the isMeters
     * flag.
     */
    public static LatLng pointFromDistanceBearing(LatLng fromLLA, double distance, double bearing, boolean isMeters) {

        double lat1;
        double lon1;
        double lat2;
        double lon2;
        double R = 6371000; // metres
        distance = Units.convertToMeter(distance, isMeters);
        lat1 = Math.toRadians(fromLLA.latitude);
        lon1 = Math.toRadians(fromLLA.longitude);
        lat2 = Math.asin(sin(lat1)*cos(distance/R) +
                cos(lat1)*sin(distance/R)*cos(Math.toRadians(bearing)));

        lon2 = lon1 + atan2(sin(Math.toRadians(bearing))*sin(distance/R)*cos(lat1),
                cos(distance/R)-sin(lat1)*sin(lat2));
        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lon2));
    }



    /**
     * Treats longitude as x and latitude as y on a flat plane, and closes the ring implicitly.
     * poly must be non-empty, because the bounding box starts from its first point.
     */
    static boolean IsPointInPolygon(LatLng p, List<LatLng> poly)
    {
        LatLng p1;
        LatLng p2;
        boolean inside = false;
        double minX;
        double maxX;
        double minY;
        double maxY;
        LatLng q;

        minX = poly.get(0).longitude;
        maxX = poly.get(0).longitude;
        minY = poly.get(0).latitude;
        maxY = poly.get(0).latitude;
        for (int i = 1; i < poly.size(); i++)
        {
            q = poly.get(i);
            minX = Math.min(q.longitude, minX);
            maxX = Math.max(q.longitude, maxX);
            minY = Math.min(q.latitude, minY);
            maxY = Math.max(q.latitude, maxY);
        }

        // A point outside the bounding box is rejected without walking any edges.
        if (p.longitude < minX || p.longitude > maxX || p.latitude < minY || p.latitude > maxY)
        {
            return false;
        }

        // Ray casting: toggle for every polygon edge the ray from p crosses
        for (int i = 0, j = poly.size() - 1; i < poly.size(); j = i++) {
            // True only when the edge's endpoints lie on opposite sides of p's latitude; this also
            // keeps the denominator below from being zero.
            if ((poly.get(i).latitude > p.latitude) != (poly.get(j).latitude > p.latitude)) {
                // Interpolates the longitude where the edge crosses p's latitude; a crossing east
                // of p flips inside.
                if (p.longitude < ((poly.get(j).longitude - poly.get(i).longitude) * (p.latitude - poly.get(i).latitude) / (poly.get(j).latitude - poly.get(i).latitude) + poly.get(i).longitude)) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

}
