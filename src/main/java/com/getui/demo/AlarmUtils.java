/*
 * Starts the push SDK, decides whether this app is in the foreground, and collects the activity
 * classes a package declares in its manifest. There are two foreground checks: one scans running
 * processes for this package at foreground importance, and the other inspects the top activity of
 * the most recent task. The activity lookup reads package info with the activity list, loads each
 * declared name, and keeps only those that resolve to Activity subclasses. The static fields hold
 * a storage path, a received flag and a client id string, none of which these methods read or
 * write.
 */
package com.getui.demo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlarmUtils {

    public static final String SETTING_PATH = "/sdcard/iHoGuard/setting.dat"; // 设置存储路径

    public static boolean isRecived = true;

    public static String GETUI_CID = "";


    public static void openPush(Context context) {
        // Initialization comes before getClientid so the SDK is set up when the id is asked for;
        // prefixing the empty string turns a null id into the text null in the log.
        PushManager.getInstance().initialize(context);
        // 获取推送ClientId
        Log.e("XGPushToken", "" + PushManager.getInstance().getClientid(context));


    }



    /**
     * 判断应用是否在前台
     * @param context
     * @return
     */
    public static boolean isAppOnForeground1(Context context) {
        boolean isOnForeground = false;
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // With no process list available, the app is reported as background and false is returned.
        if (appProcesses == null) {
            Log.i("isBackground", "处于后台");
            return isOnForeground;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Requires an exact process-name match with the package name, so a process whose name
            // adds a suffix is not counted; the first match at foreground importance returns true
            // at once.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                Log.i("isBackground", "处于前台");
                return true;
            }
        }
        Log.i("isBackground", "处于后台");
        return isOnForeground;
    }

    //判断app是否在前台
    public static boolean isAppOnForeground(Context context) {
        boolean isOnTop = false;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only one task, the most recent, is requested, so the result depends solely on its top
        // activity.
        List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
        if (tasksInfo.size() > 0) {
            //获取栈顶Activity名字
            String topNameString = tasksInfo.get(0).topActivity.getShortClassName();
            Log.i("isAppOnForeground1",topNameString);
            String mPackageName = context.getPackageName();
            // The app is in front when the top activity's package is this app's package.
            if (mPackageName.equals(tasksInfo.get(0).topActivity.getPackageName())) {
                isOnTop = true;
                Log.i("isBackground","处于前台");
                return isOnTop;
            }
        }
        Log.i("isBackground","处于后台");
        Log.i("isAppOnForeground1","isAppOnForeground1:"+isOnTop);
        return isOnTop;
    }
 

    
    /**
     * Get classes of all activities declared in the given package
     * <p/>
     *
     * @param context
     *            context
     * @param packageName
     *            application package name
     */
    public static List<Class> getActivitiesClass(Context context,
                                                       String packageName) {

        // Created up front so every path returns a list, never null: an unknown package or one
        // without activities yields an empty list.
        List<Class> returnClassList = new ArrayList<>();
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            // The activities array is null when the package declares none, so the loop below is
            // skipped.
            if (packageInfo.activities == null) {
                return returnClassList;
            }

            Log.d("getActivitiesClass","Found " + packageInfo.activities.length
                    + " activity in the AndrodiManifest.xml");

            for (ActivityInfo activityInfo : packageInfo.activities) {

                try {
                    Class<Activity> parentClass = Activity.class;

                    // Names are resolved with this class's loader; a name that cannot be loaded is
                    // logged and skipped rather than ending the scan.
                    Class<?> thisClass = Class.forName(activityInfo.name);
                    // Keeps Activity and its subclasses only: for example, three declared names
                    // where one fails to load and one is not an Activity give a one-element list.
                    if (parentClass.isAssignableFrom(thisClass)) {
                        returnClassList.add(thisClass);
                        Log.d("getActivitiesClass",activityInfo.name+"...OK");
                    }
                } catch (ClassNotFoundException e) {
                    Log.d("getActivitiesClass","Class Not Found:" + activityInfo.name);
                }

            }
            Log.d("getActivitiesClass","Filter out, left " + returnClassList.size()
                    + " activity,"
                    + Arrays.toString(returnClassList.toArray()));
        } catch (PackageManager.NameNotFoundException e1) {
            // The failure is only printed, and the empty list is returned.
            e1.printStackTrace();
        }
        return returnClassList;
    }
}
