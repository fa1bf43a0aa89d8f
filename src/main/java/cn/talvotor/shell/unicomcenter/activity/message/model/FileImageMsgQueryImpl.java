/*
 * Fetches the file and image messages of a group chat or a one-to-one chat from the server.
 * queryGroupMsg and queryP2PMsg build the POST parameters, queryFileImageMsg picks the URL by
 * session type, and the response handler parses each message's attach JSON, sorts the list newest
 * first and hands it to the listener. The listener and queryType are fields read only when the
 * response arrives. Set both before a query; overlapping queries on one instance all report
 * whatever queryType is current when each reply comes in.
 */
package cn.talvotor.shell.unicomcenter.activity.message.model;

import android.app.Activity;

import cn.talvotor.shell.unicomcenter.activity.message.model.bean.SKTIMMessage;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.SKTMsgAttach;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.SKTMsgFile;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.SKTQueryMsgResonse;
import cn.talvotor.shell.unicomcenter.api.ApiServer;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 图片文件消息
 *
 */
public class FileImageMsgQueryImpl {
    private QueryMsgFromSktListener mListener;
    /**
     * Stays 0 if setQueryType is never called.
     */
    private int queryType; // 请求消息类型

    public void queryGroupMsg(Activity activity, String groupId, String msgId, String limit, String type, String name) {
        HashMap<String,String> params=new HashMap<>();
        params.put("groupId",groupId);
        // msgId and name are optional and are left out of the map when null. limit and type are
        // always put in, even when null.
        if(msgId != null) {
            params.put("msgId",msgId);
        }
        params.put("limit",limit);
        params.put("type",type);
        if(name != null) {
            params.put("name",name);
        }
        queryFileImageMsg(activity, SessionTypeEnum.Team, params);
    }

    public void queryP2PMsg(Activity activity, String userId, String otherId, String msgId, String limit, String type, String name) {
        HashMap<String,String> params=new HashMap<>();
        params.put("userId",userId);
        params.put("otherId",otherId);
        if(msgId != null) {
            params.put("msgId",msgId);
        }
        params.put("limit",limit);
        params.put("type",type);
        if(name != null) {
            params.put("name",name);
        }
        queryFileImageMsg(activity, SessionTypeEnum.P2P, params);
    }

    /**
     * 查询文件和图片
     * @param typeEnum  查询消息类型（单聊、群聊）
     * @param params  查询参数
     */
    public void queryFileImageMsg(Activity activity, SessionTypeEnum typeEnum, HashMap<String, String> params) {
        // Any session type other than P2P, including Team, goes to the group URL.
        if (typeEnum == SessionTypeEnum.P2P) {
            queryFromSKt(activity, ApiServer.p2pFileUrl(), params);
        } else {
            // 请求群消息
            queryFromSKt(activity, ApiServer.groupFileUrl(), params);
        }
    }

    private void queryFromSKt(Activity activity, String url, HashMap<String, String> params) {
        OkHttpUtil.post(activity, url, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                SKTQueryMsgResonse response = GsonUtil.gsonToBean(result, SKTQueryMsgResonse.class);
                // A null response, or one without a body, is reported through onFail with an empty
                // message.
                if (response == null || response.getBody() == null) {
                    onFail("");
                    return;
                }
                // With no listener set, the body is neither parsed nor sorted, and the result is
                // dropped.
                if (mListener != null){
                    List<SKTMsgFile> fileList = parasAttachJson(response.getBody());
                    Collections.sort(fileList, new ComparatorTimeClass());
                    mListener.querySucceed(queryType, fileList);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                if(mListener != null){
                    mListener.queryFailed(queryType, errorMsg);
                }
            }
        });
    }

    /*
    * 根据消息内容解析出附加字段
    * */
    private List<SKTMsgFile> parasAttachJson(List<SKTIMMessage> messageList) {
        List<SKTMsgFile> fileList = new ArrayList<>();
        // Builds one SKTMsgFile per message, in server order; the caller sorts the list
        // afterwards.
        for (SKTIMMessage message : messageList) {
            String attch = message.getAttach();
            SKTMsgAttach sktMsgAttach = GsonUtil.gsonToBean(attch, SKTMsgAttach.class);
            SKTMsgFile file = new SKTMsgFile();
            file.setAttachObj(sktMsgAttach);
            file.setSktimMessage(message);
            fileList.add(file);
        }
        return fileList;
    }

    public QueryMsgFromSktListener getmListener() {
        return mListener;
    }

    public void setQueryMsgFromSktListener(QueryMsgFromSktListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 设置查询类型，回调时原样传回
     */
    public void setQueryType(int type) {
        this.queryType = type;
    }

    class ComparatorTimeClass implements Comparator<SKTMsgFile> {

        @Override
        public int compare(SKTMsgFile lhs, SKTMsgFile rhs) {
            // Sorts by message timestamp, newest first. For timestamps 100 and 200, compare
            // returns 1, so 200 comes first; equal timestamps return 0.
            return Long.valueOf(lhs.getSktimMessage().getMsgTimestamp()) >Long.valueOf(rhs.getSktimMessage().getMsgTimestamp()) ? -1 : Long.valueOf(lhs.getSktimMessage().getMsgTimestamp()) <Long.valueOf(rhs.getSktimMessage().getMsgTimestamp()) ? 1 : 0;
        }
    }

    /**
     * Both callbacks are called from the OkHttpUtil response listener and receive the queryType
     * set at that moment.
     */
    public interface QueryMsgFromSktListener{
        /**
         * 成功
         */
        void querySucceed(int type, List<SKTMsgFile> list);

        /**
         * 失败
         */
        void queryFailed(int type, String errorMsg);
    }
}
