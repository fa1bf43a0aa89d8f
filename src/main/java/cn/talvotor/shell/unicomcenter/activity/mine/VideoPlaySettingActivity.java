/*
 * Screen with one switch that controls whether videos play automatically; the value is kept in
 * UserPreferences. The switch is shown inverted: checked means auto-play is off.
 */
package cn.talvotor.shell.unicomcenter.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.layout.components.FlatSwitch;
import cn.talvotor.shell.unicomcenter.utils.netease.UserPreferences;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;

@ContentView(R.layout.activity_video_play_setting)
public class VideoPlaySettingActivity extends SktActivity {

    @ViewInject(R.id.top_view)
    private CustomTopView topView;

    @ViewInject(R.id.switch_btn)
    private FlatSwitch flatSwitch;

    public static void NavVideoPlaySetting(Activity activity) {
        Intent intent = new Intent(activity, VideoPlaySettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        topView.showCenterWithoutImage(getString(R.string.setting_video_play_title));
        // The checked state is the negation of the stored flag, so a stored false shows as
        // checked.
        flatSwitch.setChecked(!UserPreferences.getVideoPlayAuto());
        flatSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads the stored value, not the switch state, and writes its opposite.
                // For example, a stored true becomes false, whatever the switch shows.
                boolean isChecked = UserPreferences.getVideoPlayAuto();
                UserPreferences.setVideoPlayAuto(!isChecked);

            }
        });
    }
}
