/*
 * Expandable list of nearby accounts. Each group row shows an account's name, distance and
 * address, plus a contact count looked up in contactsData by the group's "accountId". Each group
 * has exactly one child row, which joins that account's contact names with " | " as separate
 * clickable links. Each link opens ContactDetailActivity read-only for that contact. Optional
 * listeners are attached to the whole group row, and to named views inside it through a map keyed
 * by R.id field names. setNewData swaps both data sources but leaves the refresh to the caller.
 */
package cn.talvotor.shell.unicomcenter.adapter.crm.map;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.account.ContactDetailActivity;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnClickListener;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.util.List;
import java.util.Map;

/**
 * 获取客户附近列表的expandable adapter
 */
public class AccountNearByAdapter extends BaseExpandableListAdapter {

    private Context context;

    // 客户列表数据列表
    private List<Map<String, String>> listData;
    // 客户附近联系人列表
    private Map<String, List<Map<String, String>>> contactsData;

    // 点击列表元素的监听器对象
    private ListViewOnClickListener onItemClickListener;
    // 点击列表元素内的可用控件的监听器的map对象{控件动态id和listview中控件事件监听器对象}
    private Map<String, ListViewOnClickListener> onItemControlClickListenerMap;

    public AccountNearByAdapter(final Context ctx,
                                final List<Map<String, String>> listData,
                                final Map<String, List<Map<String, String>>> contactsData) {
        context = ctx;
        this.listData = listData;
        this.contactsData = contactsData;
        onItemClickListener = null;
        onItemControlClickListenerMap = null;
    }

    // 用于seachview查询后刷新数据源数据
    public void setNewData(final List<Map<String, String>> listData,
                           final Map<String, List<Map<String, String>>> contactsData) {
        // Keeps the new references without notifying observers, so rows change only after the
        // caller triggers a refresh.
        this.listData = listData;
        this.contactsData = contactsData;
    }

    public void setOnItemClickListener(final ListViewOnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemControlClickListenerMap(final Map<String, ListViewOnClickListener> onItemControlClickListenerMap) {
        this.onItemControlClickListenerMap = onItemControlClickListenerMap;
    }

    public Object getChild(int groupPosition, int childPosition) {
        // Returns the account's whole contact list whatever childPosition is, which matches the
        // single child per group.
        return contactsData.get(listData.get(groupPosition).get("accountId"));
    }

    public long getChildId(int groupPostion, int childPosition) {
        return childPosition;
    }

    /**
     * Uses no holder, so the TextView is looked up again on every bind.
     */
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.account_nearby_listview_item_child_view, null);
        }
        //只设置联系人数量不为0时候的清单
        if(contactsData.get(listData.get(groupPosition).get("accountId")).size()!=0){
            List<Map<String, String>>  contacts= contactsData.get(listData.get(groupPosition).get("accountId"));
            StringBuilder showText=new StringBuilder();
            //如果只有1个联系人，直接显示包含这个联系人的SPAN
            if(contacts.size()==1){
                showText.append(contacts.get(0).get("contactName"));
            }else{//如果显示多个联系人，则现显示以联系人名字加"|"组成的长字符串
                for(Map<String, String> map:contacts){
                    showText.append(map.get("contactName")).append(" | ");
                }
                //去掉最后一个"|"
                showText.delete(showText.length()-3,showText.length());
            }
            //使用同一个文字动态设置多个超链
            TextView tv= (TextView) convertView.findViewById(R.id.account_listview_item_child_contact);
            SpannableString msp=new SpannableString(showText.toString());
            int startPosition=0;
            // Each name gets a span over [startPosition, startPosition + name length), and the
            // next name starts 3 characters later to skip " | ". For "A | BC", "A" covers 0–1 and
            // "BC" covers 4–6. Every span opens ContactDetailActivity with that contact's id and
            // pageStatus READONLYPAGE.
            for(int i=0;i<contacts.size();i++){
                final String contactName=contacts.get(i).get("contactName");
                final String contactId=contacts.get(i).get("contactId");

                if(i==0) {
                    msp.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(widget.getContext(), ContactDetailActivity.class);
                            intent.putExtra("contactId", contactId);
                            intent.putExtra("pageStatus", "READONLYPAGE");
                            widget.getContext().startActivity(intent);
                        }
                    }, startPosition, contactName.length()+startPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else {
                    msp.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(widget.getContext(), ContactDetailActivity.class);
                            intent.putExtra("contactId", contactId);
                            intent.putExtra("pageStatus", "READONLYPAGE");
                            widget.getContext().startActivity(intent);
                        }
                    }, startPosition, contactName.length()+startPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                //下一个超链的起始索引
                startPosition=startPosition+contactName.length()+3;
            }
            tv.setText(msp);
            // A TextView passes taps to ClickableSpan only when LinkMovementMethod is set.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }else{
            TextView tv= (TextView) convertView.findViewById(R.id.account_listview_item_child_contact);
            // Clears text a recycled child view may still hold from another account.
            tv.setText("");
        }
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        // Always one child, even for accounts with no contacts. isChildSelectable reports such a
        // child as not selectable.
        return 1;
    }

    public Object getGroup(int groupPosition) {
        return listData.get(groupPosition);
    }

    public int getGroupCount() {
        return listData.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = LayoutInflater.from(context);
            convertView = infalInflater.inflate(R.layout.account_nearby_listview_item_view, null);
        }
        // Group items are the listData maps, so this unchecked cast matches what getGroup returns.
        final Map<String, String> dataMapObj = (Map<String, String>) getGroup(groupPosition);

        TextView accountName = (TextView) convertView.findViewById(R.id.account_nearby_listview_accountname);
        TextView distance = (TextView) convertView.findViewById(R.id.account_nearby_listview_distance);
        TextView address = (TextView) convertView.findViewById(R.id.account_nearby_listview_address);
        TextView contactsNumber = (TextView) convertView.findViewById(R.id.account_nearby_listview_contact_number);
        ImageView contactsImg = (ImageView) convertView.findViewById(R.id.account_nearby_listview_contacts);
        TextView call = (TextView) convertView.findViewById(R.id.account_nearby_listview_call);
        // A new fa_user drawable is built on every bind: dark gray, 20dp, alpha 222.
        IconDrawable iconDrawable =
                new IconDrawable(context, Iconify.IconValue.fa_user);
        iconDrawable.colorRes(R.color.dark_gray_noalpha).sizeDp(20).setAlpha(222);
        contactsImg.setImageDrawable(iconDrawable);
        accountName.setText(dataMapObj.get("accountName"));
        distance.setText(dataMapObj.get("distance"));
        address.setText(dataMapObj.get("address"));
        // A missing list shows "0" here, while an empty list shows its size of 0.
        if (contactsData.get(dataMapObj.get("accountId")) == null) {
            contactsNumber.setText("0");
        } else {
            contactsNumber.setText("" + contactsData.get(dataMapObj.get("accountId")).size());
        }

        if (onItemControlClickListenerMap != null) {
            for (final String clickViewResourceName : onItemControlClickListenerMap.keySet()) {
                // 根据控件的资源名获取控件动态id
                final int clickViewID = getViewResId(clickViewResourceName);
                // 获取控件
                final View clickView = convertView.findViewById(clickViewID);
                // 该控件对应的监听器
                final ListViewOnClickListener icOnClickListener = onItemControlClickListenerMap.get(clickViewResourceName);
                if (clickView != null) {
                    // Set again on every bind so a recycled row reports the map of its current
                    // position, not the one it was first bound to.
                    clickView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            icOnClickListener.onClick(v, dataMapObj);
                        }
                    });
                }

            }
        }

        if (onItemClickListener != null) {
            // Replaced on every bind for the same reason, so the whole-row click gets this row's
            // map.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onClick(view, dataMapObj);
                }
            });

        }

        return convertView;
    }

    public boolean hasStableIds() {
        // Ids are plain positions, which change when setNewData swaps the list.
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int ChildPosition) {
        // Same lookup as getChildView: expects a contact list for the accountId and selects the
        // child only when the list is non-empty.
        if(contactsData.get(listData.get(groupPosition).get("accountId")).size()>0){
            return true;
        }else{
            return false;
        }
    }

    //"aaa" => int R.id.aaa
    private int getViewResId(String viewResourceName) {
        // Reads the static R.id field with that name (get(null) works because the field is static)
        // and parses its string form as an int. Any of the caught reflection or parse failures
        // falls through to -1.
        try {
            return Integer.valueOf(R.id.class.getField(viewResourceName).get(null).toString());
        } catch (SecurityException e) {
        } catch (NumberFormatException e) {
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
        return -1;
    }
}
