package cn.talvotor.shell.unicomcenter.activity.message.view.inter.aboutAdapter;

/**
 * 使用ViewHolder模式，可以提高复杂Adapter的存取效率
 */
public interface TAdapterDelegate {

    /**
     * 获取最大 view type 数量
     */
    int getViewTypeCount();

    /**
     * 是否支持
     */
    boolean enabled(int position);

    /**
     * 获取 view holder 类型
     */
    Class<? extends TViewHolder> viewHolderAtPosition(int position);
}
