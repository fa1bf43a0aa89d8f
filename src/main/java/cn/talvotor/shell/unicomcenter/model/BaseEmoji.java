package cn.talvotor.shell.unicomcenter.model;

import java.util.List;

/**
 * 表情配置（assets 中的 skt_emoji.json）：按组列出表情
 */
public class BaseEmoji {

    private List<Emoji> emoji;

    public List<Emoji> getEmoji() {
        return emoji;
    }

    public void setEmoji(List<Emoji> emoji) {
        this.emoji = emoji;
    }

    /**
     * 一组表情：组名（"qq" 为本地绘制的基础表情）与其中的表情
     */
    public static class Emoji {
        private String key;
        private List<EmojiModel> value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public List<EmojiModel> getValue() {
            return value;
        }

        public void setValue(List<EmojiModel> value) {
            this.value = value;
        }
    }

}
