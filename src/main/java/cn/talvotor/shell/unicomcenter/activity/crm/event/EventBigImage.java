/*
 * Shows one event image full screen, taken from the path in the imgPath extra. initParams finds
 * the views and loads the image through a shared ImageCache, using the URL built by
 * FileUrl.getImageUrlW720. A click on the back icon leaves the screen with a back slide animation.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.event;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.trinea.android.common.service.impl.ImageCache;
import cn.trinea.android.common.util.CacheManager;

/**
 * 图片放大
 */
public class EventBigImage extends BaseActivity {
    private ImageView imageView;
    private ImageView backImg;
    private String path;
    /**
     * Static, so every instance shares one cache and images already fetched can be reused across
     * openings.
     */
    public static final ImageCache IMAGE_CACHE = CacheManager.getImageCache();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_big_img);
        initParams();
        // The handler is this activity's onClick override below.
        backImg.setOnClickListener(this);
    }
    private void initParams(){
        imageView = (ImageView)findViewById(R.id.big_img);
        backImg = (ImageView)findViewById(R.id.back_img);

        path = getIntent().getStringExtra("imgPath");

        showCacheImg(path);
    }
    /**
     * 下载图片
     */
    private void showCacheImg(String photoFileUrl) {
        // The check reads the parameter while the URL is built from the field path, which
        // initParams set to the same value; a null or empty path leaves the view without an image.
        if (!"".equals(photoFileUrl) && photoFileUrl != null) {
            String imageUrl = FileUrl.getImageUrlW720(path);
            IMAGE_CACHE.get(FileUrl.encodeImageDownloadUrl(imageUrl), imageView);
        }
    }
    @Override
    public void onClick(View view) {
        // The base handler runs first, then the screen returns and plays the slide animation.
        super.onClick(view);
        goBackToFrontActivity();   //返回上一页
        ActivityJumpUtils.pageBackAnim(this);//跳转页面左滑动画

    }
}
