/*
 * Turns the GPS tags of an ExifInterface into signed decimal degrees. hasCoordinates stays false
 * when the exif is null or any of the four tags is missing.
 */
package com.garretra.cameratimestamp.model;

import android.media.ExifInterface;

public class GpsLocation
{
	private boolean hasCoordinates = false;
	private Float longitude;
	private Float latitude;
	
	public GpsLocation(ExifInterface exif)
	{
		if (exif==null) {
			return;
		}
		String lat= exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
		String latRef= exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
		String lon= exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
		String lonRef= exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
		if (lat==null || latRef==null ||lon==null ||lonRef==null) {
			return;
		}
		hasCoordinates = true;
		// Any reference other than "N" here, or "E" below, negates the value, so south and west
		// come out negative.
		if (latRef.equals("N")) {
			latitude = parseDms(lat);			
		} else {
			latitude = (float) 0 - parseDms(lat);			
		}
		if (lonRef.equals("E")) {
			longitude = parseDms(lon);
		} else {
			longitude = (float) 0 - parseDms(lon);
		}
	}
	
	/**
	 * Expects three comma-separated rationals for degrees, minutes and seconds. Example:
	 * "40/1,26/1,4632/100" gives 40 + 26/60 + 46.32/3600 ≈ 40.4462.
	 */
	private Float parseDms(String input) {
		String[] components =  input.split(",", 3);
		String[] parts = components[0].split("/", 2);
		Double degrees = Double.valueOf(parts[0]) / Double.valueOf(parts[1]);
		parts = components[1].split("/", 2);
		Double minutes = Double.valueOf(parts[0]) / Double.valueOf(parts[1]);
		parts = components[2].split("/", 2);
		Double seconds = Double.valueOf(parts[0]) / Double.valueOf(parts[1]);
		Float result = new Float(degrees +(minutes / 60) + (seconds / 3600));
		return result;
	}
	
	public boolean hasCoordinates() {
		return hasCoordinates;
	}
	
	/**
	 * Valid only when hasCoordinates() is true; otherwise the null Float fails to unbox.
	 * getLongitude is the same.
	 */
	public float getLatitude() {
		return latitude;
	}
	
	public float getLongitude() {
		return longitude;
	}
	
	@Override
	public String toString() {
		return latitude + ", " + longitude;
	}
	
}
