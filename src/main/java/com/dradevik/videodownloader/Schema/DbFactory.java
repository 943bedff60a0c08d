/*
 * Builds the CREATE TABLE statement for one of two tables and opens a writable SQLite database
 * through a helper. The helper gets that table's database file name, the statement and the
 * version. Callers then use the public database field. Each caller makes a new factory, calls
 * CreateDatabase, uses database, then calls CloseDatabase.
 */
package com.dradevik.videodownloader.Schema;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class DbFactory {

    /**
     * Kept so CloseDatabase can close the helper made by the latest CreateDatabase call.
     */
    private SQLiteHelperWrapper dbHelper;
    public Context context;
    public SQLiteDatabase database;

    public DbFactory(Context context)
    {
        this.context = context;
    }


    public enum TableEnum
    {
        PrepaidJars,  Rate,
    }


    /**
     * Each enum value picks its own database file, version and table, and both tables end with the
     * Creation_TimeStamp column taken from PREPAID_TIME. The method returns this, so it can be
     * chained after the constructor.
     */
    public DbFactory CreateDatabase(TableEnum dbenum) throws SQLiteException
    {

        StringBuilder querybuilder = new StringBuilder();
        String dbName = "";
        int version = 0;
        switch (dbenum)
        {

            case PrepaidJars:              //Column Table Store Querys Here.
            {

                querybuilder.append(" create table " + Schema.TABLE_PREPAID_JARS + " ( ");
                querybuilder.append(Schema.PREPAID_JARS_ID + " text , ");
                querybuilder.append(Schema.PREPAID_JARS_JAR + " text , ");
                querybuilder.append(Schema.PREPAID_TIME + " numeric  ); ");

                dbName = Schema.DATABASE_PREPAID_JARS;
                version = Schema.VERSION_PREPAID_JARS;
            }
            break;




            case Rate:          //Column Table Store Querys Here.
            {

                querybuilder.append(" create table " + Schema.TABLE_RATE + " ( ");
                querybuilder.append(Schema.PREPAID_RATE + " text , ");
                querybuilder.append(Schema.PREPAID_RATE_PREVIEW + " text , ");
                querybuilder.append(Schema.PREPAID_TIME + " numeric  ); ");

                dbName = Schema.DATABASE_RATE;
                version = Schema.VERSION_RATE;
            }
            break;



        }

        dbHelper = new SQLiteHelperWrapper(this.context,dbName,querybuilder.toString(),version);
        // Any exception while opening is swallowed. On a new factory database then stays null, and
        // a caller's later use of it throws inside the caller's own try block.
        try {
            this.database =  dbHelper.getWritableDatabase();
        } catch (Exception e) {
        }
        return this;
    }






    public void CloseDatabase()
    {
        // The helper is closed only when a database was opened, so nothing is closed after a
        // failed open.
        if (database != null && database.isOpen())
        {
            dbHelper.close();
        }

    }


}
