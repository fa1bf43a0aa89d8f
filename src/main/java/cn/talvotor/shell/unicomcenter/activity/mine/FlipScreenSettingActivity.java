/*
 * Shows four switches for call-time behaviour and stores them in the private SharedPreferences
 * file popupOnCallSetting. onCreate reads the intent extra and finds the views, sets every switch
 * to on, then lets loadPreference override them from storage. onPause writes the current states
 * back, so any exit through a pause saves them. When the extra onBackKeyDownFlag equals
 * hideAppWindow, both the top-bar back area and the hardware back key also call
 * WiseCloudCRMCallReceiver.hideAppWindow after returning.
 */
package cn.talvotor.shell.unicomcenter.activity.mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.phone.WiseCloudCRMCallReceiver;
import cn.talvotor.shell.unicomcenter.layout.components.FlatSwitch;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

/**
 * 呼叫设置页面
 *
 */
public class FlipScreenSettingActivity extends BaseActivity {

    private CustomTopView mTopView;

    /**
     * Switch-to-key mapping: contactStart to popupOnOldAccount, newStart to popupOnNewNumber,
     * contactEnd to createOldAccountCallEvent, newEnd to createNewAccountAndEvent.
     */
    private FlatSwitch contactStartSwitch;
    private FlatSwitch newStartSwitch;
    private FlatSwitch contactEndSwitch;
    private FlatSwitch newEndSwitch;
    //退出键标志位
    private String onBackKeyDownFlag=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flip_screen_setting_activity);
        intParams();
    }

    private void intParams() {
        // Null when the launching intent carries no such extra; the later checks compare it
        // against hideAppWindow.
        onBackKeyDownFlag=getIntent().getStringExtra("onBackKeyDownFlag");
        mTopView = (CustomTopView) findViewById(R.id.common_topview);
        contactStartSwitch = (FlatSwitch) findViewById(R.id.flip_screen_setting_activity_contact_start_call_switch);
        newStartSwitch = (FlatSwitch) findViewById(R.id.flip_screen_setting_activity_new_start_call_switch);
        contactEndSwitch = (FlatSwitch) findViewById(R.id.flip_screen_setting_activity_contact_end_call_switch);
        newEndSwitch = (FlatSwitch) findViewById(R.id.flip_screen_setting_activity_new_end_call_switch);
        // Defaults every switch to on, so a first launch with nothing saved shows all four
        // enabled; loadPreference must run after this to override them.
        contactStartSwitch.setChecked(true);
        newStartSwitch.setChecked(true);
        contactEndSwitch.setChecked(true);
        newEndSwitch.setChecked(true);
        loadPreference();

        mTopView.showCenterWithoutImage(getString(R.string.mine_bomb_screen_setting));
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                goBackToFrontActivity();
                ActivityJumpUtils.pageBackAnim(FlipScreenSettingActivity.this);
                // Only the exact text hideAppWindow adds the window-hiding step; any other value,
                // or none, just goes back.
                if (onBackKeyDownFlag!=null && "hideAppWindow".equals(onBackKeyDownFlag)){
                    WiseCloudCRMCallReceiver.hideAppWindow(FlipScreenSettingActivity.this);
                }
            }
        });

    }


    public void savePreference() {
        // Uses the same file name and keys as loadPreference; changing one side alone would leave
        // saved states unread.
        SharedPreferences sp = getSharedPreferences("popupOnCallSetting",
                MODE_PRIVATE);
        SharedPreferences.Editor spEd = sp.edit();
        // Marks that values exist, so loadPreference applies them instead of keeping the defaults.
        spEd.putBoolean("saved", true);
        // Booleans are stored as strings by concatenation, for example true becomes "true", so
        // readers must compare text rather than call getBoolean.
        spEd.putString("popupOnOldAccount", contactStartSwitch.isChecked()
                + "");
        spEd.putString("popupOnNewNumber", newStartSwitch.isChecked() + "");
        spEd.putString("createOldAccountCallEvent", contactEndSwitch.isChecked()
                + "");
        spEd.putString("createNewAccountAndEvent", newEndSwitch.isChecked()
                + "");
        // commit writes synchronously, so the values are on disk before onPause returns.
        spEd.commit();
    }

    private void loadPreference() {
        SharedPreferences sp = getSharedPreferences("popupOnCallSetting",
                MODE_PRIVATE);
        // Without the saved marker nothing is read, and the on defaults set in intParams remain.
        if (sp.getBoolean("saved", false)) {
            // Only the exact text false turns a switch off; a missing key falls back to "true",
            // and any other stored text also counts as on.
            if (sp.getString("popupOnOldAccount", "true").equals("false")) {
                contactStartSwitch.setChecked(false);
            } else {
                contactStartSwitch.setChecked(true);
            }
            if (sp.getString("popupOnNewNumber", "true").equals("false")) {
                newStartSwitch.setChecked(false);
            } else {
                newStartSwitch.setChecked(true);
            }
            if (sp.getString("createOldAccountCallEvent", "true").equals(
                    "false")) {
                contactEndSwitch.setChecked(false);
            } else {
                contactEndSwitch.setChecked(true);
            }
            if (sp.getString("createNewAccountAndEvent", "true").equals("false")) {
                newEndSwitch.setChecked(false);
            } else {
                newEndSwitch.setChecked(true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause keeps changes whether the page is left by the back key, the top
        // bar, or going to the background.
        savePreference();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back is intercepted only with the hideAppWindow flag: the page goes back, plays the exit
        // animation, hides the app window, and returns true so default back handling does not also
        // run. Other keys and cases fall through to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackKeyDownFlag!=null && "hideAppWindow".equals(onBackKeyDownFlag)){
            goBackToFrontActivity();
            ActivityJumpUtils.pageBackAnim(this);
            WiseCloudCRMCallReceiver.hideAppWindow(this);
            flag = true;
        }else{
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
