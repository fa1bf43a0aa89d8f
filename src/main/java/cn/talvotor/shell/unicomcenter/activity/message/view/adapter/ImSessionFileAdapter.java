/*
 * Lists the file attachments of a chat session, one row per SKTMsgFile. Each row shows the file
 * name, an icon chosen from that name, the sender's name, a readable size and a formatted send
 * time. The sender's name is looked up by IM account in the local contact cache each time a row is
 * bound. setFileList and notifyAllFile both replace the list reference and redraw.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.skt.utils.CommonUtils;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.SKTMsgFile;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.date.IMDateUtils;

import com.melderia.melderia_lib_v1.app.AppUtils;

import java.util.Date;
import java.util.List;

public class ImSessionFileAdapter extends BaseAdapter {
    private Context mContext;
    private List<SKTMsgFile> mFileList;

    public ImSessionFileAdapter(Context context, List<SKTMsgFile> fileList) {
        mContext = context;
        mFileList = fileList;
    }

    public void setFileList(List<SKTMsgFile> fileList) {
        mFileList = fileList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list is not checked for null, so the constructor and both setters must be given a
        // non-null list.
        return mFileList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.session_file_item, null);
            holder.mFileTypeView = (ImageView) convertView.findViewById(R.id.file_type);
            holder.mFileNameView = (TextView) convertView.findViewById(R.id.file_name);
            holder.mFileOwnerView = (TextView) convertView.findViewById(R.id.file_owner);
            holder.mFileSizeView = (TextView) convertView.findViewById(R.id.file_size);
            holder.mFileCreateTimeView = (TextView) convertView.findViewById(R.id.file_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        bindData(holder, position);
        return convertView;
    }

    private void bindData(Holder holder, int position) {
        SKTMsgFile fileMessage = mFileList.get(position);
        holder.mFileNameView.setText(fileMessage.getAttachObj().getName());
        // The icon comes only from the file name and its extension, not from the file's contents.
        holder.mFileTypeView.setImageResource(CommonUtils.getIcon(fileMessage.getAttachObj().getName(), true));
        // An account with no cached contact returns null, and the owner text is set to null.
        holder.mFileOwnerView.setText(getFromNick(fileMessage.getSktimMessage().getFromAccount()));
        holder.mFileSizeView.setText(AppUtils.getStringSize(fileMessage.getAttachObj().getSize(), true));
        // The timestamp is stored as a string and parsed with Long.valueOf, so a non-numeric value
        // throws NumberFormatException. The number is used as milliseconds since the epoch by
        // Date.
        holder.mFileCreateTimeView.setText(IMDateUtils.getListTampFormat(new Date(Long.valueOf(fileMessage.getSktimMessage().getMsgTimestamp()))));
    }

    private String getFromNick(String fromAccount) {
        // A database query runs on each bind, on the thread that draws the list.
        Contact contact = GTHDBManager.getInstance().queryContactCacheByImId(fromAccount);
        return contact != null ? contact.getUserName() : null;
    }

    class Holder {
        ImageView mFileTypeView;
        TextView mFileNameView;
        TextView mFileOwnerView;
        TextView mFileSizeView;
        TextView mFileCreateTimeView;
    }

    public void notifyAllFile(List<SKTMsgFile> fileList) {
        mFileList = fileList;
        notifyDataSetChanged();
    }
}
