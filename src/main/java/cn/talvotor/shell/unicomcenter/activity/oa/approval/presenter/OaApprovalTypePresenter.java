/*
 * Builds a two-level menu of approval types from string-array resources and turns the user's picks
 * into a request to open the create screen. The constructor fills mTypeList at once and hands it
 * to the view, so the view must be ready to take calls while the presenter is still being built.
 * initApprovalFlowById records the chosen type in mParentId and loads its sub flows into
 * mFlowList. selectApprovalFLow uses mParentId to decide whether a position indexes the top list
 * or the sub flow list.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.approval.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.FlowBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.view.inter.IOaApprovalTypeView;

import java.util.ArrayList;
import java.util.List;

public class OaApprovalTypePresenter {
    private Context mCtx;
    private List<FlowBean> mTypeList = new ArrayList<>();
    private List<FlowBean> mFlowList = new ArrayList<>();
    private IOaApprovalTypeView mTypeView;
    private String mParentId;

    public OaApprovalTypePresenter(Context ctx, IOaApprovalTypeView typeView) {
        mCtx = ctx;
        this.mTypeView = typeView;
        requestApprovalTypeData();
    }

    /**
     * 请求审批的类型
     */
    private void requestApprovalTypeData() {
        // Ids are assigned by array index, not read from the resource; for example the entry at
        // index 3 gets id "3" and index 5 gets "1", and any entry past index 5 gets no id.
        String[] data = mCtx.getResources().getStringArray(R.array.criteria_type1);
        for (int i = 0; i < data.length; i++) {
            FlowBean bean = new FlowBean();
            if (i == 0) {
                bean.setId("2");
            } else if (i == 1) {
                bean.setId("4");
            } else if (i == 2) {
                bean.setId("8");
            } else if (i == 3) {
                bean.setId("3");
            } else if (i == 4) {
                bean.setId("5");
            } else if (i == 5) {
                bean.setId("1");
            }
            bean.setName(data[i]);
            // Only index 0 and index 5 receive a sub flow list; the other entries never have
            // setSubFlowTypes called here.
            if (i == 0) {
                List<FlowBean> list = new ArrayList<>();
                String[] subData = mCtx.getResources().getStringArray(R.array.sub_approval_type);
                for (int j = 0; j < subData.length; j++) {
                    FlowBean bean1 = new FlowBean();
                    // The sub ids are not in array order: index 2 gets "27" and index 4 gets "23",
                    // and any entry past index 6 gets no id.
                    if (j == 0) {
                        bean1.setId("21");
                    } else if (j == 1) {
                        bean1.setId("22");
                    } else if (j == 2) {
                        bean1.setId("27");
                    } else if (j == 3) {
                        bean1.setId("24");
                    } else if (j == 4) {
                        bean1.setId("23");
                    } else if (j == 5) {
                        bean1.setId("25");
                    } else if (j == 6) {
                        bean1.setId("26");
                    }
                    bean1.setName(subData[j]);
                    list.add(bean1);
                }
                bean.setSubFlowTypes(list);
            } else if (i == 5) {
                List<FlowBean> list = new ArrayList<>();
                String[] subData = mCtx.getResources().getStringArray(R.array.sub_common_approval_type);
                for (int j = 0; j < subData.length; j++) {
                    FlowBean bean1 = new FlowBean();
                    // Sub ids here run from "11" to "15" in array order; entries past index 4 get
                    // no id.
                    if (j == 0) {
                        bean1.setId("11");
                    } else if (j == 1) {
                        bean1.setId("12");
                    } else if (j == 2) {
                        bean1.setId("13");
                    } else if (j == 3) {
                        bean1.setId("14");
                    } else if (j == 4) {
                        bean1.setId("15");
                    }
                    bean1.setName(subData[j]);
                    list.add(bean1);
                }
                bean.setSubFlowTypes(list);
            }
            mTypeList.add(bean);
        }
        mTypeView.showApprovalTypeList(mTypeList);
    }

    /**
     * 通过点击事件显示不同类型的审批
     *
     * @param position
     */
    public void initApprovalFlowById(int position) {
        // The position must be a valid index into mTypeList, and it should point at an entry given
        // a sub flow list above (index 0 or 5), since that list is copied into mFlowList.
        FlowBean typeBean = mTypeList.get(position);
        // Once mParentId is set it is never cleared in this class, so later calls to
        // selectApprovalFLow read from mFlowList.
        mParentId = typeBean.getId();
        mTypeView.setTopTitle(mCtx.getString(R.string.text_select_approval_flow));
        mFlowList.clear();
        mFlowList.addAll(typeBean.getSubFlowTypes());
        mTypeView.showApprovalFlowList(mFlowList);
    }

    public void backFrontStep() {

    }

    /**
     * start new approval
     *
     * @param position
     */
    public void selectApprovalFLow(int position) {
        // With no parent chosen, the position indexes the top-level list and the type's own id is
        // passed as both the parent id and the flow id; for example position 3 starts the create
        // screen with its name, "3" and "3".
        if (TextUtils.isEmpty(mParentId)) {
            FlowBean flowBean = mTypeList.get(position);
            // Ids "6" and "7" are refused with a toast, and the early return leaves the current
            // page open.
            if ("6".equals(flowBean.getId()) || "7".equals(flowBean.getId())) {
                mTypeView.showToastMessage("您选择的类型尚不可用");
                return;
            } else {
                mTypeView.startCreateApprovalActivity(flowBean.getName(), flowBean.getId(), flowBean.getId());
            }
        } else {
            FlowBean flowBean = mFlowList.get(position);
            mTypeView.startCreateApprovalActivity(flowBean.getName(), mParentId, flowBean.getId());
        }
        // The page is closed only after a create screen has been started.
        mTypeView.backFrontPage();
    }
}
