/*
 * Collects the inputs for a new announcement and posts them to the create endpoint. Title, content
 * and attachment urls and sizes come in through the constructor. The recipient ids come from the
 * member picker result via countRange, and the pin duration comes from the menu built by
 * formatStickTimeType or from setStickType for a custom deadline. submitCreateAnnouncement checks
 * that recipients exist and builds the form according to whether pinning is on. After a success it
 * leaves a marker in the local cache, which the list presenter's checkUpdate turns into a reload.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.announcement.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.talvotor.shell.skt.data.datamanager.DBManage;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.view.ISktAnnouncementSubmitView;
import cn.talvotor.shell.unicomcenter.data.common.BaseBean;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.data.message.CompanyDepart;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SktAnnouncementSubmitPresenter {
    /**
     * Raw picker selection kept for getRangeList; replaced only when a new selection arrives.
     */
    private List<Serializable> mRrangeList;
    /**
     * Pin duration in days as a string ("1", "3", "7" or "21"), or "custom"; it defaults to one
     * day, so a pinned submit with no menu choice sends stick=1.
     */
    private String mStickType = "1";
    private String mAnnouncementName;
    private String mAnnouncementData;
    private String mFileUrls;
    private String mFileSize;
    /**
     * Recipient ids joined by commas with a trailing comma; null until countRange runs, and
     * submission is blocked while it is empty.
     */
    private String mRangIds;

    private Activity mAct;
    private ISktAnnouncementSubmitView mView;

    public SktAnnouncementSubmitPresenter(Activity act, ISktAnnouncementSubmitView view, String title, String data,
                                          String fileUrls, String fileSize) {
        this.mAct = act;
        this.mView = view;
        this.mAnnouncementName = title;
        this.mAnnouncementData = data;
        this.mFileUrls = fileUrls;
        this.mFileSize = fileSize;
    }

    /**
     * Menu ids double as the stick values sent to the server, while the names are what the user
     * sees.
     */
    public void formatStickTimeType() {
        final List<TypeBean> itemList = new ArrayList<TypeBean>();
        TypeBean oneDayType = new TypeBean();
        oneDayType.setId("1");
        oneDayType.setName("一天");
        oneDayType.setValue("一天");
        itemList.add(oneDayType);
        TypeBean threeDayType = new TypeBean();
        threeDayType.setId("3");
        threeDayType.setName("三天");
        threeDayType.setValue("三天");
        itemList.add(threeDayType);
        TypeBean aWeekType = new TypeBean();
        aWeekType.setId("7");
        aWeekType.setName("一周");
        aWeekType.setValue("一周");
        itemList.add(aWeekType);
        TypeBean threeWeekType = new TypeBean();
        threeWeekType.setId("21");
        threeWeekType.setName("三周");
        threeWeekType.setValue("三周");
        itemList.add(threeWeekType);
        TypeBean customType = new TypeBean();
        customType.setId("custome");
        customType.setName("自定义");
        customType.setValue("自定义");
        itemList.add(customType);
        mView.showStickTimeSelectWindow(itemList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("custome".equals(itemList.get(position).getId())) {// 如果选择了自定义，则弹出日期选择器
                    mView.showTimeSelectDialog();
                } else {
                    // Only the fixed durations store their id; the custom entry leaves mStickType
                    // unchanged, and it becomes "custom" only through setStickType.
                    mStickType = itemList.get(position).getId();
                    mView.setSelectStickTime(itemList.get(position).getName());
                }
            }
        });
    }

    public void submitCreateAnnouncement() {
        // A missing or empty recipient list stops submission with a toast and sends no request.
        if (TextUtils.isEmpty(mRangIds)) {
            mView.showToastMsg("请选择指定范围");
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            // Users and departments travel together in this one comma-joined parameter.
            params.put("n.userId", mRangIds);
            params.put("n.title", mAnnouncementName);
            params.put("content", mAnnouncementData);
            params.put("urls", mFileUrls);
            params.put("sizes", mFileSize);
            if (mView.isStickChecked()) {
                if (TextUtils.isEmpty(mStickType)) {
                    mView.showToastMsg("请选择置顶时间");
                    return;
                } else {
                    params.put("flag", "true");
                    if ("custom".equals(mStickType)) {
                        // The deadline is read from the view at submit time, so a dialog closed
                        // without a time blocks the request.
                        if (TextUtils.isEmpty(mView.getStickTime())) {
                            mView.showToastMsg("请选择置顶截至时间");
                            return;
                        } else {
                            params.put("radio", "1");
                            params.put("n.stickTime", mView.getStickTime());
                        }
                    } else {
                        // Example: picking 一周 earlier gives radio=0 and stick=7.
                        params.put("radio", "0");
                        params.put("stick", mStickType);// 一天，三天。。。
                    }
                }
            } else {
                params.put("flag", "false");
            }
            // The dialog opens only after every check has passed, so the early returns above never
            // leave it showing.
            mView.showProgressDialog(null);
            OkHttpUtil.post(mAct, "sungoinoa/notice/create", params,
                    new OkHttpResponseListener() {
                        @Override
                        public void onSuccess(String result) {
                            mView.hideProgressDialog();
                            try {
                                BaseBean bean = GsonUtil.gsonToBean(result, BaseBean.class);
                                if (bean.getStatus() != null
                                        && bean.getStatus() == 0) {
                                    try {
                                        // Marker read by the list presenter's checkUpdate; a save
                                        // failure is swallowed, so the create still completes but
                                        // the list does not reload by itself.
                                        DBManage.getInstance().saveCache("check_update", "check_update", "1");
                                    } catch (Exception e) {
                                    }
                                    mView.sendSuccessResult();
                                    mView.backPrePage();
                                } else {
                                    // The failure text comes from desc here, while the list
                                    // presenter reads error.
                                    if (TextUtils.isEmpty(bean.getDesc())) {
                                        mView.showToastMsg(mAct.getString(R.string.common_submit_failed));
                                    } else {
                                        mView.showToastMsg(bean.getDesc());
                                    }
                                }
                            } catch (Exception e) {
                                if (DebugUtil.debugMode())
                                    e.printStackTrace();
                                mView.showToastMsg(mAct.getString(R.string.common_data_resolve_err_str));
                            }
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            mView.hideProgressDialog();
                            // The transport's error text is shown as it is.
                            mView.showToastMsg(errorMsg);
                        }
                    });
        }
    }

    /**
     * The only place mStickType becomes "custom", which submit needs in order to send the custom
     * deadline.
     */
    public void setStickType() {
        // 自定义置顶时间：提交时 flag 为 true，radio 为 1，并带上 n.stickTime
        // 非自定义时，radio 为 0，stick 为所选的置顶类型
        mStickType = "custom";
    }

    public String getRangeIds() {
        return mRangIds;
    }

    /**
     * When the intent, its extras or the selected_members extra is missing, the previous selection
     * and ids are kept.
     */
    public void countRange(Intent data){
        if (data != null && data.getExtras() != null
                && data.getExtras().getSerializable("selected_members") != null) {
            mRrangeList = (List<Serializable>) data
                    .getExtras().getSerializable("selected_members");
            if (null != mRrangeList) {
                // Reset before rebuilding, so each call replaces the earlier ids rather than
                // adding to them.
                mRangIds = "";
                int count = 0;
                // A contact counts as one person and a department adds its whole head count; other
                // element types are skipped. Example: a contact with userId u1 and a department d2
                // with allCount 5 give "u1,d2," and "6人".
                for (Serializable bean : mRrangeList) {
                    if (bean instanceof Contact) {
                        mRangIds += ((Contact) bean)
                                .getUserId() + ",";
                        count++;
                    } else if (bean instanceof CompanyDepart) {
                        mRangIds = mRangIds + ((CompanyDepart) bean).getBusinessUnitId()
                                + ",";
                        count += ((CompanyDepart) bean)
                                .getAllCount();
                    }
                }
                // An empty selection, or one holding only unrecognised types, shows the
                // please-select text and leaves mRangIds empty, which submit then rejects.
                if (TextUtils.isEmpty(mRangIds)) {
                    mView.setRangNum(mAct
                            .getString(R.string.please_select));
                } else {
                    mView.setRangNum(count + "人");
                }
            }
        }
    }

    public List<Serializable> getRangeList(){
        return mRrangeList;
    }
}
