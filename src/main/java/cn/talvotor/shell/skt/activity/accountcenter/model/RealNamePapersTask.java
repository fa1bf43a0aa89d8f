/*
 * Keeps a list of certificate picture entries in ShareUtils storage, sets each entry's visibility
 * from three stored type values, and records whether the shown entries have all their images. The
 * three save...Type calls store a new type while keeping the previous one in a field.
 * startComparison compares those fields with the stored values and reruns saveRealNamePapers on
 * the cached list when any of them changed.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model;

import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.skt.activity.accountcenter.model.data.ImageUploadBean;
import cn.talvotor.shell.skt.data.UploadPicBean;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.StringUtils;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.List;

public class RealNamePapersTask {
    private static RealNamePapersTask instance;
    private Context mCtx;
    /**
     * These hold the stored values from just before the last matching save...Type call; empty
     * means unknown.
     */
    private String tempLicenseType;
    private String tempOperatorType;
    private String tempAccountType;

    private RealNamePapersTask(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Lazily created single instance; once it exists, later ctx arguments are ignored in favor of
     * the first one.
     */
    public static RealNamePapersTask getInstance(Context ctx) {
        if (instance == null) {
            instance = new RealNamePapersTask(ctx);
        }
        return instance;
    }

    /**
     * 保存实名制所需的图片信息
     *
     * @param imgList
     */
    public List<UploadPicBean> saveRealNamePapers(List<UploadPicBean> imgList) {
        // Flags are changed in place and the same list is returned; null or empty input returns
        // before any stored key is touched.
        List<UploadPicBean> tempList = imgList;
        if (tempList == null || tempList.isEmpty()) {
            return imgList;
        }
        //先清除原有的记录证件状态，重新计算
        ShareUtils.deleteSingleData(mCtx, "CERTIFICATION_STATUS");
        //列表图片是否完整
        boolean isComplete = true;
        //记录当前证件用户
        String tempLicenseType = ShareUtils.getSingleData(mCtx, "LICENSE_TYPE_IS_SOCIETY");
        //记录当前操作人信息
        String tempOperatorType = ShareUtils.getSingleData(mCtx, "OPERATOR_IS_LEGAL");
        //记录主体类型信息
        String accountType = ShareUtils.getSingleData(mCtx, "ACCOUNT_TYPE_IS_COMMPANY");
        // The locals above shadow the fields, which stay untouched here. Only entries with
        // business type 3 get flags or affect completeness.
        for (UploadPicBean pic : tempList) {
            //标记该证件是否可以展示
            if (pic.getBusinessType() == 3) {
                // Stored "1" hides types 2 and 7 and any other value shows them; type 19 follows
                // the same rule on the operator value. An empty value skips the entry, keeping its
                // flag and leaving it out of the completeness check.
                if (2 == pic.getType() || 7 == pic.getType()) {
                    if (TextUtils.isEmpty(tempLicenseType)) {
                        continue;
                    }
                    pic.setDisplayAble("1".equals(tempLicenseType) ? 0 : 1);
                } else if (19 == pic.getType()) {
                    if (TextUtils.isEmpty(tempOperatorType)) {
                        continue;
                    }
                    pic.setDisplayAble("1".equals(tempOperatorType) ? 0 : 1);
                } else if (10 == pic.getType()) {
                    // Types 10 and 31 start hidden, so an empty account type leaves them hidden;
                    // account type "1" shows 10 and hides 31, and any other value does the
                    // reverse.
                    pic.setDisplayAble(0);
                    if (TextUtils.isEmpty(accountType)) {
                        continue;
                    }
                    pic.setDisplayAble("1".equals(accountType) ? 1 : 0);
                } else if (31 == pic.getType()) {
                    pic.setDisplayAble(0);
                    if (TextUtils.isEmpty(accountType)) {
                        continue;
                    }
                    pic.setDisplayAble("1".equals(accountType) ? 0 : 1);
                }
                //判断图片是否完整
                if (isComplete && 1 == pic.getDisplayAble() && pic.getType() != 15) {
                    if (pic.getImgList() == null || pic.getImgList().isEmpty()) {
                        isComplete = false;
                    } else {
                        for (ImageUploadBean upBean : pic.getImgList()) {
                            if (TextUtils.isEmpty(upBean.getId()) || TextUtils.isEmpty(upBean.getImgHighUrl())) {
                                isComplete = false;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Reached only for a non-empty list, so the status deleted above is always rewritten as
        // "0" or "1".
        if (!isComplete) {
            //列表不完整
            ShareUtils.saveSingleData(mCtx, "CERTIFICATION_STATUS", "0");
        } else {
            ShareUtils.saveSingleData(mCtx, "CERTIFICATION_STATUS", "1");
        }
        // Every entry is serialized, whatever its business type, so readCacheRealNamePapers gets
        // the full list back.
        String saveJson = StringUtils.getInstance().getJsonFromBean(tempList);
        ShareUtils.saveSingleData(mCtx, "CERTIFICATION_FILE_JSON", saveJson);
        return imgList;
    }

    /**
     * 读取证件信息列表
     *
     * @return
     */
    public List<UploadPicBean> readCacheRealNamePapers() {
        String saveInfo = ShareUtils.getSingleData(mCtx, "CERTIFICATION_FILE_JSON");
        List<UploadPicBean> imgList = GsonUtil.gsonToList(saveInfo, UploadPicBean.class);
        return imgList;
    }

    /**
     * 记录证件信息的当前类型
     *
     * @param curType
     */
    public void saveLicenseType(int curType) {
        // For example, stored "1" and curType 2 leave the field at "1" and the key at "2", which
        // startComparison sees as a change.
        tempLicenseType = ShareUtils.getSingleData(mCtx, "LICENSE_TYPE_IS_SOCIETY");
        ShareUtils.saveSingleData(mCtx, "LICENSE_TYPE_IS_SOCIETY", String.valueOf(curType));
    }

    /**
     * 记录证件信息，操作人类型
     *
     * @param curType
     */
    public void saveOperatorType(int curType) {
        this.tempOperatorType = ShareUtils.getSingleData(mCtx, "OPERATOR_IS_LEGAL");
        ShareUtils.saveSingleData(mCtx, "OPERATOR_IS_LEGAL", String.valueOf(curType));
    }

    /**
     * 启动当前证件类型与历史证件类型的比对
     */
    public void startComparison() {
        // An empty cache returns before the reset below, so the snapshots carry over to the next
        // call.
        List<UploadPicBean> imgList = readCacheRealNamePapers();
        if (imgList == null || imgList.isEmpty()) {
            return;
        }
        //用户类型
        String curType = ShareUtils.getSingleData(mCtx, "LICENSE_TYPE_IS_SOCIETY");
        //操作人类型
        String curOperatorType = ShareUtils.getSingleData(mCtx, "OPERATOR_IS_LEGAL");
        //主体类型
        String curAccountType = ShareUtils.getSingleData(mCtx, "ACCOUNT_TYPE_IS_COMMPANY");
        // An empty snapshot counts as a change, so a repeat call with no new save...Type calls
        // always recomputes.
        if (TextUtils.isEmpty(tempLicenseType) || TextUtils.isEmpty(tempOperatorType) || TextUtils.isEmpty(tempAccountType)
                || !tempLicenseType.equals(curType) || !tempOperatorType.equals(curOperatorType) || !tempAccountType.equals(curAccountType)) {
            //类型有变化时重新保存计算证件信息
            saveRealNamePapers(imgList);
        }
        tempOperatorType = "";
        tempLicenseType = "";
        tempAccountType = "";
    }

    /**
     * 清除证件信息的所有缓存
     */
    public void clearCache() {
        // The snapshot fields are not cleared here.
        ShareUtils.deleteSingleData(mCtx, "LICENSE_TYPE_IS_SOCIETY");
        ShareUtils.deleteSingleData(mCtx, "OPERATOR_IS_LEGAL");
        ShareUtils.deleteSingleData(mCtx, "CERTIFICATION_FILE_JSON");
        ShareUtils.deleteSingleData(mCtx, "CERTIFICATION_STATUS");
        ShareUtils.deleteSingleData(mCtx, "ACCOUNT_TYPE_IS_COMMPANY");
    }

    /**
     * 记录证件信息，主体类型
     *
     * @param curType
     */
    public void saveAccountType(int curType) {
        this.tempAccountType = ShareUtils.getSingleData(mCtx, "ACCOUNT_TYPE_IS_COMMPANY");
        // Only curType 1 stores "1"; 0, 2 or any other value stores "0".
        ShareUtils.saveSingleData(mCtx, "ACCOUNT_TYPE_IS_COMMPANY", 1 == curType ? "1" : "0");
    }
}
