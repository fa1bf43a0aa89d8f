/*
 * Loads the user's profile into an editable form and sends changes back through
 * MyHomeEditPresenter, which calls this activity back through the MyHomeEditView methods to fill
 * fields, set the avatar, report upload progress and flag edits. bindData builds the presenter,
 * asks it to load data for userId, and only then wires the click listeners. Taps open an avatar
 * source popup (gallery or camera), a birthday dialog, or SelectorSexActivity /
 * EditPersonInfoActivity under request code 11111. onActivityResult sends camera and gallery
 * images to startPhotoZoom and uploads the file found in the image cache, or merges 11111 results
 * into the loaded entity and refills the widgets. isEdit decides whether leaving returns the
 * avatar and name to the caller.
 */
package cn.talvotor.shell.unicomcenter.activity.common.mycenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.model.bean.UserInfoBeanMap;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.presenter.MyHomeEditPresenter;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.views.MyHomeEditView;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.SelectorSexActivity;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.TimeShowDialogUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateHelper;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;
import cn.talvotor.shell.unicomcenter.utils.image.ImageLoader;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.MoreSetPopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人信息编辑
 */
@ContentView(R.layout.edit_personal_information)
public class MyHomeEditActivity extends SktActivity implements MyHomeEditView, View.OnClickListener {
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(R.id.edit_personal_information_head_portrait)
    private ImageView head_portraitBtn;
    @ViewInject(R.id.edit_personal_information_name)
    private TextView name;
    @ViewInject(R.id.edit_personal_information_gender)
    private TextView gender;
    @ViewInject(R.id.edit_personal_information_birthday)
    private TextView birthday;
    @ViewInject(R.id.edit_personal_information_qq)
    private TextView qq;
    @ViewInject(R.id.edit_personal_information_weibo)
    private TextView weibo;
    @ViewInject(R.id.edit_personal_information_department)
    private TextView department;
    @ViewInject(R.id.edit_personal_information_position)
    private TextView position;
    @ViewInject(R.id.edit_personal_information_phone)
    private TextView phone;
    @ViewInject(R.id.edit_personal_information_email)
    private TextView email;
    @ViewInject(R.id.edit_personal_information_mobile_phone)
    private TextView mobile_phone;
    @ViewInject(R.id.personal_information_head_portrait_rl)
    private RelativeLayout headPortraitBtnRl;
    @ViewInject(R.id.personal_information_email_rl)
    private RelativeLayout emailRl;
    @ViewInject(R.id.personal_information_phone_rl)
    private RelativeLayout mobileRl;
    @ViewInject(R.id.personal_information_weibo_rl)
    private RelativeLayout WeiboRl;
    @ViewInject(R.id.persion_self_introduction_rl)
    private RelativeLayout selfIntroductionRl;
    @ViewInject(R.id.rl_gender)
    private RelativeLayout rl_gender;
    @ViewInject(R.id.edit_personal_information_birthday_rl)
    private RelativeLayout birthdayRl;
    @ViewInject(R.id.edit_personal_information_qq_rl)
    private RelativeLayout qqRl;
    @ViewInject(R.id.edit_personal_information_self_introduction)
    private TextView self_introduction;

    @ViewInject(R.id.edit_personal_information_progressbar)
    private ProgressBar progressBar;
    private String photoFileUrl;
    private String userId;
    private String userName;
    /**
     * Set by the presenter through setEditStatus and by any 11111 result. When true,
     * finishActivity returns a result and onKeyDown takes over the back key.
     */
    private boolean isEdit;// 标示点击返回时是否需要对account界面的图片等进行改变

    /**
     * Profile entity handed over by the presenter, whose getData().get(0) map is the profile
     * record. The 11111 branch of onActivityResult writes into it directly, so it must be set
     * before such a result arrives.
     */
    private DynamicListViewJsonEntity mEntity;
    private UserInfoBeanMap userInfoBeanMap;// 编辑用户个人信息
    private Map<String, String> dataMapObj;
    private MyHomeEditPresenter myHomeEditPresenter;
    private boolean isFromTab;
    /**
     * Raw avatar value returned by an edit screen. It is stored back into the entity and shown
     * through showCacheImg.
     */
    private String myAvatar;

    @Override
    protected void initBundle(Bundle bundle) {
        // All three keys are read without defaults. Missing strings become null, and a missing
        // isFromTab becomes false.
        userId = bundle.getString("userId");
        userName = bundle.getString("userName");
        isFromTab = bundle.getBoolean("isFromTab");
    }

    @Override
    protected void bindData() {
        mTopView.showCenterWithoutImage(getString(R.string.mine_home_info));
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        // Created before initData because the view callbacks that initData triggers, such as
        // resetData, call back into myHomeEditPresenter.
        myHomeEditPresenter = new MyHomeEditPresenter(this, this);
        myHomeEditPresenter.initData(userId);
        initListener();
    }

    private void initListener() {
        mobileRl.setOnClickListener(this);
        WeiboRl.setOnClickListener(this);
        selfIntroductionRl.setOnClickListener(this);
        rl_gender.setOnClickListener(this);
        birthday.setOnClickListener(this);
        head_portraitBtn.setOnClickListener(this);
        headPortraitBtnRl.setOnClickListener(this);
        birthdayRl.setOnClickListener(this);
        qqRl.setOnClickListener(this);

    }

    @Override
    public void displayTip(String tips) {
        DialogUtil.showToast(this, tips);

    }

    @Override
    public void goToFrontActivity() {
        goBackToFrontActivity();

    }

    @Override
    public void resetData(Map<String, String> dataMapObj) {
        // Shows the avatar for the URL held before this refresh. The map's myAvatar value replaces
        // photoFileUrl further down.
        myHomeEditPresenter.showCacheImg(photoFileUrl);
        name.setText(dataMapObj.get("userName"));
        gender.setText(dataMapObj.get("gender"));
        birthday.setText(dataMapObj.get("birthday"));
        qq.setText(dataMapObj.get("QQ"));
        weibo.setText(dataMapObj.get("weibo"));
        department.setText(dataMapObj.get("businessUnitId"));
        position.setText(dataMapObj.get("jobTitle"));
        phone.setText(dataMapObj.get("workPhone"));
        email.setText(dataMapObj.get("email"));
        mobile_phone.setText(dataMapObj.get("mobilePhone"));
        // An empty introduction hides its row, but its text is still set so the field stays in
        // step with the data.
        if (!TextUtils.isEmpty(dataMapObj.get("introduceSelf"))) {
            self_introduction.setText(dataMapObj.get("introduceSelf"));
            self_introduction.setVisibility(View.VISIBLE);
        } else {
            self_introduction.setText(dataMapObj.get("introduceSelf"));
            self_introduction.setVisibility(View.GONE);
        }
        photoFileUrl = dataMapObj.get("myAvatar");
        // The second display only runs for a non-null, non-empty avatar. Otherwise the earlier
        // call's result stays on screen.
        if (null != photoFileUrl && !"".equals(photoFileUrl)) {
            myHomeEditPresenter.showCacheImg(photoFileUrl);
        }
    }

    @Override
    public void loadWebImg(String imageUrl) {
        // Both the placeholder and the error image are default_face, so a missing or broken URL
        // still shows a face.
        ImageLoader.loadWebImg(MyHomeEditActivity.this, head_portraitBtn, imageUrl,
            R.drawable.default_face, R.drawable.default_face);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public String getPhotoFileUrl() {
        return photoFileUrl;
    }

    @Override
    public long getfileSize() {
        // Length in bytes of the cropped image, read in onActivityResult. It is 0 until a crop
        // result has been handled.
        return fileSize;
    }

    @Override
    public Map<String, Object> getPersonInformation() {
        // Builds the save payload from what the widgets show now. Department, position, email and
        // mobile phone are left out. The user id comes from WiseApplication rather than the userId
        // field.
        Map<String, Object> userMap = new HashMap<String, Object>();
        userMap.put("userId", WiseApplication.getUserId_2());
        userMap.put("userName", name.getText().toString());

        // Gender text is mapped by its last character: text ending in 男 gives "1" and text ending
        // in 女 gives "2". Any other text leaves the gender key out of the map.
        if (gender.getText().toString().endsWith("男")) {
            userMap.put("gender", "1");
        } else if (gender.getText().toString().endsWith("女")) {
            userMap.put("gender", "2");
        }
        // The shown birthday string is converted to a long by DateHelper before it is sent.
        userMap.put("birthday", DateHelper.datetimeToLong(birthday.getText().toString()));
        userMap.put("workPhone", phone.getText().toString());
        userMap.put("QQ", qq.getText().toString());
        userMap.put("weibo", weibo.getText().toString());
        userMap.put("introduceSelf", self_introduction.getText().toString());
        userMap.put("myAvatar", photoFileUrl);
        return userMap;
    }

    @Override
    public void setPhotoFileUrl(String photoFileUrl) {
        this.photoFileUrl = photoFileUrl;
    }

    @Override
    public void updateTransferProgress(int progress, int totalSize) {
        // The bar's maximum is fixed at 100, so progress is drawn on a 0–100 scale whatever
        // totalSize is. Once progress reaches totalSize the bar is not touched here, and
        // hideProgress hides it.
        if (progress < totalSize) {
            progressBar.setMax(100);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void setEditStatus(boolean status) {
        isEdit = status;
    }

    @Override
    public void setHeadPortraitBtn(String fileName) {
        // A signature built from the current time gives Glide a new cache key on every call, so
        // the new avatar is loaded instead of a cached older image.
        Glide.with(this).load(fileName)
                .placeholder(R.drawable.default_face)
                .error(R.drawable.default_face)
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .into(head_portraitBtn);
    }

    @Override
    public void setUserInforBeanMap(UserInfoBeanMap userInforBeanMap) {
        this.userInfoBeanMap = userInforBeanMap;
    }

    @Override
    public void setDynamicListViewJsonEntity(DynamicListViewJsonEntity dynamicListViewJsonEntity) {
        this.mEntity = dynamicListViewJsonEntity;
    }

    /**
     * 点击返回时，若编辑过则把头像和名字通过Intent返回给上一界面
     */
    private void finishActivity() {
        // Only an edited profile puts imgUrl and name into the result. Otherwise the caller gets
        // no result data.
        if (isEdit) {
            Intent intent = new Intent();
            intent.putExtra("imgUrl", photoFileUrl);
            intent.putExtra("name", userName);
            setResult(RESULT_OK, intent);
        }
        goBackToFrontActivity();
        ActivityJumpUtils.pageBackAnim(this);

    }

    /**
     * The literals 0 and 1 passed to startActivityForResult in onClick match TAKE_PHOTO and
     * SELECT_PIC.
     */
    private static final int TAKE_PHOTO = 0; // 拍照
    private static final int SELECT_PIC = 1; // 从图库选择
    private static final int RESULT_REQUEST_CODE = 2; // 图片裁剪后
    private static final String DEFAULT_FILE_NAME = "faceImage.png"; // 默认的文件名
    /**
     * MediaStore row created just before the camera starts. The camera writes into it, and the
     * TAKE_PHOTO branch passes it to startPhotoZoom.
     */
    private Uri imageUri; // 拍照图片的uri
    private long fileSize;
    /**
     * File name, under the SdcardManager image cache, that the RESULT_REQUEST_CODE branch reads
     * and uploads.
     */
    private String IMAGE_FILE_NAME = DEFAULT_FILE_NAME; // 初始化图片名称
    private String imgPath;

    /**
     * 处理拍照、相册选择、裁剪以及编辑信息页面返回的结果
     */
    @Override
    @SuppressLint("SdCardPath")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results both go to startPhotoZoom. The camera branch uses the saved
        // imageUri because that result carries no data URI.
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
            myHomeEditPresenter.startPhotoZoom(imageUri);
        } else if (requestCode == SELECT_PIC && resultCode == RESULT_OK) {
            // The gallery result's data URI points to the picked image.
            Uri uri = data.getData();
            myHomeEditPresenter.startPhotoZoom(uri);
        } else if (requestCode == RESULT_REQUEST_CODE) {
            // 有可能点击舍弃
            if (data != null) {
                // The crop branch does not check resultCode, and a null data means the user
                // discarded the crop. The path is the image cache directory plus "/faceImage.png".
                imgPath = SdcardManager.instance().getImageCache() + "/" + IMAGE_FILE_NAME;
                File image = new File(imgPath);
                // File.length() returns 0 if the file does not exist, so fileSize is 0 when no
                // image was written.
                fileSize = image.length();
                // A dialog is shown before the upload starts, and the file is passed with the
                // "photo" tag and true.
                DialogBuilder.createDialog(this).show();
                myHomeEditPresenter.setFileTransfer(imgPath, "photo", true);
            }
        } else if (requestCode == 11111 && resultCode == RESULT_OK) {
            // 如果编辑过就可以返回上一级
            isEdit = true;
            // The edit screens return the fields as string extras. Any extra that is absent comes
            // back null and is written into the record as null.
            userName = data.getStringExtra("userName");
            myAvatar = data.getStringExtra("myAvatar");
            // Each returned field overwrites the same key in the first record of mEntity.
            // fillDataToWidget then redraws the form from that record.
            mEntity.getData().get(0).put("userName", userName);
            mEntity.getData().get(0).put("workPhone", data.getStringExtra("workPhone"));
            mEntity.getData().get(0).put("gender", data.getStringExtra("gender"));
            mEntity.getData().get(0).put("birthday", data.getStringExtra("birthday"));
            mEntity.getData().get(0).put("QQ", data.getStringExtra("QQ"));
            mEntity.getData().get(0).put("weibo", data.getStringExtra("weibo"));
            mEntity.getData().get(0).put("introduceSelf", data.getStringExtra("introduceSelf"));
            mEntity.getData().get(0).put("myAvatar", myAvatar);
            // The global avatar is stored as the W90 form of the URL, while showCacheImg gets the
            // raw myAvatar value.
            String photoFileUrl = FileUrl.getImageUrlW90(myAvatar);
            WiseApplication.setMyAvatar(photoFileUrl);
            myHomeEditPresenter.showCacheImg(myAvatar);
            myHomeEditPresenter.fillDataToWidget(mEntity);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View view) {
        // One Intent and Bundle are built per click. Every edit case adds userInfoBeanMap under
        // "userEntity".
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.personal_information_head_portrait_rl:// 头像
            case R.id.edit_personal_information_head_portrait:
                // Item order matters: onItemClick treats position 0 as "upload local picture" and
                // position 1 as "take photo".
                List<TypeBean> itemList = new ArrayList<TypeBean>();
                TypeBean bean1 = new TypeBean();
                bean1.setId("fromphone");
                bean1.setName(getString(R.string.event_activity_upload_localpic));
                bean1.setValue(getString(R.string.event_activity_upload_localpic));
                itemList.add(bean1);
                TypeBean bean2 = new TypeBean();
                bean2.setId("takephoto");
                bean2.setName(getString(R.string.event_activity_upload_take_pic));
                bean2.setValue(getString(R.string.event_activity_upload_take_pic));
                itemList.add(bean2);
                MoreSetPopupWindow popWindow = new MoreSetPopupWindow(this);

                popWindow.fillListView(itemList, new AdapterView.OnItemClickListener(){

                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
                        if (pos == 0) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                // Request code 1 is SELECT_PIC, so the result comes back through
                                // the gallery branch.
                                startActivityForResult(intent, 1);
                            } catch (Exception e) {
                            }

                        } else if (pos == 1) {
                            // The camera branch only runs in getPermission, after the CAMERA
                            // permission is granted.
                            PermissionUtil.checkOrRequestPermission(MyHomeEditActivity.this, new String[] {
                                Manifest.permission.CAMERA }, false, new PermissionUtil.RequestPermissionListener(){
                                @Override
                                public void getPermission() {
                                    try {
                                        ContentValues values = new ContentValues();
                                        // Inserts an empty image row to get an output URI for the
                                        // camera. The same URI is read back under TAKE_PHOTO.
                                        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            values);
                                        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        intent1.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                        // Request code 0 is TAKE_PHOTO.
                                        startActivityForResult(intent1, 0);
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }
                    }
                });
                popWindow.showAsDropDown(mTopView);

                break;
            // The gender selector shares code 11111, so its result is merged the same way as the
            // text edits.
            case R.id.rl_gender:
                bundle.putSerializable("userEntity", userInfoBeanMap);
                in.setClass(this, SelectorSexActivity.class);
                in.putExtras(bundle);
                startActivityForResult(in, 11111);
                break;
            case R.id.edit_personal_information_birthday_rl:
            case R.id.edit_personal_information_birthday:
                TimeShowDialogUtil.createTimeDialogAndListenOnClick(this, false,
                    new TimeShowDialogUtil.OnTimeDialogOKListener(){

                        @Override
                        public void onOKClick(String time) {
                            // The date is put into the birthday field before savePersonInformation
                            // is called, so the field holds the new date when the save runs.
                            birthday.setText(time);
                            myHomeEditPresenter.savePersonInformation();
                        }
                    });
                break;
            // Each EditPersonInfoActivity case passes the field's current text as "data" and a
            // "type" tag naming the field being edited.
            case R.id.edit_personal_information_qq_rl:
                bundle.putSerializable("userEntity", userInfoBeanMap);
                bundle.putString("data", qq.getText().toString());
                bundle.putString("type", "qq");
                in.setClass(this, EditPersonInfoActivity.class);
                in.putExtras(bundle);
                startActivityForResult(in, 11111);
                break;
            case R.id.personal_information_phone_rl:
                bundle.putSerializable("userEntity", userInfoBeanMap);
                bundle.putString("data", phone.getText().toString());
                bundle.putString("type", "phone");
                in.setClass(this, EditPersonInfoActivity.class);
                in.putExtras(bundle);
                startActivityForResult(in, 11111);
                break;
            case R.id.personal_information_weibo_rl:// 微博
                bundle.putSerializable("userEntity", userInfoBeanMap);
                bundle.putString("data", weibo.getText().toString());
                bundle.putString("type", "weibo");
                in.setClass(this, EditPersonInfoActivity.class);
                in.putExtras(bundle);
                startActivityForResult(in, 11111);
                break;
            case R.id.persion_self_introduction_rl:// 自我介绍
                bundle.putSerializable("userEntity", userInfoBeanMap);
                bundle.putString("data", self_introduction.getText().toString());
                bundle.putString("type", "introduction");
                in.setClass(this, EditPersonInfoActivity.class);
                in.putExtras(bundle);
                startActivityForResult(in, 11111);
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is only intercepted after an edit. Otherwise default handling runs, which sets no
        // result and skips pageBackAnim.
        if (keyCode == KeyEvent.KEYCODE_BACK && isEdit) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
