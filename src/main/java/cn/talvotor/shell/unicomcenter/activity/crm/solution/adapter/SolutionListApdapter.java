package cn.talvotor.shell.unicomcenter.activity.crm.solution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.solution.model.SolutionListBean;

import java.util.List;

/**
 * Binds SolutionListBean rows to item_solution_list. The list is held by reference, so the
 * caller's later edits show after notifyDataChanged.
 */
public class SolutionListApdapter extends BaseAdapter {
    private Context mCtxt;
    private List<SolutionListBean> mBeanList;

    public SolutionListApdapter(Context context, List<SolutionListBean> beans) {
        mCtxt = context;
        mBeanList = beans;
    }

    @Override
    public int getCount() {
        // A null list throws here, so callers must pass a list, even an empty one.
        return mBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // Row views are inflated once and reused. Their TextViews are cached in a HolderView
        // stored as the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtxt).inflate(R.layout.item_solution_list, null);
            holderView = new HolderView();
            holderView.solutionNameTV = (TextView) convertView.findViewById(R.id.solution_name_tv);
            holderView.solutionCreatTimeTV = (TextView) convertView.findViewById(R.id.solution_time_tv);
            holderView.solutionCreatorDepartTV = (TextView) convertView.findViewById(R.id.solution_creator_depart);
            holderView.solutionCreatorTV = (TextView) convertView.findViewById(R.id.solution_creator);
            convertView.setTag(holderView);
        } else {
            // A recycled view always carries the HolderView set when it was first inflated.
            holderView = (HolderView) convertView.getTag();
        }
        // Every field is rewritten on each call, so a recycled row keeps nothing from the item it
        // showed before.
        SolutionListBean solutionBean = mBeanList.get(position);
        holderView.solutionNameTV.setText(solutionBean.getTitle());
        holderView.solutionCreatTimeTV.setText(solutionBean.getToCalculateTime());
        holderView.solutionCreatorDepartTV.setText(solutionBean.getDepartName());
        holderView.solutionCreatorTV.setText(solutionBean.getCreater());
        return convertView;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    private class HolderView {
        TextView solutionNameTV;
        TextView solutionCreatTimeTV;
        TextView solutionCreatorDepartTV;
        TextView solutionCreatorTV;
    }
}
