package com.dalterix.speedmonitoring.greendao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The index of the cloud recordings, listed from the store day by day. A clip's name is
 * "HHmmss_length_flag"; flag 1 marks a clip recorded on an alarm.
 */
public class DeviceYunVideoFileUtil {
    private static final String COLUMNS = "CONTENT, BUCKET_NAME, DATE, DEVICE_SN, OTHER2, OTHER3, TIME";

    /** Stores a page of a device's listing; a recording listed again replaces its row. */
    public static void insertData2(Context context, List<DeviceYunVideoFile> list, String sn) {
        SQLiteDatabase db = DaoHelper.db(context);
        db.beginTransaction();
        try {
            for (DeviceYunVideoFile file : list) {
                ContentValues values = new ContentValues();
                values.put("CONTENT", file.getContent());
                values.put("BUCKET_NAME", file.getBucketName());
                values.put("DATE", file.getDate());
                values.put("DEVICE_SN", file.getDeviceSn());
                values.put("OTHER2", file.getOther2());
                values.put("OTHER3", file.getOther3());
                values.put("TIME", file.getTime());
                db.insertWithOnConflict(DaoHelper.DEVICE_YUN_VIDEO_FILE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The device's last listed recording of the day (the marker that later listings go on from), or null. */
    public static DeviceYunVideoFile getLastDate(Context context, String date, String sn) {
        List<DeviceYunVideoFile> list = query(context, date, sn, " ORDER BY CONTENT DESC LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static void deleteAllDataBySn(Context context, String sn) {
        DaoHelper.db(context).delete(DaoHelper.DEVICE_YUN_VIDEO_FILE, "DEVICE_SN = ?", new String[]{sn});
    }

    /** The device's recordings of the day, in time order. */
    public static List<DeviceYunVideoFile> queryDateAllData(Context context, String date, String sn) {
        return query(context, date, sn, " ORDER BY TIME, CONTENT");
    }

    /** The recordings of a device that records all the time, alarm clips among them. */
    public static List<DeviceYunVideoFile> queryDateAllDataByWarn(Context context, String date, String sn) {
        return queryDateAllData(context, date, sn);
    }

    /** The device's alarm clips of the day, in time order. */
    public static List<DeviceYunVideoFile> queryDateAllAlarmData(Context context, String date, String sn) {
        List<DeviceYunVideoFile> alarms = new ArrayList<>();
        for (DeviceYunVideoFile file : queryDateAllData(context, date, sn)) {
            String[] fields = name(file.getOther2()).split("[_.]");
            if (fields.length > 2 && fields[2].equals("1")) {
                alarms.add(file);
            }
        }
        return alarms;
    }

    public static TempVideoInfo getTempVideoInfo(Context context, String date, String sn) {
        return tempVideoInfo(queryDateAllData(context, date, sn));
    }

    public static TempVideoInfo getTempVideoInfoByWarn(Context context, String date, String sn) {
        return tempVideoInfo(queryDateAllDataByWarn(context, date, sn));
    }

    public static TempVideoInfo getTempAlarmVideoInfo(Context context, String date, String sn) {
        return tempVideoInfo(queryDateAllAlarmData(context, date, sn));
    }

    private static TempVideoInfo tempVideoInfo(List<DeviceYunVideoFile> files) {
        TempVideoInfo info = new TempVideoInfo();
        for (DeviceYunVideoFile file : files) {
            String name = name(file.getOther2());
            int i = info.mTempVideoKeyList.size();
            info.mTempVideoKeyList.add(file.getOther2());
            info.mTempVideoNameMap.put(name, file.getOther3());
            info.fileNameJsonArray.put(name);
            info.videoList.add(name);
            try {
                // the timeline's scale: 0.21666667 per second of the day
                int second = Integer.parseInt(name.substring(0, 2)) * 3600 + Integer.parseInt(name.substring(2, 4)) * 60
                        + Integer.parseInt(name.substring(4, 6));
                float start = 0.21666667f * second;
                String region = start + ":" + (start + 0.21666667f * Integer.parseInt(name.split("_")[1]) - 0.1);
                info.timeRegionVideoMap.put(i, name + "#" + region);
                info.timeRegionVideosList.add(region);
            } catch (RuntimeException e) {
                // a clip whose name has no time has no place on the timeline
            }
        }
        return info;
    }

    private static String name(String address) {
        return address == null ? "" : address.substring(address.lastIndexOf('/') + 1);
    }

    private static List<DeviceYunVideoFile> query(Context context, String date, String sn, String order) {
        List<DeviceYunVideoFile> list = new ArrayList<>();
        try (Cursor cursor = DaoHelper.db(context).rawQuery("SELECT " + COLUMNS + " FROM " + DaoHelper.DEVICE_YUN_VIDEO_FILE
                + " WHERE DATE = ? AND DEVICE_SN = ?" + order, new String[]{date, sn})) {
            while (cursor.moveToNext()) {
                DeviceYunVideoFile file = new DeviceYunVideoFile();
                file.setContent(cursor.getString(0));
                file.setBucketName(cursor.getString(1));
                file.setDate(cursor.getString(2));
                file.setDeviceSn(cursor.getString(3));
                file.setOther2(cursor.getString(4));
                file.setOther3(cursor.getString(5));
                file.setTime(cursor.getLong(6));
                list.add(file);
            }
        }
        return list;
    }
}
