/*
 * Lists file attachments described by string maps, reusing row views through a Holder. bindData
 * fills in the file name, a formatted size and an icon that getFileTypeImg picks from the file
 * extension. Tapping a row passes that row's attachmentFileUrl to OnFileDetailListener.loadFile.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account.adapter;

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
import cn.talvotor.shell.unicomcenter.widget.multimedia.AttachView;

import com.melderia.melderia_lib_v1.app.AppUtils;

import java.util.List;
import java.util.Map;

public class CRMFileAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Each map is expected to hold the keys attachmentFileName, attachmentFileSize and
     * attachmentFileUrl.
     */
    private List<Map<String, String>> data;
    private OnFileDetailListener mFileListener;

    public CRMFileAdapter(Context mContext, List<Map<String, String>> data, OnFileDetailListener mFileListener) {
        this.mContext = mContext;
        this.data = data;
        this.mFileListener = mFileListener;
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
        // A new row is inflated only when no recycled view is passed in; otherwise the holder
        // stored in the tag is reused.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_crm_detail_file_item, null);
            holder.imageTypeView = (ImageView) convertView.findViewById(R.id.image_type);
            holder.fileNameView = (TextView) convertView.findViewById(R.id.file_name);
            holder.fileSizeView = (TextView) convertView.findViewById(R.id.file_size);
            holder.fileLayout = (RelativeLayout) convertView.findViewById(R.id.file_layout);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        bindData(holder, position);
        return convertView;
    }

    private void bindData(final Holder holder, final int position) {
        String fileName = data.get(position).get("attachmentFileName");
        holder.fileNameView.setText(fileName);

        // A row whose attachmentFileSize is missing or not a whole number throws
        // NumberFormatException here, and getView fails for that row.
        holder.fileSizeView.setText(
                AppUtils.getStringSize(Long.valueOf(data.get(position).get("attachmentFileSize")), false)
        );

        holder.imageTypeView.setImageResource(getFileTypeImg(AttachView.getFileExtension(fileName)));

        // The click handler is replaced on every bind, so a recycled row opens the file for its
        // current position.
        holder.fileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFileListener.loadFile(data.get(position).get("attachmentFileUrl"));
            }
        });


    }

    class Holder {
        ImageView imageTypeView;
        TextView fileNameView;
        TextView fileSizeView;
        RelativeLayout fileLayout;
    }

    /**
     * Maps an extension to an icon by exact, case-sensitive comparison, so "PDF" falls through to
     * the unknown icon while "pdf" gets the PDF icon. A null or empty extension, or any extension
     * not listed, keeps the unknown icon. apk and html are named explicitly but still get that
     * same unknown icon.
     */
    private int getFileTypeImg(String type) {
        int image = R.drawable.file_unkown_small_new;

        if (!TextUtils.isEmpty(type)) {
            if (type.equals("txt")||type.equals("xml")) {
                image = R.drawable.file_txt_small_new;
            } else if (type.equals("mp3") || type.equals("aac") || type.equals("wma") || type.equals("wav")) {
                image = R.drawable.file_audio_small_new;
            } else if (type.equals("3gp")||type.equals("mp4")||type.equals("rmvb")||type.equals("rm")||type.equals("avi")) {
                image = R.drawable.file_video_small_new;
            } else if (type.equals("doc") || type.equals("docx")) {
                image = R.drawable.file_doc_small_new;
            } else if (type.equals("ppt") || type.equals("pptx")) {
                image = R.drawable.file_ppt_small_new;
            } else if (type.equals("xls") || type.equals("xlsx")) {
                image = R.drawable.file_xls_small_new;
            } else if (type.equals("pdf")) {
                image = R.drawable.file_pdf_small_new;
            }else if (type.equals("apk")||type.equals("html")) {
                image = R.drawable.file_unkown_small_new;
            }else if (type.equals("jpg") ||type.equals("png") || type.equals("gif")||type.equals("jpeg")||type.equals("bmp")
                    ) {
                image = R.drawable.file_jpg_small_new;
            }
        }

        return image;
    }

    /**
     * Receives the attachment URL string exactly as stored in the row's map.
     */
    public interface OnFileDetailListener {
        void loadFile(String path);

    }
}
