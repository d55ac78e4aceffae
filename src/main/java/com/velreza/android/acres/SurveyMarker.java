package com.velreza.android.acres;

import java.io.Serializable;

/**
 * A marker read from a CSV file before it is placed on the map; the type is null when the file
 * gives none.
 */
public class SurveyMarker implements Serializable
{
    private static final long serialVersionUID = 1003;
    private String mTitle;
    private boolean mIsVisible;
    private PointsLatLng mPointsLatLng;
    private Constants.MARKER_TYPE mSurveyMarkerType;

    public SurveyMarker()
    {
    }

    public String getTitle()
    {
        return mTitle;
    }
    public boolean getIsVisible()
    {
        return mIsVisible;
    }
    public PointsLatLng getPointsLatLng()
    {
        return mPointsLatLng;
    }
    public Constants.MARKER_TYPE getSurveyMarkerType()
    {
        return mSurveyMarkerType;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setIsVisible(boolean isVisible) {
        this.mIsVisible = isVisible;
    }

    public void setPointsLatLng(PointsLatLng pointsLatLng) {
        this.mPointsLatLng = pointsLatLng;
    }

    public void setSurveyMarkerType(Constants.MARKER_TYPE surveyMarkerType) {
        this.mSurveyMarkerType = surveyMarkerType;
    }
}
