/*
 * Static helpers for dates and for the Play services check. Parsing and formatting use fixed
 * patterns in the UK locale and the device's default time zone.
 */
package uk.co.jaldanix.aicc2017.classes;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Util {

    /**
     * Returns null when the text does not match "yyyy-MM-dd HH:mm", such as a value without
     * minutes; the exception is only printed.
     */
    public static Date convertStringToDate(String dateString) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.UK);
        Date date = null;
        try {
            date = df.parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String convertDateToString(Date date) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.UK);
        String dateString = null;
        try {
            dateString = df.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    public static String convertDateToPrettyString(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.UK);
        return sdf.format(date);
    }

    public static String convertDateToTimeString(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.UK);
        return sdf.format(date);
    }

    /**
     * Compares calendar days in the default time zone and ignores time, so 23:59 and 00:01 on the
     * next day differ.
     */
    public static boolean isDateOnDate(Date date1, Date date2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.UK);
        return sdf.format(date1).equals(sdf.format(date2));
    }

    public static Date monday() {
        return date(2020, Calendar.JANUARY, 13);
    }

    public static Date tuesday() {
        return date(2020, Calendar.JANUARY, 14);
    }

    public static Date wednesday() {
        return date(2020, Calendar.JANUARY, 15);
    }

    public static Date thursday() {
        return date(2020, Calendar.JANUARY, 16);
    }

    public static Date now() {
        return new Date();
    }

    public static Date fakeDate() {
        return date(2018, Calendar.JANUARY, 10, 13, 30);
    }

    /**
     * Calendar.set leaves hour, minute, second and millisecond at the current time, so two calls
     * for the same day usually return different instants.
     */
    public static Date date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    /**
     * Seconds and milliseconds still come from the current time.
     */
    public static Date date(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTime();
    }

    /**
     * Returns false whenever Play services are not ready; a dialog is shown only when the user can
     * resolve the problem, with 2404 passed as its request code.
     */
    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            if(googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(activity, status, 2404).show();
            }
            return false;
        }
        return true;
    }

}
