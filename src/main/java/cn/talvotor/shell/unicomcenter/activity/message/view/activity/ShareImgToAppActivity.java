/*
 * Shows a list of shared image paths in a swipeable pager with a dot indicator, and lets the user
 * cancel, send the images to colleagues, or publish them to the circle. initBundle fills
 * mImagePathList from the intent, and bindData then builds the pager from that list, so the list
 * must be filled first. Sending compresses every image asynchronously and turns each result into
 * an image message. Once every image has reported back, the batch goes to the forwarding screen.
 * Publishing passes the raw paths on, and a RESULT_OK for request code 0 returns to the previous
 * screen.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.message.adapter.ShareImageAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.SktPublishCircleActivity;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.IMMessageFactory;
import cn.talvotor.shell.unicomcenter.utils.netease.view.ProgressBarContainer;
import cn.talvotor.shell.unicomcenter.widget.CommonIndicatorView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.melderia.melderia_lib_v1.compression.Luban;
import com.melderia.melderia_lib_v1.compression.OnCompressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_sharetoapp_layout)
public class ShareImgToAppActivity extends SktActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    @ViewInject(R.id.share_load_progress)
    private ProgressBarContainer mProgressBar;

    @ViewInject(R.id.indicator_container)
    private CommonIndicatorView mDotContainer;

    @ViewInject(R.id.cancel_btn)
    private TextView cancelBtn;

    @ViewInject(R.id.image_layout)
    private RelativeLayout mImageLayout;

    @ViewInject(R.id.pager_share_images)
    private ViewPager mViewPager;

    @ViewInject(R.id.send_to_circle_bar)
    private RelativeLayout mSendToCircleBar;

    @ViewInject(R.id.send_to_collague_bar)
    private RelativeLayout mSendToColleagueBar;

    private ArrayList<String> mImagePathList = new ArrayList<>();
    private ShareImageAdapter shareImageAdapter;

    @Override
    protected void initBundle(Bundle bundle) {
        Intent intent = getIntent();
        if(intent!=null) {
            mImagePathList.addAll(intent.getStringArrayListExtra("shareImages"));
        }
        // Stops a touch outside the window from closing the screen, so a stray tap cannot drop the
        // share partway through.
        setFinishOnTouchOutside(false);
    }

    @Override
    protected void bindData() {
        generateViews();
        initListener();
    }

    private void generateViews(){
        shareImageAdapter =  new ShareImageAdapter(this,mImagePathList);
        mViewPager.setAdapter(shareImageAdapter);
        mViewPager.addOnPageChangeListener(this);
        mProgressBar.setVisibility(View.GONE);

        // There is one dot per image, and onPageSelected moves the highlighted dot as the user
        // swipes.
        mDotContainer.setDotCount(mImagePathList.size());

    }

    private void initListener() {
        cancelBtn.setOnClickListener(this);
        mSendToColleagueBar.setOnClickListener(this);
        mSendToCircleBar.setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mDotContainer.setSelectIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        if (v == cancelBtn) {
            goBackToFrontActivity();
        } else if (v == mSendToColleagueBar) {
            sendMessage();
        }else if(v == mSendToCircleBar){
            // The circle takes at most nine images: nine go through, while ten or more only show a
            // toast.
            if(mImagePathList.size()>9){
                DialogUtil.showToast(this,getString(R.string.share_max9_circle));
            }else {
                SktPublishCircleActivity.navSktPublishCircleActivity(this, 5, mImagePathList, 0);
            }
        }
    }

    /**
     * count tallies compression callbacks, whether they succeed or fail, and forwardList collects
     * the messages built from the successful ones. Both are reset at the start of each send and
     * are read by the compression callbacks.
     */
    int count=0;
    final List<IMMessage> forwardList = new ArrayList<>();

    private void sendMessage() {
        // Without a valid login, the alert's button leaves the screen and no compression starts.
        if(!WiseApplication.isLogin){
            DialogUtil.showAlert(this,null, "登录已失效，需要重新登录才能发送",   "确定",  new DialogUtil.OnAlertLister() {
                @Override
                public void OnAlertClick(int which) {
                    goBackToFrontActivity();
                }
            });
            return;
        }
        DialogUtil.showProgress(this);
        count=0;
        forwardList.clear();
        Luban.with(this).load(mImagePathList).ignoreBy(200).setTargetDir(SdcardManager.instance().getImageCache()).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                IMMessage message = IMMessageFactory.imageMessage(file.getPath(), "123", SessionTypeEnum.Team, WiseApplication.getUserName());
                forwardList.add(message);
                // Every callback counts toward the total. With three images and one failure, count
                // still reaches 3 and the two messages that were built are forwarded.
                count++;
                if (count == mImagePathList.size()) {
                    DialogUtil.cancelProgress();
                    startSendMessage();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed image still counts, or the batch would never reach the forward step;
                // its message is simply left out.
                count++;
                if (count == mImagePathList.size()) {
                    DialogUtil.cancelProgress();
                    startSendMessage();
                }
            }
        }).launch();
    }

    private void startSendMessage(){
        DialogUtil.cancelProgress();
        // If every compression failed, the list is empty and only a failure toast appears.
        if(forwardList.size()>0) {
            ImForwardMsgActivity.navToForward(this, forwardList,3);
        }else{
            DialogUtil.showToast(this,"图片压缩失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK closes this screen; any other result leaves it open.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                goBackToFrontActivity();
            }
        }
    }
}
