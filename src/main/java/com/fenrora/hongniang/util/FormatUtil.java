/*
 * Formats strings, screen units, money amounts, timestamps and durations for display, and parses
 * server time strings back into epoch milliseconds. Date patterns use Locale.CHINA and the
 * device's default time zone, except that getRealTime parses Z-suffixed input as UTC. Most
 * timestamp formatters treat 0 as no value and return "". They catch exceptions by logging and
 * returning "" or 0. Chat day labels go through differentDays, which counts calendar days rather
 * than 24-hour spans. The only shared state is dateFormat, built lazily by getDateFormat and
 * reused by formatTime.
 */
package com.fenrora.hongniang.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FormatUtil {
    private static final String TAG = "FormatUtil";
    private static SimpleDateFormat dateFormat;

    /**
     * 以长度返回字符串
     */
    public static String subString(String content, int length) {

        // Null gives "". Text longer than length is cut to its first length characters plus "...",
        // so ("abcdef", 3) gives "abc...", while shorter or equal text comes back unchanged.
        if (content == null)
            return "";

        if (content.length() > length) {
            return String.format("%s...", content.substring(0, length));

        }
        return content;
    }

    /**
     * Only null and "" count as empty here; a whitespace-only string is not empty.
     */
    public static boolean isNotEmpty(String data) {
        return data != null && !"".equals(data);
    }

    public static boolean isEmpty(String data) {
        return data == null || "".equals(data);
    }

    /**
     * 从start开始到末尾
     */
    public static void setSpanColor(TextView mTextView, String data, int start, int color) {
        // Replaces the TextView's text and colours it from start to the end; start must lie within
        // 0..data.length(), or setSpan throws IndexOutOfBoundsException.
        SpannableString spanText = new SpannableString(data);
        spanText.setSpan(new ForegroundColorSpan(color), start,
                spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spanText);
    }

    /**
     * 从start开始到end
     */
    public static void setSpanColor(TextView mTextView, String data, int start, int end, int color) {
        // The coloured range stops just before end, which must not exceed data.length().
        SpannableString spanText = new SpannableString(data);
        spanText.setSpan(new ForegroundColorSpan(color), start,
                end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spanText);
    }

    //dp转px
    public static int Dp2Px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    //px转dp
    public static int Px2Dp(Context context, float px) {
        // Same rounding in reverse: 100px at density 2.75 gives 36.36 + 0.5, truncated to 36.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    public static String formatTime(long time) {
        if (time == 0)
            return "";
        try {
            // Uses the one formatter kept by getDateFormat, pattern "yyyy-MM-dd HH:mm".
            SimpleDateFormat simpleDateFormat = getDateFormat();
            return simpleDateFormat.format(new Date(time));
        } catch (Exception e) {
            Log.d(TAG, "formatTime: " + e.getMessage());
            return "";
        }
    }

    /**
     * yyyy-MM-dd
     */
    public static String formatTime2(long time) {
        if (time == 0)
            return "";
        try {
            // formatTime2 through formatTime9 each build their own SimpleDateFormat, so unlike
            // formatTime they share no formatter.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            return simpleDateFormat.format(new Date(time));
        } catch (Exception e) {
            Log.d(TAG, "formatTime: " + e.getMessage());
            return "";
        }

    }


    public static String formatTime3(long time) {
        if (time == 0)
            return "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            return simpleDateFormat.format(new Date(time));
        } catch (Exception e) {
            Log.d(TAG, "formatTime: " + e.getMessage());
            return "";
        }

    }

    public static String formatTime4(long time) {
        if (time == 0) return "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
            return simpleDateFormat.format(new Date(time));
        } catch (Exception e) {
            Log.d(TAG, "formatTime: " + e.getMessage());
            return "";
        }
    }

    public static String formatTime5(long time) {
        if (time == 0) return "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
            return simpleDateFormat.format(new Date(time));
        } catch (Exception e) {
            Log.d(TAG, "formatTime: " + e.getMessage());
            return "";
        }
    }

    public static String formatTime6(String time) {
        if (isEmpty(time)) return "";
        try {
            // Expects a compact yyyyMMdd string: characters 0-3, 4-5 and everything from 6 on are
            // each followed by a unit character. Input shorter than 6 characters throws inside the
            // try and gives "".
            return String.format("%s\u5e74%s\u6708%s\u65e5", time.substring(0, 4), time.substring(4, 6), time.substring(6));
        } catch (Exception e) {
            Log.d(TAG, "formatTime: " + e.getMessage());
            return "";
        }
    }

    public static String formatTime7(long time) {
        if (time == 0)
            return "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5", Locale.CHINA);
            return simpleDateFormat.format(new Date(time));
        } catch (Exception e) {
            Log.d(TAG, "formatTime: " + e.getMessage());
            return "";
        }

    }


    public static String formatTime8(long time) {
        if (time == 0) return "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM.dd", Locale.CHINA);
            return simpleDateFormat.format(new Date(time));
        } catch (Exception e) {
            Log.d(TAG, "formatTime: " + e.getMessage());
            return "";
        }
    }

    public static long getRealTime(String tss) {
        if (isEmpty(tss)) return 0;
        // Turns "yyyy-MM-ddTHH:mm:ss.000Z" into "yyyy-MM-dd HH:mm:ss", which is parsed as UTC
        // when the input ends in Z and in the device's default time zone otherwise. Empty or
        // unparseable input returns 0.
        boolean utc = tss.endsWith("Z");
        // Only the exact ".000Z" suffix is removed. Other fractions stay in the string, but
        // parse(String) reads from the start and ignores trailing text, so they are simply
        // dropped.
        tss = tss.replace("T", " ").replace(".000Z", "");
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            if (utc) format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(tss).getTime();
        } catch (Exception e) {
            Log.d(TAG, "formatTime: " + e.getMessage());
            return 0;
        }
    }

    /**
     * Parses yyyyMMdd as local midnight, then adds 60,000 ms, so the result is 00:01 on that day;
     * empty or unparseable input gives 0.
     */
    public static long getRealTimeStmp(String tss) {
        if (isEmpty(tss)) return 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            long time = format.parse(tss).getTime();
            time += 1000 * 60;
            return time;
        } catch (Exception e) {
            Log.d(TAG, "formatTime: " + e.getMessage());
            return 0;
        }
    }


    /**
     * True only when both times fall on the same local calendar day; comparing with zero makes
     * argument order irrelevant.
     */
    public static boolean isSameDay(long recentChatTime, long lastChatTime) {
        Date d1 = new Date(recentChatTime);
        Date d2 = new Date(lastChatTime);
        long days = differentDays(d2, d1);
        return days == 0;
    }

    /**
     * Labels a chat time by calendar days before now. A count of 0 shows HH:mm, 1 shows a fixed
     * prefix plus HH:mm, and 2 to 6 show a weekday name plus HH:mm. Anything else, including 7 or
     * more and future times that give negative counts, shows month, day and HH:mm.
     */
    public static String getChatDistance(long time) {
        if (time == 0) return "";
        String[] weeks = new String[]{"\u661f\u671f\u65e5", "\u661f\u671f\u4e00", "\u661f\u671f\u4e8c", "\u661f\u671f\u4e09", "\u661f\u671f\u56db", "\u661f\u671f\u4e94", "\u661f\u671f\u516d"};
        Date d1 = new Date(System.currentTimeMillis());
        Date d2 = new Date(time);
        int days = differentDays(d2, d1);
        Log.d(TAG, "getChatDistance: " + days);
        switch (days) {
            case 0:
                SimpleDateFormat format2 = new SimpleDateFormat("HH:mm", Locale.CHINA);
                return format2.format(d2);
            case 1:
                SimpleDateFormat format3 = new SimpleDateFormat("HH:mm", Locale.CHINA);
                return "\u6628\u5929 " + format3.format(d2);
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Calendar cal = Calendar.getInstance();
                cal.setTime(d2);
                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes
                // weeks, whose first entry is Sunday's.
                int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
                if (w < 0) w = 0;
                SimpleDateFormat format4 = new SimpleDateFormat("HH:mm", Locale.CHINA);
                return String.format("%s %s", weeks[w], format4.format(d2));
            default:
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM\u6708dd\u65e5 HH:mm", Locale.CHINA);
                return simpleDateFormat.format(d2);
        }

    }


    /**
     * 计算两个日期相差的天数（按日历日计算）
     *
     * @return differentDate2 比 differentDate1 晚的天数，0 表示同一天
     */
    public static int differentDays(Date differentDate1, Date differentDate2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(differentDate1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(differentDate2);
        // Comparing day-of-year values makes 23:59 and 00:01 of the next day differ by 1, although
        // only two minutes apart.
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);

        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        // Adds 365 or 366 for each year from year1 up to year2 - 1, then the day-of-year gap. Day
        // 365 of a common year to day 1 of the next gives 365 + (1 - 365) = 1. Whole years are
        // added only when differentDate2 is in a later year.
        if (year1 != year2) // 不同年
        {
            int timeDistance = 0;
            for (int i = year1; i < year2; i++) {
                // A year divisible by 4 is a leap year unless it is divisible by 100 and not by
                // 400.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) // 闰年
                {
                    timeDistance += 366;
                } else {
                    timeDistance += 365;
                }
            }
            return timeDistance + (day2 - day1);
        } else // 同一年
        {
            return day2 - day1;
        }
    }


    /**
     * Built on first use and reused afterwards, so every formatTime call shares this single
     * instance.
     */
    private static SimpleDateFormat getDateFormat() {
        if (dateFormat == null)
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                    Locale.CHINA);
        return dateFormat;
    }

    /**
     * Treats userMoney as hundredths and prints two decimals: 12345 gives "123.45", 1205 "12.05",
     * 42 "0.42" and 7 "0.07". With isNeedSign, positive amounts get "+" and zero or negative ones
     * "-", so 0 prints "-0.00". A non-empty tail is appended last.
     */
    public static String formatMoney(int userMoney, String tail, boolean isNeedSign) {
        StringBuilder builder = new StringBuilder();


        if (isNeedSign) {
            if (userMoney > 0) {
                builder.append("+");
            } else {
                builder.append("-");
            }
        }

        int data = Math.abs(userMoney);
        if (data > 99) {
            // b is the part below 100; when it is under 10 a zero is inserted, so 1205 prints as
            // "12.05" rather than "12.5".
            int b = data % 100;
            if (b > 9) {
                builder.append(String.format("%s.%s", data / 100, data % 100));
            } else {
                builder.append(String.format("%s.0%s", data / 100, data % 100));
            }
        } else {
            if (data > 9) {
                builder.append(String.format("0.%s", data));
            } else {
                builder.append(String.format("0.0%s", data));
            }
        }

        if (isNotEmpty(tail)) {
            builder.append(tail);
        }
        return builder.toString();
    }


    /**
     * Pads 0 to 9 to two digits ("05"), prints larger values unchanged and returns null for
     * negatives.
     */
    private static String fixInt(int value) {
        if (value >= 0) {
            if (value < 10) {
                return String.format("0%s", value);
            } else {
                return String.format("%s", value);
            }
        }

        return null;
    }


    /**
     * 将秒数格式化为 时:分:秒，不足一小时省略时
     */
    public static String formatTimeInChat(int second) {
        // Splits into hours, minutes within the hour and seconds: 3725 gives 1, 2 and 5, printed
        // "01:02:05", while 125 prints "02:05". Hours of 10 or more are not padded.
        int iValue = second / 3600;
        int tmpValue = second / 60 - iValue * 60;
        //minute
        int min = tmpValue;
        int sec = second - min * 60 - iValue * 60 * 60;
        StringBuilder sb = new StringBuilder();
        if (iValue > 0) {
            if (iValue < 10) {
                sb.append(0);
                sb.append(iValue);
                sb.append(":");
            } else {
                sb.append(iValue);
                sb.append(":");
            }
        }
        sb.append(fixInt(min))
                .append(":")
                .append(fixInt(sec));
        return sb.toString();
    }

    /**
     * 格式化为 HH:mm
     */
    public static String formatTimeInHour(long time) {
        // Unlike formatTime4, 0 is not special-cased and prints the epoch's local clock time.
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm",
                Locale.CHINA);
        return simpleDateFormat.format(date);
    }


    /**
     * 格式化为 MM月dd日 周几
     */
    public static String formatTimeForMonthDayWeek(long time) {
        Date date = new Date(time);
        String[] weeks = new String[]{"\u5468\u65e5", "\u5468\u4e00", "\u5468\u4e8c", "\u5468\u4e09", "\u5468\u56db", "\u5468\u4e94", "\u5468\u516d"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Same Sunday-first weekday indexing as getChatDistance.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) w = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM\u6708dd\u65e5", Locale.CHINA);
        return String.format("%s %s", simpleDateFormat.format(date), weeks[w]);
    }


    /**
     * Returns null once end has passed. Days appear only when at least 1, hours always as two
     * digits, and minutes are dropped. So 1 day 5 h 30 min left gives the day count with its unit,
     * then "05" with the hour unit.
     */
    public static String formatLeftTime2(long end) {
        long now = System.currentTimeMillis();
        long left = end - now;
        if (left < 0) return null;
        long day = left / 1000 / 60 / 60 / 24;
        long hour = (left - (day * 60 * 60 * 1000 * 24)) / 1000 / 60 / 60;
        StringBuilder builder = new StringBuilder();
        if (day > 0) {
            builder.append(day).append("\u5929");
        }

        if (hour > 9) {
            builder.append(hour).append("\u5c0f\u65f6");
        } else {
            builder.append("0").append(hour).append("\u5c0f\u65f6");
        }
        return builder.toString();
    }


    public static String formatLeftTime3(long end) {
        long now = System.currentTimeMillis();
        long left = end - now;
        if (left < 0) return null;
        long day = left / 1000 / 60 / 60 / 24;
        long hour = (left - (day * 60 * 60 * 1000 * 24)) / 1000 / 60 / 60;
        // msec is the remainder after whole days and hours; it is split into minutes and seconds,
        // each padded to two digits.
        long msec = left - (day * 60 * 60 * 1000 * 24) - hour * 60 * 60 * 1000;
        long minute = msec / 1000 / 60;
        long second = (msec - (minute * 1000 * 60)) / 1000;

        StringBuilder builder = new StringBuilder();
        if (day > 0) {
            builder.append(day).append("\u5929");
        }

        if (hour > 9) {
            builder.append(hour).append("\u5c0f\u65f6");
        } else {
            builder.append("0").append(hour).append("\u5c0f\u65f6");

        }

        if (minute > 9) {
            builder.append(minute).append("\u5206");
        } else {
            builder.append("0").append(minute).append("\u5206");
        }
        if (second > 9) {
            builder.append(second).append("\u79d2");
        } else {
            builder.append("0").append(second).append("\u79d2");
        }

        return builder.toString();
    }


    /**
     * Hours are counted in total without rolling into days, so 26 h 3 min 9 s left gives
     * "26:03:09"; returns null once end has passed.
     */
    public static String formatLeftTime(long end) {
        long now = System.currentTimeMillis();
        long left = end - now;

        if (left < 0) return null;

        long hour = left / 1000 / 60 / 60;
        long msec = left - hour * 60 * 60 * 1000;
        long minute = msec / 1000 / 60;
        long second = (msec - (minute * 1000 * 60)) / 1000;

        StringBuilder builder = new StringBuilder();

        if (hour > 9) {
            builder.append(hour).append(":");
        } else {
            builder.append("0").append(hour).append(":");
        }
        if (minute > 9) {
            builder.append(minute).append(":");
        } else {
            builder.append("0").append(minute).append(":");
        }
        if (second > 9) {
            builder.append(second);
        } else {
            builder.append("0").append(second);
        }
        return builder.toString();
    }


    /**
     * Describes the gap in whole hours and minutes, dropping seconds. Under one minute gives a
     * fixed phrase, and a whole number of hours omits the minute part.
     */
    private static String formatDifferTimeInDay(long recentChatTime, long lastChatTime) {
        long time = (recentChatTime - lastChatTime) / 1000;
        long hour = time / 60 / 60;
        long miniute = (time - hour * 60 * 60) / 60;
        if (hour > 0) {
            if (miniute == 0) {
                return String.format("%s\u5c0f\u65f6\u524d", hour);
            } else {
                return String.format("%s\u5c0f\u65f6%s\u5206\u949f\u524d", hour, miniute);
            }
        } else {
            if (miniute == 0) {
                return "\u521a\u521a";
            } else {
                return String.format("%s\u5206\u949f\u524d", miniute);
            }
        }

    }

    /**
     * 将秒数格式化为计时显示
     */
    public static String getTime(int second) {
        if (second < 10) {
            return "00 : 0" + second;
        } else if (second < 60) {
            return "00 : " + second;
        } else if (second < 3600) {
            int m = second / 60;
            int s = second - m * 60;
            if (m < 10) {
                if (s < 10) {
                    return "0" + m + " : 0" + s;
                } else {
                    return "0" + m + " : " + s;
                }
            } else {
                if (s < 10) {
                    return m + " : 0" + s;
                } else {
                    return m + " : " + s;
                }
            }
        } else {
            int h = second / 3600;
            // m holds the seconds left after whole hours, m2 the minutes and s the remaining
            // seconds.
            int m = second - h * 3600;
            int m2 = m / 60;
            int s = m - m2 * 60;
            if (h < 10) {
                if (m2 < 10) {
                    if (s < 10) {
                        return "0" + h + " : 0" + m2 + " : 0" + s;
                    } else {
                        return "0" + h + " : 0" + m2 + " : " + s;
                    }
                } else {
                    if (s < 10) {
                        return "0" + h + " : " + m2 + " : 0" + s;
                    } else {
                        return "0" + h + " : " + m2 + " : " + s;
                    }
                }
            } else {
                if (m2 < 10) {
                    if (s < 10) {
                        return h + " : 0" + m2 + " : 0" + s;
                    } else {
                        return h + " : 0" + m2 + " : " + s;
                    }
                } else {
                    if (s < 10) {
                        return h + " : " + m2 + " : 0" + s;
                    } else {
                        return h + " : " + m2 + " : " + s;
                    }
                }
            }
        }
    }

    public static String formatTime9(long time) {
        if (time == 0)
            return "";
        try {
            // Produces a 14-digit string with no separators.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            return simpleDateFormat.format(new Date(time));
        } catch (Exception e) {
            Log.d(TAG, "formatTime: " + e.getMessage());
            return "";
        }
    }

    /**
     * Today's date at hour:00:00.000 local time. Calendar is lenient by default, so 24 rolls over
     * to the next day's midnight.
     */
    public static long getTimeLong(int hour) {
        Calendar cd = Calendar.getInstance();
        cd.set(Calendar.HOUR_OF_DAY, hour);
        cd.set(Calendar.MINUTE, 0);
        cd.set(Calendar.SECOND, 0);
        cd.set(Calendar.MILLISECOND, 0);
        return cd.getTimeInMillis();
    }
}
