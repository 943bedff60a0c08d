/*
 * Stores, reads and clears rows in the PREPAID_JARS table. Each call opens its own DbFactory and
 * closes it afterwards. Database errors are caught and dropped, so each method returns normally
 * even when the database could not be opened.
 */
package com.dradevik.videodownloader.Schema;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class DownloadDataFile {

    public static void add(String id , String jar , long creationTimeStamp,Context context)
    {

        ContentValues val = new ContentValues();
        val.put(Schema.PREPAID_JARS_ID, id);
        val.put(Schema.PREPAID_JARS_JAR, jar);
        // This key holds the same column name as PREPAID_TIME, which DbFactory uses when it
        // creates this table, so the insert matches the created column.
        val.put(Schema.PREPAID_JARS_CREATION_TIMESTAMP, creationTimeStamp);


        DbFactory dbFactory = new DbFactory(context).CreateDatabase(DbFactory.TableEnum.PrepaidJars);
        try
        {
            dbFactory.database.insert(Schema.TABLE_PREPAID_JARS,null,val);
        }
        catch(Exception ex)
        {
        }
        dbFactory.CloseDatabase();
    }




    /**
     * Reads every row and keeps the id of the last one the cursor returns. With rows "a" then "b"
     * the result is "b". With no rows, or when an error occurs, it stays "0".
     */
    public static String getCustomerId(Context context)
    {
        String customerId = "0";
        DbFactory dbFactory = new DbFactory(context).CreateDatabase(DbFactory.TableEnum.PrepaidJars);
        try
        {
            Cursor dbCursor = dbFactory.database.query(Schema.TABLE_PREPAID_JARS, null, null, null, null, null, null);
            while (dbCursor.moveToNext()) {
                customerId = dbCursor.getString(dbCursor.getColumnIndex(Schema.PREPAID_JARS_ID));

            }
            dbCursor.close();
        }
        catch(Exception ex)
        {

        }
        dbFactory.CloseDatabase();
        return customerId;


    }





    public static void softDelete(Context context)
    {

        DbFactory dbFactory = new DbFactory(context).CreateDatabase(DbFactory.TableEnum.PrepaidJars);
        try
        {
            // A null where clause deletes every row of the table.
            dbFactory.database.delete(Schema.TABLE_PREPAID_JARS, null, null);
        }
        catch(Exception ex)
        {
        }
        dbFactory.CloseDatabase();
    }


}
