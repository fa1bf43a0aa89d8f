/*
 * Base activity for approval list screens that connects a filter popup, a bar of chosen conditions
 * and a title bar to an OaApprovalPresenter. Clicks from all three views are forwarded to the
 * presenter, and the presenter updates the views through the ISktFilterView methods, so the
 * activity keeps almost no filter state of its own. Subclasses supply the title bar and the
 * presenter; bindData fetches both once and then registers the listeners. A dispatchTouchEvent
 * override closes the open filter panel when a tap, not a drag, lands on the title bar area above
 * it. Picker results come back through onActivityResult and are handed to the presenter for
 * formatting.
 */
package cn.talvotor.shell.unicomcenter.activity.common.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.EditParticipantActivity;
import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ISktFilterView;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApprovalOrderBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.presenter.OaApprovalPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.common.SktOaSelectDepartmentActivity;
import cn.talvotor.shell.unicomcenter.adapter.FilterConditionAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.FilterPopwindow.ApprovalSortBean;
import cn.talvotor.shell.unicomcenter.data.common.FilterPopwindow.FilterParentBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.widget.BelowActionbarPopupWindow;
import cn.talvotor.shell.unicomcenter.widget.CustomFilterView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.FilterPopupWindow;

import java.util.List;

/**
 * 审批筛选页面基类
 * 
 * 
 */
public abstract class ApprovalFilterActivity extends SktActivity implements ISktFilterView, FilterPopupWindow.FilterDataChange, FilterPopupWindow.WindowDisplayListener, FilterConditionAdapter.OnDeleteItemListener, FilterPopupWindow.OnVisibleChangeListener,
    CustomFilterView.OnFilterClickLister{

    /**
     * Found under R.id.filter_window in the subclass layout; it reports item clicks, reset and
     * confirm, and visibility changes back to this activity.
     */
    protected FilterPopupWindow mFilterView;//审批筛选
    /**
     * Found under R.id.common_filter_view; its left side opens search, its right side toggles
     * mFilterView, and its two arrow icons track which popup is open.
     */
    protected CustomFilterView mOrderFilterView;//已选筛选条件

    private CustomTopView mTopView;//导航栏布局

    /**
     * Set from the subclass in bindData; every listener below forwards to it, so it must be
     * non-null before any view callback fires.
     */
    private OaApprovalPresenter mPresenter;//审批筛选器

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        // Both views must exist in the subclass layout, otherwise findViewById returns null and
        // addListener throws a NullPointerException.
        mFilterView = (FilterPopupWindow) findViewById(R.id.filter_window);
        mOrderFilterView = (CustomFilterView) findViewById(R.id.common_filter_view);
        mTopView = getTopView();
        // The top view and presenter are read before addListener because that method dereferences
        // mTopView at once and mPresenter on each click.
        mPresenter = getFilterPresenter();
        addListener();
    }

    private void addListener(){
        //设置顶部中间布局点击事件
        mTopView.getCenterLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title hands the choice of sort type to the presenter.
                mPresenter.selectSortType();
            }
        });

        //设置筛选器监听
        mFilterView.setWindowDisplayListener(this);
        // The activity registers itself for both display events and visibility changes, which
        // keeps the condition bar's arrows in step with the panel.
        mFilterView.setVisibleListener(this);

        //设置已选条件的布局
        mOrderFilterView.setDeleteListener(this);
        mOrderFilterView.filterClick(this);

    }

    /**
     * Request code 4 is the same value passed in startEditOwnerActivity and startMultiSubmitter;
     * 1004 and 1513 are matched as they stand, and any other pair goes only to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //格式化已选择提交人
        if((requestCode == 4 && resultCode == 5)
                || (requestCode == 1004 && resultCode == Activity.RESULT_OK)){
            // Both submitter result paths reach one presenter method, with requestCode passed
            // along with the data.
            mPresenter.formatCommonSubmitter(data, requestCode);
        }else if(requestCode == 1513 && resultCode == Activity.RESULT_OK){
            mPresenter.formatDepts(data, requestCode);//格式化已选择部门
        }
        // super is called for every result, matched or not, so base-class handling is never
        // skipped.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*-----------------------------------Touch解析-----------------------------------------*/
    private boolean cancelTouch;
    /**
     * Position of the current gesture's ACTION_DOWN; -1 until the first one arrives.
     */
    private float touchDownX = -1;
    private float touchDownY = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts out as a possible tap.
                cancelTouch = false;
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if(!cancelTouch && mFilterView!=null){
                    try {
                        int [] filLocation = new int[2];
                        mFilterView.getLocationInWindow(filLocation);
                        // The tap must fall above the top edge of the visible filter panel; the
                        // panel's window location is compared with the event's y.
                        if(mFilterView.getVisibility() == View.VISIBLE && filLocation[1] > event.getY()){
                            CustomTopView topView = (CustomTopView) findViewById(R.id.common_topview);
                            if(topView != null){
                                int [] topLocation = new int[2];
                                topView.getLocationInWindow(topLocation);
                                // The tap must also be above the bottom edge of the title bar. For
                                // example, with the bar spanning 0 to 120 and the panel starting
                                // at 300, a tap at y=80 hides the panel and a tap at y=200 leaves
                                // it open.
                                if(topLocation[1] + topView.getHeight() > event.getY()){
                                    mFilterView.hide();
                                }
                            }else{
                                // If the layout has no title bar, any tap above the panel closes
                                // it.
                                mFilterView.hide();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move of more than 10 pixels on either axis turns the gesture into a drag, so
                // its ACTION_UP will not close the panel. For example, a down at (100,200)
                // followed by a move to (100,215) cancels. The zeroed coordinates matter little,
                // because cancelTouch stays set until the next ACTION_DOWN.
                if((Math.abs(touchDownX-event.getX()) > 10 ) || (Math.abs(touchDownY-event.getY())>10)){
                    touchDownX = 0;
                    touchDownY = 0;
                    cancelTouch = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        // The event is always passed on, so the tap still reaches the views beneath even after the
        // panel is hidden.
        return super.dispatchTouchEvent(event);
    }
    /*-----------------------------------Touch解析-----------------------------------------*/

    /*-----------------------------------CustomFilterView.OnFilterClickLister-----------------------------------------*/
    @Override
    public void onLeftLister(TextView textView, ImageView arrowView, ImageView filterImage) {
        mPresenter.startSearchActivity();
    }

    @Override
    public void onRightLister(TextView textView, ImageView arrowView, ImageView filterImage) {
        // Toggles the filter panel and switches the condition bar's delete mode to match.
        if(mFilterView.getVisibility()==View.VISIBLE){
            mFilterView.hide();
            mOrderFilterView.changeCustomFilterMode(false);
        }else{
            mFilterView.displayView();
            // Visibility is checked again after displayView, so the right arrow only flips up if
            // the panel actually ended up shown.
            if(mFilterView.getVisibility()==View.VISIBLE){
                mOrderFilterView.setRightStateIconState(true);
            }
            mOrderFilterView.changeCustomFilterMode(true);
        }
    }

    @Override
    public void onClearAllLister() {
        // The reset must run before the submit so that the presenter submits the now-cleared
        // selection.
        onResetClick();
        mPresenter.submitSelectedFilter();
    }
    /*-----------------------------------CustomFilterView.OnFilterClickLister-----------------------------------------*/

    /*-----------------------------------FilterPopupWindow.FilterDataChange&单/多/自定义点击事件-----------------------------------------*/
    protected PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener(){
        @Override
        public void onDismiss() {
            // Shared dismiss handler for the order picker; it turns the left arrow back down.
            mOrderFilterView.setLeftStateIconState(false);
        }
    };

    @Override
    public void OnDeleteItem(String parentId, String childId) {//已选条件删除
        mPresenter.deleteFilterItemFromBar(parentId, childId);
    }

    @Override
    public void radioItemClickListener(int arrayIndex, FilterParentBean filtBean) {//单选子项点击
        mPresenter.selectRadioItem(filtBean);
    }

    @Override
    public void multiItemClickListener(int arrayIndex, FilterParentBean filtBean) {//多选子项点击
        mPresenter.selectMultiItem(filtBean);
    }

    @Override
    public void customItemClickListener(int arrayIndex, FilterParentBean filtBean) {//自定义子项点击
        mPresenter.selectCustomItem(filtBean);
    }

    @Override
    public void setFilterCondition(FilterParentBean filtBean) {
        // Routing goes by the item's display label; only these two labels lead to a presenter
        // call, and any other item is ignored here.
        if("部门选择".equals(filtBean.getItemName())){
            mPresenter.addCommonDepartments(filtBean);
        }else if("提交人".equals(filtBean.getItemName())){
            mPresenter.addCommonSubmitter(filtBean);
        }
    }

    @Override
    public void onRangeChange(int arrayIndex, FilterParentBean filtBean) {//范围子项点击
        mPresenter.selectRangeItem(filtBean);
    }
    /*-----------------------------------FilterPopupWindow.FilterDataChange&单/多/自定义点击事件-----------------------------------------*/

    /*-----------------------------------FilterPopupWindow.WindowDisplayListener-----------------------------------------*/
    @Override
    public void onResetClick() {
        mPresenter.resetSelectedItem();
    }

    @Override
    public void onConfirmClick() {
        mPresenter.submitSelectedFilter();
    }
    /*-----------------------------------FilterPopupWindow.WindowDisplayListener-----------------------------------------*/

    /*-----------------------------------FilterPopupWindow.OnVisibleChangeListener-----------------------------------------*/
    @Override
    public void OnVisibleChange(View content, int flag) {
        // Only a non-visible state of the filter panel itself resets the right arrow; other views,
        // or the panel being shown, leave the arrow alone.
        if(content.getId()==mFilterView.getId() && flag != View.VISIBLE){
            mOrderFilterView.setRightStateIconState(false);
        }
    }
    @Override
    public void onWindowDisplay() {//筛选条件初始化完成
        mOrderFilterView.changeCustomFilterMode(false);
    }
    /*-----------------------------------FilterPopupWindow.OnVisibleChangeListener-----------------------------------------*/

    /*------------------------------ISktFilterView-------------------------------------------*/
    @Override
    public void setTopTitleArrowUp(String szTitle) {
        // The boolean picks the arrow direction drawn beside the title: true for up here, false in
        // the method below.
        mTopView.showCenterView(szTitle, true);
    }
    @Override
    public void setTopTitleArrowDow(String szTitle) {
        mTopView.showCenterView(szTitle, false);
    }

    @Override
    public void setOrderText(String szTitle) {
        mOrderFilterView.setLeftText(szTitle);
    }

    @Override
    public void setOrderArrowUp() {
        mOrderFilterView.setLeftStateIconState(true);
    }

    @Override
    public void setOrderArrowDown() {
        mOrderFilterView.setLeftStateIconState(false);
    }

    @Override
    public void setFilterArrowUp() {
        mOrderFilterView.setRightStateIconState(true);
    }

    @Override
    public void setFlterArrowDown() {
        mOrderFilterView.setRightStateIconState(false);
    }

    @Override
    public void updateSelectedFilterBar(List<FilterParentBean> arrayList) {
        mOrderFilterView.notifyConditionsChange(arrayList);
    }

    @Override
    public void changeFilterBarDeleteMode(boolean isEdit) {
        mOrderFilterView.changeCustomFilterMode(isEdit);
    }

    @Override
    public void showOrderSelectWindow(List<ApprovalOrderBean> orderList, int selectedIndex, BelowActionbarPopupWindow.ItemClickListener listener) {
        // The left arrow is raised after the picker is shown, and dismissListener lowers it, so
        // the arrow follows the picker's lifetime.
        BelowActionbarPopupWindow orderPicker = new BelowActionbarPopupWindow(this, false);//排序筛选
        orderPicker.updateData(orderList, selectedIndex, listener);
        orderPicker.show(mOrderFilterView);
        orderPicker.setOnDismissListener(dismissListener);
        mOrderFilterView.setLeftStateIconState(true);
    }

    @Override
    public void showFilterWindow() {
        mFilterView.displayView();
    }

    @Override
    public void hideFilterWindow() {
        mFilterView.hide();
    }

    @Override
    public void fillFilterData(List<FilterParentBean> showList) {
        // This activity is passed as the FilterDataChange receiver, so item clicks in the panel
        // reach the radio, multi, custom and range handlers above.
        mFilterView.fillData(showList,this);
    }

    @Override
    public void updateFilterData(List<FilterParentBean> showList) {
        mFilterView.updateFilterType(showList);
    }

    @Override
    public void startEditOwnerActivity(List<Contact> contactList) {
        // The first 4 matches the value that onActivityResult tests for submitter results.
        EditParticipantActivity.showEditParticipantActivity(this, contactList, 4, 4);
    }

    @Override
    public void showSelectIndexWindow(List<ApprovalSortBean> sortList, int currentType , BelowActionbarPopupWindow.ItemClickListener listener) {
        //排序筛选
        BelowActionbarPopupWindow orderPicker = new BelowActionbarPopupWindow(ApprovalFilterActivity.this);
        orderPicker.updateData(sortList, currentType , listener);
        orderPicker.show(mTopView);
        orderPicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On dismiss the title is redrawn from the presenter's current title with the
                // arrow down, whether or not a choice was made.
                mTopView.showCenterView(mPresenter.getCurTitle(), false);
            }
        });
    }

    @Override
    public void startMultiSubmitter() {
        OutputPhoneActivity.showOutputPhone(ApprovalFilterActivity.this, 4);
    }

    @Override
    public void startMultiDepartment() {
        SktOaSelectDepartmentActivity.showSktOaSelectDepartmentActivity(this);
    }

    @Override
    public void setFilterItemEditAble(boolean enable) {
        mFilterView.editTypeAble(enable);
    }

    @Override
    public List<FilterParentBean> getFilterWindowData() {
        // Reads the panel's current item list directly, so it reflects whatever the panel holds at
        // call time.
        return mFilterView.getData();
    }
    /*------------------------------ISktFilterView-------------------------------------------*/

    /*------------------------------子类必须实现-------------------------------------------*/
    protected abstract CustomTopView getTopView();
    /**
     * Both abstract getters are called once from bindData, so they must return ready objects at
     * that point.
     */
    protected abstract OaApprovalPresenter getFilterPresenter();

}
