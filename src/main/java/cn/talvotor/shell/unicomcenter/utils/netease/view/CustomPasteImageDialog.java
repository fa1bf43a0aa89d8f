/*
 * Shows a preview of a pasted image and asks whether to send it. buidDialog creates the dialog
 * with its path and listener. onCreate inflates the layout and finds the views; initeListener then
 * sets up both buttons and starts loading the preview. Each button calls the listener first and
 * then cancels the dialog.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;

public class CustomPasteImageDialog extends AlertDialog {

    private String imagePath;
    private ImageView mImageView;
    private TextView mCancle;
    private TextView mSend;
    private Context context;
    private AddItemOnclickListener mListener;

    /**
     * This factory is needed because the constructor is protected. The listener may be null, in
     * which case the buttons only close the dialog.
     */
    public static CustomPasteImageDialog buidDialog(Context context, String url, AddItemOnclickListener mListener) {
        CustomPasteImageDialog customPasteImageDialog = new CustomPasteImageDialog(context, url);
        customPasteImageDialog.setmListener(mListener);
        return customPasteImageDialog;
    }


    protected CustomPasteImageDialog(Context context, String url) {
        super(context);
        this.imagePath = url;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_paste_image);
        initeView();
        initeListener();
    }

    private void initeView() {
        mImageView = (ImageView) findViewById(R.id.paste_image);
        mCancle = (TextView) findViewById(R.id.paste_cancle);
        mSend = (TextView) findViewById(R.id.paste_send);

    }

    private void initeListener() {
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onclickCancel();
                }
                // Calls cancel() rather than dismiss(), so any OnCancelListener set on the dialog
                // also runs.
                cancel();
            }
        });
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Passes back the same path that was given at construction.
                    mListener.onclickSend(imagePath);
                }
                cancel();
            }
        });
        // A null or whitespace-only path skips loading, and the view keeps what the layout
        // defines. Otherwise the image loader is called with default_img.
        if (imagePath != null && !TextUtils.isEmpty(imagePath.trim())) {
            GlideImgManager.loadImage(getContext(), imagePath, R.drawable.default_img, mImageView);
        }
    }

    public void setmListener(AddItemOnclickListener mListener) {
        this.mListener = mListener;
    }


    public interface AddItemOnclickListener {
        public void onclickCancel();

        public void onclickSend(String imagePath);

    }
}
