/*
 * Shows navigation menu entries in a ListView. An entry whose label equals the separator marker
 * becomes a divider row, and every other entry becomes a tappable item with an icon and a trimmed
 * label. Each item picks between the top spacer and the thin divider from its position and the
 * entry before it. A tap opens a screen chosen by the entry's menu name, opens the custom-module
 * screen for names not listed, or shows a toast when the name is empty. Several targets cast the
 * context to Activity, so the adapter must be built with an Activity context.
 */
package cn.talvotor.shell.unicomcenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.account.SktCrmAccountActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.contact.SktCrmContactActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.custom.SktCrmCustomActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.CRMDashBoardActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.highseapool.HighSeaPoolActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.solution.SolutionListActivity;
import cn.talvotor.shell.unicomcenter.activity.home.util.IconSwitchUtils;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.SktOaFollowUpActivity;
import cn.talvotor.shell.unicomcenter.model.MobileNavMenu;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;

import java.util.List;

public class GenericMenuFragmentDataAdapter extends BaseAdapter {
    private List<MobileNavMenu> dataLists;
    private Context context;
    public GenericMenuFragmentDataAdapter(Context context,List<MobileNavMenu> dataLists) {
        this.context=context;
        this.dataLists=dataLists;
    }
    @Override
    public int getCount() {
        return dataLists.size();
    }
    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the MobileNavMenu entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MobileNavMenu  menu =  dataLists.get(position);

        ViewHolder vh;
        // Child views are looked up once per inflated row and kept in the tag, so recycled rows
        // skip the findViewById calls.
        if(null== convertView){
            vh=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.crm_item, null);
            vh.rl= (RelativeLayout) convertView.findViewById(R.id.rl_crm_divide);
            vh.icon= (ImageView) convertView.findViewById(R.id.crm_item_icon);
            vh.title= (TextView) convertView.findViewById(R.id.crm_item_tv);
            vh.tv_up= (TextView) convertView.findViewById(R.id.tv_up);
            vh.tv_up_divide= (RelativeLayout) convertView.findViewById(R.id.tv_up_divide);
            vh.crm_item_rl= (RelativeLayout) convertView.findViewById(R.id.crm_item_rl);
            convertView.setTag(vh);
        }
        else{
            vh= (ViewHolder) convertView.getTag();
        }
        // Rows are recycled between separators and items, so both branches set visibility on the
        // shared parts. The separator branch also drops the click listener so a reused item row
        // stops navigating.
        if("---分隔线---".equals(menu.getMenuLabel())){
            vh.tv_up.setVisibility(View.VISIBLE);
            vh.rl.setVisibility(View.VISIBLE);
            vh.icon.setVisibility(View.GONE);
            vh.title.setVisibility(View.GONE);
            vh.crm_item_rl.setVisibility(View.GONE);
            convertView.setOnClickListener(null);
        }else{
            // The first row and any row right after a separator start a group and show tv_up;
            // other rows show tv_up_divide. For [A, sep, B, C], A and B show tv_up and C shows the
            // divider.
            if(position==0){
                vh.tv_up.setVisibility(View.VISIBLE);
                vh.tv_up_divide.setVisibility(View.GONE);
            }else{
                if(position>0){
                    if("---分隔线---".equals(dataLists.get(position-1).getMenuLabel())){
                        vh.tv_up.setVisibility(View.VISIBLE);
                        vh.tv_up_divide.setVisibility(View.GONE);
                    }else{
                        vh.tv_up_divide.setVisibility(View.VISIBLE);
                        vh.tv_up.setVisibility(View.GONE);
                    }

                }else{
                    vh.tv_up_divide.setVisibility(View.VISIBLE);
                    vh.tv_up.setVisibility(View.GONE);
                }
            }
            vh.crm_item_rl.setVisibility(View.VISIBLE);
            vh.rl.setVisibility(View.GONE);
            vh.icon.setVisibility(View.VISIBLE);
            vh.title.setVisibility(View.VISIBLE);
            vh.icon.setImageResource(IconSwitchUtils.switchIcon(menu.getMenuName()));
            // For non-separator entries the label must be non-null here, because trim is called on
            // it directly.
            vh.title.setText(menu.getMenuLabel().trim());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the name when the row is tapped, from the entry captured when the row
                    // was bound.
                    String entityName=menu.getMenuName();
                    if (TextUtils.isEmpty(entityName)){
                        DialogUtil.showToast(view.getContext(), R.string.menu_is_not_set_related_modules);
                    }else{
                        // Matching uses exact, case-sensitive menu names; each listed name opens
                        // its own screen.
                        if("Activity".equals(entityName)) {   //动态
                            SktOaFollowUpActivity.showSktOaFollowUpActivity((Activity) context,"");
                        } else if ("Account".equals(entityName)) {//客户
                            SktCrmAccountActivity.showCrmAccountActivity(context);
                        } else  if ("AccountPool".equals(entityName)) {//公海池
                           HighSeaPoolActivity.showHighSeaPool((Activity) context);
                        } else if ("Contact".equals(entityName)) {//联系人
                            SktCrmContactActivity.showSktCrmContactActivity(context);
                        } else if ("Analysis".equals(entityName)) {//统计分析
                            CRMDashBoardActivity.showCRMDashBoardActivity((Activity) context);
                        } else if ("Solution".equals(entityName)) {    //面向作战
                            SolutionListActivity.NavSolutionListActivity((Activity) context);
                        } else {//自定义模块
                            // Any other non-empty name is treated as a custom module and passed on
                            // with the entry's isCustomEntity flag.
                            SktCrmCustomActivity.showSktCrmCustomActivity(context,entityName,menu.isCustomEntity());
                        }
                    }
                }
            });
        }
        return convertView;
    }

    private class ViewHolder{
        RelativeLayout rl;
        ImageView icon;
        TextView  title;
        TextView tv_up;
        RelativeLayout tv_up_divide,crm_item_rl;
    }
}
