/*
 * A card showing an icon, a title, an unread badge, a "more" button and a list of
 * HomeEventListBean items, switching to a CardEventEmptyView when there is nothing to list.
 * Construction wires the inner views' clicks to two optional callbacks kept in fields, so
 * listeners can be set or replaced at any time afterwards. setData chooses between the list and
 * the placeholder and feeds the HomeEventCardListAdapter, which initView created over an empty
 * list.
 */
package cn.talvotor.shell.unicomcenter.activity.home.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.home.adapter.HomeEventCardListAdapter;
import cn.talvotor.shell.unicomcenter.activity.home.data.HomeEventListBean;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 事件卡片的布局
 */
public class HomeEventCardView extends LinearLayout {

    /**
     * 图标
     */
    private ImageView titleIcon;
    /**
     * 标题
     */
    private TextView titleTv;
    /**
     * 未读数量
     */
    private TextView unreadNumTv;
    /**
     * 列表
     */
    private CustomListView mHomeEventCardListView;
    /**
     * 更多按钮
     */
    private TextView moreTv;
    /**
     * 列表的adapter
     */
    private HomeEventCardListAdapter mHomeEventCardListAdapter;
    /**
     * 数据
     */
    private List<? extends HomeEventListBean> homeEventListBean;
    /**
     * 空占位符
     */
    private CardEventEmptyView mCardEventEmptyView;
    /**
     * 最新的图标
     */
    private ImageView newIv;
    /**
     * 更多按钮的点击事件
     */
    private OnMoreClickListener onMoreClickListener;
    /**
     * 列表的点击事件
     */
    private OnContentListClickListener onContentListClickListener;

    public HomeEventCardView(Context context) {
        this(context, null);
    }

    public HomeEventCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater factory = LayoutInflater.from(context);
        View view = factory.inflate(R.layout.home_event_card_view_layout, this, true);
        titleIcon = view.findViewById(R.id.home_event_iv);
        titleTv = view.findViewById(R.id.home_event_title);
        unreadNumTv = view.findViewById(R.id.home_event_unread);
        moreTv = view.findViewById(R.id.home_more_tv);
        mHomeEventCardListView = view.findViewById(R.id.home_event_list);
        mCardEventEmptyView = view.findViewById(R.id.card_empty_view);
        moreTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check makes taps that arrive before setOnMoreClickListener is called do
                // nothing.
                if (onMoreClickListener != null) {
                    onMoreClickListener.moreClick(v);
                }
            }
        });
        mHomeEventCardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the row position is forwarded, so the callback needs its own reference to
                // the data to resolve which item was tapped.
                if (onContentListClickListener != null) {
                    onContentListClickListener.contentClick(position);
                }
            }
        });
        newIv = view.findViewById(R.id.home_new_iv);
        // The adapter starts over an empty list, so the card shows no rows until setData is
        // called.
        homeEventListBean = new ArrayList<>();
        mHomeEventCardListAdapter = new HomeEventCardListAdapter(context, homeEventListBean);
        mHomeEventCardListView.setAdapter(mHomeEventCardListAdapter);
    }

    public void setTitleIcon(int titleIcon) {
        this.titleIcon.setImageResource(titleIcon);
    }

    public void setTitleTv(String title) {
        this.titleTv.setText(title);

    }

    public void setRightTv(String title) {
        this.moreTv.setText(title);
    }

    public void setRightIvshow(boolean show) {
        if (show) {
            this.newIv.setVisibility(View.VISIBLE);
        } else {
            this.newIv.setVisibility(View.GONE);
        }
    }

    public void setUnreadNum(String unreadNum) {
        // Only the exact string "0" hides the badge. For example, "3" shows 3 and "0" hides it,
        // while "" or null keep the badge visible with blank text.
        if ("0".equals(unreadNum)) {
            this.unreadNumTv.setVisibility(View.GONE);
        } else {
            this.unreadNumTv.setVisibility(View.VISIBLE);
            unreadNumTv.setText(unreadNum);
        }

    }

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }

    public void setOnContentListClickListener(OnContentListClickListener onContentListClickListener) {
        this.onContentListClickListener = onContentListClickListener;
    }

    /**
     * Null or empty input shows the placeholder and hides the list without passing anything to the
     * adapter, so the adapter keeps the last non-empty list it received. Otherwise the new list
     * reaches the adapter through notifyData. notifyDataSetChanged runs on both branches.
     */
    public void setData(List<? extends HomeEventListBean> contentBeans) {
        this.homeEventListBean = contentBeans;
        if (contentBeans == null || contentBeans.size() == 0) {
            mCardEventEmptyView.setVisibility(VISIBLE);
            mHomeEventCardListView.setVisibility(GONE);
        } else {
            mCardEventEmptyView.setVisibility(GONE);
            mHomeEventCardListView.setVisibility(VISIBLE);
            mHomeEventCardListAdapter.notifyData(homeEventListBean);
        }
        mHomeEventCardListAdapter.notifyDataSetChanged();
    }

    public void setEmptyText(String emptyText) {
        // Null or empty text is ignored, so the placeholder keeps its previous text.
        if (!TextUtils.isEmpty(emptyText)) {
            mCardEventEmptyView.setEmptyText(emptyText);
        }
    }


    public interface OnMoreClickListener {
        void moreClick(View view);
    }

    public interface OnContentListClickListener {
        void contentClick(int position);
    }
}
