/*
 * Lets the user pick a conference access number from a server list, grouped into sections by
 * number type. bindView inflates the pinned-header list, loads company and combo from the login
 * info and posts the request at once. The response handler marks one number as chosen, builds one
 * MeetingNoInfo section per type and attaches an adapter whose click callback moves the single
 * check mark and saves it. The choice is kept in shared preferences under companyName +
 * access_number + comboType, so each company and combo pair keeps its own choice.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.adapter.MoreMeetingNoAdapter;
import cn.talvotor.shell.netmeeting.common.LoginSetting;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.pojo.MeetingNoInfo;
import cn.talvotor.shell.netmeeting.pojo.MoreMeetingNoInfo;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.task.VolleyLoader;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;

import com.melderia.melderia_lib_v1.list.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MoreMeetingNoFragment extends MeetingBaseFragment implements View.OnClickListener{

    private PinnedHeaderListView              mListView;
    private MoreMeetingNoAdapter              mAdapter;
    /**
     * Launch code from the arguments; only the value 10 changes how back and the left button
     * behave.
     */
    private int                         mPosition = 0;
    /**
     * Sections in the order their type first appears, each holding its numbers; the adapter is
     * built from this same list.
     */
    private List<MeetingNoInfo> mNumberList = new ArrayList<MeetingNoInfo>();
    /**
     * Filled in bindView; companyName and comboType together form the preference key for the
     * chosen number.
     */
    private Map<String, String> loginInfo           = new HashMap<String, String>();
    
    
    public static MoreMeetingNoFragment newInstace(int postin) {
        MoreMeetingNoFragment fct = new MoreMeetingNoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", postin);
        fct.setArguments(bundle);
        return fct;
    }
    
    @Override
    protected void initBundle(Bundle bundle) {
        mPosition = bundle.getInt("position");
    }

    @Override
    protected View bindView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_meeting_number, null);
        mListView = (PinnedHeaderListView) view.findViewById(android.R.id.list);
        // Null divider and zero height remove the default separators between rows.
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        loginInfo = LoginSetting
                .getLoginInfo(getActivity(), "companyName", "comboType");
        // The request starts while the view is built, and the adapter is attached later, in the
        // response callback.
        initAccessNumber();
        return view;
    }

    private void initAccessNumber() {
        Tips.showProgressDialog(getActivity(), "接入号获取中，请稍候...");
        getMeetingNo(ServerSettting.getServerUrl() + "conf/getMeetingNo.do");
    }


    private void getMeetingNo(String url) {
        VolleyLoader.doPost(getActivity(), url, null, new VolleyLoader.ResponseLister() {
            
            @Override
            public void onResponse(JsonObjectParse jsonObjectParse) {
                // Closed before parsing, so the dialog also goes away when parsing throws.
                Tips.cancelProgressDialog();
                try {
                    List<MoreMeetingNoInfo> meetingList = jsonObjectParse.parseMeetingNo();
                    // Stored app-wide before the empty check, so a null or empty result is stored
                    // too.
                    WiseApplication.setNumberList(meetingList);
                    if (meetingList != null && !meetingList.isEmpty()) {
                        String accessNumber = ShareUtils.getSingleData(getActivity(),
                                loginInfo.get("companyName") + "access_number" + loginInfo.get("comboType"));
                        // With no saved choice, the first number is checked and saved as the choice.
                        if (TextUtils.isEmpty(accessNumber)) {
                            for (int i = 0; i < meetingList.size(); i++) {
                                meetingList.get(i).setCheck(false);
                            }
                            meetingList.get(0).setCheck(true);
                            // Saving the first number's name makes it the default on later loads
                            // as well.
                            ShareUtils.saveSingleData(getActivity(), loginInfo.get("companyName") + "access_number" + loginInfo.get("comboType"),
                                    meetingList.get(0).getNumberName());
                        } else {
                            // A saved name that matches no entry leaves every item unchecked; if
                            // names repeat, each match is checked.
                            for (int i = 0; i < meetingList.size(); i++) {
                                if (accessNumber.equals(meetingList.get(i).getNumberName())) {
                                    meetingList.get(i).setCheck(true);
                                } else {
                                    meetingList.get(i).setCheck(false);
                                }
                            }
                        }
                        
                        // number type -> index of its section in mNumberList
                        Map<Integer, Integer> markMap = new HashMap<Integer, Integer>();
                        
                        // Example: types [2, 5, 2] give markMap {2→0, 5→1} and two sections, type
                        // 2 holding the first and third numbers and type 5 the second; each
                        // section takes its title from the first number of its type.
                        for (int i = 0; i < meetingList.size(); i++) {
                            if (!markMap.containsKey(meetingList.get(i).getNumberType())) {
                                // The current size is the index the new section is about to take.
                                markMap.put(meetingList.get(i).getNumberType(), mNumberList.size());
                                MeetingNoInfo meetingInfo = new MeetingNoInfo();
                                meetingInfo.setLetter(meetingList.get(i).getNumberType());
                                meetingInfo.setTitle(meetingList.get(i).getTitle());
                                meetingInfo.getMeetingNoList().add(meetingList.get(i));
                                mNumberList.add(meetingInfo);
                            } else {
                                Integer mark = markMap.get(meetingList.get(i).getNumberType());
                                MeetingNoInfo markMeeting = mNumberList.get(mark);
                                markMeeting.getMeetingNoList().add(meetingList.get(i));
                            }
                        }
       
                        mAdapter = new MoreMeetingNoAdapter(getActivity(), mNumberList, new MoreMeetingNoAdapter.OnClickListener() {
                            
                            @Override
                            public void onClick(int section, int position) {
                                // Clears the checks in all sections first, so exactly one number
                                // stays checked after the click.
                                for (MeetingNoInfo noInfo : mNumberList) {
                                    for (MoreMeetingNoInfo info : noInfo.getMeetingNoList()) {
                                        info.setCheck(false);
                                    }
                                }
                                mNumberList.get(section).getMeetingNoList().get(position).setCheck(true);
                                // Saved by name under the same key read above, so the next load
                                // restores this choice.
                                ShareUtils.saveSingleData(getActivity(), loginInfo.get("companyName") + "access_number" + loginInfo.get("comboType"),
                                        mNumberList.get(section).getMeetingNoList().get(position).getNumberName());
                                mAdapter.notifyList(mNumberList);
                            }
                        });
                        mListView.setAdapter(mAdapter);
                    } else {
                        // A null or empty list leads to the same failure toast as a JSON error,
                        // and no adapter is set.
                        Tips.showToastDailog(getActivity(), "接入号获取失败");
                        
                    }
                } catch (JSONException e) {
                    Tips.showToastDailog(getActivity(), "接入号获取失败");
                }
            }
            
            @Override
            public void onErrorResponse() {
                
            }
        });
    }
    
    @Override
    protected void bindData() {
        super.setTitle(getString(R.string.fragment_meeting_number));
        // Only for position 10 does this fragment listen to the left button, whose click onClick
        // turns into finishing the activity.
        if (mPosition == 10) {
            mTopView.getLeftLayout().setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_layout:
            finishActivity(getActivity());
            break;
        default:
            break;
        }
    }

    @Override
    public boolean makeBack() {
        // Reuses the left-button path by simulating a click, so back finishes the activity and
        // true is returned; other positions return false.
        if (mPosition == 10) {
            mTopView.getLeftLayout().performClick();
            return true;
        }
        return false;
    }
}
