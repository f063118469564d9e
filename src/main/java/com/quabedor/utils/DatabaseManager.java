/*
 * Keeps the coin count in the private preferences file "database_information"; a count never
 * written reads as 0, which MainActivity takes as the signal to show ads. Each read builds a new
 * object, and writes use apply, which saves to disk in the background.
 */
package com.quabedor.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DatabaseManager {

    private static final String COINS = "coins";

    private static SharedPreferences database(Context context) {
        return context.getSharedPreferences("database_information", Context.MODE_PRIVATE);
    }

    public static DatabaseInformation ReadDatabaseInformation(Context context) {
        DatabaseInformation info = new DatabaseInformation();
        info.setCoins(database(context).getInt(COINS, 0));
        return info;
    }

    public static void WriteDatabaseInformation(Context context, DatabaseInformation info) {
        database(context).edit().putInt(COINS, info.getCoins()).apply();
    }
}
