/*
 * Reads facts about the running app by calling methods on the context that are looked up by
 * reflection, with names decoded at runtime by StringDecoder. getSignatureHash and verifySignature
 * take the same steps. They get an object from the context, then call a method on it with the
 * package name and GET_SIGNATURES to get a PackageInfo. They SHA-digest the first signature and
 * Base64-encode the result. Every method catches any exception, prints its stack trace and returns
 * "" or false.
 */
package com.garretra.middletier.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.lang.reflect.Method;
import java.security.MessageDigest;

public class SignatureUtils {

	/**
	 * Returns the Base64 digest of the first signature, or "" if any reflective call, cast or
	 * digest step fails.
	 */
	public static String getSignatureHash(Context context) {
        final String encodedAccessorName = "ombPiksiomMiviomz";
        final String encodedInfoName = "ombPiksiomIvnw";

        try {
            Method accessorMethod = context.getClass().getMethod(StringDecoder.decode(encodedAccessorName, 8));
            final Object accessorResult = accessorMethod.invoke(context);

            Method infoMethod = accessorResult.getClass().getMethod(StringDecoder.decode(encodedInfoName, 8), new Class[]{String.class, int.class});
            // GET_SIGNATURES asks for the signatures array that is read below.
            final PackageInfo packageInfo = (PackageInfo) infoMethod.invoke(accessorResult, context.getPackageName(), PackageManager.GET_SIGNATURES);

			final MessageDigest sha = MessageDigest.getInstance("SHA");

	        // Only the first signature is hashed. A null or empty array throws, and the catch
	        // handles it.
	        sha.update(packageInfo.signatures[0].toByteArray());
	
	        final byte[] digest = sha.digest();
	        // NO_WRAP keeps the result on one line, so it can be compared as a plain string.
	        final String key = Base64.encodeToString(digest, Base64.NO_WRAP);	
	        
	        return key;
        } 
        catch (Exception e) {
        	e.printStackTrace();
		}
    	return "";
		
	}
    

	/**
	 * Recomputes the same hash as getSignatureHash and returns true only on an exact match. A null
	 * hash makes equals throw inside the try, so the result is false.
	 */
	public static boolean verifySignature(Context context, String hash) {
        final String encodedAccessorName = "ombPiksiomMiviomz";
        final String encodedInfoName = "ombPiksiomIvnw";

        try {
            Method accessorMethod = context.getClass().getMethod(StringDecoder.decode(encodedAccessorName, 8));
            final Object accessorResult = accessorMethod.invoke(context);

            Method infoMethod = accessorResult.getClass().getMethod(StringDecoder.decode(encodedInfoName, 8), new Class[]{String.class, int.class});
            final PackageInfo packageInfo = (PackageInfo) infoMethod.invoke(accessorResult, context.getPackageName(), PackageManager.GET_SIGNATURES);

			final MessageDigest sha = MessageDigest.getInstance("SHA");

	        sha.update(packageInfo.signatures[0].toByteArray());
	
	        final byte[] digest = sha.digest();
	        final String key = Base64.encodeToString(digest, Base64.NO_WRAP);	
	        
	        if (hash.equals(key))
	        	return true;
        } 
        catch (Exception e) {
        	e.printStackTrace();
		}
    	return false;
	}
	
    /**
     * Checks the FLAG_DEBUGGABLE flag in the application info obtained from the context. */
    public static boolean isDebuggable(Context context){
        // Any failure leaves debuggable false, so errors read as not debuggable.
        final String encodedInfoName = "ombAxxtqkibqwvIvnw";
        boolean debuggable=false;

        try {
            Method infoMethod = context.getClass().getMethod(StringDecoder.decode(encodedInfoName, 8));
            final ApplicationInfo applicationInfo = (ApplicationInfo) infoMethod.invoke(context);
            debuggable=(0 != (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        }
        catch (Exception e) {
        	e.printStackTrace();
		}

        return debuggable;
    }

    /** @return the string returned by a reflectively invoked method of the context, or "" on failure */
    public static String getContextString(Context context){
        String result= "";
        try {
            // A result that is not a String makes the cast throw, which leaves result as "".
            Method stringMethod = context.getClass().getMethod(StringDecoder.decode("rpePlnvlrpNlxp",11));
            result = (String) stringMethod.invoke(context);
        }
        catch (Exception e) {
        	e.printStackTrace();
		}

    	return result;
    }

}
