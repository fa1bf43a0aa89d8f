/*
 * Full-screen dialog anchored to the bottom that lists SktContactList names. Tapping a row closes
 * the dialog and reports that row's index, and the cancel text only closes it. updateContact hands
 * the caller's list to the adapter and installs the row listener, so rows do nothing until it has
 * been called. Each row shows a check mark taken from its item's isCheck flag, which this dialog
 * only reads.
 */
package cn.talvotor.shell.skt.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktContactList;

import java.util.ArrayList;
import java.util.List;

public class SelectContactPopupWindow extends Dialog {

    private ContactAdapter mContactAdapter;
    private List<SktContactList> mContactList = new ArrayList<>();
    private TextView mTitleView;
    private ListView mContactListView;
    private TextView mCancelView;

    private Context mContext;

    public SelectContactPopupWindow(Context context) {
        super(context, R.style.dialog_skt_screen);
        this.mContext = context;
        setContentView(R.layout.skt_select_item_dialog);
        initView();

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        layoutParams.height = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        window.setWindowAnimations(R.style.dialog_from_bottom_style);
        window.setAttributes(layoutParams);
    }

    private void initView() {
        // Looked up by the framework id android.R.id.list, so the dialog layout must give its list
        // that id.
        mContactListView = (ListView) findViewById(android.R.id.list);
        mCancelView = (TextView) findViewById(R.id.quit);
        mTitleView = (TextView) findViewById(R.id.source);
        mContactListView.setDividerHeight(0);
        mContactAdapter = new ContactAdapter(mContext, mContactList);
        mContactListView.setAdapter(mContactAdapter);

        // Installed once at construction, so cancel works even before updateContact is called.
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectContactPopupWindow.this.dismiss();
            }
        });
    }

    public void updateContact(List<SktContactList> list, final OnClickLister clickLister) {
        // The adapter takes the same reference, so later changes to the caller's list appear on
        // the next redraw.
        mContactList = list;
        mContactAdapter.notifyContacts(mContactList);
        mContactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes first, then the tapped row's index in the list from
                // updateContact is reported.
                SelectContactPopupWindow.this.dismiss();
                clickLister.OnClick(position);
            }
        });
    }

    public void setTitle(String title){
        mTitleView.setText(title);
    }


    private class ContactAdapter extends BaseAdapter {

        private List<SktContactList> contactList;
        private Context ctx;

        public ContactAdapter(Context ctx, List<SktContactList> contactList) {
            this.ctx = ctx;
            this.contactList = contactList;
        }

        @Override
        public int getCount() {
            return contactList.size();
        }

        @Override
        public Object getItem(int position) {
            return contactList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder=null;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.skt_select_item, null);
                holder.mContactName = (TextView) convertView.findViewById(R.id.select_item);
                holder.mContactSelect = (ImageView) convertView.findViewById(R.id.select_view);
                convertView.setTag(holder);
            } else {
                 holder = (Holder) convertView.getTag();
            }
            // The mark follows a flag the caller sets; INVISIBLE keeps its space in the row.
            if(contactList.get(position).isCheck()){
                holder.mContactSelect.setVisibility(View.VISIBLE);
            }else{
                holder.mContactSelect.setVisibility(View.INVISIBLE);
            }
            holder.mContactName.setText(contactList.get(position).getName());
            return convertView;
        }

        public void notifyContacts(List<SktContactList> list){
            this.contactList = list;
            notifyDataSetChanged();
        }

        class Holder {
            TextView mContactName;
            ImageView mContactSelect;
        }
    }

    /**
     * Receives the index of the tapped contact row.
     */
    public interface OnClickLister {
        void OnClick(int position);
    }
}
