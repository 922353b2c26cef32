/*
 * Supplies calendar helpers for year, month and day pickers plus date-string conversion, shared
 * through one lazily created instance. getRecentYears builds on getCurrentYear, and getDayList
 * builds on getDaysInMonth, so both list helpers use the same month numbering of 1 to 12. The
 * parsing helpers create a new SimpleDateFormat on each call and report a parse failure as false
 * or an empty string rather than throwing.
 */
package tv.fun.orange.common.utils;

import android.text.TextUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtils {
    private static DateUtils instance = null;
    /**
     * Captured once when the instance is built and never reset, so the year reported is that of
     * the moment getInstance first created the object.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DateUtils getInstance() {
        if(instance == null) {
            instance = new DateUtils();
        }
        return instance;
    }

    public int getCurrentYear() {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Counts back from the current year: with years = 3 and current year Y the list is Y, Y-1,
     * Y-2; zero or a negative count gives an empty list.
     */
    public List<Integer> getRecentYears(int years) {
        List<Integer> years1 = new ArrayList<Integer>();
        for (int i=0; i<years; i++) {
            years1.add(getCurrentYear() - i);
        }
        return years1;
    }

    public List<Integer> getMonths() {
        List<Integer> months = new ArrayList<Integer>();
        for (int i=0; i<12; i++) {
            months.add(i+1);
        }
        return months;
    }

    /**
     * Month is 1-based and any other value yields 0. A year divisible by 4 is a leap year unless
     * it is divisible by 100 and not by 400, so February gets 28 days in a century year that 400
     * does not divide.
     */
    public int getDaysInMonth(int year, int month) {
        boolean isLeapYear = ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) ? true : false;
        int days = isLeapYear ? 29 : 28;
        switch (month) {
            case 1: case 3: case 5: case 7: case 8: case 10: case 12: days = 31; break;
            case 2: days = isLeapYear ? 29 : 28; break;
            case 4: case 6: case 9: case 11: days = 30; break;
            default: days = 0;
        }
        return days;
    }

    /**
     * An invalid month gives 0 days and therefore an empty list.
     */
    public List<Integer> getDayList(int year, int month) {
        List<Integer> dayList = new ArrayList<Integer>();
        int day = getDaysInMonth(year, month);
        for (int i = 0; i < day; i++) {
            dayList.add(i+1);
        }
        return dayList;
    }

    /**
     * Joins month and day with no separator and ignores the year, so month 3, day 7 gives "37".
     */
    public String formatMonthDay(int year, int month, int day) {
        String desc = month + "" + day + "";
        return desc;
    }

    /**
     * The parse reads the year digits, and formatting the result back normalizes it to a
     * four-digit year before it is compared with the current year; unparsable input returns false.
     */
    public boolean isInCurrentYear(String yearStr) {
        DateFormat df = new SimpleDateFormat("yyyy");
        String tarAirDate = "";
        try {
            Date date = df.parse(yearStr);
            tarAirDate = df.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        Log.d("dateUtils", getCurrentYear() + " : " + tarAirDate.substring(0, 4));
        if(TextUtils.equals(tarAirDate.substring(0, 4), String.valueOf(getCurrentYear()))) {
            Log.d("dateUtils", getCurrentYear() + " : " + tarAirDate);
            return true;
        }
        return false;
    }

    /**
     * Returns an empty string when oldDate does not match oldPattern.
     */
    public String convertDateFormat(String oldDate, String oldPattern, String newPattern) {
        SimpleDateFormat oldFormat = new SimpleDateFormat(oldPattern);
        SimpleDateFormat newFormat = new SimpleDateFormat(newPattern);
        String newDate = "";
        try {
            newDate = newFormat.format(oldFormat.parse(oldDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return newDate;
    }

}
