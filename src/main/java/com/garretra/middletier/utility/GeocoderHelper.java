/*
 * Turns a latitude and longitude into address records through the platform Geocoder, built fresh
 * on each call with the device's current default locale.
 */
package com.garretra.middletier.utility;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Looks up the addresses of a position through the platform Geocoder.
 */
public class GeocoderHelper {

	public List<Address> getAddresses(Context context, double latitude, double longitude, int maxResults) throws IOException {
		Geocoder geocoder = new Geocoder(context, Locale.getDefault());
		// The lookup blocks the calling thread and returns at most maxResults addresses; service
		// or network failures reach the caller as IOException.
		return geocoder.getFromLocation(latitude, longitude, maxResults);
	}

}
