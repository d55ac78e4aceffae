package com.velreza.android.acres;

import java.io.Serializable;

/**
 * A latitude/longitude pair in degrees that, unlike the map's LatLng, can be serialized with the
 * survey features that hold it.
 */
public class PointsLatLng implements Serializable
{
    private static final long serialVersionUID = 1001;
    private double mLatitude;
    private double mLongitude;

    public PointsLatLng(double latitude, double longitude)
    {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude()
    {
        return mLatitude;
    }
    public double getLongitude()
    {
        return mLongitude;
    }
}
