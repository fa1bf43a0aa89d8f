/*
 * Fills a grid of emoji cells from a list of names, loading each image through SmileUtils by name.
 * The flag passed to the constructor chooses between small base emoji and large named emoji that
 * carry a caption. notityParentViewHeight sets the row height and may shrink the image size;
 * getView applies both only when it inflates a new cell.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.ScreenUtil;
import cn.talvotor.shell.unicomcenter.utils.SmileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情适配器，需要四个参数。
 * 参数一：context，必填项
 * 参数二：layoutId，必填项
 * 参数三：objects ，必填项
 * 参数四：isBaseEmoji,必填，用来区分基础表情与带名称的大表情。
 */
public class ExpressionAdapter extends BaseAdapter {
    private Context context;
    private List<String> list = new ArrayList<>();
    private int layoutId;//view 中，要求有id为iv_expression_layout的RelativeLayout，id为iv_expression的ImageView，id为emoji_name的TextView
    private boolean isBaseEmoji;
    /**
     * mLayoutHeight stays 0 until notityParentViewHeight is called. Cells inflated before that
     * call keep a zero height, because recycled cells never get new layout params.
     */
    private int mEmoHeight, mLayoutHeight;

    public ExpressionAdapter(Context context, int layoutId, List<String> objects, boolean isBaseEmoji) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // are not shown.
        list.addAll(objects);
        this.layoutId = layoutId;
        this.context = context;
        this.isBaseEmoji = isBaseEmoji;
        if (isBaseEmoji) {
            mEmoHeight = ScreenUtil.dip2px(30);
        } else {
            mEmoHeight = ScreenUtil.dip2px(60);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports ID 0, so the IDs cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            viewHolder = new ViewHolder();
            viewHolder.emojiLayout = (RelativeLayout) convertView.findViewById(R.id.iv_expression_layout);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_expression);

            viewHolder.eMojiName = (TextView) convertView.findViewById(R.id.emoji_name);

            // The row height and the square image size are fixed once, at inflation; later calls
            // to notityParentViewHeight only affect newly inflated cells.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mLayoutHeight);
            convertView.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
            params.height = mEmoHeight;
            params.width = mEmoHeight;
            viewHolder.imageView.setLayoutParams(params);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String filename = (String) getItem(position);
        if (!isBaseEmoji) {
            viewHolder.eMojiName.setVisibility(View.VISIBLE);
            // The caption drops the first and last character of the name, so each name for a large
            // emoji must be at least two characters long.
            viewHolder.eMojiName.setText(filename.substring(1, filename.length() - 1));
        } else {
            viewHolder.eMojiName.setVisibility(View.GONE);
        }
        viewHolder.imageView.setImageDrawable(SmileUtils.getDrawable(context, filename));
        return convertView;
    }

    /**
     * 根据表情父布局的高度计算每一项的高度以及表情图片的高度
     *
     * @param emoParentViewHeight 表情父布局的高度
     */
    public void notityParentViewHeight(int emoParentViewHeight) {
        // A height of zero or less changes nothing. Base emoji use three rows per parent height
        // and keep their 30 dp size; named emoji use two rows and restart from 60 dp.
        if (emoParentViewHeight > 0) {
            if (isBaseEmoji) {
                mLayoutHeight = emoParentViewHeight / 3;
            } else {
                //注：此处需要留余文字一半的行高，所以emoji表情的高度略微改小
                mEmoHeight = ScreenUtil.dip2px(60);
                mLayoutHeight = emoParentViewHeight / 2;
            }
            //判断Emoji图标的大小，按+17dp、每次-10的过程去试
            while (!isBaseEmoji && mLayoutHeight < mEmoHeight + ScreenUtil.dip2px(17)) {
                // Shrinks by 10 px until the row holds the image plus 17 dp for the caption. At
                // density 2 with a 300 px parent, the row is 150 and the image starts at 120;
                // 120+34 = 154 is too tall, so the image becomes 110 and 144 fits.
                mEmoHeight -= 10;
            }
        }
    }

    class ViewHolder {
        RelativeLayout emojiLayout;
        TextView eMojiName;
        ImageView imageView;
    }
}
