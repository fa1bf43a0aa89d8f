/*
 * Decides how a video for the player view is obtained. It applies to both chat-message videos and
 * plain remote files, and takes one of three paths: pass an already cached local path to the view,
 * start the download at once, or ask the view to show a download prompt. A download starts at once
 * when Wi-Fi is connected or the auto-play preference is on. The download listeners filter events
 * to the current video and report progress as a percent string, then success or failure, back to
 * the view. The class also builds the long-press menu and checks whether an activity is gone.
 */
package cn.talvotor.shell.unicomcenter.activity.message.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IVideoPlayView;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.utils.file.FileListener;
import cn.talvotor.shell.unicomcenter.utils.netease.UserPreferences;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMVideoMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.NIMDownloadUtil;

import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.melderia.melderia_lib_v1.device.NetworkManger;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayPresenter {
    /**
     * Created only by loadImVideo, so startDownloadImVideo must be called after loadImVideo for
     * the same message.
     */
    private NIMDownloadUtil downloadUtil;
    private Context mContext;
    private IVideoPlayView mView;
    public VideoPlayPresenter(Context aContext,IVideoPlayView aView){
        mContext=aContext;
        mView=aView;
    }
    public void loadImVideo(NIMVideoMessage videoMessage){
        downloadUtil=new NIMDownloadUtil(videoMessage.getIMMessage());
        if(downloadUtil.isDownloaded()){
            int duration = (int)videoMessage.getDuration();
            String videoPath=videoMessage.getSourcePath();
            mView.videoCached(videoPath,duration);
        }else{
            if(isDownLoadDirect()){
                startDownloadImVideo(videoMessage);
            }else{
                mView.showDownloadAlert();
            }
        }
    }

    public void startDownloadImVideo(final NIMVideoMessage videoMessage){
        NIMDownloadUtil.NIMDownLoadListener videoDownLoadListener = new NIMDownloadUtil.NIMDownLoadListener() {
            @Override
            public void progress(String uuid,long total, long download) {
                // The listener can receive events for other messages, so anything without a
                // matching uuid is ignored.
                if(TextUtils.isEmpty(uuid)){
                    return;
                }
                if(uuid.equals(videoMessage.getUuid())){
                    // Integer percent, e.g. download 512 of total 2048 gives 51200 / 2048 = 25,
                    // shown as "25 %".
                    String percent = (int) (((download) * 100) / total) + " %";
                    mView.downloadProgress(percent);
                }
            }

            @Override
            public void succeed(IMMessage msg) {
                String uuid=msg.getUuid();
                if(TextUtils.isEmpty(uuid)){
                    return;
                }
                if(uuid.equals(videoMessage.getUuid())) {
                    VideoAttachment message = (VideoAttachment) msg.getAttachment();
                    // The cast binds before the division, so 15400 becomes 15400 / 1000 = 15 by
                    // integer division.
                    int duration = (int)message.getDuration()/1000;
                    String videoPath=message.getPath();
                    mView.downLoadSucceed(videoPath,duration);
                }
            }

            @Override
            public void failed(IMMessage msg) {
                String uuid=msg.getUuid();
                if(TextUtils.isEmpty(uuid)){
                    return;
                }
                if(uuid.equals(videoMessage.getUuid())){
                    // The failure is reported with an empty message text.
                    mView.downLoadFailed("");
                }
            }
        };
        downloadUtil.setVideoDownLoadListener(videoDownLoadListener);
        downloadUtil.download();
    }

    /**
     * No duration is known for a plain file, so 0 is passed both here and on download success.
     */
    public void loadCommonVideo(String filePath){
        if(isVideoCacheExist(filePath)){
            mView.videoCached(getCachePath(filePath),0);
        }else{
            if(isDownLoadDirect()){
                startDownLoadCommonVideo(filePath);
            }else{
                mView.showDownloadAlert();
            }
        }
    }

    public void startDownLoadCommonVideo(final String localFilePath){
        // mContext is cast to Activity, so the presenter must be constructed with an Activity
        // context for this path.
        FileHttpHelper.downloadFileFromUpyun((Activity)mContext,localFilePath, new FileListener() {
				@Override
				public void onSuccess(String oldPath,String savedFileAbsolutePath) {
					// An empty saved path produces no callback at all, neither success nor
					// failure.
					if (!TextUtils.isEmpty(savedFileAbsolutePath)){
				        mView.downLoadSucceed(savedFileAbsolutePath,0);
					}
				}

				@Override
				public void fileError(String oldPath, String errorText) {

                    mView.downLoadFailed(errorText);
				}

				@Override
				public void onProgress(String oldPath,int bytesWritten,int totalSize){
                    // Integer percent, e.g. 300 of 1200 bytes gives 30000 / 1200 = 25, shown as
                    // "25 %".
                    String percent = bytesWritten * 100 / totalSize + " %";
                    mView.downloadProgress(percent);
				}
		});
    }

    private boolean isVideoCacheExist(String localFilePath){
        return FileHttpHelper.isFileCached(localFilePath);
    }

    private String getCachePath(String localFilePath){
        return FileHttpHelper.getFileCachePath(localFilePath);
    }

    private boolean isDownLoadDirect(){
        // This gates both load methods: when it is false, nothing is downloaded until the user
        // confirms the prompt.
        return NetworkManger.isWifiConnected(mContext) || UserPreferences.getVideoPlayAuto();
    }

    public void addMenuClick(){
    	// Builds two menu entries with ids "save" and "forward", each using the same localized
    	// text for name and value.
    	List<TypeBean> itemList=new ArrayList<TypeBean>();
    	TypeBean itemBean=new TypeBean();
        itemBean.setId("save");
	    itemBean.setName(mContext.getString(R.string.save));
	    itemBean.setValue(mContext.getString(R.string.save));
	    itemList.add(itemBean);
	    itemBean=new TypeBean();
	    itemBean.setId("forward");
	    itemBean.setName(mContext.getResources().getString(R.string.text_relay));
	    itemBean.setValue(mContext.getResources().getString(R.string.text_relay));
	    itemList.add(itemBean);
	    mView.onLongClickOperation(itemList);
    }

    /**
     * 判断Activity是否销毁
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isActivityDestroyed(Activity activity) {
        // A null activity counts as destroyed; API 17 and above ask isDestroyed, and older
        // releases fall back to isFinishing.
        if (activity == null) {
            return true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return activity.isDestroyed();
            } else {
                return activity.isFinishing();
            }
        }
    }

}
