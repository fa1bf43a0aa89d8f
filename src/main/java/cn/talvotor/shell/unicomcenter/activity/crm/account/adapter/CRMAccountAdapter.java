/*
 * Renders a list of customer contact records, each a string map, as rows of detail views with one
 * view per contact field. getView inflates the row layout only when no recycled view is passed,
 * caching the seven detail views in a Holder stored as the view's tag, then bindData fills them
 * for the position. For each field, bindData shows the detail row only when the map value is
 * non-empty and wires its icon to an action. Those actions are a web search on the name,
 * DialogUtil.showCallPhoneDialog for either phone, LocationMapActivity for the address, a mail app
 * for the email, or a chat URI for the "QQ" value.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.map.LocationMapActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.views.CRMDetailView;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CRMAccountAdapter extends BaseAdapter{

    /**
     * Used for inflation, string lookups and starting activities; the phone actions also cast it
     * to Activity, so it must be an Activity for those clicks to work.
     */
    private Context mContext;
    /**
     * Row data is held as the caller's list itself; entry i of the list is row i.
     */
    private List<Map<String, String>> data;
    public CRMAccountAdapter(Context context, List<Map<String, String>> listData){
        mContext = context;
        data = listData;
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
        // The row index doubles as the id, so an id names the same record only while the list
        // order stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // lookups are done once; recycled rows reuse the Holder from their tag instead.
        if(convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_crm_account_item,null);
            holder.mDetailMobile = (CRMDetailView) convertView.findViewById(R.id.child_account_mobile);
            holder.mDetailPhone = (CRMDetailView) convertView.findViewById(R.id.child_account_phone);
            holder.mDetailAddress = (CRMDetailView) convertView.findViewById(R.id.child_account_address);
            holder.mDetailEmail = (CRMDetailView) convertView.findViewById(R.id.child_account_email);
            holder.mDetailQq = (CRMDetailView) convertView.findViewById(R.id.child_account_qq);
            holder.mDetailSina = (CRMDetailView) convertView.findViewById(R.id.child_account_sina);
            holder.mDetailAccountName = (CRMDetailView) convertView.findViewById(R.id.child_account_name);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        // Binding runs for both fresh and recycled rows, which is why bindData must reset every
        // field it touches.
        bindData(holder, position);
        return convertView;
    }

    /**
     * Caches the detail views found in one inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    class Holder{
        private CRMDetailView mDetailMobile;
        private CRMDetailView mDetailPhone;
        private CRMDetailView mDetailAddress;
        private CRMDetailView mDetailEmail;
        private CRMDetailView mDetailQq;
        private CRMDetailView mDetailSina;
        private CRMDetailView mDetailAccountName;
    }

    /**
     * Each field follows one pattern: a non-empty value makes its row VISIBLE and sets content,
     * icon and listener, while an empty or missing value sets it GONE. Both branches are needed
     * because a recycled row may still show a field from the item it held before. The final
     * position is captured by the listeners, which read the map again at click time.
     */
    private void bindData(Holder holder,final int position){
        if(!TextUtils.isEmpty(data.get(position).get("accountName"))) {
            holder.mDetailAccountName.setVisibility(View.VISIBLE);
            holder.mDetailAccountName.setDetailTitle(mContext.getString(R.string.crm_customer_name));
            holder.mDetailAccountName.setDetailContent(data.get(position).get("accountName"));
            holder.mDetailAccountName.setOperateIcon(R.drawable.baidulogo);
            holder.mDetailAccountName.getOperateIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String shortName = data.get(position).get("accountName");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // Uri.encode percent-escapes the name so spaces, ampersands or non-ASCII
                    // characters stay inside the wd query parameter instead of breaking the URL.
                    Uri uri =Uri.parse("http://www.baidu.com/s?wd=" + Uri.encode(shortName));
                    intent.setData(uri);

                    mContext.startActivity(intent);
                }
            });
        }else{
            holder.mDetailAccountName.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(data.get(position).get("phone"))){
            holder.mDetailMobile.setVisibility(View.VISIBLE);
            holder.mDetailMobile.setDetailContent(data.get(position).get("phone"));
            holder.mDetailMobile.setOperateIcon(R.drawable.account_ccontact_home_phone);
            // The listener is replaced on every bind, so a recycled row never dials the previous
            // item's number.
            holder.mDetailMobile.getOperateIcon().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog takes a list; here it holds only this row's one number.
                    List<String> phoneList = new ArrayList<String>();
                    phoneList.add(data.get(position).get("phone"));
                    // Throws ClassCastException if the adapter was built with a non-Activity
                    // context.
                    DialogUtil.showCallPhoneDialog((Activity) mContext, phoneList);
                }
            });
        }else{
            holder.mDetailMobile.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(data.get(position).get("phone2"))){
            holder.mDetailPhone.setVisibility(View.VISIBLE);
            holder.mDetailPhone.setDetailContent(data.get(position).get("phone2"));
            holder.mDetailPhone.setOperateIcon(R.drawable.account_ccontact_home_phone);
            holder.mDetailPhone.getOperateIcon().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    List<String> phoneList = new ArrayList<String>();
                    phoneList.add(data.get(position).get("phone2"));
                    DialogUtil.showCallPhoneDialog((Activity) mContext, phoneList);
                }
            });
        }else{
            holder.mDetailPhone.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(data.get(position).get("address"))){
            holder.mDetailAddress.setVisibility(View.VISIBLE);
            holder.mDetailAddress.setDetailContent(data.get(position).get("address"));
            holder.mDetailAddress.setOperateIcon(R.drawable.account_ccontact_home_address);
            holder.mDetailAddress.getOperateIcon().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent locationIntent = new Intent();
                    // The map screen receives city, address and at most one phone; the extra named
                    // "accountName" carries the map's "accountId" value.
                    locationIntent.putExtra("city", data.get(position).get("city"));
                    locationIntent.putExtra("address", data.get(position).get("address"));
                    locationIntent.putExtra("accountName", data.get(position).get("accountId"));
                    // Prefers "phone" and falls back to "phone2"; with phone "" and phone2 "123"
                    // the extra is "123", and with both empty no phone extra is set.
                    if(data.get(position).get("phone") != null
                            && !"".equals(data.get(position).get("phone"))){
                        locationIntent.putExtra("phone", data.get(position).get("phone"));
                    }else if(data.get(position).get("phone2") != null
                            && !"".equals(data.get(position).get("phone2"))){
                        locationIntent.putExtra("phone", data.get(position).get("phone2"));
                    }
                    locationIntent.setClass(mContext, LocationMapActivity.class);
                    mContext.startActivity(locationIntent);

                }
            });
        }else{
            holder.mDetailAddress.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(data.get(position).get("email"))){
            holder.mDetailEmail.setVisibility(View.VISIBLE);
            holder.mDetailEmail.setDetailContent(data.get(position).get("email"));
            holder.mDetailEmail.setOperateIcon(R.drawable.account_ccontact_home_email0);
            holder.mDetailEmail.getOperateIcon().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Uri emailUri = Uri.parse("mailto:" + data.get(position).get("email"));
                    Intent intent = new Intent(Intent.ACTION_SENDTO, emailUri);
                    // Flag 0 lists the activities that handle the mailto intent, and the count
                    // picks the path: none shows a toast, more than one opens a chooser, and
                    // exactly one is started directly.
                    List<ResolveInfo> packageList = mContext.getPackageManager()
                            .queryIntentActivities(intent, 0);
                    if (packageList.size() < 1) {
                        DialogUtil.showToast(mContext, "没有找到可以使用的应用");
                    } else if (packageList.size() > 1) {
                        // 创建一个chooser的intent
                        Intent chooseIntent = Intent.createChooser(intent, "请选择应用");
                        mContext.startActivity(chooseIntent);
                    } else {
                        mContext.startActivity(intent);
                    }
                }
            });
        }else{
            holder.mDetailEmail.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(data.get(position).get("QQ"))){
            holder.mDetailQq.setVisibility(View.VISIBLE);
            holder.mDetailQq.setDetailContent(data.get(position).get("QQ"));
            holder.mDetailQq.setOperateIcon(R.drawable.account_ccontact_home_qq);
            holder.mDetailQq.getOperateIcon().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + data.get(position).get("QQ");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // MATCH_DEFAULT_ONLY limits resolution to activities in the default category,
                    // which startActivity can reach; with no match a toast is shown instead of
                    // starting the intent.
                    if (mContext.getPackageManager().resolveActivity(intent,
                            PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        mContext.startActivity(intent);
                    } else {
                        DialogUtil.showToast(mContext, "未找到应用");
                    }
                }
            });
        }else{
            holder.mDetailQq.setVisibility(View.GONE);
        }
        // This row gets its content only, with no operate icon or click action set here.
        if(!TextUtils.isEmpty(data.get(position).get("weibo"))){
            holder.mDetailSina.setVisibility(View.VISIBLE);
            holder.mDetailSina.setDetailContent(data.get(position).get("weibo"));
        }else{
            holder.mDetailSina.setVisibility(View.GONE);
        }

    }
}
