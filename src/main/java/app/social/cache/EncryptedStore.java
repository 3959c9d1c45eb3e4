/*
 * Turns an object into JSON, runs its bytes through CryptoUtil and keeps the result as a string in
 * the shared DiskCache under a key; loading reverses each step.
 */
package app.social.cache;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltadex.util.CryptoUtil;
import com.taltadex.util.DiskCache;
import com.taltadex.util.JsonUtil;

public class EncryptedStore {
	/**
	 * Both methods synchronize on this instance, so a save and a load on one store never
	 * interleave.
	 */
	public synchronized boolean saveEncrypted(Object obj, String key) {
		Gson gson = JsonUtil.getGson();
		byte[] bytes = CryptoUtil.encode(gson.toJson(obj).getBytes(), 6);
		String str = new String(bytes);
		
		return DiskCache.getInstance().put(key, str);
	}
	
	public synchronized <T> T loadEncrypted(String key, TypeToken<T> typeToken) {
		T result = null;
		
		String source = DiskCache.getInstance().get(key);
		// A missing or empty entry, or a null decode, makes the load return null.
		if(!TextUtils.isEmpty(source)) {
			byte[] bytes = CryptoUtil.decode(source.getBytes(), 6);
			if (bytes != null) {
				String decoded = new String(bytes);
				Gson gson = JsonUtil.getGson();
				result = gson.fromJson(decoded, typeToken.getType());
			}
		}
		
		return result;
	}

}
