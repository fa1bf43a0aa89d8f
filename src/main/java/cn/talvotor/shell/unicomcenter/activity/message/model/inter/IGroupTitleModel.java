package cn.talvotor.shell.unicomcenter.activity.message.model.inter;

import cn.talvotor.shell.unicomcenter.utils.netease.callback.OperateCallBack;

/**
 * The save returns nothing, so its outcome can reach the caller only through operateCallBack.
 */
public interface IGroupTitleModel {
    /**
     * 保存用户修改的群名称
     * @param groupId 群组ID
     * @param title 群名称
     * @param operateCallBack 回调
     */
    void saveCurrentTitle(String groupId, String title, OperateCallBack operateCallBack);
}
