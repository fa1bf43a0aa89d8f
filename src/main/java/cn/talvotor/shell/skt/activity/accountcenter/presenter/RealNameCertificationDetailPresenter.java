/*
 * Builds the list of certification photo slots and their uploaded images, preferring the list
 * cached by RealNamePapersTask. With no cached list, it fetches the slot templates and then always
 * fetches the uploaded pictures, whether that first request succeeds, fails to parse or errors.
 * The uploaded pictures are grouped by business type and type, merged into the templates, saved
 * through RealNamePapersTask and bound to the view. mUploadList is the shared list that savePic
 * and onImgDelete write back.
 */
package cn.talvotor.shell.skt.activity.accountcenter.presenter;

import android.content.Context;

import cn.talvotor.shell.skt.activity.accountcenter.model.RealNameCertification;
import cn.talvotor.shell.skt.activity.accountcenter.model.RealNamePapersTask;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.ImageUploadBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealNameCertificationBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.impl.RealNameCertificationImpl;
import cn.talvotor.shell.skt.activity.accountcenter.views.IRealNameCertificationDetailView;
import cn.talvotor.shell.skt.data.UploadPicBean;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RealNameCertificationDetailPresenter extends BasePaperPicPresenter{
    private IRealNameCertificationDetailView mDetailView;
    private RealNameCertification mCertification;
    private Context mContext;
    /**
     * Replaced by the cached list, the template response or the merged result; the list returned
     * by saveRealNamePapers becomes the working copy.
     */
    private List<UploadPicBean> mUploadList = new ArrayList<>();
    public RealNameCertificationDetailPresenter(Context context, IRealNameCertificationDetailView certificationView){
        super(context, certificationView,null);
        mContext = context;
        mDetailView = certificationView;
        mCertification = new RealNameCertificationImpl();
    }

    public void initCertificationInfo(){
        mUploadList = RealNamePapersTask.getInstance(mContext).readCacheRealNamePapers();
        if(mUploadList == null || mUploadList.isEmpty()){
            // Only reached when nothing is cached; a cached list is shown directly without asking
            // the server.
            mCertification.initRealNameCertification(mContext, new ResponseStringLister() {
                @Override
                public void onResponse(String result) {
                    try {
                        RealNameCertificationBean resBean = GsonUtil.gsonToBean(result, RealNameCertificationBean.class);
                        mUploadList = resBean.getResultMap();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block makes the picture fetch happen even when the template
                        // response cannot be parsed.
                        getCertificationDetail();
                    }
                }

                @Override
                public void onErrorResponse() {
                    getCertificationDetail();
                }
            });
        }else{
            mDetailView.bindDataForListView(mUploadList);
        }
    }

    public void getCertificationDetail(){
        mCertification.getRealNameCertification(mContext, new ResponseStringLister() {
            @Override
            public void onResponse(String result) {
                RealNameCertificationBean bean = GsonUtil.gsonToBean(result, RealNameCertificationBean.class);
                // Only status 1 updates the list; other statuses and errors leave the view
                // unchanged.
                if(bean.getStatus() == 1){
                    //处理每个业务类型下的图片列表
                    if(bean.getResultMap() != null && !bean.getResultMap().isEmpty()){
                        List<UploadPicBean> lstAll = new ArrayList<>();
                        HashMap<String, Integer> mapIndex = new HashMap<>();
                        for(int i=0; i<bean.getResultMap().size(); i++){
                            UploadPicBean pic = bean.getResultMap().get(i);
                            // Rows sharing a business type and type form one entry, e.g. rows
                            // (3,1,a), (3,1,b), (3,2,c) become two entries with images [a,b] and
                            // [c].
                            String key = pic.getBusinessType() + "-" + pic.getType();
                            List<ImageUploadBean> tList;
                            if(!mapIndex.containsKey(key)){
                                tList = new ArrayList<ImageUploadBean>();
                                pic.setImgList(tList);
                                lstAll.add(pic);
                                int
                                index = lstAll.size() - 1;
                                mapIndex.put(key, index);
                            }else{
                                tList = lstAll.get(mapIndex.get(key)).getImgList();
                            }

                            ImageUploadBean image = new ImageUploadBean();
                            image.setId(pic.getId());
                            // The first row of each group becomes the group entry, so its id and
                            // URLs are moved into the image and cleared on the entry.
                            pic.setId("");
                            image.setImgThumbUrl(pic.getImgThumbUrl());
                            pic.setImgThumbUrl("");
                            image.setImgHighUrl(pic.getImgHighUrl());
                            pic.setImgHighUrl("");
                            image.setBusinessType(pic.getBusinessType());
                            image.setType(pic.getType());

                            tList.add(image);
                        }

                        bean.setResultMap(lstAll);

                    }

                    //对比后合并
                    if(mUploadList != null && !mUploadList.isEmpty()){

                        if(bean.getResultMap() != null && !bean.getResultMap().isEmpty()) {
                            // Each template slot takes the server entry with the same business
                            // type and type, keeping the template's num and name; matched server
                            // entries are removed so that only unmatched ones are left.
                            for(int i=0; i<mUploadList.size(); i++){
                                UploadPicBean tPic = mUploadList.get(i);
                                tPic.setDisplayAble(1);
                                for(int j=0; j<bean.getResultMap().size(); j++){
                                    UploadPicBean pic = bean.getResultMap().get(j);
                                    pic.setDisplayAble(1);
                                    if(tPic.getBusinessType() == pic.getBusinessType() && tPic.getType() == pic.getType()){
                                        pic.setNum(tPic.getNum());
                                        pic.setName(tPic.getName());
                                        mUploadList.remove(tPic);
                                        // Removing then inserting at i keeps the matched entry at
                                        // the template's position.
                                        mUploadList.add(i, pic);
                                        bean.getResultMap().remove(pic);
                                        break;
                                    }
                                }
                            }
                            // Server groups with no matching template are appended after the
                            // templates.
                            if(!bean.getResultMap().isEmpty()){
                                mUploadList.addAll(bean.getResultMap());
                            }
                        }
                    }else{
                        // With no templates, the grouped server list is used as is.
                        mUploadList = bean.getResultMap();
                    }


                    //保存到对象中
                    mUploadList = RealNamePapersTask.getInstance(mContext).saveRealNamePapers(mUploadList);
                    mDetailView.bindDataForListView(mUploadList);
                }
            }

            @Override
            public void onErrorResponse() {
            }
        });
    }




    @Override
    public int getBusinessType() {
        // Business type 3 is what this presenter reports to BasePaperPicPresenter.
        return 3;
    }

    @Override
    protected void onImgDelete() {
        // Persists the list after an image is removed so the cache matches the view.
        RealNamePapersTask.getInstance(mContext).saveRealNamePapers(mUploadList);
    }

    /**
     * Stores the current list through RealNamePapersTask, then tells the view that saving
     * succeeded.
     */
    public void savePic(){
        RealNamePapersTask.getInstance(mContext).saveRealNamePapers(mUploadList);
        mDetailView.saveSuccess();
    }
}
