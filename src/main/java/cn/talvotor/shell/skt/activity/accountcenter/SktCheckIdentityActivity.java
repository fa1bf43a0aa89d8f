/*
 * Runs the screen where a user submits a real-name identity check, with IdentityCheckPresenter
 * doing the data work and calling back into the IRealIdentityCheckView methods below to fill in
 * text, show a picture, report tips or raise alerts. The user picks a check type in a separate
 * picker screen. Key 1 reveals the random-code input and key 2 reveals the receipt-photo area. A
 * receipt photo comes from the camera or the gallery, and its file path goes to the presenter for
 * upload. The uploaded result is held in mImageUpload until a delete succeeds, and that field
 * decides what a tap on the picture does. The presenter is created in bindData and first used in
 * onPostCreate, so it must exist before the post-create step runs.
 */
package cn.talvotor.shell.skt.activity.accountcenter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.ImageUploadBean;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.BasePaperPicPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.IdentityCheckPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.views.IRealIdentityCheckView;
import cn.talvotor.shell.skt.api.SktApiServer;
import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.skt.views.CustomInputItem;
import cn.talvotor.shell.skt.views.CustomSelectItem;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.util.List;

/**
 * 实名认证申请
 */
@ContentView(R.layout.skt_check_real_identity)
public class SktCheckIdentityActivity extends SktBasePapersPicActivity implements IRealIdentityCheckView {
    /**
     * Created in bindData with this activity as both arguments. It is also handed to the base
     * class through getPresenter.
     */
    private IdentityCheckPresenter mCheckPresenter;

    @ViewInject(R.id.apply_status)
    private CustomInputItem mApplyStatusItem;
    @ViewInject(R.id.bank_name)
    private CustomInputItem mBankNameItem;
    @ViewInject(R.id.bank_account)
    private CustomInputItem mBankAccountItem;
    @ViewInject(R.id.account_type)
    private CustomInputItem mAccountTypeItem;
    @ViewInject(R.id.account_name)
    private CustomInputItem mAccountNameItem;
    @ViewInject(R.id.contact_mobile)
    private CustomInputItem mContactMobile;
    @ViewInject(R.id.check_pic_layout)
    private LinearLayout mCheckPicLayout;
    @ViewInject(R.id.check_type)
    private CustomSelectItem mCheckTypeItem;    //鉴权类型
    @ViewInject(R.id.check_style)
    private CustomInputItem mCheckStyleItem;    //鉴权方式
    @ViewInject(R.id.random_code)
    private CustomInputItem mRandomCodeItem;    //随机码
    @ViewInject(R.id.receipt_pic_layout)
    private RelativeLayout mReceiptPicLayout;    //回单照片
    @ViewInject(R.id.receipt_pic)
    private ImageView mReceiptPicView;   //回单照片
    @ViewInject(R.id.del_iv)
    private ImageView mDeleteView;

    /**
     * Content URI of the MediaStore row created just before launching the camera, which writes the
     * full image there. It is cleared after each camera result, and the row is deleted if the
     * capture does not return RESULT_OK.
     */
    private Uri imageUri;
    /**
     * Starts at 1 to match the default random-code mode. It is replaced by the key of the
     * CommonBean chosen in the type picker.
     */
    private int mCheckType = 1;     //随机码
    /**
     * These three request codes tell onActivityResult which launched screen is returning, so they
     * must stay distinct.
     */
    private final int RANDOM_CODE = 1000;
    private final int TAKE_PHOTO = 1001;
    private final int SELECT_PHOTO = 1002;
    /**
     * Null means no receipt photo has been uploaded yet. It is set from the first list element in
     * displayPicAndDeleteIcon and reset by deletePicSuccess.
     */
    private ImageUploadBean mImageUpload = null;
    /**
     * Starts the screen with no extras, which is why initBundle has nothing to read.
     */
    public static void showCheckIdentity(Activity _activity) {
        Intent intent = new Intent();
        intent.setClass(_activity, SktCheckIdentityActivity.class);
        _activity.startActivity(intent);
    }
    @Override
    protected void initBundle(Bundle bundle) {

    }
    @Override
    protected void bindData() {
        mCheckPresenter = new IdentityCheckPresenter(this, this);
        mCheckTypeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's choice comes back in onActivityResult under RANDOM_CODE, as a
                // CommonBean stored in the "type" extra.
                SktSelectTypeActivity.showSelectType(SktCheckIdentityActivity.this, getString(R.string.check_type),
                        mCheckPresenter.getRealIdentity().getCheckTypeList(), RANDOM_CODE);
            }
        });
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after super so that the injected views and the presenter from bindData are both
        // ready before the detail request.
        mCheckPresenter.getIdentityDetail();
    }

    @OnClick({R.id.save, R.id.receipt_example_tv, R.id.receipt_pic, R.id.del_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.del_iv:
                // Reads mImageUpload without a null check. This relies on the delete icon being
                // visible only after displayPicAndDeleteIcon has set that field. deletePicSuccess
                // hides the icon again.
                mCheckPresenter.deletePic(mImageUpload.getId());
                break;
            case R.id.save:
                mCheckPresenter.checkRealIdentity();
                break;
            case R.id.receipt_example_tv:
                // Asks the presenter for the example picture, using index 0 and an empty string.
                mCheckPresenter.browseExampleIdentity(0, "");
                break;
            case R.id.receipt_pic:
                // With no receipt yet, a two-item chooser is shown. Its indexes follow the items
                // array: 0 takes a photo, 1 picks one from the gallery.
                if (mImageUpload == null) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                    String[] items = new String[]{getString(R.string.event_activity_take_photos), getString(R.string.event_activity_select_picture)};
                    alertBuilder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // The camera is launched only inside the granted-permission
                                    // callback. If CAMERA is refused, nothing is launched and
                                    // imageUri stays unset.
                                    PermissionUtil.checkOrRequestPermission(SktCheckIdentityActivity.this,
                                            new String[]{Manifest.permission.CAMERA}, false, new PermissionUtil.RequestPermissionListener() {
                                                @Override
                                                public void getPermission() {
                                                    // An empty row is inserted into the external image
                                                    // collection to get a URI the camera can write to
                                                    // through EXTRA_OUTPUT. The URI is kept in a field
                                                    // because the camera result may carry no intent
                                                    // data.
                                                    imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                                                    Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                                    startActivityForResult(takePhotoIntent, TAKE_PHOTO);

                                                }
                                            });
                                    break;

                                case 1:
                                    // The chosen image comes back in onActivityResult through
                                    // data.getData().
                                    Intent localPicIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                                    startActivityForResult(localPicIntent, SELECT_PHOTO);
                                    break;
                            }
                        }
                    }).create();

                    alertBuilder.show();
                    break;
                } else {
                    // When a receipt already exists, a tap previews it instead of replacing it.
                    // The user must delete it first to choose another.
                    mCheckPresenter.displayPic(mImageUpload);
                }
                break;
        }
    }

    @Override
    public void bindDataForText(String applyStatus, String bankName, String bankAccount, String accountMobile) {
        mApplyStatusItem.setTextContent(applyStatus);
        mBankNameItem.setTextContent(bankName);
        mBankAccountItem.setTextContent(bankAccount);
        mContactMobile.setTextContent(accountMobile);
    }

    @Override
    public void bindDataForAccountType(String accountType) {
        mAccountTypeItem.setTextContent(accountType);
    }

    @Override
    public void bindDataForCheckMode(String checkMode) {
        mCheckStyleItem.setTextContent(checkMode);
    }

    @Override
    public void bindDataForAccountName(String accountName) {
        mAccountNameItem.setTextContent(accountName);
    }


    @Override
    public int getIdentityCheckType() {
        return mCheckType;
    }

    @Override
    public String getRandomCode() {
        return mRandomCodeItem.getContent();
    }

    @Override
    public void showAlertDialog(String title, final int type, String msg, String submitStr) {
        DialogUtil.showAlert(this, title, msg, submitStr, new DialogUtil.OnAlertLister() {
            @Override
            public void OnAlertClick(int button) {
                // Type 1 closes this screen whichever button is pressed. Any other type only
                // dismisses the alert.
                if (type == 1) {
                    goBackToFrontActivity();
                }
            }
        });
    }

    @Override
    public void displayPicAndDeleteIcon(List<ImageUploadBean> imageList, boolean isShowDeleteFlag) {
        // Only the first element is used, so the list must hold at least one item. The thumbnail
        // URL is resolved through LinkPicServer, and default_img is used as both the loading and
        // the error image.
        this.mImageUpload = imageList.get(0);
        GlideImgManager.loadImage(this, SktApiServer.LinkPicServer(mImageUpload.getImgThumbUrl()), R.drawable.default_img,
                R.drawable.default_img, mReceiptPicView);
        this.mDeleteView.setVisibility(isShowDeleteFlag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void deletePicSuccess() {
        this.mImageUpload = null;
        this.mDeleteView.setVisibility(View.GONE);
        // Restoring the placeholder, together with mImageUpload being null, makes the next tap
        // open the chooser again.
        mReceiptPicView.setImageResource(R.drawable.photo_icon);
    }

    @Override
    public ImageUploadBean getPic() {
        return mImageUpload;
    }

    @Override
    public void displayTips(String message) {
        DialogUtil.showToast(this, message);
    }

    @Override
    public void showRandomFail(String message) {
        // Whichever button is pressed, a failed random-code check leaves this screen.
        DialogUtil.showAlert(this, "提示", message, "确定", new DialogUtil.OnAlertLister() {
            @Override
            public void OnAlertClick(int i) {
                goBackToFrontActivity();
            }
        });

    }

    @Override
    protected BasePaperPicPresenter getPresenter() {
        return mCheckPresenter;
    }

    @Override
    protected ViewGroup getParentView() {
        return mCheckPicLayout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, as are results without data except for the camera,
        // which writes to imageUri and may return no data.
        if (resultCode == RESULT_OK && (data != null || requestCode == TAKE_PHOTO)) {
            // Key 1 shows the code input and hides the receipt area, and key 2 does the reverse.
            // Any other key still updates mCheckType and the label but leaves both visibilities as
            // they were.
            if (requestCode == RANDOM_CODE) {
                CommonBean bean = (CommonBean) data.getSerializableExtra("type");
                mCheckType = bean.getKey();
                mCheckTypeItem.setSelectContent(bean.getValue());
                if (bean.getKey() == 1) {
                    mRandomCodeItem.setVisibility(View.VISIBLE);
                    mReceiptPicLayout.setVisibility(View.GONE);
                } else if (bean.getKey() == 2) {
                    mRandomCodeItem.setVisibility(View.GONE);
                    mReceiptPicLayout.setVisibility(View.VISIBLE);
                }
            } else if (TAKE_PHOTO == requestCode) {
                if (imageUri != null) {
                    // The upload receives the path that getDataColumn derives from the content URI
                    // the camera wrote into.
                    String _path = getDataColumn(imageUri);
                    mCheckPresenter.uploadPicForReceipt(_path);
                }
                // Cleared after a successful capture so that a later cancelled capture cannot
                // delete the row that was just uploaded.
                imageUri = null;
            } else if (SELECT_PHOTO == requestCode) {
                // No camera exception applies here, so data is non-null on this branch because of
                // the check above.
                Uri uri = data.getData();
                String path = getDataColumn(uri);
                mCheckPresenter.uploadPicForReceipt(path);
            }
        } else if (TAKE_PHOTO == requestCode && imageUri != null) {
            // Capture cancelled or failed: remove the empty entry created before the capture.
            getContentResolver().delete(imageUri, null, null);
            imageUri = null;
        }
    }

    @Override
    public void showToastMsg(String msg) {
        // A null or empty message shows no toast.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgressView(String msg) {
        // A null or empty message falls back to the progress dialog's default text.
        if (TextUtils.isEmpty(msg)) {
            DialogUtil.showProgress(this);
        } else {
            DialogUtil.showProgress(this, msg);
        }
    }

    @Override
    public void hideProgressView() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void showAlertDialog(String title, String msgContent, String submitMsg, DialogUtil.OnAlertLister alertLister) {
        DialogUtil.showAlert(this, title, msgContent, submitMsg, alertLister);
    }
}
