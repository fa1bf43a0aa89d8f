/*
 * Screen that takes an image file path from the "path" extra and scales it through
 * CompressBitmapUtils.getSmallBitmap with 1024 and 780. It re-encodes the result as JPEG at
 * quality 100 and holds the bytes in an in-memory stream. The decoded bitmap is recycled when the
 * screen is destroyed.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account;

import android.graphics.Bitmap;
import android.os.Bundle;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.utils.CompressBitmapUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 *名片信息
 */
public class VCardInfoActivity extends BaseActivity{
    private Bitmap bitmap;
    private ByteArrayInputStream bis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vcard_info_activity);
        String path = getIntent().getStringExtra("path");
        uploadVCard(path);
    }

    private void uploadVCard(String path) {
        try {

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Any exception in these steps, including a null bitmap from the util, is caught and
            // printed, and bis stays null.
            bitmap = CompressBitmapUtils.getSmallBitmap(path, 1024, 780);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bis = new ByteArrayInputStream(
                    bos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard skips a bitmap that was never created or is already recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
