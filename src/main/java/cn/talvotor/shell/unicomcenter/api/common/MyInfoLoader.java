package cn.talvotor.shell.unicomcenter.api.common;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import java.util.HashMap;

/**
 * 读取一个用户的个人资料（mobileApp/queryListView，实体 User）
 */
public class MyInfoLoader {

    /** 个人资料页用到的字段 */
    static final String FIELD_NAMES = "userId@@@userName@@@myAvatar@@@isDeleted@@@isDisabled@@@aprStatus"
            + "@@@email@@@mobilePhone@@@workPhone@@@businessUnitId@@@jobTitle@@@gender@@@birthday"
            + "@@@QQ@@@weibo@@@description@@@introduceSelf";

    /**
     * 结果回调：成功时为查询结果（data 的第一行为该用户），网络失败或返回错误时为null
     */
    public interface PersonInter {
        void personInfo(DynamicListViewJsonEntity entity);
    }

    private MyInfoLoader() {
    }

    public static void getPersonInfo(Context context, String userId, final PersonInter listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("firstResult", "0");
        params.put("maxResults", "1");
        params.put("entityName", "User");
        params.put("fieldNames", FIELD_NAMES);
        params.put("criteria", String.format("userId = '%s'", userId == null ? "" : userId.replace("'", "''")));
        OkHttpUtil.post(context, "mobileApp/queryListView", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                DynamicListViewJsonEntity entity = null;
                if (JsonHelper.isGoodJson(result) && !JsonHelper.checkErrorNodeExists(result)) {
                    entity = JsonHelper.jsonToEntity(result);
                }
                listener.personInfo(entity);
            }

            @Override
            public void onFail(String errorMsg) {
                listener.personInfo(null);
            }
        });
    }
}
