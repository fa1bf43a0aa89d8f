/*
 * A bottom-anchored, full-screen dialog that lists SktTypeBean rows and reports the chosen ones
 * through OnClickLister. The constructor fixes the mode. In single mode the confirm button is
 * hidden, and a row tap checks only that row, appends it to mSelectList, fires the callback and
 * closes the dialog. In multi mode taps toggle rows, and the confirm button collects every checked
 * row. The list starts empty, so buildListData supplies the rows. The check flags on those rows
 * are the selection state that the adapter and both click paths read.
 */
package cn.talvotor.shell.skt.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.adapter.SktItemAdapter;
import cn.talvotor.shell.skt.data.SktTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选还是多选列表框
 */
public class SelectItemPopupWindow extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView mCancelBtn;
    private TextView mFinishBtn;
    private TextView mItemTitle;
    private ListView mTypeListView;
    private OnClickLister mClickLister;

    //单选还是多选
    private boolean mIsSingle = true;
    private List<SktTypeBean> mSelectList = new ArrayList<>();
    private List<SktTypeBean> mItemList;
    private SktItemAdapter mItemAdapter;

    /**
     * isSingle is read only inside initView to choose which listeners are wired, so it is stored
     * before initView runs.
     */
    public SelectItemPopupWindow(Context context, boolean isSingle, OnClickLister lister) {
        super(context, R.style.dialog_skt_screen);
        setContentView(R.layout.skt_select_item_dialog);
        this.mContext = context;
        this.mIsSingle = isSingle;
        this.mClickLister = lister;
        mItemList = new ArrayList<>();
        initView();

        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.gravity = Gravity.BOTTOM;
        // Width and height come from the default display, so the window spans the whole screen
        // while gravity pins it to the bottom.
        attr.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        attr.height = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        window.setWindowAnimations(R.style.dialog_from_bottom_style);
        window.setAttributes(attr);
    }

    private void initView() {
        RelativeLayout dialogBg = (RelativeLayout) findViewById(R.id.dialog_bg);
        // Drawable alpha runs from 0 to 255, so 1 leaves the backdrop almost fully transparent.
        dialogBg.getBackground().setAlpha(1);
        mCancelBtn = (TextView) findViewById(R.id.quit);
        mItemTitle = (TextView) findViewById(R.id.source);
        mFinishBtn = (TextView) findViewById(R.id.confirm);
        mTypeListView = (ListView) findViewById(android.R.id.list);
        mCancelBtn.setOnClickListener(this);
        mTypeListView.setDividerHeight(0);
        // The adapter starts on the empty list; buildListData later hands it the real rows.
        mItemAdapter = new SktItemAdapter(mContext, mItemList);
        mTypeListView.setAdapter(mItemAdapter);

        //单选
        if (mIsSingle) {
            mFinishBtn.setVisibility(View.INVISIBLE);
            mFinishBtn.setEnabled(false);
            mTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clearing every flag first keeps exactly one row checked. For example,
                    // tapping row 2 after row 0 leaves only row 2 checked.
                    for (int i = 0; i < mItemList.size(); i++) {
                        mItemList.get(i).setCheck(false);
                    }
                    mItemList.get(position).setCheck(true);
                    mItemAdapter.notifyItems(mItemList);
                    // Only the tapped item is added before the callback fires and the dialog
                    // closes, so single mode needs no confirm step.
                    mSelectList.add(mItemList.get(position));
                    mClickLister.Click(mSelectList);
                    cancel();
                }
            });
        } else {
            //多选
            mFinishBtn.setVisibility(View.VISIBLE);
            mFinishBtn.setText(mContext.getString(R.string.common_confirm));
            mFinishBtn.setEnabled(true);
            mFinishBtn.setOnClickListener(this);
            mTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Multi mode only flips the tapped row's flag; nothing is reported until
                    // confirm.
                    mItemList.get(position).setCheck(!mItemList.get(position).isCheck());
                    mItemAdapter.notifyItems(mItemList);
                }
            });
        }
    }

    /**
     * A null or empty title falls back to the common tip string.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            mItemTitle.setText(mContext.getString(R.string.common_tip_str));
        } else {
            mItemTitle.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quit:
                cancel();
                break;
            case R.id.confirm:
                // Rows are scanned in list order, so with rows 0 and 3 checked the listener
                // receives them in that order.
                for (int i = 0; i < mItemList.size(); i++) {
                    if (mItemList.get(i).isCheck()) {
                        mSelectList.add(mItemList.get(i));
                    }
                }
                mClickLister.Click(mSelectList);
                cancel();
                break;
            default:
                break;
        }
    }

    public void buildListData(List<SktTypeBean> list) {
        // The new list becomes the one both click paths index into. notifyItems gives the same
        // list to the adapter, so a tapped position refers to the same row in each.
        this.mItemList = list;
        mItemAdapter.notifyItems(mItemList);
    }

    /**
     * Receives mSelectList after the current selection has been appended to it.
     */
    public interface OnClickLister {
        void Click(List<SktTypeBean> list);
    }
}
