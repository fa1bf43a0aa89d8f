/*
 * Abstract presenter that uploads, deletes, previews and fetches sample pictures for document
 * slots, and reports each result to an IBasePaperPicView. Deletion and sample lookup post to the
 * server through VolleyLoader callbacks, while an upload runs as a background AsyncTask that
 * compresses the picture and posts it as a file. The current slot lives in mMarkBean, which
 * setHandlerBean must fill before uploadPic is called. Every finished upload clears mMarkBean
 * again, so each new upload needs its own setHandlerBean call. Subclasses supply getBusinessType
 * and may override onImgDelete to react after a successful delete.
 */
package cn.talvotor.shell.skt.activity.accountcenter.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.ImageUploadBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.SamplePicBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.UploadPicTaskBean;
import cn.talvotor.shell.skt.activity.accountcenter.views.IBasePaperPicView;
import cn.talvotor.shell.skt.api.SktApiServer;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.data.UploadPicBean;
import cn.talvotor.shell.unicomcenter.api.task.VolleyLoader;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.data.common.BaseBean;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.utils.ImageUploadUtil;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.scan.BitmapDecodeTool;
import cn.talvotor.shell.unicomcenter.utils.scan.BitmapUtil;
import cn.trinea.android.common.util.FileUtils;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 证件上传基Presenter
 */
public abstract class BasePaperPicPresenter {
    /**
     * 上下文对象
     */
    private Context                  mCtx;

    /**
     * 400号码
     */
    protected String                 mS400Num;

    /**
     * 视图对象
     */
    private IBasePaperPicView        mView;

    /**
     * 处理的业务bean 标识具体上传的图片类型
     */
    private UploadPicBean mMarkBean;

    /**
     * 子类返回处理的业务类型
     * @return 业务类型
     */
    public abstract int getBusinessType();

    /**
     * 构造方法
     * @param ctx         ctx
     * @param view        view
     * @param s400        s400Num  若不传将自行判断
     */
    public BasePaperPicPresenter(Context ctx, IBasePaperPicView view,
                                 String s400) {
        // A non-empty s400 is used as given; otherwise the stored companyName value is read and,
        // when present, trimmed by get400Num. For example "abc@4001234" becomes "4001234".
        mCtx = ctx;
        mView = view;
        if (!TextUtils.isEmpty(s400)) {
            mS400Num = s400;
        } else {
            mS400Num = ShareUtils.getSingleData(ctx,
                "connect_center_account_info",
                "companyName");
            if (!TextUtils.isEmpty(mS400Num)) {
                mS400Num = get400Num();
            }
        }
    }

    /**
     * 图片上传
     * @param filePath 文件路径
     */
    public void uploadPic(String filePath) {
        // The slot must be chosen first, because the task reads its business type now and its type
        // later in the background.
        if (mMarkBean == null) {
            mView.showToastMsg(mCtx.getString(R.string.skt_type_err));
        } else {
            if (TextUtils.isEmpty(filePath)) {
                mView.showToastMsg(mCtx.getString(R.string.upload_fail));
            } else {
                // A fresh task is built on every call, since an AsyncTask instance can only be
                // executed once. The business type is taken from the slot bean, not from
                // getBusinessType.
                UploadPicClass upload = new UploadPicClass(mMarkBean.getBusinessType(),filePath);
                upload.execute();
            }
        }
    }

    /**
     * 赋值需要用到的业务bean
     */
    public void setHandlerBean(UploadPicBean bean) {
        // The bean set here stays in place only until the next upload finishes, because
        // onPostExecute sets it back to null.
        mMarkBean = bean;
    }

    /**
     * 从集合中删除照片
     * @param uploadPic ImgInfoBean
     * @param pos 删除位置
     */
    public void deletePicFromList(final UploadPicBean uploadPic, final int pos) {
        // The request is sent only when pos is a valid index into the image list and that image
        // already has a server id. Any other case, including a null bean or list, just shows the
        // delete-failed toast.
        if (uploadPic != null && uploadPic.getImgList() != null
                && uploadPic.getImgList().size() > pos && pos >= 0 && !TextUtils
                .isEmpty(uploadPic.getImgList().get(pos).getId())) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("number", mS400Num);
            param.put("id", uploadPic.getImgList().get(pos).getId());
            mView.showProgressView(null);
            VolleyLoader.doPostNoProgress(mCtx, SktUrlConstant.DELETE_PIC,
                    param, new ResponseStringLister() {
                        @Override
                        public void onResponse(String res) {
                            mView.hideProgressView();
                            BaseBean baseBean = GsonUtil
                                .gsonToBean(res, BaseBean.class);
                            if (1 == baseBean.getStatus()) {
                                // The local list and the view change only after the server answers
                                // with status 1. With any other status the spinner is hidden and
                                // the list stays as it was.
                                uploadPic.getImgList().remove(pos);
                                mView.removeImgFromList(uploadPic.getViewIndex(),pos);
                                // Subclass hook, called only after a confirmed removal.
                                onImgDelete();
                            }
                        }

                        @Override
                        public void onErrorResponse() {
                            mView.hideProgressView();
                        }
                    });
        } else {
            mView.showToastMsg(mCtx.getString(R.string.delete_data_fail));
        }
    }

    /**
     * 删除照片之后回调方法
     */
    protected void onImgDelete() {

    }

    /**
     * 请求样图数据 根据本地类型 返回的给的类型拼接
     */
    public void requestExample(final UploadPicBean uploadPic) {
        if (uploadPic == null) {
            mView.showToastMsg(mCtx.getString(R.string.skt_type_err));
        } else {
            // An empty name means the slot has no sample picture. In that case the method returns
            // without a request and without a toast.
            String type = buildExampleType(uploadPic.getBusinessType(),
                uploadPic.getType(), uploadPic.getName());
            if (!TextUtils.isEmpty(type)) {
                mView.showProgressView(null);
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("number", mS400Num);
                param.put("sampleName", type);
                VolleyLoader.doPostNoProgress(mCtx,
                        SktUrlConstant.GET_SAMPLE_PIC, param,
                        new ResponseStringLister() {
                            @Override
                            public void onResponse(String res) {
                                SamplePicBean bean = GsonUtil.gsonToBean(res,
                                    SamplePicBean.class);
                                if (1 == bean.getStatus()) {
                                    // The server gives a comma-separated list of URLs. Each URL
                                    // becomes one PhotoInfo, and preview opens at the first one.
                                    String[] picUrls = bean.getPicUrl()
                                        .split(",");
                                    List<String> urlLst = Arrays
                                        .asList(picUrls);
                                    List<PhotoInfo> list = new ArrayList<PhotoInfo>();
                                    for (String url : urlLst) {
                                        PhotoInfo info = new PhotoInfo();
                                        info.setPath_absolute(url);
                                        info.setPath_file(url);
                                        // The name comes from the clock, so entries built in the
                                        // same millisecond share a name.
                                        info.setImageName("sl"+System.currentTimeMillis());
                                        list.add(info);
                                    }
                                    mView.startPreviewPhotoPage(list,0);
                                } else {
                                    // The server's desc text is shown when present, and the
                                    // generic sample-failed text otherwise.
                                    if (!TextUtils.isEmpty(bean.getDesc())) {
                                        mView.showToastMsg(bean.getDesc());
                                    } else {
                                        mView.showToastMsg(mCtx
                                            .getString(R.string.text_get_sample_failed));
                                    }
                                }
                                mView.hideProgressView();
                            }

                            @Override
                            public void onErrorResponse() {
                                mView.hideProgressView();
                                mView.showToastMsg(mCtx
                                    .getString(R.string.text_get_sample_failed));
                            }
                        });
            }
        }
    }

    /**
     * 根据业务类型 处理后请求样图类型
     * @param businessType 业务类型
     * @param type         证件或合同类型
     * @param name         名称 businessType为4且type为10时 根据name确定类型
     * @return 样图名称 无对应样图时返回空字符串
     * */
    public String buildExampleType(int businessType, int type, String name) {
        // Combinations with no mapping keep this empty string. For example businessType 3 with
        // type 12 returns "", and requestExample then sends nothing.
        String result = "";
        switch (businessType) {
        // 上传证件
            case 3:
                if (type == 1) {
                    result = "yyzz.png";
                } else if (type == 2) {
                    result = "dmz.png";
                } else if (type == 3) {
                    result = "frz";
                } else if (type == 7) {
                    result = "swz.png";
                } else if (type == 9) {
                    result = "dxxy.png";
                } else if (type == 10) {
                    result = "khxkz.png";
                } else if (type == 11) {
                    result = "qs.png";
                } else if (type == 12) {
                    result = "";
                } else if (type == 15) {
                    result = "";
                } else if (type == 22) {
                    result = "ghzm.png";
                } else if (type == 23) {
                    result = "cnh.jpg";
                } else if (type == 30) {
                    result = "guohusq.png";
                } else if (type == 17) {
                    result = "sfzzp.png";
                } else if (type == 18) {
                    result = "";
                } else if (type == 19) {
                    result = "sqs.png";
                } else if (type == 20) {
                    result = "spb.png";
                } else if (type == 32) {
                    result = "aqcns.png";
                } else if (type == 31) {
                    result = "scyhk.png";
                } else if (type == 33) {
                    result = "scyyzz.png";
                }
                break;
            // Here name is read only when type is 10, so it must be non-null in that case. Any
            // type other than 10 or 41 falls back to "hzd.jpg", so this business type never
            // returns empty.
            case 4:
                if (type == 10) {
                    if (name.equals("开户许可证")) {
                        result = "khxkz.png";
                    } else {
                        result = "scyhk.png";
                    }
                } else if (type == 41) {
                    result = "dkpz.png";
                } else {
                    result = "hzd.jpg";
                }
                break;
            // Business types 5 and 6 share types 1 to 4, and only 6 also maps type 10. For example
            // businessType 5 with type 10 gives "".
            case 5:
                if (type == 1) {
                    result = "jfd.png";
                } else if (type == 2) {
                    result = "sqh.png";
                } else if (type == 3) {
                    result = "frz1.png";
                } else if (type == 4) {
                    result = "frz2.png";
                }
                break;
            case 6:
                if (type == 1) {
                    result = "jfd.png";
                } else if (type == 2) {
                    result = "sqh.png";
                } else if (type == 3) {
                    result = "frz1.png";
                } else if (type == 4) {
                    result = "frz2.png";
                } else if (type == 10) {
                    result = "czzp.png";
                }
                break;
            // Unknown business types return the empty result.
            default:
        }
        return result;
    }

    /**
     * 预览本地照片信息 跳转图片预览页面
     */
    public void previewExistPic(final UploadPicBean uploadpic, final int pos) {
        // A null bean or null list does nothing. Otherwise every stored image is shown by its
        // high-resolution URL, and preview starts at pos.
        if (uploadpic != null && uploadpic.getImgList() != null){
            List<PhotoInfo> list=new ArrayList<PhotoInfo>();
            for (ImageUploadBean item:uploadpic.getImgList()){
                PhotoInfo info = new PhotoInfo();
                info.setPath_absolute(getRealUrl(item.getImgHighUrl()));
                info.setPath_file(getRealUrl(item.getImgHighUrl()));
                info.setImageName("sl" + System.currentTimeMillis());
                list.add(info);
            }
            mView.startPreviewPhotoPage(list,pos);
        }
    }

    /**
     * 图片路径组装
     * @param imgUrl imgUrl
     * @return 图片路径
     */
    private String getRealUrl(String imgUrl) {
        String result = "";
        // Absolute http or https URLs pass through unchanged. Any other value is treated as a
        // server-relative path and joined by SktApiServer.LinkPicServer. imgUrl must be non-null.
        if (imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
            result = imgUrl;
        } else {
            result = SktApiServer.LinkPicServer(imgUrl);
        }
        return result;
    }

    /**
     * 获取400后面
     */
    public String get400Num() {
        // Keeps the text after the first '@'. With no '@' indexOf gives -1, the start becomes 0,
        // and the whole string is returned, e.g. "4001234" stays "4001234".
        return mS400Num.substring(mS400Num.indexOf("@") + 1, mS400Num.length());
    }

    /**
     * 图片上传任务类
     */
    private class UploadPicClass extends AsyncTask<Void, Void, String> {

        /**
         * 图片路径
         */
        private String mFilePath;
        /**
         * Path of the compressed copy written during doInBackground, deleted in onPostExecute.
         */
        private String tempPath;
        /**
         * Copied from the slot bean when the task is created.
         */
        private int businessType;

        public UploadPicClass(int businessType, String filePath) {
            this.mFilePath = filePath;
            this.businessType = businessType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner shown here is hidden first thing in onPostExecute, whatever the outcome.
            mView.showProgressView("图片上传中......");
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Stays null if any step below throws. The exception is swallowed, so onPostExecute
            // handles it as a network failure.
            String res = null;
            try {
                Map<String, String> params = new HashMap<String, String>();
                List<Map<String, File>> fileList = new ArrayList<Map<String, File>>();
                params.put("businessType", String.valueOf(businessType));
                // mMarkBean is read here on the background thread. It is only cleared in
                // onPostExecute, after this method has returned.
                params.put("type",
                        String.valueOf(mMarkBean.getType()));
                params.put("number", mS400Num);
                Map<String, File> fileMap = new HashMap<String, File>();
                // The limit passed is 1024*1024*4 = 4194304. How it is applied is up to
                // BitmapUtil.
                Bitmap bmp = BitmapUtil.getBitmapFromFilePath(mFilePath, 1024*1024*4);
                bmp = BitmapDecodeTool.orientationImage(0,bmp);
                // The decoded bitmap is written out again, and the upload sends that copy rather
                // than the picked file.
                File file = new File(BitmapUtil.saveBitmapToSD(bmp, false));
                fileMap.put("file", file);
                fileList.add(fileMap);
                // The path is saved before posting, so onPostExecute can delete the temporary copy
                // even when the post throws. A picture that could not be saved leaves it empty, so
                // nothing is deleted (its absolute form would be the working folder).
                tempPath = file.getPath();
                // Multipart post with the number, businessType and type fields plus one part named
                // "file".
                res = ImageUploadUtil.post(SktUrlConstant.UPLOAD_PIC,
                        params, fileList);
            } catch (Exception e) {
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread, so it can update the view directly.
            mView.hideProgressView();
            // 上传失败或无返回
            if (TextUtils.isEmpty(result)) {
                // An empty or null result counts as a failed upload. The slot is reset and the
                // temporary copy removed, just as the finally block below does for a parsed reply.
                mView.showToastMsg(mCtx.getString(R.string.net_error_tip));
                mMarkBean = null;
                FileUtils.deleteFile(tempPath);
            } else {
                try {
                    DebugUtil.print_e("上传图片结果: " + result);
                    UploadPicTaskBean bean = GsonUtil.gsonToBean(result,
                            UploadPicTaskBean.class);
                    if (1 == bean.getStatus()) {
                        // All returned items are appended, but the view is told about only the
                        // last index. For example a list of 2 that gains 1 item reports index 2.
                        if (mMarkBean != null) {
                            for (ImageUploadBean item : bean.getResultMap()) {
                                // Returned URLs are joined with the picture server here, before
                                // they are stored in the slot's list.
                                item.setImgThumbUrl(SktApiServer.LinkPicServer(item.getImgThumbUrl()));
                                item.setImgHighUrl(SktApiServer.LinkPicServer(item.getImgHighUrl()));
                            }
                            mMarkBean.getImgList().addAll(
                                bean.getResultMap());
                            mView.addImgToList(mMarkBean.getViewIndex(),mMarkBean.getImgList().size()-1);
                        }
                    } else {
                        if (!TextUtils.isEmpty(bean.getDesc())) {
                            mView.showToastMsg(bean.getDesc());
                        } else {
                            mView.showToastMsg(mCtx
                                .getString(R.string.upload_fail));
                        }
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed lands here and shows the data-error toast.
                    e.printStackTrace();
                    mView.showToastMsg(mCtx
                        .getString(R.string.common_data_resolve_err_str));
                } finally {
                    // 重置业务bean 并删除临时文件
                    mMarkBean = null;
                    // The finally block clears the slot and deletes the copy for every parsed
                    // reply, whether it succeeded, failed or threw.
                    FileUtils.deleteFile(tempPath);
                }
            }
        }
    }

}
