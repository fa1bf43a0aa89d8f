/*
 * Renders approval requests, each a string map, as rows with an avatar, a title, a status and a
 * creation time. getView inflates and caches the row views in a Holder only when no recycled view
 * is passed, then bindData fills them. The numeric "systemTypeCode" and "finished" values are
 * turned into string-resource labels through setSystemCodeShow and setApprovalStatus. Tapping a
 * row passes that row's whole map to the OnApprovalClickListener given at construction.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import java.util.List;
import java.util.Map;

public class CRMApprovalAdapter extends BaseAdapter{
    private Context mContext;
    private List<Map<String,String>> data;
    /**
     * Receives row taps; it must be non-null, as each tap calls it directly.
     */
    private OnApprovalClickListener mListener;
    public CRMApprovalAdapter(Context context, List<Map<String,String>> approvalData,
            OnApprovalClickListener listener){
        mContext = context;
        this.data = approvalData;
        mListener = listener;
    }

    /**
     * Gets the full record map rather than an id, so the receiver can read any field of the tapped
     * approval.
     */
    public interface OnApprovalClickListener{
        public void onApprovalClick(Map<String,String> approvalData);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_crm_approval_item,null);
            holder.mHeadView = (CustomRoundView) convertView.findViewById(R.id.round_head_view);
            holder.mApprovalTitle = (TextView) convertView.findViewById(R.id.approval_title);
            holder.mApprovalStatus = (TextView) convertView.findViewById(R.id.approval_status);
            holder.mApprovalCreateTime = (TextView) convertView.findViewById(R.id.approval_create_time);
            holder.mApprovalLayout = (RelativeLayout) convertView.findViewById(R.id.approval_layout);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        bindData(holder, position);
        return convertView;
    }


    class Holder{
        private CustomRoundView mHeadView;
        private TextView mApprovalTitle;
        private TextView mApprovalStatus;
        private TextView mApprovalCreateTime;
        private RelativeLayout mApprovalLayout;

    }

    private void bindData(Holder holder, final int position){
        // Called on every bind with this record's "myAvatar" value, passing default_face as both
        // drawable arguments.
        GlideImgManager.loadImage(mContext, data.get(position).get("myAvatar"), R.drawable.default_face,
                R.drawable.default_face, holder.mHeadView);
        // The title is built only when both fields are non-empty, otherwise it is cleared. It
        // reads owner + "的" + type label, so code 2 gives the owner followed by "的" and the
        // leave_approval string.
        // "systemTypeCode" must be an integer string, or parseInt throws NumberFormatException.
        if(!TextUtils.isEmpty(data.get(position).get("owningUser")) && !TextUtils.isEmpty(data.get(position).get("systemTypeCode"))) {
            holder.mApprovalTitle.setText(data.get(position).get("owningUser") + "的" +
                    setSystemCodeShow(Integer.parseInt(data.get(position).get("systemTypeCode"))));
        } else {
            holder.mApprovalTitle.setText("");
        }
        if(!TextUtils.isEmpty(data.get(position).get("createdOn"))){
            // The empty check covers null and "", but the value must still contain a space. The
            // text after the first space is shown, so "D 14:05" shows "14:05", and a value with no
            // space throws ArrayIndexOutOfBoundsException.
            holder.mApprovalCreateTime.setText(data.get(position).get("createdOn").split(" ")[1]);
        } else {
            holder.mApprovalCreateTime.setText("");
        }
        if(!TextUtils.isEmpty(data.get(position).get("finished"))){
            // A non-empty "finished" must parse as an integer, or parseInt throws
            // NumberFormatException before setApprovalStatus runs.
            holder.mApprovalStatus.setText(setApprovalStatus(Integer.parseInt(data.get(position).get("finished"))));
        } else {
            holder.mApprovalStatus.setText("");
        }
        // Reset on every bind, so the captured position, and with it the map passed on, matches
        // the row's current item.
        holder.mApprovalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onApprovalClick(data.get(position));
            }
        });
    }

    /**
     * Looks up the display name for an approval type code. Codes 1 to 8 each map to one string
     * resource; for example, 5 gives the expense_approval string. Any other code returns "", which
     * leaves the title as the owner name plus "的".
     */
    private String setSystemCodeShow(int systemCode){
        String approvalType = "";
        switch (systemCode){
            case 1:
                approvalType = mContext.getString(R.string.normal_approval);
                break;
            case 2:
                approvalType = mContext.getString(R.string.leave_approval);
                break;
            case 3:
                approvalType = mContext.getString(R.string.overtime_approval);
                break;
            case 4:
                approvalType = mContext.getString(R.string.travel_approval);
                break;
            case 5:
                approvalType = mContext.getString(R.string.expense_approval);
                break;
            case 6:
                approvalType = mContext.getString(R.string.quote_approval);
                break;
            case 7:
                approvalType = mContext.getString(R.string.offer_approval);
                break;
            case 8:
                approvalType = mContext.getString(R.string.goods_get_approval);
                break;
            default:
                break;
        }
        return approvalType;
    }

    /**
     * Maps the "finished" value to a status label: -2 gives withdraw_approval, -1
     * refused_approval, 0 pending_approval and 1 agreed_apprval. Any other value returns "", so
     * the status text is blank.
     */
    private String setApprovalStatus(int approvalStatus){
        String approvalStatusShow = "";
        switch (approvalStatus){
            case -2:
                approvalStatusShow = mContext.getString(R.string.withdraw_approval);
                break;
            case -1:
                approvalStatusShow = mContext.getString(R.string.refused_approval);
                break;
            case 0:
                approvalStatusShow = mContext.getString(R.string.pending_approval);
                break;
            case 1:
                approvalStatusShow = mContext.getString(R.string.agreed_apprval);
                break;
            default:
                break;
        }
        return approvalStatusShow;
    }
}
