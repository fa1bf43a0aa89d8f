/*
 * Shows one full-screen image. showMainAd starts the screen, bindData loads common_ad_400.jpg
 * through AssetLoader, and tapping the image opens the phone dialer with a fixed number filled in.
 */
package cn.talvotor.shell.unicomcenter.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import com.melderia.melderia_lib_v1.asserts.AssetLoader;

/**
 * The layout and mImageView are bound through annotations rather than setContentView and
 * findViewById.
 */
@ContentView(R.layout.activity_main_ad)
public class MainAdActivity extends SktActivity {

    @ViewInject(R.id.image_view)
    private ImageView mImageView;

    public static void showMainAd(Activity activity){
        Intent in = new Intent(  );
        in.setClass(activity, MainAdActivity.class);
        activity.startActivity(in);
    }

    /**
     * No extras are read; showMainAd passes none.
     */
    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        Bitmap b = AssetLoader.loadImageFile( "common_ad_400.jpg" );
        mImageView.setImageBitmap( b );
    }

    @OnClick(R.id.image_view)
    public void OnClick(View v){
        //跳转到拨号界面
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:4000000000");
        intent.setData(data);
        startActivity(intent);
    }
}
