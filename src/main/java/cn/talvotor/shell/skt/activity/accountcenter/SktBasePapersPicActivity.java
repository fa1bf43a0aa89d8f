/*
 * Base screen for forms that collect document photos in slots. The subclass supplies the container
 * view and the presenter. The presenter hands over a list of UploadPicBean, and addPicLayoutView
 * turns each visible slot into a CustomUploadPicLayout and stores its child index back in the
 * bean. addImgToList and removeImgFromList later find the slot by that index. Tapping a slot's add
 * icon offers camera or gallery and records the slot with the presenter. onActivityResult then
 * passes the chosen file path to the presenter for upload.
 */
package cn.talvotor.shell.skt.activity.accountcenter;

import android.Manifest;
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
import android.widget.LinearLayout;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.BasePaperPicPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.views.IBasePaperPicView;
import cn.talvotor.shell.skt.data.UploadPicBean;
import cn.talvotor.shell.skt.views.CustomUploadPicLayout;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.PhotoPreviewActivity;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

public abstract class SktBasePapersPicActivity extends SktActivity implements IBasePaperPicView, CustomUploadPicLayout.OnImgClickListener {

    /**
     * MediaStore entry created just before a camera launch; the camera writes the photo into it,
     * and the result handler clears it each time request code 0 returns.
     */
    private Uri imageUri;
    private ViewGroup mParentView;
    /**
     * Taken from the subclass once in onCreate; every later presenter call goes through this
     * field.
     */
    private BasePaperPicPresenter mPresenter;

    protected abstract ViewGroup getParentView();

    protected abstract BasePaperPicPresenter getPresenter();

    @Override
    public void addPicLayoutView(List<UploadPicBean> picList, boolean editAble) {
        if (mParentView == null) {
            mParentView = getParentView();
        }
        if (mParentView != null && picList != null && !picList.isEmpty()) {
            mParentView.removeAllViews();
            for (int i = 0; i < picList.size(); i++) {
                // shown when editable, or when an uploaded image or both preview urls exist
                boolean displayAbleTmp = editAble
                        || (picList.get(i).getImgList() != null && !picList.get(i).getImgList().isEmpty() && !TextUtils.isEmpty(picList.get(i).getImgList().get(0).getId()))
                        || (!TextUtils.isEmpty(picList.get(i).getImgThumbUrl()) && !TextUtils.isEmpty(picList.get(i).getImgHighUrl()));
                if (displayAbleTmp && 1 == picList.get(i).getDisplayAble() ) {
                    CustomUploadPicLayout layout = new CustomUploadPicLayout(SktBasePapersPicActivity.this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Converts a 10dp top margin to pixels, e.g. a density of 3.0 gives 30px.
                    lp.setMargins(0, (int) (10 * DeviceUtil.getScreenDensity()), 0, 0);
                    layout.setLayoutParams(lp);
                    layout.setListener(this);
                    layout.setEditAble(editAble);
                    // The sample-picture link is shown only when the presenter can build a
                    // non-empty example type for this slot.
                    if (TextUtils.isEmpty(mPresenter.buildExampleType(picList.get(i).getBusinessType(), picList.get(i).getType(), picList.get(i).getName()))) {
                        layout.setSmaplePicShow(false);
                    } else {
                        layout.setSmaplePicShow(true);
                    }
                    layout.setDataBean(picList.get(i));
                    mParentView.addView(layout);
                    // Indices count only added slots, so if beans 0 and 2 are shown they get view
                    // indices 0 and 1.
                    picList.get(i).setViewIndex(mParentView.indexOfChild(layout));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = getPresenter();
    }

    @Override
    public void onImgClick(UploadPicBean uploadPic, boolean isDel, int pos) {
        if (isDel) {
            mPresenter.deletePicFromList(uploadPic, pos);
        } else {
            mPresenter.previewExistPic(uploadPic, pos);
        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Re-reads the container after subclass setup so it refers to the final view.
        mParentView = getParentView();
    }


    @Override
    public void onAddIconClick(final UploadPicBean data) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Item 0 is camera and item 1 is gallery; the same numbers are the request codes checked
        // in onActivityResult.
        String[] selectType = {getString(R.string.event_activity_take_photos), getString(R.string.event_activity_select_picture)};
        dialog.setItems(selectType, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent localPicIntent;
                switch (which) {
                    case 0:
                        // The capture entry is only created once camera permission is granted.
                        PermissionUtil.checkOrRequestPermission(SktBasePapersPicActivity.this, new String[]{Manifest.permission.CAMERA}, false, new PermissionUtil.RequestPermissionListener() {
                            @Override
                            public void getPermission() {
                                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                                Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                startActivityForResult(takePhotoIntent, 0);
                                // Records which slot the coming result belongs to, so the
                                // presenter's uploadPic can attach the file to it.
                                mPresenter.setHandlerBean(data);
                            }

                        });

                        break;
                    case 1:
                        localPicIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(localPicIntent, 1);
                        mPresenter.setHandlerBean(data);
                        break;
                    default:
                        break;
                }
            }
        }).create();
        dialog.show();
    }

    @Override
    public void onExampleClick(int businessType, UploadPicBean data) {
        mPresenter.requestExample(data);
    }

    @Override
    public void addImgToList(int viewIndex, int position) {
        // Only the upper bound is checked; the call is ignored when the index is past the last
        // child or the child is not a slot layout.
        if (viewIndex < mParentView.getChildCount()) {
            View view = mParentView.getChildAt(viewIndex);
            if (view instanceof CustomUploadPicLayout) {
                ((CustomUploadPicLayout) view).addImgOfPosition(position);
            }
        }
    }

    @Override
    public void removeImgFromList(int viewIndex, int pos) {
        if (viewIndex < mParentView.getChildCount()) {
            View view = mParentView.getChildAt(viewIndex);
            if (view instanceof CustomUploadPicLayout) {
                ((CustomUploadPicLayout) view).removeImgOfPosition(pos);
            }
        }
    }

    @Override
    public void startPreviewPhotoPage(List<PhotoInfo> photoList, int position) {
        // The third argument is passed to PhotoPreviewActivity as 1, and position selects the
        // first photo shown.
        PhotoPreviewActivity.showPhotoPreview(this, photoList, 1, position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results (code 0) read the path from imageUri, because EXTRA_OUTPUT makes the
        // camera write there. Gallery results (code 1) take the picked Uri from the returned
        // Intent. Both paths are resolved through getDataColumn.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (imageUri != null) {
                //需要注意兼容性
                String filePath = getDataColumn(imageUri);
                mPresenter.uploadPic(filePath);
            }
            imageUri = null;
        } else if (requestCode == 0) {
            // Capture cancelled or failed: remove the empty entry created before the capture.
            if (imageUri != null) {
                getContentResolver().delete(imageUri, null, null);
            }
            imageUri = null;
        } else if (1 == requestCode && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            //需要注意兼容性
            String filePath = getDataColumn(uri);
            mPresenter.uploadPic(filePath);
        }
    }

    @Override
    public void showToastMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            DialogUtil.showToast(this, msg);
        }
    }

    @Override
    public void showProgressView(String msg) {
        // Without a message, the progress dialog uses its default text.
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
    public void showAlertDialog(String title, String msg, String submitStr, DialogUtil.OnAlertLister alertListener) {
        DialogUtil.showAlert(this, title, msg, submitStr, alertListener);
    }

}
