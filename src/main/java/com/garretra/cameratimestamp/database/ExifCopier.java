/*
 * Copies a fixed list of EXIF tags from a source image to a destination image with the
 * support-library ExifInterface. Tags the source lacks are skipped. With timeStamp set on API 24
 * (N) or later, a note is appended to UserComment, or set as UserComment if the source had none.
 * The destination is saved only when at least one source tag was copied.
 */
package com.garretra.cameratimestamp.database;

import android.os.Build;
import android.support.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class ExifCopier {

    /**
     * Only names in this array are read and copied, in this order.
     */
    private static String[] tagNames=new String[]{"ApertureValue","Artist","BitsPerSample","BrightnessValue","CFAPattern","ColorSpace"
            ,"ComponentsConfiguration","CompressedBitsPerPixel","Compression","Contrast","Copyright","CustomRendered","DateTime","DateTimeDigitized","DateTimeOriginal"
            ,"DefaultCropSize","DeviceSettingDescription","DigitalZoomRatio","DNGVersion","ExifVersion","ExposureBiasValue","ExposureIndex","ExposureMode","ExposureProgram","ExposureTime"
            ,"FileSource","Flash","FlashpixVersion","FlashEnergy","FocalLength","FocalLengthIn35mmFilm","FocalPlaneResolutionUnit","FocalPlaneXResolution","FocalPlaneYResolution","FNumber"
            ,"GainControl","GPSAltitude","GPSAltitudeRef","GPSAreaInformation","GPSDateStamp","GPSDestBearing","GPSDestBearingRef","GPSDestDistance","GPSDestDistanceRef","GPSDestLatitude"
            ,"GPSDestLatitudeRef","GPSDestLongitude","GPSDestLongitudeRef","GPSDifferential","GPSDOP","GPSImgDirection","GPSImgDirectionRef","GPSLatitude","GPSLatitudeRef","GPSLongitude"
            ,"GPSLongitudeRef","GPSMapDatum","GPSMeasureMode","GPSProcessingMethod","GPSSatellites","GPSSpeed","GPSSpeedRef","GPSStatus","GPSTimeStamp","GPSTrack"
            ,"GPSTrackRef","GPSVersionID","ImageDescription","ImageLength","ImageUniqueID","ImageWidth","InteroperabilityIndex","ISOSpeedRatings","JPEGInterchangeFormat","JPEGInterchangeFormatLength"
            ,"LightSource","Make","MakerNote","MaxApertureValue","MeteringMode","Model","NewSubfileType","OECF","AspectFrame","PreviewImageLength"
            ,"PreviewImageStart","ThumbnailImage","Orientation","PhotometricInterpretation","PixelXDimension","PixelYDimension","PlanarConfiguration","PrimaryChromaticities","ReferenceBlackWhite","RelatedSoundFile"
            ,"ResolutionUnit","RowsPerStrip","ISO","JpgFromRaw","SensorBottomBorder","SensorLeftBorder","SensorRightBorder","SensorTopBorder","SamplesPerPixel","Saturation"
            ,"SceneCaptureType","SceneType","SensingMethod","Sharpness","ShutterSpeedValue","Software","SpatialFrequencyResponse","SpectralSensitivity","StripByteCounts","StripOffsets"
            ,"SubfileType","SubjectArea","SubjectDistance","SubjectDistanceRange","SubjectLocation","SubSecTime","SubSecTimeDigitized","SubSecTimeOriginal","ThumbnailImageLength","ThumbnailImageWidth"
            ,"TransferFunction","UserComment","WhiteBalance","WhitePoint","XResolution","YCbCrCoefficients","YCbCrPositioning","YCbCrSubSampling","YResolution" };

    public static void copyExif(File srcFile, File destFile,boolean timeStamp) throws IOException {

    	int buildVersion = android.os.Build.VERSION.SDK_INT;

		// Both files are opened by absolute path, and an IOException from either constructor
		// reaches the caller.
		ExifInterface oldfileExif = new ExifInterface(srcFile.getAbsolutePath());
		ExifInterface newfileExif = new ExifInterface(destFile.getAbsolutePath());
		boolean written=false;
		boolean userCommentWritten=false;
		for (int ii=0;ii<tagNames.length;ii++) {
			String thisTagValue=oldfileExif.getAttribute(tagNames[ii]);
			// getAttribute returns null for a tag the source lacks, so that tag is left as it is
			// in the destination rather than cleared.
			if (thisTagValue==null)
				continue;

            // Example: a source UserComment of "Trip" becomes "Trip Timestamped by Camera Auto
            // Timestamp". userCommentWritten then stops the fallback below from replacing it.
            if (timeStamp && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (tagNames[ii].equals("UserComment")) {
                    thisTagValue+=" Timestamped by Camera Auto Timestamp";
                    userCommentWritten=true;
                }
            }

			newfileExif.setAttribute(tagNames[ii], thisTagValue);
			written=true;
		}

        // The source had no UserComment, so the note alone becomes the tag value.
        if (timeStamp && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !userCommentWritten) {
            newfileExif.setAttribute("UserComment", "Timestamped by Camera Auto Timestamp");
        }

		// Only copied source tags set written, so when the source holds none of the listed tags
		// nothing is saved, including the fallback UserComment.
		if (written)
			newfileExif.saveAttributes();

    }

}
