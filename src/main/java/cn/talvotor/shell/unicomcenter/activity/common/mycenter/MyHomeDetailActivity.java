/*
 * Shows one user's profile card and lets the viewer contact that user or open their posts. Launch
 * goes through showMyHomeDetail, whose extras initBundle reads back. bindData then creates the
 * presenter and asks MyInfoLoader for the profile. The loader's callback stores the entity and
 * fills the widgets through fillDataToWidget, which ends by building the trend strip and asking
 * the presenter for the latest posts; those come back through showTrend. The map in dataMapObj is
 * shared with the click handlers, so contact actions depend on a loaded profile. When a child
 * activity returns RESULT_OK for request code 11111, the returned fields are written into that map
 * and the screen is refilled, and isEdit then makes the top-left button and the back key hand the
 * new name and avatar back to the caller.
 */
package cn.talvotor.shell.unicomcenter.activity.common.mycenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.adapter.MyHomeDetailTrendAdapter;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.presenter.MyHomeDetailPresenter;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.views.MyHomeDetailView;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImChatActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.PhotoPreviewActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.util.ApplyUtil;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.SktPersonalCircleActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.MediaTypeBean;
import cn.talvotor.shell.unicomcenter.api.common.MyInfoLoader;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.ContactUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.talvotor.shell.unicomcenter.utils.image.ImageLoader;
import cn.talvotor.shell.unicomcenter.utils.netease.IdConvertImId;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomInfoView;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.PhonePopupWindow;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的个人信息展示
 */

@ContentView(R.layout.activity_my_home_detail)
public class MyHomeDetailActivity extends SktActivity implements MyHomeDetailView {
    /**
     * Profile returned by MyInfoLoader; only its first data map is read. onActivityResult writes
     * edits back into that same map, so this field must be set before an edit result arrives.
     */
    private DynamicListViewJsonEntity mEntity;
    private MyHomeDetailPresenter myHomeEditPresenter;
    private String userId;
    private String userName;
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    private boolean isFromTab;
    /**
     * Set once an edit result arrives. From then on finishActivity returns the new avatar and name
     * with RESULT_OK, and the back key is routed through finishActivity.
     */
    private boolean isEdit;
    private String myAvatar;
    private MyHomeDetailTrendAdapter myAdapter;
    private List<MediaTypeBean> trendsList;

    /**
     * Opens the screen with request code 11112. The bundle keys must match the ones initBundle
     * reads.
     */
    public static void showMyHomeDetail(Activity activity, String userId, String userName, boolean isFromTab) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("userName", userName);
        bundle.putBoolean("isFromTab", isFromTab);
        in.setClass(activity, MyHomeDetailActivity.class);
        in.putExtras(bundle);
        activity.startActivityForResult(in, 11112);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Reads back the three extras written by showMyHomeDetail; a missing isFromTab reads as
        // false.
        userId = bundle.getString("userId");
        userName = bundle.getString("userName");
        isFromTab = bundle.getBoolean("isFromTab");
    }

    @Override
    protected void bindData() {
        // The name from the launch extras appears at once, before the profile request completes.
        mUserNameView.setText(userName);
        // The presenter must exist before initData, because a loaded profile leads to initTrends,
        // which calls getLastTrend on it.
        myHomeEditPresenter = new MyHomeDetailPresenter(this, this);
        // Going through finishActivity instead of finishing directly lets an edited profile be
        // reported back.
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        initData();
    }

    private void initData() {
        // The callback keeps the entity in the field, where onActivityResult later edits it, and
        // then fills the widgets. A null entity is handled in fillDataToWidget by closing the
        // screen.
        MyInfoLoader.getPersonInfo(this, userId, new MyInfoLoader.PersonInter() {
            @Override
            public void personInfo(DynamicListViewJsonEntity mEntity) {
                MyHomeDetailActivity.this.mEntity = mEntity;
                fillDataToWidget(mEntity);
            }
        });
    }

    private void showCacheImg(String photoFileUrl) {
        // A null or empty path leaves the head view and its click listener unchanged.
        if (!"".equals(photoFileUrl) && null != photoFileUrl) {
            String imageUrl = FileUrl.getImageUrl(photoFileUrl);
            // default_face is used both while the image loads and when it fails.
            ImageLoader.loadWebImg(this, mHeadView, imageUrl, R.drawable.default_face, R.drawable.default_face);
            // Tapping the avatar previews the same full URL, passed as a one-item list.
            mHeadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<PhotoInfo> imageArray = new ArrayList<>();
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.setPath_absolute(imageUrl);
                    photoInfo.setPath_file(imageUrl);
                    imageArray.add(photoInfo);
                    PhotoPreviewActivity.showPhotoPreview(MyHomeDetailActivity.this, imageArray, 1, 0);
                }
            });
        }
    }

    @ViewInject(R.id.user_sex_view)
    private ImageView user_sex_view;
    @ViewInject(R.id.head_image_view)
    private CustomRoundView mHeadView;
    @ViewInject(R.id.user_name_view)
    private TextView mUserNameView;
    @ViewInject(R.id.user_apply_status)
    private TextView mApplyStatus;
    @ViewInject(R.id.email_view)
    private CustomInfoView mEmailInfoView;
    @ViewInject(R.id.send_message_view)
    private Button send_message_view;
    @ViewInject(R.id.work_phone_view)
    private CustomInfoView mWorkPhoneInfoView;
    @ViewInject(R.id.depart_view)
    private TextView mDepartInfoView;
    @ViewInject(R.id.post_view)
    private TextView mPostInfoView;
    @ViewInject(R.id.sex_view)
    private CustomInfoView mSexInfoView;
    @ViewInject(R.id.birthday_view)
    private CustomInfoView mBirthdayInfoView;
    @ViewInject(R.id.production_view)
    private CustomInfoView mProductionInfoView;
    @ViewInject(R.id.personal_layout)
    private LinearLayout mPersonalLayout;
    @ViewInject(R.id.qq_view)
    private CustomInfoView mQqInfoView;
    @ViewInject(R.id.sina_view)
    private CustomInfoView mSinaInfoView;
    private Map<String, String> dataMapObj;

    private void fillDataToWidget(DynamicListViewJsonEntity mEntity) {
        // A null entity or an empty data list closes the screen with a toast in the else branch.
        if (mEntity != null && mEntity.getData().size() > 0) {
            // Kept in a field because the email, phone and contact-popup handlers read it when
            // they are clicked, after this method has returned.
            dataMapObj = mEntity.getData().get(0);
            // A deleted or disabled user closes the screen, but this branch does not return, so
            // the remaining fields are still filled while the screen goes away.
            if (dataMapObj.get("isDeleted").equals("1") || dataMapObj.get("isDisabled").equals("1")) {
                finishActivity();
                DialogUtil.showToast(MyHomeDetailActivity.this, "用户不存在");
            }
            showCacheImg(dataMapObj.get("myAvatar"));
            // ApplyUtil receives both the status value and the view, and the text it returns is
            // what gets shown.
            mApplyStatus.setText(ApplyUtil.applyStatus(dataMapObj.get("aprStatus"), mApplyStatus));

            // Each optional field below follows the same rule: an empty or missing value hides its
            // view, and any other value is filled in and shown.
            if (!TextUtils.isEmpty(dataMapObj.get("email"))) {
                mEmailInfoView.setInfoTitle("邮箱");
                mEmailInfoView.setInfoContent(dataMapObj.get("email"));
                mEmailInfoView.setVisibility(View.VISIBLE);
                mEmailInfoView.setInfoContentColor(getResources().getColor(R.color.home_blue));
                mEmailInfoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContactUtils.sendEmailByApp(MyHomeDetailActivity.this, dataMapObj.get("email"));
                    }
                });
            } else {
                mEmailInfoView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(dataMapObj.get("workPhone"))) {
                mWorkPhoneInfoView.setInfoTitle("工作电话");
                mWorkPhoneInfoView.setInfoContentColor(getResources().getColor(R.color.home_blue));
                // Slashes are shown as dashes and removed when dialing. For example, "010/1234"
                // shows as "010-1234" and dials "tel:0101234".
                mWorkPhoneInfoView.setInfoContent(dataMapObj.get("workPhone").replace("/", "-"));
                mWorkPhoneInfoView.setVisibility(View.VISIBLE);
                mWorkPhoneInfoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL only opens the dialer with the number filled in, so no call
                        // permission is requested here, unlike the ACTION_CALL paths in the popup.
                        Intent intent = new Intent(Intent.ACTION_DIAL);   //直接输入打电话界面
                        Uri data = Uri.parse("tel:" + dataMapObj.get("workPhone").replace("/", ""));
                        intent.setData(data);
                        MyHomeDetailActivity.this.startActivity(intent);
                    }
                });
            } else {
                mWorkPhoneInfoView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(dataMapObj.get("businessUnitId"))) {
                mDepartInfoView.setText(dataMapObj.get("businessUnitId"));
                mDepartInfoView.setVisibility(View.VISIBLE);
            } else {
                mDepartInfoView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(dataMapObj.get("jobTitle"))) {
                mPostInfoView.setText(dataMapObj.get("jobTitle"));
                mPostInfoView.setVisibility(View.VISIBLE);
            } else {
                mPostInfoView.setVisibility(View.GONE);
            }

            // With no gender, this hides the divider of the first non-empty entry among birthday,
            // QQ and weibo, checked in that order. For example, an empty birthday and a QQ value
            // hide only the QQ line. If all three and the description are empty, the whole
            // personal block is hidden. A description alone changes nothing.
            if (TextUtils.isEmpty(dataMapObj.get("gender"))) {
                if (!TextUtils.isEmpty(dataMapObj.get("birthday"))) {
                    mBirthdayInfoView.setLineHidden();
                } else if (!TextUtils.isEmpty(dataMapObj.get("QQ"))) {
                    mQqInfoView.setLineHidden();
                } else if (!TextUtils.isEmpty(dataMapObj.get("weibo"))) {
                    mSinaInfoView.setLineHidden();
                } else if (TextUtils.isEmpty(dataMapObj.get("description"))) {
                    mPersonalLayout.setVisibility(View.GONE);
                }
            }
            if (!TextUtils.isEmpty(dataMapObj.get("gender"))) {
                // Only the exact values "男" and "女" choose an icon. Any other non-empty value
                // keeps the view visible with whatever image it already had.
                if ("男".equals(dataMapObj.get("gender"))) {

                    user_sex_view.setImageDrawable(getResources().getDrawable(R.drawable.male));
                } else if ("女".equals(dataMapObj.get("gender"))) {
                    user_sex_view.setImageDrawable(getResources().getDrawable(R.drawable.female));
                }
            } else {
                user_sex_view.setVisibility(View.GONE);
            }

            // Runs on every fill, including the refill after an edit, so the trend list, the
            // adapter and the presenter request are rebuilt each time.
            initTrends();
        } else {
            finishActivity();
            DialogUtil.showToast(MyHomeDetailActivity.this, "用户不存在");
        }
    }

    private void finishActivity() {
        // The new avatar and name are attached, under the keys imgUrl and name, only after an
        // edit. Otherwise no result is set here.
        if (isEdit) {
            Intent intent = new Intent();
            intent.putExtra("imgUrl", myAvatar);
            intent.putExtra("name", userName);
            setResult(Activity.RESULT_OK, intent);
        }
        goBackToFrontActivity();
        ActivityJumpUtils.pageBackAnim(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is taken over only after an edit, so that the result is set before leaving.
        // Otherwise the default back handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isEdit) {
            finishActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to request code 11111, while showMyHomeDetail itself launches this screen
        // with 11112, so the two codes must stay distinct.
        if (requestCode == 11111 && resultCode == Activity.RESULT_OK) {
            isEdit = true;

            //刷新数据
            userName = data.getStringExtra("userName");
            myAvatar = data.getStringExtra("myAvatar");
            // mEntity must already be loaded here. These puts change the same map that dataMapObj
            // points to, so the click handlers see the new values. Only these eight keys change;
            // email, department and job title keep their loaded values.
            mEntity.getData().get(0).put("userName", userName);
            mEntity.getData().get(0).put("workPhone", data.getStringExtra("workPhone"));
            mEntity.getData().get(0).put("gender", data.getStringExtra("gender"));
            mEntity.getData().get(0).put("birthday", data.getStringExtra("birthday"));
            mEntity.getData().get(0).put("QQ", data.getStringExtra("QQ"));
            mEntity.getData().get(0).put("weibo", data.getStringExtra("weibo"));
            mEntity.getData().get(0).put("description", data.getStringExtra("description"));
            mEntity.getData().get(0).put("myAvatar", myAvatar);

            // The application-wide avatar gets the W90 image URL, while this screen keeps the raw
            // path in myAvatar.
            String photoFileUrl = FileUrl.getImageUrlW90(myAvatar);
            WiseApplication.setMyAvatar(photoFileUrl);

            mUserNameView.setText(userName);
            showCacheImg(myAvatar);
            // Refilling re-runs every visibility rule with the edited values and rebuilds the
            // trends.
            fillDataToWidget(mEntity);

        }
    }

    @OnClick({R.id.send_message_view, R.id.phone_layout, R.id.trends_layout, R.id.home_detail_trends_rv})
    public void onClick(View v) {
        switch (v.getId()) {
            // The trend header and list open the personal circle in mode 0 when the viewed id
            // equals WiseApplication.getUserId_2(), and in mode 1 otherwise. A null on either side
            // counts as another user.
            case R.id.trends_layout:
            case R.id.home_detail_trends_rv:
                if (userId != null && WiseApplication.getUserId_2() != null && userId.equals(WiseApplication.getUserId_2())) {
                    SktPersonalCircleActivity.showSktPersonalCircleActivity(MyHomeDetailActivity.this, userId, userName, 0);
                } else
                    SktPersonalCircleActivity.showSktPersonalCircleActivity(MyHomeDetailActivity.this, userId, userName, 1);
                break;
            case R.id.send_message_view:
                // Any existing chat screen is closed before navToChat opens a one-to-one session
                // with the converted IM id. This screen then leaves without going through
                // finishActivity, so no edit result is set.
                if (ImChatActivity.activityInstance != null) {
                    ImChatActivity.activityInstance.goBackToFrontActivity();
                }
                ImChatActivity.navToChat(this, IdConvertImId.getImId(userId), SessionTypeEnum.P2P);
                goBackToFrontActivity();
                break;

            case R.id.phone_layout:
                // Needs dataMapObj from a loaded profile. With neither phone number present, the
                // tap does nothing.
                if (TextUtils.isEmpty(dataMapObj.get("mobilePhone")) && TextUtils.isEmpty(dataMapObj.get("workPhone")))
                    break;
                final PhonePopupWindow phonePopupWindow = new PhonePopupWindow(this);
                phonePopupWindow.fillData(dataMapObj.get("mobilePhone"), dataMapObj.get("workPhone"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.phone_icon:
                                //call tel phone
                                phonePopupWindow.dismiss();
                                // This icon dials the work phone with slashes removed, and only
                                // once CALL_PHONE is granted. The mobile icon below dials the
                                // mobile number unchanged.
                                PermissionUtil.checkOrRequestPermission(MyHomeDetailActivity.this, new String[]{"android.permission.CALL_PHONE"}, false,
                                    new PermissionUtil.RequestPermissionListener() {
                                        @Override
                                        public void getPermission() {
                                            Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                                + dataMapObj.get("workPhone").replace("/", "")));
                                            startActivity(intent2);
                                        }
                                    });
                            break;
                            case R.id.mobile_icon:
                                phonePopupWindow.dismiss();
                                PermissionUtil.checkOrRequestPermission(MyHomeDetailActivity.this, new String[]{"android.permission.CALL_PHONE"}, false,
                                    new PermissionUtil.RequestPermissionListener() {
                                    @Override
                                    public void getPermission() {
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                            + dataMapObj.get("mobilePhone")));
                                        startActivity(intent);
                                    }
                                });
                                break;
                            case R.id.msg_icon:
                                //send message
                                phonePopupWindow.dismiss();
                                // Opens the SMS composer addressed to the mobile number with an
                                // empty body. Request code 1002 has no branch in onActivityResult.
                                Uri smsToUri = Uri.parse("smsto:");
                                Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
                                sendIntent.putExtra("address", dataMapObj.get("mobilePhone"));
                                sendIntent.putExtra("sms_body", "");
                                sendIntent.setType("vnd.android-dir/mms-sms");
                                startActivityForResult(sendIntent, 1002);
                                break;
                            default:
                                break;
                        }
                    }
                });
                // The popup is anchored below the top bar.
                phonePopupWindow.showAsDropDown(mTopView);
                break;
            default:
                break;
        }
    }

    private void initTrends() {
        // A fresh list and adapter are made on each call. showTrend later replaces the adapter's
        // data through notifyTrendChange.
        trendsList = new ArrayList<>();
        myAdapter = new MyHomeDetailTrendAdapter(this, trendsList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        trend_rv.setLayoutManager(linearLayoutManager);
        trend_rv.setAdapter(myAdapter);
        // Every item opens the same personal circle as the header, with the same own-or-other mode
        // choice, whatever its position.
        myAdapter.setOnItemClickListener(new MyHomeDetailTrendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (userId != null && WiseApplication.getUserId_2() != null && userId.equals(WiseApplication.getUserId_2())) {
                    SktPersonalCircleActivity.showSktPersonalCircleActivity(MyHomeDetailActivity.this, userId, userName, 0);
                } else
                    SktPersonalCircleActivity.showSktPersonalCircleActivity(MyHomeDetailActivity.this, userId, userName, 1);
            }
        });
        myHomeEditPresenter.getLastTrend();
    }

    @ViewInject(R.id.home_detail_trends_rv)
    private RecyclerView trend_rv;

    @Override
    public String getUserId_2() {
        // Supplies the viewed user's id, not the signed-in user's, through the view interface.
        return userId;
    }

    @Override
    public void showTrend(List<MediaTypeBean> pisList) {
        // An empty list still counts as a result and is handed to the adapter. Only null hides the
        // strip, and it uses INVISIBLE, so the strip's space in the layout is kept.
        if (pisList != null) {
            trendsList = pisList;
            myAdapter.notifyTrendChange(trendsList);
        } else
            trend_rv.setVisibility(View.INVISIBLE);
    }

    @ViewInject(R.id.trends_layout)
    private RelativeLayout my_trends_layout;

}
