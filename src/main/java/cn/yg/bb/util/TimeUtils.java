/*
 * Converts times between server ISO strings, yyyy-MM-dd strings and epoch milliseconds, tests
 * timestamps against today, yesterday, this month and this year, and builds labels for display.
 * All formatters and Date getters work in the device's default time zone, so every day boundary is
 * local midnight. Parse failures are printed and return "", null or 0 instead of throwing.
 * convertTimeToFormat relies on getPointTime, which round-trips a timestamp through a string to
 * get its local midnight.
 */
package cn.yg.bb.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    //时间转换处理
    public static String getStringTime(String cTime){
        // SimpleDateFormat cannot read the literal Z, so "…05.678Z" becomes "…05.678 UTC" for the
        // Z pattern; the result is formatted in local time, and a parse failure returns "".
        String time = cTime.replace("Z", " UTC");//注意是空格+UTC
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z",Locale.CHINA);
        SimpleDateFormat netFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
        Date gpsUTCDate = null;
        String time2 = "";
        try {
            gpsUTCDate = utcFormat.parse(time);
            time2 = netFormat.format(gpsUTCDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time2;
    }

    public static String getNowDate(){
        // Local time to the minute, no seconds.
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm");
        Date curDate =  new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    public static String getString(Date date){

        // getString and getDate are inverses on yyyy-MM-dd; getDate returns null on bad input.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");

        return sdf.format(date);
    }
    public static Date getDate(String dateStr) {
        Date dt2 = null;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            dt2 = f.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt2;
    }
    /**
     * Same year through isThisYear, then same month and day of month, all in local time.
     */
    public static boolean isTotay(long timestamp){
        Date now = new Date(System.currentTimeMillis());
        int currentDay = now.getDate();
        int currentMonth = now.getMonth();
        Date date = new Date(timestamp);
        int day = date.getDate();
        int month = date.getMonth();
        int year = date.getYear();

        return TimeUtils.isThisYear(timestamp)&&currentDay == day&& currentMonth == month;
    }
    public static boolean isYesterday(long timestamp){
        Date now = new Date(System.currentTimeMillis());
        // setDate with 0 rolls back to the last day of the previous month, so the check works
        // across month and year ends.
        now.setDate(now.getDate() - 1);//昨天（跨月、跨年亦可）
        int currentDay = now.getDate();
        int currentMonth = now.getMonth();
        Date date = new Date(timestamp);
        int day = date.getDate();
        int month = date.getMonth();
        int year = date.getYear();
        return now.getYear() == year&&currentDay == day&& currentMonth == month;
    }
    public static boolean isMonth(long timestamp){
        Date now = new Date(System.currentTimeMillis());
        int currentMonth = now.getMonth();
        Date date = new Date(timestamp);
        int month = date.getMonth();
        // Calendar month of the current year, not the last 30 days.
        return TimeUtils.isThisYear(timestamp)&& currentMonth == month;
    }
    public static boolean isThisYear(long timestamp){
        Date date = new Date(timestamp);
        // getYear is the year minus 1900 on both sides, so the comparison is unaffected.
        int year = date.getYear();
        Date now = new Date(System.currentTimeMillis());
        int currentYear = now.getYear();
        return year == currentYear;
    }
    public static String getStringPointTime(long timeStamp){
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(timeStamp );
        // Keeps only the local date and appends midnight, for parsing back by string2long.
        return sdf.format(date)+" 00:00:00";
    }
    public static long getPointTime(long timeStamp){
        // Local midnight of the timestamp's day in milliseconds, or 0 if parsing fails.
        return string2long(getStringPointTime(timeStamp));

    }
    //string类型转换为long类型
    //传入String类型的时间，返回long类型的时间
    public static long string2long(String strTime){
        // Expects "yyyy-MM-dd HH:mm:ss" in local time; returns 0 on a parse failure.
        long l = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dt2 = formatter.parse(strTime);
            l = dt2.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return l;
    }
    //string类型转换为long类型
    //传入String类型的时间，返回long类型的时间
    public static long string2long2(String strTime){
        // Same Z-to-UTC rewrite as getStringTime, giving epoch milliseconds; 0 on failure.
        strTime=strTime.replace("Z", " UTC");//注意是空格+UTC
        long l = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
            Date dt = formatter.parse(strTime);
            l = dt.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return l;
    }

    public static String convertTimeToFormat(long timeStamp) {
        // Comparing local midnights counts calendar days, not 24-hour spans.
        long time001 = TimeUtils.getPointTime(timeStamp);
        Date date001 = new Date(timeStamp);
        int currentDay001 = date001.getDate();
        long curTimeStamp = System.currentTimeMillis();
        long time002 = TimeUtils.getPointTime(curTimeStamp);
        Date date002 = new Date(curTimeStamp);
        int currentDay002 = date002.getDate();
        // A future timestamp gives a negative value and falls into "刚刚".
        long second = (curTimeStamp - timeStamp) / 1000;
        //1分钟内
        if (second < 60) {
            return "刚刚";
        }
        //3600 1小时内
        if (second < 3600) {
            return second / 60 + "分钟前";
        }
        //3600 * 24 24小时内
        if (second < 3600 * 24) {
            return second / 3600 + "小时前";
        }
        //3600 * 24 *7 7天内
        if ((time002 - time001) <= 3600 * 24 * 7 * 1000) {
            return (time002 - time001) / 1000 / 3600 / 24 + "天前";
        }
        return TimeUtils.getMonth_Day(timeStamp);
    }
    public static String getMonth_Day(long timeStamp) {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(timeStamp);

        // Date getters are offset, so 1900 and 1 are added to get the real year and month.
        int year = date.getYear() + 1900;
        int month = date.getMonth() + 1;
        int day = date.getDate();
        // The year is added only outside the current year; month and day are padded, as in
        // "03月05日".
        if(TimeUtils.isThisYear(timeStamp)){
            return (month < 10 ? "0" + month : month)+"月"+(day < 10 ? "0" + day : day)+"日";
        }else{
            return year+"年"+(month < 10 ? "0" + month : month)+"月"+ (day < 10 ? "0" + day : day)+"日";
        }

    }
    /**
     * Takes milliseconds; anything under a second shows as one. 3725000 gives "1:02:05" with hours
     * unpadded, and 500 gives "00:01".
     */
    public static  String getTimeForShow(int timeLength) {
        StringBuilder builder = new StringBuilder();
        int second = timeLength / 1000;
        if (second < 1) {
            second = 1;
        }
        int hour = second / 3600;
        if (hour != 0) {
            builder.append(hour).append(":");
        }
        int minute = (second - hour * 3600) / 60;
        builder.append(minute < 10 ? "0" + minute : minute).append(":");
        second = second - hour * 3600 - minute * 60;
        builder.append(second < 10 ? "0" + second : second).append("");
        return builder.toString();
    }

    public static String getTimeLongForShow(float secondLength) {
        // Takes seconds and drops the fraction; hours are padded and appear only when positive, so
        // 65.9 gives "01:05" and 3725 gives "01:02:05".
        int hour = (int) (secondLength / 3600);
        int min = (int) ((secondLength - hour * 3600) / 60);
        int sec = (int) (secondLength - hour * 3600 - min * 60);
        return hour > 0
                ? (hour >= 10 ? hour : "0" + hour) + ":" + (min >= 10 ? min : "0" + min) + ":" + (sec >= 10 ? sec : "0" + sec)
                : (min >= 10 ? min : "0" + min) + ":" + (sec >= 10 ? sec : "0" + sec);

    }
}
