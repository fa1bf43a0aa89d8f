/*
 * Shows the avatars of reminded contacts as small round images, at most four of them, without
 * inflating any layout. Each cell is built in code at a fixed 35dp square and reused as is when
 * recycled, and only the avatar image is loaded on each bind.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

public class CircleReminderAdapter extends BaseAdapter {

    private List<Contact> contacts;
    private Context context;

    public CircleReminderAdapter(Context context, List<Contact> mAllContacts) {
        this.contacts = mAllContacts;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is capped at four: seven contacts give 4, three give 3, and null gives 0.
        return (contacts == null ? 0 : (contacts.size() <= 4 ? contacts.size() : 4));
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomRoundView roundView;
        if (convertView == null) {
            // The view is created directly in code, so convertView is always this round view and
            // can be cast back below.
            roundView = new CustomRoundView(context, null);
            roundView.setmIsEqual(true);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Width and height are both fixed to 35dp converted to pixels, keeping each avatar
            // square.
            layoutParams.height = DeviceUtil.dip2px(35);
            layoutParams.width = DeviceUtil.dip2px(35);
            roundView.setLayoutParams(layoutParams);
            convertView = roundView;
        } else {
            roundView = (CustomRoundView) convertView;
        }
        Contact bean = contacts.get(position);
        // The avatar URL comes from the contact, with default_face used as placeholder and on
        // error.
        GlideImgManager.loadImage(context,bean.getMyAvatar(),R.drawable.default_face,R.drawable.default_face,roundView);
        return convertView;
    }

}
