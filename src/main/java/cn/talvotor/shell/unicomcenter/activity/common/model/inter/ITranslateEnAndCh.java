package cn.talvotor.shell.unicomcenter.activity.common.model.inter;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.activity.common.model.listener.OnTranslateListener;

/**
 * 中英文翻译接口
 */
public interface ITranslateEnAndCh {

    /**
     * 有道翻译接口
     *
     * @param str                   翻译内容
     * @param onTranslateListener   翻译结果回调
     */
    void translateStringByUd(Context ctx,String str, OnTranslateListener onTranslateListener);
}
