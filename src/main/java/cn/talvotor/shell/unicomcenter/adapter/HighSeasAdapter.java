/*
 * Builds one card per record map for a list, creating every view in code and laying the fields out
 * from the rows and cells of a CustomizableLayoutSection. getView walks the section's rows in
 * order: the first readable cell becomes the card title, and each later readable cell becomes a
 * label/value line stacked under the previous one. buildShowValue, the picture grid and the
 * attachment list turn raw map values into what is shown. When WiseApplication reports getUseCrm()
 * == 1, getView adds a divider and a bottom bar with a claim-or-release action and a convert
 * action. Every listener callback receives the record's accountId and checks that same flag again
 * at click time.
 */
package cn.talvotor.shell.unicomcenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventBigImgsActivity;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.Cell;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.CustomizableLayoutSection;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.Row;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;
import cn.talvotor.shell.unicomcenter.utils.NoScrollGridView;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.utils.file.FileListener;
import cn.talvotor.shell.unicomcenter.utils.file.OpenFile;
import cn.talvotor.shell.unicomcenter.utils.ui.ViewHelper;
import cn.talvotor.shell.unicomcenter.widget.multimedia.AttachView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 卡片
 */
public class HighSeasAdapter extends BaseAdapter {

    /**
     * Describes which fields each card shows and in what order. getView reads it on every call,
     * and setNewData replaces it together with the data.
     */
    private CustomizableLayoutSection mSection;
    /**
     * Shared by buildShowValue to format "date" cells whose raw value is an epoch-millisecond
     * number. DATE_TIME_FORMAT below does the same for "datetime" cells.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * One map per card, keyed by field name. Besides plain fields, getView and the builders also
     * read "accountId", "applyStatus", name + "-dValue" and name + "-size". The constructor and
     * setNewData keep a reference to the caller's list.
     */
    private List<Map<String, String>> mDataList = new ArrayList<>();
    private Context context;
    /**
     * These pixel sizes are converted from dp once, in the constructor, so getView can reuse them
     * for padding and margins.
     */
    private int fiveDP;
    private int tenDP;
    private int zeroPointFiveDP;
    private int twoDP;
    /**
     * May be null. Each click handler checks for null before calling it.
     */
    private OnHighSearCardItemClickListener onHighSearCardItemClickListener;

    public HighSeasAdapter(Context context, List<Map<String, String>> dataList, CustomizableLayoutSection section, OnHighSearCardItemClickListener onHighSearCardItemClickListener) {
        this.context = context;
        this.mDataList = dataList;
        this.mSection = section;
        this.onHighSearCardItemClickListener = onHighSearCardItemClickListener;
        fiveDP = DisplayMetricsHelper.dip2px(context, 5);
        tenDP = DisplayMetricsHelper.dip2px(context, 10);
        zeroPointFiveDP = DisplayMetricsHelper.dip2px(context, 0.5f);
        twoDP = DisplayMetricsHelper.dip2px(context, 2);
    }

    /**
     * Both the section and the list are swapped before notifyDataSetChanged, so the next getView
     * calls lay out the new data with the new field layout.
     */
    public void setNewData(List<Map<String, String>> dataList, CustomizableLayoutSection section) {
        this.mSection = section;
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh view tree is built on every call. A recycled card
        // therefore never carries state from an earlier record.
        RelativeLayout rootView = new RelativeLayout(context);
        rootView.setPadding(0, tenDP, 0, 0);
        RelativeLayout itemContentLayout = new RelativeLayout(context);
        // Views get generated ids because the RelativeLayout rules below (BELOW, ALIGN_TOP,
        // RIGHT_OF) refer to siblings by id.
        itemContentLayout.setId(ViewHelper.generateViewId());
        itemContentLayout.setPadding(tenDP, fiveDP, tenDP, fiveDP);
        RelativeLayout.LayoutParams rlItemLayoutP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlItemLayoutP.leftMargin = tenDP;
        rlItemLayoutP.rightMargin = tenDP;
        itemContentLayout.setLayoutParams(rlItemLayoutP);
        itemContentLayout.setBackgroundResource(R.drawable.high_sears_fragmnt_list_item_bg);
        Map<String, String> dataMapObj = (Map<String, String>) getItem(position);

        // Captured as final so the anonymous click listeners below can pass it to the callbacks.
        final String id = dataMapObj.get("accountId");

        RelativeLayout rlFieldsLayout = new RelativeLayout(context);
        // A tap anywhere on the field area reports onItemClick. It fires only if the CRM flag is 1
        // at the moment of the click, not at the moment the view was built.
        rlFieldsLayout.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  if (onHighSearCardItemClickListener != null) {
                                                      if (WiseApplication.getInstance().getUseCrm() == 1) {
                                                          onHighSearCardItemClickListener.onItemClick(id);
                                                      }
                                                  }
                                              }
                                          });
        rlFieldsLayout.setId(ViewHelper.generateViewId());
        rlFieldsLayout.setPadding(tenDP, fiveDP, tenDP, fiveDP);
        // isFirstRoot marks that no title has been placed yet. lastLayoutId holds the id of the
        // most recently added line, so each new line can be placed below it.
        boolean isFirstRoot = true;
        int lastLayoutId = -1;
        // A null or empty applyStatus counts as not claimed. This one flag sets both the
        // applyStatus cell text and whether the bottom button claims or releases.
        boolean isNotApply = TextUtils.isEmpty(dataMapObj.get("applyStatus"));
        // When a row's cells run out, `continue rowLoop` moves on to the next row. The `break`
        // below leaves the inner loop with the same effect.
        rowLoop:
        for (Iterator<Row> rowIterator = mSection.getRows().iterator(); rowIterator.hasNext(); ) {
            Row row = rowIterator.next();
            Iterator<Cell> cellIterator = row.getCells().iterator();
            do {
                if (!cellIterator.hasNext())
                    continue rowLoop;
                Cell cellObj = cellIterator.next();
                if (cellObj.isReadable()) {
                    String fieldValue = buildShowValue(dataMapObj, cellObj);
                    // The applyStatus cell always shows one of two fixed labels, whatever
                    // buildShowValue returned.
                    if (cellObj.getName().equals("applyStatus")) {
                        if (isNotApply) {
                            fieldValue = "未申领";
                        } else {
                            fieldValue = "已申领";
                        }

                    }
                    if (isFirstRoot) {
                        isFirstRoot = false;
                        RelativeLayout rlItemLayout = new RelativeLayout(context);
                        rlItemLayout.setId(ViewHelper.generateViewId());
                        TextView tvTtle = new TextView(context);
                        tvTtle.setId(ViewHelper.generateViewId());
                        tvTtle.setText(fieldValue);
                        tvTtle.setGravity(Gravity.LEFT);
                        tvTtle.setSingleLine();
                        tvTtle.setTextColor(context.getResources().getColor(R.color.message_title_item_bg));
                        tvTtle.setTextSize(16);
                        tvTtle.setEllipsize(TextUtils.TruncateAt.END);
                        RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        tvTtle.setLayoutParams(tp);
                        rlItemLayout.addView(tvTtle);
                        rlFieldsLayout.addView(rlItemLayout);
                        // The title's container becomes the anchor for the first label/value line.
                        lastLayoutId = rlItemLayout.getId();
                        continue;
                    }
                    LinearLayout itemLayout = new LinearLayout(context);
                    itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                    int itemLayoutId = ViewHelper.generateViewId();
                    itemLayout.setId(itemLayoutId);
                    RelativeLayout.LayoutParams lLayoutP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Each line goes below the previous one with a 5dp gap. The title branch
                    // always sets lastLayoutId first, so the anchor is set by the time execution
                    // reaches here.
                    if (lastLayoutId != -1) {
                        lLayoutP.addRule(RelativeLayout.BELOW, lastLayoutId);
                        lLayoutP.topMargin = fiveDP;
                    }
                    itemLayout.setLayoutParams(lLayoutP);
                    // Label and value share the horizontal line by layout weight: 2 for the label,
                    // 1 for the value.
                    LinearLayout.LayoutParams labelLayoutP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
                    TextView tvLabelTTLE = new TextView(context);
                    tvLabelTTLE.setTextColor(context.getResources().getColor(R.color.second_dark_gray));
                    tvLabelTTLE.setTextSize(15);
                    tvLabelTTLE.setText(cellObj.getLabel());
                    tvLabelTTLE.setLayoutParams(labelLayoutP);
                    itemLayout.addView(tvLabelTTLE);
                    LinearLayout.LayoutParams valueLayoutP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    valueLayoutP.leftMargin = fiveDP;
                    // The cell type is matched case-insensitively. Picture and attachment cells
                    // build their own views from the raw map value, so the fieldValue computed
                    // above is used only by the plain-text branch.
                    if ("picture".equalsIgnoreCase(cellObj.getType())) {
                        View pictureVLayout = buildPictureFieldValueTV(dataMapObj, cellObj);
                        pictureVLayout.setLayoutParams(valueLayoutP);
                        itemLayout.addView(pictureVLayout);
                    } else if ("attachment".equalsIgnoreCase(cellObj.getType())) {
                        View pictureV = buildAttachmentFieldValueTV(dataMapObj, cellObj);
                        pictureV.setLayoutParams(valueLayoutP);
                        itemLayout.addView(pictureV);
                    } else {
                        TextView fieldValueTV = new TextView(context);
                        fieldValueTV.setTextSize(15);
                        fieldValueTV.setGravity(Gravity.RIGHT);
                        fieldValueTV.setText(fieldValue);
                        fieldValueTV.setLayoutParams(valueLayoutP);
                        itemLayout.addView(fieldValueTV);
                    }
                    rlFieldsLayout.addView(itemLayout);
                    lastLayoutId = itemLayoutId;
                    continue;
                }
                // an unreadable cell ends the current row
                break;
            } while (true);
        }
        itemContentLayout.addView(rlFieldsLayout);
        // The divider and the action bar are built only in CRM mode. Otherwise the card ends at
        // the field area.
        if (WiseApplication.getInstance().getUseCrm() == 1) {
            View splitV = new View(context);
            splitV.setId(ViewHelper.generateViewId());
            // A 0.5dp-high grey divider placed below the field area.
            RelativeLayout.LayoutParams vLayoutP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, zeroPointFiveDP);
            splitV.setBackgroundColor(Color.parseColor("#CED0CF"));
            vLayoutP.leftMargin = tenDP;
            vLayoutP.rightMargin = tenDP;
            vLayoutP.topMargin = fiveDP;
            splitV.setLayoutParams(vLayoutP);
            // This rule is added to the same params object after setLayoutParams, and it still
            // applies because layout has not run yet.
            vLayoutP.addRule(RelativeLayout.BELOW, rlFieldsLayout.getId());
            itemContentLayout.addView(splitV);

            // A thin vertical separator that splits the bar into halves. Its params are set
            // further down because they refer to intoCustomTV's id, which is only assigned later.
            View bottomCenterView = new View(context);
            bottomCenterView.setId(ViewHelper.generateViewId());
            bottomCenterView.setBackgroundColor(Color.parseColor("#CED0CF"));
            itemContentLayout.addView(bottomCenterView);

            TextView intoCustomTV = new TextView(context);
            // The convert action sits at the right, below the divider and to the right of the
            // centre separator.
            RelativeLayout.LayoutParams tnP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tnP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tnP.addRule(RelativeLayout.CENTER_VERTICAL);
            tnP.addRule(RelativeLayout.BELOW, splitV.getId());
            tnP.addRule(RelativeLayout.RIGHT_OF, bottomCenterView.getId());
            intoCustomTV.setId(ViewHelper.generateViewId());
            tnP.topMargin = twoDP;
            tnP.bottomMargin = twoDP;
            tnP.rightMargin = tenDP;
            intoCustomTV.setPadding(0, fiveDP, 0, fiveDP);
            intoCustomTV.setTextSize(14);
            intoCustomTV.setText("转客户");
            intoCustomTV.setTextColor(context.getResources().getColor(R.color.home_blue));
            intoCustomTV.setGravity(Gravity.CENTER);
            intoCustomTV.setLayoutParams(tnP);
            itemContentLayout.addView(intoCustomTV);
            // Reports onRetweetClick with this card's accountId.
            intoCustomTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onHighSearCardItemClickListener != null) {
                        if (WiseApplication.getInstance().getUseCrm() == 1) {
                            onHighSearCardItemClickListener.onRetweetClick(id);
                        }
                    }
                }
            });


            // The separator is 0.5dp wide, centred horizontally, and stretched to the convert
            // button's top and bottom. This keeps its height equal to the button's.
            RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams(zeroPointFiveDP, RelativeLayout.LayoutParams.WRAP_CONTENT);
            cp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            cp.topMargin = twoDP;
            cp.bottomMargin = twoDP;
            cp.addRule(RelativeLayout.ALIGN_TOP, intoCustomTV.getId());
            cp.addRule(RelativeLayout.ALIGN_BOTTOM, intoCustomTV.getId());
            bottomCenterView.setLayoutParams(cp);

            // The left-hand action. Its text and callback depend on isNotApply.
            TextView applyOrReleaseTV = new TextView(context);
            applyOrReleaseTV.setPadding(0, fiveDP, 0, fiveDP);
            applyOrReleaseTV.setGravity(Gravity.CENTER);
            applyOrReleaseTV.setTextSize(14);
            applyOrReleaseTV.setTextColor(context.getResources().getColor(R.color.home_blue));
            // An unclaimed record offers "申领", which calls onPickupClick. A claimed one offers
            // "释放", which calls onReleaseClick.
            if (isNotApply) {
                applyOrReleaseTV.setText("申领");
                applyOrReleaseTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onHighSearCardItemClickListener != null) {
                            if (WiseApplication.getInstance().getUseCrm() == 1) {
                                onHighSearCardItemClickListener.onPickupClick(id);
                            }
                        }
                    }
                });
            } else {
                applyOrReleaseTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onHighSearCardItemClickListener != null) {
                            if (WiseApplication.getInstance().getUseCrm() == 1) {
                                onHighSearCardItemClickListener.onReleaseClick(id);
                            }
                        }
                    }
                });
                applyOrReleaseTV.setText("释放");
            }
            itemContentLayout.addView(applyOrReleaseTV);
            // The left action is aligned to the convert button's top and bottom so both halves of
            // the bar line up, and it is kept left of the centre separator.
            RelativeLayout.LayoutParams arlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            arlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            arlp.addRule(RelativeLayout.ALIGN_TOP, intoCustomTV.getId());
            arlp.addRule(RelativeLayout.ALIGN_BOTTOM, intoCustomTV.getId());
            arlp.addRule(RelativeLayout.LEFT_OF, bottomCenterView.getId());
            arlp.leftMargin = tenDP;
            applyOrReleaseTV.setLayoutParams(arlp);
        }
        rootView.addView(itemContentLayout);
        return rootView;
    }

    /**
     * Prefers a prepared display value stored under name + "-dValue" when it is non-blank.
     * Otherwise it falls back to the raw value under the cell name and formats it by cell type.
     */
    private String buildShowValue(Map<String, String> dataMapObj, Cell cell) {
        String showValue = dataMapObj.get(cell.getName() + "-dValue");
        if (showValue == null || "".equals(showValue.trim())) {
            String fieldValue = dataMapObj.get(cell.getName());
            if ("date".equalsIgnoreCase(cell.getType())) {

                if (fieldValue != null) {
                    // A non-blank value with no "-" is treated as epoch milliseconds and must
                    // parse as a long, or Long.valueOf throws. A value that already contains "-"
                    // skips formatting and is returned unchanged at the end.
                    if (!"".equals(fieldValue.trim()) && fieldValue.indexOf("-") == -1) {
                        Date cDate = new Date(Long.valueOf(fieldValue));
                        showValue = DATE_FORMAT.format(cDate);
                        return showValue;
                    }
                }

            } else if ("datetime".equalsIgnoreCase(cell.getType())) {
                if (fieldValue != null) {

                    if (!"".equals(fieldValue.trim()) && fieldValue.indexOf("-") == -1) {
                        Date cDatetime = new Date(Long.valueOf(fieldValue));
                        showValue = DATE_TIME_FORMAT.format(cDatetime);
                        return showValue;
                    }
                }

            } else if ("location".equalsIgnoreCase(cell.getType())) {
                if (fieldValue != null) {
                    if (!"".equals(fieldValue.trim())) {
                        // For a location such as "A" + separator + "B", only "A", the part before
                        // the first separator, is shown.
                        String[] splitArr = fieldValue.split(RegexUtils.LOCTION_SEPARATOR_ESCAPED);
                        showValue = splitArr[0];
                        return showValue;
                    }
                }
            }
            // Used for other types and for values that were null, blank or already formatted. It
            // may be null, which then reaches setText.
            showValue = fieldValue;
        }

        return showValue;
    }


    /**
     * Lists the attachments vertically. The URL string and the name + "-size" string are both
     * split on the same separator and are read index by index, so the i-th size belongs to the
     * i-th URL.
     */
    private View buildAttachmentFieldValueTV(Map<String, String> dataMapObj, Cell cell) {
        LinearLayout llV = new LinearLayout(context);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The side margins are 10 raw pixels, while the top margin is converted from 5dp.
        p.leftMargin = 10;
        p.rightMargin = 10;
        p.topMargin = DisplayMetricsHelper.dip2px(context, 5);
        llV.setLayoutParams(p);
        llV.setOrientation(LinearLayout.VERTICAL);
        String fieldValue = dataMapObj.get(cell.getName());
        if (fieldValue != null) {
            if (!"".equals(fieldValue.trim())) {
                String[] arr = fieldValue.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
                String[] sizeArr = dataMapObj.get(cell.getName() + "-size").split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
                showMultipleAttach(arr, sizeArr, llV);
            }
        }
        return llV;
    }

    /**
     * Clears the container first, then adds one AttachView per URL. sizeUrlArr must have at least
     * as many entries as attchUrlArr, and each entry must parse as a long.
     */
    private void showMultipleAttach(String[] attchUrlArr, String[] sizeUrlArr, LinearLayout gv) {
        if (gv != null) {
            gv.removeAllViews();
        }
        for (int i = 0; i < attchUrlArr.length; i++) {
            AttachView tv = new AttachView(context);
            tv.setAttachUrl(attchUrlArr[i]);
            tv.setFileSize(Long.parseLong(sizeUrlArr[i]));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read back from the tapped view itself, so each listener opens its
                    // own attachment.
                    setDownLoadAccessory(((AttachView) v).getAttachUrl());
                }
            });
            gv.addView(tv);
        }
    }

    /**
     * Downloads the file and opens the saved copy on success. The context must be an Activity
     * because of the cast. Download errors and progress updates are ignored.
     */
    private void setDownLoadAccessory(String accesoryFileUrl) {
        FileHttpHelper.downloadFileFromUpyun((Activity) context, accesoryFileUrl, new FileListener() {
            @Override
            public void fileError(String oldPath, String error) {

            }

            @Override
            public void onProgress(String absolutePath, int progress, int fullSize) {

            }

            @Override
            public void onSuccess(final String oldPath, final String savedFileAbsolutePath) {
                OpenFile.getInstance().openFile(context, oldPath, new File(savedFileAbsolutePath));
            }
        });
    }

    /**
     * Shows the picture URLs in a three-column grid with 5dp spacing. Picture values are split on
     * FILES_SEPARATOR_ESCAPED, not the attachment separator.
     */
    private View buildPictureFieldValueTV(Map<String, String> dataMapObj, Cell cell) {
        RelativeLayout.LayoutParams gvP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        gvP.leftMargin = 10;
        gvP.rightMargin = 10;
        gvP.topMargin = DisplayMetricsHelper.dip2px(context, 10);
        NoScrollGridView gv = new NoScrollGridView(context);
        gv.setNumColumns(3);
        gv.setHorizontalSpacing(DisplayMetricsHelper.dip2px(context, 5));
        gv.setVerticalSpacing(DisplayMetricsHelper.dip2px(context, 5));
        gv.setLayoutParams(gvP);
        String fieldValue = dataMapObj.get(cell.getName());
        if (fieldValue != null) {
            if (!"".equals(fieldValue.trim())) {
                String[] arr = fieldValue.split(RegexUtils.FILES_SEPARATOR_ESCAPED);
                showMultiplePhoto(arr, gv);
            }
        }
        return gv;
    }


    private void showMultiplePhoto(String[] photoUrl, GridView gv) {
        EventListPhotoGridViewAdapter photoAdapter = new EventListPhotoGridViewAdapter(context, photoUrl);
        gv.setAdapter(photoAdapter);
        // A final alias so the anonymous listener can capture the array.
        final String[] finalArr = photoUrl;
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int po, long id) {
                // Opens the full-size image viewer with the whole URL array and the tapped index,
                // so it can start at that image.
                Intent intent = new Intent(context, EventBigImgsActivity.class);
                intent.putExtra("position", po);
                intent.putExtra("photoUrls", finalArr);
                context.startActivity(intent);
            }
        });
    }

    /**
     * All four callbacks receive the record's accountId, and the adapter calls them only while
     * getUseCrm() returns 1.
     */
    public interface OnHighSearCardItemClickListener {
        void onItemClick(String accountId);

        void onRetweetClick(String accountId);

        void onReleaseClick(String accountId);

        void onPickupClick(String accountId);
    }
}
