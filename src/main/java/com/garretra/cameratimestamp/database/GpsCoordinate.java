/*
 * Holds a latitude or longitude split into whole degrees, whole minutes, seconds scaled by 1000,
 * and a hemisphere letter. Both factory methods do the same split on the absolute value and differ
 * only in the letters they choose.
 */
package com.garretra.cameratimestamp.database;

public class GpsCoordinate {

    // degrees
    private int degrees;

    // minutes
    private int minutes;

    // seconds, multiplied by 1000 and truncated
    private double seconds;

    // reference
    private String ref;


    public static GpsCoordinate fromLatitude   (double latitude ) {

        GpsCoordinate result = new GpsCoordinate();

        // Zero counts as the positive side. The sign is then dropped, so only ref carries it.
        if (latitude >= 0) {
            result.setRef("N");
        } else {
            result.setRef("S");
        }

        double absLatitude = Math.abs(latitude);

        result.degrees = (int) absLatitude;
        result.minutes = (int) ((absLatitude - result.degrees) * 60);
        // Example: 12.5125 gives degrees 12, minutes 30 (0.5125*60 = 30.75, truncated) and seconds
        // about 45000 (0.0125*3600*1000). The int cast drops the fraction before the value is
        // stored as a double.
        result.seconds = (int) ((absLatitude - result.degrees - result.minutes / 60.0) * 3600 * 1000);

        return result;
    }


    /**
     * Same split as fromLatitude, with E for zero and positive values and W for negative ones.
     */
    public static GpsCoordinate fromLongitude  (double longitude) {

        GpsCoordinate result = new GpsCoordinate();

        if (longitude >= 0) {
            result.setRef("E");
        } else {
            result.setRef("W");
        }

        double absLongitude = Math.abs(longitude);

        result.degrees = (int) absLongitude;
        result.minutes = (int) ((absLongitude - result.degrees) * 60);
        result.seconds = (int) ((absLongitude - result.degrees - result.minutes / 60.0) * 3600 * 1000);

        return result;
    }


    public int    getDegrees () {
        return degrees;
    }


    public void setRef (String ref) {
        this.ref = ref;
    }

    public int getMinutes () {
        return minutes;
    }


    public double getSeconds () {
        return seconds;
    }

    public String getRef () {
        return ref;
    }
}
