package cn.talvotor.shell.unicomcenter.activity.crm.highseapool.view;

import cn.talvotor.shell.unicomcenter.model.highseas.HighSeasEntity;

import java.util.List;

/**
 * 公海池列表界面 view 层
 */
public interface IHighSeaPoolView {
    //获取公海失败
    void displayEmptyView();
    //显示用户拥有的公海（第一项为"全部"）
    void displayHighSeas(List<HighSeasEntity> allSeasEntities);
}
