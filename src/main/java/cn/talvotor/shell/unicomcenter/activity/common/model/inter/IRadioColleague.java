package cn.talvotor.shell.unicomcenter.activity.common.model.inter;

import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.GroupTransferCallBack;

import java.util.List;

/**
 * 群HOST转换
 *
 */
public interface IRadioColleague {

  /**
   * 转换群拥有者
   * @param userId 新拥有者
   * @param groupId 群id
   * @param llGroupTransfer 转换结果回调*/
  void transferGroup(String userId, String groupId, GroupTransferCallBack llGroupTransfer);

  /**
   * 查询缓存的同事列表
   */
  List<Contact> queryColleagueCache();

}
