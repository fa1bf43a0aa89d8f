/*
 * Lists people from a list of contact ids in a RecyclerView, looking up each id in the local
 * contact cache through GTHDBManager whenever a row is bound. onBindViewHolder fills the avatar
 * and name, then stores the Contact and the row position on the holder. The row's click listener,
 * set once per holder, reads those back and passes them to an OnItemClickListener. Rows whose id
 * is not cached show the default avatar and ignore clicks.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import java.util.List;

public class PersonAbleSeeAdapter extends RecyclerView.Adapter<PersonAbleSeeAdapter.Holder>{

    private List<String> contactList;
    private Context context;
    private OnItemClickListener mListener;

    public PersonAbleSeeAdapter(Context context, List<String> contactList) {
        this.contactList = contactList;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
    @Override
    public PersonAbleSeeAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.circle_persion_item_view, null);
        Holder hoder = new Holder(view);
        return hoder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // When the id is not in the cache, the row is cleared so a recycled row does not keep
        // its earlier name, avatar, contact and position tag.
        Contact contact = GTHDBManager.getInstance().queryContactCacheById(contactList.get(position));
        if(contact != null){
            holder.topView.setTag(R.id.glide_tag, contact.getMyAvatar());
            GlideImgManager.loadImage(context, contact.getMyAvatar(),
                    R.drawable.default_face, holder.topView);
            holder.userName.setText(contact.getUserName());

            holder.setContact(contact);
            // The position tag is what enables clicks; the listener returns early while it is
            // null.
            holder.root.setTag(position);
        } else {
            holder.topView.setTag(R.id.glide_tag, null);
            holder.topView.setImageResource(R.drawable.default_face);
            holder.userName.setText("");
            holder.setContact(null);
            holder.root.setTag(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return contactList != null ? contactList.size() : 0;
    }

    public class Holder extends RecyclerView.ViewHolder{
        public RelativeLayout root;
        public TextView userName;
        public CustomRoundView topView;

        private Contact contact;

        public Holder(View itemView) {
            super(itemView);

            root = (RelativeLayout)itemView.findViewById(R.id.root);
            userName = (TextView)itemView.findViewById(R.id.user_name);
            topView = (CustomRoundView)itemView.findViewById(R.id.user_icon);
            // The listener reads the tag and contact at click time rather than capturing them, so
            // it stays right after the holder is rebound to another row.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = root.getTag();
                    if(tag == null) {
                        return;
                    }
                    // The tag is the adapter position stored in onBindViewHolder.
                    int postion = (int)tag;
                    if(mListener != null) {
                        mListener.itemClick(postion, contact);
                    }
                }
            });
        }

        public Contact getContact() {
            return contact;
        }

        public void setContact(Contact contact) {
            this.contact = contact;
        }
    }

    public interface OnItemClickListener {
        void itemClick(int pos, Contact contact);
    }
}
