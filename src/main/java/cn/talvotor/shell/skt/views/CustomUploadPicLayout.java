/*
 * Shows a labelled horizontal strip of picture thumbnails. While editing is on and fewer than
 * getNum images are present, an add tile follows the thumbnails. A host passes an UploadPicBean to
 * setDataBean, changes that bean's image list itself, and then reports each change through
 * addImgOfPosition or removeImgOfPosition, which only notify the adapter. The adapter reads the
 * shared mDataBean on every count and bind, so the list must already hold the change before the
 * matching notify call. Taps on thumbnails, delete icons, the add tile and the example text go to
 * the OnImgClickListener, with adapter positions used as image-list indexes.
 */
package cn.talvotor.shell.skt.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.ImageUploadBean;
import cn.talvotor.shell.skt.api.SktApiServer;
import cn.talvotor.shell.skt.data.UploadPicBean;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.ArrayList;

public class CustomUploadPicLayout extends RelativeLayout {

    private TextView mColumnTipTv;
    private TextView mExampleTv;
    private TextView mAddTipTv;
    private RecyclerView mPicRv;
    private PicAdapter mAdapter;
    private LinearLayoutManager lm;
    private OnImgClickListener mListener;
    private UploadPicBean mDataBean;
    /**
     * Defaults to true; when false the adapter shows neither the add tile nor delete icons, but
     * setEditAble does not refresh the strip by itself.
     */
    private boolean mEditAble = true;
    private Context mCtx;

    public CustomUploadPicLayout(Context context) {
        super(context);
        this.mCtx = context;
        initView();
    }

    public CustomUploadPicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mCtx = context;
        initView();
    }

    public CustomUploadPicLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mCtx = context;
        initView();
    }

    private void initView() {
        // Inflating with attachToRoot true makes the inflated views children of this layout, which
        // the findViewById calls below depend on.
        LayoutInflater.from(mCtx).inflate(R.layout.layout_custom_upload_pic, this, true);
        mColumnTipTv = (TextView) findViewById(R.id.tip_tv);
        mExampleTv = (TextView) findViewById(R.id.example_tv);
        mAddTipTv = (TextView) findViewById(R.id.add_tv);
        mPicRv = (RecyclerView) findViewById(R.id.pic_rv);
        // Kept in a field so addImgOfPosition can scroll the strip after an insert.
        lm = new LinearLayoutManager(mCtx);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mPicRv.setLayoutManager(lm);
        mAdapter = new PicAdapter();
        mPicRv.setAdapter(mAdapter);
        mExampleTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // With no bean set yet, business type 0 and a null bean are reported.
                    mListener.onExampleClick(mDataBean != null ? mDataBean.getBusinessType() : 0, mDataBean);
                }
            }
        });
    }

    public void setSmaplePicShow(boolean isShow) {
        mExampleTv.setVisibility(isShow? VISIBLE : GONE);
    }

    /**
     * A missing image list starts empty. If only a single high-resolution url is set, it is folded
     * into the image list as one entry.
     * Then every entry without an id is dropped, so afterwards each adapter position before the
     * add tile maps to an entry that has an id.
     */
    public void setDataBean(UploadPicBean bean) {
        if (bean.getImgList() == null) {
            bean.setImgList(new ArrayList<ImageUploadBean>());
        }
        if (!TextUtils.isEmpty(bean.getImgHighUrl()) && bean.getImgList().size() == 0) {
            ImageUploadBean imageUpload = new ImageUploadBean();
            imageUpload.setId(bean.getId());
            imageUpload.setImgThumbUrl(bean.getImgThumbUrl());
            imageUpload.setImgHighUrl(bean.getImgHighUrl());
            bean.getImgList().add(imageUpload);
        }
        for (int i = 0; i < bean.getImgList().size(); i ++) {
            if (TextUtils.isEmpty(bean.getImgList().get(i).getId())) {
                bean.getImgList().remove(i);
                i--;
            }
        }
        this.mDataBean = bean;
        if (mDataBean != null) {
            mColumnTipTv.setText(mDataBean.getName());
        }
    }

    /**
     * Only announces the removal; the caller must already have removed the entry at this position
     * from the bean's image list, or the count and the binds will disagree.
     */
    public void removeImgOfPosition(int position) {
        mAdapter.notifyItemRemoved(position);
    }

    public void setEditAble(boolean able) {
        this.mEditAble = able;
    }

    /**
     * Called after an image was added to the list at position. If the list is still below getNum,
     * the add tile remains after it, so the count grew by one: an insert is announced and the
     * strip scrolls to its last item. If the list just reached getNum, the add tile at that
     * position becomes the image and the count is unchanged, so only that item is rebound. Example
     * with num 3: the list grows from 2 to 3 at position 2, the count stays 3 and item 2 turns
     * from add tile into picture.
     */
    public void addImgOfPosition(int position) {
        if (mDataBean.getImgList().size() != mDataBean.getNum()) {
            mAdapter.notifyItemInserted(position);
            lm.scrollToPosition(lm.getItemCount() - 1);
        } else {
            mAdapter.notifyItemChanged(position);
        }
    }

    public void setListener(OnImgClickListener listener) {
        this.mListener = listener;
    }

    class PicAdapter extends RecyclerView.Adapter<PicAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent; the Holder constructor sets the tile's layout params
            // itself.
            Holder holder = new Holder(LayoutInflater.from(mCtx)
                    .inflate(R.layout.item_custom_upload_pic, null));
            return holder;
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // A position equal to the list size can only be the add tile, which exists only in
            // edit mode with room left.
            if (position == mDataBean.getImgList().size()) {
                holder.delIv.setVisibility(GONE);
                holder.picIv.setImageResource(R.drawable.photo_icon);
            } else if (TextUtils.isEmpty(mDataBean.getImgList().get(position).getImgThumbUrl())) {
                holder.delIv.setVisibility(GONE);
                holder.picIv.setImageResource(R.drawable.photo_icon);
            } else {
                String tempUrl;
                if (mDataBean.getImgList().get(position).getImgThumbUrl().startsWith("http://")) {
                    tempUrl = mDataBean.getImgList().get(position).getImgThumbUrl();
                } else {
                    tempUrl = SktApiServer.LinkPicServer(mDataBean.getImgList().get(position).getImgThumbUrl());
                }
                holder.delIv.setVisibility(mEditAble ? VISIBLE : GONE);
                GlideImgManager.loadImage(mCtx, tempUrl, holder.picIv);
            }
        }

        @Override
        public int getItemCount() {
            // No bean gives 0 items. In view-only mode there is one item per image. In edit mode
            // an empty list still gives one item, the add tile, and otherwise the add tile is
            // counted only while the size is below getNum. Example with num 3 in edit mode: sizes
            // 0, 2 and 3 give 1, 3 and 3 items.
            return mDataBean == null ? 0 : (!mEditAble ? mDataBean.getImgList().size() : (mDataBean.getImgList().size() == 0 ? 1 : (mDataBean.getImgList().size() < mDataBean.getNum() ? mDataBean.getImgList().size() + 1 : mDataBean.getImgList().size())));
        }

        class Holder extends RecyclerView.ViewHolder {

            ImageView picIv;
            ImageView delIv;

            public Holder(View itemView) {
                super(itemView);
                // Each tile is a square whose side is 90 times DeviceUtil.getScreenDensity,
                // truncated to int.
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                        (int) (90 * DeviceUtil.getScreenDensity()),
                        (int) (90 * DeviceUtil.getScreenDensity()));
                itemView.setLayoutParams(lp);
                picIv = (ImageView) itemView.findViewById(R.id.pic_iv);
                delIv = (ImageView) itemView.findViewById(R.id.del_iv);
                picIv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            int pos = getAdapterPosition();
                            // getAdapterPosition returns -1 while the holder has no current
                            // position, for example before a layout that follows a change; such
                            // taps are ignored.
                            if (pos == -1) return;
                            // Uses the same size test as onBindViewHolder to tell the add tile
                            // from an image.
                            if (pos == mDataBean.getImgList().size()) {
                                mListener.onAddIconClick(mDataBean);
                            } else {
                                mListener.onImgClick(mDataBean, false, pos);
                            }
                        }
                    }
                });
                delIv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            int pos = getAdapterPosition();
                            if (pos == -1) return;
                            // The delete tap is reported only for image positions, never for the
                            // add tile.
                            if (pos < mDataBean.getImgList().size()) {
                                mListener.onImgClick(mDataBean, true, pos);
                            }
                        }
                    }
                });
            }

        }
    }

    /**
     * onImgClick gets isDelete false for a thumbnail tap and true for a delete-icon tap, with the
     * image-list index in both cases.
     */
    public interface OnImgClickListener {

        void onImgClick(UploadPicBean bean, boolean isDelete, int position);

        void onAddIconClick(UploadPicBean bean);

        void onExampleClick(int businessType, UploadPicBean bean);

    }

}
