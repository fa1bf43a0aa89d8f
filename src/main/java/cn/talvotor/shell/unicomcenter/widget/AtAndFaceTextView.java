/*
 * Text view that colours @-mentions and, in one variant, also renders emoji. Both setters fall
 * back to plain or emoji-only text when no mention list is given. Otherwise
 * getAtSpannableStringBuilder finds mentions in the text, keeps those naming someone in the list
 * or "全公司", and colours each with home_blue before the text is set.
 */
package cn.talvotor.shell.unicomcenter.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.SmileUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义可以显示@人的高亮名字textview,以及表情
 */
public class AtAndFaceTextView extends TextView {
    public AtAndFaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AtAndFaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AtAndFaceTextView(Context context) {
        super(context);
    }

    /**
     * 适配@的高亮显示
     * @param content 文本内容
     * @param sharingAt
     */
    public void setAtText(String content, String sharingAt) {
        if(sharingAt==null||"".equals(sharingAt)){
            setText(content);
            return;
        }
        setText(getAtSpannableStringBuilder(content,sharingAt));
    }
    /**
     * 适配表情和@的高亮显示
     * @param content 文本内容
     * @param sharingAt
     */
    public void setAtAndFaceText(String content, String sharingAt) {
        if(sharingAt==null||"".equals(sharingAt)){
            setText(SmileUtils.getStrEmojiSpannable(content));
            return;
        }

        setText(SmileUtils.getEmojiSpannable(getAtSpannableStringBuilder(content,sharingAt)));
    }

    private SpannableStringBuilder getAtSpannableStringBuilder(String content, String sharingAt) {
        SparseArray<String> atNameIndexSparseArray=new SparseArray<>();
        //根据昵称分割
        String[] atNames = sharingAt.replace(",", "").replace(" ", "").split("@");
        // A mention runs lazily from "@" up to the first following space, so a mention at the end
        // of the text with no trailing space is not matched.
        Pattern pattern=Pattern.compile("@(.*?) ");
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            String name = matcher.group(1);
            // The whole-company mention is coloured even when it is not in the list.
            if("全公司".equals(name)){
                // The SparseArray is keyed by start offset.
                int begin = matcher.start();
                atNameIndexSparseArray.put(begin,"@全公司 ");
                continue;
            }
            for (int i = 0; i < atNames.length; i++) {
                if (atNames[i].equals(name)) {
                    int start = matcher.start();
                    // Entries are keyed by the mention's start offset, so a name listed twice
                    // still yields one entry for that position.
                    atNameIndexSparseArray.put(start, "@" + atNames[i] + " ");
                }
            }
        }
        SpannableStringBuilder sp = new SpannableStringBuilder(content);
        for (int i = 0; i < atNameIndexSparseArray.size(); i++) {
            int key = atNameIndexSparseArray.keyAt(i);
            // The span covers "@", the name and the trailing space. In "hi @张三 ok" the match
            // starts at 3 and "@张三 " is 4 characters long, so offsets 3 to 7 are coloured.
            // Exclusive-inclusive means text inserted right after the span also takes the colour.
            sp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.home_blue)),
                    key, key+ atNameIndexSparseArray.get(key,"").length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return sp;
    }
}
