package cn.talvotor.shell.unicomcenter.widget.morewindow;

/**
 * The stack blur of the more window and of blurred head images: the same as netmeeting's
 * floatview.FastBlur, whose static doBlur(bitmap, radius, canReuseInBitmap) this class hands on.
 */
public class FastBlur extends cn.talvotor.shell.netmeeting.views.floatview.FastBlur {
}
