/*
 * Shows one settings dictionary as a list of SktType entries and lets the user add, edit, delete
 * and mark a default entry. The int data type (1 to 4) from the launch Intent picks which init
 * endpoint is fetched, and mDataDetailType picks which sub-list of that response is shown.
 * bindData builds the title menu, starts the fetch and sets up the header and adapter. Each
 * response is parsed into a cached bean and passed to buildBizList, which moves the default entry
 * into the header and the rest into mDataList. Writes post a JSON string under "data" and re-fetch
 * when the reply status is 1.
 */
package cn.talvotor.shell.skt.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.adapter.SktDataAdapter;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.data.SktInitCustomer;
import cn.talvotor.shell.skt.data.SktInitSaleOpp;
import cn.talvotor.shell.skt.data.SktInitService;
import cn.talvotor.shell.skt.data.SktPopListResponse;
import cn.talvotor.shell.skt.data.SktType;
import cn.talvotor.shell.skt.utils.SktAppJsonUtil;
import cn.talvotor.shell.skt.views.BelowActionbarPopupWindow;
import cn.talvotor.shell.skt.views.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.skt_data_dictionary_detail)
public class SktDataDictionaryActivity extends SktActivity {

    /**
     * Wraps mDataList and is created in bindData; buildBizList and the delete callback refresh it
     * through notifyData.
     */
    private SktDataAdapter mDataAdapter;

    /**
     * Read from the "data_type" extra. Values other than 1 to 3 take the after-sales branches in
     * most methods, but initDataDictionary and deleteDataDictionary only give a URL for 4.
     */
    private int mDataType = 1;

    /**
     * Starts at 1 and changes only through the title popup, where it is parsed from the chosen
     * item's id.
     */
    private int mDataDetailType = 1;

    /**
     * Header views are assigned by initHeadView. buildBizList writes to them, so it must not run
     * before bindData has called initHeadView.
     */
    private TextView mDefaultNameView;

    private ImageView mDeleteDefaultView;

    /**
     * Filled by buildBizList only when a default is found. A list without a default leaves the
     * previous id and name in place.
     */
    private String mDefaultId = "";

    private String mDefaultName = "";

    @ViewInject(android.R.id.list)
    private ListView mDataListView;

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    /**
     * Holds only the non-default entries; the default entry appears in the header instead.
     */
    private List<SktType> mDataList = new ArrayList<SktType>();

    /**
     * The three cached beans are each written only by the fetch for their data type. The popup
     * rebuilds the list from them without a new request.
     */
    private SktInitCustomer mInitCustomer;

    private SktInitSaleOpp mInitSaleOpp;

    private SktInitService mInitService;

    /**
     * Built by initDataTitle. Item ids "1" to "3" become mDataDetailType, so they must match the
     * detail numbers used by every branch.
     */
    private List<SktPopListResponse> mCenterList = new ArrayList<SktPopListResponse>();

    /**
     * Index into mCenterList of the current popup choice, handed back to the popup so it can mark
     * that item.
     */
    private int mCenterSelect = 0;

    @ViewInject(R.id.empty_view)
    private CustomEmptyView mEmptyView;

    /**
     * The data type is stored under "data_type", the key initBundle reads back.
     */
    public static void showDataDictionary(Activity activity, int dataType) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("data_type", dataType);
        in.setClass(activity, SktDataDictionaryActivity.class);
        in.putExtras(bundle);
        activity.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Bundle.getInt yields 0 for a missing key. That value reaches the after-sales branches,
        // but no fetch URL is set for it.
        mDataType = bundle.getInt("data_type");
    }

    @Override
    protected void bindData() {
        // initDataTitle must fill mCenterList before the popup can use it. initDataDictionary only
        // starts the request, and its result needs the header and adapter created further down.
        initDataTitle();
        initDataDictionary();
        mTopView.setRightImage1(R.drawable.im_rigte_more);
        mTopView.showCenterImage(true);
        // mDataDetailType is still 1 here, so the title is the first popup entry for the data
        // type, except in the sales branch, which reads all three values.
        if (mDataType == 1) {
            if (mDataDetailType == 1) {
                mTopView.showCenterView("客户来源", false);
            } else {
                mTopView.showCenterView("客户类型", false);
            }
        } else if (mDataType == 2) {
            mTopView.showCenterView("联系人类型", false);
        } else if (mDataType == 3) {
            if (mDataDetailType == 1) {
                mTopView.showCenterView("销售类型", false);
            } else if (mDataDetailType == 2) {
                mTopView.showCenterView("销售阶段", false);
            } else {
                mTopView.showCenterView("销售状态", false);
            }
        } else {
            if (mDataDetailType == 1) {
                mTopView.showCenterView("售后类型", false);
            } else {
                mTopView.showCenterView("售后状态", false);
            }
        }

        mDataListView.setDividerHeight(0);
        // The header is added before setAdapter, as older ListView versions require.
        mDataListView.addHeaderView(initHeadView());
        // The adapter reports a row position and one of the action strings "edit", "delete" or
        // "add_default". A row index reaches deleteDataDictionary unchanged, and that method
        // relies on it indexing mDataList.
        mDataAdapter = new SktDataAdapter(this, mDataList, new SktDataAdapter.SwipeOnClick() {
            @Override
            public void OnClick(int position, String type) {
                if (type.equals("edit")) {
                    // Opens the edit screen with the current data and detail types plus the row's
                    // id and name.
                    SktOperateDataActivity.showOperateData(SktDataDictionaryActivity.this, mDataType,
                            mDataDetailType, mDataList.get(position).getId(), mDataList.get(position).getName());
                } else if (type.equals("delete")) {
                    deleteDataDictionary(mDataList.get(position).getId(), mDataList.get(position).getName(), position);
                } else if (type.equals("add_default")) {
                    // Remember the clicked row so setDefaultOrCancel sends it as the new default.
                    // The request is built at once, so the current default is restored right after.
                    String oldDefaultId = mDefaultId;
                    String oldDefaultName = mDefaultName;
                    mDefaultId = mDataList.get(position).getId();
                    mDefaultName = mDataList.get(position).getName();
                    // Status "1" asks the server to make the sent entry the default.
                    setDefaultOrCancel("1");
                    mDefaultId = oldDefaultId;
                    mDefaultName = oldDefaultName;
                }
            }
        });
        mDataListView.setAdapter(mDataAdapter);
    }

    private View initHeadView() {
        // Inflated without a parent because the ListView attaches it as a header.
        View view = LayoutInflater.from(this).inflate(R.layout.skt_data_dictionary_head_view, null);
        mDefaultNameView = (TextView) view.findViewById(R.id.default_data_name);
        mDeleteDefaultView = (ImageView) view.findViewById(R.id.delete_default);
        mDeleteDefaultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling sends whatever mDefaultId and mDefaultName hold, set by the
                // last buildBizList that found a default.
                setDefaultOrCancel("0");
            }
        });
        return view;
    }

    private void initDataDictionary() {
        // Stays empty for data types outside 1 to 4.
        String url = "";
        if (mDataType == 1 || mDataType == 2) {
            url = SktUrlConstant.INIT_CREATE_CUSTOMER;
        } else if (mDataType == 3) {
            url = SktUrlConstant.INIT_SALE_OPP;
        } else if (mDataType == 4) {
            url = SktUrlConstant.INIT_AFTER_SERVICE;
        }
        // Sends no parameters; the endpoint returns every sub-list for the data type at once.
        new SktCommonConnectTask(this, url, null, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                // Example: data type 3 with detail type 2 parses SktInitSaleOpp and shows
                // getSaleStageList.
                if (mDataType == 1) {
                    mInitCustomer = GsonUtil.gsonToBean(response, SktInitCustomer.class);
                    if (mDataDetailType == 1) {
                        buildBizList(mInitCustomer.getResultMap().getCustomerSource());
                    } else {
                        buildBizList(mInitCustomer.getResultMap().getCustomerCategory());
                    }
                } else if (mDataType == 2) {
                    mInitCustomer = GsonUtil.gsonToBean(response, SktInitCustomer.class);
                    buildBizList(mInitCustomer.getResultMap().getLinkmanCategory());
                } else if (mDataType == 3) {
                    mInitSaleOpp = GsonUtil.gsonToBean(response, SktInitSaleOpp.class);
                    if (mDataDetailType == 1) {
                        buildBizList(mInitSaleOpp.getResultMap().getSaleTypeList());
                    } else if (mDataDetailType == 2) {
                        buildBizList(mInitSaleOpp.getResultMap().getSaleStageList());
                    } else {
                        buildBizList(mInitSaleOpp.getResultMap().getSaleStatusList());
                    }
                } else {
                    mInitService = GsonUtil.gsonToBean(response, SktInitService.class);
                    if (mDataDetailType == 1) {
                        buildBizList(mInitService.getResultMap().getServiceTypeList());
                    } else {
                        buildBizList(mInitService.getResultMap().getServiceStatusList());
                    }
                }
            }

            // Errors are ignored, so the list keeps whatever it showed before.
            @Override
            public void onErrorResponse() {

            }
        }).executeTask();
    }

    /**
     * Sends the entry held in mDefaultId and mDefaultName with a "default" flag of status ("1"
     * sets, "0" cancels). Id and name keys are named after the dictionary kind. A reply with
     * status 1 triggers a full re-fetch.
     */
    public void setDefaultOrCancel(String status) {
        HashMap<String, String> tempMap = new HashMap<String, String>();
        String url;
        // Data type 1 treats every detail type other than 1 as customer type. Data type 2 ignores
        // the detail type.
        if (mDataType == 1) {
            if (mDataDetailType == 1) {
                url = SktUrlConstant.ADD_CUSTOMER_SOURCE;
                tempMap.put("sourceId", mDefaultId);
                tempMap.put("sourceName", mDefaultName);
            } else {
                url = SktUrlConstant.ADD_CUSTOMER_TYPE;
                tempMap.put("typeId", mDefaultId);
                tempMap.put("typeName", mDefaultName);
            }
        } else if (mDataType == 2) {
            url = SktUrlConstant.ADD_LINKMAN_TYPE;
            tempMap.put("typeId", mDefaultId);
            tempMap.put("typeName", mDefaultName);
        } else if (mDataType == 3) {
            if (mDataDetailType == 1) {
                url = SktUrlConstant.ADD_SALE_OPP_TYPE;
                tempMap.put("typeId", mDefaultId);
                tempMap.put("typeName", mDefaultName);
            } else if (mDataDetailType == 2) {
                url = SktUrlConstant.ADD_SALE_OPP_STAGE;
                tempMap.put("stageId", mDefaultId);
                tempMap.put("stageName", mDefaultName);
            } else {
                url = SktUrlConstant.ADD_SALE_OPP_STATUS;
                tempMap.put("statusId", mDefaultId);
                tempMap.put("statusName", mDefaultName);
            }
        } else {
            if (mDataDetailType == 1) {
                url = SktUrlConstant.ADD_SERVICE_TYPE;
                tempMap.put("typeId", mDefaultId);
                tempMap.put("typeName", mDefaultName);
            } else {
                url = SktUrlConstant.ADD_SERVICE_STATUS;
                tempMap.put("statusId", mDefaultId);
                tempMap.put("statusName", mDefaultName);
            }
        }
        tempMap.put("default", status);

        HashMap<String, String> params = new HashMap<String, String>();
        // The whole key map goes over as one JSON string in the single "data" parameter, as in
        // deleteDataDictionary.
        params.put("data", SktAppJsonUtil.buildJson(tempMap));
        new SktCommonConnectTask(this, url, params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktBaseBean sktBase = GsonUtil.gsonToBean(response, SktBaseBean.class);
                // Only status 1 reloads. Any other status, and any error, leaves the screen
                // unchanged without a message.
                if (sktBase.getStatus() == 1) {
                    initDataDictionary();
                }
            }

            @Override
            public void onErrorResponse() {

            }
        }).executeTask();
    }

    private void buildBizList(List<SktType> list) {
        // Cleared first so the new response fully replaces the old rows. Each defaultContent call
        // below rescans the list.
        mDataList.clear();
        // TextUtils.isEmpty is true for null or "". That covers the blank SktType returned when
        // nothing is flagged, and also a flagged entry with no id, which then shows as having no
        // default.
        if (!TextUtils.isEmpty(defaultContent(list).getId())) {
            mDeleteDefaultView.setImageResource(R.drawable.filter_delete);
            mDeleteDefaultView.setVisibility(View.VISIBLE);
            mDefaultNameView.setText(defaultContent(list).getName());
            mDefaultId = defaultContent(list).getId();
            mDefaultName = defaultContent(list).getName();
        } else {
            // INVISIBLE rather than GONE keeps the header's layout. The add limit in OnClick reads
            // this visibility to count the default entry.
            mDeleteDefaultView.setVisibility(View.INVISIBLE);
            mDefaultNameView.setText("暂无默认项");
        }
        // Example: [A(flag 0), B(flag 1), C(flag 0)] puts B in the header and [A, C] in mDataList.
        mDataList.addAll(defaultContentList(list));
        mDataAdapter.notifyData(mDataList);
    }

    /**
     * Returns the first entry whose typeDefault is 1, or a new SktType when none matches, so
     * callers never receive null.
     */
    private SktType defaultContent(List<SktType> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTypeDefault() == 1) {
                return list.get(i);
            }
        }
        return new SktType();
    }

    /**
     * Leaves out every entry flagged 1. With two flagged entries, the second shows neither in the
     * header nor in the list.
     */
    private List<SktType> defaultContentList(List<SktType> list) {
        List<SktType> tempList = new ArrayList<SktType>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTypeDefault() != 1) {
                tempList.add(list.get(i));
            }
        }
        return tempList;
    }

    /**
     * position indexes mDataList, so the row is removed locally on success and then fetched again. Type
     * and detail combinations not listed leave url and params empty.
     */
    private void deleteDataDictionary(String typeId, String typeName, final int position) {
        // Keys are filled per dictionary kind and then wrapped as JSON under "data" below.
        HashMap<String, String> params = new HashMap<String, String>();
        String url = "";
        if (mDataType == 1) {
            if (mDataDetailType == 1) {
                url = SktUrlConstant.DELETE_CUSTOMER_SOURCE;
                params.put("sourceId", typeId);
                params.put("sourceName", typeName);
            } else if (mDataDetailType == 2) {
                url = SktUrlConstant.DELETE_CUSTOMER_TYPE;
                params.put("typeId", typeId);
                params.put("typeName", typeName);
            }
        } else if (mDataType == 2) {
            if (mDataDetailType == 1) {
                url = SktUrlConstant.DELETE_LINKMAN_TYPE;
                params.put("typeId", typeId);
                params.put("typeName", typeName);
            }
        } else if (mDataType == 3) {
            if (mDataDetailType == 1) {
                url = SktUrlConstant.DELETE_SALE_OPP_TYPE;
                params.put("typeId", typeId);
                params.put("typeName", typeName);
            } else if (mDataDetailType == 2) {
                url = SktUrlConstant.DELETE_SALE_OPP_STAGE;
                params.put("stageId", typeId);
                params.put("stageName", typeName);
            } else if (mDataDetailType == 3) {
                url = SktUrlConstant.DELETE_SALE_OPP_STATUS;
                params.put("statusId", typeId);
                params.put("statusName", typeName);
            }
        } else if (mDataType == 4) {
            if (mDataDetailType == 1) {
                url = SktUrlConstant.DELETE_SERVICE_TYPE;
                params.put("typeId", typeId);
                params.put("typeName", typeName);
            } else if (mDataDetailType == 2) {
                url = SktUrlConstant.DELETE_SERVICE_STATUS;
                params.put("statusId", typeId);
                params.put("statusName", typeName);
            }
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("data", SktAppJsonUtil.buildJson(params));
        // The URL is empty for combinations not listed above.
        new SktCommonConnectTask(this, url, map, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktBaseBean sktBase = GsonUtil.gsonToBean(response, SktBaseBean.class);
                if (sktBase.getStatus() == 1) {
                    DialogUtil.showToast(SktDataDictionaryActivity.this, getString(R.string.skt_tips_delete_success));
                    // The row is removed at once for quick feedback. The re-fetch that follows
                    // rebuilds mDataList from the server anyway.
                    mDataList.remove(position);
                    mDataAdapter.notifyData(mDataList);
                    initDataDictionary();
                }
            }

            @Override
            public void onErrorResponse() {

            }
        }).executeTask();
    }

    /**
     * Bound to both the top view's right image and its center title.
     */
    @OnClick({R.id.common_right_image_layout1, R.id.common_center_layout})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.common_right_image_layout1:
                // at most 12 entries per dictionary
                if (mDataList.size() + (mDeleteDefaultView.getVisibility() == View.VISIBLE ? 1 : 0) > 11) {
                    DialogUtil.showToast(this, "最多增加12项");
                    break;
                }
                // Opens the operate screen without id or name, in add mode.
                SktOperateDataActivity.showOperateData(this, mDataType, mDataDetailType);
                break;
            case R.id.common_center_layout:
                // A fresh popup is built on each tap and dismissed in its own item callback.
                final BelowActionbarPopupWindow belowBarWindow = new BelowActionbarPopupWindow(this);
                belowBarWindow.updateData(mCenterList, mCenterSelect, new BelowActionbarPopupWindow.ItemClickListener() {
                    @Override
                    public void onItemClicked(int id) {
                        belowBarWindow.dismiss();
                        mCenterSelect = id;
                        // Example: picking the item with id "2" sets mDataDetailType to 2.
                        mDataDetailType = Integer.valueOf(mCenterList.get(id).getId());
                        mTopView.showCenterView(mCenterList.get(id).getTitle(), false);
                        // Rebuilds from the response cached by the last initDataDictionary call,
                        // or fetches again when nothing has been cached yet.
                        if (mInitCustomer == null && mInitSaleOpp == null && mInitService == null) {
                            initDataDictionary();
                            return;
                        }
                        // Same sub-list choice as in the initDataDictionary response handler; the
                        // two must be changed together.
                        if (mDataType == 1) {
                            if (mDataDetailType == 1) {
                                buildBizList(mInitCustomer.getResultMap().getCustomerSource());
                            } else {
                                buildBizList(mInitCustomer.getResultMap().getCustomerCategory());
                            }
                        } else if (mDataType == 2) {
                            buildBizList(mInitCustomer.getResultMap().getLinkmanCategory());
                        } else if (mDataType == 3) {
                            if (mDataDetailType == 1) {
                                buildBizList(mInitSaleOpp.getResultMap().getSaleTypeList());
                            } else if (mDataDetailType == 2) {
                                buildBizList(mInitSaleOpp.getResultMap().getSaleStageList());
                            } else {
                                buildBizList(mInitSaleOpp.getResultMap().getSaleStatusList());
                            }
                        } else {
                            if (mDataDetailType == 1) {
                                buildBizList(mInitService.getResultMap().getServiceTypeList());
                            } else {
                                buildBizList(mInitService.getResultMap().getServiceStatusList());
                            }
                        }
                    }
                });
                // Anchored under the top view so the list drops down from the title bar.
                belowBarWindow.showAsDropDown(mTopView);
                break;
            default:
                break;
        }
    }

    /**
     * Appends to mCenterList without clearing it, so it relies on bindData calling it only once.
     * Ids "1" to "3" are the detail types the other methods switch on.
     */
    private void initDataTitle() {
        if (mDataType == 1) {
            SktPopListResponse popListResponse = new SktPopListResponse();
            popListResponse.setId("1");
            popListResponse.setTitle("客户来源");
            mCenterList.add(popListResponse);
            SktPopListResponse popListResponse1 = new SktPopListResponse();
            popListResponse1.setId("2");
            popListResponse1.setTitle("客户类型");
            mCenterList.add(popListResponse1);
        } else if (mDataType == 2) {
            SktPopListResponse popListResponse = new SktPopListResponse();
            popListResponse.setId("1");
            popListResponse.setTitle("联系人类型");
            mCenterList.add(popListResponse);
        } else if (mDataType == 3) {
            SktPopListResponse popListResponse = new SktPopListResponse();
            popListResponse.setId("1");
            popListResponse.setTitle("销售类型");
            mCenterList.add(popListResponse);
            SktPopListResponse popListResponse1 = new SktPopListResponse();
            popListResponse1.setId("2");
            popListResponse1.setTitle("销售阶段");
            mCenterList.add(popListResponse1);
            SktPopListResponse popListResponse2 = new SktPopListResponse();
            popListResponse2.setId("3");
            popListResponse2.setTitle("销售状态");
            mCenterList.add(popListResponse2);
        } else {
            SktPopListResponse popListResponse = new SktPopListResponse();
            popListResponse.setId("1");
            popListResponse.setTitle("售后类型");
            mCenterList.add(popListResponse);
            SktPopListResponse popListResponse1 = new SktPopListResponse();
            popListResponse1.setId("2");
            popListResponse1.setTitle("售后状态");
            mCenterList.add(popListResponse1);
        }
    }
}
