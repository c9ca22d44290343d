/*
 * Holds shared names: a settings file and preference name, a data directory, database table and
 * column names, and a version key.
 */
package com.raltetra.frag;

public class AppConstants {
	public static String  SETTINGS_FILE_NAME = "settings.xml";
	public static String DATA_DIR = "/data/";
	public static String SETTINGS_PREFS="settings";
	public static String DICT_TABLE="Dict";
	public static String RECENT_TABLE="Recent";
	public static String FAV_COLUMN="Fav";
	public static String KEYWORD_ID_COLUMN="KeyWordId";
	public static String DB_VERSION_KEY = "db_version";
}
