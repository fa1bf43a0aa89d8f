/*
 * Lets the user pick business units from a list and, when started for EventActivity, returns them
 * as JSON. onCreate sets up the views and posts a query for up to 5000 BusinessUnit rows ordered
 * by name. The reply becomes BusinessBean rows shown with an alphabet fast-scroll bar. Tapping a
 * row toggles it both in the adapter's static isSelected map and in selectBusinesstList. The
 * top-right check button sends that list back only when the intent's selectBussinessActivity extra
 * equals EventActivity.
 */
package cn.talvotor.shell.unicomcenter.activity.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.QuickAlphabeticBar;
import cn.talvotor.shell.unicomcenter.adapter.crm.account.SelectBusinessToSendAdapter;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.crm.account.BusinessBean;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.utils.pinyin.PinYin;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务单位选择
 *
 */
public class SelectBusinessunitActivitiy extends BaseActivity {
    private ListView businessListView;
    private QuickAlphabeticBar alpha;
    private TextView fastpost;
    private SelectBusinessToSendAdapter adapter;

    private Button selectAllBtn,deselectAllBtn;
    private TextView emptyText;
    private CustomTopView mTopView;

    private List<Map<String, String>> userDataList;		// 业务单位数据
    private List<BusinessBean> list;					// 业务单位列表数据
    /**
     * Units ticked by the user, kept in tap order and serialized whole as the result.
     */
    private List<BusinessBean> selectBusinesstList = new ArrayList<BusinessBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_contacts_to_send_activity);
        businessListView = (ListView) findViewById(R.id.select_contacts_tosend_activity_listview);
        businessListView.setEmptyView(findViewById(R.id.emptyText));
        fastpost = (TextView) findViewById(R.id.select_contacts_tosend_activity_fast_position);
        alpha = (QuickAlphabeticBar) findViewById(R.id.select_contacts_tosend_activity_fast_scroller);
        mTopView = (CustomTopView) findViewById(R.id.common_topview);
        initListViewData();
        selectAllBtn =  (Button)findViewById(R.id.select_contacts_tosend_activity_select_all);
        deselectAllBtn = (Button)findViewById(R.id.select_contacts_tosend_activity_deselect_all);
        emptyText = (TextView)findViewById(R.id.empty_text);
        // Select-all, deselect-all and the extra empty text are hidden, so this screen only offers
        // picking row by row.
        selectAllBtn.setVisibility(View.GONE);
        deselectAllBtn.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);

        mTopView.setRightImage1(R.drawable.ic_check_white_36dp);
        mTopView.showCenterWithoutImage("选择部门");

        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow leaves without setting a result, then plays the back-page
                // animation.
                goBackToFrontActivity();
                ActivityJumpUtils.pageBackAnim(SelectBusinessunitActivitiy.this);
            }
        });

        // The confirm button gets a listener only when the caller passed this extra; otherwise
        // tapping it does nothing.
        if(getIntent().getStringExtra("selectBussinessActivity") != null){
            mTopView.getRightImageLayout1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the value "EventActivity" produces a result; any other value leaves the
                    // tap without effect.
                    if("EventActivity".equals(getIntent().getStringExtra("selectBussinessActivity"))){
                        Gson gson = new Gson();
                        String data = gson.toJson(selectBusinesstList);
                        Intent intent = new Intent();
                        intent.putExtra("list",data);
                        // The JSON array is placed under the "list" extra with result code 1009,
                        // so the caller must check that code to read it.
                        setResult(1009, intent);
                        goBackToFrontActivity();
                    }
                }
            });
        }
    }

    /**
     * 请求部门数据
     */
    private void initListViewData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("firstResult", "0");
        // Asks for up to 5000 units from offset 0, with three field names joined by "@@@".
        // Ordering by name is requested inside the criteria string.
        params.put("maxResults", "5000");
        params.put("entityName", "BusinessUnit");
        params.put("fieldNames", "name@@@unitCode@@@businessUnitId");
        params.put("criteria", " (1=1) order by name ");
        OkHttpUtil.post(this, "mobileApp/queryListView", params, new OkHttpResponseListener() {

            @Override
            public void onSuccess(String result) {
                // A reply that contains an error node only shows a toast, and no rows are built.
                if(JsonHelper.checkErrorNodeExists(result)){
                    DialogUtil.showToast(SelectBusinessunitActivitiy.this, getString(R.string.request_data_wrong));
                }else{
                    DynamicListViewJsonEntity dlvjEntity = JsonHelper.jsonToEntity(result);
                    userDataList = dlvjEntity.getData();
                    list = new ArrayList<BusinessBean>();
                    Long photoId = 0L;
                    for (Map<String, String> m : userDataList) {
                        BusinessBean businessBean = new BusinessBean();
                        businessBean.setBusinessUnitId(m.get("businessUnitId"));
                        businessBean.setName(m.get("name"));
                        businessBean.setUnitCode(m.get("unitCode"));
                        // The first pinyin letter of the unit name is the key the alphabet bar
                        // indexes.
                        businessBean.setSortKey(PinYin.getFirstLetter(m.get("name")));
                        list.add(businessBean);
                    }
                    // An empty reply leaves the adapter unset, so only the empty view shows.
                    if (list.size() > 0) {
                        setAdapter(list);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(SelectBusinessunitActivitiy.this, errorMsg);
            }
        });
    }

    /**
     * Attaches the adapter and ties the alphabet bar to the list; it is called only from the
     * success callback.
     */
    private void setAdapter(List<BusinessBean> list) {
        adapter = new SelectBusinessToSendAdapter(this, list, alpha);
        businessListView.setAdapter(adapter);
        alpha.init(this);
        alpha.setListView(businessListView);
        alpha.setHight(alpha.getHeight());
        alpha.setVisibility(View.VISIBLE);

        businessListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                BusinessBean businessBean = (BusinessBean) adapter.getItem(position);
                // Reads the row's current state and flips it: a ticked unit is removed from
                // selectBusinesstList and an unticked one is appended. Because isSelected is
                // static and keyed only by position, its entries are shared by every adapter
                // instance.
                boolean check = SelectBusinessToSendAdapter.isSelected.get(position);
                if (check) {
                    SelectBusinessToSendAdapter.isSelected.put(position, false);
                    selectBusinesstList.remove(businessBean);
                } else {
                    SelectBusinessToSendAdapter.isSelected.put(position, true);
                    selectBusinesstList.add(businessBean);
                }
                // Redraws so each row's checkbox matches the flipped state.
                adapter.notifyDataSetChanged();
            }
        });

    }

}
