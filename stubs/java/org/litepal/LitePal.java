// Stand-in for LitePal 1.x's org.litepal.LitePal (the library isn't served here): opens the app's SQLite file for DataSupport.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LitePal {
    private static Context context;
    private static SQLiteDatabase db;

    /** Called once from the Application's onCreate; a new call (e.g. a new test's Application) reopens the file. */
    public static synchronized void initialize(Context c) {
        if (db != null) db.close();
        db = null;
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (db == null) db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        return db;
    }
}
