/*
 * Keeps rows of the PREPAID_Rate table in their own database file, opening and closing a DbFactory
 * on each call in the same way as DownloadDataFile. One method inserts a row, and the other
 * returns the Customer_Id of the last row read.
 */
package com.dradevik.videodownloader.Schema;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class RateReviewTracker {

    /**
     * The id goes to the Customer_Id column and jar goes to the Rate column, and a failure to open
     * or insert is dropped.
     */
    public static void add(String id , String jar , long creationTimeStamp,Context context)
    {

        ContentValues val = new ContentValues();
        val.put(Schema.PREPAID_RATE, id);
        val.put(Schema.PREPAID_RATE_PREVIEW, jar);
        val.put(Schema.PREPAID_TIME, creationTimeStamp);


        DbFactory dbFactory = new DbFactory(context).CreateDatabase(DbFactory.TableEnum.Rate);
        try
        {
            dbFactory.database.insert(Schema.TABLE_RATE,null,val);
        }
        catch(Exception ex)
        {
        }
        dbFactory.CloseDatabase();
    }




    public static String getCustomerId(Context context)
    {
        // Stays "0" when the table is empty or the query throws.
        String customerId = "0";
        DbFactory dbFactory = new DbFactory(context).CreateDatabase(DbFactory.TableEnum.Rate);
        try
        {
            Cursor dbCursor = dbFactory.database.query(Schema.TABLE_RATE, null, null, null, null, null, null);
            while (dbCursor.moveToNext()) {
                customerId = dbCursor.getString(dbCursor.getColumnIndex(Schema.PREPAID_RATE));

            }
            dbCursor.close();
        }
        catch(Exception ex) {}
        dbFactory.CloseDatabase();
        return customerId; }


}
