/*
 * Screen where the user picks colleagues to share a record with or hand it over to, chooses
 * related entities for each operation type, and decides whether to send a notice, then hands those
 * choices back to the caller. A caller opens it through showAssignShare with a request code.
 * bindData builds an AssignSharePresenter that fills the screen by calling back initTopView,
 * initTips, initFilterPickListView and addFilterItem. Tapping the share-at field opens the
 * colleague picker under request code 2040, and its JSON result fills mShareAtET and mUserIds. The
 * top right button asks the presenter to save, and backFrontPageWithData packs the ids, the
 * send-message flag and the entity strings into an OK result and closes the page.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.common.presenter.AssignSharePresenter;
import cn.talvotor.shell.unicomcenter.activity.crm.common.view.IAssignShareView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.assign_and_share_init_data_activity)
public class SktCrmAssignShareActivity extends SktActivity implements IAssignShareView {

    /**
     * Created in bindData; initFilterPickListView and the click listeners use it, so they only
     * work after bindData has run.
     */
    private AssignSharePresenter mPresenter;

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView; //顶部View
    @ViewInject(R.id.assign_and_share_activity_note_title)
    private TextView mNoteTitleTV; //移交／共享给谁
    @ViewInject(R.id.assign_and_share_activity_content)
    private LinearLayout mRelatedLayout; //关联实体共享／移交
    @ViewInject(R.id.assign_and_share_init_data_activity_company_tv)
    private TextView mCompanyTV; //公司名称
    @ViewInject(R.id.assign_and_share_init_data_activity_share_at_et)
    private EditText mShareAtET;  //共享谁
    @ViewInject(R.id.assign_and_share_send_message_rg)
    private RadioGroup mSendMessageRG; //发送消息or短信

    private String mEntityName; // 当前页面实体名字
    /**
     * Besides naming the mode, this flag picks the colleague picker's mode and decides whether
     * relationAssignEntities goes into the result.
     */
    private boolean mIsAssignRelated = false; // false:共享， true：移交
    /**
     * Only the radio group listener changes it, so if the user never touches the group the result
     * carries false.
     */
    private boolean hasSendMessage = false; // true:发送
    /**
     * Comma-joined ids from the last non-empty picker result, e.g. "7,9"; stays "" until one
     * arrives, and that empty string is what the result then carries.
     */
    private String mUserIds = ""; // 被选中联系人的用户id

    /**
     * The two extras keys must match the keys initBundle reads; the caller receives the outcome in
     * its own onActivityResult under requestCode.
     */
    public static void showAssignShare(Activity context, String entityName, boolean isAssignRelated, int requestCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("entityName", entityName);
        bundle.putBoolean("isAssignRelated", isAssignRelated);
        intent.setClass(context, SktCrmAssignShareActivity.class);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mIsAssignRelated = bundle.getBoolean("isAssignRelated");
        mEntityName = bundle.getString("entityName");
    }

    @Override
    protected void bindData() {
        // The presenter must exist before initTopView and initAllEntitiesData, because those calls
        // come back into this view, and initFilterPickListView in turn calls
        // mPresenter.addFilterItem.
        mPresenter = new AssignSharePresenter(this, this);
        mPresenter.initTopView();
        mPresenter.initAllEntitiesData();
        initListener();
    }

    @Override
    public void displayTips(String tips) {
        DialogUtil.showToast(this, tips);
    }

    @Override
    public String getEntityName() {
        return mEntityName;
    }

    @Override
    public boolean isAssignShare() {
        return mIsAssignRelated;
    }

    @Override
    public void initTopView(String centerTitle, String rightText) {
        mTopView.showCenterWithoutImage(centerTitle);
        mTopView.setRightText(rightText);
    }

    @Override
    public void initTips(String company, String tips) {
        mCompanyTV.setText(company);
        mNoteTitleTV.setText(tips);
    }

    @Override
    public void initFilterPickListView(String title, Map<String, String> entitiesMap, final String operationType) {
        // Each call appends one collapsible group to mRelatedLayout. Its toggle listener starts
        // with isShown false, so the first tap on the header makes the item list VISIBLE and flips
        // the arrow up.
        View filterLayout = LayoutInflater.from(this).inflate(R.layout.generic_list_fragment_filter_picklist_build_layout,null);
        TextView typeTv = (TextView) filterLayout.findViewById(R.id.generic_filter_activity_type_tv);
        final ImageView arrowImage = (ImageView) filterLayout.findViewById(R.id.generic_filter_activity_type_arrow);
        final LinearLayout typeContentLay = (LinearLayout) filterLayout.findViewById(R.id.generic_filter_activity_type_content_lay);
        typeTv.setText(title);
        setImgShow(arrowImage, Iconify.IconValue.fa_angle_down);
        mRelatedLayout.addView(filterLayout);
        filterLayout.setOnClickListener(new PickListLayOnClickListener(typeContentLay,arrowImage));
        // The presenter fills typeContentLay from entitiesMap; operationType is passed along so
        // that item clicks can be told apart by operation.
        mPresenter.addFilterItem(entitiesMap, typeContentLay, operationType);
    }

    @Override
    public void setImgShow(ImageView imageView, Iconify.IconValue value) {
        IconDrawable drawable = new IconDrawable(SktCrmAssignShareActivity.this, value);
        // Every icon on this page gets the same dark gray tint, a 32dp size and alpha 200 out of
        // 255.
        drawable.colorRes(R.color.dark_gray_noalpha).sizeDp(32).setAlpha(200);
        imageView.setBackgroundDrawable(drawable);
    }

    @Override
    public void addFilterItem(final String entityName, String entityLabel, LinearLayout layout, final int position,final String operationType) {
        View filterItemDetail = LayoutInflater.from(this).inflate(R.layout.account_filter_item_view,null);
        TextView filterName = (TextView) filterItemDetail.findViewById(R.id.account_filter_item_tv);
        ImageView image = (ImageView) filterItemDetail.findViewById(R.id.account_filter_item_btn);
        filterName.setText(entityLabel);
        setImgShow(image, Iconify.IconValue.fa_square_o);
        // The tag joins name and label with a comma, e.g. "Account" and "Customer" give
        // "Account,Customer", so code that receives the clicked view can split both back out.
        filterItemDetail.setTag(entityName + "," + entityLabel);
        layout.addView(filterItemDetail);
        filterItemDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked view is passed along so the presenter can work on the same row,
                // together with its position and the group's operation type.
                mPresenter.initSearchCriteria(view,entityName,position,operationType);
            }
        });
    }

    @Override
    public String getShareAt() {
        return mShareAtET.getText().toString().trim();
    }

    @Override
    public void backFrontPageWithData(String shareEntities, String assignEntities) {
        Intent intent = new Intent();
        intent.putExtra("ids", mUserIds);
        intent.putExtra("hasSendMessage", hasSendMessage);
        intent.putExtra("relationShareEntities", shareEntities);
        // Only handover mode adds the assign entities; a share-mode result has no
        // relationAssignEntities extra at all.
        if (mIsAssignRelated) {
            intent.putExtra("relationAssignEntities", assignEntities);
        }
        // The result is set before the page is closed so that it reaches the caller.
        setResult(RESULT_OK, intent);
        goBackToFrontActivity();
    }

    @OnClick(R.id.assign_and_share_init_data_activity_share_at_et)
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.assign_and_share_init_data_activity_share_at_et:
                // The field acts as a button that opens the picker, so the soft keyboard is hidden
                // rather than used for typing.
                hidInputSoftWare(v);
                // Handover opens the picker in "IsAssignSelect" mode and share opens it in
                // "MultiSelect" mode; both use request code 2040, which onActivityResult matches.
                if(mIsAssignRelated) {
                    SktCrmSelectColleagueActivity.showSelectColleague(SktCrmAssignShareActivity.this, "IsAssignSelect", "", "", "EventActivity", 2040);
                } else {
                    SktCrmSelectColleagueActivity.showSelectColleague(SktCrmAssignShareActivity.this, "MultiSelect", "", "", "EventActivity", 2040);
                }
                break;
        }
    }

    private void hidInputSoftWare(View view) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 初始化UI事件
     */
    private void initListener() {
        mSendMessageRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves hasSendMessage as it was.
                switch (checkedId) {
                    case R.id.assign_and_share_send_message_yes_rb:
                        hasSendMessage = true;
                        break;
                    case R.id.assign_and_share_send_message_no_rb:
                        hasSendMessage = false;
                        break;
                }
            }
        });
        mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.save();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling or any other request code leaves both the shown names and mUserIds unchanged.
        if (requestCode == 2040 && resultCode == RESULT_OK) {
            String list = data.getStringExtra("list");
            Gson gson = new Gson();
            Type type = new TypeToken<List<Contact>>() {}.getType();
            List<Contact> contactList = (List<Contact>) gson.fromJson(list, type);
            StringBuffer userIdsBuffer = new StringBuffer();
            StringBuffer userNamesBuffer = new StringBuffer();
            // A null or empty list keeps the previous selection rather than clearing it.
            if (contactList != null && contactList.size() > 0) {
                for (Contact cb : contactList) {
                    String selectUserId = cb.getUserId();
                    String selectUserName = cb.getUserName();
                    userIdsBuffer.append(selectUserId + ",");
                    userNamesBuffer.append(selectUserName + ",");
                }
                // Each pass adds a trailing comma, so the last one is cut here: ids 7 and 9 build
                // "7,9," and become "7,9".
                userIdsBuffer.delete(userIdsBuffer.length() - 1, userIdsBuffer.length());
                userNamesBuffer.delete(userNamesBuffer.length() - 1, userNamesBuffer.length());
                mShareAtET.setText(userNamesBuffer.toString());
                mUserIds = userIdsBuffer.toString();
            }
        }
    }

    /**
     * One instance per group; isShown holds that group's open state and must match the list's
     * visibility for the toggle to flip correctly.
     */
    class PickListLayOnClickListener implements View.OnClickListener {
        private LinearLayout _typeContentLay;
        private ImageView _arrowImage;
        private boolean isShown = false;
        public PickListLayOnClickListener (LinearLayout typeContentLay, ImageView arrowImage) {
            _typeContentLay = typeContentLay;
            _arrowImage = arrowImage;
        }
        @Override
        public void onClick(View v) {
            if (isShown) {
                _typeContentLay.setVisibility(View.GONE);
                setImgShow(_arrowImage, Iconify.IconValue.fa_angle_down);
                isShown = false;
            } else {
                _typeContentLay.setVisibility(View.VISIBLE);
                setImgShow(_arrowImage, Iconify.IconValue.fa_angle_up);
                isShown = true;
            }
        }
    }
}
