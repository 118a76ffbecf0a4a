/*
 * Wraps the Android calendar content providers. The constructor queries calendars once and keeps
 * those whose name matches a pattern. Later calls only act on calendar IDs found in that cached
 * list. getEventList reads up to three events per matching calendar and formats their millisecond
 * timestamps as text. addNewEvent inserts an event, converting its date strings to milliseconds,
 * and then inserts a reminder tied to the new event's ID. The static getDateTimeStr helpers format
 * either the current time shifted by minutes or a millisecond timestamp.
 */
package com.valreza.corelib.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.valreza.corelib.control.grid.InfoLayout;
import com.valreza.corelib.shared.swipe.SwipeHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CCalendarWrapper {

    public static final String URLAPILVL_OVER_8 = "";

    public static final String URLAPILVL_BELOW_8 = "";

    private static final String calendarProviderUri = "";
    private static final String eventProviderUri = "";

    private Context context;

    /**
     * Filled once by the constructor and never refreshed, so calendars added afterwards are not
     * seen until a new wrapper is built.
     */
    public ArrayList<CalendarItem> m_GoogleCalList;
/**
 * CalendarItem 클래스 
**/
    public class CalendarItem{

        public String m_strAccount;
        public String m_strCalID;

        public CalendarItem(String account, String calID){

            m_strAccount = account;
            m_strCalID = calID;
        }
    }
/**
 * EventItem 클래스 
**/

    public class EventItem{

        public String m_strTitle;
        public String m_strStartTime;
        public String m_strEndTime;

        public EventItem(String title, String startTime, String endTime){

            m_strTitle = title;
            m_strStartTime = startTime;
            m_strEndTime = endTime;
        }
    }
/**
 *CCalendarWrapper 생성자
**/
    public CCalendarWrapper(Context context){

        this.context = context;
        m_GoogleCalList = new ArrayList<CalendarItem>();
        // Loading runs at construction, so the context must already allow content provider
        // queries.
        loadCalendars();
    }
/**
 * 달력 로드 
**/

    private void loadCalendars(){

        String[] projection = new String[]{

                SwipeHelper.getSwipeItems(""),
                InfoLayout.xorDecode("")
        };
        Uri calendars = Uri.parse(calendarProviderUri);

        ContentResolver contentResolver = context.getContentResolver();
        Cursor managedCursor = contentResolver.query(calendars, projection, null, null, null);

        // Column indexes are looked up once from the projection: index 1 holds the name and index
        // 0 holds the ID. The query is not repeated per row.
        if (managedCursor.moveToFirst()) {

            String calName = "";
            String calID = "";
            int nameCol = managedCursor.getColumnIndex(projection[1]);
            int idCol = managedCursor.getColumnIndex(projection[0]);

            do{

                calName = managedCursor.getString(nameCol);
                calID = managedCursor.getString(idCol);

                // Only calendars whose name matches the pattern are kept. The name is stored in
                // the account field.
                if(calName.matches(SwipeHelper.getSwipeItems(""))){

                    m_GoogleCalList.add(new CalendarItem(calName, calID));
                }
            }while (managedCursor.moveToNext());
        }
    }
/**
 * getEventList 이벤트 목록
 * @return  ArrayList<EventItem> 항목 어레이 
**/
    public ArrayList<EventItem> getEventList(String id){

        ArrayList<EventItem> arEventList = new ArrayList<EventItem>();
        Uri eventList = Uri.parse(eventProviderUri);
        String[] projection = new String[] {  "",
                InfoLayout.xorDecode(""),
                SwipeHelper.getSwipeItems("")
        };
        String strTitle = "";
        String strStartTime = "";
        String strEndTime = "";
        int nameCol = 0;
        int startDateCol = 0;
        int endDateCol = 0;

        // Every cached calendar whose ID equals the argument is queried. An unknown ID returns an
        // empty list.
        for(int i = 0; i < m_GoogleCalList.size(); i++){

            if(m_GoogleCalList.get(i).m_strCalID.equals(id)){

                // managedQuery needs the context to be an Activity; any other Context type throws
                // ClassCastException here. The selection is a fixed prefix followed by the
                // calendar ID.
                Cursor managedCursor = ((Activity)context).managedQuery(eventList, projection,
                                                                    new StringBuilder().insert(0, InfoLayout.xorDecode("")).append(m_GoogleCalList.get(i).m_strCalID).toString(),
                                                                        null, SwipeHelper.getSwipeItems(""));
                if (managedCursor.moveToFirst()) {

                    nameCol = managedCursor.getColumnIndex(projection[0]);
                    startDateCol = managedCursor.getColumnIndex(projection[1]);
                    endDateCol = managedCursor.getColumnIndex(projection[2]);

                    int index = 0;
                    do{

                        strTitle = managedCursor.getString(nameCol);
                        strStartTime = managedCursor.getString(startDateCol);
                        strStartTime = getDateTimeStr(strStartTime);
                        strEndTime = managedCursor.getString(endDateCol);
                        strEndTime = getDateTimeStr(strEndTime);

                        EventItem item = new EventItem(strTitle, strStartTime, strEndTime);
                        arEventList.add(item);

                        index++;
                        // Stops after three events per calendar, even if the cursor has more rows.
                        if(index >= 3){
                            break;
                        }
                    }while (managedCursor.moveToNext());

                }

            }
        }

        return arEventList;

    }
/**
 * machine_id 달력 ID
 * title 제목
 * sdt 시작 시간
 * edt 종료 시간
 * desc 설명
 * sup 이벤트 등록 결과와 관계없이 알림 등록
 * includeminutes 알림 분
 * @return   true 반환 
**/
    public boolean addNewEvent(String machine_id, String title, String sdt, String edt, String desc, int export, int avail, String sync, boolean sup, int includeminutes){

        for(int i = 0; i < m_GoogleCalList.size(); i++){

            if(m_GoogleCalList.get(i).m_strCalID.equals(machine_id)){

                ContentValues values = new ContentValues();
                // The stored calendar ID is parsed as an int, so a non-numeric ID throws
                // NumberFormatException.
                values.put(InfoLayout.xorDecode(""), Integer.parseInt(m_GoogleCalList.get(i).m_strCalID));
                values.put("", title);
                values.put(InfoLayout.xorDecode(""), convertDateTime(sdt));
                values.put(SwipeHelper.getSwipeItems(""), convertDateTime(edt));
                values.put(InfoLayout.xorDecode(""), desc);
                values.put(SwipeHelper.getSwipeItems(""), export);
                values.put(InfoLayout.xorDecode(""), avail);

                values.put(SwipeHelper.getSwipeItems(""), 1);
                values.put(InfoLayout.xorDecode(""), 1);
                values.put(SwipeHelper.getSwipeItems(""), TimeZone.getDefault().getID());
                values.put(InfoLayout.xorDecode(""), sync);


                Uri eventUri = Uri.parse(SwipeHelper.getSwipeItems(""));
                Uri reminderUri = Uri.parse(InfoLayout.xorDecode(""));

                // The event is inserted first because the reminder needs the new row's ID, taken
                // from the last path segment of the returned Uri.
                Uri uri = context.getContentResolver().insert(eventUri, values);
                if(uri != null || sup == true) {

                    long eventID = Long.parseLong(uri.getLastPathSegment());
                    ContentValues reminderValues = new ContentValues();

                    reminderValues.put(SwipeHelper.getSwipeItems(""), eventID);
                    reminderValues.put(InfoLayout.xorDecode(""), includeminutes);
                    reminderValues.put(SwipeHelper.getSwipeItems(""), 1);
                    context.getApplicationContext().getContentResolver().insert(reminderUri, reminderValues);
                }
            }
        }

        return true;

    }

    public long convertDateTime(String strDateTime){

        // An unparseable string logs the stack trace and returns 0, which is the epoch, rather
        // than failing.
        long timeInMilliseconds = 0;

        SimpleDateFormat sdf = new SimpleDateFormat("", Locale.KOREA);
        try {

            Date date = sdf.parse(strDateTime);
            timeInMilliseconds = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timeInMilliseconds;
    }

    public static String getDateTimeStr(int type){


        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("");

        // A type of 0 gives the current time. Any other value is treated as a minute offset,
        // positive or negative.
        if(type == 0){

            return format.format(calendar.getTime());

        }else{

            Date date = calendar.getTime();
            int minute = date.getMinutes();
            minute = minute + type;

            // Date normalizes minute overflow. For example, 10:50 with type 15 gives minute 65,
            // which rolls over to 11:05.
            date.setMinutes(minute);

            return format.format(date);

        }
    }

    public static String getDateTimeStr(String strTime){

        SimpleDateFormat format = new SimpleDateFormat("");

        // strTime must be a decimal millisecond timestamp. Non-numeric or null text throws
        // NumberFormatException.
        return format.format(new Date(Long.parseLong(strTime)));
    }

}
