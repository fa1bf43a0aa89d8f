/*
 * Drives the record assign or share screen through IAssignShareView. It fetches the related entity
 * names from the server and keeps a checked state for each operation type, "isAssign" or
 * "isShare", and for each index. On save it builds comma-joined lists of the checked names.
 * addFilterItem must run for an operation type before initSearchCriteria uses that type, because
 * setCheckStatus reads the state map it creates. A name checked under one type cannot be checked
 * under the other.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.common.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.common.view.IAssignShareView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import com.google.gson.reflect.TypeToken;
import com.joanzapata.android.iconify.Iconify;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AssignSharePresenter {

    private Context mContext;
    private IAssignShareView mAssignShareView;
    /**
     * Maps each operation type to the set of entity names currently checked for it. save reads
     * these sets.
     */
    private Map<String, Set<String>> mRelatedSetMap = new HashMap<>();
    /**
     * Maps each operation type to a map from item index to its checked flag, filled with false by
     * addFilterItem.
     */
    private Map<String, Map<Integer, Boolean>> mIsSelected = new HashMap<>(); //选中状态标志,

    /**
     * Only a scratch value for setCheckStatus; its value does not matter between calls.
     */
    private boolean mCheckFlag = false;

    private Map<String, String> mListEntitiesMap;


    public AssignSharePresenter(Context context, IAssignShareView assignShareView) {
        this.mContext = context;
        this.mAssignShareView = assignShareView;
    }

    public void initTopView() {
        // In assign mode the title, button and explanatory tips are set. In share mode only the
        // title and the save button label are set.
        if (mAssignShareView.isAssignShare()) {
            mAssignShareView.initTopView("记录分配", "分配");
            mAssignShareView.initTips("分配给",
                    "注: '分配'是将记录分配到他人名下(改变记录所属用户),'共享'不更改记录所属用户,但可让其他人查看到此记录");
        } else {
            mAssignShareView.initTopView("记录共享", mContext.getString(R.string.common_save));
        }
    }

    public void initAllEntitiesData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("entityName", mAssignShareView.getEntityName());
        // Posts the entity name and expects a JSON object of string pairs. Error nodes and
        // failures are shown as tips, and nothing is built then.
        OkHttpUtil.post((Activity) mContext, "mobileApp/queryAllEntityies", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mAssignShareView.displayTips(mContext.getString(R.string.backend_data_request_fail));
                } else {
                    mListEntitiesMap = JsonHelper.jsonToType(result,
                            new TypeToken<Map<String, String>>() {
                            });

                    // 增加筛选的内容项目
                    if (mAssignShareView.isAssignShare()) {
                        // The "isAssign" group is added only in assign mode. The "isShare" group
                        // is added in both modes.
                        mAssignShareView.initFilterPickListView("同时分配相关", mListEntitiesMap, "isAssign");
                    }
                    mAssignShareView.initFilterPickListView("同时共享相关", mListEntitiesMap, "isShare");
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mAssignShareView.displayTips(errorMsg);
            }
        });
    }

    /**
     * 设置筛选项目内容
     *
     * @param entitiesMap
     * @param typeContentLay
     */
    public void addFilterItem(Map<String, String> entitiesMap, LinearLayout typeContentLay, String operationType) {
        // Indexes follow this map's keySet iteration order. The same index goes to the view and
        // into statusMap, so a later click's position finds its flag. Every item starts unchecked.
        Map<Integer, Boolean> statusMap = new HashMap<>();
        int i = 0;
        for (String key : entitiesMap.keySet()) {
            statusMap.put(i, false);
            mAssignShareView.addFilterItem(key, entitiesMap.get(key),
                    typeContentLay, i, operationType);
            i++;
        }
        // A second call for the same type replaces its states with fresh false values.
        mIsSelected.put(operationType, statusMap);
    }

    public void save() {
        // Nothing is returned until the assignee field is non-empty.
        if (TextUtils.isEmpty(mAssignShareView.getShareAt())) {
            mAssignShareView.displayTips("负责人不能为空");
        } else {
            String shareEntities = "";
            String assignEntities = "";

            for (String key : mRelatedSetMap.keySet()) {
                StringBuffer sBuffer = new StringBuffer();
                for (String s : mRelatedSetMap.get(key)) {
                    sBuffer.append(s);
                    sBuffer.append(",");
                }
                // Removes the trailing comma: {a, b} builds "a,b," and becomes "a,b". An empty set
                // stays "".
                if (sBuffer.length() > 1) {
                    sBuffer.delete(sBuffer.length() - 1, sBuffer.length());
                }

                // Any key other than "isAssign" is taken as the share list.
                if ("isAssign".equals(key)) {
                    assignEntities = sBuffer.toString();
                } else {
                    shareEntities = sBuffer.toString();
                }
            }

            mAssignShareView.backFrontPageWithData(shareEntities, assignEntities);
        }
    }

    /**
     * 设置筛选项目
     *
     * @param view       当前项目View
     * @param fieldName  关联的实体名称
     * @param position   实体所在的缓存Map位置
     * @param searchType 操作类型(分配或共享)
     */
    public void initSearchCriteria(View view, String fieldName, int position, String searchType) {
        String viewTag = (String) view.getTag();
        // An existing non-empty set is reused and changed in place. Otherwise a new set is stored
        // by the put below.
        Set<String> currTypeSet = mRelatedSetMap.get(searchType);
        Set<String> relatedSet = new HashSet<>();
        if (currTypeSet != null && currTypeSet.size() > 0) {
            relatedSet = currTypeSet;
        }

        // Acts only when the text before the first comma of the view's tag equals fieldName.
        if (viewTag.split(",")[0].equals(fieldName)) {
            int selectFlag = setCheckStatus(view, fieldName, position, searchType);
            switch (selectFlag) {
                case 0:
                    relatedSet.add(fieldName);
                    break;
                case 1:
                    relatedSet.remove(fieldName);
                    break;
                // A return code of 2 means the check was refused, so the sets are left unchanged.
                case 2:
                    return;
            }
            mRelatedSetMap.put(searchType, relatedSet);
        }
    }

    // 状态切换
    private int setCheckStatus(View view, String fieldName, int position, String searchType) {
        ImageView checkStatusBtn = (ImageView) view.findViewById(R.id.account_filter_item_btn);
        // Throws if addFilterItem has not yet run for this searchType.
        mCheckFlag = mIsSelected.get(searchType).get(position);

        if (!mCheckFlag) {
            // Before checking, every type's set is searched, so a name already checked under the
            // other operation type returns 2 and stays unchecked here.
            for (String sBuffer : mRelatedSetMap.keySet()) {
                Set<String> relatedValue = mRelatedSetMap.get(sBuffer);
                for (String relateValue : relatedValue) {
                    if (relateValue.equals(fieldName)) {
                        return 2;
                    }
                }
            }
            mAssignShareView.setImgShow(checkStatusBtn, Iconify.IconValue.fa_check_square_o);
            mCheckFlag = true;
            mIsSelected.get(searchType).put(position, mCheckFlag);
        } else {
            mAssignShareView.setImgShow(checkStatusBtn, Iconify.IconValue.fa_square_o);
            mCheckFlag = false;
            mIsSelected.get(searchType).put(position, mCheckFlag);
        }

        // Returns 0 when the item is now checked and 1 when it is now unchecked.
        return mCheckFlag ? 0 : 1;
    }

}
