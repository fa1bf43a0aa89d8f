package cn.talvotor.shell.unicomcenter.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.adapter.CustomizableListViewAdapter;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnClickListener;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnGetViewListener;
import cn.talvotor.shell.unicomcenter.model.CustomizableListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateHelper;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义列表页（如主记录的明细列表）：按实体名与条件查询 mobileApp/queryCustomizableListView，
 * 每页20条，下拉刷新、上拉加载更多。主记录由 Intent 的 masterEntityName、masterIdName、
 * masterIdValue 给出；readonly 为 true 时不显示编辑按钮。
 */
public class CustomizableListActivity extends BaseFragmentActivity implements XListView.IXListViewListener {

    private static final int MAX_RESULTS = 20; // 每次加载数据的条数

    private TextView _titleTV;
    private TextView _editBtn;
    private View _backImg;
    private XListView _listView;
    private CustomizableListViewAdapter _clvAdapter;

    private List<Map<String, String>> _dataList = new ArrayList<Map<String, String>>();
    private String _entityName;
    private String _entityLabel;
    private String _idFieldName;
    private String _listCriteria;
    private String _masterEntityName;
    private String _masterIdName;
    private String _masterIdValue;
    private ListViewOnClickListener _onItemRemoveListener;

    /** 下一次请求的 firstResult，等于已加载的条数 */
    private int _firstResult = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customizable_list_activity);
        _backImg = findViewById(R.id.customizable_list_act_back_btn);
        _titleTV = (TextView) findViewById(R.id.customizable_list_act_title_tv);
        _editBtn = (TextView) findViewById(R.id.customizable_list_act_edit_btn);
        _listView = (XListView) findViewById(R.id.customizable_list_act_xlistview);
        _listView.setEmptyView(findViewById(R.id.customizable_list_act_empty_view));
        _listView.setPullLoadEnable(true);
        _listView.setXListViewListener(this);

        _masterEntityName = getIntent().getStringExtra("masterEntityName");
        _masterIdName = getIntent().getStringExtra("masterIdName");
        _masterIdValue = getIntent().getStringExtra("masterIdValue");
        if (getIntent().getBooleanExtra("readonly", false)) {
            _editBtn.setVisibility(View.GONE);
        }
        _backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToFrontActivity();
            }
        });
    }

    public String getEntityName() {
        return _entityName;
    }

    public String getEntityLabel() {
        return _entityLabel;
    }

    public String getIdFieldName() {
        return _idFieldName;
    }

    public String getMasterEntityName() {
        return _masterEntityName;
    }

    public String getMasterIdName() {
        return _masterIdName;
    }

    public String getMasterIdValue() {
        return _masterIdValue;
    }

    public List<Map<String, String>> getDataList() {
        return _dataList;
    }

    /**
     * 替换列表数据并刷新显示
     */
    public void setDataList(List<Map<String, String>> dataList) {
        _dataList = dataList;
        if (_clvAdapter != null) {
            _clvAdapter.setDataList(dataList);
        }
    }

    public void setOnBackClickListener(View.OnClickListener onClickListener) {
        _backImg.setOnClickListener(onClickListener);
    }

    public void setOnEditClickListener(View.OnClickListener onClickListener) {
        _editBtn.setOnClickListener(onClickListener);
    }

    /**
     * 列表项的删除事件；设置后各项显示删除按钮（只读时不显示）
     */
    protected void setOnItemRemoveListener(ListViewOnClickListener onItemRemoveListener) {
        _onItemRemoveListener = onItemRemoveListener;
        if (_clvAdapter != null) {
            _clvAdapter.setOnItemRemoveListener(onItemRemoveListener);
        }
    }

    /**
     * 查询第一页并显示：dataList 为null且 defaultCriteria 不为空时按其查询，否则查询条件为 (1=0)（没有记录）
     */
    protected void buildList(String entityName, List<Map<String, String>> dataList, String defaultCriteria,
                             final ListViewOnClickListener onItemClickListener,
                             final ListViewOnGetViewListener onGetViewListener) {
        _entityName = entityName;
        _listCriteria = !TextUtils.isEmpty(defaultCriteria) && dataList == null ? defaultCriteria : "(1=0)";
        _firstResult = 0;
        HashMap<String, String> params = queryParams();
        OkHttpUtil.post(this, "mobileApp/queryCustomizableListView", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                CustomizableListViewJsonEntity entity = parse(result);
                if (entity == null) {
                    return;
                }
                _entityLabel = entity.getEntityLabel();
                _titleTV.setText(_entityLabel);
                _idFieldName = entity.getIdFieldName();
                _dataList = entity.getDataList() == null ? new ArrayList<Map<String, String>>() : entity.getDataList();
                _firstResult = _dataList.size();
                boolean editable = !getIntent().getBooleanExtra("readonly", false) && _onItemRemoveListener != null;
                _clvAdapter = new CustomizableListViewAdapter(CustomizableListActivity.this, entity,
                        onItemClickListener, onGetViewListener, editable, false);
                _clvAdapter.setOnItemRemoveListener(_onItemRemoveListener);
                _listView.setAdapter(_clvAdapter);
                _listView.setPullLoadEnable(_dataList.size() >= MAX_RESULTS);
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(CustomizableListActivity.this, errorMsg);
            }
        });
    }

    private HashMap<String, String> queryParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("entityName", _entityName);
        params.put("criteria", _listCriteria);
        params.put("firstResult", String.valueOf(_firstResult));
        params.put("maxResults", String.valueOf(MAX_RESULTS));
        return params;
    }

    /**
     * 解析列表；返回错误或没有配置布局时提示并返回null
     */
    private CustomizableListViewJsonEntity parse(String result) {
        if (!JsonHelper.isGoodJson(result) || JsonHelper.checkErrorNodeExists(result)) {
            DialogUtil.showToast(this, R.string.backend_data_request_fail);
            return null;
        }
        if (JsonHelper.checkNodeExists(result, "layoutError")) {
            DialogUtil.showToast(this, R.string.backend_data_not_settings_layout);
            return null;
        }
        return JsonHelper.jsonToCustomizableListView(result);
    }

    @Override
    public void onRefresh() {
        loadPage(false);
    }

    @Override
    public void onLoadMore() {
        loadPage(true);
    }

    private void loadPage(final boolean loadMore) {
        if (_entityName == null) {
            stopRefreshOrLoadMore(null);
            return;
        }
        final int oldFirstResult = _firstResult;
        if (!loadMore) {
            _firstResult = 0;
        }
        OkHttpUtil.post(this, "mobileApp/queryCustomizableListView", queryParams(), new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                CustomizableListViewJsonEntity entity = parse(result);
                if (entity == null) {
                    _firstResult = oldFirstResult;
                    stopRefreshOrLoadMore(null);
                    return;
                }
                List<Map<String, String>> page = entity.getDataList() == null
                        ? new ArrayList<Map<String, String>>() : entity.getDataList();
                if (loadMore) {
                    _dataList.addAll(page);
                    _firstResult += page.size();
                } else {
                    _dataList = page;
                    _firstResult = page.size();
                }
                setDataList(_dataList);
                stopRefreshOrLoadMore(loadMore ? null : new Date());
                _listView.setPullLoadEnable(page.size() >= MAX_RESULTS);
            }

            @Override
            public void onFail(String errorMsg) {
                _firstResult = oldFirstResult;
                stopRefreshOrLoadMore(null);
            }
        });
    }

    private void stopRefreshOrLoadMore(Date refreshTime) {
        _listView.stopRefresh();
        _listView.stopLoadMore();
        if (refreshTime != null) {
            _listView.setRefreshTime(DateHelper.formatDateTime(refreshTime));
        }
    }
}
