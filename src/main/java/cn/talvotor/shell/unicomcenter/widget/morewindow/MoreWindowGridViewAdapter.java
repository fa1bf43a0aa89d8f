/*
 * Binds a list of MoreWindowMenuItemEntity to grid cells, one cell per entry. A divider entry
 * shows only the divider view. A parent entry keeps its space but is drawn invisible. A normal
 * entry shows an icon glyph on a colored background and a label. Each cell inflated fresh for a
 * non-divider entry slides up into place, staggered by position, and setVisibleItemNum limits
 * which positions do this.
 */
package cn.talvotor.shell.unicomcenter.widget.morewindow;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.widget.GoogleIconTextView;

import java.util.List;

public class MoreWindowGridViewAdapter extends BaseAdapter {

    private Context _context;
    private List<MoreWindowMenuItemEntity> _dataList;
    /**
     * Color strings from a resource array, picked by position modulo the array length; an empty
     * array would make that modulo throw.
     */
    private String [] colors;
    /**
     * 0 means no limit yet, so every new cell animates; the first nonzero value passed to
     * setVisibleItemNum stays fixed.
     */
    private int visibleItemNum;

    public MoreWindowGridViewAdapter(Context context, List<MoreWindowMenuItemEntity> dataList){
        _context = context;
        _dataList = dataList;
        colors = context.getResources().getStringArray(R.array.random_color_array);
    }

    @Override
    public int getCount() {
        return _dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return _dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The animation starts only when a cell is inflated, so recycled cells are not animated
        // again on scroll.
        if(convertView == null){
            convertView = LayoutInflater.from(_context).inflate(R.layout.more_window_grid_view_item,null);
            viewHolder = new ViewHolder();
            viewHolder.iconTV = (GoogleIconTextView)convertView.findViewById(R.id.more_window_gridview_item_icon);
            viewHolder.labelTV = (TextView)convertView.findViewById(R.id.more_window_gridview_item_label);
            viewHolder.divderView = convertView.findViewById(R.id.more_window_gridview_divder);
            // The holder is stored in the tag so recycled views skip the findViewById lookups.
            convertView.setTag(viewHolder);
            /**
             * 分割行不加动画
             */
            if(!_dataList.get(position).isDivider()){
                animatior(convertView,position);
            }
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        /**
         * 分割行
         */
        if(_dataList.get(position).isDivider()){
            viewHolder.divderView.setVisibility(View.VISIBLE);
            viewHolder.iconTV.setVisibility(View.GONE);
            viewHolder.labelTV.setVisibility(View.GONE);
        }else{
            /**
             * 父级菜单，统一图标设置为透明
             */
            if(_dataList.get(position).isParent()){
                // INVISIBLE rather than GONE keeps the cell's size, so parent placeholders still
                // fill their grid slots.
                viewHolder.iconTV.setVisibility(View.INVISIBLE);
                viewHolder.labelTV.setVisibility(View.INVISIBLE);
                viewHolder.divderView.setVisibility(View.GONE);
            }else{
                /**
                 * 普通菜单项
                 */
                viewHolder.divderView.setVisibility(View.GONE);
                viewHolder.iconTV.setVisibility(View.VISIBLE);
                viewHolder.labelTV.setVisibility(View.VISIBLE);
                // An empty or null icon falls back to a fixed default glyph code.
                viewHolder.iconTV.setIconValue(TextUtils.isEmpty(_dataList.get(position).getMenuIcon()) ? "E878" : _dataList.get(position).getMenuIcon());
                // On the next line the icon background must be a GradientDrawable; its color
                // cycles through the array, e.g. with 5 colors position 7 uses colors[2].
                viewHolder.labelTV.setText(_dataList.get(position).getMenuLabel());
                ((GradientDrawable) viewHolder.iconTV.getBackground()).setColor(Color.parseColor(colors[position % colors.length]));
            }
        }
        return convertView;
    }

    @SuppressLint("NewApi")
    private void animatior(final View child,int position){
        // Animates when the position is at most visibleItemNum, or when no limit is set; with a
        // limit of 9, positions 0 to 9 animate.
        if(visibleItemNum >= position || visibleItemNum == 0){
            // Slides the cell up by 600 px to its place; the duration is 300 ms plus 30 ms per
            // position, so position 4 takes 420 ms.
            ValueAnimator fadeAnim = ObjectAnimator.ofFloat(child, "translationY", 600, 0);
            // 动画持续时间
            fadeAnim.setDuration((long) (300.0 + position * 300 * 0.1));
            KickBackAnimator kickAnimator = new KickBackAnimator();
            kickAnimator.setDuration(150f);
            // KickBackAnimator is the value evaluator, so it shapes the translation values between
            // 600 and 0.
            fadeAnim.setEvaluator(kickAnimator);
            fadeAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }
                @Override
                public void onAnimationRepeat(Animator animation) {
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clears any view Animation left on the cell once the slide ends.
                    child.setAnimation(null);
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            fadeAnim.start();
        }
    }

    public void setVisibleItemNum(int visibleItemNum){
        // Only the first nonzero value is kept; later calls are ignored, and passing 0 leaves it
        // unset.
        if(this.visibleItemNum == 0){
            this.visibleItemNum = visibleItemNum;
        }
    }

    /**
     * Caches a cell's child views in its tag so they can be reused.
     */
    private class ViewHolder{
        private GoogleIconTextView iconTV;
        private TextView labelTV;
        private View divderView;
    }
}
