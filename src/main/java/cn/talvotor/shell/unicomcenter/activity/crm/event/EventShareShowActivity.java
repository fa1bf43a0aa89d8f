/*
 * Lets the user pick who an event is shared with, either colleagues or business units, shown as
 * removable tags in a flow layout. Intent extras set the starting state: shareType "EventShare"
 * starts empty and saving posts the selection to "mobileApp/share", while "NewEventShare" restores
 * an earlier selection and saving hands the lists back to the caller as a result. Each kind keeps
 * a pair of parallel lists (ids and names), and a tag's position in the container is used as the
 * index into the active pair. Both pickers return under one request code and are told apart by
 * result code; choosing the other kind clears the current tags and lists.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.event;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.addressbook.SelectBusinessunitActivitiy;
import cn.talvotor.shell.unicomcenter.activity.crm.common.SktCrmSelectColleagueActivity;
import cn.talvotor.shell.unicomcenter.model.crm.account.BusinessBean;
import cn.talvotor.shell.unicomcenter.model.crm.account.ContactBean;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.FlowLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

public class EventShareShowActivity extends BaseActivity {
    /**
     * userIdsList/displayNameList and bizUnitIdsList/bizUnitNameList are pairs kept in step, so
     * index i of an id list names the same recipient as index i of its name list and of the tags
     * in containerLayout.
     */
    private ArrayList<String> userIdsList, displayNameList, bizUnitNameList, bizUnitIdsList;
    private GradientDrawable companyBG, departmentBG;
    private FlowLayout containerLayout;
    private Button saveBtn;
    private TextView companyTV, departmentTV;
    private ImageView backImg;
    /**
     * shareParam records which kind of recipient is currently held: "user" for colleagues and any
     * other non-null value (set to "bizUnit" here) for business units; shareType decides how
     * saving works.
     */
    private String activityId, entityName = "Activity", shareParam, eventRequestURl="mobileApp/share", shareType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_share_show_activity);
        // initParam must run first because listener attaches click handlers to the views it looks
        // up.
        initParam();
        listener();
    }

    private void listener() {
        backImg.setOnClickListener(this);
        companyTV.setOnClickListener(this);
        departmentTV.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
    }

    private void initParam() {
        saveBtn = (Button) findViewById(R.id.event_activity_save_btn);
        containerLayout = (FlowLayout) findViewById(R.id.event_share_show_activity_container_layout);
        backImg = (ImageView) findViewById(R.id.event_share_show_back_img);
        companyTV = (TextView) findViewById(R.id.event_share_show_company);
        departmentTV = (TextView) findViewById(R.id.event_share_show_department);
        companyBG = (GradientDrawable) getResources().getDrawable(R.drawable.share_to_custom_email_bg_shape);
        departmentBG = (GradientDrawable) getResources().getDrawable(R.drawable.share_to_custom_msg_bg_shape);
        IconDrawable iconDrawable = new IconDrawable(this, Iconify.IconValue.fa_long_arrow_left);
        iconDrawable.colorRes(R.color.dark_gray_noalpha).sizeDp(32).setAlpha(222);
        backImg.setImageDrawable(iconDrawable);

        // The company tab is highlighted by default; setNewEventShare may switch to the department
        // tab.
        setCompanySelected();

        // Extras are read only after containerLayout exists, because restoring a selection adds
        // tags to it.
        showShareCompanyData();
    }


    /**
     * 当有人员数据共享的时候先给实体list进行赋值
     */
    private void showShareCompanyData() {
        userIdsList = getIntent().getStringArrayListExtra("userIdsList");
        displayNameList = getIntent().getStringArrayListExtra("displayNameList");
        bizUnitIdsList = getIntent().getStringArrayListExtra("bizUnitIdsList");
        bizUnitNameList = getIntent().getStringArrayListExtra("bizUnitNameList");
        shareParam = getIntent().getStringExtra("shareParam");
        shareType = getIntent().getStringExtra("shareType");
        activityId = getIntent().getStringExtra("activityId");
        // For "EventShare" any list extras are thrown away and all four lists start empty; for
        // "NewEventShare" the lists from the extras are restored. With any other shareType the
        // lists stay exactly as read from the extras.
        if (shareType.equals("EventShare")) {
            initListData();
        } else if (shareType.equals("NewEventShare")) {
            setNewEventShare();
        }
    }

    private void initListData() {
        userIdsList = new ArrayList<>();
        displayNameList = new ArrayList<>();
        bizUnitNameList = new ArrayList<>();
        bizUnitIdsList = new ArrayList<>();
    }

    /**
     * 保存共享数据
     */
    private void saveShareEventData() {
        // When neither colleagues nor business units are chosen, a toast is shown and nothing is
        // sent.
        if (userIdsList.size() == 0 && bizUnitIdsList.size() == 0) {
            DialogUtil.showToast(this, R.string.share_to_circle_activity_share_not_null);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("entityName", entityName);
            params.put("entityId", activityId);
            // Each id list is sent as one JSON array string in the form parameters.
            params.put("sharedUserIds", userIdsList == null ? "" : JsonHelper.objectToJson(userIdsList));
            params.put("sharedBizUnitIds", bizUnitIdsList == null ? "" : JsonHelper.objectToJson(bizUnitIdsList));
            OkHttpUtil.post(this, eventRequestURl, params, new OkHttpResponseListener() {
                @Override
                public void onSuccess(String result) {
                    if (JsonHelper.checkErrorNodeExists(result)) {
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    DialogUtil.showToast(EventShareShowActivity.this, errorMsg);
                }
            });
        }
    }

    /**
     * Rebuilds tags from the restored lists: "user" keeps the colleague pair and empties the
     * business-unit pair, any other non-null value does the reverse, and a null shareParam empties
     * all four lists.
     */
    private void setNewEventShare() {
        if (shareParam != null) {
            if (shareParam.equals("user")) {
                setCompanySelected();
                bizUnitNameList = new ArrayList<>();
                bizUnitIdsList = new ArrayList<>();
                if (displayNameList != null)
                    for (String displayName : displayNameList)
                        addReceiverToContainer(containerLayout, displayName);
            } else {
                setDepartMentSelected();
                userIdsList = new ArrayList<String>();
                displayNameList = new ArrayList<String>();
                if (bizUnitNameList != null)
                    for (String displayName : bizUnitNameList)
                        addReceiverToContainer(containerLayout, displayName);
            }
        } else {
            initListData();
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.event_activity_save_btn:
                // "EventShare" posts directly; any other shareType returns the four lists plus
                // shareParam to the caller under EVENT_SELECT_SHARE_RESULT_CODE.
                if (shareType.equals("EventShare")) {
                    saveShareEventData();
                } else {
                    Intent saveIntent = new Intent();
                    saveIntent.putStringArrayListExtra("userIdsList", userIdsList);
                    saveIntent.putStringArrayListExtra("displayNameList", displayNameList);
                    saveIntent.putStringArrayListExtra("bizUnitIdsList", bizUnitIdsList);
                    saveIntent.putStringArrayListExtra("bizUnitNameList", bizUnitNameList);
                    saveIntent.putExtra("shareParam", shareParam);
                    setResult(RequestResultCodes.EVENT_SELECT_SHARE_RESULT_CODE, saveIntent);
                }
                // The lists are cleared and the screen closes right after the save step. For the
                // post, the request parameters are already built from the lists, so clearing them
                // here does not change what is sent.
                userIdsList = null;
                displayNameList = null;
                bizUnitNameList = null;
                bizUnitIdsList = null;

                goBackToFrontActivity();
                ActivityJumpUtils.pageBackAnim(this);

                break;
            case R.id.event_share_show_back_img:
                goBackToFrontActivity();
                ActivityJumpUtils.pageBackAnim(this);
                break;
            case R.id.event_share_show_company:
                setCompanySelected();
                // Both tabs start their picker with EVENT_SELECT_SHARE_COMPANY_REQUEST_CODE.
                // onActivityResult tells them apart by result code: RESULT_OK means colleagues and
                // EVENT_BUSINESS_RESULT_CODE means business units.
                SktCrmSelectColleagueActivity.showSelectColleague(this,
                        "MultiSelect",
                        "", "", "EventActivity",RequestResultCodes.EVENT_SELECT_SHARE_COMPANY_REQUEST_CODE);
                break;
            case R.id.event_share_show_department:
                setDepartMentSelected();
                Intent selectBusinessIntent = new Intent(this, SelectBusinessunitActivitiy.class);
                selectBusinessIntent.putExtra("selectBussinessActivity", "EventActivity");
                startActivityForResult(selectBusinessIntent, RequestResultCodes.EVENT_SELECT_SHARE_COMPANY_REQUEST_CODE);
                ActivityJumpUtils.pageForwardAnim(this);
                break;
        }
    }

    private void addReceiverToContainer(FlowLayout container, String content) {
        View itemView = getLayoutInflater().inflate(R.layout.select_tag_activity_tag_item, null);
        TextView contentTV = (TextView) itemView.findViewById(R.id.tag_content);
        ImageView deleteImg = (ImageView) itemView.findViewById(R.id.delete_tag_btn);
        contentTV.setText(content);
        deleteImg.setOnClickListener(new ReceiverItemDeleteBtnOnClickListener());
        // Inserting at getChildCount() - 1 keeps the container's last child at the end. For
        // example, with one child the first tag goes to index 0, and after three tags they sit at
        // 0 to 2 with that child at 3.
        container.addView(itemView, container.getChildCount() - 1);
    }

    class ReceiverItemDeleteBtnOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The delete image's grandparent is the tag's root view, and its index in the
            // container doubles as the index into the active list pair.
            View receiverItem = (View) view.getParent().getParent();
            int position = containerLayout.indexOfChild(receiverItem);
            containerLayout.removeViewAt(position);
            // Only one kind of recipient is held at a time, so shareParam chooses which pair loses
            // the entry.
            if (shareParam.equals("user")) {
                if (userIdsList.size() > 0) {
                    userIdsList.remove(position);
                    displayNameList.remove(position);
                }
            } else {
                if (bizUnitIdsList.size() > 0) {
                    bizUnitIdsList.remove(position);
                    bizUnitNameList.remove(position);
                }
            }

        }
    }


    /**
     * 点击公司按钮
     */
    private void setCompanySelected() {
        companyBG.setColor(getResources().getColor(R.color.second_dark_gray));

        companyTV.setTextColor(Color.WHITE);
        companyTV.setBackgroundDrawable(companyBG);

        departmentBG.setColor(Color.WHITE);
        departmentTV.setTextColor(getResources().getColor(R.color.dark_gray));
        departmentTV.setBackgroundDrawable(departmentBG);
    }

    /**
     * 点击部门按钮
     */
    private void setDepartMentSelected() {
        departmentBG.setColor(getResources().getColor(R.color.second_dark_gray));
        departmentTV.setTextColor(Color.WHITE);
        departmentTV.setBackgroundDrawable(departmentBG);

        companyBG.setColor(Color.WHITE);
        companyTV.setTextColor(getResources().getColor(R.color.dark_gray));
        companyTV.setBackgroundDrawable(companyBG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This handles a colleague picker result. If business units were selected before, every
        // tag except the trailing child is removed and the business-unit lists are reset before
        // switching shareParam to "user".
        if (requestCode == RequestResultCodes.EVENT_SELECT_SHARE_COMPANY_REQUEST_CODE && resultCode == RESULT_OK) {
            if (shareParam != null && !shareParam.equals("user")) {
                containerLayout.removeViews(0, containerLayout.getChildCount() - 1);
                bizUnitIdsList = new ArrayList<>();
                bizUnitNameList = new ArrayList<>();
            }
            if (userIdsList == null) userIdsList = new ArrayList<>();
            if (displayNameList == null) displayNameList = new ArrayList<>();
            shareParam = "user";
            String list = data.getStringExtra("list");
            Gson gson = new Gson();
            Type type = new TypeToken<List<ContactBean>>() {
            }.getType();
            List<ContactBean> contactList = gson.fromJson(list, type);
            for (ContactBean contactBean : contactList) {
                String shareUserId = contactBean.getUserId();
                // Colleagues already present by user id are skipped. With [u1] held and [u1, u2]
                // returned, only u2 gets an entry and a tag.
                if (!userIdsList.contains(shareUserId)) {
                    userIdsList.add(shareUserId);
                    displayNameList.add(contactBean.getDisplayName());
                    addReceiverToContainer(containerLayout, contactBean.getDisplayName());
                }
            }
        }
        // This handles a business-unit picker result and mirrors the colleague branch: any held
        // colleagues are cleared first, then shareParam becomes "bizUnit".
        if (requestCode == RequestResultCodes.EVENT_SELECT_SHARE_COMPANY_REQUEST_CODE && resultCode == RequestResultCodes.EVENT_BUSINESS_RESULT_CODE) {
            if(shareParam!=null&&shareParam.equals("user")){
                containerLayout.removeViews(0,containerLayout.getChildCount()-1);
                userIdsList = new ArrayList<>();
                displayNameList = new ArrayList<>();
            }
            shareParam = "bizUnit";
            String list = data.getStringExtra("list");
            Gson gson = new Gson();
            Type type = new TypeToken<List<BusinessBean>>() {
            }.getType();
            List<BusinessBean> businessBeanList = gson.fromJson(list, type);

            for (BusinessBean businessBean : businessBeanList) {
                String shareUserId = businessBean.getBusinessUnitId();
                // Units already present by business-unit id are skipped, so picking one twice
                // leaves a single tag.
                if (!bizUnitIdsList.contains(shareUserId)) {
                    bizUnitIdsList.add(shareUserId);
                    bizUnitNameList.add(businessBean.getName());
                    addReceiverToContainer(containerLayout, businessBean.getName());
                }
            }

        }
    }
}
