/*
 * Lets the user build the list of filter conditions for a dashboard report and hands it back to
 * the calling screen. navToFilterActForResult launches it with a parent id and the current
 * conditions. initBundle stores them and takes the AND/OR mode from the first condition, and
 * bindData depends on those fields. The presenter holds the selected conditions. The adapter is
 * built over that same list, so the callbacks below change its ConditionBean entries in place and
 * then refresh the adapter. Value options come from dashboard/findData and are cached per field
 * name. Saving stamps the mode, rewrites the null operators and returns the list with RESULT_OK.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.skt.views.dialog.DTPDialog;
import cn.talvotor.shell.skt.views.dialog.DateSelectDialogUtil;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.AppointedDataBean;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.AppointedDataListBean;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.ConditionBean;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.FilterListBean;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.presenter.DashBoardFilterPrsenter;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.view.IDashBoardFilterView;
import cn.talvotor.shell.unicomcenter.adapter.crm.DashBoardFilterAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dashboard.DashBoardHelper;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomBottomListPop;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.swipemenulistview.SwipeMenu;
import cn.talvotor.shell.unicomcenter.widget.swipemenulistview.SwipeMenuListView;

import com.melderia.melderia_lib_v1.util.OldToNewUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 报表筛选项更新页面
 */
@ContentView(R.layout.dash_board_filter_layout)
public class DashBoardFilterActivity extends SktActivity implements IDashBoardFilterView, View.OnClickListener, SwipeMenuListView.OnMenuItemClickListener, DashBoardFilterAdapter.OptionSelectLisenter {
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(R.id.btn_add)
    private Button mAddBtn;
    @ViewInject(R.id.condition_list)
    private SwipeMenuListView mItemListView;
    @ViewInject(R.id.filter_type_layout)
    private LinearLayout selectTypeLayout;
    @ViewInject(R.id.filter_type_and)
    private TextView andTV;
    @ViewInject(R.id.filter_type_or)
    private TextView orTV;

    /**
     * Conditions received from the caller; they are passed to the presenter, and from then on this
     * class reads and edits them only through mPresenter.getSelectedConditions().
     */
    private List<ConditionBean> mSelectedList;
    private String pId;
    private DashBoardFilterAdapter mAdapter;
    private DashBoardFilterPrsenter mPresenter;

    //缓存字段对应的下拉选项，避免重复请求
    private HashMap<String, List<AppointedDataBean>> mDataListMap = new HashMap<>();
    /**
     * Either "AND" or "OR"; it starts as "AND" unless the first incoming condition carries its own
     * value, and on save it is written into every condition.
     */
    private String filterType = "AND";

    /**
     * Starts this screen with request code 1008; the caller later finds the edited list under the
     * "select_conditions" extra. The cast means selectedList must be a Serializable list
     * implementation such as ArrayList, otherwise a ClassCastException is thrown here.
     */
    public static void navToFilterActForResult(Activity act, String pfid, List<ConditionBean> selectedList) {
        Intent intent = new Intent(act, DashBoardFilterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("PID", pfid);
        bundle.putSerializable("selectedList", (Serializable)selectedList);
        intent.putExtras(bundle);
        act.startActivityForResult(intent, 1008);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        pId = bundle.getString("PID");
        mSelectedList = (List<ConditionBean>) bundle.getSerializable("selectedList");
        // Only the first condition's type is read; a null or empty list keeps the default "AND".
        if (mSelectedList != null && mSelectedList.size() > 0) {
            filterType = mSelectedList.get(0).getFilterType();
        }
    }

    @Override
    protected void bindData() {
        initTopView();
        mPresenter = new DashBoardFilterPrsenter(this, this, pId, mSelectedList);
        // The adapter gets the presenter's selected list itself, so removals and in-place edits
        // made through the presenter appear after notifyDataSetChanged.
        mAdapter = new DashBoardFilterAdapter(this, mPresenter.getSelectedConditions());
        mItemListView.setAdapter(mAdapter);
        // The add button is made clickable again in updateConditionList, which is where the field
        // list reaches the adapter.
        mPresenter.getFilterData();//获取筛选项列表
        mAdapter.setSelectListener(this);
        setClickListener();
        // Highlights the current mode; a value other than "AND" or "OR" leaves both labels in
        // their layout colours.
        if (filterType.equals("AND")) {
            andTV.setTextColor(OldToNewUtil.getColor(this, R.color.home_blue));
            orTV.setTextColor(OldToNewUtil.getColor(this, R.color.oa_text_black));
        } else if (filterType.equals("OR")) {
            orTV.setTextColor(OldToNewUtil.getColor(this, R.color.home_blue));
            andTV.setTextColor(OldToNewUtil.getColor(this, R.color.oa_text_black));
        }
    }

    private void setClickListener() {
        mAddBtn.setOnClickListener(this);
        // The top bar's right area is the save action, matched in onClick by
        // R.id.common_right_layout.
        mTopView.getRightLayout().setOnClickListener(this);
        andTV.setOnClickListener(this);
        orTV.setOnClickListener(this);
    }

    /**
     * 初始化标题栏控件
     */
    private void initTopView() {
        mTopView.showCenterWithoutImage(getString(R.string.common_filter));
        mTopView.setRightText(getString(R.string.common_save));
    }

    @Override
    public void showToastMessage(String msg) {
        DialogUtil.showToast(this, msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Save: conditions are normalised before they are serialised, so the caller gets the
            // chosen AND/OR mode and "=" operators in place of the null markers.
            case R.id.common_right_layout:
                Intent itent = new Intent();
                Bundle bundle = new Bundle();
                checkSelectedDatas(mPresenter.getSelectedConditions());
                bundle.putSerializable("select_conditions", (Serializable)mPresenter.getSelectedConditions());
                itent.putExtras(bundle);
                setResult(RESULT_OK, itent);
                goBackToFrontActivity();
                break;
            // Toggling only changes the colours and the field; the conditions receive the mode
            // when they are saved.
            case R.id.filter_type_and:
                andTV.setTextColor(OldToNewUtil.getColor(this, R.color.home_blue));
                orTV.setTextColor(OldToNewUtil.getColor(this, R.color.oa_text_black));
                filterType = "AND";
                break;
            case R.id.filter_type_or:
                orTV.setTextColor(OldToNewUtil.getColor(this, R.color.home_blue));
                andTV.setTextColor(OldToNewUtil.getColor(this, R.color.oa_text_black));
                filterType = "OR";
                break;
            case R.id.btn_add:
                // Without the field list there is nothing to choose from. The add button then
                // stays unclickable until the field list arrives.
                if (mPresenter.getAllConditions() != null && !mPresenter.getAllConditions().isEmpty()) {
                    mPresenter.addCondition();
                } else {
                    showToastMessage("获取数据失败");
                    mAddBtn.setClickable(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 为空/不为空的操作符转换为 "=" 加对应的值
     */
    private void checkSelectedDatas(List<ConditionBean> selectedConditions) {
        // Example: a condition with operator "$NULL$" leaves with operator "=" and value "$NULL$",
        // and any value typed earlier is overwritten; all other operators keep their value.
        for (ConditionBean bean : selectedConditions) {
            bean.setFilterType(filterType);
            if (bean.getOperator().equals("$NULL$")) {
                bean.setOperator("=");
                bean.setValue("$NULL$");
            } else if (bean.getOperator().equals("$NOT_NULL$")) {
                bean.setOperator("=");
                bean.setValue("$NOT_NULL$");
            }
        }
    }

    @Override
    public void showProgress(String msg) {
        DialogUtil.showProgress(this, msg);
    }

    @Override
    public void cancleProgress() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void updateConditionList(List<ConditionBean> selectedList, List<FilterListBean> allConditions) {
        // Pushes both lists to the adapter and re-enables the add button that onClick disables
        // when no field list is available.
        mAdapter.notifyDataChange(selectedList, allConditions);
        mAddBtn.setClickable(true);
    }

    /**
     * 缓存字段对应的下拉选项，避免重复请求
     */
    @Override
    public void addDataToMapList(String key, List<AppointedDataBean> datalist) {
        // Keys are field names, matching the lookups in nameClick and valueClick.
        mDataListMap.put(key, datalist);
    }

    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Swipe-menu delete: removes by list position and ignores the menu and index arguments,
        // just as deleteClick does.
        mPresenter.getSelectedConditions().remove(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteClick(ConditionBean item, int position) {
        mPresenter.getSelectedConditions().remove(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void nameClick(final ConditionBean item, int index) {
        // Shows every available field, with the condition's current field preselected by the index
        // the presenter returns.
        CustomBottomListPop listPopWindow = new CustomBottomListPop(this);
        listPopWindow.updateData(mPresenter.getAllConditions(), mPresenter.getIndexOfCurrentItem(item.getFieldName()),
                new CustomBottomListPop.ItemClickListener() {
                    @Override
                public void onItemClicked(int position) {
                    FilterListBean bean = mPresenter.getAllConditions().get(position);
                    // Picking the same field changes nothing. A new field takes its label, type
                    // and entity, switches to the first operator listed for the new type, and
                    // clears the old value, which belonged to the previous field.
                    if (!item.getFieldName().equals(bean.getField())) {
                        item.setFieldName(bean.getField());
                        item.setFieldLable(bean.getName());
                        item.setType(bean.getType());
                        item.setEntityName(bean.getEntityName());
                        item.setOpName(DashBoardHelper.getInstance().getOpListByType(bean.getType()).get(0));
                        item.setOperator(DashBoardHelper.getInstance().getValueByKey(bean.getType(), item.getOpName()));
                        item.setValue(null);
                        item.setValueName(null);
                        mAdapter.notifyDataSetChanged();
                        if (!mDataListMap.containsKey(item.getFieldName())) {//不存在对应的列表，则进行网络请求
                            mPresenter.getDataAfterSelected(item);
                        }
                    }
                }
        });
        listPopWindow.show(mTopView);
    }

    @Override
    public void opClick(final ConditionBean item, final int index) {
        CustomBottomListPop listPopWindow = new CustomBottomListPop(this);
        // Operators depend on the field type; getIndexOfItem preselects the current one, or the
        // first entry when none matches.
        final List<String> opList = DashBoardHelper.getInstance().getOpListByType(item.getType());
        listPopWindow.updateData(opList, getIndexOfItem(opList, item.getOpName()), new CustomBottomListPop.ItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                ConditionBean bean = mPresenter.getSelectedConditions().get(index);
                // The value is cleared whenever the operator changes, so a value entered for the
                // old operator is not carried over.
                if (TextUtils.isEmpty(bean.getOpName()) || !bean.getOpName().equals(opList.get(position))) {
                    bean.setOpName(opList.get(position));
                    bean.setOperator(DashBoardHelper.getInstance().getValueByKey(bean.getType(), opList.get(position)));
                    bean.setValue(null);
                    bean.setValueName(null);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        listPopWindow.show(mTopView);
    }

    @Override
    public void valueClick(final ConditionBean item, final int index) {
        // A cache hit opens the option list at once. Otherwise the field's type, name and entity
        // are posted, plus its label as "text" when the field name contains "Tags".
        if (mDataListMap.containsKey(item.getFieldName())) {//已经请求过数据，无需再次请求
            showDataPop(mDataListMap.get(item.getFieldName()), index);
        } else {
            showProgress("");
            HashMap<String, String> param = new HashMap<>();
            param.put("type", item.getType());
            param.put("field", item.getFieldName());
            param.put("entityName", item.getEntityName());
            if (item.getFieldName().contains("Tags")) {
                param.put("text", item.getFieldLable());
            }
            OkHttpUtil.post(this, "dashboard/findData", param, new OkHttpResponseListener() {
                @Override
                public void onSuccess(String result) {
                    cancleProgress();
                    // The progress dialog is already closed. A parse failure is printed and
                    // shows a failure message.
                    try {
                        AppointedDataListBean data = GsonUtil.gsonToBean(result, AppointedDataListBean.class);
                        // Status 0 is treated as success; any other status shows the server's
                        // description.
                        if (data.getStatus() == 0) {
                            List<AppointedDataBean> mDataList = data.getDataResult();
                            // Only non-empty results are cached, so a field that returned nothing
                            // is requested again on the next click.
                            if (mDataList != null && !mDataList.isEmpty()) {
                                mDataListMap.put(item.getFieldName(), mDataList);//更新数据
                                showDataPop(mDataList, index);
                            } else {
                                showToastMessage(getString(R.string.get_data_failed_str));
                            }
                        } else {
                            showToastMessage(data.getDesc());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToastMessage(getString(R.string.get_data_failed_str));
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    cancleProgress();
                    showToastMessage(errorMsg);
                }
            });
        }
    }

    /**
     * Opens a bottom list of options with nothing preselected (-1); the chosen item's value and
     * label are written into the condition at index.
     */
    public void showDataPop(final List<AppointedDataBean> list, final int index) {
        CustomBottomListPop listPopWindow = new CustomBottomListPop(this);
        listPopWindow.updateData(list , -1, new CustomBottomListPop.ItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                ConditionBean bean = mPresenter.getSelectedConditions().get(index);
                // The stored value is compared with the option's label, not its value; when these
                // differ, picking the same option again just rewrites the same pair.
                if (TextUtils.isEmpty(bean.getValue()) || !bean.getValue().equals(list.get(position).getLabel())) {
                    bean.setValue(list.get(position).getValue());
                    bean.setValueName(list.get(position).getLabel());
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        listPopWindow.show(mTopView);
    }


    @Override
    public void dateClick(ConditionBean item, final int index, final int flag) {
        // The picker starts at the current time, parsed from DateUtils.longToDate output that is
        // split on " ", "-" and ":". A string without ':' opens no picker.
        long time = System.currentTimeMillis();
        String currentDate = DateUtils.longToDate(time);
        if (currentDate.contains(":")) {
            String[] dateArr = currentDate.split(" ");
            String[] dayArr = dateArr[0].split("-");
            String[] timeArr = dateArr[1].split(":");
            int year = Integer.parseInt(dayArr[0]);
            int month = Integer.parseInt(dayArr[1]);
            int day = Integer.parseInt(dayArr[2]);
            int hour = Integer.parseInt(timeArr[0]);
            int minute = Integer.parseInt(timeArr[1]);

            DateSelectDialogUtil.showDateAndTimePickDialog(this, new DateSelectDialogUtil.OnCompDateTimeSetListener() {
                @Override
                public void onCompDateTimeSet(DTPDialog dtDialog, int year, int monthOfYear,
                                              int dayOfMonth, int hourofDay, int minute) {
                    // The picker month is zero-based, for example monthOfYear 2 becomes month 3;
                    // that is also why month - 1 is passed when the picker opens.
                    int month = monthOfYear + 1;

                    Calendar cal = Calendar.getInstance();
                    //其它取默认
                    cal.set(year, monthOfYear, dayOfMonth, hourofDay, minute, 59);
                    // Zero-pads each part; for example month 3, day 7, hour 9 and minute 5 give
                    // "<year>-03-07 09:05".
                    String date = String.format("%d-%s-%s", year,
                            month < 10 ? "0" + month : month, dayOfMonth < 10 ? "0"
                                    + dayOfMonth : dayOfMonth);
                    String time = String.format("%s:%s", hourofDay < 10 ? "0" + hourofDay : hourofDay,
                            minute < 10 ? "0" + minute : minute);
                    String result = date + " " + time;
                    // Range values are stored as "start@@end": flag 0 sets the start and flag 1
                    // sets the end. With no value yet, flag 0 gives "X@@" and flag 1 gives "@@X".
                    ConditionBean bean = mPresenter.getSelectedConditions().get(index);
                    if (TextUtils.isEmpty(bean.getValue())) {
                        if (flag == 0) {
                            result = result + "@@";
                        } else if (flag == 1) {
                            result = "@@" + result;
                        }
                        bean.setValue(result);
                    }
                    else if (bean.getValue().contains("@@")) {
                        String str = "";
                        String[] temp = bean.getValue().split("@@");
                        if (temp.length == 1) {
                            if (bean.getValue().startsWith("@@")) {
                                if (flag == 0) {
                                    str = result + "@@" + temp[0];
                                } else if (flag == 1) {
                                    str = "@@" + result;
                                }
                            } else if (bean.getValue().endsWith("@@")) {
                                if (flag == 0) {
                                    str = result + "@@";
                                } else if (flag == 1) {
                                    str = temp[0] + "@@" + result;
                                }
                            }
                        } else if (temp.length == 2) {
                            if (flag == 0) {
                                str = result + "@@" + temp[1];
                            } else if (flag == 1) {
                                str = temp[0] + "@@" + result;
                            }
                        }
                        bean.setValue(str);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }, year, month - 1, day, hour, minute, 1);
        }
    }

    @Override
    public void editChangeListener(int index, String afterText, EditText view, boolean multiValues, int type) {
        // Text input uses the same "start@@end" scheme as dateClick, with type 0 for the start box
        // and type 1 for the end box. Single-value fields store the text as it is.
        ConditionBean bean = mPresenter.getSelectedConditions().get(index);
        if (multiValues) {
            if (TextUtils.isEmpty(bean.getValue())) {
                // Empty text on an empty value stores nothing, so the value stays empty rather
                // than becoming a lone "@@".
                if (!TextUtils.isEmpty(afterText)) {
                    String str = "";
                    if (type == 0) {
                        str = afterText + "@@";
                    } else if (type == 1) {
                        str = "@@" + afterText;
                    }
                    bean.setValue(str);
                }
            } else if (bean.getValue().contains("@@")) {
                String[] temp = bean.getValue().split("@@");
                String str = "";
                if (temp.length == 1) {
                    if (bean.getValue().startsWith("@@")) {
                        if (type == 0) {
                            str = afterText + "@@" + temp[0];
                        } else if (type == 1) {
                            str = "@@" + afterText;
                        }
                    } else if (bean.getValue().endsWith("@@")) {
                        if (type == 0) {
                            str = afterText + "@@";
                        } else if (type == 1) {
                            str = temp[0] + "@@" + afterText;
                        }
                    }
                } else if (temp.length == 2) {
                    if (type == 0) {
                        str = afterText + "@@" + temp[1];
                    } else if (type == 1) {
                        str = temp[0] + "@@" + afterText;
                    }
                }
                bean.setValue(str);
            }
        } else {
            bean.setValue(afterText);
        }
    }

    /**
     * Returns the first position whose entry equals toSelected, or 0 when nothing matches,
     * including when toSelected is null.
     */
    private int getIndexOfItem(List<String> opList, String toSelected) {
        int index = 0;
        for (int i = 0; i < opList.size(); i++) {
            if (opList.get(i).equals(toSelected)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Converts dp to pixels with the screen's display metrics; the cast truncates any fractional
     * pixel.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
}
