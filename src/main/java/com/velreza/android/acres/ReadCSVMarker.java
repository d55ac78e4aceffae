/*
 * Loads survey markers from a CSV file in a fixed report folder on external storage, and lists the
 * CSV files found there. readCSVMarkerFile resolves the name through getFileCheckPath, which also
 * creates the folder when it is missing. It then turns each row of title, latitude, longitude and
 * optional type into a visible SurveyMarker. getFileDirectory reads the same folder without
 * creating it, so the names it returns can be passed back to readCSVMarkerFile.
 */
package com.velreza.android.acres;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReadCSVMarker {


    public static List<SurveyMarker> readCSVMarkerFile(String fname){

        // Null means the folder could not be made or is not a directory; an empty list means the
        // file was missing or unreadable, or no row parsed.
        List<SurveyMarker> surveyMarkerList = null;
        File file = getFileCheckPath(fname);
        if (file == null){
            return surveyMarkerList;
        }
        surveyMarkerList = new ArrayList<SurveyMarker>();
        BufferedReader br = null;
        try {
            String line;
            // A name that does not exist in the folder makes FileReader throw
            // FileNotFoundException, which the IOException handler catches, so an empty list is
            // returned.
            br = new BufferedReader(new FileReader(file));
            while ((line = br.readLine()) != null) {
                // use comma as separator, except inside a quoted field
                String[] markerData = line.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");

                SurveyMarker surveyMarker = new SurveyMarker();
                // Only the title field is unquoted: outer quotes are removed and doubled quotes
                // collapse, so "Lot 4, ""North""" becomes Lot 4, "North". The length check keeps a
                // lone quote from being stripped.
                if (markerData[0].length() > 1 && markerData[0].startsWith("\"") && markerData[0].endsWith("\"")) {
                    markerData[0] = markerData[0].substring(1, markerData[0].length() - 1).replace("\"\"", "\"");
                }
                surveyMarker.setTitle(markerData[0]);
                surveyMarker.setIsVisible(true);
                // A blank or short row, or one whose coordinates are not numbers, is skipped.
                PointsLatLng pointsLatLng;
                try {
                    pointsLatLng = new PointsLatLng(Double.parseDouble(markerData[1]),Double.parseDouble(markerData[2]));
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    continue;
                }
                surveyMarker.setPointsLatLng(pointsLatLng);
                // The type is set only when a row has exactly four fields; a three-field row
                // leaves the SurveyMarker's default type. Matching is exact and case-sensitive, so
                // "pob", " POB" or "CONTROL" all become MARKER_TYPE_CONTROL.
                if (markerData.length == 4){
                    if (markerData[3].equals("CLOSE")) {
                        surveyMarker.setSurveyMarkerType(Constants.MARKER_TYPE.MARKER_TYPE_CLOSE);
                    }else if(markerData[3].equals("POB")){
                        surveyMarker.setSurveyMarkerType(Constants.MARKER_TYPE.MARKER_TYPE_POB);
                    }else if(markerData[3].equals("NODE")){
                        surveyMarker.setSurveyMarkerType(Constants.MARKER_TYPE.MARKER_TYPE_NODE);
                    }else{
                        surveyMarker.setSurveyMarkerType(Constants.MARKER_TYPE.MARKER_TYPE_CONTROL);
                    }
                }
                surveyMarkerList.add(surveyMarker);
            }

        } catch (IOException e) {
            // A read error partway through returns the markers already collected rather than
            // failing.
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    // Any error while closing is ignored, because the data has already been read.
                    br.close();
                } catch (IOException e) {
                }
            }
        }


        return surveyMarkerList;
    }

    /**
     * Builds the path /gim/report_files/ under external storage and creates it if it is missing;
     * the returned File may name a file that does not exist.
     */
    private static  File getFileCheckPath(String fname){
        String ProgramFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gim/" +
                "report_files/";
        File path = new File(ProgramFilePath);
        boolean pathExist=true, pathDirectory;
        if (!path.exists()) {
            // If mkdirs fails, pathExist becomes false and null is returned.
            pathExist = path.mkdirs();
            pathDirectory =  path.isDirectory();
        }else{
            pathDirectory =  path.isDirectory();

        }
        if (pathDirectory && pathExist){
            return new File( path,fname);
        }
        return null;
    }

    public static List<String> getFileDirectory(){
        String ReportFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gim/" +
                "report_files/";
        File path = new File(ReportFilePath);
        List<String> dirNames = new ArrayList<String>();
        if (path.exists() && path.isDirectory()){
            File list[] = path.listFiles();
            // listFiles returns null if the folder cannot be read; nothing is listed then.
            for( int i=0; list != null && i< list.length; i++)
            {
                // The test is a case-sensitive substring match, so "a.csv.bak" is listed and
                // "A.CSV" is not.
                if (list[i].isFile() && list[i].getName().contains(".csv")) {
                    dirNames.add(list[i].getName());
                }
            }
        }
        return dirNames ;
    }
}
