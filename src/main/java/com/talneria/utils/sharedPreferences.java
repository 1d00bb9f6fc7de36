/*
 * Reads and writes a few user and menu values in one private preferences file named by MY_PREF.
 * Every method reopens the file from the given Context and keeps the handle in the static sp.
 * Writers use commit, which finishes the write before returning. Most getters pass the matching
 * static field as the default and store the result back into it, so those fields also hold the
 * last value read.
 */
package com.talneria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class sharedPreferences {

    public static SharedPreferences sp;
    public static final String MY_PREF = "MyPreferences";
    /**
     * The default for the menu flag when nothing has been saved. After any getMenuStatus call it
     * holds the last value read. It shares its name with the method below, which Java allows
     * because fields and methods are looked up separately.
     */
    public static Boolean getMenuStatus=true;
    /**
     * Empty until a getter fills them. Since each getter passes its own field as the default, an
     * unsaved key yields whatever that getter last returned, which is an empty string on the first
     * read.
     */
    public static String USERID="",USER_ROLE="",USER_DATA="";
    public static Boolean addMenuStatus(Boolean setMenuStatus, Activity activity) {
        sp = activity.getSharedPreferences(MY_PREF, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("setMenuStatus", setMenuStatus);
        // The method returns true whatever commit reports.
        edit.commit();
        return true;
    }

    public static Boolean getMenuStatus(Context activity) {
        sp = activity.getSharedPreferences(MY_PREF, Activity.MODE_PRIVATE);
        getMenuStatus=sp.getBoolean("setMenuStatus",getMenuStatus);
        return getMenuStatus;
    }

    public static String getUSERID(Context activity) {
        sp = activity.getSharedPreferences(MY_PREF, Activity.MODE_PRIVATE);
        USERID=sp.getString("UserId",USERID);
        return USERID;
    }

    public static void setUSERID(String userID, Context activity) {
        sp = activity.getSharedPreferences(MY_PREF, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("UserId", userID);
        edit.commit();
    }

    public static String getUserRole(Context activity) {
        sp = activity.getSharedPreferences(MY_PREF, Activity.MODE_PRIVATE);
        USER_ROLE=sp.getString("UserRole",USER_ROLE);
        return USER_ROLE;
    }

    public static void saveUserRole(String userRole, Context activity) {
        sp = activity.getSharedPreferences(MY_PREF, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("UserRole", userRole);
        edit.commit();
    }

    public static String getUserData(Context activity) {
        sp = activity.getSharedPreferences(MY_PREF, Activity.MODE_PRIVATE);
        USER_DATA=sp.getString("UserData",USER_DATA);
        return USER_DATA;
    }

    public static void saveUserData(String userData, Context activity) {
        sp = activity.getSharedPreferences(MY_PREF, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("UserData", userData);
        edit.commit();
    }

    public static void setUser(String user,Context context){
        sp = context.getSharedPreferences(MY_PREF, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("user",user);
        editor.commit();
    }

    public static String getUser(Context context){
        sp = context.getSharedPreferences(MY_PREF, Activity.MODE_PRIVATE);
        // Unlike the other getters, this one defaults to an empty string and leaves every static
        // field except sp untouched.
        return sp.getString("user", "");
    }

}
