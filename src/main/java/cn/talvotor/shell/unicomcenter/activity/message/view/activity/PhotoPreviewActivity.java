/*
 * Shows a list of PhotoInfo images in a pager, in one of several modes picked by the int type
 * passed at launch: picking photos, plain viewing, deleting, viewing one image full-screen, or
 * sending one image with an original-size flag. The static launchers pack the list, mode, start
 * page, full-screen flag and an optional Rect into a Bundle, and initBundle reads them back before
 * bindData builds the bars and the adapter. Each page the adapter creates is registered in
 * instantiateItems and filled either from a local file or through the presenter's download, whose
 * success, progress and failure callbacks find the live pages by URL. Results go back to the
 * caller through setResult with the edited list, and the exits in this class close through
 * goBackToFrontActivity, which delays closing in full-screen mode.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.adapter.CommenImageViewPagerAdapter;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.PhotoPreviewPresenter;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IPhotoPreview;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.widget.CacheExViewPager;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.MoreSetPopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.util.OldToNewUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 预览图片
 */
@ContentView(R.layout.activity_photo_preview)
public class PhotoPreviewActivity extends SktActivity implements IPhotoPreview, CommenImageViewPagerAdapter.ImgVPagerAdapterListener, ViewPager.OnPageChangeListener {
    /**
     * Page indices of this pager are indices into mPhotoList; the adapter is built with only the
     * list size, so both must change together.
     */
    @ViewInject(R.id.viewPager)
    private CacheExViewPager mPager;//image's viewPager view
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(R.id.bottom_layout)
    private RelativeLayout mBottomLayout;
    @ViewInject(R.id.origin_bar_button)
    private RelativeLayout mOriginImageBarBtn;
    @ViewInject(R.id.origin_box)
    private CheckBox mOriginBox;
    @ViewInject(R.id.origin_text)
    private TextView mOriginTxt;
    @ViewInject(R.id.confirm_btn)
    private Button mSubmitBtn;
    /**
     * 页面显示类型
     */
    private int type;
    /**select photo list*/
    private List<PhotoInfo> mPhotoList;
    private CommenImageViewPagerAdapter mAdapter;
    private PhotoPreviewPresenter mPresenter;
    /**
     * Pages currently alive in the pager, keyed by page index. instantiateItem adds them and
     * destroyItem removes them, so download callbacks only touch pages that still exist, while
     * showSourceImage and addLongclickMenu expect the key to be present.
     */
    Map<Integer,CommenImageViewPagerAdapter.ImgePreviewHolder> instantiateItems = new HashMap<>();
    /**
     * Index of the page on screen. It starts from the launch bundle, is then updated by
     * onPageSelected, and is read by isCurrent and the long-press menu.
     */
    private int position = 0;
    /**
     * When true the window goes full-screen and the top bar is hidden, and goBackToFrontActivity
     * restores the status bar before closing.
     */
    private boolean isFull = false;
    /**
     * Read from the launch bundle only when the caller supplied one; otherwise it stays null.
     */
    Rect mRect;
    /**
     * @param activity
     * @param list photo list
     * @param type 0表示浏览选择照片，多选；1、5表示浏览图片；2表示浏览删除照片;3表示全屏看一张图片;4表示对一张图片预览操作
     * @param position clicked item position
     */
    public static void showPhotoPreview(Activity activity, List<PhotoInfo> list, int type, int position) {
        // Delegates with full-screen off and no Rect.
        showPhotoPreview(activity,list,type,false,position,null);
    }

    /**
     * Writes the arguments under the keys initBundle reads, then starts this activity for a result
     * with request code 1. The list is cast to Serializable, so the caller must pass a
     * serializable List such as ArrayList.
     */
    public static void showPhotoPreview(Activity activity, List<PhotoInfo> list, int type, boolean isFull, int position,Rect rect){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("position", position);
        bundle.putBoolean("isFull", isFull);
        bundle.putSerializable("select_photo_list",(Serializable)list);
        // The Rect is stored only when given, which lets initBundle's containsKey check leave
        // mRect null otherwise.
        if (rect!=null){
            bundle.putParcelable("rect", rect);
        }
        intent.setClass(activity, PhotoPreviewActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void initBundle(Bundle savedInstanceState) {
        // Reads back the keys written by showPhotoPreview; missing int keys come back as 0 and a
        // missing boolean as false.
        mPhotoList = (List<PhotoInfo>) savedInstanceState.getSerializable("select_photo_list");
        type = savedInstanceState.getInt("type");
        position = savedInstanceState.getInt("position");
        isFull = savedInstanceState.getBoolean("isFull");
        if(savedInstanceState.containsKey("rect")){
            mRect = savedInstanceState.getParcelable("rect");
        }
    }

    @Override
    protected void bindData() {
        // initView sets up the bars first; initeAdapter can then call onPageSelected, which
        // overwrites the counter and the pick icon for the first page.
        initView();
        initeAdapter();
    }

    private void initView() {

        if (isFull) {// 全屏模式，隐藏系统通知和标题栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mTopView.setVisibility(View.GONE);
        } else {
            mTopView.setVisibility(View.VISIBLE);
        }
        // Any type not listed leaves the bars as the layout defines them.
        switch (type) {
            case 0:// 相册选择图片
                mBottomLayout.setVisibility(View.VISIBLE);
                if (mPhotoList != null && mPhotoList.size() > 0) {
                    // The icon starts as picked for any non-empty list, whatever each item's
                    // isChoose says; onPageSelected later replaces it with the current item's
                    // state.
                    mTopView.setRightImage1(R.drawable.picture_selected);// 初始化为选中图标
                }
                // The finish label is followed by the list size in parentheses, for example the
                // label plus "(3)" for three photos.
                mSubmitBtn.setText(String.format("%s(%d)", this.getString(R.string.common_finish), mPhotoList.size()));
                mOriginImageBarBtn.setVisibility(View.GONE);
                break;
            case 1:
            case 5:// 查看图片
                mBottomLayout.setVisibility(View.GONE);
                break;
            case 2:// 删除图片
                mTopView.setRightText(this.getString(R.string.delete));
                mTopView.setRightTextColor(R.color.home_blue);
                mBottomLayout.setVisibility(View.GONE);
                break;
            case 3:// 全屏查看单个图片
                mTopView.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.GONE);
                break;
            case 4:// 对一张图片进行发送，可选原图
                mOriginImageBarBtn.setVisibility(View.VISIBLE);
                mBottomLayout.setVisibility(View.VISIBLE);
                mSubmitBtn.setText(this.getString(R.string.send));
                break;
        }
        // The counter is 1-based: page index 2 of 5 photos shows "3/5".
        mTopView.showCenterView((position + 1) + "/" + mPhotoList.size(), false);
        mTopView.findViewById(R.id.common_left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back in pick mode removes unpicked items from mPhotoList in place through the
                // iterator, which avoids a ConcurrentModificationException, and returns what is
                // left marked "cancel". The caller therefore still gets the current picks.
                if (type == 0) {//图片选择，返回操作，移除未选中的图片
                    if (mPhotoList != null && mPhotoList.size() > 0) {
                        for (Iterator<PhotoInfo> iterator = mPhotoList.iterator(); iterator.hasNext(); ) {
                            PhotoInfo photoInfo = iterator.next();
                            if (!photoInfo.isChoose()) {
                                iterator.remove();
                            }
                        }
                    }
                    Intent i = new Intent();
                    i.putExtra("select_photo",(Serializable)mPhotoList);
                    i.putExtra("type", "cancel");
                    setResult(RESULT_OK, i);
                    goBackToFrontActivity();
                } else if (type == 2) {// 删除图片
                    Intent i = new Intent();
                    i.putExtra("select_photo",(Serializable)mPhotoList);
                    i.putExtra("type", "confirm");
                    setResult(RESULT_OK, i);
                    goBackToFrontActivity();
                } else if (type == 1 || type ==5) {
                    goBackToFrontActivity();
                } else {
                    goBackToFrontActivity();
                }
            }
        });
    }

    private void initeAdapter() {
        // The presenter gets this activity both as its context and as its IPhotoPreview callback
        // for download results.
        mPresenter = new PhotoPreviewPresenter(PhotoPreviewActivity.this, this);
        // The adapter knows only the page count; each page's content is filled later through the
        // instantiateItem callback.
        mAdapter = new CommenImageViewPagerAdapter(this, mPhotoList.size());
        mAdapter.setListener(this);
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(this);
        mPager.setCurrentItem(position);
        // Setting the pager to page 0, which is already current, does not fire onPageSelected, so
        // it is called directly to set the counter and pick icon for the first item.
        if (position==0){
            onPageSelected(0);
        }
    }

    @OnClick({R.id.origin_bar_button, R.id.common_right_layout, R.id.confirm_btn})
    public void Onclick(View view) {
        switch (view.getId()) {
            case R.id.origin_bar_button:
                // The original-size choice is kept in the checkbox's selected state, not its
                // checked state; confirm in type 4 reads isSelected.
                if (mOriginBox.isSelected()) {
                    mOriginBox.setSelected(false);
                    mOriginTxt.setTextColor(OldToNewUtil.getColor(this,android.R.color.darker_gray));
                } else {
                    mOriginBox.setSelected(true);
                    mOriginTxt.setTextColor(OldToNewUtil.getColor(this,R.color.home_blue));
                }
                break;
            case R.id.confirm_btn:
                // Pick mode collects the picked items in list order. With none picked it breaks
                // out without a result, so the screen stays open.
                if(type == 0){//选择图片
                    List<PhotoInfo> selectedList = new ArrayList<PhotoInfo>();
                    if (mPhotoList != null && mPhotoList.size() > 0) {
                        for (Iterator<PhotoInfo> iterator = mPhotoList.iterator(); iterator.hasNext(); ) {
                            PhotoInfo photoInfo = iterator.next();
                            if (photoInfo.isChoose()) {
                                selectedList.add(photoInfo);
                            }
                        }
                    }
                    if (selectedList.size()==0){
                        break;
                    }
                    Intent i = new Intent();
                    i.putExtra("select_photo",(Serializable)selectedList);
                    i.putExtra("type", "confirm");
                    setResult(RESULT_OK, i);
                    goBackToFrontActivity();
                }else if (type == 4){//对一张图进行操作；标记是否原图发送
                    if (mOriginBox.isSelected()) {
                        mPhotoList.get(0).setSelectOrigin(true);
                    } else {
                        mPhotoList.get(0).setSelectOrigin(false);
                    }
                    Intent i = new Intent();
                    i.putExtra("select_photo",(Serializable)mPhotoList);
                    i.putExtra("type", "confirm");
                    setResult(RESULT_OK, i);
                    goBackToFrontActivity();
                }
                break;
            case R.id.common_right_layout:
                if (type == 0) {// 选择照片
                    changePicState();
                } else if (type == 2) {// 删除
                    // The current photo is removed only after the user confirms the dialog.
                    DialogUtil.showConfirm(this, getString(R.string.delete_image_confirm), new DialogUtil.OnConfirmLister() {
                        @Override
                        public void onConfirmClick(int which) {
                            deleteCurPic();
                        }

                        @Override
                        public void onCancelClick(int which) {
                        }
                    });
                }
                break;
        }
    }

    /**
     * Toggles the current item's pick flag and keeps the pick order numbers dense from 1 to n.
     * Example: with A, B, C picked as 1, 2, 3, unpicking B sets B to 0 and lowers C from 3 to 2;
     * picking D afterwards gives D order 3, because selectOrder counts every picked item, D
     * included.
     */
    private void changePicState() {
        int item = mPager.getCurrentItem();
        // Guards against a pager index outside the list.
        if (item < 0 || item >= mPhotoList.size()) {
            return;
        }
        mPhotoList.get(item).setChoose(!mPhotoList.get(item).isChoose());
        mTopView.setRightImage1(mPhotoList.get(item).isChoose()?R.drawable.picture_selected:R.drawable.picture_unselected);
        //选中图片的数量
        int selectOrder = 0;
        for (int i=0;i<mPhotoList.size();i++){
            if (mPhotoList.get(i).isChoose()){
                selectOrder++;
            }
        }
        //取消选中时，order大于它的需要减一
        if (mPhotoList.get(item).isChoose()){
            mPhotoList.get(item).setOrder(selectOrder);
        }else {
            int order = mPhotoList.get(item).getOrder();
            mPhotoList.get(item).setOrder(0);
            for (int i=0;i<mPhotoList.size();i++){
                if (mPhotoList.get(i).getOrder()>order){
                    mPhotoList.get(i).minusOrder();
                }
            }
        }
        // The button shows the count; at zero it gets the disabled background and text color.
        mSubmitBtn.setText(this.getString(R.string.send)+"("+selectOrder+")");
        if (selectOrder==0){
            mSubmitBtn.setBackgroundResource(R.drawable.blue_disabled);
            mSubmitBtn.setTextColor(OldToNewUtil.getColor(this,R.color.fast_operation_title_bg));
        }else {
            mSubmitBtn.setTextColor(OldToNewUtil.getColor(this,R.color.white));
            mSubmitBtn.setBackgroundResource(R.drawable.message_send_btn_selector);
        }
    }

    /**
     * Removes the current photo and shrinks the adapter to match. The pager stays on the same
     * index, which now shows the next photo, or moves to the new last page when the last page was
     * removed. Example: deleting index 4 of 5 leaves 4 items, index 4 is not below 4, so the pager
     * goes to index 3 and the counter reads "4/4".
     */
    private void deleteCurPic() {
        int item = mPager.getCurrentItem();
        if (item >= 0 && item < mPhotoList.size()) {
            mPhotoList.remove(item);
            // The count must be updated before notifyDataSetChanged so the pager sees the new
            // size.
            mAdapter.setCount(mPhotoList.size());
            mAdapter.notifyDataSetChanged();
            if (item < mPhotoList.size()) {
                mPager.setCurrentItem(item, false);
                mTopView.showCenterView((item + 1) + "/" + mPhotoList.size(), false);
                mTopView.showCenterView((item + 1) + "/" + mPhotoList.size(), false);
            } else {
                mPager.setCurrentItem(mPhotoList.size() - 1, false);
                mTopView.showCenterView(mPhotoList.size() + "/" + mPhotoList.size(), false);
                mTopView.showCenterView(item + "/" + mPhotoList.size(), false);
            }
            mSubmitBtn.setText(this.getString(R.string.send)+"("+mPhotoList.size()+")");
            if (mPhotoList.size()==0){
                mSubmitBtn.setBackgroundResource(R.drawable.blue_disabled);
                mSubmitBtn.setTextColor(OldToNewUtil.getColor(this,R.color.fast_operation_title_bg));
            }else {
                mSubmitBtn.setTextColor(OldToNewUtil.getColor(this,R.color.home_blue));
                mSubmitBtn.setBackgroundResource(R.drawable.blue_button);
            }
        }
        // Once the list is empty, the empty list is returned and the screen closes; this result
        // carries no "type" extra.
        if (mPhotoList.size() == 0) {
            Intent i = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("select_photo", (Serializable)mPhotoList);
            i.putExtras(bundle);
            setResult(RESULT_OK, i);
            goBackToFrontActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through the top-left button's listener, so each mode sets its result the
        // same way it does for that button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mTopView.findViewById(R.id.common_left_layout).performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int p) {
        position = p;
        // The index is reduced modulo the list size: with 3 photos, p = 4 shows "2/3" and uses
        // item 1.
        mTopView.showCenterView((p%mPhotoList.size()+1)+"/"+mPhotoList.size(),false);
        if (type==0){
            PhotoInfo photoInfo = mPhotoList.get(p % mPhotoList.size());
            mTopView.setRightImage1(photoInfo.isChoose()?R.drawable.picture_selected:R.drawable.picture_unselected);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Shows the spinner, then picks a source. A local path is loaded straight away, and a remote
     * URL that has already been downloaded is loaded from its cache path. Otherwise a download
     * starts, and the callbacks below finish the page. If that URL is already downloading, it
     * returns and leaves the spinner visible for the progress and success callbacks.
     */
    private void showSourceImage(int position) {
        CommenImageViewPagerAdapter.ImgePreviewHolder holder = instantiateItems.get(position);
        holder.progressBarContainer.setVisibility(View.VISIBLE);
        String imgPath = mPhotoList.get(position).getPath_file();
        boolean isLoading = mPresenter.isLoading(imgPath);
        if (isLoading) {
            return;
        }
        boolean flag = isLocal(imgPath);
        if (flag) {//从硬盘中读取图片
            glideLoad(PhotoPreviewActivity.this, imgPath, holder);
        } else {
            boolean imageLoaded = mPresenter.isImageLoaded(imgPath);// 图片已加载
            if (imageLoaded) {
                String imageSavePath = getSavePath(imgPath);
                glideLoad(PhotoPreviewActivity.this, imageSavePath, holder);
            } else {
                mPresenter.startLoadImage(imgPath);
            }
        }
    }

    private boolean isCurrent(String url) {
        // A null or empty URL is never the current page; otherwise the URL is compared with the
        // path of the page on screen.
        return !TextUtils.isEmpty(url) && url.equals(mPhotoList.get(position).getPath_file());
    }

    @Override
    public void instantiateItem(CommenImageViewPagerAdapter.ImgePreviewHolder holder, int position) {
        // The holder is registered before loading so that a download callback can find this page.
        instantiateItems.put(position,holder);
        showSourceImage(position);
    }

    @Override
    public void destroyItem(CommenImageViewPagerAdapter.ImgePreviewHolder holder, int position) {
        instantiateItems.remove(position);
    }

    @Override
    public void onclick(int pos) {
        // Tapping a page closes the screen in every mode except delete.
        if(type == 2){
            return;
        }
        goBackToFrontActivity();
    }

    @Override
    public void goBackToFrontActivity() {
        // In full-screen mode the full-screen flag is cleared first and the close is posted 200 ms
        // later. The return skips the immediate close below.
        if(isFull){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PhotoPreviewActivity.super.goBackToFrontActivity();
                }
            }, 200);
            return;
        }
        super.goBackToFrontActivity();
    }

    @Override
    public void onLongclick(int pos) {
        // The long-press menu exists only in the view modes 1 and 5.
        if (type ==1||type==5){
            addLongclickMenu();
        }
    }

    private void addLongclickMenu(){
        // No menu while the current page's spinner is visible; this needs the current page to be
        // in instantiateItems.
        if (instantiateItems.get(position).progressBarContainer.getVisibility()==View.VISIBLE){
            return;
        }
        List<TypeBean> itemList = new ArrayList<>();
        TypeBean save = new TypeBean();
        save.setId("save");
        save.setName(getString(R.string.save));
        save.setValue(getString(R.string.save));
        itemList.add(save);
        // Row 0 is always Save; row 1, send to contact, is added only in type 1, and the click
        // handler below relies on that order.
        if (type==1){
            TypeBean unionMessage = new TypeBean();
            unionMessage.setId("send");
            unionMessage.setName(getString(R.string.send_to_contact));
            unionMessage.setValue(getString(R.string.send_to_contact));
            itemList.add(unionMessage);
        }
        MoreSetPopupWindow popWindow = new MoreSetPopupWindow(this);
        popWindow.fillListView(itemList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    DialogUtil.showProgress(PhotoPreviewActivity.this);
                    // The listener's own position parameter is the menu row, so the shown page is
                    // taken from the activity's field through the qualified name.
                    String url = mPhotoList.get(PhotoPreviewActivity.this.position).getPath_file();
                    String localPath = getSavePath(url);
                    // Saves from the local path or, for a URL, from the cache file the download
                    // wrote.
                    mPresenter.savePictureToLocal(localPath);
                    DialogUtil.cancelProgress();
                } else if (1 == position) {
                    // A null session id is passed as an empty string.
                    String messageId = mPhotoList.get(PhotoPreviewActivity.this.position).getSessionId()==null?"":mPhotoList.get(PhotoPreviewActivity.this.position).getSessionId();
                    mPresenter.sendImageToContact(getSavePath(mPhotoList.get(PhotoPreviewActivity.this.position).getPath_file()), messageId);
                }
            }
        });
        popWindow.showAsDropDown(mTopView);
    }

    /**
     * Local paths are returned unchanged; http URLs map to FileHttpHelper's cache file, which is
     * where downloaded images are read from and deleted.
     */
    private String getSavePath(String url){
        Boolean flag = isLocal(url);
        if (!flag) {
            url = FileHttpHelper.getFileCachePath(url);
        }
        return url;
    }

    private Boolean isLocal(String url) {
        return TextUtils.isEmpty(url) || !url.startsWith("http");
    }

    @Override
    public void showToast(String msg) {
        DialogUtil.showToast(this,msg);
    }

    @Override
    public void loadImageSucceed(final String url,  final String savePath) {
        if (this == null || isFinishing()) {
            return;
        }
        // The same URL can appear at several indices, so every live page with that URL is loaded.
        // Pages not alive are skipped; showSourceImage handles them when they are created.
        for (int i = 0;i < mPhotoList.size(); i++){
            if (url.equals(mPhotoList.get(i).getPath_file()) && instantiateItems.containsKey(i)) {
                glideLoad(PhotoPreviewActivity.this, savePath, instantiateItems.get(i));
            }
        }
    }

    @Override
    public void loadImageFailed(String url, String errorMsg) {
        if (this != null && !isFinishing()) {
            // The failure toast is posted to the UI thread and shown only for the page on screen.
            // The partial file is deleted whichever page failed.
            if (isCurrent(url)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.showToast(PhotoPreviewActivity.this, getString(R.string.download_fail));
                    }
                });
            }
            deleteFailedFile(url);
        }
    }

    /**
     * Finds the first item with this URL, maps it to its save path, and deletes that file if it
     * exists. It does nothing when the URL is not in the list.
     */
    private void deleteFailedFile(String url) {
        int position = -1;
        for (int i = 0; i < mPhotoList.size(); i++) {
            if (TextUtils.equals(url, mPhotoList.get(i).getPath_file())) {
                position = i;
                break;
            }
        }
        if (position < 0) {
            return;
        }
        String shoudSavePath = getSavePath(mPhotoList.get(position).getPath_file());
        if (TextUtils.isEmpty(shoudSavePath)) {
            return;
        }
        File failedFile = new File(shoudSavePath);
        if (failedFile.exists()) {
            failedFile.delete();
        }
    }

    @Override
    public void loadImageProgress(String url, int progress) {
        if (this == null || isFinishing()) {
            return;
        }
        // Progress goes to the progress view of every live page with that URL.
        for (int i = 0;i < mPhotoList.size(); i++){
            if (url.equals(mPhotoList.get(i).getPath_file()) && instantiateItems.containsKey(i)) {
                instantiateItems.get(i).progressBarContainer.setProgress(progress);
            }
        }
    }

    private void glideLoad(Context ctx,String imgPath,final CommenImageViewPagerAdapter.ImgePreviewHolder holder){
        if (TextUtils.isEmpty(imgPath)){
            holder.progressBarContainer.setVisibility(View.GONE);
            DialogUtil.showToast(this, "\u56fe\u7247\u4e0d\u5b58\u5728");//图片不存在
            return;
        }
        if (imgPath.startsWith("file://")){
            imgPath = imgPath.replace("file://","");
        }
        File file = new File(imgPath);
        if(!file.exists()){
            holder.progressBarContainer.setVisibility(View.GONE);
            DialogUtil.showToast(this, "\u56fe\u7247\u4e0d\u5b58\u5728");//图片不存在
            return;
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, opt);
        int bitmapWidth = opt.outWidth;//图片的真实宽度
        int bitmapHeight = opt.outHeight;//图片的真实高度
        int screenw = DeviceUtil.getScreenPixelsWidth();//屏幕宽度
        int screenh = DeviceUtil.getScreenPixelsHeight();//屏幕高度
        int w = 0,h = 0;
        // Both sides smaller than the screen keep the native size: 800x600 on a 1080x1920 screen
        // stays 800x600.
        if(bitmapWidth<screenw&&bitmapHeight<screenh){//实际宽高都小于屏幕
            w = bitmapWidth;
            h = bitmapHeight;
        } else if (bitmapWidth>=screenw&&bitmapHeight<=screenh){//实际宽大于屏幕宽，实际高小于屏幕高
            w = screenw;
            h = bitmapHeight * screenw /bitmapWidth;
        } else if (bitmapWidth<=screenw&&bitmapHeight>=screenh){//实际宽小于屏幕宽，实际高大于屏幕高
            w = bitmapWidth*screenh/bitmapHeight;
            h = screenh;
        } else if (bitmapWidth > screenw&&bitmapHeight>=screenh){//实际宽大于屏幕宽，实际高大于屏幕高
            float scalW = bitmapWidth/screenw;
            float scalH = bitmapHeight/screenh;
            float scal = Math.max(scalW,scalH);
            w = (int) (bitmapWidth/scal);
            h =(int) (bitmapHeight/scal);
        }
        // Fallback to the screen size. When the bounds cannot be read, BitmapFactory reports -1
        // for both sides, so the first branch gives -1x-1 and this resets it to the screen.
        if (w <= 0 || h <= 0) {
            w = screenw;
            h = screenh;
        }
        // With the memory cache skipped and no disk cache, Glide reads the file again each time,
        // so a file rewritten at the same path is not shown from cache.
        Glide.with(ctx).load(imgPath).skipMemoryCache(true).override(w, h).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().error(R.drawable.default_img).fitCenter()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception exception, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // The toast appears only when the failing path is the page on screen.
                        // Returning false lets Glide show the error drawable.
                        if (isCurrent(model)) {// 当前正在显示的图片加载失败时提示
                            DialogUtil.showToast(PhotoPreviewActivity.this, "\u52a0\u8f7d\u56fe\u7247\u5931\u8d25");//"加载图片失败"
                        }
                        holder.progressBarContainer.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide put the image into the ImageView as usual.
                        holder.progressBarContainer.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.imageView);
    }
}
