/*
 * Stores and reads the user's app key, token, username and guide flag in the "userinfo"
 * SharedPreferences file. Each setter opens the file, writes one key and commits. Each getter
 * opens the same file and returns a default when the key is missing.
 */
package net.norvanor.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtils {
	/**
	 * Every method reassigns this before using it, so no method depends on an earlier call having
	 * set it.
	 */
	private static SharedPreferences sharedPreferences;

	/**
	 * commit() writes synchronously, so the value is stored before this method returns; the same
	 * pattern holds for every setter below.
	 */
	public static void setAppkey(Context context, String appkey) {
		sharedPreferences = context.getSharedPreferences("userinfo",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("appkey", appkey);
		editor.commit();
	}

	/**
	 * Returns an empty string when no app key has been stored; getToken and getUsername behave the
	 * same way.
	 */
	public static String getAppkey(Context context) {
		sharedPreferences = context.getSharedPreferences("userinfo",
				Context.MODE_APPEND);
		return sharedPreferences.getString("appkey", "");
	}

	public static void setToken(Context context, String token) {
		sharedPreferences = context.getSharedPreferences("userinfo",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("token", token);
		editor.commit();
	}

	public static String getToken(Context context) {
		sharedPreferences = context.getSharedPreferences("userinfo",
				Context.MODE_APPEND);
		return sharedPreferences.getString("token", "");
	}

	public static void setUsername(Context context, String username) {
		sharedPreferences = context.getSharedPreferences("userinfo",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("username", username);
		editor.commit();
	}

	public static String getUsername(Context context) {
		sharedPreferences = context.getSharedPreferences("userinfo",
				Context.MODE_APPEND);
		return sharedPreferences.getString("username", "");
	}
	public static void setGuide(Context context, boolean guide) {
		sharedPreferences = context.getSharedPreferences("userinfo",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("guide", guide);
		editor.commit();
	}

	/**
	 * Defaults to false, so the guide counts as unset until setGuide(true) has been committed.
	 */
	public static boolean getGuide(Context context) {
		sharedPreferences = context.getSharedPreferences("userinfo",
				Context.MODE_APPEND);
		return sharedPreferences.getBoolean("guide", false);
	}
}
