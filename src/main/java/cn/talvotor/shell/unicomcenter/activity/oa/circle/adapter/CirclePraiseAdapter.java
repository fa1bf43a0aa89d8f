/*
 * Shows the users who praised a post as a grid of round avatar icons. It holds the list by
 * reference, counts null as empty and swaps the list through notifyAllDataChange.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.PraiseUserBean;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import java.util.List;

/**
 * 点赞功能适配器
 */
public class CirclePraiseAdapter extends BaseAdapter{

    private Context mCtx;
    private List<PraiseUserBean> mPraiseList;

    public CirclePraiseAdapter(Context ctx, List<PraiseUserBean> praiseList) {
        mCtx = ctx;
        mPraiseList = praiseList;
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list keeps getItem and getView from being called before data
        // arrives.
        return mPraiseList == null ? 0 : mPraiseList.size();
    }

    @Override
    public Object getItem(int i) {
        return mPraiseList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            // The cell view is inflated once per new cell and its holder is kept as the tag, so
            // recycled cells reuse the found icon view.
            view = LayoutInflater.from(mCtx).inflate(R.layout.gridview_praise_user, null);
            holder = new Holder();
            holder.headerIv = (CustomRoundView) view.findViewById(R.id.praise_user_icon_iv);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Each bind loads the user's icon URL, with default_face shown both while loading and on
        // failure.
        GlideImgManager.loadImage(mCtx,mPraiseList.get(i).getIcon(),R.drawable.default_face,R.drawable.default_face,holder.headerIv);

        return view;
    }

    /**
     * Swaps in the new list reference and rebinds every visible cell.
     */
    public void notifyAllDataChange(List<PraiseUserBean> praiseUsers) {
        mPraiseList = praiseUsers;
        notifyDataSetChanged();
    }

    private class Holder
    {
        CustomRoundView  headerIv;
    }
}
