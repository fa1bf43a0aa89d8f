/*
 * Edits one of four profile fields (work phone, weibo, self-introduction or QQ), chosen by the
 * getFrom key, and saves the whole user record. savePersonInformation checks the length of the new
 * text, copies every field from the existing map into a User entity with only the edited field
 * replaced, and posts it as JSON to the update endpoint. On success it sends all fields back to
 * the calling Activity through setResult and then asks the view to go back. A key other than the
 * four passes validation and sends the record without the four contact fields. The context must be
 * an Activity.
 */
package cn.talvotor.shell.unicomcenter.activity.common.mycenter.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.model.bean.UserInfoBeanMap;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.views.EditPersonInfoView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateHelper;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import java.util.HashMap;
import java.util.Map;

public class EditPersonInfoPresenter {

    private EditPersonInfoView mEditPersonInfoView;
    private Context context;

    public EditPersonInfoPresenter(Context context, EditPersonInfoView editPersonInfoView) {
        this.context = context;
        this.mEditPersonInfoView = editPersonInfoView;
    }

    public void initTitle(String getFrom) {
        // getFrom must not be null. An unknown key leaves the title unchanged.
        if (getFrom.equals("phone")) {
            mEditPersonInfoView.initTile("工作电话");
        } else if (getFrom.equals("weibo")) {
            mEditPersonInfoView.initTile("微博");
        } else if (getFrom.equals("introduction")) {
            mEditPersonInfoView.initTile("自我介绍");
        } else if (getFrom.equals("qq")) {
            mEditPersonInfoView.initTile("Q Q");
        }
    }

    public void savePersonInformation(final UserInfoBeanMap userInfoBeanMap, String inputContent, String getFrom) {
        if (userInfoBeanMap == null) {
            DialogUtil.showToast(context, "提交错误信息，请重新编辑再提交");
            return;
        } else if (getFrom.equals("phone")) {
            // This condition holds only for non-empty text, so empty input skips the length check
            // and is saved, which clears the field.
            if (!inputContent.isEmpty() || !inputContent.equals("")) {
                // A phone number must be 3 to 20 characters long inclusive, so "12" is rejected
                // and "123" is accepted.
                if (inputContent.length() < 3 || inputContent.length() > 20) {
                    DialogUtil.showToast(context, "请输入正确的电话号码");
                    return;
                }
            }

        } else if (getFrom.equals("weibo")) {
            if (!inputContent.isEmpty() || !inputContent.equals("")) {
                // A weibo name must be 4 to 30 characters long inclusive.
                if (inputContent.length() < 4 || inputContent.length() > 30) {
                    DialogUtil.showToast(context, "请输入正确的微博名称");
                    return;
                }
            }

        } else if (getFrom.equals("introduction")) {

        } else if (getFrom.equals("qq")) {
            if (!inputContent.isEmpty() || !inputContent.equals("")) {
                // A QQ number must be 4 to 15 characters long, so "123" is rejected and "12345" is
                // accepted.
                if (inputContent.length() < 4 || inputContent.length() > 15) {
                    DialogUtil.showToast(context, "请填写正确的qq号");
                    return;
                }
            }
        }
        // The progress dialog opens only after validation passes, so rejected input never shows
        // it.
        DialogBuilder.createDialog(context).show();
        Map<String, Object> userMap = new HashMap<String, Object>();
        userMap.put("userId", WiseApplication.getUserId_2());
        userMap.put("userName", userInfoBeanMap.getMap().get("userName"));
        // Gender is mapped by its last character: ending in 男 sends "1", ending in 女 sends "2",
        // and anything else leaves the gender key out of the entity.
        String gender = userInfoBeanMap.getMap().get("gender");
        if (gender != null && gender.endsWith("男")) {
            userMap.put("gender", "1");
        } else if (gender != null && gender.endsWith("女")) {
            userMap.put("gender", "2");
        }
        // The stored birthday text is sent as the numeric value that DateHelper.datetimeToLong
        // returns.
        userMap.put("birthday", DateHelper.datetimeToLong(userInfoBeanMap.getMap().get("birthday")));
        userMap.put("myAvatar", userInfoBeanMap.getMap().get("myAvatar"));
        // Exactly one field takes inputContent. The other three are copied from the existing map
        // so that the full-record update keeps their values.
        if (getFrom.equals("phone")) {
            userMap.put("workPhone", inputContent);
            userMap.put("QQ", userInfoBeanMap.getMap().get("QQ"));
            userMap.put("weibo", userInfoBeanMap.getMap().get("weibo"));
            userMap.put("introduceSelf", userInfoBeanMap.getMap().get("introduceSelf"));
        } else if (getFrom.equals("weibo")) {
            userMap.put("workPhone", userInfoBeanMap.getMap().get("workPhone"));
            userMap.put("QQ", userInfoBeanMap.getMap().get("QQ"));
            userMap.put("weibo", inputContent);
            userMap.put("introduceSelf", userInfoBeanMap.getMap().get("introduceSelf"));
        } else if (getFrom.equals("introduction")) {
            userMap.put("workPhone", userInfoBeanMap.getMap().get("workPhone"));
            userMap.put("QQ", userInfoBeanMap.getMap().get("QQ"));
            userMap.put("weibo", userInfoBeanMap.getMap().get("weibo"));
            userMap.put("introduceSelf", inputContent);
        } else if (getFrom.equals("qq")) {
            userMap.put("workPhone", userInfoBeanMap.getMap().get("workPhone"));
            userMap.put("QQ", inputContent);
            userMap.put("weibo", userInfoBeanMap.getMap().get("weibo"));
            userMap.put("introduceSelf", userInfoBeanMap.getMap().get("introduceSelf"));
        }
        HashMap<String,String> parms = new HashMap<>();
        // The update names the User entity and carries the whole map as one JSON string in
        // entityData.
        parms.put("entityName","User");
        parms.put("entityData",JsonHelper.objectToJson(userMap));
        OkHttpUtil.post((Activity) context, "mobileApp/update", parms, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // If the response has an error node, the dialog is closed, a message is shown and
                // the screen stays open.
                DialogBuilder.dismissDialog();
                if (!JsonHelper.checkErrorNodeExists(result)) {
                    Intent intent=new Intent();
                    // The result intent mirrors the submitted fields, but gender keeps its
                    // original text instead of the 1 or 2 code, with an empty string when it is
                    // missing. Birthday stays the original string.
                    intent.putExtra("userName",userInfoBeanMap.getMap().get("userName"));
                    if (userInfoBeanMap.getMap().get("gender")!=null) {
                        intent.putExtra("gender",userInfoBeanMap.getMap().get("gender"));
                    }else{
                        intent.putExtra("gender","");
                    }
                    intent.putExtra("birthday",userInfoBeanMap.getMap().get("birthday"));
                    intent.putExtra("myAvatar",userInfoBeanMap.getMap().get("myAvatar"));
                    if (getFrom.equals("phone")) {
                        intent.putExtra("workPhone",inputContent);
                        intent.putExtra("QQ",userInfoBeanMap.getMap().get("QQ"));
                        intent.putExtra("weibo",userInfoBeanMap.getMap().get("weibo"));
                        intent.putExtra("introduceSelf",userInfoBeanMap.getMap().get("introduceSelf"));
                    } else if (getFrom.equals("weibo")) {
                        intent.putExtra("workPhone",userInfoBeanMap.getMap().get("workPhone"));
                        intent.putExtra("QQ",userInfoBeanMap.getMap().get("QQ"));
                        intent.putExtra("weibo",inputContent);
                        intent.putExtra("introduceSelf",userInfoBeanMap.getMap().get("introduceSelf"));
                    } else if (getFrom.equals("introduction")) {
                        intent.putExtra("workPhone",userInfoBeanMap.getMap().get("workPhone"));
                        intent.putExtra("QQ",userInfoBeanMap.getMap().get("QQ"));
                        intent.putExtra("weibo",userInfoBeanMap.getMap().get("weibo"));
                        intent.putExtra("introduceSelf",inputContent);
                    } else if (getFrom.equals("qq")) {
                        intent.putExtra("workPhone",userInfoBeanMap.getMap().get("workPhone"));
                        intent.putExtra("QQ",inputContent);
                        intent.putExtra("weibo",userInfoBeanMap.getMap().get("weibo"));
                        intent.putExtra("introduceSelf",userInfoBeanMap.getMap().get("introduceSelf"));
                    }
                    // The application's stored avatar is set to the record's current avatar value
                    // before the screen returns.
                    WiseApplication.setMyAvatar(userInfoBeanMap.getMap().get("myAvatar"));
                    ((Activity) context).setResult(Activity.RESULT_OK,intent);

                        // setResult is called before goBack, so the result is already in place
                        // when the view leaves.
                        mEditPersonInfoView.goBack();
                    DialogBuilder.dismissDialog();
                } else {
                    DialogUtil.showToast(context, "保存失败，请重试");
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // On a network failure the message is shown and the dialog closed, and the input
                // stays on screen for a retry.
                DialogUtil.showToast(context, errorMsg);
                DialogBuilder.dismissDialog();
            }
        });
    }
}
