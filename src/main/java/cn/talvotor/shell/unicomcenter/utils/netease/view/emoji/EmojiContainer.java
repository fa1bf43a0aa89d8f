package cn.talvotor.shell.unicomcenter.utils.netease.view.emoji;

import android.content.Context;
import android.util.AttributeSet;

import cn.talvotor.shell.unicomcenter.utils.SmileUtils;

/**
 * 聊天页的表情面板：基础表情（和删除键）插入输入框，扩展表情（大表情）直接发送
 */
public class EmojiContainer extends EmojiFacePagerContainer {

    public interface OnClickEmojiListener {
        /**
         * @param letters     表情文字
         * @param isBaseEmoji 基础表情或删除键为 true，扩展表情为 false
         */
        void onClickItem(String letters, boolean isBaseEmoji);
    }

    private OnClickEmojiListener mOnClickEmojiListener;

    public EmojiContainer(Context context) {
        super(context);
    }

    public EmojiContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickEmojiListener(OnClickEmojiListener listener) {
        mOnClickEmojiListener = listener;
    }

    @Override
    protected void onClickEmoji(String letters, int group) {
        super.onClickEmoji(letters, group);
        if (mOnClickEmojiListener != null) {
            mOnClickEmojiListener.onClickItem(letters, !SmileUtils.isExpandEmoji(letters));
        }
    }
}
