/*
 * Shows saved logins in a drop-down popup. Picking one reports its name and password; a delete
 * icon removes it. The constructor reads the preference "users" from the "userLists" file and
 * turns each entry into a User of the form name&&&password. Deleting a row calls onSaveUser, which
 * writes the remaining entries back joined by "|||". When none are left, onSaveUser calls
 * noHasUserInfo and dismisses the popup. Every dismissal reaches the listener's dismiss through
 * the OnDismissListener.
 */
package cn.talvotor.shell.unicomcenter.activity.addressbook;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;

import java.util.ArrayList;

public class LoginSpinnerPopupWindow implements AdapterView.OnItemClickListener {
    private PopupWindow popupWindow;
    private LayoutInflater inflater;
    private ListView listView;
    private ArrayList<User> itemList;
    private Context context;
    private SharedPreferences preferences;
    /**
     * May be null; every call site checks it first. setOnSelectUserListener replaces it at any
     * time.
     */
    private OnSelectUserListener _onSelectUserListener;

    public LoginSpinnerPopupWindow(Context context, OnSelectUserListener selectUserListener) {
        this.context = context;
        _onSelectUserListener = selectUserListener;

        itemList = new ArrayList<User>();
        preferences = context.getSharedPreferences("userLists", Context.MODE_PRIVATE);
        // A missing key or an empty value both mean no saved users. In that case the list stays
        // empty and noHasUserInfo fires during construction.
        String users = preferences.getString("users", "");
        if (!TextUtils.isEmpty(users)) {
            // Reading splits on RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED, while onSaveUser writes
            // "|||". The two must agree for saved entries to split back into the same users.
            String[] stringBuffer = users.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
            for (String value : stringBuffer) {
                User user = new User(value);
                itemList.add(user);
            }
        } else {
            // This fires inside the constructor, so only a listener passed here receives it. One
            // set later with setOnSelectUserListener misses it.
            if (_onSelectUserListener != null) {
                _onSelectUserListener.noHasUserInfo();
            }
        }

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.login_spinner_popupwindow_view, null);
        listView = (ListView) view.findViewById(R.id.login_spinner_popupwindow_listview);
        listView.setAdapter(new PopAdapter());
        listView.setOnItemClickListener(this);
        // The popup spans the anchor's full width and grows only as tall as its rows.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (_onSelectUserListener != null) {
                    _onSelectUserListener.dismiss();
                }
            }
        });
        // A transparent background is set because older Android versions need one for outside
        // touches to close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (_onSelectUserListener != null) {
            _onSelectUserListener.onUser(itemList.get(position).getUser(), itemList.get(position).getPassword());
        }
        // Dismissing also triggers the OnDismissListener, so the listener receives onUser followed
        // by dismiss.
        dismiss();
    }

    public void setOnSelectUserListener(OnSelectUserListener selectUserListener) {
        _onSelectUserListener = selectUserListener;
    }

    public void showAsDropDown(View view) {
        // Outside touch and focus are set before showing. update() then applies them to the window
        // that is now on screen.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The drop-down sits below the anchor, shifted down by the popmenu_yoff dimension.
        popupWindow.showAsDropDown(view, 0, context.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
        popupWindow.update();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Splits one stored entry on "&&&" and keeps only the first two parts. For example,
     * "bob&&&p&&&q" gives the name "bob" and the password "p". An entry with no text after "&&&"
     * has no second part, so value[1] throws ArrayIndexOutOfBoundsException and the constructor
     * fails.
     */
    private class User {
        private String user;
        private String password;
        private String userAndPwd;

        public User(String user) {
            // The raw entry is kept so onSaveUser writes surviving users back exactly as they were
            // read.
            this.userAndPwd = user;
            String[] value = user.split("&&&");
            this.user = value[0];
            this.password = value[1];
        }

        public String getUser() {
            return user;
        }

        public String getPassword() {
            return password;
        }

        public String getUserAndPwd() {
            return userAndPwd;
        }
    }

    private final class PopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through a ViewHolder stored as the view tag, so the child lookups run
         * only when a new row is inflated.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.login_spinner_popupwindow_view_item, null);

                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.groupItem = (TextView) convertView
                        .findViewById(R.id.login_spinner_popupwindow_view_item_tv);
                holder.deleteImg = (ImageView) convertView
                        .findViewById(R.id.login_spinner_popupwindow_view_item_delete);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.groupItem.setText(itemList.get(position).getUser());
            holder.groupItem.setTextColor(Color.BLACK);
            // The click listener is set again on every bind, so the captured position always
            // matches the row currently shown.
            holder.deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (_onSelectUserListener != null) {
                        // The name is read before the removal below, which shifts later items down
                        // and would change what this position points at.
                        _onSelectUserListener.delete(itemList.get(position).getUser());
                    }
                    itemList.remove(position);
                    onSaveUser();
                    PopAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private final class ViewHolder {
            TextView groupItem;
            ImageView deleteImg;
        }

    }

    /**
     * Joins every remaining entry with "|||" and then cuts off the trailing three characters. For
     * example, "a&&&1" and "b&&&2" become "a&&&1|||b&&&2|||" and then "a&&&1|||b&&&2". With no
     * entries the buffer stays empty, so nothing is cut, the listener hears noHasUserInfo and the
     * popup closes.
     */
    private void onSaveUser() {
        SharedPreferences spf = context.getSharedPreferences("userLists", Context.MODE_PRIVATE);
        StringBuffer stringBuffer = new StringBuffer();
        for (User user : itemList) {
            stringBuffer.append(user.getUserAndPwd()).append("|||");
        }
        if (stringBuffer.length() > 0) {
            stringBuffer.setLength(stringBuffer.length() - 3);
        } else {
            if (_onSelectUserListener != null) {
                _onSelectUserListener.noHasUserInfo();
            }
            dismiss();
        }
        // An empty string is also written, which makes the next construction see no users. apply()
        // updates the in-memory preferences at once and writes to disk later.
        spf.edit().putString("users", stringBuffer.toString()).apply();

    }

    /**
     * delete reports a removed name, onUser reports a chosen name and password, and dismiss
     * follows any closing of the popup. noHasUserInfo means the list is empty, either when the
     * popup is built or after the last delete.
     */
    public interface OnSelectUserListener {
        void delete(String user);

        void dismiss();

        void onUser(String user, String password);

        void noHasUserInfo();
    }
}
