/*
 * Shows the CRM contact list on top of the shared filter screen and turns presenter callbacks into
 * navigation. bindData builds the presenter and adapter, then onPostCreate asks for the first
 * load, whose rows arrive through showLinkManList. Row taps and swipe buttons reach the presenter
 * as adapter positions, and the presenter calls back to open detail, follow-up, create or import
 * pages. Business-card capture is a chain: camera permission, then the camera writing to a fixed
 * cache file, then upload for recognition on API 19 and up or a crop step below it. Recognised
 * fields go to the combined account-and-contact create page.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.contact;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.account.AccountContactCompositeCreateActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.CRMContactDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.ContactDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.SelectContactsToSendActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.common.SktCrmFilterActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.common.presenter.SktCrmFilterPresenter;
import cn.talvotor.shell.unicomcenter.activity.crm.contact.adapter.SktCrmContactAdapter;
import cn.talvotor.shell.unicomcenter.activity.crm.contact.model.CrmLinkManBean;
import cn.talvotor.shell.unicomcenter.activity.crm.contact.presenter.SktCrmContactPresenter;
import cn.talvotor.shell.unicomcenter.activity.crm.contact.view.ISktCrmContactView;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.OaCreateFollowActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.OaEditFollowActivity;
import cn.talvotor.shell.unicomcenter.api.UrlConstant;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.model.RecordMenu;
import cn.talvotor.shell.unicomcenter.model.SerializableMap;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.utils.scan.ScanBean;
import cn.talvotor.shell.unicomcenter.utils.scan.ScanResponse;
import cn.talvotor.shell.unicomcenter.utils.scan.ScanTask;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.ContactOperatePopupWindow;
import cn.talvotor.shell.unicomcenter.widget.quickaction.QuickActionMenuBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

public class SktCrmContactActivity extends SktCrmFilterActivity implements ISktCrmContactView,
        SktCrmContactAdapter.OnContactSwipeClickListener, AdapterView.OnItemClickListener {
    /**
     * Built in bindData; it is null before then, so getPagePresenter and onPostCreate depend on
     * bindData having run first.
     */
    private SktCrmContactPresenter mPresenter;
    private SktCrmContactAdapter mAdapter;
    /**
     * Only this request code is matched in onActivityResult; a result with SET_PICTURE falls
     * through to super.onActivityResult.
     */
    private final int TAKE_A_PICTURE = 1739;// 拍照
    private final int SET_PICTURE = 1759;  //设置图

    /**
     * Set in bindData from the image cache directory; the camera call and onActivityResult both
     * rebuild the photo file from this path plus IMAGE_FILE_NAME, so the two must stay in step.
     */
    private String mImgPath;// 获取名片存放位置，不要丢失
    /**
     * Fixed name, so each new capture overwrites the previous photo in the cache directory.
     */
    private String IMAGE_FILE_NAME="take_photo.jpeg";

    public static void showSktCrmContactActivity(Context act) {
        Intent intent = new Intent();
        intent.setClass(act, SktCrmContactActivity.class);
        act.startActivity(intent);
    }

    /**
     * Lets the shared filter screen reach this page's presenter; it returns null until bindData
     * has assigned mPresenter.
     */
    @Override
    protected SktCrmFilterPresenter getPagePresenter() {
        return mPresenter;
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        // The loading view is shown first and stays until showLinkManList switches to the list.
        showLoadingView();
        // The activity is passed both as context and as the view callback; the numeric argument is
        // passed through unchanged.
        mPresenter = new SktCrmContactPresenter(this, this, 1523);
        // The adapter starts without rows; data arrives later through notifyAllData.
        mAdapter = new SktCrmContactAdapter(this, null);
        mImgPath = SdcardManager.instance().getImageCache();
        mAdapter.setOnContactSwpieClickListener(this);
        mDataLv.setAdapter(mAdapter);
        mDataLv.setOnItemClickListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first load is started only after setup, because it needs mPresenter from bindData.
        mPresenter.refreshAllData();
    }


    @Override
    public void showLinkManList(List<CrmLinkManBean.LinkManBean> mLinkManList) {
        // Replaces the adapter's rows with the presenter's list and then swaps the loading view
        // for the list view.
        mAdapter.notifyAllData(mLinkManList);
        switchShowView(mDataLv);
    }

    @Override
    public void startLinkManDetailPage(String contactId, String contactName, String accountId, String accountName,
                                       List<String> phoneList, String address) {
        // The sixth argument is always passed as an empty string from this page.
        CRMContactDetailActivity.showCRMContactDetail(this, contactId, contactName, accountId, accountName, "", phoneList, address);
    }

    @Override
    public void showCallPhoneDialog(List<String> showList) {
        DialogUtil.showCallPhoneDialog(this, showList);
    }

    /**
     * Puts the "more" icon in the top bar. A tap only asks the presenter to prepare the create
     * options, leaving the choice of what to show to it.
     */
    @Override
    public void showCreateContactEntrance() {
        mTopView.setRightImage1(R.drawable.im_rigte_more);
        mTopView.getRightImageLayout1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.formatCreateInfo();
            }
        });
    }

    @Override
    public void showCreateContactPop(List<TypeBean> typeList, ContactOperatePopupWindow.PopOnClickLister listener) {
        ContactOperatePopupWindow createPop = new ContactOperatePopupWindow(this);
        createPop.fillNormalListData(typeList, listener);
        // The overload with a gravity argument needs API 19. Newer devices get a 10 px left shift
        // aligned to the anchor's end, and older ones fall back to the default drop-down
        // placement.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            createPop.showAsDropDown(mTopView.getRightImageLayout1(), -10, 0, Gravity.END); // 设置弹窗位置
        } else {
            createPop.showAsDropDown(mTopView.getRightImageLayout1());
        }
    }

    @Override
    public void startCreateContactPage() {
        Intent newContactIntent = new Intent(this, ContactDetailActivity.class);
        newContactIntent.putExtra("pageStatus", "NEWPAGE");
        // The result comes back under NEW_ACCOUNT_CONTACT_REQUEST_CODE, which this class does not
        // match, so it is handled by super.onActivityResult.
        startActivityForResult(newContactIntent, RequestResultCodes.NEW_ACCOUNT_CONTACT_REQUEST_CODE);
        ActivityJumpUtils.pageForwardAnim(this);
    }

    @Override
    public void startImportAddressBook() {
        Intent importIntent = new Intent(this, SelectContactsToSendActivity.class);
        // Started without a result; the extra tells the import page which caller it serves.
        importIntent.putExtra("selectString", "AccountContactListActivity");
        startActivity(importIntent);
        ActivityJumpUtils.pageForwardAnim(this);
    }

    @Override
    public void showSelectFllowType(List<RecordMenu> menuItemMap, QuickActionMenuBuilder.OnSelectClickListener onClickListener) {
        QuickActionMenuBuilder.showCreateMenu(this, mTopView, menuItemMap, onClickListener);
    }

    /**
     * Both dialog buttons lead somewhere. Confirm opens the edit page for the existing to-do with
     * finished set to "0". Cancel starts a new follow-up with the same extras as createActivity.
     */
    @Override
    public void cancelToDoTask(final String activityId, final String contactId,
                               final String accountId, final String accountName, final String contactName,
                               final int typeCode, final String menuLabel, final String address) {
        DialogUtil.showConfirm(this, "提示", "检测到您在该联系人下有待办记录，是否结束该条待办记录？",
                new DialogUtil.OnConfirmLister() {
                    @Override
                    public void onConfirmClick(int which) {
                        Intent newIntent = new Intent(SktCrmContactActivity.this, OaEditFollowActivity.class);
                        newIntent.putExtra("activityId", activityId);
                        newIntent.putExtra("finished", "0");
                        newIntent.putExtra("accountName", accountName);
                        newIntent.putExtra("contactName", contactName);
                        newIntent.putExtra("isHomePager", true);
                        startActivity(newIntent);
                    }

                    @Override
                    public void onCancelClick(int which) {
                        Intent newIntent = new Intent(SktCrmContactActivity.this, OaCreateFollowActivity.class);
                        newIntent.putExtra("systemTypeCode", typeCode);
                        newIntent.putExtra("pageTransParam", "homePage");
                        newIntent.putExtra("accountId", accountId);
                        newIntent.putExtra("accountName", accountName);
                        newIntent.putExtra("contactId", contactId);
                        newIntent.putExtra("contactName", contactName);
                        newIntent.putExtra("menuLabel", menuLabel);
                        // address must not be null, since equals is called on it; an empty string
                        // just leaves the extra out.
                        if (!address.equals("")) {
                            newIntent.putExtra("address", address);
                        }
                        // The follow-up type code doubles as the request code, so its result
                        // reaches super.onActivityResult.
                        startActivityForResult(newIntent, typeCode);
                        ActivityJumpUtils.pageForwardAnim(SktCrmContactActivity.this);
                    }
                });
    }

    /**
     * Opens the follow-up create page directly, for the case where no pending to-do has to be
     * resolved first.
     */
    @Override
    public void createActivity(int typeCode, String contactId, String contactName, String accountId,
                               String accountName, String menuLabel, String address) {
        Intent newIntent = new Intent(this, OaCreateFollowActivity.class);
        newIntent.putExtra("systemTypeCode", typeCode);
        newIntent.putExtra("pageTransParam", "homePage");
        newIntent.putExtra("accountId", accountId);
        newIntent.putExtra("accountName", accountName);
        newIntent.putExtra("contactId", contactId);
        newIntent.putExtra("contactName", contactName);
        newIntent.putExtra("menuLabel", menuLabel);
        if (!address.equals("")) {
            newIntent.putExtra("address", address);
        }
        startActivityForResult(newIntent, typeCode);
        ActivityJumpUtils.pageForwardAnim(this);
    }

    @Override
    public void startScanCreateAccountPage() {
        // The capture starts only from getPermission, so nothing happens until camera permission
        // is granted.
        PermissionUtil.checkOrRequestPermission(this, new String[]{Manifest.permission.CAMERA}, false, new PermissionUtil.RequestPermissionListener() {
            @Override
            public void getPermission() {
                //Photo启动系统相机
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri imageUri;
                File saveFile = new File(mImgPath, IMAGE_FILE_NAME);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    // 从文件中创建uri
                    imageUri = Uri.fromFile(saveFile);
                } else {
                    // 兼容android7.0 使用共享文件的形式
                    imageUri = FileProvider.getUriForFile(SktCrmContactActivity.this, getPackageName() + ".fileprovider", saveFile);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // With EXTRA_OUTPUT the camera writes the full image to the file, so
                // onActivityResult reads the file instead of the returned intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                //TAKE_A_PICTURE为requestCode
                startActivityForResult(intent, TAKE_A_PICTURE);
            }
        });
    }

    @Override
    public void onWriteFllowClick(int position) {
        // Swipe-button callbacks pass the adapter position straight to the presenter, which
        // resolves the contact.
        mPresenter.prepareWriteFllow(position);
    }

    @Override
    public void onCallPhoneClick(int position) {
        mPresenter.formatCallPhone(position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // ListView positions count header views, so they are shifted to adapter indexes; with one
        // header, a tap at position 3 becomes row 2.
        final int pos = position - mDataLv.getHeaderViewsCount();
        mAdapter.closeSwipe(pos);

        // The detail step runs 100 ms after the swipe is closed, on a Handler created on the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.operationContactDetail(pos);
            }
        }, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful capture is handled here; cancelled captures and all other request
        // codes, including crop and follow-up results, go to the superclass.
        if (requestCode == TAKE_A_PICTURE && resultCode == Activity.RESULT_OK) {
            // On API 19 and up the saved photo is uploaded at once. Older devices first get a crop
            // whose SET_PICTURE result this class does not process.
            if (isKitKat()) {
                updateAndScan(new File(mImgPath, IMAGE_FILE_NAME).getPath());
            } else {
                cameraCropImageUri(Uri.fromFile(new File(mImgPath, IMAGE_FILE_NAME)));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    private void cameraCropImageUri(Uri uri) {
        // Asks the system crop activity for a square 640 by 640 JPEG. Because EXTRA_OUTPUT is the
        // input Uri, the crop overwrites the captured file, and return-data false keeps the bitmap
        // out of the result intent.
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/jpeg");
        intent.putExtra("crop", "true");// 设置允许裁剪
        intent.putExtra("aspectX", 1);// aspectX aspectY 裁剪框的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 640);// outputX outputY 裁剪后图片的大小
        intent.putExtra("outputY", 640);
        intent.putExtra("scale", true);// 设置去黑边
        intent.putExtra("return-data", false);// 设置是否返回数据

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 裁剪后的图片的格式，这里设置把BitMap设置成JPEG，可以改成PNG等

        intent.putExtra("noFaceDetection", true);// 去除面部识别

        //SET_PICTURE为requestCode
        startActivityForResult(intent, SET_PICTURE);
    }


    private void updateAndScan(final String path) {
        // Uploads the photo to the card recognition endpoint with the "card" type and reports back
        // through the callback below; execute starts the task.
        new ScanTask(this, UrlConstant.SCAN_CARD, "card", path, new ScanResponse() {
            @Override
            public void onScanSuccess(String result) {
                try {
                    ScanBean scanBean = GsonUtil.gsonToBean(result, ScanBean.class);
                    // Keys match the create form's fields so it can prefill them; "phone2" is
                    // always blank because the recognised result offers one landline.
                    Map<String, String> initDataMap = new HashMap<>();     ///传值显示
                    initDataMap.put("contactName", scanBean.getName());
                    initDataMap.put("mobilePhone", scanBean.getMobile());
                    initDataMap.put("email", scanBean.getEmail());
                    initDataMap.put("jobTitle", scanBean.getTitle());
                    initDataMap.put("address", scanBean.getPosition());
                    initDataMap.put("accountName", scanBean.getCompanyName());
                    initDataMap.put("phone", scanBean.getPhone());
                    initDataMap.put("phone2", "");
                    initDataMap.put("fax", scanBean.getFax());
                    initDataMap.put("websiteURL", scanBean.getWebsite());
                    SerializableMap tmpmap = new SerializableMap();
                    tmpmap.setMap(initDataMap);
                    Intent intent = new Intent();
                    intent.setClass(SktCrmContactActivity.this, AccountContactCompositeCreateActivity.class);
                    intent.putExtra("accountName", scanBean.getCompanyName());
                    intent.putExtra("pageStatus", "NEWPAGE");
                    // Together with the "initData" bundle entry, these flags tell the create page
                    // to open as a new record prefilled from a scanned card.
                    intent.putExtra("initFormWithDataFlag", "true");
                    intent.putExtra("isScanCard", true);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("initData", tmpmap);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScanFail() {
                // Shown when recognition fails; the captured file stays in the cache until the
                // next capture overwrites it.
                showToastMsg("名片识别失败");
            }
        }).execute();
    }

    @Override
    public void  onClickSearchLayout(){
        SktCrmSearchContactActivity.showCrmSearchAccountActivity(this);
    }
}
