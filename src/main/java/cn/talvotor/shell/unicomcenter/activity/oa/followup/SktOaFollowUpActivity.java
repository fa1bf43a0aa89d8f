/*
 * Shows a pull-to-refresh list of follow-up records and lets the user filter, sort, switch type
 * and act on each row. A presenter created in bindData loads the data and calls back through the
 * view-interface methods here, such as showFollowUpData, showEmptyView and stopRefresh. Popups,
 * the filter bar and list gestures send the user's choices back to that presenter. Each row is
 * bound in the adapter callback through initAdapterComponent and then setParamShowOrHide, which
 * read the row's flat string map and set text, icons and visibility. Row taps are dispatched by
 * view-id name through the listener map from initAdapterComponentListener. Status changes are
 * posted to the server and then patched into the cached row map before the adapter is refreshed.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.followup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.MyHomeDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.CRMAccountDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.CRMContactDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.approval.ApprovalDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.common.SktEditFilterActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.custom.CRMCustomDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventBigImgsActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventSearchActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.lookup.LookupEntityListActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.map.ShowAddressOnMapActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.adapter.FollowAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.presenter.SktOaFollowUpPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.view.IOaFollowUpView;
import cn.talvotor.shell.unicomcenter.adapter.EventListPhotoGridViewAdapter;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnClickListener;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnGetViewListener;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.model.CreateEventItemInfo;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.RelateRecordInfo;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.AudoAnimationHandler;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;
import cn.talvotor.shell.unicomcenter.utils.VoiceAnimaUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateHelper;
import cn.talvotor.shell.unicomcenter.utils.date.TimeUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.utils.file.FileListener;
import cn.talvotor.shell.unicomcenter.utils.file.FileManager;
import cn.talvotor.shell.unicomcenter.utils.file.OpenFile;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.utils.image.ImageLoader;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.AtAndFaceTextView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customfollowfilter.CustomFilterView;
import cn.talvotor.shell.unicomcenter.widget.customfollowfilter.FilterConditionPopwindow;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;
import cn.talvotor.shell.unicomcenter.widget.morewindow.MoreWindowMenuItemEntity;
import cn.talvotor.shell.unicomcenter.widget.multimedia.AttachView;
import cn.talvotor.shell.unicomcenter.widget.multimedia.VoiceView;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.BelowActionbarPopupWindow;
import cn.talvotor.shell.unicomcenter.widget.quickaction.QuickActionMenuBuilder;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * Through the interfaces it implements, this activity is the one listener for the below-action-bar
 * popups, the filter bar's tabs and submit, the filter popup's add-more and search clicks, and the
 * list's refresh and load-more gestures.
 */
@ContentView(R.layout.activity_follow_up)
public class SktOaFollowUpActivity extends SktActivity implements IOaFollowUpView, BelowActionbarPopupWindow.ItemClickListener,
        CustomFilterView.OnTabClickListener, FilterConditionPopwindow.OnAddMoreFilterClickListener, CustomFilterView.OnSubmitListener,
        FilterConditionPopwindow.OnClickSearchViewListener, XListView.IXListViewListener {

    /**
     * Starts this screen from act and passes createdType as a string extra inside a bundle.
     */
    public static void showSktOaFollowUpActivity(Activity act, String createdType) {
        Intent intent = new Intent();
        intent.setClass(act, SktOaFollowUpActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("createdType", createdType);
        intent.putExtras(bundle);
        act.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        // The loading view is shown first, so the screen shows no stale list or empty state until
        // the presenter reports a result.
        showLoadingView();
        // mPresenter is assigned only here, so onPostCreate and every listener that calls the
        // presenter depend on this line having run first.
        mPresenter = new SktOaFollowUpPresenter(this, this);
        mDataLv.setXListViewListener(this);
        mTopView.showCenterImage(true);
        mTopView.showCenterView(getString(R.string.event_activity_all), false);
        mFilterView.setOnTabClickListener(this);
        // The filter bar gets the filter popup to control, and the popup's own add-more and
        // search-click callbacks are then pointed at this activity.
        mFilterView.setControlView(mFilterPop);
        mFilterView.setOnSubmitListener(this);
        mFilterView.setCenterText(getString(R.string.event_list_inform_all_title));
        mFilterPop.setAddMoreFilterListener(this);
        mFilterPop.setClickSearchViewListener(this);
        // Tapping the title area toggles the popups: if the filter popup is open it is closed, and
        // otherwise the follow-type popup opens.
        mTopView.getCenterLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mFilterPop.getVisibility() == View.VISIBLE) {
                    hideFilterPopView();
                } else {
                    showFollowTypePop();
                }
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // These three presenter calls check the user's permissions, load the filter conditions and
        // load the follow-up types. They use the presenter created in bindData.
        mPresenter.checkUserPerimission();
        mPresenter.initFilterCondition();
        mPresenter.initFollowUpType();
    }

    /**
     * Hides the loading, empty, filter-popup and list views and then shows only the given one, so
     * at most one of the four is visible at a time. A null argument leaves all four hidden.
     * Because the filter popup is in the set, every switch also closes an open filter popup.
     */
    private void switchShowView(View view) {
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mFilterPop.setVisibility(View.GONE);
        mDataLv.setVisibility(View.GONE);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * These row views are shared by all rows. initAdapterComponent reassigns them each time a row
     * is bound, so they always point at the row bound most recently, and setStatusShow relies on
     * that.
     */
    private ImageView tagTV;
    private TextView tagTvContent;

    private RelativeLayout relateRecordLayout;

    private ImageView relateRecordTitleTV;
    private TextView relateRecordContentTV;

    private TextView locationContentTV;
    private TextView endTimeContentTV;
    private TextView principalIdContentTV;
    private ImageView principalIdTV;
    private ImageView warnTimeImg;
    private TextView warnTimeTV;
    private ImageView signInImg;
    private ImageView statusImg;
    private TextView systemBtn;
    private TextView statusContentTV;
    private TextView createdOnTV;

    /**
     * 初始化适配器需要的组件
     *
     * @param view       将设置好的组件装入View中
     * @param dataMapObj 上层传入的数据Map
     */
    private void initAdapterComponent(View view, Map<String, String> dataMapObj) {

        // Finds this row's views and stores them in the shared fields. setParamShowOrHide, which
        // runs next, needs the fields to point at the same row.
        tagTV = (ImageView) view.findViewById(R.id.event_list_inform_tag_title);
        tagTvContent = (TextView) view.findViewById(R.id.event_list_inform_tvTags);
        relateRecordTitleTV = (ImageView) view.findViewById(R.id.event_list_inform_relate_record_title);
        relateRecordContentTV = (TextView) view.findViewById(R.id.event_list_inform_tvRelateRecord);
        locationContentTV = (TextView) view.findViewById(R.id.event_list_inform_tvLocation);
        endTimeContentTV = (TextView) view.findViewById(R.id.event_list_inform_endTime_content);
        principalIdTV = (ImageView) view.findViewById(R.id.event_list_infrom_principalId_icon);
        principalIdContentTV = (TextView) view.findViewById(R.id.event_list_inform_tvPrincipalId);
        relateRecordLayout = (RelativeLayout) view.findViewById(R.id.event_list_infrom_principalId_lay);
        warnTimeImg = (ImageView) view.findViewById(R.id.event_list_infrom_warn_img);
        systemBtn = (TextView) view.findViewById(R.id.event_list_systemTypeCode);
        signInImg = (ImageView) view.findViewById(R.id.event_list_inform_sign_in_icon);
        createdOnTV = (TextView) view.findViewById(R.id.event_list_inform_tvCreatedOn);
        statusContentTV = (TextView) view.findViewById(R.id.event_list_inform_status_tv);
        statusImg = (ImageView) view.findViewById(R.id.event_list_infrom_status_img);
        warnTimeTV = (TextView) view.findViewById(R.id.event_list_inform_warn_tv);
        // This must come after the lookups above, because setParamShowOrHide and setStatusShow
        // write to the fields that were just assigned.
        setParamShowOrHide(view, dataMapObj);
    }

    /**
     * 数据显示渲染策略模式
     *
     * @param view
     * @param dataMapObj
     */
    private void setParamShowOrHide(View view, Map<String, String> dataMapObj) {
        // Views used only within one bind are kept local instead of in the shared fields.
        TextView owningUserTV = (TextView) view.findViewById(R.id.event_list_inform_OwningUser);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.event_list_inform_relative_record_lay);
        LinearLayout companyLayout = (LinearLayout) view.findViewById(R.id.event_list_infrom_custom_lay);
        LinearLayout contactLayout = (LinearLayout) view.findViewById(R.id.event_list_infrom_contact_lay);
        TextView contactTV = (TextView) view.findViewById(R.id.event_list_inform_tvContactId);
        TextView accountTV = (TextView) view.findViewById(R.id.event_list_inform_tvAccountId);
        TextView likeCountTV = (TextView) view.findViewById(R.id.event_list_inform_LikeCount);
        GridView photoGV = (GridView) view.findViewById(R.id.event_list_inform_photo_gridview);
        LinearLayout attachGV = (LinearLayout) view.findViewById(R.id.event_list_inform_attach_gridview);
        LinearLayout voiceGV = (LinearLayout) view.findViewById(R.id.event_list_inform_voice_gridview);
        ImageView avatarImg = (ImageView) view.findViewById(R.id.event_list_inform_head_img);
        ImageView relatAvatarImg = (ImageView) view.findViewById(R.id.event_list_inform_relative_record_img);
        AtAndFaceTextView contentTV = (AtAndFaceTextView) view.findViewById(R.id.event_list_inform_tvContent);
        TextView moreCountTV = (TextView) view.findViewById(R.id.event_list_infrom_moreCount);
        TextView commentCountTV = (TextView) view.findViewById(R.id.event_list_inform_CommentCount);
        TextView goldRewardTV = (TextView) view.findViewById(R.id.event_list_inform_goldRewardCount);
        TextView relativeCreateTV = (TextView) view.findViewById(R.id.event_list_relative_record_createdBy);
        TextView relativeContentTV = (TextView) view.findViewById(R.id.event_list_relative_record_content);
        TextView relativeTimeTV = (TextView) view.findViewById(R.id.event_list_relative_record_createdOn);
        ImageView likeImg = (ImageView) view.findViewById(R.id.event_list_infrom_like);
        ImageView moreImg = (ImageView) view.findViewById(R.id.event_list_infrom_more_Img);
        ImageView commentImg = (ImageView) view.findViewById(R.id.event_list_infrom_comment);

        // systemTypeCode must hold an integer string. parseInt throws NumberFormatException on
        // null or non-numeric text, and the same holds for the counts parsed further down.
        int systemCode = Integer.parseInt(dataMapObj.get("systemTypeCode"));
        String voiceFileUrl = dataMapObj.get("voiceFileUrl");
        String photoFileUrl = dataMapObj.get("photoFileUrl");
        String myAvatar = dataMapObj.get("myAvatar");
        String accessoryFileUrl = dataMapObj.get("attachmentFileUrl");
        String reminderMinutes = dataMapObj.get("reminderMinutes");
        String content = dataMapObj.get("content");
        String sharingAt = dataMapObj.get("sharingAt");
        String endTime = dataMapObj.get("endTime");
        String beginTime = dataMapObj.get("beginTime");
        String finished = dataMapObj.get("finished");
        String createTime = dataMapObj.get("createdOn");
        String modifiedOn = dataMapObj.get("modifiedOn");
        String attachFileSize = dataMapObj.get("attachmentFileSizes");
        String voiceDurations = dataMapObj.get("voiceDurations");
        String owningUser = dataMapObj.get("owningUser");
        String accountId = dataMapObj.get("accountId");
        String contactId = dataMapObj.get("contactId");

        // Keys with a -value suffix or a dotted relatedActivityId. prefix are separate entries in
        // the flat row map, not nested objects.
        String relatedActivityId = dataMapObj.get("relatedActivityId-value");
        String relativeContent = dataMapObj.get("relatedActivityId.content");
        String relativeCreate = dataMapObj.get("relatedActivityId.createdBy");
        String relativeTime = dataMapObj.get("relatedActivityId.createdOn");
        String relatAvatar = dataMapObj.get("relatedActivityId.myAvatar");

        String systemTypeCodeLabel = dataMapObj.get("systemTypeCode-label");

        // The related-activity block shows only when its id, creator and time are all non-null and
        // non-empty. Its content and avatar may be missing; a missing avatar falls back to the
        // default face in showAvatarImg.
        if (relatedActivityId != null && !relatedActivityId.equals("") && relativeCreate != null && !relativeCreate.equals("") && relativeTime != null && !relativeTime.equals("")) {
            relativeLayout.setVisibility(View.VISIBLE);
            relativeContentTV.setText(relativeContent);
            relativeCreateTV.setText(relativeCreate);
            setShowTimeStyle(relativeTimeTV, relativeTime);
            showAvatarImg(relatAvatar, relatAvatarImg);
        } else {
            relativeLayout.setVisibility(View.GONE);
        }


        // TextUtils.isEmpty treats null and "" alike, so the company and contact layouts hide in
        // both cases.
        if (!TextUtils.isEmpty(accountId)) {

            companyLayout.setVisibility(View.VISIBLE);
            accountTV.setText(accountId);

        } else {
            companyLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(contactId)) {

            contactLayout.setVisibility(View.VISIBLE);
            contactTV.setText(contactId);
        } else {
            contactLayout.setVisibility(View.GONE);
        }

        // With no owner value the text view is left as it is, because this if has no else branch
        // to clear it.
        if (owningUser != null && !"".equals(owningUser)) {
            owningUserTV.setText(owningUser);
        }

        // photoFileUrl holds several URLs joined by the multi-file separator, so split yields one
        // URL per photo; two URLs joined by one separator give a two-entry array. The escaped form
        // is used because String.split takes a regular expression.
        if (photoFileUrl != null && !"".equals(photoFileUrl)) {
            photoGV.setVisibility(View.VISIBLE);
            String[] photoUrls = photoFileUrl.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
            showMultiplePhoto(photoUrls, photoGV);
        } else {
            photoGV.setVisibility(View.GONE);
        }

        int todoCount = Integer.parseInt(dataMapObj.get("todoCount"));
        int taskCount = Integer.parseInt(dataMapObj.get("taskCount"));
        int shareCount = Integer.parseInt(dataMapObj.get("sharingCount"));
        int i = todoCount + taskCount + shareCount;
        int likeCountContent = Integer.parseInt(dataMapObj.get("likeCount"));
        int goldRewardCount = Integer.parseInt(dataMapObj.get("goldRewardCount"));
        int commentCountContent = Integer.parseInt(dataMapObj.get("commentCount"));

        setMsgCountShow(commentCountContent, commentCountTV);
        setMsgCountShow(likeCountContent, likeCountTV);
        setMsgCountShow(todoCount, moreCountTV);
        setGoldRewardCountShow(goldRewardCount, goldRewardTV);

        // Attachments show only when both the URL list and the size list are non-empty. Both lists
        // are split with the same separator and paired by index in showMultipleAttach.
        if (accessoryFileUrl != null && !"".equals(accessoryFileUrl) && attachFileSize != null && !"".equals(attachFileSize)) {
            Log.v("activityId", dataMapObj.get("activityId"));
            attachGV.setVisibility(View.VISIBLE);
            String[] attachNames = accessoryFileUrl.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
            String[] attachSizes = attachFileSize.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
            showMultipleAttach(attachNames, attachSizes, attachGV);
        } else {
            attachGV.setVisibility(View.GONE);
        }

        // Voice items follow the same rule: the paths and durations must both be non-empty, and
        // the two lists are paired by index in showMultipleVoice.
        if (voiceFileUrl != null && !"".equals(voiceFileUrl) && voiceDurations != null && !"".equals(voiceDurations)) {
            voiceGV.setVisibility(View.VISIBLE);
            String[] voicePaths = voiceFileUrl.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
            String[] voiceDura = voiceDurations.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
            showMultipleVoice(voicePaths, voiceDura, voiceGV);
        } else {
            voiceGV.setVisibility(View.GONE);
        }
        contentTV.setAtAndFaceText(content, sharingAt);
        // reminderMinutes picks the label. Values 1 to 59 show minutes. Values 60 to 360 show
        // whole hours by integer division, so 90 gives 1. Values above 360 show whole days, so
        // 2880 / 24 / 60 gives 2. A value of 0 shows the on-time text, and -1 hides the reminder,
        // as does an empty or null value. The string must parse as an int.
        if (!"".equals(reminderMinutes) && reminderMinutes != null) {
            warnTimeImg.setVisibility(View.VISIBLE);
            warnTimeTV.setVisibility(View.VISIBLE);
            int reminderMinutesTime = Integer.parseInt(reminderMinutes);
            if (reminderMinutesTime < 60 && reminderMinutesTime > 0) {
                warnTimeTV.setText(getString(R.string.event_activity_time_before) + reminderMinutesTime + getString(R.string.event_activity_time_mini_warn));
            } else if (reminderMinutesTime >= 60 && reminderMinutesTime <= 360) {
                warnTimeTV.setText(getString(R.string.event_activity_time_before) + reminderMinutesTime / 60 + getString(R.string.event_activity_time_hour_warn));
            } else if (reminderMinutesTime > 360) {
                warnTimeTV.setText(getString(R.string.event_activity_time_before) + reminderMinutesTime / 24 / 60 + getString(R.string.event_activity_time_day_warn));
            } else if (reminderMinutesTime == 0) {
                warnTimeTV.setText(getString(R.string.event_activity_on_time_warn));
            } else if (reminderMinutesTime == -1) {
                warnTimeImg.setVisibility(View.GONE);
                warnTimeTV.setVisibility(View.GONE);
                warnTimeTV.setText("");
            }
        } else {
            warnTimeTV.setText("");
            warnTimeImg.setVisibility(View.GONE);
            warnTimeTV.setVisibility(View.GONE);
        }
        // Code 6 hides the status, reminder and end-time views whatever was set above. Every other
        // code shows the status and end-time views and passes beginTime when finished is "0" or
        // endTime when it is "1".
        if (systemCode == 6) {
            statusImg.setVisibility(View.GONE);
            statusContentTV.setVisibility(View.GONE);
            warnTimeImg.setVisibility(View.GONE);
            warnTimeTV.setVisibility(View.GONE);
            endTimeContentTV.setVisibility(View.GONE);
        } else {
            endTimeContentTV.setVisibility(View.VISIBLE);
            statusImg.setVisibility(View.VISIBLE);
            statusContentTV.setVisibility(View.VISIBLE);
            // finished must be non-null here. A value other than "0" or "1" leaves the status icon
            // and text unchanged.
            if (finished.equals("0")) {
                setStatusShow(dataMapObj, beginTime);
            } else if (finished.equals("1")) {
                setStatusShow(dataMapObj, endTime);
            }
        }
        // A myLikeFlag of "1" selects the blue like icon and any other value the plain one. The
        // key must be present, because equals is called on its value.
        if (dataMapObj.get("myLikeFlag").equals("1")) {
            likeImg.setImageResource(R.drawable.iconfont_like_blue);
        } else {
            likeImg.setImageResource(R.drawable.iconfont_like);
        }

        // The time column follows the presenter's search-by-time field: modifiedOn when that field
        // equals "modifiedOn", and createdOn otherwise. A null time leaves the text view
        // unchanged.
        if (mPresenter.getSearchByTime().equals("modifiedOn")) {
            if (modifiedOn != null) {
                // The character at index 10 is passed to TimeUtil as the separator between date
                // and time, so the string must be at least 11 characters long or substring throws.
                String timeSeparator = modifiedOn.substring(10, 11);
                TimeUtil.showFriendlyTime(createdOnTV, modifiedOn, timeSeparator);
            }
        } else {
            if (createTime != null) {
                String timeSeparator = createTime.substring(10, 11);
                TimeUtil.showFriendlyTime(createdOnTV, createTime, timeSeparator);
            }
        }

        // Each of these views shows only when its key has a non-empty value. The principalId key
        // also controls the relateRecordLayout field, which is found by the principalId_lay id.
        setListViewItemVisibility(principalIdTV, dataMapObj, "principalId");
        setListViewItemVisibility(principalIdContentTV, dataMapObj, "principalId");
        setListViewItemVisibility(relateRecordLayout, dataMapObj, "principalId");
        setListViewItemVisibility(signInImg, dataMapObj, "location");
        setListViewItemVisibility(contactTV, dataMapObj, "contactId");
        setListViewItemVisibility(accountTV, dataMapObj, "accountId");
        setListViewItemVisibility(locationContentTV, dataMapObj, "location");
        // Each row layout is updated only after its children: setRowLayoutVisibility reads the
        // children's current visibility, so calling it earlier would go by the previous row's
        // states.
        setRowLayoutVisibility(view, R.id.event_list_inform_visit_lay);

        setListViewItemVisibility(tagTV, dataMapObj, "tags");
        setListViewItemVisibility(tagTvContent, dataMapObj, "tags");
        setRowLayoutVisibility(view, R.id.event_list_inform_tag_lay);

        // The relate-record title follows relateId-value while its content follows
        // relateRecordContent, so either one can show without the other.
        setListViewItemVisibility(relateRecordTitleTV, dataMapObj, "relateId-value");
        setListViewItemVisibility(relateRecordContentTV, dataMapObj, "relateRecordContent");
        setRowLayoutVisibility(view, R.id.event_list_inform_relate_record_lay);

        systemBtn.setText(systemTypeCodeLabel);
        // The avatar is set last, and showAvatarImg loads the default face when myAvatar is empty.
        showAvatarImg(myAvatar, avatarImg);
    }

    /**
     * 如果数据不存在则GONE
     *
     * @param itemView    对于视图组件
     * @param dataMapObj  数据存储集合
     * @param dataMapKey  数据key
     */
    private void setListViewItemVisibility(View itemView, Map<String, String> dataMapObj, String dataMapKey) {

        // A missing key returns null and is treated like an empty value, so the view is set to
        // GONE.
        String dataMapValue = dataMapObj.get(dataMapKey);

        if (dataMapValue != null && !"".equals(dataMapValue)) {
            itemView.setVisibility(View.VISIBLE);

        } else {
            itemView.setVisibility(View.GONE);

        }
    }

    /**
     * Shows the layout when any direct child is VISIBLE and hides it otherwise. A layout with no
     * children is hidden, and INVISIBLE children do not keep the row shown. Only direct children
     * are checked, not deeper ones.
     */
    private void setRowLayoutVisibility(View view, int layoutId) {

        ViewGroup parentLayou = (ViewGroup) view.findViewById(layoutId);

        for (int i = 0; i < parentLayou.getChildCount(); i++) {
            View childView = parentLayou.getChildAt(i);

            if (childView.getVisibility() == View.VISIBLE) {

                // The first visible child is enough, so the loop returns at once and the remaining
                // children are not checked.
                parentLayou.setVisibility(View.VISIBLE);
                return;

            }
        }

        parentLayou.setVisibility(View.GONE);


    }

    /**
     * Rebuilds the voice list: the old views are cleared and one VoiceView is added per path, with
     * the duration at the same index. voiceDura needs at least as many entries as voicePaths, or
     * indexing throws.
     */
    private void showMultipleVoice(String[] voicePaths, String[] voiceDura, LinearLayout voiceGV) {
        if (voiceGV != null) {
            voiceGV.removeAllViews();
        }
        for (int i = 0; i < voicePaths.length; i++) {
            VoiceView voiceView = new VoiceView(SktOaFollowUpActivity.this);
            voiceView.setVoiceDuration(voiceDura[i]);
            voiceView.setVoiceUrl(voicePaths[i]);
            // voiceView is effectively final, so the click listener can read this item's own URL
            // and icon when it is tapped.
            voiceView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setVoicePlay(voiceView.getVoiceUrl(), voiceView.getIconImg());
                }
            });
            voiceGV.addView(voiceView);
        }
    }

    /**
     * Reads finished from the map, not from the caller, and writes to the shared status and
     * reminder fields, that is, those of the row bound last. A finished value of "1" hides the
     * reminder and shows a checked box; "0" shows an empty box. In both cases the given time goes
     * into the end-time view.
     */
    private void setStatusShow(final Map<String, String> dataMapObj, String showTime) {
        if (dataMapObj.get("finished").equals("1")) {

            warnTimeImg.setVisibility(View.GONE);
            warnTimeTV.setVisibility(View.GONE);
            setShowTimeStyle(endTimeContentTV, showTime);
            // Both status icons are 24 dp in third_dark_gray with alpha 122 out of 255, a little
            // under half opacity.
            setImgShow(statusImg, Iconify.IconValue.fa_check_square_o, R.color.third_dark_gray, 24, 122);
            statusContentTV.setText(R.string.event_activity_switch_pital_on);

        } else if (dataMapObj.get("finished").equals("0")) {
            setShowTimeStyle(endTimeContentTV, showTime);
            setImgShow(statusImg, Iconify.IconValue.fa_square_o, R.color.third_dark_gray, 24, 122);
            statusContentTV.setText(R.string.event_activity_switch_capital_off);

        }
    }

    /**
     * Builds an Iconify drawable for the given icon. The color resource, the size in dp and the
     * alpha (0 to 255) are applied before it is set on the image view.
     */
    private void setImgShow(ImageView imgView, Iconify.IconValue iconValue, int color, int sizeDp, int alpha) {
        IconDrawable iconDrawable = new IconDrawable(this, iconValue);
        iconDrawable.colorRes(color).sizeDp(sizeDp).setAlpha(alpha);
        imgView.setImageDrawable(iconDrawable);
    }

    /**
     * voiceAnimaUtils is created once, bound to the icon of the first voice item played, and
     * reused for later plays. animationHandler is replaced on every play with one for the tapped
     * icon.
     */
    private VoiceAnimaUtils voiceAnimaUtils;
    private AudoAnimationHandler animationHandler;

    private void setVoicePlay(String voicePath, ImageView voicePlayImg) {

        // The remote voice path is mapped to the path of a downloaded copy; a null result selects
        // the download branch below.
        String localVoicePath = FileManager.instance().getDownloadFileAbsolutePath(voicePath);
        if (voiceAnimaUtils == null) {
            voiceAnimaUtils = new VoiceAnimaUtils(voicePlayImg);
        }
        // A new handler is made for every play, so the animation follows the icon that was just
        // tapped.
        animationHandler = new AudoAnimationHandler(voicePlayImg);
        // A local copy is played directly. Otherwise the file is downloaded first and played from
        // its saved path in onSuccess. Download errors show a toast.
        if (localVoicePath != null) {
            //文件存在，播放文件
            voiceAnimaUtils.playMusic(localVoicePath, animationHandler);
        } else {
            //文件不存在，下载后再播放
            FileHttpHelper.downloadFileFromUpyun(SktOaFollowUpActivity.this, voicePath, new FileListener() {
                        // Progress is ignored here, so no loading dialog is shown for voice
                        // downloads.
                        @Override
                        public void onProgress(String oldPath, int bytesWritten, int totalSize) {
                        }

                        @Override
                        public void onSuccess(String oldPath, String savedFileAbsolutePath) {
                            // The saved file is played with the handler made for this tap, which
                            // the animationHandler field still holds unless another item was
                            // played in the meantime.
                            voiceAnimaUtils.playMusic(savedFileAbsolutePath, animationHandler);
                        }

                        @Override
                        public void fileError(String oldPath, String msg) {
                            DialogUtil.showToast(SktOaFollowUpActivity.this, R.string.download_fail);
                        }

                    }

            );
        }
    }

    /**
     * Clears the old attachment views and adds one AttachView per name, with the size at the same
     * index. Each size must parse as a long, and a size list shorter than the name list throws
     * ArrayIndexOutOfBoundsException.
     */
    private void showMultipleAttach(String[] attachNames, String[] attachSizes, LinearLayout attachGV) {
        if (attachGV != null) {
            attachGV.removeAllViews();
        }

        for (int i = 0; i < attachNames.length; i++) {
            AttachView convertView = new AttachView(SktOaFollowUpActivity.this);
            convertView.setAttachUrl(attachNames[i]);
            convertView.setFileSize(Long.parseLong(attachSizes[i]));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read back from the tapped view, so each listener downloads its
                    // own attachment.
                    setDownLoadAccessory((((AttachView) v).getAttachUrl()));
                }
            });
            attachGV.addView(convertView);
        }
    }

    /**
     * Downloads the attachment and then opens it. The loading dialog is created on the first
     * progress callback and kept in progressDialog. Success and error both dismiss it and reset
     * the field to null, so the next download makes a new dialog.
     */
    private void setDownLoadAccessory(final String accesoryFileUrl) {
        FileHttpHelper.downloadFileFromUpyun(SktOaFollowUpActivity.this, accesoryFileUrl, new FileListener() {
                    @Override
                    public void onProgress(String oldPath, int bytesWritten, int totalSize) {
                        if (progressDialog == null) {
                            progressDialog = DialogBuilder.showLoadingDialog(SktOaFollowUpActivity.this, false);
                        }
                    }

                    @Override
                    public void onSuccess(String oldPath, String savedFileAbsolutePath) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // openFile receives both the remote path and a File for the saved absolute
                        // path.
                        OpenFile.getInstance().openFile(SktOaFollowUpActivity.this, oldPath, new File(savedFileAbsolutePath));
                    }

                    @Override
                    public void fileError(String oldPath, String msg) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        DialogUtil.showToast(SktOaFollowUpActivity.this, R.string.download_fail);
                    }
                }

        );
    }

    private void setMsgCountShow(int msgCount, TextView msgCountTV) {
        // Concatenation with "" turns the int into text; passing the int to setText directly would
        // be read as a string resource id.
        msgCountTV.setText("" + msgCount);
    }

    private void setGoldRewardCountShow(int goldRewardCount, TextView goldRewardTV) {
        goldRewardTV.setText("" + goldRewardCount);
    }

    /**
     * The grid's adapter holds the photo URLs. A tap sends the tapped position and the whole URL
     * array to EventBigImgsActivity, so the viewer can open on the tapped photo.
     */
    private void showMultiplePhoto(final String[] photoUrls, GridView photoGV) {
        EventListPhotoGridViewAdapter adapter = new EventListPhotoGridViewAdapter(this, photoUrls);
        photoGV.setAdapter(adapter);
        photoGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent multipleIntent = new Intent(SktOaFollowUpActivity.this, EventBigImgsActivity.class);
                multipleIntent.putExtra("position", position);
                multipleIntent.putExtra("photoUrls", photoUrls);
                startActivity(multipleIntent);
            }
        });
    }

    /**
     * A non-empty time is shown through TimeUtil, with the character at index 10 as the separator,
     * so it needs at least 11 characters. An empty or null time clears the text and hides the
     * view.
     */
    private void setShowTimeStyle(TextView timeContentTV, String timeContent) {
        if (timeContent != null && !"".equals(timeContent)) {
            timeContentTV.setVisibility(View.VISIBLE);
            String timeSeparator = timeContent.substring(10, 11);
            TimeUtil.showFriendlyBeginOrEndTime(timeContentTV, timeContent, timeSeparator);

        } else {
            timeContentTV.setText("");
            timeContentTV.setVisibility(View.GONE);
        }
    }


    /**
     * A non-empty URL loads through ImageLoader with default_face as both placeholder and error
     * image. Otherwise Glide loads default_face directly, so the view is reset even when the row
     * has no avatar.
     */
    private void showAvatarImg(String avatarImgUrl, ImageView avatarImg) {
        if (avatarImgUrl != null && !"".equals(avatarImgUrl)) {
            ImageLoader.loadWebImg(SktOaFollowUpActivity.this, avatarImg, avatarImgUrl, R.drawable.default_face, R.drawable.default_face);
        } else {
            GlideImgManager.loadImage(SktOaFollowUpActivity.this, R.drawable.default_face, R.drawable.default_face, R.drawable.default_face, avatarImg);
        }
    }

    private SktOaFollowUpPresenter mPresenter;

    /**
     * Three popups, each created the first time it is needed and then kept; onItemClicked tells
     * them apart by object identity.
     */
    private BelowActionbarPopupWindow mTitleSelectPop;
    private BelowActionbarPopupWindow mOrderTypePop;
    private BelowActionbarPopupWindow mFollowTypePop;
    /**
     * Shared by attachment downloads: it is set on the first progress callback and cleared on
     * success or error.
     */
    private Dialog progressDialog;
    /**
     * Created once in showFollowUpData; later results only replace its data.
     */
    private FollowAdapter mFollowUpAdapter;

    @ViewInject(R.id.loading_view)
    private CustomLoadingView mLoadingView;
    @ViewInject(R.id.empty_view)
    private CustomEmptyView mEmptyView;
    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;
    @ViewInject(R.id.filter_view)
    private CustomFilterView mFilterView;
    @ViewInject(R.id.filter_pop)
    private FilterConditionPopwindow mFilterPop;
    @ViewInject(R.id.data_lv)
    private XListView mDataLv;

    @Override
    public void showLoadingView() {
        // The loading view is shown through switchShowView, so the list, the empty view and the
        // filter popup are hidden at the same time.
        switchShowView(mLoadingView);
    }

    @Override
    public void showFilterPopView() {
        // Unlike switchShowView, these two only toggle the filter popup and leave the other views
        // as they are.
        mFilterPop.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFilterPopView() {
        mFilterPop.setVisibility(View.GONE);
    }

    /**
     * The popup is built once and its data and selected index are reloaded from the presenter on
     * every open. The filter bar's left state icon is set true on show and set back to false by
     * the dismiss listener.
     */
    @Override
    public void showOrderTypePop() {
        if (mOrderTypePop == null) {
            mOrderTypePop = new BelowActionbarPopupWindow(this, false);
            mOrderTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mFilterView.setLeftStateIconState(false);
                }
            });
        }
        mOrderTypePop.updateData(mPresenter.formatOrderTypeList(), mPresenter.getOrderIndex(), this);
        mOrderTypePop.show(mFilterView);
        mFilterView.setLeftStateIconState(true);
    }

    @Override
    public void showEmptyView() {
        switchShowView(mEmptyView);
    }

    @Override
    public void showFollowUpData(List<Map<String, String>> mFollowUpData, DynamicListViewJsonEntity jsonEntity) {
        // The adapter is created on the first call that has a jsonEntity. If jsonEntity is null
        // before that, the empty view is shown and nothing else happens. Once the adapter exists,
        // jsonEntity is no longer used.
        if (mFollowUpAdapter == null) {
            if (jsonEntity == null) {
                switchShowView(mEmptyView);
                return;
            }
            // Binds the row and then replaces the relate-record text with relateRecordContent,
            // where ":::" becomes " - ", so "A:::B" shows as "A - B". relateRecordContent must be
            // present, because replace is called on it.
            ListViewOnGetViewListener onGetViewListener = new ListViewOnGetViewListener() {
                @Override
                public void onGetView(int position, View view, ViewGroup parent, Map<String, String> dataMapObj) {
                    initAdapterComponent(view, dataMapObj);
                    TextView relateRecordContentTV = (TextView) view.findViewById(R.id.event_list_inform_tvRelateRecord);
                    String s = dataMapObj.get("relateId");
                    relateRecordContentTV.setText(dataMapObj.get("relateRecordContent").replace(":::", " - "));
                }

            };
            // FollowAdapter is given the column configuration, the view-id prefix, the row layout
            // and the bind callback. The control-listener map is attached before the adapter is
            // set on the list.
            mFollowUpAdapter = new FollowAdapter(this, jsonEntity, "event_list_inform_", R.layout.listview_follow_up_item,
                    null, null, onGetViewListener);
            mFollowUpAdapter.setOnItemControlClickListenerMap(initAdapterComponentListener());
            mDataLv.setAdapter(mFollowUpAdapter);
        }
        // Every call with an adapter replaces the adapter's data and switches to the list view,
        // even after an empty result.
        mFollowUpAdapter.setNewData(mFollowUpData);
        switchShowView(mDataLv);
    }

    @Override
    public void showTitleSelectPop() {
        // The title popup is built once; its dismiss listener clears the top view's up status.
        if (mTitleSelectPop == null) {
            mTitleSelectPop = new BelowActionbarPopupWindow(this);
            mTitleSelectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mTopView.setUpStatus(false);
                }
            });
        }
        // The popup opens only when the presenter has a non-empty title list; otherwise the call
        // does nothing.
        if (mPresenter.getTitleList() != null && !mPresenter.getTitleList().isEmpty()) {
            mTitleSelectPop.updateData(mPresenter.getTitleList(), mPresenter.getSelectedTitleIndex(), this);
            mTitleSelectPop.show(mTopView);
            mTopView.setUpStatus(true);
        }
    }

    @Override
    public void setPageTitle(String title) {
        // Shares the top view's center text with setFollowType, so whichever of them is called
        // last decides the title shown.
        mTopView.showCenterView(title, false);
    }

    @Override
    public void setOrderType(String name) {
        mFilterView.setLeftText(name);
    }

    /**
     * Both this and showFilterConditionView hand the list to the filter bar in the same way.
     */
    @Override
    public void setFilterCondition(List<CustomizableLayoutField> mDisplayList) {
        mFilterView.setHandleData(mDisplayList);
    }

    @Override
    public void showFilterConditionView(List<CustomizableLayoutField> mDisplayList) {
        mFilterView.setHandleData(mDisplayList);
    }

    @Override
    public void showToastMsg(String msg) {
        // Null or empty messages are dropped without showing anything.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgress(String msg) {
        // With no message the default progress dialog is shown; otherwise the dialog shows the
        // given text.
        if (TextUtils.isEmpty(msg)) {
            DialogUtil.showProgress(this);
        } else {
            DialogUtil.showProgress(this, msg);
        }
    }

    @Override
    public void hideProgress() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void startSelectFilterPage(List<CustomizableLayoutField> mFilterList) {
        // Opens the filter selection page with the current filter list.
        SktEditFilterActivity.showSktEditFilterActivity(this, mFilterList);
    }

    @Override
    public void startSearchDataPage(String fieldName, String lookupEntity, String lookupShowFields, Map<String, String> fieldMapping) {
        // Opens the lookup list for one filter field. The choice comes back under
        // LOOKUP_REQUEST_CODE and is handled in onActivityResult. fieldMapping is cast to
        // Serializable, so the map passed in must be serializable, as HashMap is.
        Intent intent = new Intent(this, LookupEntityListActivity.class);
        intent.putExtra("field", fieldName);
        intent.putExtra("lookupEntity", lookupEntity);
        intent.putExtra("lookupShowFields", lookupShowFields);
        intent.putExtra("fieldMapping", (Serializable) fieldMapping);
        startActivityForResult(intent, RequestResultCodes.LOOKUP_REQUEST_CODE);
    }

    @Override
    public void setOpenTitleAble(boolean able) {
        // Shows or hides the center image of the top view.
        mTopView.showCenterImage(able);
    }

    @Override
    public void setFollowType(String type) {
        mTopView.showCenterView(type, false);
    }

    @Override
    public void stopLoadMore() {
        // The four list methods below pass the presenter's paging state straight to XListView.
        mDataLv.stopLoadMore();
    }

    @Override
    public void setRefreshAble(boolean able) {
        mDataLv.setPullRefreshEnable(able);
    }

    @Override
    public void setLoadMoreAble(boolean able) {
        mDataLv.setPullLoadEnable(able);
    }

    @Override
    public void stopRefresh() {
        mDataLv.stopRefresh();
    }

    @Override
    public void onClickLeftLayout() {
        // The left tab of the filter bar opens the sort-order popup.
        showOrderTypePop();
    }

    @Override
    public void onClickRightLayout() {

    }

    @Override
    public void onClickCenterLayout() {
        // The center tab opens the same follow-type popup as the title area.
        showFollowTypePop();
    }

    @Override
    public void onClickSearchLayout() {
        // Opens the search screen with the type extra set to "event".
        Intent intent = new Intent();
        intent.putExtra("type", "event");
        ActivityJumpUtils.jumpToActivity(intent, this, EventSearchActivity.class);
    }

    /**
     * 切换查询类型
     */
    private void showFollowTypePop() {
        // The follow-type popup is built once. Its dismiss listener, and the click handling in
        // onItemClicked, set the filter bar's center state icon back to false.
        if (mFollowTypePop == null) {
            mFollowTypePop = new BelowActionbarPopupWindow(this, false);
            mFollowTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mFilterView.setCenterStateIconState(false);
                }
            });
        }
        // The popup opens under the top view and takes its list and selected index from the
        // presenter on every open.
        mFollowTypePop.updateData(mPresenter.getFollowTypeList(), mPresenter.getFollowTypeIndex(), this);
        mFollowTypePop.show(mTopView);
        mFilterView.setCenterStateIconState(true);
    }

    @Override
    public void onItemClicked(BelowActionbarPopupWindow view, int position) {
        // Dispatches on which popup sent the click. Each branch passes the position to the
        // presenter, resets that popup's indicator and dismisses the popup. A click from any other
        // popup does nothing.
        if (view == mTitleSelectPop) {
            mPresenter.switchTitle(position);
            mTopView.setUpStatus(false);
            view.dismiss();
        } else if (view == mOrderTypePop) {
            mPresenter.switchOrderType(position);
            mFilterView.setLeftStateIconState(false);
            view.dismiss();
        } else if (view == mFollowTypePop) {
            mPresenter.switchFollowType(position);
            mFilterView.setCenterStateIconState(false);
            view.dismiss();
        }
    }

    @Override
    public void onSubmit() {
        // The loading view is shown before the refresh so the old list is hidden while data loads.
        // Pull-to-refresh in onRefresh skips this step and keeps the list on screen.
        showLoadingView();
        mPresenter.refreshFollowUpData();
    }

    @Override
    public void onClickAddMore() {
        // The presenter decides what add-more opens; it can call back startSelectFilterPage.
        mPresenter.selectFilter();
    }

    @Override
    public void onSearchViewClick(int position) {
        // The presenter maps the search field position to a lookup, which can come back through
        // startSearchDataPage.
        mPresenter.searchDataByType(position);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and load-more go to the presenter, which ends the gesture with
        // stopRefresh or stopLoadMore.
        mPresenter.refreshFollowUpData();
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadMoreFollowUpData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The delete result is checked first, for any request code, and removes that row by the
        // activityId read from data, which must therefore be non-null. Request code 1325 with
        // RESULT_OK resets the filters, the lookup pair updates a filter value, and request code
        // 6666 with the edit result reloads the list. All other results are ignored.
        if (resultCode == RequestResultCodes.EVENT_EDIT_DELETE_RESULT_CODE) {
            String activityId = data.getStringExtra("activityId");
            mPresenter.deleleActivityFromAdapterById(activityId);
        } else if (1325 == requestCode && resultCode == RESULT_OK) {
            mPresenter.resetFilterList(data);
        } else if (requestCode == RequestResultCodes.LOOKUP_REQUEST_CODE && resultCode == RequestResultCodes.LOOKUP_RESULT_CODE) {
            mPresenter.operationResultData(data);
        } else if (requestCode == 6666 && resultCode == RequestResultCodes.EVENT_VIEW_GRAPH_EDIT_RESULT_CODE) {
            // a follow-up saved on the edit screen: the list reloads to show it
            mPresenter.refreshFollowUpData();
        }
    }

    /**
     * Time of the last accepted like tap in milliseconds; taps within 500 ms of it are dropped.
     */
    private long lastTime = 0;

    @Override
    public void showPageJump(String showMsgParam, String activityId) {
        Intent intent = new Intent();
        intent.setClass(SktOaFollowUpActivity.this, OaFollowDetailActivity.class);
        intent.putExtra("activityId", activityId);
        intent.putExtra("eventMsgParam", showMsgParam);
        startActivityForResult(intent, RequestResultCodes.EVENT_LIST_REFRUSH_REQUEST_CODE);
        // The slide-in animation replaces the default transition and must follow
        // startActivityForResult.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void updateFollowData() {
        // Used after the presenter changes row maps in place; it needs showFollowUpData to have
        // created the adapter already.
        mFollowUpAdapter.notifyDataSetChanged();
    }

    @Override
    public void showCreateFollowBtn() {
        // 新建跟进按钮
        mTopView.setRightImage1(R.drawable.im_rigte_more);
        // The right icon opens a quick-action menu built from the presenter's follow types.
        mTopView.getRightImageLayout1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickActionMenuBuilder.showEventCreateMenu(SktOaFollowUpActivity.this,
                        mTopView.getRightImageLayout1(), mPresenter.getFollowTypes(),
                        new QuickActionMenuBuilder.OnSelectClickListener() {
                            @Override
                            public void selectFollowType(MoreWindowMenuItemEntity entity) {
                                // The picked menu entry is matched to the presenter's follow types
                                // by label. Each type whose label matches opens the create page,
                                // with its menu URL value passed as the system type code.
                                for (CreateEventItemInfo itemInfo : mPresenter.getFollowTypes()) {
                                    if (entity.getMenuLabel().equals(itemInfo.getMenuLabel())) {
                                        createFollowJumpPage(itemInfo.getMenuURL(), itemInfo.getMenuLabel());
                                    }
                                }
                            }
                        });
            }
        });
    }


    /**
     * Builds the map of row-control listeners keyed by view-id name, which the adapter receives
     * through setOnItemControlClickListenerMap. Several ids share one listener, so the icon, the
     * count and the surrounding layout of one control all act the same.
     */
    private Map<String, ListViewOnClickListener> initAdapterComponentListener() {

        Map<String, ListViewOnClickListener> onItemControlClickListenerMap = new HashMap<String, ListViewOnClickListener>();
        ListViewOnClickListener visitLayOnClickListener = new ListViewOnClickListener() {
            @Override
            public void onClick(View view, Map<String, String> dataMapObj) {
                // When locationData is present it holds "longitude,latitude", so "116.4,39.9"
                // gives longitude 116.4 and latitude 39.9 as Float extras with searchType
                // CoordinateSearch. Without it, the location text is sent as an address with
                // searchType AddressSearch.
                String locationData = dataMapObj.get("locationData");
                String locationValue = dataMapObj.get("location");
                String accountName = dataMapObj.get("accountId");
                String longitude = null;
                String latitude = null;
                String address = null;
                String serachType = "";
                if (locationData != null && !locationData.equals("")) {
                    // The value needs a comma; a value without one throws on index 1, and both
                    // parts must parse as floats.
                    longitude = locationData.split(",")[0];
                    latitude = locationData.split(",")[1];
                    serachType = "CoordinateSearch";
                } else {
                    address = locationValue;
                    serachType = "AddressSearch";
                }
                Intent mapAddressIntent = new Intent(SktOaFollowUpActivity.this, ShowAddressOnMapActivity.class);
                if (serachType.equals("CoordinateSearch")) {
                    mapAddressIntent.putExtra("longitude", Float.valueOf(longitude));
                    mapAddressIntent.putExtra("latitude", Float.valueOf(latitude));
                } else {
                    mapAddressIntent.putExtra("address", address);
                }
                mapAddressIntent.putExtra("accountName", accountName);
                mapAddressIntent.putExtra("searchType", serachType);
                startActivity(mapAddressIntent);
                // The forward page animation is applied after the map screen is started.
                ActivityJumpUtils.pageForwardAnim(SktOaFollowUpActivity.this);
            }
        };
        ListViewOnClickListener activityItemTypeOnClickListener = new ListViewOnClickListener() {
            @Override
            public void onClick(View view, Map<String, String> dataMapObj) {
                // The row's type label and the row body both open the row's own detail page.
                String activityId = dataMapObj.get("activityId");
                showPageJump("eventMsgParam", activityId);
            }
        };

        ListViewOnClickListener relativeOnClickListener = new ListViewOnClickListener() {
            @Override
            public void onClick(View view, Map<String, String> dataMapObj) {
                // Opens the related activity's detail page instead of the row's own.
                String activityId = dataMapObj.get("relatedActivityId-value");
                showPageJump("eventMsgParam", activityId);
            }
        };


        ListViewOnClickListener itemStatusTypeOnClickListener = new ListViewOnClickListener() {
            @Override
            public void onClick(View view, Map<String, String> dataMapObj) {
                // Without write permission only a toast appears. A finished row opens a time
                // dialog filled with the current time, and on OK the status flips to unfinished
                // with the chosen time. An unfinished row opens the edit screen instead, with "1"
                // and "EventListView" as fixed arguments.
                if (mPresenter.getWriteActivityFlag()) {
                    if (dataMapObj.get("finished").equals("1")) {

                        setStatusDialog(view, dataMapObj, getString(R.string.event_activity_unfinished_time),
                                TimeUtil.mCurrentTime());
                    } else {
                        OaEditFollowActivity.showOaEditFollow(SktOaFollowUpActivity.this, Integer.parseInt(dataMapObj.get("systemTypeCode")), dataMapObj.get("activityId"),
                                "", "", "1", "EventListView");
                    }
                } else {
                    DialogUtil.showToast(SktOaFollowUpActivity.this, R.string.no_privileges);
                }
            }
        };

        ListViewOnClickListener likeBtnOnClickListener = new ListViewOnClickListener() {
            @Override
            public void onClick(View view, Map<String, String> dataMapObj) {
                // Taps at 1000 ms and then 1300 ms: the second is dropped because 300 is not
                // greater than 500. lastTime changes only for accepted taps. A myLikeFlag of "0"
                // adds a like, and any other value deletes the one identified by myLikeId.
                long currTime = System.currentTimeMillis();
                if (currTime - lastTime > 500) {
                    String activityId = dataMapObj.get("activityId");
                    if (dataMapObj.get("myLikeFlag").equals("0")) {
                        mPresenter.addLikeData(activityId, "1");
                    } else {
                        mPresenter.deleteLikeData(activityId, "0", dataMapObj.get("myLikeId"));
                    }
                    lastTime = currTime;
                }
            }
        };

        ListViewOnClickListener warnBtnOnClickListener = new ListViewOnClickListener() {
            @Override
            public void onClick(View view, Map<String, String> dataMapObj) {
                String activityId = dataMapObj.get("activityId");
                String createdBy = dataMapObj.get("createdBy-value");
                // The presenter receives the row's id, creator, map and view and handles the
                // reminder change.
                mPresenter.setWarnTimeShow(activityId, createdBy, dataMapObj, view);
            }
        };


        ListViewOnClickListener accountIdOnClickListener = new ListViewOnClickListener() {
            @Override
            public void onClick(View view, Map<String, String> dataMapObj) {
                // The -value key holds the account id and the plain key the display name; the
                // empty list and empty string are fixed arguments.
                String accountId = dataMapObj.get("accountId-value");
                String accountName = dataMapObj.get("accountId");
                CRMAccountDetailActivity.showAccountDetail(SktOaFollowUpActivity.this, accountId, accountName, new ArrayList<>(), "");

            }
        };


        ListViewOnClickListener contactIdOnClickListener = new ListViewOnClickListener() {
            @Override
            public void onClick(View view, Map<String, String> dataMapObj) {
                // The contact page receives both the contact and its account, each as an id and a
                // display name.
                String accountId = dataMapObj.get("accountId-value");
                String contactId = dataMapObj.get("contactId-value");
                String contactName = dataMapObj.get("contactId");
                String accountName = dataMapObj.get("accountId");

                CRMContactDetailActivity.showCRMContactDetail(SktOaFollowUpActivity.this, contactId, contactName, accountId, accountName, "", new ArrayList<>(), "");

            }
        };


        ListViewOnClickListener OwningUserOnClickListener = new ListViewOnClickListener() {
            @Override
            public void onClick(View view, Map<String, String> dataMapObj) {
                // The avatar and the creator text open the owner's home page; isMine is always
                // false here.
                String userId = dataMapObj.get("owningUser-value");
                String userName = dataMapObj.get("owningUser");
                showUserDetailInformation(userId, userName, false);
            }
        };

        ListViewOnClickListener principalIdOnClickListener = new ListViewOnClickListener() {
            @Override
            public void onClick(View view, Map<String, String> dataMapObj) {
                // The principal's id and name come from the principalId keys, in the same
                // id-plus-name pair as the owner.
                String userId = dataMapObj.get("principalId-value");
                String userName = dataMapObj.get("principalId");
                showUserDetailInformation(userId, userName, false);
            }
        };

        ListViewOnClickListener relateRecordOnClickListener = new ListViewOnClickListener() {
            @Override
            public void onClick(View view, Map<String, String> dataMapObj) {
                // Goes to the server first, because the relate id alone does not say which detail
                // page to open.
                showRelateRecordDetailInformation(dataMapObj);
            }
        };

        ListViewOnClickListener commentMsgOnClickListener = new ListViewOnClickListener() {
            @Override
            public void onClick(View view, Map<String, String> dataMapObj) {
                // commentCount and systemTypeCode are parsed before the id check, so a non-numeric
                // count throws even when the id is empty. The presenter is called only for a
                // non-empty activityId.
                int commentCount = Integer.parseInt(dataMapObj.get("commentCount"));
                String activityId = dataMapObj.get("activityId");
                int systemType = Integer.parseInt(dataMapObj.get("systemTypeCode"));
                if (!"".equals(activityId) && activityId != null) {
                    mPresenter.setCommentPrivileges(activityId, systemType, commentCount);
                }

            }
        };

        ListViewOnClickListener moreMsgOnClickListener = new ListViewOnClickListener() {
            @Override
            public void onClick(View view, Map<String, String> dataMapObj) {
                String activityId = dataMapObj.get("activityId");
                int systemTypeCode = Integer.parseInt(dataMapObj.get("systemTypeCode"));
                showPageJump("todoMsgParam", activityId);
            }
        };

        ListViewOnClickListener goldRewardOnClickListener = new ListViewOnClickListener() {
            @Override
            public void onClick(View view, Map<String, String> dataMapObj) {
                // The gold-reward layout opens the detail page with goldRewardParam.
                String activityId = dataMapObj.get("activityId");
                showPageJump("goldRewardParam", activityId);
            }
        };
        // Keys are view-id names from the row layout and must match the ids exactly as written,
        // including spellings such as infrom.
        onItemControlClickListenerMap.put("event_list_inform_visit_lay", visitLayOnClickListener);
        // The status icon, the end time and the status text all share the status toggle.
        onItemControlClickListenerMap.put("event_list_infrom_status_img", itemStatusTypeOnClickListener);
        onItemControlClickListenerMap.put("event_list_inform_endTime_content", itemStatusTypeOnClickListener);
        onItemControlClickListenerMap.put("event_list_inform_status_tv", itemStatusTypeOnClickListener);
        onItemControlClickListenerMap.put("event_list_infrom_warn_img", warnBtnOnClickListener);
        onItemControlClickListenerMap.put("event_list_inform_warn_tv", warnBtnOnClickListener);
        onItemControlClickListenerMap.put("event_list_systemTypeCode", activityItemTypeOnClickListener);
        onItemControlClickListenerMap.put("event_list_inform_item_click", activityItemTypeOnClickListener);
        onItemControlClickListenerMap.put("event_list_infrom_like", likeBtnOnClickListener);
        onItemControlClickListenerMap.put("event_list_like_lay", likeBtnOnClickListener);
        onItemControlClickListenerMap.put("event_list_inform_LikeCount", likeBtnOnClickListener);
        onItemControlClickListenerMap.put("event_list_inform_tvAccountId", accountIdOnClickListener);
        onItemControlClickListenerMap.put("event_list_inform_tvContactId", contactIdOnClickListener);
        onItemControlClickListenerMap.put("event_list_inform_head_img", OwningUserOnClickListener);
        onItemControlClickListenerMap.put("event_list_inform_tvCreated", OwningUserOnClickListener);
        onItemControlClickListenerMap.put("event_list_infrom_principalId_icon", principalIdOnClickListener);
        onItemControlClickListenerMap.put("event_list_inform_tvPrincipalId", principalIdOnClickListener);
        onItemControlClickListenerMap.put("event_list_inform_relate_record_title", relateRecordOnClickListener);
        onItemControlClickListenerMap.put("event_list_inform_tvRelateRecord", relateRecordOnClickListener);
        onItemControlClickListenerMap.put("event_list_infrom_more_Img", moreMsgOnClickListener);
        onItemControlClickListenerMap.put("event_list_infrom_moreCount", moreMsgOnClickListener);
        onItemControlClickListenerMap.put("event_list_moreMsg_lay", moreMsgOnClickListener);
        onItemControlClickListenerMap.put("event_list_infrom_comment", commentMsgOnClickListener);
        onItemControlClickListenerMap.put("event_list_inform_CommentCount", commentMsgOnClickListener);
        onItemControlClickListenerMap.put("event_list_comment_lay", commentMsgOnClickListener);
        onItemControlClickListenerMap.put("event_list_inform_relative_record_lay", relativeOnClickListener);
        onItemControlClickListenerMap.put("event_list_gold_reward_lay", goldRewardOnClickListener);

        return onItemControlClickListenerMap;
    }

    /**
     * 弹出修改状态的时间选择对话框
     */
    private void setStatusDialog(final View view, final Map<String, String> dataMapObj, String timeStatus, String saveTime) {
        // Shows the status time dialog with timeStatus as its label and saveTime as the initial
        // time. The time picked on OK goes to setStatusChange together with the same row view and
        // map.
        DialogBuilder.eventStatusDialog(this, timeStatus, saveTime, new DialogBuilder.OnDialogOKListener() {
            @Override
            public void onOKClick(String time) {
                setStatusChange(view, dataMapObj, time);
            }
        }).show();
    }

    /**
     * 创建添加事件页面（带跳转类型）
     *
     * @param systemTypeCode
     */
    protected void createFollowJumpPage(int systemTypeCode, String menuLabel) {
        // Opens the create page for the given system type with the menu label and pageTransParam
        // "addEventParam", waiting for a result under NEW_CREATE_EVENT_REQUEST_CODE.
        Intent pageIntent = new Intent(this, OaCreateFollowActivity.class);
        pageIntent.putExtra("systemTypeCode", systemTypeCode);
        pageIntent.putExtra("menuLabel", menuLabel);
        pageIntent.putExtra("pageTransParam", "addEventParam");
        startActivityForResult(pageIntent, RequestResultCodes.NEW_CREATE_EVENT_REQUEST_CODE);
        ActivityJumpUtils.pageForwardAnim(this);
    }

    /**
     * 修改事件状态
     *
     * @param view
     * @param dataMapObj
     */
    private void setStatusChange(View view, Map<String, String> dataMapObj, String saveTime) {
        // Only the creator or the principal, each compared with WiseApplication.getUserId_2(), may
        // change the status; anyone else gets a toast. createdBy-value and principalId-value must
        // be present, and the new finished value is the opposite of the current one.
        String activityId = dataMapObj.get("activityId");
        String createdBy = dataMapObj.get("createdBy-value");
        String principalId = dataMapObj.get("principalId-value");
        int systemTypeCode = Integer.parseInt(dataMapObj.get("systemTypeCode"));
        // The status icon is looked up from the tapped row's view so the request can be tied to
        // that row.
        ImageView curFinishedIV = (ImageView) view.findViewById(R.id.event_list_infrom_status_img);
        if (!createdBy.equals(WiseApplication.getUserId_2()) && !principalId.equals(WiseApplication.getUserId_2())) {
            DialogUtil.showToast(this, R.string.event_list_inform_status_change_warn);
        } else {
            if (dataMapObj.get("finished").equals("1")) {
                setStatusData(activityId, "0", curFinishedIV, saveTime, systemTypeCode);

            } else {
                setStatusData(activityId, "1", curFinishedIV, saveTime, systemTypeCode);

            }
        }
    }


    /**
     * Builds the update request. A finished value of "0" sends beginTime and "1" sends endTime,
     * and code 6 sends both. Each time is converted by DateHelper.datetimeToLong. The entity map
     * is sent as JSON under entityData, with entityName set to Activity.
     */
    private void setStatusData(final String activityId, final String finished, final ImageView statusImg, final String saveTime, final int systemCode) {
        Map<String, String> entityMap = new HashMap<String, String>();
        entityMap.put("activityId", activityId);
        if (finished.equals("0")) {
            entityMap.put("beginTime", DateHelper.datetimeToLong(saveTime));
        } else if (finished.equals("1")) {
            entityMap.put("endTime", DateHelper.datetimeToLong(saveTime));
        }
        if (systemCode == 6) {
            entityMap.put("endTime", DateHelper.datetimeToLong(saveTime));
            entityMap.put("beginTime", DateHelper.datetimeToLong(saveTime));
        }
        entityMap.put("finished", finished);
        entityMap.put("systemTypeCode", String.valueOf(systemCode));
        HashMap<String, String> params = new HashMap<>();
        params.put("entityName", "Activity");
        params.put("entityData", JsonHelper.objectToJson(entityMap));

        // The POST runs asynchronously, and the list changes only in its callbacks.
        OkHttpUtil.post(this, "mobileApp/update", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // A reply with an error node changes nothing and shows nothing. Otherwise the
                // cached row map is found by activityId and patched with the same times and
                // finished value that were sent, so the list matches the server without a reload.
                // A row that is no longer in the list is skipped.
                if (!JsonHelper.checkErrorNodeExists(result)) {
                    Map<String, String> curDmo = mPresenter.findClickedActivityDatatMapObjec(activityId);
                    if (curDmo != null) {
                        if (finished.equals("0")) {
                            curDmo.put("beginTime", saveTime);
                        } else if (finished.equals("1")) {
                            curDmo.put("endTime", saveTime);
                        }
                        if (systemCode == 6) {
                            curDmo.put("beginTime", saveTime);
                            curDmo.put("endTime", saveTime);
                        }
                        if (finished.equals("1")) {
                            curDmo.put("finished", "1");
                        } else if (finished.equals("0")) {
                            curDmo.put("finished", "0");
                        }
                        mFollowUpAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFail(String errorMsg) {
                // A failed request shows the error message as a toast; empty messages show
                // nothing.
                showToastMsg(errorMsg);
            }
        });
    }

    /**
     * 显示用户详情页面
     *
     * @param userId
     * @param userName
     */
    private void showUserDetailInformation(String userId, String userName, boolean isMine) {
        // Opens the user's home page with the given id and name.
        MyHomeDetailActivity.showMyHomeDetail(SktOaFollowUpActivity.this, userId, userName, isMine);
    }

    /**
     * 相关记录详情页跳转
     *
     * @param dataMapObj
     */
    protected void showRelateRecordDetailInformation(Map<String, String> dataMapObj) {
        // 获取相关
        final String relateId = dataMapObj.get("relateId-value");
        // Asks the server what the relate id points to, then opens the matching detail screen.
        HashMap<String, String> params = new HashMap<>();
        params.put("relateId", relateId);
        OkHttpUtil.post(SktOaFollowUpActivity.this, "mobileApp/getRelateRecordInfo", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // The reply is parsed into RelateRecordInfo. When hasRecord is false, the
                // non-existent-data message is shown.
                RelateRecordInfo info = GsonUtil.gsonToBean(result, RelateRecordInfo.class);
                boolean hasRecord = info.getHasRecord();
                if (!hasRecord) {
                    showToastMsg(getString(R.string.request_data_non_existent));
                } else {
                    // The entity id's prefix picks the screen. Prefixes are tested in order and
                    // the first match wins; an id with no listed prefix goes to the custom-object
                    // detail page with info.getEntity().
                    if (info.getEntityId().startsWith("002-")) { // 客户
                        Intent accountIntent = new Intent(SktOaFollowUpActivity.this, CRMAccountDetailActivity.class);
                        accountIntent.putExtra("accountId", relateId);
                        accountIntent.putExtra("accountName", info.getAccountName());
                        startActivity(accountIntent);
                        ActivityJumpUtils.pageForwardAnim(SktOaFollowUpActivity.this);
                    } else if (info.getEntityId().startsWith("003-")) { // 联系人
                        CRMContactDetailActivity.showCRMContactDetail(SktOaFollowUpActivity.this, relateId, info.getContactName()
                                , info.getAccountId(), info.getAccountName(), "", new ArrayList<>(), "");
                    } else if (info.getEntityId().startsWith("004-")) {//事件
                        // This type reuses this screen's own detail jump, so its result returns
                        // here.
                        showPageJump("eventMsgParam", relateId);
                    } else if (info.getEntityId().startsWith("011-")) { // 审批
                        Intent approvalIntent = new Intent(SktOaFollowUpActivity.this, ApprovalDetailActivity.class);
                        approvalIntent.putExtra("approvalId", relateId);
                        approvalIntent.putExtra("approvalParam", "ApprovalDetailMsgParam");
                        startActivity(approvalIntent);
                    } else if (info.getEntityId().startsWith("027-")) {// 自定义对象
                        // 不做处理
                    } else {// 自定义对象数据
                        CRMCustomDetailActivity.showCustomDetail(SktOaFollowUpActivity.this, relateId, info.getEntity());
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // A failed lookup shows the server's error message as a toast.
                DialogUtil.showToast(SktOaFollowUpActivity.this, errorMsg);
            }
        });
    }
}
