package ir.drararia.AmmaJoz.libs;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import ir.drararia.AmmaJoz.G;

/**
 * One of the app's SQLite databases, by name: the main "SmartQuranW" in the app's own database
 * folder, a translation or tafsir "<name>.db3" under SmartQuran/Data/ on the storage roots
 * (G.WRITABLE_PATH when it is on none yet). The name is also the table name of a translation or
 * tafsir.
 *
 * A database that ships as asset "<name>.db3" is copied into place when it is first opened here
 * (the main one again when its stored version differs from G.DB_VER); one that does not ship
 * must have been downloaded.
 *
 * Query opens the database when needed (one connection per file, shared by all instances).
 * closeDataBase closes it at once, or, while cursors from Query are still open, when the last
 * of them is closed.
 */
public class QuranDatabase {

    private static final String MAIN_DATABASE = "SmartQuranW";
    private static final Object PLACING = new Object();
    /** One connection per database file, shared by every QuranDatabase that reads that file. */
    private static final HashMap<String, Connection> CONNECTIONS = new HashMap<String, Connection>();

    private final Context context;
    private final String name;
    /** The connection of the file this instance last queried. */
    private Connection connection;

    public QuranDatabase(Context context, String name) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.name = name;
        putInPlace();
    }

    /** The bare name, e.g. "TarjomeFa". */
    public String getDatabaseName() {
        return name;
    }

    public Cursor Query(String sql) {
        String path = databaseFile().getPath();
        Connection shared;
        synchronized (CONNECTIONS) {
            shared = CONNECTIONS.get(path);
            if (shared == null) {
                shared = new Connection();
                CONNECTIONS.put(path, shared);
            }
            connection = shared;
        }
        synchronized (shared) {
            if (shared.database == null || !shared.database.isOpen()) {
                shared.database = SQLiteDatabase.openDatabase(path, null,
                        SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            }
            Cursor cursor = shared.database.rawQuery(sql, null);
            shared.openCursors++;
            return new CountedCursor(cursor, shared);
        }
    }

    public void closeDataBase() {
        Connection shared;
        synchronized (CONNECTIONS) {
            shared = connection;
        }
        if (shared == null) return;
        synchronized (shared) {
            shared.closeRequested = true;
            if (shared.openCursors == 0) shared.close();
        }
    }

    private boolean isMain() {
        return MAIN_DATABASE.equals(name);
    }

    private File databaseFile() {
        if (isMain()) return context.getDatabasePath(name + ".db3");
        File file = Utills.fileExist(G.loaclSDCards.getList(), G.SMARTQURAN_PATH + G.DATA_PATH, name + ".db3");
        return file != null ? file : new File(G.WRITABLE_PATH, name + ".db3");
    }

    /** Copies the shipped asset into place when the file is missing (or the main one is outdated). */
    private void putInPlace() {
        synchronized (PLACING) {
            File target = databaseFile();
            if (target.exists() && !(isMain() && storedVersion(target) != G.DB_VER)) return;
            File copy = new File(target.getPath() + ".part");
            try {
                Utills.copyFileFromAssets(context, name + ".db3", copy.getPath());
            } catch (IOException e) {
                // no such asset: this database is only had by download
                copy.delete();
                return;
            }
            if (isMain()) {
                SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null,
                        SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                db.setVersion(G.DB_VER);
                db.close();
            }
            target.delete();
            if (!copy.renameTo(target)) Log.e("QuranDatabase", "cannot put " + target + " in place");
        }
    }

    private static int storedVersion(File file) {
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null,
                    SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            int version = db.getVersion();
            db.close();
            return version;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static class Connection {
        SQLiteDatabase database;
        int openCursors = 0;
        boolean closeRequested = false;

        void close() {
            if (database != null) database.close();
            database = null;
            closeRequested = false;
        }
    }

    /** A cursor from Query that tells its connection when it is closed. */
    private static class CountedCursor extends CursorWrapper {
        private final Connection connection;
        private boolean closed = false;

        CountedCursor(Cursor cursor, Connection connection) {
            super(cursor);
            this.connection = connection;
        }

        @Override
        public void close() {
            super.close();
            synchronized (connection) {
                if (closed) return;
                closed = true;
                connection.openCursors--;
                if (connection.closeRequested && connection.openCursors == 0) connection.close();
            }
        }
    }
}
