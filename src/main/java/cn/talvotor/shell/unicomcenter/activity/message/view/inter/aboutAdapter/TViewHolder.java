package cn.talvotor.shell.unicomcenter.activity.message.view.inter.aboutAdapter;

/**
 * 列表项的 ViewHolder 基类，TAdapterDelegate 按位置给出其类型
 */
public abstract class TViewHolder {
}
