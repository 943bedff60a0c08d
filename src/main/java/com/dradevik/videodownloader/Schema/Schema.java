/*
 * Holds the column, table and database file names and the schema versions for the two SQLite
 * databases that DbFactory builds.
 */
package com.dradevik.videodownloader.Schema;

public class Schema {

    public final static String PREPAID_JARS_ID = "Customer_Id";
    public final static String PREPAID_JARS_JAR = "Jar";
    public static final String PREPAID_JARS_CREATION_TIMESTAMP = "Creation_TimeStamp";
    public static final String TABLE_PREPAID_JARS = "PREPAID_JARS";
    public static final String DATABASE_PREPAID_JARS = "PREPAID_JARS.db";
    public static final int VERSION_PREPAID_JARS = 1;

    /**
     * These repeat the strings of PREPAID_JARS_ID and PREPAID_JARS_CREATION_TIMESTAMP, so both
     * tables use the column names Customer_Id and Creation_TimeStamp.
     */
    public final static String PREPAID_RATE = "Customer_Id";
    public final static String PREPAID_RATE_PREVIEW = "Rate";
    public static final String PREPAID_TIME = "Creation_TimeStamp";
    public static final String TABLE_RATE = "PREPAID_Rate";
    public static final String DATABASE_RATE = "PREPAID_Rate.db";
    public static final int VERSION_RATE = 1;




}
