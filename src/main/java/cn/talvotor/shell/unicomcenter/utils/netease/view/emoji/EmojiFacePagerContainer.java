package cn.talvotor.shell.unicomcenter.utils.netease.view.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.talvotor.shell.unicomcenter.model.BaseEmoji;
import cn.talvotor.shell.unicomcenter.model.EmojiModel;
import cn.talvotor.shell.unicomcenter.utils.ScreenUtil;
import cn.talvotor.shell.unicomcenter.utils.SmileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：每组表情（SmileUtils.baseEmoji 中的一组）一页，页下方是各组的切换按钮。
 * 基础表情页的最后一格是删除键 "[删除]"。点击表情回调 OnClickItem(表情文字, 组序号)。
 */
public class EmojiFacePagerContainer extends LinearLayout {

    /** 删除键的文字，使用方按引用比较，须是这一个常量 */
    public static final String DELETE_KEY = "[删除]";

    public interface ViewPagerEventListener {
        void onPageTypeSelected(int position);

        void OnClickItem(String letters, int idType);
    }

    private ViewPagerEventListener mListener;
    protected final List<BaseEmoji.Emoji> mGroups = new ArrayList<>();
    private ViewPager mPager;
    private LinearLayout mTypeBar;

    public EmojiFacePagerContainer(Context context) {
        this(context, null);
    }

    public EmojiFacePagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (SmileUtils.baseEmoji != null && SmileUtils.baseEmoji.getEmoji() != null) {
            mGroups.addAll(SmileUtils.baseEmoji.getEmoji());
        }
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mTypeBar = new LinearLayout(context);
        mTypeBar.setOrientation(HORIZONTAL);
        addView(mTypeBar, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(40)));
        for (int i = 0; i < mGroups.size(); i++) {
            final int index = i;
            ImageView typeView = new ImageView(context);
            typeView.setImageResource(SmileUtils.drawablesType[i % SmileUtils.drawablesType.length]);
            typeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(index);
                }
            });
            mTypeBar.addView(typeView, new LayoutParams(ScreenUtil.dip2px(50), LayoutParams.MATCH_PARENT));
        }
        mPager.setAdapter(new GroupPagerAdapter());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mListener != null) {
                    mListener.onPageTypeSelected(position);
                }
            }
        });
    }

    public void setViewPagerEventListener(ViewPagerEventListener listener) {
        mListener = listener;
    }

    /**
     * 点击了第 group 组中的表情 letters
     */
    protected void onClickEmoji(String letters, int group) {
        if (mListener != null) {
            mListener.OnClickItem(letters, group);
        }
    }

    /** 一页中的表情文字：基础组（"qq"）末尾加删除键 */
    private List<String> keysOf(BaseEmoji.Emoji group) {
        List<String> keys = new ArrayList<>();
        if (group.getValue() != null) {
            for (EmojiModel model : group.getValue()) {
                keys.add(model.getKey());
            }
        }
        if ("qq".equals(group.getKey())) {
            keys.add(DELETE_KEY);
        }
        return keys;
    }

    private class GroupPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mGroups.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final List<String> keys = keysOf(mGroups.get(position));
            GridView grid = new GridView(getContext());
            grid.setNumColumns(7);
            grid.setGravity(Gravity.CENTER);
            grid.setAdapter(new KeyAdapter(keys));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    onClickEmoji(keys.get(index), position);
                }
            });
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private class KeyAdapter extends BaseAdapter {
        private final List<String> keys;

        KeyAdapter(List<String> keys) {
            this.keys = keys;
        }

        @Override
        public int getCount() {
            return keys.size();
        }

        @Override
        public Object getItem(int position) {
            return keys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
            int size = ScreenUtil.dip2px(36);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageDrawable(SmileUtils.getDrawable(getContext(), keys.get(position)));
            return imageView;
        }
    }
}
