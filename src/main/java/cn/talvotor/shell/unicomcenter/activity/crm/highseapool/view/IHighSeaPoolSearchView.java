package cn.talvotor.shell.unicomcenter.activity.crm.highseapool.view;

/**
 * 公海搜索结果界面 view 层：与公海详情列表相同
 */
public interface IHighSeaPoolSearchView extends IHighSeaPoolDetailView {
}
