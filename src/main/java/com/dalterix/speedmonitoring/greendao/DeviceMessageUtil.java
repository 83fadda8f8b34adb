package com.dalterix.speedmonitoring.greendao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The message table: the device messages listed from the store, newest (greatest key) first. */
public class DeviceMessageUtil {
    private static final String COLUMNS = "CONTENT, BUCKET_NAME, DATE, DEVICE_SN";

    /** Stores a message; one listed again replaces its row. */
    public static void insertData(Context context, DeviceMessage message) {
        ContentValues values = new ContentValues();
        values.put("CONTENT", message.getContent());
        values.put("BUCKET_NAME", message.getBucketName());
        values.put("DATE", message.getDate());
        values.put("DEVICE_SN", message.getDeviceSn());
        DaoHelper.db(context).insertWithOnConflict(DaoHelper.DEVICE_MESSAGE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void deleteMessage(Context context, String content) {
        DaoHelper.db(context).delete(DaoHelper.DEVICE_MESSAGE, "CONTENT = ?", new String[]{content});
    }

    public static void deleteAllData(Context context) {
        DaoHelper.db(context).delete(DaoHelper.DEVICE_MESSAGE, null, null);
    }

    /** The device's last stored message of the day (the marker that later listings go on from), or null. */
    public static DeviceMessage getLastDate(Context context, String date, String sn) {
        List<DeviceMessage> list = query(context, "DATE = ? AND DEVICE_SN = ?", new String[]{date, sn}, 1, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Page pageIndex (from 1) of the device's messages of the day. */
    public static List<DeviceMessage> queryDateByPage(Context context, String date, String sn, int pageIndex, int pageSize) {
        return query(context, "DATE = ? AND DEVICE_SN = ?", new String[]{date, sn}, pageIndex, pageSize);
    }

    /** Page pageIndex (from 1) of all devices' messages of the day. */
    public static List<DeviceMessage> queryDateByPage(Context context, String date, int pageIndex, int pageSize) {
        return query(context, "DATE = ?", new String[]{date}, pageIndex, pageSize);
    }

    private static List<DeviceMessage> query(Context context, String where, String[] args, int pageIndex, int pageSize) {
        List<DeviceMessage> list = new ArrayList<>();
        String[] all = Arrays.copyOf(args, args.length + 2);
        all[args.length] = String.valueOf(pageSize);
        all[args.length + 1] = String.valueOf(Math.max(0, pageIndex - 1) * pageSize);
        try (Cursor cursor = DaoHelper.db(context).rawQuery("SELECT " + COLUMNS + " FROM " + DaoHelper.DEVICE_MESSAGE
                + " WHERE " + where + " ORDER BY CONTENT DESC LIMIT ? OFFSET ?", all)) {
            while (cursor.moveToNext()) {
                DeviceMessage message = new DeviceMessage();
                message.setContent(cursor.getString(0));
                message.setBucketName(cursor.getString(1));
                message.setDate(cursor.getString(2));
                message.setDeviceSn(cursor.getString(3));
                list.add(message);
            }
        }
        return list;
    }
}
