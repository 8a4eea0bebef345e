/*
 * Tracks how many times the app is opened and how many downloads finish on each day, in a list of
 * CountUseApp entries stored by SettingManager, and uses those counts to decide when to start
 * DialogSaleActivity. The constructor takes today's day, month and year once, and every later
 * method compares entries against those values. getListCountUseApp and getListDownloadInDayUseApp
 * update today's entry or start a new streak, then return the list to the caller.
 * reachConditionsSale reads the stored list and reports whether it holds three consecutive days of
 * enough use. The show methods start the sale dialog only when a network is connected and the user
 * is not on the pro version.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.DialogSaleActivity;
import manager.download.app.rubycell.com.downloadmanager.Entity.CountUseApp;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class CountNumberUseApp {
    private static final String TAG = "CountNumberUseApp";
    /**
     * Serves as both the streak length in days and the minimum number of opens needed on each of
     * those days.
     */
    private static final int MIN_DAY_USE_APP = 3;
    private static final int MIN_DOWNLOAD_COMPLETED_IN_DAY = 1;
    private Context context;
    /**
     * The date is taken once in the constructor, so an instance kept past midnight still counts
     * against its first day.
     */
    private Calendar calendar;
    private int year;
    private int month;
    private int day;
    /**
     * Starts false and is only changed inside checkUseApp, so reachConditionsSale returns the last
     * result this instance computed.
     */
    private boolean useApp;

    public CountNumberUseApp(Context context) {
        this.context = context;
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added; stored months run from 1 to 12.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);
        useApp = false;
    }

    public boolean checkShowDialogSaleFromTriggerAdInDay() {
        // Only the day of the month is compared, so a stored 15 matches the 15th of any month.
        int dayShowSaleFromTriggerAd = SettingManager.getInstance(context).getDayShowSaleFromTriggerAd();
        return day == dayShowSaleFromTriggerAd;
    }

    public void showDialogSaleFromTriggerAd() {
        if (isNetworkOnline() && !SharedUserSubscriptionInfo.getSharedInstance().isProVersion()) {
            // Records today before starting the activity, so checkShowDialogSaleFromTriggerAdInDay
            // is true for the rest of the day.
            SettingManager.getInstance(context).setDayShowSaleFromTriggerAd(day);
            Intent intent = new Intent(context, DialogSaleActivity.class);
            context.startActivity(intent);
        }
    }

    public boolean checkShowDialogSaleInDay() {
        int daySale = SettingManager.getInstance(context).getDaySale();
        boolean showDialogSale = SettingManager.getInstance(context).getShowDialogSale();
        return day == daySale && showDialogSale;
    }

    public void showDialogSale() {
        // Shows the dialog only if it is not already marked as shown today for the sale, a network
        // is connected, and the user is not pro.
        if (isNetworkOnline() && !checkShowDialogSaleInDay() && !SharedUserSubscriptionInfo.getSharedInstance().isProVersion()) {
            SettingManager.getInstance(context).setDateShowSale(day);
            Intent intent = new Intent(context, DialogSaleActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Checks network type 0 first and then type 1. It is true if either reports CONNECTED, and
     * false on any exception, such as a missing connectivity service.
     */
    private boolean isNetworkOnline() {
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getNetworkInfo(0);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            } else {
                netInfo = cm.getNetworkInfo(1);
                if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                    status = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return status;
    }

    /**
     * Counts one more open for today if today's entry exists. A missing or empty stored list
     * becomes a new list holding only today with count 1.
     */
    public List<CountUseApp> getListCountUseApp() {
        List<CountUseApp> listCountUseApp = SettingManager.getInstance(context).getCountNumberUseApp();
        boolean matchDay = false;
        if (listCountUseApp != null && !listCountUseApp.isEmpty()) {
            for (int i = 0; i < listCountUseApp.size(); i++) {
                CountUseApp countUseApp = listCountUseApp.get(i);
                if (countUseApp.getDay() == day && countUseApp.getMonth() == month && countUseApp.getYear() == year) {
                    countUseApp.setNumberUseApp(countUseApp.getNumberUseApp() + 1);
                    matchDay = true;
                    break;
                }
            }
        } else {
            listCountUseApp = new ArrayList<>();
            addNewInDay(listCountUseApp);
            // the fresh list already holds today's entry
            matchDay = true;
        }
        // No entry for today: a full three-day list is cleared and saved first, then
        // checkAddNewDay either extends the streak or starts it again.
        if (!matchDay) {
            resetData(listCountUseApp);
            checkAddNewDay(listCountUseApp);
        }
        return listCountUseApp;
    }

    /**
     * Counts one more finished download for today. A fresh list starts today's entry at 0
     * downloads, and this call does not add to it.
     */
    public List<CountUseApp> getListDownloadInDayUseApp() {
        List<CountUseApp> listCountUseApp = SettingManager.getInstance(context).getCountNumberUseApp();
        boolean matchDay = false;
        if (listCountUseApp != null && listCountUseApp.size() > 0) {
            for (int i = 0; i < listCountUseApp.size(); i++) {
                CountUseApp countUseApp = listCountUseApp.get(i);
                if (countUseApp.getDay() == day && countUseApp.getMonth() == month && countUseApp.getYear() == year) {
                    countUseApp.setNumberDownloadInDay(countUseApp.getNumberDownloadInDay() + 1);
                    matchDay = true;
                    break;
                }
            }
        } else {
            listCountUseApp = new ArrayList<>();
            addNewInDay(listCountUseApp);
        }
        // On a fresh list this branch still runs. The single entry is for today, not yesterday, so
        // checkAddNewDay clears it and adds a new one, leaving one entry for today.
        if (!matchDay) {
            checkAddNewDay(listCountUseApp);
        }
        return listCountUseApp;
    }

    private void checkAddNewDay(List<CountUseApp> listCountUseApp) {
        if (listCountUseApp != null && listCountUseApp.size() > 0) {
            // Only the day of the month is compared: last entry 14 and today 15 appends, while
            // today 17, or a last entry of 31 and today 1, clears the list before adding today.
            if (day == (listCountUseApp.get(listCountUseApp.size() - 1).getDay() + 1)) {
                addNewInDay(listCountUseApp);
            } else {
                listCountUseApp.clear();
                addNewInDay(listCountUseApp);
            }
        } else {
            listCountUseApp = new ArrayList<>();
            addNewInDay(listCountUseApp);
        }
    }

    private void resetData(List<CountUseApp> listCountUseApp) {
        // Clears and saves the list only when it holds exactly three days; shorter lists are kept
        // so the streak can grow.
        if (listCountUseApp.size() == MIN_DAY_USE_APP) {
            listCountUseApp.clear();
            SettingManager.getInstance(context).setCountNumberUseApp(listCountUseApp);
        }
    }

    private void addNewInDay(List<CountUseApp> listCountUseApp) {
        CountUseApp countUseApp = new CountUseApp();
        // A new day starts with one open, because creating it is triggered by an open or a
        // download on that day.
        countUseApp.setNumberUseApp(1);
        countUseApp.setDay(day);
        countUseApp.setMonth(month);
        countUseApp.setYear(year);
        countUseApp.setNumberDownloadInDay(0);
        listCountUseApp.add(countUseApp);
    }

    /**
     * Reads the stored list fresh, not the one returned by the update methods. It checks only when
     * there are exactly three entries whose days run d, d+1, d+2; otherwise it returns the
     * previous useApp.
     */
    public boolean reachConditionsSale() {
        List<CountUseApp> list = SettingManager.getInstance(context).getCountNumberUseApp();
        if (list != null && list.size() > 0) {
            if (list.size() == MIN_DAY_USE_APP) {
                if (list.get(0).getDay() + 2 == list.get(2).getDay()
                        && list.get(0).getDay() + 1 == list.get(1).getDay()) {
                    checkUseApp(list);
                }
            }
            return useApp;
        }
        return useApp;
    }

    /**
     * Same month and year on all three entries is required. Then each day needs at least 3 opens
     * and 1 download: uses 3,4,5 with downloads 1,0,2 gives false, stopping at index 1.
     */
    private void checkUseApp(List<CountUseApp> list) {
        if (checkMonthAndYear(list)) {
            for (int i = 0; i < MIN_DAY_USE_APP; i++) {
                if (list.get(i).getNumberUseApp() >= MIN_DAY_USE_APP
                        && list.get(i).getNumberDownloadInDay() >= MIN_DOWNLOAD_COMPLETED_IN_DAY) {
                    useApp = true;
                } else {
                    useApp = false;
                    break;
                }
            }
        }
    }

    private boolean checkMonthAndYear(List<CountUseApp> list) {
        return list.get(0).getMonth() == list.get(1).getMonth()
                && list.get(0).getMonth() == list.get(2).getMonth()
                && checkYear(list);

    }

    private boolean checkYear(List<CountUseApp> list) {
        return list.get(0).getYear() == list.get(1).getYear()
                && list.get(0).getYear() == list.get(2).getYear();

    }
}
