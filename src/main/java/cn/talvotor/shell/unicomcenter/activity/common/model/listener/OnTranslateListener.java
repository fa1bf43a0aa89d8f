package cn.talvotor.shell.unicomcenter.activity.common.model.listener;

import cn.talvotor.shell.unicomcenter.activity.common.model.bean.TranslationBean;

/**
 * 翻译回调接口
 * 
 */
public interface OnTranslateListener {

	/**
	 * 翻译成功
	 * 
	 * @param translation 成功回调的翻译数据
	 */
	void translateSuccess(TranslationBean translation);

	/**
	 * 翻译出错
	 * 
	 * @param errorType
	 *            错误类型
	 * @param msg
	 *            错误描述
	 */
	void translateFailed(int errorType, String msg);

}
