/*
 * Singleton wrapper over one private SharedPreferences file named "Settings". init must run before
 * any get or put, because until then preferences is null.
 */
package com.brarotra.framework;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's persistent settings, kept in the application's SharedPreferences once init is
 * called.
 */
public final class Settings
{
	private static final String PREFERENCES_NAME = "Settings";

	private static Settings instance = new Settings();

	private SharedPreferences preferences;

	private Settings()
	{
	}

	public static Settings getInstance()
	{
		return instance;
	}

	public void init(Context context)
	{
		// The file is opened from the application context rather than from the context that was
		// passed in.
		preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public int getInt(String key, int defaultValue)
	{
		return preferences.getInt(key, defaultValue);
	}

	public boolean getBoolean(String key, boolean defaultValue)
	{
		return preferences.getBoolean(key, defaultValue);
	}

	public void putInt(String key, int value)
	{
		// commit writes synchronously and returns whether it succeeded; that result is ignored
		// here.
		preferences.edit().putInt(key, value).commit();
	}

	public void putBoolean(String key, boolean value)
	{
		preferences.edit().putBoolean(key, value).commit();
	}
}
