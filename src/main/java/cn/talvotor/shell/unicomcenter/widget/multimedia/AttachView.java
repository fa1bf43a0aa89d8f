/*
 * A compound view for one attachment row: a type icon, the file name, a readable size and a close
 * control. setAttachUrl stores the address, gets the file name through FileUrl.getRealFileName,
 * then picks the icon from that name's extension. The close control appears when a delete listener
 * is set or setDeleteVisible(true) is called. Sizes given as bytes are shown in KB below 1 MiB and
 * in MB above that, with one decimal.
 */
package cn.talvotor.shell.unicomcenter.widget.multimedia;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.talvotor.shell.unicomcenter.widget.GoogleIconTextView;

import java.io.File;
import java.text.DecimalFormat;

public class AttachView extends RelativeLayout{

	private ImageView iconImg;
	private TextView fileNameTV;
	private TextView fileSizeTV;
	private GoogleIconTextView closeGITV;

	/**
	 * Set only through setAttachUrl and returned by getAttachUrl.
	 */
	private String attachUrl;

	public AttachView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs,defStyle);
		init(context);
	}

	public AttachView(Context context, AttributeSet attrs){
		super(context,attrs);
		init(context);
	}

	public AttachView(Context context){
		super(context);
		init(context);
	}

	private void init(Context context){
		// Inflating with this view as root attaches the layout's children, which initView must
		// then find, so it has to run first.
		inflate(context, R.layout.event_activity_attach_select_lay, this);
		initView();
	}

	private void initView(){
		this.iconImg = (ImageView) this.findViewById(R.id.event_activity_attach_select_img);
		this.fileNameTV = (TextView) this.findViewById(R.id.event_activity_attach_select_file_name);
		this.fileSizeTV = (TextView) this.findViewById(R.id.event_activity_attach_select_file_size);
		this.closeGITV = (GoogleIconTextView) this.findViewById(R.id.event_activity_attach_select_close);
	}

	public void setDeleteVisible(boolean visible){
		if(visible){
			closeGITV.setVisibility(View.VISIBLE);
		}else{
			// GONE also removes the control's space from the layout.
			closeGITV.setVisibility(View.GONE);
		}
	}
	public void setFileName(String fileName){
		this.fileNameTV.setText(fileName);
	}
	/**
	 * The byte count is formatted as KB or MB; the String overload below shows the given text
	 * unchanged.
	 */
	public void setFileSize(long fileSize){
		this.fileSizeTV.setText(getFileSize(fileSize));
	}
	public void setFileSize(String fileSize){
		this.fileSizeTV.setText(fileSize);
	}
	public void setFileIcon(String fileType){
		this.iconImg.setImageResource(getFileTypeImg(fileType));
	}
	public void setFileIcon(int res){
		this.iconImg.setImageResource(res);
	}
	public void setAttachUrl(String attachUrl){
		this.attachUrl = attachUrl;
		String fileName = FileUrl.getRealFileName(attachUrl);
		setFileName(fileName);
		// The icon is chosen from the derived name, so the name has to be set first.
		setFileIcon(getFileExtension(fileName));
	}

	/**
	 * Returns the text after the last dot, e.g. "a/b.txt" gives "txt". It returns "" when there is
	 * no dot, when the last separator comes after it ("dir.v1/file"), or when the name ends with a
	 * dot. A null name throws.
	 */
	public static String getFileExtension(String fileName){
		int extenPosi = fileName.lastIndexOf(".");
		int filePosi = fileName.lastIndexOf(File.separator);
		return extenPosi == -1 ? ""
				: filePosi >= extenPosi ? "" : fileName
				.substring(extenPosi + 1);
	}
	/**
	 * Matching is exact and case-sensitive, so "PDF" or an empty or unlisted type gets the unknown
	 * icon; apk and html map to it as well.
	 */
	private int getFileTypeImg(String filtType){
		int res = R.drawable.file_unkown_small_new;
		if(!TextUtils.isEmpty(filtType)){
			if (filtType.equals("txt")) {
				res = R.drawable.file_txt_small_new;
			} else if (filtType.equals("mp3")) {
				res = R.drawable.file_audio_small_new;
			} else if (filtType.equals("wma")) {
				res = R.drawable.file_audio_small_new;
			} else if (filtType.equals("aac")) {
				res = R.drawable.file_audio_small_new;
			} else if (filtType.equals("wav")) {
				res = R.drawable.file_audio_small_new;
			} else if (filtType.equals("3gp")) {
				res = R.drawable.file_video_small_new;
			} else if (filtType.equals("mp4")) {
				res = R.drawable.file_video_small_new;
			} else if (filtType.equals("rmvb")) {
				res = R.drawable.file_video_small_new;
			} else if (filtType.equals("rm")) {
				res = R.drawable.file_video_small_new;
			} else if (filtType.equals("avi")) {
				res = R.drawable.file_video_small_new;
			} else if (filtType.equals("doc")) {
				res = R.drawable.file_doc_small_new;
			} else if (filtType.equals("docx")) {
				res = R.drawable.file_doc_small_new;
			} else if (filtType.equals("ppt")) {
				res = R.drawable.file_ppt_small_new;
			} else if (filtType.equals("pptx")) {
				res = R.drawable.file_ppt_small_new;
			} else if (filtType.equals("xls")) {
				res = R.drawable.file_xls_small_new;
			} else if (filtType.equals("xlsx")) {
				res = R.drawable.file_xls_small_new;
			} else if (filtType.equals("pdf")) {
				res = R.drawable.file_pdf_small_new;
			} else if (filtType.equals("apk")) {
				res = R.drawable.file_unkown_small_new;
			} else if (filtType.equals("html")) {
				res = R.drawable.file_unkown_small_new;
			} else if (filtType.equals("jpg")) {
				res = R.drawable.file_jpg_small_new;
			} else if (filtType.equals("png")) {
				res = R.drawable.file_jpg_small_new;
			} else if (filtType.equals("gif")) {
				res = R.drawable.file_jpg_small_new;
			} else if (filtType.equals("jpeg")) {
				res = R.drawable.file_jpg_small_new;
			}else if(filtType.equals("bmp")) {
				res = R.drawable.file_jpg_small_new;
			}
		}
		return res;
	}
	/**
	 * Sizes from 0 up to but not including 1 MiB are shown in KB, e.g. 1536 gives "1.5KB". Larger
	 * sizes are shown in MB, e.g. 3145728 gives "3.0MB". Negative sizes also go to the MB branch.
	 */
	private String getFileSize(long attachFileSize) {
		// 显示附件大小
		final long I = 1024 * 1024;
		String showFileSize;
		// 不足1M按KB显示，否则按MB显示
		if (attachFileSize >= 0 && attachFileSize < I) {
			showFileSize = getDecimalData(attachFileSize / 1024f) + "KB";
		} else {
			showFileSize = getDecimalData(attachFileSize / 1024f / 1024f)+ "MB";
		}
		return showFileSize;
	}

	/**
	 * 保留一位小数
	 */
	private String getDecimalData(float fileSize) {
		// Going through String.valueOf gives the double the float's short decimal form, e.g. 1.45
		// rather than the widened 1.4500000476837158, before rounding.
		String decFileSize = String.valueOf(fileSize);
		Double douFileSize = Double.parseDouble(decFileSize);
		// "0.0" keeps one digit after the point and at least one before it, so 0.5 shows as "0.5".
		DecimalFormat decimalFormat = new DecimalFormat("0.0");
		return decimalFormat.format(douFileSize);
	}

	public String getAttachUrl(){
		return attachUrl;
	}

	public void setDeleteOnClickListener(OnClickListener onClickListener) {
		// A null listener leaves the close control's visibility and handler unchanged.
		if(onClickListener != null){
			this.closeGITV.setVisibility(View.VISIBLE);
			this.closeGITV.setOnClickListener(onClickListener);
		}
	}
}
