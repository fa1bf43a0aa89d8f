/*
 * Shows a list of contact cards, one per map in data, reusing row views through a Holder and
 * letting bindData decide per field whether each detail row is shown or hidden. Phone icons go
 * through two steps that share adapter state: the click handler re-creates phoneMap and
 * phoneMenuItems, queryCallMenuInfo splits the number string and fills both maps, and callPhone
 * shows a quick-action menu whose chosen tag is looked up in phoneMap to start a call or SMS after
 * a permission check. Email, QQ, edit and card clicks are passed to the OnCrmContactClickListener,
 * and the address icon opens LocationMapActivity.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.map.LocationMapActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.views.CRMDetailView;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.widget.quickaction.QuickActionMenuBuilder;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CRMContactAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * One map per contact; bindData reads the keys contactName, jobTitle, mobilePhone, phone,
     * address, city, accountId, email, QQ and weibo, and a missing key behaves like an empty
     * value.
     */
    private List<Map<String, String>> data;
    /**
     * Menu tag to bare number, rebuilt on every phone icon click and read later by the menu
     * handler in callPhone, so it only holds entries for the most recently clicked number string.
     */
    private Map<String, String> phoneMap;
    /**
     * Menu tag to label; a LinkedHashMap keeps insertion order, so for each number its call entry
     * comes before its SMS entry in the menu.
     */
    private LinkedHashMap<String, String> phoneMenuItems;
    /**
     * Email, QQ and edit clicks call this without a null check; only the card click guards against
     * null.
     */
    private OnCrmContactClickListener mListener;

    public CRMContactAdapter(Context mContext, List<Map<String, String>> data, OnCrmContactClickListener mListener) {
        this.mContext = mContext;
        this.data = data;
        this.mListener = mListener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated only when there is no recycled view to reuse.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_crm_contact_item, null);
            holder.mContactName = (TextView) convertView.findViewById(R.id.crm_account_name);
            holder.mContactEdit = (TextView) convertView.findViewById(R.id.crm_account_edit);
            holder.mDetailName = (CRMDetailView) convertView.findViewById(R.id.child_account_name);
            holder.mDetailJob = (CRMDetailView) convertView.findViewById(R.id.child_account_job);
            holder.mDetailMobile = (CRMDetailView) convertView.findViewById(R.id.child_account_mobile);
            holder.mDetailPhone = (CRMDetailView) convertView.findViewById(R.id.child_account_phone);
            holder.mDetailAddress = (CRMDetailView) convertView.findViewById(R.id.child_account_address);
            holder.mDetailEmail = (CRMDetailView) convertView.findViewById(R.id.child_account_email);
            holder.mDetailQq = (CRMDetailView) convertView.findViewById(R.id.child_account_qq);
            holder.mDetailSina = (CRMDetailView) convertView.findViewById(R.id.child_account_sina);
            holder.mContactCardView = (LinearLayout) convertView.findViewById(R.id.contact_card_view);

            // Storing the holder on the row lets later calls skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Binding runs for new and recycled rows alike, so every field branch must set visibility
        // both ways or a reused row would keep rows from the contact it last showed.
        bindData(holder, position);
        return convertView;
    }

    private void bindData(final Holder holder, final int position) {
        // An empty or missing name clears the text instead of leaving it untouched, for the same
        // recycling reason.
        if (!TextUtils.isEmpty(data.get(position).get("contactName"))) {
            holder.mContactName.setText(data.get(position).get("contactName"));
        } else {
            holder.mContactName.setText("");
        }
        if (!TextUtils.isEmpty(data.get(position).get("contactName"))) {
            holder.mDetailName.setVisibility(View.VISIBLE);
            holder.mDetailName.setDetailContent(data.get(position).get("contactName"));
            holder.mDetailName.setDetailBg(R.color.message_title_item_bg);
        } else {
            holder.mDetailName.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.get(position).get("jobTitle"))) {
            holder.mDetailJob.setVisibility(View.VISIBLE);
            holder.mDetailJob.setDetailContent(data.get(position).get("jobTitle"));
            holder.mDetailJob.setDetailBg(R.color.message_title_item_bg);
        } else {
            holder.mDetailJob.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.get(position).get("mobilePhone"))) {
            holder.mDetailMobile.setVisibility(View.VISIBLE);
            holder.mDetailMobile.setDetailTitle(mContext.getString(R.string.skt_contact_mobile));
            holder.mDetailMobile.setDetailContent(data.get(position).get("mobilePhone"));
            holder.mDetailMobile.setOperateIcon(R.drawable.account_ccontact_home_phone);
            holder.mDetailMobile.setDetailBg(R.color.oa_text_blue_38);
            // Listeners are set again on every bind, replacing the one left from the row's
            // previous position, so the captured position always matches the contact on screen.
            holder.mDetailMobile.getOperateIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is read from data at click time, not from the displayed text.
                    String phone = data.get(position).get("mobilePhone");
                    if (phone != null&&!"".equals(phone)){
                        // Fresh maps before queryCallMenuInfo keep entries from an earlier click
                        // out of this menu; queryCallMenuInfo writes into these fields and would
                        // fail if they were still null.
                        phoneMap = new HashMap<String, String>();
                        phoneMenuItems = new LinkedHashMap<String, String>();
                        String[] phones = queryCallMenuInfo(phone);
                        callPhone(phones, v);
                    }else{
                        DialogUtil.showToast(mContext, R.string.contact_has_not_phone_number);
                    }
                }
            });
        } else {
            holder.mDetailMobile.setVisibility(View.GONE);
        }

        // The work phone uses the same menu flow as the mobile number.
        if (!TextUtils.isEmpty(data.get(position).get("phone"))) {
            holder.mDetailPhone.setVisibility(View.VISIBLE);
            holder.mDetailPhone.setDetailTitle(mContext.getString(R.string.skt_contact_work_phone));
            holder.mDetailPhone.setDetailContent(data.get(position).get("phone"));
            holder.mDetailPhone.setOperateIcon(R.drawable.account_ccontact_home_phone);
            holder.mDetailPhone.setDetailBg(R.color.oa_text_blue_38);
            holder.mDetailPhone.getOperateIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phone = data.get(position).get("phone");
                    if (phone != null&&!"".equals(phone)){
                        phoneMap = new HashMap<String, String>();
                        phoneMenuItems = new LinkedHashMap<String, String>();
                        String[] phones = queryCallMenuInfo(phone);
                        callPhone(phones, v);
                    }else{
                        DialogUtil.showToast(mContext, R.string.contact_has_not_phone_number);
                    }
                }
            });
        } else {
            holder.mDetailPhone.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.get(position).get("address"))) {
            holder.mDetailAddress.setVisibility(View.VISIBLE);
            holder.mDetailAddress.setDetailContent(data.get(position).get("address"));
            holder.mDetailAddress.setOperateIcon(R.drawable.account_ccontact_home_address);
            holder.mDetailAddress.setDetailBg(R.color.message_title_item_bg);
            holder.mDetailAddress.getOperateIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An explicit intent to the map screen carries the contact's city, address,
                    // accountId and work phone as extras.
                    Intent locationIntent = new Intent();
                    locationIntent.putExtra("city", data.get(position).get("city"));
                    locationIntent.putExtra("address", data.get(position).get("address"));
                    locationIntent.putExtra("accountName", data.get(position).get("accountId"));
                    locationIntent.putExtra("phone", data.get(position).get("phone"));
                    locationIntent.setClass(mContext, LocationMapActivity.class);
                    mContext.startActivity(locationIntent);
                }
            });
        } else {
            holder.mDetailAddress.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.get(position).get("email"))) {
            holder.mDetailEmail.setVisibility(View.VISIBLE);
            holder.mDetailEmail.setDetailContent(data.get(position).get("email"));
            holder.mDetailEmail.setOperateIcon(R.drawable.account_ccontact_home_email0);
            holder.mDetailEmail.setDetailBg(R.color.message_title_item_bg);
            holder.mDetailEmail.getOperateIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole contact map is handed over with the tag send_email; the listener
                    // decides what to do with it.
                    mListener.onClickEdit("send_email", data.get(position));
                }
            });
        } else {
            holder.mDetailEmail.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.get(position).get("QQ"))) {
            holder.mDetailQq.setVisibility(View.VISIBLE);
            holder.mDetailQq.setDetailContent(data.get(position).get("QQ"));
            holder.mDetailQq.setOperateIcon(R.drawable.account_ccontact_home_qq);
            holder.mDetailQq.setDetailBg(R.color.message_title_item_bg);
            holder.mDetailQq.getOperateIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickEdit("open_qq", data.get(position));
                }
            });

        } else {
            holder.mDetailQq.setVisibility(View.GONE);
        }
        // The weibo row only displays text and gets no icon or click handler.
        if (!TextUtils.isEmpty(data.get(position).get("weibo"))) {
            holder.mDetailSina.setVisibility(View.VISIBLE);
            holder.mDetailSina.setDetailContent(data.get(position).get("weibo"));
            holder.mDetailSina.setDetailBg(R.color.message_title_item_bg);
        } else {
            holder.mDetailSina.setVisibility(View.GONE);
        }

        // The edit button and the card both send the tag contact_edit, but to onClickEdit and
        // onClickItem respectively.
        holder.mContactEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickEdit("contact_edit", data.get(position));
            }
        });

        holder.mContactCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickItem("contact_edit", data.get(position));
                }
            }
        });
    }

    class Holder {
        private TextView mContactName;
        private TextView mContactEdit;
        private CRMDetailView mDetailName;
        private CRMDetailView mDetailJob;
        private CRMDetailView mDetailMobile;
        private CRMDetailView mDetailPhone;
        private CRMDetailView mDetailAddress;
        private CRMDetailView mDetailEmail;
        private CRMDetailView mDetailQq;
        private CRMDetailView mDetailSina;

        private LinearLayout mContactCardView;
    }

    /**
     * The phones array is used only for its length: each index i is tried against the tags
     * phoneSms i and phoneCall i that queryCallMenuInfo created. mContext must be an Activity,
     * because it is cast for the permission request.
     */
    private void callPhone(final String[] phones, View v) {
        QuickActionMenuBuilder.showMenu(mContext, v, phoneMenuItems, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < phones.length; i++) {
                    // The loop index is copied into a final local so the permission callback can
                    // read it.
                    final int finalI = i;
                    // The clicked view's tag is compared with the same key strings that
                    // queryCallMenuInfo put into phoneMenuItems and phoneMap.
                    if (v.getTag().equals("phoneSms" + i)) {
                        PermissionUtil.checkOrRequestPermission((Activity) mContext, new String[]{Manifest.permission.SEND_SMS}, false, new PermissionUtil.RequestPermissionListener() {
                            @Override
                            public void getPermission() {
                                // A smsto URI opens a message composer addressed to the number
                                // stored under the matching SMS key.
                                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneMap.get("phoneSms" + finalI)));
                                mContext.startActivity(smsIntent);
                            }
                        });

                    } else if (v.getTag().equals("phoneCall" + i)) {
                        PermissionUtil.checkOrRequestPermission((Activity) mContext, new String[]{Manifest.permission.CALL_PHONE}, false, new PermissionUtil.RequestPermissionListener() {
                            @Override
                            public void getPermission() {
                                // ACTION_CALL dials the number straight away, which is why
                                // CALL_PHONE is requested first.
                                Intent smsIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneMap.get("phoneCall" + finalI)));
                                mContext.startActivity(smsIntent);
                            }
                        });

                    }
                }

            }
        });
    }

    /**
     * Turns one raw number string into menu entries. Example: "13812345678、010-1234" becomes
     * "13812345678,010-1234" and splits into two parts. The first part matches the mobile pattern,
     * so it gets phoneCall0 and phoneSms0; the second gets only phoneCall1, giving a menu of call,
     * SMS, call.
     */
    private String[] queryCallMenuInfo(String phone) {
        String newPhoneStr = "";
        if (phone != null&&!"".equals(phone)){
            // Comma, full-width comma, ideographic comma, backslash, slash and vertical bar are
            // all turned into an ASCII comma so a single split handles every separator.
            String newPhone = phone.replaceAll("[,|，|、|\\\\|\\/]", ",");
            // newPhoneStr is still empty at this point, so it simply ends up equal to newPhone.
            newPhoneStr = newPhoneStr + ((newPhoneStr != "") ? ("," + newPhone) : newPhone);
        }
        // Mobile pattern: exactly 11 digits, starting with 1, with the second character from the
        // listed set.
        String reg = "^[1][3|4|5|7|8]\\d{9}$";
        // String.split drops trailing empty parts, but an empty part in the middle stays and still
        // gets a call entry. Keys use the index in this array, so duplicate numbers still get
        // distinct tags.
        String[] phones = newPhoneStr.toString().split(",");
        for (int i = 0; i < phones.length; i++) {
            if (phones[i].matches(reg)) {
                phoneMenuItems.put("phoneCall" + i, phones[i] + "  打电话");
                phoneMenuItems.put("phoneSms" + i, phones[i] + "  发短信");
                phoneMap.put("phoneCall" + i, phones[i]);
                phoneMap.put("phoneSms" + i, phones[i]);
            } else {
                phoneMenuItems.put("phoneCall" + i, phones[i] + "  打电话");
                phoneMap.put("phoneCall" + i, phones[i]);
            }
        }
        return phones;
    }

    /**
     * Tags sent through this interface by the adapter are contact_edit, send_email and open_qq.
     */
    public interface OnCrmContactClickListener {
        /***
         * crm click event
         *
         * @param itemTag the tag identification model that you click
         * @param data the data of the click position
         */
        void onClickItem(String itemTag, Map<String, String> data);

        /**
         * Receives send_email, open_qq and contact_edit from the icon and edit-button clicks,
         * always with the full contact map.
         */
        void onClickEdit(String itemTag, Map<String, String> data);
    }
}
