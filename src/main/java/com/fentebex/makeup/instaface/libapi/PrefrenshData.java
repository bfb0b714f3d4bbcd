/*
 * Reads and writes app settings and per-service login data in private SharedPreferences files.
 * Every setter commits before returning, and the get and set methods for app values catch
 * exceptions, so a failure is printed and shows up as a null or 0 result. The three session groups
 * follow one pattern: a save writes a fixed key set, a session reset removes just those keys, and
 * a full reset clears the whole file.
 */
package com.fentebex.makeup.instaface.libapi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static wrappers around SharedPreferences. init must be called first because every method uses
 * the stored context. App values live in "AppPrefSave" and login sessions in "InstaSave",
 * "FacebookSave" and "GPlusSave".
 */
public class PrefrenshData {

	/**
	 * No static method reads this; getInstance creates it lazily without synchronization.
	 */
	public static PrefrenshData instance = null;
	private static Context context = null;

	/**
	 * Must run before any other method; with context still null the app-value methods print a
	 * NullPointerException and the session accessors throw it.
	 */
	public static void init(Context c) {
		context = c;
	}

	public static PrefrenshData getInstance() {
		if (instance == null) {
			instance = new PrefrenshData();
		}
		return instance;
	}

	/**
	 * Returns null when the key is absent or the lookup fails.
	 */
	public static String getStr(String key) {
		String result = null;

		try {
			SharedPreferences settings = context.getSharedPreferences("AppPrefSave", Context.MODE_PRIVATE);
			result = settings.getString(key, null);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * commit writes to disk before returning; its success flag is ignored.
	 */
	public static void setStr(String key, String value ) {
		try {
			SharedPreferences settings =context.getSharedPreferences("AppPrefSave", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(key, value);
			editor.commit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * defValue covers only a missing key; if the lookup throws, 0 is returned instead.
	 */
	public static int getInt(String key, int defValue) {
		int result = 0;

		try {
			SharedPreferences settings = context.getSharedPreferences("AppPrefSave", Context.MODE_PRIVATE);
			result = settings.getInt(key, defValue);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static void setInt(String key, int value) {
		try {
			SharedPreferences settings =context.getSharedPreferences("AppPrefSave", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(key, value);
			editor.commit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * As getInt: defValue for a missing key, 0 when the lookup throws.
	 */
	public static long getLong(String key, long defValue) {
		long result = 0;

		try {
			SharedPreferences settings = context.getSharedPreferences("AppPrefSave", Context.MODE_PRIVATE);
			result = settings.getLong(key, defValue);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static void setLong(String key, long value) {
		try {
			SharedPreferences settings =context.getSharedPreferences("AppPrefSave", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putLong(key, value);
			editor.commit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Increments and stores a counter, returning the new value: the first call for a key returns
	 * 1, the next 2; the incremented value is returned even if the write fails.
	 */
	public static int getUpdateInt(String key) {
		int result = 0;
		SharedPreferences settings = null;
		try {
			settings = context.getSharedPreferences("AppPrefSave", Context.MODE_PRIVATE);
			result = settings.getInt(key, 0)+1;
			try {
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt(key, result);
				editor.commit();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Has no try block, so a missing init throws to the caller.
	 */
	public static SharedPreferences getInstaShared() {
		return context.getSharedPreferences("InstaSave", Context.MODE_PRIVATE);
	}

	public static void saveInstaAccessToken(String t) {
		try {
			SharedPreferences.Editor editor = getInstaShared().edit();
			editor.putString("Insta_Token", t);
			editor.commit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getInstaAccessToken() {
		return getInstaShared().getString("Insta_Token", null);
	}

	/**
	 * Prefers the full name and falls back to the username when it is missing or empty; null when
	 * neither is stored.
	 */
	public static String getInstaName() {
		String name = getInstaShared().getString("Insta_Fullname", null);

		if ((name == null) || (name.isEmpty()))
			name = getInstaShared().getString("Insta_Username", null);

		return name;
	}


	public static void saveInstaSession(String token, String uid, String username, String fullname) {
		try {
			SharedPreferences.Editor editor = getInstaShared().edit();
			editor.putString("Insta_Token", token);
			editor.putString("Insta_UserID", uid);
			editor.putString("Insta_Username", username);
			editor.putString("Insta_Fullname", fullname);
			editor.commit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes only the four session keys, leaving other data in InstaSave, whereas resetInsta
	 * clears the whole file.
	 */
	public static void resetInstaSession() {
		try {
			SharedPreferences.Editor editor = getInstaShared().edit();
			editor.remove("Insta_Token");
			editor.remove("Insta_UserID");
			editor.remove("Insta_Username");
			editor.remove("Insta_Fullname");
			editor.commit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static void resetInsta() {
		SharedPreferences.Editor editor = getInstaShared().edit();
		editor.clear();
		editor.commit();
	}

	public static SharedPreferences getFacebookShared() {
		return context.getSharedPreferences("FacebookSave", Context.MODE_PRIVATE);
	}

	public static String getFacebookName() {
		String name = getFacebookShared().getString("Facebook_Fullname", null);

		if ((name == null) || (name.isEmpty()))
			name = getFacebookShared().getString("Facebook_Username", null);

		return name;
	}

	/**
	 * Returns an empty string, not null, when no ID is stored.
	 */
	public static String getFacebookUserID() {
		return getFacebookShared().getString("Facebook_UserID", "");
	}

	/**
	 * Stores no token, unlike saveInstaSession.
	 */
	public static void saveFacebookSession(String uid, String username, String fullname) {
		try {
			SharedPreferences.Editor editor = getFacebookShared().edit();
			editor.putString("Facebook_UserID", uid);
			editor.putString("Facebook_Username", username);
			editor.putString("Facebook_Fullname", fullname);
			editor.commit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void resetFacebookSession() {
		try {
			SharedPreferences.Editor editor = getFacebookShared().edit();
			editor.remove("Facebook_UserID");
			editor.remove("Facebook_Username");
			editor.remove("Facebook_Fullname");
			editor.commit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Clears every key in FacebookSave, not just the session ones.
	 */
	public static void resetFacebook() {
		try {
			SharedPreferences.Editor editor = getFacebookShared().edit();
			editor.clear();
			editor.commit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}



	public static SharedPreferences getGPlusShared() {
		return context.getSharedPreferences("GPlusSave", Context.MODE_PRIVATE);
	}

	/**
	 * Same fallback as getInstaName over the GPlus keys.
	 */
	public static String getGPlusName() {
		String name = getGPlusShared().getString("GPlus_Fullname", null);

		if ((name == null) || (name.isEmpty()))
			name = getGPlusShared().getString("GPlus_Username", null);

		return name;
	}

	public static void saveGPlusSession(String uid, String username, String fullname) {
		try {
			SharedPreferences.Editor editor = getGPlusShared().edit();
			editor.putString("GPlus_UserID", uid);
			editor.putString("GPlus_Username", username);
			editor.putString("GPlus_Fullname", fullname);
			editor.commit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void resetGPlusSession() {
		try {
			SharedPreferences.Editor editor = getGPlusShared().edit();
			editor.remove("GPlus_UserID");
			editor.remove("GPlus_Username");
			editor.remove("GPlus_Fullname");
			editor.commit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void resetGPlus() {
		try {
			SharedPreferences.Editor editor = getGPlusShared().edit();
			editor.clear();
			editor.commit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


}
