/*
 * ScrollView that wraps a grid between a pull-down header and a pull-up footer, and turns vertical
 * drags at the grid's edges into refresh and load-more requests. The grid's scroll listener
 * records whether the grid sits at its top or bottom. onInterceptTouchEvent uses those flags to
 * claim a drag. onTouchEvent then resizes the header or footer as the finger moves and, on
 * release, either starts a request through the listener or animates the view shut. Callers end
 * each request with stopRefresh or stopLoadMore, which clear the busy flag and animate the view
 * closed. The refresh-time label is read from and saved to shared storage under refreshTimeKey.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.listview.XListViewHeader;
import cn.talvotor.shell.unicomcenter.utils.ScreenUtil;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;

public class PullRefStickyGridHeadersGridView  extends  ScrollView {

    /**
     * 上拉刷新监听器，用于下叉或者上拉监听处理
     */

    PullRefGridViewListener mListener;
    /**
     * Drag distance is divided by this factor, so the header or footer grows at about 1/1.8 of
     * finger travel; a 180 px drag gives 100 px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Threshold height for refresh and load-more: 60 density units in pixels, which is 120 px when
     * density is 2. It is also the height a busy view is held at and the height stop animations
     * shrink from.
     */
    private static final int PULL_LOAD_MORE_DELTA = (int)(60.f* ScreenUtil.density);

    private Context mContext;

    /**
     * Raw Y of the last ACTION_DOWN or release. Move deltas are measured from it rather than from
     * the previous move, so each delta is the total drag so far.
     */
    private float mLastY = -1;

    private ExpandGridView mPullGridView;
    private ListAdapter mAdapter;
    private LinearLayout mHeaderView;
    private LinearLayout   mFooterView;

    private int lastVisiblePositionY;

    private RelativeLayout _headerViewContent;
    private TextView _headerTimeView;
    private XListViewHeader _headerView;
    private GridFooterView 		_footerView;

    private final String refreshTimeFile = "XLISTVIEWREFRESHFILE";
    private String refreshTimeKey;

    /**
     * The enable flags only decide whether drag feedback states are shown. The busy flags below
     * block interception and any new start.
     */
    private boolean _enablePullRefresh = true;
    private boolean _pullRefreshing = false;

    private boolean _enablePullLoad = true;
    private boolean _pullLoading = false;
    /**
     * Set once a stored key has been used to fill the time label, so later drags stop re-reading
     * it.
     */
    private boolean hasChangeTime;
    /**
     * Height from the last onMeasure. The global layout listener copies it into the grid's layout
     * params.
     */
    private int measureHeight = 0;

    public PullRefStickyGridHeadersGridView(Context context) {
        super(context);
        initeView(context);
    }

    public PullRefStickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initeView(context);
    }

    public PullRefStickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initeView(context);
    }

    private void initeView(Context context) {
        mContext = context;
        // Inflates into this view, so the header, grid and footer containers all come from that
        // layout.
        View rootview = LayoutInflater.from(context).inflate(R.layout.pull_gridview_layout, this);
        mPullGridView = (ExpandGridView) rootview.findViewById(R.id.pull_gridview);
        mHeaderView = (LinearLayout) rootview.findViewById(R.id.header_view);
        mFooterView = (LinearLayout) rootview.findViewById(R.id.footer_view);

        // The header has to exist before setLastRefreshTime writes to its time label.
        addHeaderView();
        setLastRefreshTime();
        addFooterView();


        mPullGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Bottom is flagged only when the last visible item holds the adapter's final
                // position and its bottom equals the grid's bottom. Top needs item 0 to be
                // visible, even partly.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {

                    View lastItemView = view
                            .getChildAt(visibleItemCount - 1);

                    if (lastItemView != null && lastItemView.getBottom() == mPullGridView
                            .getBottom()) {
                        isToBottom = true;
                    } else {

                        isToBottom = false;
                    }

                } else {
                    isToBottom = false;

                }

                if (firstVisibleItem == 0) {
                    isToTop = true;
                } else {
                    isToTop = false;
                }
            }
        });

        mPullGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null){
                    mListener.onClickItemGridView(parent, view, position, id);
                }

            }
        });

        // On each layout pass the grid's height is set to this view's measured height. The
        // listener stays while that height is still 0 and removes itself once a positive height
        // has been applied.
        mPullGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = mPullGridView.getLayoutParams();
                params.height = measureHeight;
                mPullGridView.setLayoutParams(params);
                if (measureHeight > 0){
                    mPullGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    private void addHeaderView() {
        _headerView = new XListViewHeader(mContext);
        _headerView.setOnClickListener(null);
        _headerViewContent =
                (RelativeLayout) _headerView.findViewById(R.id.xlistview_header_content);
        _headerTimeView = (TextView) _headerView
                .findViewById(R.id.xlistview_header_time);
        mHeaderView.addView(_headerView);
        mHeaderView.setVisibility(View.VISIBLE);
    }

    private void addFooterView() {
        _footerView = new GridFooterView(mContext);
        mFooterView.addView(_footerView);
        // The footer starts collapsed. This call must follow addView because setViewHeight edits
        // the params assigned there.
        _footerView.setViewHeight(0);
        mFooterView.setVisibility(View.VISIBLE);

    }

    public void setAdapter(ListAdapter adapter){
        mAdapter = adapter;
        mPullGridView.setAdapter(adapter);
    }

    /**
     * Skipped when refreshTimeKey is null or blank. Otherwise the current time, with its text from
     * the last colon on dropped, is stored so setLastRefreshTime can show it later.
     */
    private void saveCurTime() {
        if (null == refreshTimeKey
                || "".equals(refreshTimeKey.trim())) {
            return;
        }
        String nowTime = DateUtils.getCurrentTime();
        nowTime = nowTime.substring(0, nowTime.lastIndexOf(":"));
        ShareUtils.saveSingleData(mContext, refreshTimeFile, refreshTimeKey,
                nowTime);
    }

    public void setRefreshTime(String time) {
        _headerTimeView.setText(time);
    }

    /**
     * The loading flag is set before notifying, so touches are no longer intercepted and new
     * pull-ups are ignored until stopLoadMore.
     */
    private void startLoadMore(){
        _pullLoading = true;
        _footerView.setState(GridFooterView.STATE_LOADING);
        if (mListener != null) {
            mListener.onLoadMoreImg();
        }
    }

    /**
     * Does nothing unless a load is running, so repeated calls have no effect. The footer animates
     * down from the threshold height to 0.
     */
    public void stopLoadMore(){
        if (_pullLoading == true) {
            _pullLoading = false;
            _footerView.setState(GridFooterView.STATE_NORMAL);
            footerViewAnimator(PULL_LOAD_MORE_DELTA,0);
        }
    }

    /**
     * Header state 2 is the refreshing state. The flag blocks interception and any second refresh
     * until stopRefresh.
     */
    private void startRefresh(){
        _pullRefreshing = true;
        // 刷新中状态
        _headerView.setState(2);
        if (mListener != null) {
            mListener.onRefreshImg();
        }
    }

    /**
     * Only acts while refreshing. It stores the refresh time, then animates the header from the
     * threshold height to 0.
     */
    public void stopRefresh(){
        if (_pullRefreshing == true) {
            _pullRefreshing = false;
            saveCurTime();
            headerViewAnimator(PULL_LOAD_MORE_DELTA,0);
        }
    }

    /**
     * delta is the wanted header height. dy is the old visible height minus the new one, and the
     * view scrolls by it to follow the change; going from 40 to 100 gives dy = -60. States 1 and 0
     * mean past and below the threshold, and they are left alone while refreshing.
     */
    private void updateHeaderHeight(float delta) {
        int dy = (int) (_headerView.getVisiableHeight() - delta);
        _headerView.setVisiableHeight((int) delta);
        if (_enablePullRefresh && !_pullRefreshing) {
            if (_headerView.getVisiableHeight() > PULL_LOAD_MORE_DELTA) {
                // 松开可刷新状态
                _headerView.setState(1);
            } else {
                // 普通状态
                _headerView.setState(0);
            }
        }

        scrollBy(0, dy);
        invalidate();
    }

    /**
     * height is the wanted footer height and dy is height minus the current height; going from 0
     * to 50 scrolls down 50 px so the growing footer stays in view. The hint switches to ready
     * once the threshold is passed.
     */
    private void updateFooterHeight(float delta) {
        int height = (int) delta;
        int dy = height- _footerView.getViewHeight();

        if (_enablePullLoad == true && _pullLoading == false) {
            if (height > PULL_LOAD_MORE_DELTA) {
                _footerView.setState(GridFooterView.STATE_READY);
            } else {
                _footerView.setState(GridFooterView.STATE_NORMAL);
            }
        }

        _footerView.setViewHeight(height);
        scrollBy(0,dy);
        invalidate();
    }

    /**
     * Only shrinks: it returns without animating when the start is negative or below the target.
     * Each frame writes the animated height into the footer over 300 ms.
     */
    private void footerViewAnimator(int fromHeight,int toHeight){
        if (fromHeight < 0  || fromHeight < toHeight){
            return;
        }

        ValueAnimator va = ValueAnimator.ofInt(fromHeight,toHeight);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int h = (int)valueAnimator.getAnimatedValue();
                _footerView.setViewHeight(h);
            }
        });

        va.setDuration(300);
        va.start();

    }

    /**
     * Same shrink-only rule as the footer animator, applied to the header's visible height over
     * 300 ms.
     */
    private void headerViewAnimator(int fromHeight,int toHeight){
        if (fromHeight < 0  || fromHeight < toHeight){
            return;
        }

        ValueAnimator va = ValueAnimator.ofInt(fromHeight,toHeight);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int h = (int)valueAnimator.getAnimatedValue();
                _headerView.setVisiableHeight(h);
            }
        });

        va.setDuration(300);
        va.start();
    }

    private boolean isToBottom() {
        return isToBottom;
    }

    private boolean isToTop() {
        return isToTop;
    }

    private Boolean isToBottom;

    private Boolean isToTop;

    /**
     * Which edge drag has been claimed. It is reset to Scroll_None on release.
     */
    private final int Scroll_None = 0;
    private final int Scroll_Top = 1;
    private final int Scroll_Bottom = 2;

    private int model = Scroll_None;

    /**
     * Never intercepts while a refresh or load is running. Once a mode is chosen, every later
     * event is taken until ACTION_UP resets it. A move of more than 10 px up with the grid at its
     * bottom claims a pull-up, and more than 10 px down at its top claims a pull-down.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (_pullRefreshing || _pullLoading) {
            return false;
        }
        if (model != Scroll_None) {
            return true;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按下的时候
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                if (deltaY < -10 && isToBottom()) {
                    model = Scroll_Bottom;
                    return true;
                } else if (deltaY > 10 && isToTop()) {
                    model = Scroll_Top;
                    return true;
                }

                break;

            default:
                break;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按下的时候
                mLastY = ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:// 移动的时候
                final float deltaY = ev.getRawY() - mLastY;

                // The header follows the finger whenever item 0 is shown and the header is open or
                // the drag is downward, even without Scroll_Top, so dragging back up shrinks an
                // open header.
                if (mPullGridView.getFirstVisiblePosition() == 0
                        && ( _headerView.getVisiableHeight() > 0 || deltaY > 0)){

                    if (!hasChangeTime){
                        setLastRefreshTime();
                    }

                    // 刷新header高度
                    updateHeaderHeight(deltaY / OFFSET_RADIO);

                } else if (model == Scroll_Bottom && deltaY < 0){
                    // The footer grows only during a claimed pull-up with the finger above its
                    // starting point.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }

                break;

            case MotionEvent.ACTION_UP:
                // Release is judged by total drag rather than header height. With a 120 px
                // threshold, a 240 px pull gives 133 and starts a refresh, while 180 px gives 100
                // and closes the header.
                final float upRateY =  ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (upRateY>0 && isToTop() && !_pullRefreshing ){
                    int headerHeight = _headerView.getVisiableHeight();
                    if (upRateY/OFFSET_RADIO  > PULL_LOAD_MORE_DELTA){
                        headerViewAnimator(headerHeight,PULL_LOAD_MORE_DELTA);
                        startRefresh();
                    }else {
                        headerViewAnimator(headerHeight,0);
                    }

                }else if (upRateY<0 && model == Scroll_Bottom && !_pullLoading ){
                    int footerHeight = _footerView.getViewHeight();
                    if (-upRateY/OFFSET_RADIO  > PULL_LOAD_MORE_DELTA){
                        footerViewAnimator(footerHeight,PULL_LOAD_MORE_DELTA);
                        startLoadMore();
                    }else {
                        footerViewAnimator(footerHeight,0);
                    }
                }

                // Clearing the mode ends the claimed drag, so the next gesture is decided afresh.
                model = Scroll_None;
                break;

            default:
                break;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Turns the stored time into a relative label. Stored and current times are split on a space
     * into date and time, and each date is split on '-' into three fields. If the first fields
     * match and the second and third also match, the label is '今天 ' (today) plus the stored time.
     * If the second fields match and today's third is exactly one higher, it is '昨天 ' (yesterday)
     * plus the time. Any other match on the first field drops that field and its dash. A different
     * first field shows the whole string. The label is untouched when nothing is stored.
     */
    private void setLastRefreshTime(){
        if(refreshTimeKey == null
                || "".equals(refreshTimeKey.trim())){
            return;
        }

        // Set before reading, so drags do not call this again even when nothing has been stored
        // yet.
        hasChangeTime = true;

        String lastRefreshTime=ShareUtils.getSingleData(mContext, refreshTimeFile, refreshTimeKey);

        String nowTime;
        nowTime = DateUtils.getCurrentTime();
        nowTime = nowTime.substring(0, nowTime.lastIndexOf(":"));

        String content = "";

        if (lastRefreshTime !=null && lastRefreshTime.trim().length()>0 ) {

            String lastRefreshDate = lastRefreshTime.split(" ")[0];
            String nowDate = nowTime.split(" ")[0];

            if (lastRefreshDate.split("-")[0].equals(nowDate.split("-")[0])) {

                if (lastRefreshDate.split("-")[1].equals(nowDate.split("-")[1])
                        && lastRefreshDate.split("-")[2].equals(nowDate.split("-")[2])) {
                    content = "今天 " + lastRefreshTime.split(" ")[1];
                } else if (lastRefreshDate.split("-")[1].equals(nowDate.split("-")[1])
                        && Integer.valueOf(lastRefreshDate.split("-")[2]) + 1 == Integer
                        .valueOf(nowDate.split("-")[2])) {
                    content = "昨天 " + lastRefreshTime.split(" ")[1];
                } else {
                    //加上 +1 去除掉"-"
                    content = lastRefreshTime.substring(lastRefreshTime.indexOf("-") + 1,
                            lastRefreshTime.length());
                }
            } else {
                content = lastRefreshTime;
            }

            setRefreshTime(content);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Taken before super so the global layout listener can apply it to the grid.
        measureHeight = measureHeight(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Returns the spec size for AT_MOST and EXACTLY, and 500 when the parent leaves the height
     * unspecified.
     */
    private int measureHeight(int measureSpec){
        int result = 500;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.AT_MOST){
            result = specSize;
        }else if (specMode == MeasureSpec.EXACTLY){
            result = specSize;
        }

        return result;

    }

    /**
     * onRefreshImg follows a pull-down past the threshold, onLoadMoreImg follows a pull-up past
     * it, and onClickItemGridView is called for each grid item tap.
     */
    public interface PullRefGridViewListener {
        public void onRefreshImg();
        public void onLoadMoreImg();
        public void onClickItemGridView( AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * 设置下拉刷新监听器，用于下叉或者上拉监听处理
     * @param l 下拉刷新监听器
     */
    public void setPullRefGridViewListener(PullRefGridViewListener l) {

        this.mListener = l;

    }


}
