package cn.talvotor.shell.unicomcenter.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;

/**
 * 首次打开程序时的引导页：左右滑动浏览，最后一页“立即体验”或任意页“跳过”后记下已引导过，进入登录页。
 * 从 LoadingActivity 带来的 bundle（如分享的图片）原样交给登录页。
 */
public class GuideActivity extends Activity {

    private ViewPager mViewPager;
    private Button mStartButton;
    private String[] mPages;

    public static void showGuide(Activity activity, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(activity, GuideActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        mPages = getResources().getStringArray(R.array.guide_pages);
        mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        mStartButton = (Button) findViewById(R.id.guide_start_btn);
        mViewPager.setAdapter(new GuideAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mStartButton.setVisibility(position == mPages.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        mStartButton.setVisibility(mPages.length <= 1 ? View.VISIBLE : View.GONE);
        View.OnClickListener finishGuide = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterLogin();
            }
        };
        mStartButton.setOnClickListener(finishGuide);
        findViewById(R.id.guide_skip_tv).setOnClickListener(finishGuide);
    }

    private void enterLogin() {
        // LoadingActivity 只在 firstOpenApp 为空时显示引导
        ShareUtils.saveSingleData(this, "firstOpenApp", "1");
        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        LoginActivity.showLogin(this, bundle);
        finish();
    }

    private class GuideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = new TextView(GuideActivity.this);
            page.setGravity(Gravity.CENTER);
            page.setText(mPages[position]);
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
