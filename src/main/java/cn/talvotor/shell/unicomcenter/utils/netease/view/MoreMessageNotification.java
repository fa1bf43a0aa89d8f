package cn.talvotor.shell.unicomcenter.utils.netease.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 聊天页上的"N条新消息"提示条，点击后回调 OnclickMoreMsgListener
 */
public class MoreMessageNotification extends TextView {

    public interface OnclickMoreMsgListener {
        void onclick();
    }

    private OnclickMoreMsgListener mListener;

    public MoreMessageNotification(Context context) {
        this(context, null);
    }

    public MoreMessageNotification(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onclick();
                }
            }
        });
    }

    public void setOnclickMoreMsgListener(OnclickMoreMsgListener listener) {
        mListener = listener;
    }

    /**
     * 显示消息条数
     */
    public void setMsgCount(int count) {
        setText(count + "条新消息");
    }
}
