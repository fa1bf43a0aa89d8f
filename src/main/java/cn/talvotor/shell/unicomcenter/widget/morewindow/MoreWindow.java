package cn.talvotor.shell.unicomcenter.widget.morewindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.talvotor.shell.unicomcenter.R;

import java.util.List;

/**
 * Full-screen "create" menu over a blurred copy of the screen: a grid of menu items and a close
 * button. Tapping an ordinary item closes the window and calls the listener with a view whose tag
 * is the item's menu key; dividers and parent placeholders do nothing.
 */
public class MoreWindow extends PopupWindow {

    /** Blur radius, in pixels of the shrunk screen copy. */
    private static final int BLUR_RADIUS = 8;
    /** The screen copy is blurred at 1/SCALE of its size. */
    private static final int SCALE = 8;

    private final Activity mActivity;
    private View mContentView;
    private ImageView mBackgroundView;
    private GridView mGridView;

    public MoreWindow(Activity activity) {
        super(activity);
        this.mActivity = activity;
    }

    /**
     * Builds the window's views; call before ShowMoreWindow.
     */
    public void init() {
        mContentView = LayoutInflater.from(mActivity).inflate(R.layout.more_window_layout, null);
        mBackgroundView = (ImageView) mContentView.findViewById(R.id.more_window_background);
        mGridView = (GridView) mContentView.findViewById(R.id.more_window_gridview);
        View closeView = mContentView.findViewById(R.id.more_window_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void ShowMoreWindow(Context context, View anchor, final List<MoreWindowMenuItemEntity> menuItems,
                               final View.OnClickListener onItemClickListener) {
        mBackgroundView.setImageDrawable(new BitmapDrawable(context.getResources(), blurScreen()));
        mGridView.setAdapter(new MoreWindowGridViewAdapter(context, menuItems));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MoreWindowMenuItemEntity item = menuItems.get(position);
                if (item.isDivider() || item.isParent()) {
                    return;
                }
                dismiss();
                if (onItemClickListener != null) {
                    view.setTag(item.getMenuKey());
                    onItemClickListener.onClick(view);
                }
            }
        });
        showAtLocation(anchor, Gravity.TOP | Gravity.START, 0, 0);
    }

    /**
     * A shrunk, blurred copy of the activity's window; null before the window has a size.
     */
    private Bitmap blurScreen() {
        View decor = mActivity.getWindow().getDecorView();
        int width = decor.getWidth() / SCALE;
        int height = decor.getHeight() / SCALE;
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / SCALE, 1f / SCALE);
        decor.draw(canvas);
        return FastBlur.doBlur(bitmap, BLUR_RADIUS, true);
    }
}
