/*
 * Builds a full-width popup whose only content is one image, decoded from a drawable resource and
 * stretched to fill the window, over a fully transparent background. Tapping the image closes the
 * popup. readBitMap decodes the raw resource stream with reduced-memory options, and it closes the
 * stream whatever the decode result.
 */
package cn.talvotor.shell.netmeeting.views.popupwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.kehutong.shell.R;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.io.IOException;
import java.io.InputStream;

public class ContactImportPopupWindow extends PopupWindow {

    @SuppressWarnings("deprecation")
    public ContactImportPopupWindow(Context context) {
        super(context);

        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams (
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setImageBitmap(readBitMap(context, R.drawable.contact_import_tip));
        // FIT_XY stretches the bitmap to the view's size without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(lp);
        this.setContentView(imageView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(DeviceUtil.getScreenPixelsHeight() - DeviceUtil.getDimenHeight());
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactImportPopupWindow.this.dismiss();
            }
        });
    }

    @SuppressWarnings("deprecation")
    public Bitmap readBitMap(Context context, int resId){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four and drops the alpha channel, which
        // halves the memory used by the decoded bitmap.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
//获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        try {
            // decodeStream returns null when the data can't be decoded, and the ImageView is then
            // given no bitmap.
            return BitmapFactory.decodeStream(is,null,opt);
        } finally {
            try {
                // A failure on close is ignored, so it never replaces the decoded bitmap or an
                // exception thrown while decoding.
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

}
