/*
 * Wraps one private SharedPreferences file so that screens can read and write named settings.
 * Every setter writes through the single Editor made in the constructor and commits at once. Every
 * getter returns a fixed default when its key was never written.
 */
package com.evrebex.scanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class AppSharedPrefrence {
    private final SharedPreferences prefs;
    /**
     * All setters share this editor, and each one calls commit() after its put, so the change is
     * written synchronously before the setter returns.
     */
    private final SharedPreferences.Editor editor;


    @SuppressLint("CommitPrefEdits")
    public AppSharedPrefrence(Context context) {
        prefs = context.getSharedPreferences("ApplicationPrefrence", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Nothing has been put yet, so this apply() writes no values.
        editor.apply();
    }

    public void setPackName(String packName){
        editor.putString("PackName",packName);
        editor.commit();
    }


    public int getPosition()
    {
        return prefs.getInt("Posotion",0);
    }

    public void setPosition(int pos)
    {
        editor.putInt("Posotion",pos);
        editor.commit();
    }



    public String getSavePattern() {
        // Returns null when no pattern was ever stored, as getconfirmPattern does. Callers compare
        // by calling equals on the returned value.
        return prefs.getString("Pattern", null);
    }

    public void setSavePattern(String key) {
        editor.putString("Pattern", key);
        editor.commit();
    }

    public String getconfirmPattern() {
        return prefs.getString("confirmPattern", null);
    }

    public void setconfirmPattern(String key) {
        editor.putString("confirmPattern", key);
        editor.commit();
    }

    public String getComman()
    {
        return prefs.getString("Comman","dana");
    }

    public void setComman(String key)
    {
        editor.putString("Comman",key);
        editor.commit();
    }



    public void setSaveData(String key) {
        editor.putString("Type", key);
        editor.commit();
    }

    public String getlanguage() {
        return prefs.getString("Language", "English");
    }

    public void setlanguage(String key) {
        editor.putString("Language", key);
        editor.commit();
    }
    public Boolean getValue() {
        return prefs.getBoolean("Value", true);
    }

    public void setValue(boolean key) {
        editor.putBoolean("Value", key);
        editor.commit();
    }


}
