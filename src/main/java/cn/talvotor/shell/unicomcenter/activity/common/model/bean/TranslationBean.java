package cn.talvotor.shell.unicomcenter.activity.common.model.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 翻译接口的回复：errorCode、原文 query 和译文 translation；toString 给出译文
 */
public class TranslationBean implements Serializable {
    private int errorCode;
    private String query;
    private List<String> translation;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public List<String> getTranslation() {
        return translation;
    }

    public void setTranslation(List<String> translation) {
        this.translation = translation;
    }

    /**
     * 译文，多段时换行连接；没有译文时为空串
     */
    @Override
    public String toString() {
        if (translation == null) {
            return "";
        }
        return TextUtils.join("\n", translation);
    }
}
