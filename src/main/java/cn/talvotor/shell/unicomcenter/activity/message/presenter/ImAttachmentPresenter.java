/*
 * Loads and pages through the files and images sent in one chat, either a group or a one-to-one
 * session, and keeps them for the attachments screen. Files and images use separate query objects
 * that both report to this presenter. Each query object is given a query type, 0 for files and 1
 * for images, so the shared callbacks know which list to update. A load type goes with each
 * request: 0 is the first load, 1 a refresh, and 2 a further page fetched after the id of the last
 * item held. Images are grouped into week and month sections, and the file list can be filtered by
 * a search text.
 */
package cn.talvotor.shell.unicomcenter.activity.message.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.message.model.FileImageMsgQueryImpl;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.SKTMsgFile;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.SKTMsgImage;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImAttachmentActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IAttachmentView;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextQuery;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextSearcher;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class ImAttachmentPresenter implements FileImageMsgQueryImpl.QueryMsgFromSktListener {

    /**
     * Page sizes for images and files. Each is sent as a string with its request.
     */
    public static final int IMAGE_PAGE_COUNT = 40;
    public static final int FILE_PAGE_COUNT = 10;

    private List<SKTMsgImage> mImageList = new ArrayList<SKTMsgImage>();//会话图片列表
    private List<SKTMsgFile> mFileList = new ArrayList<SKTMsgFile>();//会话文件列表

    private IAttachmentView mAttachmentView;
    private String mSessionId;//会话id imId，群组id
    private SessionTypeEnum mSessionTypeEnum;//会话类型
    private FileImageMsgQueryImpl mFileQueryImpl;
    private FileImageMsgQueryImpl mImageQueryImpl;
    private Context mContext;

    /**
     * Load type of the latest file request and of the latest image request, read back when the
     * result arrives. A second request of the same kind sent before the first returns overwrites
     * it.
     */
    private int fileLoadType = 0;
    private int imgLoadType = 0;
    /**
     * Set to true when the first image load ends, by success or failure, and never reset.
     */
    private boolean isFirstLoadImgFinished = false;

    public ImAttachmentPresenter(Context ctx, String sessionId, SessionTypeEnum sessionTypeEnum, IAttachmentView attachmentView) {
        this.mAttachmentView = attachmentView;
        this.mSessionId = sessionId;
        this.mSessionTypeEnum = sessionTypeEnum;
        this.mContext = ctx;

        mFileQueryImpl = new FileImageMsgQueryImpl();
        mFileQueryImpl.setQueryMsgFromSktListener(this);
        mImageQueryImpl = new FileImageMsgQueryImpl();
        mImageQueryImpl.setQueryMsgFromSktListener(this);

    }

    /**
     * The context must be an ImAttachmentActivity, because it is cast to one. Group sessions query
     * by group id, and other sessions pass the current user's IM id with the peer id. A null msgId
     * asks for the newest page.
     */
    public void getSessionFile(int loadType, String msgId) {
        fileLoadType = loadType;
        if (loadType == 0){
            mAttachmentView.displayLoadingView();
        }
        mFileQueryImpl.setQueryType(0);
        if (mSessionTypeEnum == SessionTypeEnum.Team) {
            mFileQueryImpl.queryGroupMsg((ImAttachmentActivity) mContext,
                    mSessionId, msgId, String.valueOf(FILE_PAGE_COUNT), "FILE", null);
        } else {
            mFileQueryImpl.queryP2PMsg((ImAttachmentActivity) mContext,
                    WiseApplication.getUserImId(), mSessionId, msgId,
                    String.valueOf(FILE_PAGE_COUNT), "FILE", null);
        }
    }

    public void getSessionIamge(int loadType, String msgId) {
        imgLoadType = loadType;
        if (loadType == 0){
            mAttachmentView.displayLoadingView();
        }
        mImageQueryImpl.setQueryType(1);
        if (mSessionTypeEnum == SessionTypeEnum.Team) {
            mImageQueryImpl.queryGroupMsg((ImAttachmentActivity) mContext,
                    mSessionId, msgId, String.valueOf(IMAGE_PAGE_COUNT), "PICTURE", null);
        } else {
            mImageQueryImpl.queryP2PMsg((ImAttachmentActivity) mContext,
                    WiseApplication.getUserImId(), mSessionId, msgId,
                    String.valueOf(IMAGE_PAGE_COUNT), "PICTURE", null);
        }
    }

    public List<SKTMsgImage> getImageList() {
        return mImageList;
    }

    public List<SKTMsgFile> getFileList() {
        return mFileList;
    }

    @Override
    public void querySucceed(int queryType, List<SKTMsgFile> messageList) {
        // First loads and refreshes replace the list, while load-more appends to it. The view gets
        // only the new page of files but the whole image list.
        if (queryType == 0) {
            if (fileLoadType == 0 || fileLoadType == 1){
                mFileList.clear();
            }
            if (null != messageList && messageList.size() > 0) {
                mFileList.addAll(messageList);
            }
            mAttachmentView.displayFileView(fileLoadType, messageList);
        } else {
            if (imgLoadType == 0 || imgLoadType == 1){
                mImageList.clear();
                if (imgLoadType == 0) {
                    isFirstLoadImgFinished = true;
                }
            }
            if (messageList != null && messageList.size() > 0) {
                convertToImageMsg(messageList, imgLoadType);
            }
            mAttachmentView.displayImageView(imgLoadType, mImageList);
        }
    }

    /**
     * Gives each image a section key and label. Images from within the past week share key 0 and a
     * fixed label. Older images are keyed by the timestamp of the first image seen in their month,
     * tracked in defaultTime. For example, with two images from one month followed by one from the
     * month before, the first two both take the first image's timestamp, and the third starts a
     * new section under its own timestamp.
     */
    private void convertToImageMsg(List<SKTMsgFile> files, int loadType) {
        long defaultTime = Long.valueOf(files.get(0).getSktimMessage().getMsgTimestamp());
        // On load-more the run continues from the last held image's section key, so a month split
        // across pages stays in one section.
        if(loadType == 2 && mImageList.size() > 0){
            defaultTime = mImageList.get(mImageList.size() - 1).getSection();
        }
        for (SKTMsgFile fileMsg : files) {
            SKTMsgImage image = new SKTMsgImage();
            image.setSktMsgFile(fileMsg);
            long targetTime = Long.valueOf(fileMsg.getSktimMessage().getMsgTimestamp());
            if (DateUtils.IsWithinWeekFromToday(targetTime)) {
                image.setSection(0L);
                image.setSectionText("本周");
            } else {
                String formatTimeStr = DateUtils.longToMouth(targetTime);
                String defaultTimStr = DateUtils.longToMouth(defaultTime);

                if (!TextUtils.isEmpty(defaultTimStr) && defaultTimStr.equals(formatTimeStr)) {
                    image.setSection(defaultTime);
                    image.setSectionText(defaultTimStr);
                } else {
                    defaultTime = targetTime;
                    image.setSection(targetTime);
                    image.setSectionText(formatTimeStr);
                }
            }
            mImageList.add(image);
        }
    }

    @Override
    public void queryFailed(int queryType, String erroryString) {
        if (queryType == 0) {
            mAttachmentView.queryDataFailed(queryType, fileLoadType, erroryString);
        } else {
            // A failed first image load also sets the first-load flag, so the flag covers failure
            // as well as success.
            mAttachmentView.queryDataFailed(queryType, imgLoadType, erroryString);
            if (imgLoadType == 0){
                isFirstLoadImgFinished = true;
            }
        }
    }

    public void refreshFile() {
        getSessionFile(1, null);
    }

    public void loadMoreFile() {
        // Needs a non-empty file list, since get on an empty list throws
        // IndexOutOfBoundsException. The last file's message id is the paging cursor.
        SKTMsgFile last = mFileList.get(mFileList.size() - 1);
        String lastId = last.getSktimMessage().get_id();
        getSessionFile(2, lastId);
    }

    public void refreshImage() {
        getSessionIamge(1, null);
    }

    public void loadMoreImage() {
        // Same rule as for files: the image list must not be empty, and the last image's message
        // id is the cursor.
        SKTMsgImage last = mImageList.get(mImageList.size() - 1);
        String lastId = last.getSktMsgFile().getSktimMessage().get_id();
        getSessionIamge(2, lastId);
    }

    /**
     * Reused buffer for search hits, cleared at the start of each search. The view receives this
     * same list object.
     */
    List<SKTMsgFile> filterFileList = new ArrayList<SKTMsgFile>();

    /**
     * 搜索文件消息
     *
     * @param content 搜索内容
     */
    public void searchFileMsg(String content) {
        filterFileList.clear();
        // A null or blank query gives the view the full file list again. Otherwise each file's
        // attachment name is matched through TextSearcher using the query's t9 and text fields.
        if (content == null || TextUtils.isEmpty(content.trim())) {
            mAttachmentView.setFileMsgData(mFileList);
            return;
        }
        for (SKTMsgFile fileMsg : mFileList) {
            TextQuery text = new TextQuery(content);
            if (TextSearcher.contains(text.t9, fileMsg.getAttachObj().getName(), text.text)) {
                filterFileList.add(fileMsg);
            }
        }
        mAttachmentView.setFileMsgData(filterFileList);
    }

    public boolean isFirstLoadImgFinished() {
        return isFirstLoadImgFinished;
    }
}
