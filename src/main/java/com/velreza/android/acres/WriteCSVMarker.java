/*
 * Exports map markers to a CSV file on external storage, one row per marker with no header.
 * writeMarkers asks makeFileCheckPath for an unused name under gim/report_files, builds every row
 * as title, latitude, longitude and a type label taken from the marker's tag, then writes them in
 * one go. A name clash is resolved by adding _1, _2 and so on before .csv, and I/O errors are only
 * printed.
 */
package com.velreza.android.acres;

import android.os.Environment;
import android.util.Log;

import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Locale;

public class WriteCSVMarker {


    /**
     * Rows follow the order of the markers list; nothing is written when makeFileCheckPath returns
     * null.
     */
    public static void writeMarkers(List<Marker> markers, String projName){

        String fNameFull = projName + "_" + "Marker";

        File reportFile = makeFileCheckPath(fNameFull);

        if(reportFile != null) {
            OutputStream fOut = null;
            try {
                // createNewFile returns false if a file of that name appeared after the folder was
                // listed; then nothing is written and no error is raised.
                if (reportFile.createNewFile()) {
                    fOut = new FileOutputStream(reportFile);
                    OutputStreamWriter osw = new OutputStreamWriter(fOut);
                    String str;
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < markers.size(); i++) {
                        // A null tag, or a type without its own case below, is labelled CONTROL.
                        Constants.MARKER_TYPE m_type = (Constants.MARKER_TYPE) markers.get(i).getTag();
                        str = null;
                        if (m_type != null) {
                            switch (m_type) {
                                case MARKER_TYPE_POB:
                                    str = "POB";
                                    break;

                                case MARKER_TYPE_CLOSE:
                                    str = "CLOSE";
                                    break;

                                case MARKER_TYPE_NODE:
                                    str = "NODE";
                                    break;

                                default:
                                    str = "CONTROL";
                                    break;
                            }
                        } else {
                            str = "CONTROL";
                        }
                        // A title with a comma or quote is quoted, its quotes doubled, so that it
                        // stays one field.
                        String title = markers.get(i).getTitle();
                        if (title != null && (title.contains(",") || title.contains("\""))) {
                            title = "\"" + title.replace("\"", "\"\"") + "\"";
                        }
                        // Locale.US keeps '.' as the decimal mark so coordinates never add commas;
                        // a marker titled A at 1.5, 2.25 of type POB gives
                        // "A,1.500000000,2.250000000,POB", and a null title prints as null.
                        stringBuilder.append(String.format(Locale.US, "%s,%.9f,%.9f,%s\n",
                                title,
                                markers.get(i).getPosition().latitude,
                                markers.get(i).getPosition().longitude,
                                str));
                    }

                    osw.write(stringBuilder.toString());
                    // Only fOut is closed in finally, so this flush is what moves the writer's
                    // buffered characters into the file.
                    osw.flush();
                }
            } catch (IOException e) {
                // The failure is only printed; the caller cannot tell that the export did not
                // happen.
                e.printStackTrace();
            } finally {
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Returns a file under gim/report_files that does not yet exist, or null if that folder cannot
     * be made or listed.
     */
    private static File makeFileCheckPath(String fname) {
        String ReportFilePath = Environment
                .getExternalStorageDirectory().getAbsolutePath() + "/gim/report_files/";
        String s;
        File file;
        boolean pathExist = false;
        boolean isPathDirectory = false;
        File path = new File(ReportFilePath);
        // mkdirs returning false leaves pathExist false, so the method returns null.
        if (!path.exists()) {
            pathExist = path.mkdirs();
            isPathDirectory = path.isDirectory();
        } else {
            isPathDirectory = path.isDirectory();
            pathExist = true;
        }
        if (pathExist && isPathDirectory) {
            File[] files = path.listFiles();
            // listFiles returns null if the folder cannot be read.
            if (files == null) {
                return null;
            }
            Log.d("Files", "Size: "+ files.length);
            // With P_Marker.csv and P_Marker_1.csv present, the first pass matches and tries
            // P_Marker_1.csv, the second matches and tries P_Marker_2.csv, and the third finds no
            // match.
            boolean isMatchesFound = true;
            int cnt = 1;
            s = fname + ".csv";
            // Append an increasing counter until the name is not taken in the folder
            while (isMatchesFound)
            {
                int matchesFound = 0;
                for (File existingFile : files)
                {
                    if (s.equals(existingFile.getName()))
                    {
                        matchesFound++;
                    }
                }
                if (matchesFound != 0)
                {
                    s = fname + "_" + Integer.toString(cnt) + ".csv";
                    cnt++;
                }
                else
                {
                    isMatchesFound = false;
                }
            }
            // Only the name is chosen here; the file itself is created by the caller.
            file = new File(path,  s);
        } else {
            file = null;
        }
        return file;
    }
}
