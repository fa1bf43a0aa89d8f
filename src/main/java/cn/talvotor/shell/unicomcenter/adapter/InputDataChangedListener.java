package cn.talvotor.shell.unicomcenter.adapter;

/**
 * 定义输入框数据改变时会经过的监听处理接口，此接口由调用方实现，实现后的处理
 * 工作将会交由封装输入框的控件去执行
 *
 */
public interface InputDataChangedListener {
	/**
	 * 数据改变后所执行的操作
	 * @param type 数据输入类型，调用方可按此键值选择入口进入到具体的处理逻辑中
	 */
	void afterDataChanged(int type);
}
