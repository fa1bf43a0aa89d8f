/*
 * A bottom drawer that keeps a handle view at its bottom edge and lays the content view out just
 * below that edge, then opens by scrolling the whole group up by the content height.
 * onInterceptTouchEvent records where each gesture starts and decides whether it is a tap on the
 * handle or a mostly vertical drag, which it takes over. onTouchEvent follows the drag within 0 to
 * the content height and, on release, either settles to the nearer end or toggles on a tap.
 * Settling, openDrawer and closeDrawer all start the Scroller, and computeScroll applies each
 * animation step. isOpen and the switch icon are updated together.
 */
package cn.talvotor.shell.unicomcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.Scroller;

import cn.talvotor.shell.unicomcenter.R;

public class SlidingBottomDrawer extends ViewGroup{
    private View hideView; //隐藏或显示的view
    private View contentView;
    private float previousY = 0;

    //标识是否打开了
    private boolean isOpen;

    private boolean isClick;

    private ImageView switchImg;

    private Scroller scroller;

    private int moveCount = 0;
    private float moveEndX;
    private float moveEndY;

    //点击事件时记下坐标
    private int x = 0;
    private int y = 0;

    public SlidingBottomDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SlidingBottomDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlidingBottomDrawer(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        scroller=new Scroller(getContext());
    }

    @Override
    protected void onFinishInflate() {
        // onMeasure and onLayout use hideView without a null check, so the layout must contain
        // this id.
        hideView = findViewById(R.id.go_here_rl);
        contentView=findViewById(R.id.go_here_activity_route_plan_list_view);
        switchImg=(ImageView)findViewById(R.id.go_here_drawer_switch_img);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int oldWidthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);

        int oldHeightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        measureChild(hideView, widthMeasureSpec, heightMeasureSpec);

        if(contentView!=null){
            // The content gets the parent's width and whatever height is left above the handle,
            // with the parent's modes: a 1000 px parent and a 120 px handle give 880.
            contentView.measure(
                    MeasureSpec.makeMeasureSpec(parentWidth, oldWidthSpecMode),
                    MeasureSpec.makeMeasureSpec(parentHeight-hideView.getMeasuredHeight(), oldHeightSpecMode));
        }
        setMeasuredDimension(parentWidth, parentHeight);
        Log.i("TAG", "onMeasure");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.i("TAG", "onLayout");

        // The handle fills the bottom of the given bounds, and the content starts at the bottom
        // edge b, so it sits out of view at scrollY 0 and is fully shown at scrollY equal to its
        // height.
        hideView.layout(l, b - hideView.getMeasuredHeight(), r, b);
        contentView.layout(l, b,
                r, b + (contentView.getMeasuredHeight()));
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                previousY=event.getY();
                Log.i("TAG", "BottomMenu--onTouchEvent---ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                // moveCount lets ACTION_UP tell a drag from a tap.
                moveCount += 1;
                moveEndX = event.getX();
                moveEndY = event.getY();
                float currentY=event.getY();
                // dy is positive when the finger moves up, which scrolls the group up and opens
                // the drawer.
                float dy=previousY-currentY;
                float curY= this.getScrollY()+dy;
                // Clamps the scroll: with an 880 px content, scrollY 870 and dy 20, curY is 890,
                // so it snaps to 880 instead of going past.
                if(curY>contentView.getHeight()){
                    this.scrollTo(0, contentView.getHeight());
                }
                else if(curY<=0){
                    this.scrollTo(0, 0);
                }
                else{
                    this.scrollBy(0, (int) dy);
                }
                // Updating previousY makes each move step relative to the last event, not to the
                // down point.
                previousY=currentY;

                Log.i("TAG", "BottomMenu--onTouchEvent---ACTION_MOVE");
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                float startY=this.getScrollY();
                float dy1;
                Log.i("TAG", "startY----onTouchEvent--"+startY);
                // Settles to the nearer end: with an 880 px content, a release at 500 (above 440)
                // gives dy1 = 380 and opens; a release at 300 gives dy1 = -300 and closes.
                if(startY>0&&startY>contentView.getHeight()/2){
                    dy1=contentView.getHeight()-startY;
                    isOpen=true;
                    switchImg.setImageResource(R.drawable.go_here_close_drawer);
                }
                else{
                    dy1=-startY;
                    isOpen=false;
                    switchImg.setImageResource(R.drawable.go_here_open_drawer);
                }

                // One move event or fewer, with the finger still where the last move left it,
                // counts as a tap and toggles from the state just set above; otherwise the drawer
                // animates over 300 ms by dy1.
                if (moveCount > 1) {
                    scroller.startScroll(0, (int) startY, 0, (int) (dy1), 300);
                    moveCount = 0;
                } else {
                    if (moveEndX != event.getX() || moveEndY != event.getY()) {
                        scroller.startScroll(0, (int) startY, 0, (int) (dy1), 300);
                    } else {
                        if (isOpen) {
                            closeDrawer();
                        } else {
                            openDrawer();
                        }
                    }
                    moveCount = 0;
                }
                Log.i("TAG", "startY---" + startY+"----dy1===="+dy1);
                Log.i("TAG", "BottomMenu-----ACTION_UP");
                break;
        }
        return false;
    }
    /**
     * Runs during drawing: each call moves to the Scroller's current Y, and invalidate requests
     * the next frame so the animation keeps going.
     */
    public void computeScroll() {
        super.computeScroll();
        if(scroller.computeScrollOffset()){
            this.scrollTo(0, scroller.getCurrY());
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Adding scrollY turns the touch Y into scrolled content coordinates, so a tap
                // counts only inside the handle's vertical span, whether the drawer is open or
                // closed.
                isClick = ev.getY() + getScrollY() >= hideView.getTop()
                        && ev.getY() + getScrollY() < hideView.getBottom();
                x = (int) ev.getX();
                y = (int) ev.getY();
                previousY = ev.getY();
                Log.i("TAG", "BottomMenu---onInterceptTouchEvent--ACTION_DOWN----");
                // Reset for each new gesture so onTouchEvent counts moves from zero.
                moveCount = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("TAG", "BottomMenu---onInterceptTouchEvent--ACTION_MOVE---");
                float deltaX = Math.abs(x - ev.getX());
                float deltaY = Math.abs(y - ev.getY());
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Moving past the system touch slop on either axis stops the gesture from counting
                // as a tap.
                if (deltaX > touchSlop || deltaY > touchSlop) {
                    isClick = false;
                }
                // Mostly vertical movement is intercepted, so the rest of the gesture goes to
                // onTouchEvent; mostly horizontal movement falls through to the logging-only
                // cancel case and stays with the children.
                if (deltaX < deltaY) {
                    return true;
                }
                // falls through
            case MotionEvent.ACTION_CANCEL:
                Log.i("TAG", "BottomMenu---onInterceptTouchEvent--ACTION_CANCEL---");
                break;
            case MotionEvent.ACTION_UP:
                Log.i("TAG", "BottomMenu---onInterceptTouchEvent--ACTION_UP");
                // isClick is set only by a DOWN on the handle and cleared by movement past the
                // touch slop. So an UP seen here after a tap on the handle toggles the drawer.
                if (isClick) {
                    if (isOpen) {
                        closeDrawer();
                    } else {
                        openDrawer();
                    }
                }
                break;
            default:
                isClick=false;
                break;
        }
        // Returning false in every other case lets the children go on receiving the events.
        return false;
    }

    public void openDrawer(){
        // The scroll always starts from 0 and runs the full content height over 300 ms, whatever
        // the current scroll is.
        scroller.startScroll(0, 0, 0, contentView.getHeight(), 300);
        isOpen=true;
        switchImg.setImageResource(R.drawable.go_here_close_drawer);
    }

    public void closeDrawer(){
        // The reverse of openDrawer: the scroll always starts from the full content height and
        // runs back to 0.
        scroller.startScroll(0, contentView.getHeight(), 0, -contentView.getHeight(), 300);
        isOpen=false;
        switchImg.setImageResource(R.drawable.go_here_open_drawer);
    }
}
