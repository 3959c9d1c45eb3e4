/*
 * Turns a broadcast channel's resources into a list of string maps, one map per resource, for code
 * that works with plain key/value entries. buildResourceList copies the resources and then writes
 * each one's fields under fixed keys such as "name", "url" and "resolution". formatSource takes a
 * string, a source type and a position but returns null.
 */
package com.dorvolin.activity.player;

import com.taltadex.pojo.BroadcastChannel;
import com.taltadex.pojo.BroadcastResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BroadcastResourceMapper {

	public static String formatSource(String str, int sourceType, int position) {
		
		return null;
	}

	public static List<Map<String, String>> buildResourceList(BroadcastChannel model, int sourceType) {

		List<Map<String, String>> resourceList = null;
		// A null or empty resource list gives null rather than an empty list, so callers must
		// check for null.
		if (model.getResources() != null && !model.getResources().isEmpty()) {
			List<BroadcastResource> temp = new ArrayList<BroadcastResource>();
			if (model.getResources() != null) {
				for (BroadcastResource re : model.getResources()) {
					temp.add(re);
				}
			}

			if (temp.size() == 0) {
				return null;
			}

			resourceList = new ArrayList<Map<String, String>>();
			for (BroadcastResource j : temp) {
				Map<String, String> map = new HashMap<String, String>();

				map.put("name", j.getResName());
				map.put("url", j.getResUrl());
				// Concatenating with "" turns each field that is not a String into text; a null
				// object field would become the text "null".
				map.put("streamProtocol", j.getStreamProtocol() + "");
				map.put("copyright", j.getCopyright() + "");
				map.put("copyrightLogo", j.getCopyrightLogo() + "");
				map.put("srcUrl", j.getSrcUrl());
				map.put("srcSite", j.getSrcSite());
				map.put("resolution", j.getResolution() + "");
				resourceList.add(map);
			}
		}

		return resourceList;
	}
}
