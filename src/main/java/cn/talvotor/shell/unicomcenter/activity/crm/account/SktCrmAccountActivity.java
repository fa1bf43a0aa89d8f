/*
 * Shows the CRM account list inside the shared filter screen and lets the user open details, call,
 * write follow-ups or create accounts. bindData builds the presenter and the adapter. Row clicks
 * and swipe buttons go to the presenter, which formats the data and calls back through the view
 * methods here to show the list, dialogs or the next page. The top-right button either closes the
 * filter popup or asks the presenter for the create menu. The scan option saves a camera photo
 * into the image cache. On API 19 and above the photo is uploaded for card recognition, and the
 * result opens a pre-filled create page.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account;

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
import cn.talvotor.shell.unicomcenter.activity.crm.account.adapter.SktCrmAccountAdapter;
import cn.talvotor.shell.unicomcenter.activity.crm.account.model.CrmAccountBean;
import cn.talvotor.shell.unicomcenter.activity.crm.account.presenter.SktCrmAccountPresenter;
import cn.talvotor.shell.unicomcenter.activity.crm.account.view.ISktCrmAccountView;
import cn.talvotor.shell.unicomcenter.activity.crm.common.SktCrmFilterActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.common.presenter.SktCrmFilterPresenter;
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

/**
 * Implements the view interface so the presenter can drive the UI, and the adapter's swipe
 * listener so each row's follow-up and call buttons reach this screen.
 */
public class SktCrmAccountActivity extends SktCrmFilterActivity implements ISktCrmAccountView, AdapterView.OnItemClickListener, SktCrmAccountAdapter.OnAccountSwipeClickListener {

    /**
     * Created empty in bindData and refilled as a whole by showAccountList.
     */
    private SktCrmAccountAdapter mAdapter;

    /**
     * Null until bindData runs; the base filter screen reaches it through getPagePresenter.
     */
    private SktCrmAccountPresenter mPresenter;
    /**
     * Request code for the camera capture; onActivityResult matches it to start the card scan.
     */
    private final int TAKE_A_PICTURE = 1739;

    /**
     * Request code for the crop screen; onActivityResult has no branch for it, so its result is
     * passed to the superclass.
     */
    private final int SET_PICTURE = 1759;
    /**
     * The capture code and the result handler both rebuild the photo file from this directory plus
     * IMAGE_FILE_NAME, so they always point at the same file.
     */
    private String mImgPath;
    private String IMAGE_FILE_NAME = "take_photo.jpeg";

    public SktCrmAccountActivity() {
    }

    /**
     * No extras are added, which matches initBundle ignoring its bundle.
     */
    public static void showCrmAccountActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SktCrmAccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected SktCrmFilterPresenter getPagePresenter() {
        return mPresenter;
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        showLoadingView();
        // The activity is passed as both the context and the view the presenter calls back into.
        mPresenter = new SktCrmAccountPresenter(this, this, 1522);
        // Starts with no data; the loading view shown above stays until showAccountList switches
        // views.
        mAdapter = new SktCrmAccountAdapter(this, null);
        mDataLv.setAdapter(mAdapter);
        mDataLv.setOnItemClickListener(this);
        mAdapter.setSwipeItemClickListener(this);

        mImgPath = SdcardManager.instance().getImageCache();
    }

    @Override
    public void showAccountList(List<CrmAccountBean.DataBean> mAccountList) {
        // The adapter is refreshed before the view switch even for a null or empty list, so old
        // rows are cleared; an empty result then shows the empty view.
        mAdapter.notifyAllData(mAccountList);
        if (mAccountList == null || mAccountList.isEmpty()) {
            switchShowView(mEmptyView);
        } else {
            switchShowView(mDataLv);
        }
    }

    @Override
    public void startAccountDetailPage(String accountId, String accountName, String address, List<String> phones) {
        // The detail page takes phones before address, the reverse of this method's parameter
        // order.
        CRMAccountDetailActivity.showAccountDetail(this, accountId, accountName, phones, address);
    }

    @Override
    public void startCreateFllowPage(String accountId, String accountName) {

    }

    @Override
    public void showCallPhoneDialog(final List<String> showList) {
        DialogUtil.showCallPhoneDialog(this, showList);
    }

    @Override
    public void startCreateAccountPage() {
        Intent newContactIntent = new Intent(this, AccountContactCompositeCreateActivity.class);
        // These extras open the composite create page in new mode, marked as launched from the
        // list. Its result returns under NEW_ACCOUNT_CONTACT_REQUEST_CODE and is left to the
        // superclass.
        newContactIntent.putExtra("pageStatus", "NEWPAGE");
        newContactIntent.putExtra("initFormAccountListFlag", "true");
        startActivityForResult(newContactIntent, RequestResultCodes.NEW_ACCOUNT_CONTACT_REQUEST_CODE);
        ActivityJumpUtils.pageForwardAnim(this);
    }

    @Override
    public void showCreateEntrance() {
        mTopView.setRightImage1(R.drawable.im_rigte_more);
        mTopView.getRightImageLayout1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button closes an open filter popup instead of opening the create menu,
                // so the two overlays never show together.
                if (mFilterPop.getVisibility() == View.VISIBLE) {
                    hideFilterPopView();
                } else {
                    mPresenter.formatCreateInfo();
                }
            }
        });
    }

    @Override
    public void showCreateAccountPop(List<TypeBean> typeList, ContactOperatePopupWindow.PopOnClickLister listener) {
        ContactOperatePopupWindow createPop = new ContactOperatePopupWindow(this);
        createPop.fillNormalListData(typeList, listener);
        // From API 19 up to, but not including, API 24 the menu is shifted 10 px left and aligned
        // to the end edge; other versions use the default anchor position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            createPop.showAsDropDown(mTopView.getRightImageLayout1(), -10, 0, Gravity.END);
        } else {
            createPop.showAsDropDown(mTopView.getRightImageLayout1());
        }
    }

    @Override
    public void startScanCreateAccountPage() {
        // The capture intent is built only inside the listener.
        PermissionUtil.checkOrRequestPermission(this, new String[]{Manifest.permission.CAMERA}, false, new PermissionUtil.RequestPermissionListener() {
            @Override
            public void getPermission() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(mImgPath, IMAGE_FILE_NAME);
                Uri imageUri;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    imageUri = Uri.fromFile(file);
                } else {
                    imageUri = FileProvider.getUriForFile(SktCrmAccountActivity.this, getPackageName() + ".fileprovider", file);
                    //添加这一句表示对目标应用临时授权该Uri所代表的文件
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // The camera writes the full image to this file rather than returning a thumbnail,
                // so the result handler reads the file and ignores the returned intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, TAKE_A_PICTURE);
            }
        });
    }

    @Override
    public void showSelectFllowType(List<RecordMenu> menuItemMap, QuickActionMenuBuilder.OnSelectClickListener listener) {
        //显示跟进类型选择菜单
        QuickActionMenuBuilder.showCreateMenu(this, mTopView, menuItemMap, listener);
    }

    /**
     * 列表点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows count in the list position; for example, with one header, position 3 becomes
        // adapter index 2.
        final int pos = position - mDataLv.getHeaderViewsCount();
        // The swipe is closed first and the presenter is called 100 ms later through a Handler on
        // the current (UI) thread's looper.
        mAdapter.closeSwipe(pos);
        //延迟跳转
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.showAccountDetail(pos);
            }
        }, 100);

    }

    @Override
    public void onWriteFllowClick(int position) {
        // The adapter position is handed to the presenter unchanged, which decides which view
        // callback to make.
        mPresenter.readyWriteFllow(position);
    }

    @Override
    public void onCallPhoneClick(int position) {
        mPresenter.formatCallPhone(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful capture is handled here; a cancelled capture and every other request
        // code fall through to the superclass.
        if (requestCode == TAKE_A_PICTURE && resultCode == Activity.RESULT_OK) {
            // On API 19 and above the saved photo goes straight to card recognition. Below that it
            // goes to the crop screen, whose result this class does not act on.
            if (isKitKat()) {
                updateAndScan(new File(mImgPath, IMAGE_FILE_NAME).getPath());
            } else {
                Uri uri = Uri.fromFile(new File(mImgPath, IMAGE_FILE_NAME));
                cameraCropImageUri(uri);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean isKitKat() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
    }

    private void cameraCropImageUri(Uri uri) {
        // Asks for a square crop scaled to 640x640 JPEG. The output is written back over the same
        // URI, and return-data is false so no bitmap rides in the result intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/jpeg");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("output", uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, SET_PICTURE);
    }

    private void updateAndScan(String imgPth) {
        // Uploads the image at imgPth to the SCAN_CARD endpoint under the name "card"; the
        // callbacks report the recognised text or a failure.
        new ScanTask(this, UrlConstant.SCAN_CARD, "card", imgPth, new ScanResponse() {
            @Override
            public void onScanSuccess(String result) {
                try {
                    // A parse error or missing field throws inside this try, so it ends in the
                    // same failure toast as onScanFail.
                    ScanBean scanBean = GsonUtil.gsonToBean(result, ScanBean.class);
                    Map<String, String> initDataMap = new HashMap<String, String>();
                    initDataMap.put("contactName", scanBean.getName());
                    initDataMap.put("mobilePhone", scanBean.getMobile());
                    initDataMap.put("email", scanBean.getEmail());
                    initDataMap.put("jobTitle", scanBean.getTitle());
                    // The address field is filled from getPosition, and phone2 is always left
                    // blank.
                    initDataMap.put("address", scanBean.getPosition());
                    initDataMap.put("accountName", scanBean.getCompanyName());
                    initDataMap.put("phone", scanBean.getPhone());
                    initDataMap.put("phone2", "");
                    initDataMap.put("fax", scanBean.getFax());
                    initDataMap.put("websiteURL", scanBean.getWebsite());
                    // The map travels in the bundle under "initData", alongside flags marking the
                    // page as new, pre-filled and opened from a card scan.
                    SerializableMap tmpmap = new SerializableMap();
                    tmpmap.setMap(initDataMap);
                    Intent intent = new Intent();
                    intent.setClass(SktCrmAccountActivity.this, AccountContactCompositeCreateActivity.class);
                    intent.putExtra("accountName", scanBean.getCompanyName());
                    intent.putExtra("pageStatus", "NEWPAGE");
                    intent.putExtra("initFormWithDataFlag", "true");
                    intent.putExtra("isScanCard", true);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("initData", tmpmap);
                    intent.putExtras(mBundle);
                    // Started without a request code, unlike startCreateAccountPage, so this page
                    // gets no result back.
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showToastMsg("名片识别失败");
                }
            }
            @Override
            public void onScanFail() {
                showToastMsg("名片识别失败");
            }
        }).execute();
    }


    @Override
    public void cancelToDoTask(final String activityId, final String accountId, final String accountName, final int typeCode, final String menuLabel, final String address) {
        // Confirming opens the existing to-do in the edit page with finished set to "0".
        // Cancelling creates a new follow-up of the chosen type instead.
        DialogUtil.showConfirm(this, "提示", "检测到您在该客户下有待办记录，是否结束该条待办记录？", new DialogUtil.OnConfirmLister() {
            @Override
            public void onConfirmClick(int which) {
                //跳转到编辑页
                Intent newIntent = new Intent(SktCrmAccountActivity.this, OaEditFollowActivity.class);
                newIntent.putExtra("activityId", activityId);
                newIntent.putExtra("finished", "0");
                newIntent.putExtra("isHomePager", true);
                startActivity(newIntent);
            }

            @Override
            public void onCancelClick(int which) {
                //新建页面
                Intent newIntent = new Intent(SktCrmAccountActivity.this, OaCreateFollowActivity.class);
                newIntent.putExtra("systemTypeCode", typeCode);
                newIntent.putExtra("pageTransParam", "homePage");
                newIntent.putExtra("accountId", accountId);
                newIntent.putExtra("accountName", accountName);
                newIntent.putExtra("menuLabel", menuLabel);
                // The address extra is only added when the address is non-empty.
                if (!address.equals("")) newIntent.putExtra("address", address);
                // The follow-up type code doubles as the request code, so the result arrives under
                // that code and is handled by the superclass.
                startActivityForResult(newIntent, typeCode);
                ActivityJumpUtils.pageForwardAnim(SktCrmAccountActivity.this);
            }
        });

    }

    @Override
    public void createActivity(final int typeCode, final String accountId, final String accountName, final String menuLabel, final String address) {
        //新建页面
        Intent  newIntent = new Intent(SktCrmAccountActivity.this,OaCreateFollowActivity.class);
        newIntent.putExtra("systemTypeCode",typeCode);
        newIntent.putExtra("pageTransParam","homePage");
        newIntent.putExtra("accountId", accountId);
        newIntent.putExtra("accountName",accountName);
        newIntent.putExtra("menuLabel",menuLabel);
        // Written as "".equals, so a null address is skipped rather than throwing.
        if(!"".equals(address))newIntent.putExtra("address",address);
        startActivityForResult(newIntent,typeCode);
        ActivityJumpUtils.pageForwardAnim(SktCrmAccountActivity.this);

    }
    @Override
    public void onClickSearchLayout(){
        // Search runs in a separate activity rather than filtering this list in place.
        SktCrmSearchAccountActivity.showCrmSearchAccountActivity(this);
    }

}
