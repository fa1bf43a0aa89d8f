/*
 * Builds a menu screen of tappable rows plus one notification switch on top of the shared meeting
 * fragment base. bindView inflates the layout and caches each row in a field, and bindData relies
 * on those cached views. bindData sets the title, shows the stored phone number and the switch
 * state from shared preferences, then wires the listeners. Each row tap calls
 * MeetingActivity.showMeetingNoLogin with its own integer code, and the switch writes its state
 * back under the same preference key it was read from.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.activity.MeetingActivity;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.views.cobuttonview.CheckSwitchButton;

import com.umeng.analytics.MobclickAgent;

public class MoreFragment extends MeetingBaseFragment  implements View.OnClickListener{

    private RelativeLayout              mPhoneLayout;
    private TextView                    mPhoneView;
    private RelativeLayout              mMeetingLayout;
    private RelativeLayout              mFeedBackLayout;
    private RelativeLayout              mMessageLayout;
    private RelativeLayout              mAboutLayout;
    private RelativeLayout              mLoginLayout;
    /**
     * Mirrors the stored needMeetingNotify preference; its listener is the only place in this
     * class that writes that key.
     */
    private CheckSwitchButton           mMeetingNotifyCsb;
    
    
    @Override
    protected void initBundle(Bundle bundle) {
        
    }

    @Override
    protected View bindView(LayoutInflater inflater) {
        // Inflated with a null parent, so the XML root's layout params are not resolved against
        // any container here.
        View view = inflater.inflate(R.layout.fragment_more, null);
        mPhoneLayout = (RelativeLayout) view.findViewById(R.id.more_phone_layout);
        mPhoneView = (TextView) view.findViewById(R.id.more_phone);
        mMeetingLayout = (RelativeLayout) view.findViewById(R.id.more_meeting_number_layout);
        mFeedBackLayout = (RelativeLayout) view.findViewById(R.id.more_feedback_layout);
        mMessageLayout = (RelativeLayout) view.findViewById(R.id.more_message_layout);
        mAboutLayout = (RelativeLayout) view.findViewById(R.id.more_about_layout);
        mLoginLayout = (RelativeLayout) view.findViewById(R.id.more_login_layout);
        mMeetingNotifyCsb = (CheckSwitchButton) view.findViewById(R.id.meeting_notify_check);
        return view;
    }

    @Override
    protected void bindData() {
        super.setTitle(getString(R.string.tab_more));
        super.setLeftLayoutGone();
        // Shows whatever is stored under BIND_PHONE; nothing in this class writes that key.
        mPhoneView.setText(ShareUtils.getSingleData(getActivity(), "BIND_PHONE"));
        // Defaults to true, so the switch starts on when the preference has never been saved.
        boolean needMeetingNotify = ShareUtils.getSingleData(getActivity(), "needMeetingNotify", true);
        // Set before the listener is attached below, so restoring the saved state neither re-saves
        // it nor sends an analytics event.
        mMeetingNotifyCsb.setChecked(needMeetingNotify);
        
        mPhoneLayout.setOnClickListener(this);
        mMeetingLayout.setOnClickListener(this);
        mFeedBackLayout.setOnClickListener(this);
        mMessageLayout.setOnClickListener(this);
        mAboutLayout.setOnClickListener(this);
        mLoginLayout.setOnClickListener(this);

        mMeetingNotifyCsb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only switching on sends an analytics event; switching off just saves false.
                if(isChecked) {
                    ShareUtils.saveSingleData(getActivity(), "needMeetingNotify", true);
                    MobclickAgent.onEvent(getActivity(), "bainaohui_remind_meeting");
                } else {
                    ShareUtils.saveSingleData(getActivity(), "needMeetingNotify", false);
                }
            }
        });
        
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by view id, and each passes a different integer code to
        // MeetingActivity.showMeetingNoLogin.
        switch (v.getId()) {
        case R.id.more_phone_layout:
            MeetingActivity.showMeetingNoLogin(getActivity(), 25);
            break;
        case R.id.more_meeting_number_layout:
            MeetingActivity.showMeetingNoLogin(getActivity(), 10);
            break;
        case R.id.more_feedback_layout:
            MeetingActivity.showMeetingNoLogin(getActivity(), 28);
            break;
        case R.id.more_message_layout:
            // The message row is the only one that sends extra arguments: a Bundle with type 0,
            // passed through the three-argument overload.
            Bundle msg = new Bundle();
            msg.putInt("type", 0);
            MeetingActivity.showMeetingNoLogin(getActivity(), msg, 24);
            break;
        case R.id.more_about_layout:
            MeetingActivity.showMeetingNoLogin(getActivity(), 12);
            break;
        case R.id.more_login_layout:
            // The login row is the only one that also calls finishActivity on the host right after
            // launching.
            MeetingActivity.showMeetingNoLogin(getActivity(), 0);
            finishActivity(getActivity());
            break;
        default:
            break;
        }
    }

}
