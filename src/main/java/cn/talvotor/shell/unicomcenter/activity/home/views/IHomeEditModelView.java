/*
 * Callbacks that refresh the selected and unselected HomeModule lists together, or display either
 * list on its own.
 */
package cn.talvotor.shell.unicomcenter.activity.home.views;

import cn.talvotor.shell.unicomcenter.activity.home.data.HomeModule;

import java.util.List;

public interface IHomeEditModelView {
    void updateModuleListView(List<HomeModule> selectList,List<HomeModule> noSelectList);
    void displaySelectModule(List<HomeModule> homeModulesList);
    void displayNoSelectModule(List<HomeModule> homeModulesList);
}
