/*
 * Shows the shared event list filtered to tasks, with its footer hidden and the list stretched
 * into the freed space. When the host activity is created, the fragment asks the server which of
 * five task privileges the user holds and caches the answers in boolean fields. The add button
 * checks the create flag before opening the new-entry page. The search button opens
 * EventSearchActivity with the same type criteria the list uses. The host must be a
 * MainWorkActivity, which is cast and kept in onAttach for toasts.
 */
package cn.talvotor.shell.unicomcenter.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventSearchActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.listview.XListView;
import cn.talvotor.shell.unicomcenter.model.privilege.Privileges;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有任务列表
 */
public class TaskListFragment extends EventListInformationFragment {

    /**
     * Set in onAttach, so it is available to the toasts shown by the privilege callbacks and the
     * click handlers.
     */
    private MainWorkActivity act;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Set before calling super so the entity name is already in place when the inherited setup
        // runs.
        setListEntityName("Task");
        super.onActivityCreated(savedInstanceState);
        setPrivileges();
    }

    /**
     * All five flags start false and are filled only when the privilege request succeeds. Until
     * then, or after a failed request, the add button refuses with a no-privileges toast.
     */
    private boolean createTaskFlag;
    private boolean readTaskFlag;
    private boolean writeTaskFlag;
    private boolean deleteTaskFlag;
    private boolean shareTaskFlag;

    private void setPrivileges() {
        List<Integer> pCodeList = new ArrayList<>();
        pCodeList.add(Privileges.CREATE_TASK.getCode());
        pCodeList.add(Privileges.READ_TASK.getCode());
        pCodeList.add(Privileges.WRITE_TASK.getCode());
        pCodeList.add(Privileges.DELETE_TASK.getCode());
        pCodeList.add(Privileges.SHARE_TASK.getCode());

        HashMap<String, String> params = new HashMap<>();
        // The whole code list is sent as one JSON array string under the single key pCodeList.
        params.put("pCodeList", JsonHelper.objectToJson(pCodeList));
        OkHttpUtil.post(getActivity(), "mobileApp/checkPrivileges", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(act, getString(R.string.request_data_wrong));
                } else {
                    // The reply is parsed as a map from privilege code to granted flag, and each
                    // flag is then read by a fixed numeric key from 301 through 305.
                    Map<Integer, Boolean> mapData = JsonHelper.jsonToType(result, new TypeToken<Map<Integer, Boolean>>() {
                    });
                    createTaskFlag = mapData.get(301);
                    readTaskFlag = mapData.get(302);
                    writeTaskFlag = mapData.get(303);
                    deleteTaskFlag = mapData.get(304);
                    shareTaskFlag = mapData.get(305);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(act, errorMsg);
            }
        });
    }

    @Override
    protected void afterCreateView(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hides the inherited footer and its divider, then sets the list's bottom margin to 0 so
        // the list reaches the bottom of the screen.
        LinearLayout footLayout = (LinearLayout) view.findViewById(R.id.event_list_information_footer);
        View footsplit = view.findViewById(R.id.event_list_information_footer_split);
        footLayout.setVisibility(View.GONE);
        footsplit.setVisibility(View.GONE);

        XListView xlv = (XListView) view.findViewById(R.id.event_list_information_lv);
        ViewGroup.MarginLayoutParams lypParams = (ViewGroup.MarginLayoutParams) xlv
                .getLayoutParams();
        lypParams.bottomMargin = 0;
        xlv.setLayoutParams(lypParams);
        setFragmentTitle(R.string.all_task_title);
        checkListInformLay.setVisibility(View.INVISIBLE);
        // Restricts the list to systemTypeCode 4. The search intent below passes the identical
        // string so searches stay within the same type.
        setDefaultCriteria(" (systemTypeCode=4) ");
    }

    @Override
    protected void afterBinderListener() {
        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createTaskFlag stays false until the privilege response arrives, so a tap right
                // after opening shows the no-privileges toast.
                if (createTaskFlag) {
                    setPageJumpIntent(4, "任务");
                } else {
                    DialogUtil.showToast(act, R.string.no_privileges);
                }
            }
        });

        searchActivityImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("searchTitleTV", "任务");
                intent.putExtra("defaultCriteria", " (systemTypeCode=4) ");
                intent.putExtra("type", "task");
                intent.setClass(getActivity(), EventSearchActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        // Throws ClassCastException if the host is any other activity. The cast and the
        // registration both happen before super.onAttach.
        act = (MainWorkActivity) activity;
        WiseApplication.getInstance().addActivity(act);
        super.onAttach(activity);
    }
}
