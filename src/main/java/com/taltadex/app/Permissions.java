/*
 * Holds, per feature, the permission names to request at runtime, fixed once when the class loads.
 * Below Android M every group is an empty array, so callers have nothing to request; from M on
 * each group lists its manifest permissions.
 */
package com.taltadex.app;

import android.Manifest;
import android.os.Build;

public class Permissions {

	public static  String[] CAMERA_PERMISSIONS;
	public static  String[] LOCATION_PERMISSIONS;
	public static  String[] RECORD_AUDIO_PERMISSIONS;
	public static  String[] PHONE_STATE_PERMISSIONS;
	public static  String[] STORAGE_PERMISSIONS;

	static {
		// Runtime permission requests exist only from API 23 (M); earlier versions grant these
		// permissions at install.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			CAMERA_PERMISSIONS = new String[]{};
			LOCATION_PERMISSIONS = new String[]{};
			RECORD_AUDIO_PERMISSIONS = new String[]{};
			PHONE_STATE_PERMISSIONS = new String[]{};
			STORAGE_PERMISSIONS = new String[]{};
		} else {
			CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};
			LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
			RECORD_AUDIO_PERMISSIONS = new String[]{Manifest.permission.RECORD_AUDIO};
			PHONE_STATE_PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE};
			STORAGE_PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		}
	}

}
