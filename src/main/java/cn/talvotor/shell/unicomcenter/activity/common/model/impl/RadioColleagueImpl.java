/*
 * Implements IRadioColleague as a thin adapter with no state. Cached colleagues come from the
 * GTHDBManager singleton. Ownership transfer is handed to NIMGroup.transferGroup, which reports
 * its result through the supplied callback.
 */
package cn.talvotor.shell.unicomcenter.activity.common.model.impl;

import cn.talvotor.shell.unicomcenter.activity.common.model.inter.IRadioColleague;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMGroup;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.GroupTransferCallBack;

import java.util.List;

public class RadioColleagueImpl implements IRadioColleague {

  @Override
  public List<Contact> queryColleagueCache() {
    return GTHDBManager.getInstance().queryContactCache();
  }

  @Override
  public void transferGroup(String operatorId, String groupId, GroupTransferCallBack llGroupTransfer) {
    // Argument order differs from the interface: the group id goes first and the interface's first
    // argument (the new owner, per its doc) goes second. The false flag is passed through as it
    // stands.
    NIMGroup.transferGroup(groupId, operatorId, false, llGroupTransfer);
  }
}
