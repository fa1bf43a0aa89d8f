/*
 * Shows dashboards as a list of names, one row per DashBoardBean, reusing row views through a
 * holder stored in the view tag. notifyDataChange swaps the list and redraws.
 */
package cn.talvotor.shell.unicomcenter.adapter.crm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.DashBoardBean;

import java.util.List;

public class DashBoardListAdapter extends BaseAdapter {

    private List<DashBoardBean> dashBoards;
    private Context context;

    public DashBoardListAdapter(Context context, List<DashBoardBean> dashBoardBeans) {
        super();
        this.context = context;
        this.dashBoards = dashBoardBeans;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, though getItem and getView index the list directly.
        return dashBoards == null ? 0 : dashBoards.size();
    }

    @Override
    public Object getItem(int position) {
        return dashBoards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DashBoardHolder dHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_dash_board_item, null);
            dHolder = new DashBoardHolder();
            dHolder.dashBoardTypeIv = (ImageView)convertView.findViewById(R.id.dash_board_type_icon);
            dHolder.dashBoardNameTv = (TextView)convertView.findViewById(R.id.dash_board_name_tv);
            convertView.setTag(dHolder);
        } else {
            dHolder = (DashBoardHolder)convertView.getTag();
        }
        // Only the name text is bound per position, and a recycled row gets its name reset here.
        dHolder.dashBoardNameTv.setText(dashBoards.get(position).getName());

        return convertView;
    }
    /**
     * Keeps the list passed rather than a copy, then redraws the visible rows.
     */
    public void notifyDataChange(List<DashBoardBean> dashBoards){
        this.dashBoards = dashBoards;
        this.notifyDataSetChanged();
    }

    class DashBoardHolder{
        ImageView dashBoardTypeIv;
        TextView dashBoardNameTv;
    }
}
