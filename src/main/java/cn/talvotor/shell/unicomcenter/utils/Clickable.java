/*
 * A text span that forwards taps and long presses to a listener and, when built with a colour,
 * repaints its text in that colour.
 */
package cn.talvotor.shell.unicomcenter.utils;

import android.text.TextPaint;
import android.view.View;

/**
 * 点击消息内的自定义标签
 */
public class Clickable extends LongClickableSpan {

    public interface OnClickListener {
        public void onClick(View widget);
        public void onLongCLick(View widget);//长按处理事件
    }

    /**
     * Required: both click methods call it without a null check.
     */
    private final OnClickListener mListener;
    /**
     * Null means no colour was given, which leaves the paint as it is.
     */
    private Integer color = null;

    /**
     * 自定义URLSpan 结合SpannableString使用 控制点击后field字段颜色修改及事件的回调
     *
     * @param listener 控制点击事件
     */
    public Clickable(OnClickListener listener) {
        mListener = listener;
    }

    /**
     * 自定义URLSpan 结合SpannableString使用 控制点击后field字段颜色修改及事件的回调
     *
     * @param listener 控制点击事件
     * @param color    field字段颜色修改
     */
    public Clickable(OnClickListener listener, int color) {
        mListener = listener;
        this.color = color;
    }

    /*
     * 重写这个方法是为了变更被点击的文字的 颜色
     *
     * */
    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass is not called, so this colour is the only drawing change the span makes.
        if (color != null) {
            ds.setColor(color);
        }

    }

    @Override
    public void onClick(View widget) {
        mListener.onClick(widget);
    }

    @Override
    public void onLongClick(View widget) {
        mListener.onLongCLick(widget);
    }//长按处理事件
}
