/*
 * Wraps the "loginParam" preferences file with getters and setters for the saved user name,
 * password, auto-login flag and per-event display ranges. One editor, created in the constructor,
 * is reused for every write. Each setter calls commit, which writes synchronously before
 * returning.
 */
package cn.talvotor.shell.unicomcenter.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private Context context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public SharedPreferencesUtil(Context context) {
        this.context = context;
        this.sharedPreferences = context.getSharedPreferences("loginParam", Context.MODE_PRIVATE);
        this.editor = this.sharedPreferences.edit();
    }

    public void setEventShowRange(String eventCode,String showRange){
        editor.putString(eventCode,showRange);
        editor.commit();
    }

    public String getEventShowRange(String eventCode){
        // Returns null, not an empty string, when no range was saved for the code. Event codes
        // share the file's keys with userName, userPwd and autoLogin.
        return sharedPreferences.getString(eventCode,null);
    }

    public void setUserName(String userName){
        editor.putString("userName",userName);
        editor.commit();
    }

    public void setUserPwd(String userPwd){
        editor.putString("userPwd",userPwd);
        editor.commit();
    }

    public String getUserName(){
        return sharedPreferences.getString("userName","");
    }

    public String getUserPwd(){
        return sharedPreferences.getString("userPwd","");
    }

    public void clearData(){
        editor.clear().commit();
    }

    public void setAutoLogin(boolean isAutoLogin){
        editor.putBoolean("autoLogin",isAutoLogin).commit();

    }
    public boolean getAutoLogin(){

        return sharedPreferences.getBoolean("autoLogin",false);
    }

}
