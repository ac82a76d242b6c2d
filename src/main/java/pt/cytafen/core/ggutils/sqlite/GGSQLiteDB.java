/*
 * Opens an SQLite database through a nested SQLiteOpenHelper in the mode chosen at construction,
 * and wraps update, delete and raw-SQL helpers around the resulting handle. Subclasses supply
 * CREATE statements through getCreateTableScripts. The helper runs them when the database file is
 * first created, and again on a version change through the overridable runUpgradeScripts, which
 * first drops the existing tables. The helper lives in a static field that each constructor call
 * replaces, while every instance keeps its own SQLiteDatabase handle.
 */
package pt.cytafen.core.ggutils.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import pt.cytafen.core.ggutils.GGLogger;

/**
 * Abstract wrapper around an SQLiteDatabase opened through an SQLiteOpenHelper
 * @noinspection unused, WeakerAccess
 */
public abstract class GGSQLiteDB {

    private static GGSQLiteHelper _sqlitehelper = null;

    /**
     * Access modes accepted by the constructor.
     */
    public static final int MODE_READABLE = 1;
    public static final int MODE_WRITABLE = 2;

    /**
     * Select term that exposes SQLite's implicit rowid under the _id name that Android's
     * CursorAdapter requires.
     */
    protected static final String CURSOR_ADAPTER_ID_NEEDED = "rowid AS " + BaseColumns._ID;

    /**
     * Statements are run in array order on creation and on upgrade; each goes to execSQL, so each
     * must hold a single statement.
     */
    abstract protected String[] getCreateTableScripts();

    private SQLiteDatabase _sqlitedb;

    public GGSQLiteDB(Context ctx, String name, int version, int accessType){
        if(_sqlitedb == null) {
            _sqlitehelper = new GGSQLiteHelper(ctx,name,version);
        }
        switch (accessType){
            case MODE_READABLE:
                _sqlitedb = _sqlitehelper.getReadableDatabase();
                break;
            case MODE_WRITABLE:
                _sqlitedb = _sqlitehelper.getWritableDatabase();
                break;
            default:
                // With an unknown mode only this log happens, so _sqlitedb stays null and later
                // calls on this instance throw NullPointerException.
                GGLogger.log_e("GGSQLiteDB.ERROR", "Undifined access type to database");
                break;
        }
    }

    public SQLiteDatabase getDB(){
        return _sqlitedb;
    }

    public void close(){
        _sqlitedb.close();
    }

    public void deleteTableData(String... t_names){
        for (String t : t_names) {
            GGLogger.log_i("GGSQLiteDB.INFO", "Delete data from table " + t);
            // A null where clause makes delete remove every row while keeping the table itself.
            _sqlitedb.delete(t, null, new String[0]);
        }
    }

    @Deprecated
    public boolean executeBlocInsert(String insert_params, String values_string) {
        // An empty values string counts as success without touching the database.
        if("".equals(values_string)) return true;

        try {
            _sqlitedb.execSQL(insert_params + values_string);
        }
        catch (SQLException ex) {
            GGLogger.log_e("GGSQLiteDB.ERROR","SQLException: " + ex.getMessage());
            return false;
        }

        return true;
    }

    public boolean executeUpdate(String table, ContentValues vals, String selectQuery, String[] selectArgs) {
        // True only when at least one row changed; matching zero rows gives false, not an error.
        return _sqlitedb.update(table, vals, selectQuery, selectArgs) > 0;
    }

    public boolean executeDelete(String table, String selectQuery, String[] selectArgs) {
        return _sqlitedb.delete(table, selectQuery, selectArgs) > 0;
    }

    public void executeDeleteInList(String table_name, String column_name, String list_values) {
        // list_values is pasted as raw SQL inside the parentheses, so 1,2,3 yields DELETE FROM t
        // WHERE c IN (1,2,3); and text values must arrive already quoted.
        _sqlitedb.execSQL(String.format("DELETE FROM " + table_name + " WHERE " + column_name + " IN (%s);",list_values));
    }

    public void executeDeleteNotInList(String table_name, String column_name, String list_values) {
        _sqlitedb.execSQL(String.format("DELETE FROM " + table_name + " WHERE " + column_name + " NOT IN (%s);",list_values));
    }

    private class GGSQLiteHelper extends SQLiteOpenHelper {

        public GGSQLiteHelper(Context context, String name, int veriosn){
            super(context, name, null, veriosn);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            GGLogger.log_i("GGSQLiteDB.INFO", "Initialize database " + db.getPath());
            String[] sql = getCreateTableScripts();
            for (String s : sql) {
                GGLogger.log_i("GGSQLiteDB.INFO","CREATE TABLE: '" + s + "'");
                db.execSQL(s);
            }
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
            GGLogger.log_i("GGSQLiteDB.INFO","Upgrade user database from " + oldVersion + " to " + newVersion + "...");
            // Delegates so subclasses can replace the default drop-and-recreate upgrade.
            runUpgradeScripts(db, oldVersion, newVersion);
        }
    }

    protected void runUpgradeScripts(SQLiteDatabase db, int oldVersion, int newVersion){
        GGLogger.log_w("GGSQLiteDB.INFO","     Run default upgrade script...");
        Cursor cursor = db.rawQuery("SELECT * FROM sqlite_master WHERE type='table'",null);
        while (cursor.moveToNext()) {
            // Column 1 of sqlite_master holds the table name.
            String tableName = cursor.getString(1);
            // These two tables are kept because Android and SQLite maintain them rather than the
            // create scripts.
            if (!tableName.equals("android_metadata") &&
                    !tableName.equals("sqlite_sequence")) {
                GGLogger.log_w("GGSQLiteDB.WARN","     DROP TABLE: '" + tableName + "'");
                db.execSQL("DROP TABLE IF EXISTS " + tableName + ";");
            }
        }
        cursor.close();

        // Recreates the tables from the same scripts onCreate uses, so an upgrade discards every
        // stored row.
        String[] sql = getCreateTableScripts();
        for (String s : sql) {
            GGLogger.log_i("GGSQLiteDB.INFO","     CREATE TABLE: '" + s + "'");
            db.execSQL(s);
        }
    }

    /**
     * Formats the cursor's current row, e.g. columns id=1 and name=Ana give " [id = 1] [name =
     * Ana]"; a SQL NULL appears as null.
     */
    public static String stringfyCursorRow(Cursor c){
        StringBuilder aux = new StringBuilder();

        for(int i = 0 ; i < c.getColumnCount() ; ++i){
            aux.append(" [").append(c.getColumnName(i)).append(" = ").append(c.getString(i)).append("]");
        }

        return aux.toString();
    }
}
