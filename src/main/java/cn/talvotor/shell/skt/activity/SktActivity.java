/*
 * Base for this package's activities. onCreate passes any intent extras to initBundle, then runs
 * ViewUtils.inject. It fills an empty center title from the activity title and wires the left
 * header layout to goBackToFrontActivity when its image is visible. Last it calls initTitle and
 * then bindData, in that order.
 */
package cn.talvotor.shell.skt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.utils.ViewUtils;
import cn.talvotor.shell.unicomcenter.activity.BaseFragmentActivity;

public abstract class SktActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initBundle is skipped entirely when the intent carries no extras, so a subclass cannot
        // count on it running.
        if (getIntent() != null && getIntent().getExtras() != null) {
            initBundle(getIntent().getExtras());
        }

        ViewUtils.inject(this);

        TextView titleView = (TextView) findViewById(R.id.common_center_text);
        // A title already present in the layout is kept; only a blank or whitespace-only one is
        // replaced.
        if (titleView != null && titleView.getText().toString().trim().length() < 1) {
            setTitle();
        }
        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.common_left_layout);
        ImageView backImageView = (ImageView) findViewById(R.id.common_left_image);
        if (backImageView != null && backImageView.getVisibility() == View.VISIBLE) {
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBackToFrontActivity();
                }
            });
        }

        initTitle();

        bindData();
    }

    protected abstract void initBundle(Bundle bundle);

    protected abstract void bindData();

    /**
     * Optional hook, empty by default, run after the header is wired and before bindData.
     */
    protected void initTitle() {

    }

    //set the center title TextView
    protected void setTitle() {
        setTitle((String) getTitle());
    }

    public void setTitle(String title) {
        TextView titleView = (TextView) findViewById(R.id.common_center_text);
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
    }

}
