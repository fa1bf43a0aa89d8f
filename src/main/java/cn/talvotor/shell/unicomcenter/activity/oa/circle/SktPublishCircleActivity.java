/*
 * Builds the screen for composing and sending a circle post made of text, up to nine photos or one
 * video, plus a location, a visibility range and contacts to remind. The activity is the view side
 * of SktPublishCirclePresenter: it forwards clicks, reminder picks and every activity result to
 * the presenter, and the presenter answers through the view callbacks such as showSelectedPhoto,
 * showSelectVideo and setRemindUser. The send button's clickable state is shared between
 * onTextChanged, showSelectedPhoto, showSelectVideo and deleteVideo, and which of them rules
 * depends on mSelectType. The keyboard, the face bar and the emoji panel are swapped by
 * onLayoutChange, onTouch and the face button, which briefly set the soft input mode to
 * ADJUST_NOTHING and restore ADJUST_RESIZE after 200 ms.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.talvotor.shell.skt.views.CustomGridView;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.model.listener.RecyclerViewTouchCallBack;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.AlbumActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.GaodMapActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImVideoRecordActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.PhotoPreviewActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.VideoSelectPreviewActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.adapter.CircleReminderAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.adapter.CircleSelectedPhotoAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.adapter.SelectedPhotoAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.presenter.SktPublishCirclePresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.view.ISktPublishCircleView;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.wigetsview.OnRecyclerItemClickListener;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.wigetsview.PhotoDragCallback;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.wigetsview.VideoThumbView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.data.common.VideoInfo;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.EasyUtils;
import cn.talvotor.shell.unicomcenter.utils.PositionOfViewUtils;
import cn.talvotor.shell.unicomcenter.utils.ScreenUtil;
import cn.talvotor.shell.unicomcenter.utils.SmileUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.location.gaode.GaoDeLocationUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.view.emoji.EmojiFacePagerContainer;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import com.amap.api.location.AMapLocation;
import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_publish_circle)
public class SktPublishCircleActivity extends SktActivity implements AdapterView.OnItemClickListener,
        ISktPublishCircleView, View.OnLayoutChangeListener, GaoDeLocationUtil.GDLocationListener, TextWatcher,
        View.OnTouchListener, EmojiFacePagerContainer.ViewPagerEventListener {

    /**
     * Request code for the map picker opened from the location row; a RESULT_OK answer goes to
     * presenter.operationLocationInfo.
     */
    private final int REQUEST_CODE_LOCATION = 18;
    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;
    @ViewInject(R.id.circle_data_et)
    private EditText mCircleDataEt;
    @ViewInject(R.id.upload_pic_rv)
    private RecyclerView mPhotoRv;
    @ViewInject(R.id.upload_video)
    private VideoThumbView mVideoThumbView;
    @ViewInject(R.id.location_tip_iv)
    private ImageView mLocationTipIv;
    @ViewInject(R.id.location_tv)
    private TextView mLocationValueTv;
    @ViewInject(R.id.range_layout)
    private RelativeLayout mRangeLayout;
    @ViewInject(R.id.delete_tv)
    private TextView deleteTv;
    @ViewInject(R.id.range_value_tv)
    private TextView mRangeValueTv;
    @ViewInject(R.id.alt_layout)
    private RelativeLayout mAltLayout;
    @ViewInject(R.id.alt_grid)
    private CustomGridView mReminderGrid;
    @ViewInject(R.id.add_face_iv)
    private ImageView mAddFaceIv;
    @ViewInject(R.id.add_face_layout)
    private LinearLayout mAddFaceLayout;
    @ViewInject(R.id.face_pan_view)
    private EmojiFacePagerContainer mFacePanView;
    @ViewInject(R.id.view_pan_layout)
    private ScrollView mViewPanLayout;
    @ViewInject(R.id.more_dot)
    private ImageView mMemberMore;


    /**
     * Read once in initBundle and passed to the presenter in bindData. Type 0 lets the typed text
     * enable the send button, and every other type leaves that to the selected media.
     */
    private int mSelectType;/*0: 表示是文本; 1：表示视频; 2: 表示图片; 5: 表示分享图片*/
    private CircleReminderAdapter mReminderAdapter;
    private SktPublishCirclePresenter mPresenter;
    /**
     * Request code for the range page; its RESULT_OK data is handed to presenter.showRangeSelect.
     */
    private final int REQUSTE_PERMISSION_ACTIVITY = 1418;
    private SelectedPhotoAdapter mAdapter;
    private String mLocalVideoPath;
    /**
     * mDownX, mDownY and mDownTime record the press on the edit text so onTouch can tell a tap
     * from a drag or a hold. mDownTime is also the 500 ms debounce clock of the face button, so a
     * touch on the edit text resets that debounce too.
     */
    private int mDownX;
    private int mDownY;
    private long mDownTime;
    private final int SHORT_VIDEO_RECORD = 200;
    private final int REQUSTE_VIDEO_PREVIEW_CODE = 201;
    /**
     * Last keyboard height above the 200 px threshold. The emoji panel is resized only when this
     * value changes.
     */
    private int mSoftOpenHeight = 0;
    /**
     * True when the previous layout pass saw the keyboard open, so the face bar is hidden only on
     * an open-to-closed change.
     */
    private boolean isSoftShow = false;
    /**
     * Set when bindData jumps straight into the recorder, album or share flow. If that first pick
     * comes back cancelled, the whole screen closes. It is cleared after the first result and by
     * takeImgOrVideo.
     */
    private boolean isFirst=false;
    private String titleUrl;
    private ClipboardManager clipboardManager;
    private ClipData clipData;
    /**
     * Same list object last given to showSelectedPhoto, so long-press positions index the list
     * that the adapter is showing.
     */
    private List<PhotoInfo> photoInfos=new ArrayList<>();

    //图片拖拽
    private RecyclerViewTouchCallBack mCallback;
    /**
     * Started by hand from the long-press listener rather than by the helper's own long-press
     * detection.
     */
    private ItemTouchHelper itemTouchHelper;
    private CircleSelectedPhotoAdapter mCircleAdapter;
    private PhotoDragCallback photoDragCallback;


    /**
     * 通过该接口打开该activity
     * @param act
     * @param type
     * @param shareImageList
     * @param requestCode
     */
    public static void navSktPublishCircleActivity(Activity act, int type, ArrayList<String> shareImageList, int requestCode) {
        // The bundle keys must match the ones initBundle reads. The caller gets RESULT_OK through
        // backPrePage after a successful post.
        Intent intent = new Intent();
        intent.setClass(act, SktPublishCircleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("select_photo_type", type);
        bundle.putStringArrayList("share_image", shareImageList);
        intent.putExtras(bundle);
        act.startActivityForResult(intent, requestCode);
    }

    private ArrayList<String> mShareImageList;

    @Override
    protected void initBundle(Bundle bundle) {
        // Bundle.getInt returns 0 when the key is absent, so a missing type opens in text mode.
        mSelectType = bundle.getInt("select_photo_type");
        // mShareImageList stays null unless the key is present. It is only used by the type 5
        // branch of bindData.
        if (bundle.containsKey("share_image")) {
            mShareImageList = bundle.getStringArrayList("share_image");
        }
    }

    @Override
    protected void bindData() {
        // Send starts gray and unclickable until text or media enable it.
        mTopView.showCenterWithoutImage(getString(R.string.create_circle));
        mTopView.setRightText(getString(R.string.send));
        mTopView.setRightTextColor(R.color.gray);
        mTopView.getRightLayout().setClickable(false);
        //点击返回按钮的动作
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter decides whether leaving loses anything; if it does, the user must
                // confirm before the screen closes.
                if (mPresenter.goBackDirect()) {
                    goBackToFrontActivity();
                } else {
                    DialogUtil.showConfirm(SktPublishCircleActivity.this, getString(R.string.drop_circle_publish), new DialogUtil.OnConfirmLister() {
                        @Override
                        public void onConfirmClick(int which) {
                            goBackToFrontActivity();
                        }

                        @Override
                        public void onCancelClick(int which) {

                        }
                    });
                }
            }
        });
        // Created before the adapters and listeners that call it. The reminder adapter shares the
        // presenter's reminder list, so notifyDataSetChanged in setRemindUser shows the
        // presenter's changes.
        mPresenter = new SktPublishCirclePresenter(this, mSelectType, this);
        mViewPanLayout.addOnLayoutChangeListener(this);
        mAdapter = new SelectedPhotoAdapter(this);
        mCircleAdapter=new CircleSelectedPhotoAdapter(this);
        //图片加载
        mPhotoRv.setLayoutManager(new GridLayoutManager(this,4));
        mPhotoRv.setAdapter(mCircleAdapter);
        mPhotoRv.addItemDecoration(new SpacesItemDecoration(5));
        // A tap passes the layout position to the presenter, which decides what the tapped cell
        // does.
        mPhotoRv.addOnItemTouchListener(new OnRecyclerItemClickListener(mPhotoRv) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                mPresenter.operationClickPic(vh.getLayoutPosition());
            }
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // Items whose image id is -99 never start a drag. The position indexes photoInfos,
                // so that list must stay aligned with the adapter's list.
                if (photoInfos.get(vh.getLayoutPosition()).getImage_id()!=-99){
                    itemTouchHelper.startDrag(vh);
                }
            }
        });
        //图片拖拽
        photoDragCallback = new PhotoDragCallback(mCircleAdapter, DeviceUtil.getScreenPixelsHeight());
        itemTouchHelper = new ItemTouchHelper(photoDragCallback);
        itemTouchHelper.attachToRecyclerView(mPhotoRv);
        //根据屏幕宽度动态设置recycleView宽度
        ViewGroup.LayoutParams gvLp = mPhotoRv.getLayoutParams();
        // Width is four sixths of the screen plus 30 dp. For example, a 1080 px screen at density
        // 3 gives 720 + 90 = 810 px.
        gvLp.width=(int)((4*DeviceUtil.getScreenPixelsWidth())/6+30*DeviceUtil.getScreenDensity());
        initRecycleView();
        mFacePanView.setViewPagerEventListener(this);
        // Applied only after the width is computed; until then the params are changed but not set
        // back on the view.
        mPhotoRv.setLayoutParams(gvLp);

        mReminderAdapter = new CircleReminderAdapter(this, mPresenter.getReminderList());

        mReminderGrid.setAdapter(mReminderAdapter);
        // Transparent selector, so reminder cells show no press highlight.
        mReminderGrid.setSelector(new ColorDrawable(0));
        mReminderGrid.setOnItemClickListener(this);

        mCircleDataEt.addTextChangedListener(this);
        // Every typed or inserted chunk goes through EditTextFilter below.
        mCircleDataEt.setFilters(new InputFilter[] {new EditTextFilter()});
        // Location is requested at startup; the answer arrives in locationSucceed, which passes it
        // to the presenter.
        GaoDeLocationUtil.getInstanse().requestLocation(this, true, true, this);
        // Startup per type: 1 opens the recorder in mode 2, 2 opens the album through the
        // presenter, and 5 loads the shared images and enables send at once. Each of them sets
        // isFirst so that cancelling the first pick closes the screen.
        if (mSelectType == 1) {
            isFirst=true;
            ImVideoRecordActivity.startVideoRecordButton(this, 2, SHORT_VIDEO_RECORD);
        } else if (mSelectType == 2) {
            isFirst=true;
            mPresenter.startSelectPhoto();
        } else if (mSelectType == 5) {
            isFirst=true;
            mTopView.showCenterWithoutImage(getString(R.string.share_to_circle));
            mPresenter.shareSelectPhoto(mShareImageList);
            mTopView.setRightTextColor(R.color.home_blue);
            mTopView.getRightLayout().setClickable(true);
        }
        mCircleDataEt.setOnTouchListener(this);
        mViewPanLayout.setOnTouchListener(this);
        mAddFaceLayout.setOnTouchListener(this);
        //监听长按操作
        registerForContextMenu(mCircleDataEt);
    }

    //创建监听选项内容
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId()==R.id.circle_data_et){
            // Item id 1 is the only id that onContextItemSelected handles.
            menu.add(0, 1, 0, "粘贴");
        }
    }
    //点击EditText出现长按键盘事件
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case 1:
                // Pasting is skipped when the clipboard is empty or its first item has no text.
                clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipData = clipboardManager.getPrimaryClip();
                // 剪贴板为空或不是文本时不粘贴
                if (clipData == null || clipData.getItemCount() == 0) {
                    break;
                }
                ClipData.Item itemAt = clipData.getItemAt(0);
                if (itemAt.getText() == null) {
                    break;
                }
                // The clip is appended at the end rather than at the cursor, and both the old text
                // and the result are trimmed. For example, " hi " plus "there " becomes "hithere",
                // and the cursor moves to the end.
                StringBuffer editText =new StringBuffer();
                String CopyContent=itemAt.getText().toString();
                String ET=mCircleDataEt.getText().toString().trim();
                editText.append(ET).append(CopyContent);
                mCircleDataEt.setText(editText.toString().trim());
                if (!TextUtils.isEmpty(editText.toString().trim())){
                    mCircleDataEt.setSelection(editText.toString().trim().length());
                }
                break;
        }
        // The parent handler runs for every item, pasted or not.
        return super.onContextItemSelected(item);
    }
    /**
     * 设置Recycle
     */
    private void initRecycleView() {

    }

    //图片间隔距离
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration
    {
        /**
         * Gap in pixels added left, right and below each cell but not above, so two neighbours end
         * up 2 × 5 = 10 px apart.
         */
        private int space;
        public SpacesItemDecoration(int space)
        {
            this.space = space;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Focus is dropped when the screen pauses.
        mCircleDataEt.clearFocus();
    }

    /**
     * 监听表情面板的打开或收起
     * @param v
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @param oldLeft
     * @param oldTop
     * @param oldRight
     * @param oldBottom
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        // A keyboard height above 200 px is treated as open, and anything else as closed.
        int softInputOpenHeight = SoftInputUtil.getSoftkeyboardHeight(this);
        if (softInputOpenHeight > 200) {
            // Keeping the emoji panel as tall as the keyboard stops the content from jumping when
            // the two swap.
            if (mSoftOpenHeight == 0 || mSoftOpenHeight != softInputOpenHeight) {
                mSoftOpenHeight = softInputOpenHeight;
                resetEmojiHeight(softInputOpenHeight);
            }
            // Opening the keyboard shows the face bar with the sp icon.
            if (mAddFaceLayout.getVisibility() == View.GONE) {
                mAddFaceLayout.setVisibility(View.VISIBLE);
                mAddFaceIv.setImageResource(R.drawable.sp);
            }
            isSoftShow = true;
        } else {
            // When the keyboard closes, the bar stays if the emoji panel has taken the keyboard's
            // place, and it is only hidden when the keyboard was open on the previous pass.
            if (mFacePanView.getVisibility() != View.VISIBLE && isSoftShow) {
                mAddFaceLayout.setVisibility(View.GONE);
            }
            isSoftShow = false;
        }
    }

    /**
     * 重新设置表情面板高度和软键盘一样
     * @param softInputOpenHeight
     */
    private void resetEmojiHeight(int softInputOpenHeight) {
        ViewGroup.LayoutParams params = mFacePanView.getLayoutParams();
        params.height = softInputOpenHeight;
        mFacePanView.setLayoutParams(params);
    }

    /**
     * The annotation binds all six ids to this method.
     */
    @OnClick({R.id.range_layout, R.id.alt_layout, R.id.upload_video, R.id.location_layout, R.id.add_face_iv, R.id.common_right_layout})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.range_layout:
                //权限调整的地方
                // 跳转到指定权限的位置
                mPresenter.jumpToPermissionActivity(this,REQUSTE_PERMISSION_ACTIVITY);
                break;
            case R.id.alt_layout:
                mPresenter.jumpToSelectReminderActivity(this);
                break;
            case R.id.upload_video:
                // 需要将视频地址传递过去
                List<VideoInfo> videoInfos = new ArrayList<>();
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setMediaType(1);
                videoInfo.setMediaPath(mLocalVideoPath);
                videoInfos.add(videoInfo);
                VideoSelectPreviewActivity.NavVideoPreviewActivity(this, videoInfos, 1, 1, REQUSTE_VIDEO_PREVIEW_CODE);
                break;
            case R.id.location_layout:
                GaodMapActivity.showMapLocation(this, true, REQUEST_CODE_LOCATION);
                break;
            case R.id.add_face_iv:
                // Clicks within 500 ms of the last press are ignored. Because mDownTime is shared
                // with onTouch, a fresh touch on the edit text also blocks this button.
                if (System.currentTimeMillis() - mDownTime < 500) {
                    return;
                }
                mDownTime = System.currentTimeMillis();
                // ADJUST_NOTHING keeps the window from resizing while the keyboard and the panel
                // trade places. Each branch restores ADJUST_RESIZE after 200 ms.
                SoftInputUtil.setSoftInputMode(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                // Returning to the keyboard shows it first and hides the panel after the delay.
                // Opening the panel shows it first and then hides the keyboard, so the space stays
                // filled in both cases.
                if (mFacePanView.getVisibility() == View.VISIBLE) {
                    mAddFaceIv.setImageResource(R.drawable.sp);
                    SoftInputUtil.showKeyBoard(mCircleDataEt, SktPublishCircleActivity.this);
                    mFacePanView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFacePanView.setVisibility(View.GONE);
                            SoftInputUtil.setSoftInputMode(SktPublishCircleActivity.this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        }
                    }, 200);
                } else {
                    mFacePanView.setVisibility(View.VISIBLE);
                    mAddFaceIv.setImageResource(R.drawable.sw);
                    SoftInputUtil.hiddenSoftKeyBoard(SktPublishCircleActivity.this);
                    mFacePanView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SoftInputUtil.setSoftInputMode(SktPublishCircleActivity.this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        }
                    }, 200);
                }
                break;
            case R.id.common_right_layout:
                //发布按钮的点击事件
                mPresenter.submitCreateCircle();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the event. Because of that, the edit text's own touch handling
        // never runs, which is why this method places the keyboard and menu itself.
        boolean result = true;
        if (v == mCircleDataEt) {
            // 处理点击其他的事件
            mCircleDataEt.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mDownX = (int) event.getX();
                mDownY = (int) event.getY();
                mDownTime = System.currentTimeMillis();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // A hold longer than 2000 ms opens the context menu through performLongClick.
                if (System.currentTimeMillis() - mDownTime > 2000) {
                    // 展示菜单
                    mCircleDataEt.performLongClick();
                } else {
                    // A tap is a press shorter than 300 ms that moves under 10 px on both axes,
                    // for example from (100,50) to (105,52) in 150 ms. It only shows the bar and
                    // keyboard while the bar is hidden.
                    if (mAddFaceLayout.getVisibility() == View.GONE && Math.abs(mDownX - ((int) event.getX())) < 10 && Math.abs(mDownY - (int) event.getY()) < 10
                            && System.currentTimeMillis() - mDownTime < 300) {
                        mAddFaceLayout.setVisibility(View.VISIBLE);
                        mAddFaceIv.setImageResource(R.drawable.sp);
                        SoftInputUtil.setSoftInputMode(this,WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        SoftInputUtil.showKeyBoard(mCircleDataEt, SktPublishCircleActivity.this);
                    }

                    // While the emoji panel is open, a tap swaps it for the keyboard in the same
                    // order as the face button does.
                    if (mFacePanView.getVisibility()==View.VISIBLE){
                        mAddFaceLayout.setVisibility(View.VISIBLE);
                        mAddFaceIv.setImageResource(R.drawable.sp);
                        SoftInputUtil.setSoftInputMode(SktPublishCircleActivity.this,WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                        SoftInputUtil.showKeyBoard(mCircleDataEt, SktPublishCircleActivity.this);
                        mFacePanView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SoftInputUtil.setSoftInputMode(SktPublishCircleActivity.this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                mFacePanView.setVisibility(View.GONE);
                            }
                        }, 200);
                    }
                }
            }
        } else if (v == mViewPanLayout || v == mAddFaceLayout) {
            if (v == mViewPanLayout) {
                // A touch on the scroll view outside the face bar closes the keyboard, the bar and
                // the panel. It returns false so that scrolling still works.
                boolean inView = PositionOfViewUtils.inRangeOfView(mAddFaceLayout, event);
                if (!inView) {
                    SoftInputUtil.hiddenSoftKeyBoard(SktPublishCircleActivity.this);
                    mAddFaceLayout.setVisibility(View.GONE);
                    mFacePanView.setVisibility(View.GONE);
                }
                result = false;
            } else if (v == mAddFaceLayout) {
                // 消费表情栏上的触摸事件
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void showToastMsg(String msg) {
        // Empty messages are dropped without a toast.
        if (!TextUtils.isEmpty(msg)) {
            DialogUtil.showToast(this, msg);
        }
    }

    @Override
    public void showProgressDialog(String msg) {
        // Without a message the default progress dialog is shown.
        if (TextUtils.isEmpty(msg)) {
            DialogUtil.showProgress(this);
        } else {
            DialogUtil.showProgress(this, msg);
        }
    }

    @Override
    public void hideProgressDialog() {
        DialogUtil.cancelProgress();
    }

    @Override
    public String getCircleContent() {
        return mCircleDataEt.getText().toString();
    }

    @Override
    public void showSelectDialog(String[] items, DialogInterface.OnClickListener listener) {
        // Plain item list; the presenter's listener receives the chosen index.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setItems(items, listener);
        builder.create().show();
    }

    @Override
    public void setSelectRange(String range) {
        mRangeValueTv.setText(range);
    }

    @Override
    public void setRemindUser(List<Contact> contacts) {
        // At most four avatars are shown, with the more dot once there are over four. The grid is
        // size × 40 − 5 dp wide, so three contacts give 115 dp.
        int size = contacts.size();
        if (size > 4) {
            size = 4;
            mMemberMore.setVisibility(View.VISIBLE);
        } else {
            mMemberMore.setVisibility(View.GONE);
        }
        ViewGroup.LayoutParams params = mReminderGrid.getLayoutParams();
        params.width = ScreenUtil.dip2px(size * 40 - 5);
        mReminderGrid.setLayoutParams(params);
        mReminderGrid.setNumColumns(size);
        mReminderAdapter.notifyDataSetChanged();
    }

    @Override
    public void setLocationAddress(String title) {
        // An empty title leaves the previous text in place.
        if (!TextUtils.isEmpty(title)) {
            mLocationValueTv.setText(title);
        }
    }

    @Override
    public void backPrePage() {
        // The caller receives RESULT_OK before the screen closes.
        setResult(RESULT_OK);
        goBackToFrontActivity();
    }

    @Override
    public void startSelectPhotoPage(List<PhotoInfo> selectedPhotos,int selectType) {
        // The album starts with an empty selection and may add 9 minus the photos already chosen,
        // so three chosen allows six more. Its result comes back under request code 1111.
        AlbumActivity.showAlbum(SktPublishCircleActivity.this, new ArrayList<PhotoInfo>(), false, false, 9 - selectedPhotos.size(), selectType, 1111);
    }

    @Override
    public void showSelectedPhoto(List<PhotoInfo> photoList) {
        // Both adapters, the drag callback and photoInfos get the same list, which keeps drag
        // checks and long-press indices consistent.
        mAdapter.notifyAllPicChange(photoList);
        mCircleAdapter.notifyAllPicChange(photoList);
        //图片拖拽时判断最后一个是不是"+"
        photoDragCallback.notifyAllPicChange(photoList);
        photoInfos=photoList;
        // In text mode onTextChanged owns the send state, and here only the presenter's media
        // check decides it.
        if (mSelectType != 0) {
            if (mPresenter.hasSelectMedia()) {
                mTopView.getRightLayout().setClickable(true);
                mTopView.setRightTextColor(R.color.home_blue);
            } else {
                mTopView.getRightLayout().setClickable(false);
                mTopView.setRightTextColor(R.color.gray);
            }
        }
    }

    @Override
    public void previewHadUploadPic(List<PhotoInfo> infoList, int pos) {
        PhotoPreviewActivity.showPhotoPreview(SktPublishCircleActivity.this, infoList, 2, pos);
    }

    @Override
    public void showSelectVideo(String localPath) {
        mLocalVideoPath = localPath;
        mVideoThumbView.setVisibility(View.VISIBLE);
        // Square thumbnail of (screen width − 70 dp) / 5. On a 1080 px screen at density 3, that
        // is (1080 − 210) / 5 = 174 px.
        int width = (DeviceUtil.getScreenPixelsWidth() - DeviceUtil.dip2px(50 + 10 * 2)) / 5;
        mVideoThumbView.resetWidthAndHeight(width, width);
        mVideoThumbView.setVideoPath(localPath);
        mTopView.getRightLayout().setClickable(true);
        mTopView.setRightTextColor(R.color.home_blue);
    }

    @Override
    public void deleteVideo() {
        // Clears both the local path and the presenter's remote path and disables send again.
        mLocalVideoPath = null;
        mPresenter.setVideoRemotePath(null);
        mVideoThumbView.setVisibility(View.GONE);
        mTopView.getRightLayout().setClickable(false);
        mTopView.setRightTextColor(R.color.gray);
    }
    @Override
    public String getTitleUrl() {
        return titleUrl;
    }

    @Override
    public void takeImgOrVideo(String takeType) {
        // Clearing isFirst means cancelling this recorder run no longer closes the screen. The
        // result's "model" extra later says whether a picture or a video came back.
        isFirst=false;
        if ("take_pic".equals(takeType)){
            ImVideoRecordActivity.startVideoRecordButton(SktPublishCircleActivity.this, 0, SHORT_VIDEO_RECORD);
        }else if ("take_vid_pic".equals(takeType)){
            ImVideoRecordActivity.startVideoRecordButton(SktPublishCircleActivity.this, 2, SHORT_VIDEO_RECORD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed by request code. Most branches act only on RESULT_OK, while the album
        // and recorder also handle cancellation.
        if (requestCode == REQUEST_CODE_LOCATION && resultCode == Activity.RESULT_OK) { // 处理位置的问题
            mPresenter.operationLocationInfo(data);
        } else if (requestCode == 1111) {
            if (resultCode == Activity.RESULT_OK) {
                mPresenter.operationClearInfoOfTakePhoto(data);
            } else {
                if (isFirst){
                    goBackToFrontActivity();
                }
            }
            isFirst=false;
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            mPresenter.checkDeletePic(data); // 删除图片
        } else if (requestCode == REQUSTE_PERMISSION_ACTIVITY && resultCode == Activity.RESULT_OK) {
            mPresenter.showRangeSelect(data); // 处理权限
        } else if (requestCode == 624 && resultCode == Activity.RESULT_OK) {
            mPresenter.operationAltData(data); // 处理提醒数据
        } else if (requestCode == SHORT_VIDEO_RECORD) { // 录制视频
            if (resultCode == Activity.RESULT_OK) {
                // When the extra is missing, the default of 1 sends the result down the video
                // branch; only 0 is treated as a picture.
                int model = data.getIntExtra("model", 1);
                if (model == 0) { // 处理图片
                    String picturePath = data.getStringExtra("picturePath");
                    mPresenter.handleTakePicture(picturePath);
                } else {
                    String videoPath = data.getStringExtra("videoPath");
                    mPresenter.handleRecordVideo(videoPath);
                }
            } else {
                if (isFirst){
                    goBackToFrontActivity();
                }
            }
            isFirst=false;
        } else if (requestCode == REQUSTE_VIDEO_PREVIEW_CODE && resultCode == Activity.RESULT_OK) {
            mPresenter.previewVideoResult(data);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position goes to the presenter, which owns the reminder list.
        mPresenter.onClickReminder(position);
    }

    @Override
    public void onPageTypeSelected(int position) {

    }

    @Override
    public void OnClickItem(String letters, int idType) {
        // For the delete key, a known emoji token such as "[abc]" that ends right at the cursor is
        // removed whole. If the text before the cursor ends in "]" but the bracketed text is not a
        // known key, only the "]" is deleted. Any other character before the cursor is removed one
        // at a time.
        if(letters != "[删除]"){
            // Any other key inserts its smiley-converted text at the cursor.
            int section=mCircleDataEt.getSelectionStart();
            mCircleDataEt.getText().insert(section, SmileUtils.getSmiledText(letters));
        }else{
            String tv_body=mCircleDataEt.getText().toString();
            if(!TextUtils.isEmpty(mCircleDataEt.getText())){
                int cursorPos=mCircleDataEt.getSelectionStart();
                String tempStr=tv_body.substring(0, cursorPos);
                if(cursorPos>0){
                    // For example, with "hi[smile]" and the cursor at 9, "]" is at 8 and "[" is at
                    // 2, so a known key deletes 2 to 9. Otherwise only 8 to 9 is deleted.
                    if(tempStr.lastIndexOf("]")==cursorPos-1){
                        int lastBegainPos=tempStr.lastIndexOf("[");
                        int deleteStart=cursorPos-1;
                        if(lastBegainPos>=0){
                            CharSequence cs=tempStr.substring(lastBegainPos,cursorPos);
                            if(SmileUtils.containsKey(cs.toString())){
                                deleteStart=lastBegainPos;
                            }
                        }
                        mCircleDataEt.getEditableText().delete(deleteStart,cursorPos);
                    }else{
                        if(cursorPos>0){
                            mCircleDataEt.getEditableText().delete(cursorPos - 1, cursorPos);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void locationSucceed(AMapLocation amapLocation) {
        // A null location is ignored; otherwise province, AOI name, longitude and latitude go to
        // the presenter.
        if (amapLocation != null) {
            mPresenter.setLocation(amapLocation.getProvince(), amapLocation.getAoiName(), amapLocation.getLongitude(), amapLocation.getLatitude());
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only text mode lets the typed text drive the send button. Text made only of whitespace
        // counts as empty.
        if (mSelectType == 0) {
            // 文本，那么判断数据有无，决定操作点是否生效
            if (!TextUtils.isEmpty(mCircleDataEt.getText().toString().trim())) {
                // Send is only switched on when it is currently off, which avoids resetting the
                // color on every keystroke.
                if (!mTopView.getRightLayout().isClickable()) {
                    mTopView.getRightLayout().setClickable(true);
                    mTopView.setRightTextColor(R.color.home_blue);
                }
            } else {
                mTopView.getRightLayout().setClickable(false);
                mTopView.setRightTextColor(R.color.gray);
            }
        }
    }
    @Override
    public void afterTextChanged(Editable s) {

    }
    // 输入框中禁止输入表情
    public class EditTextFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // If any emoji is found, the whole chunk is dropped rather than just the emoji, so a
            // paste that contains one emoji inserts nothing.
            return EasyUtils.containsEmoji(source.toString()) ? "" : source;
        }
    }
}
