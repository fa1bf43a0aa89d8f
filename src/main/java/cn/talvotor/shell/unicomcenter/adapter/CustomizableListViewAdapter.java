/*
 * Turns each row of a list of string maps into a list item built entirely in code, following the
 * section and row layout held by a configuration entity. getView stacks one horizontal layout per
 * configured row inside a RelativeLayout, chaining each row below the previous one. The build
 * helpers fill each cell with one of three things: plain text with date, datetime and location
 * formatting, a three-column photo grid, or a vertical list of downloadable attachments. The data
 * list lives in the configuration entity, so setDataList replaces it there and refreshes. Each row
 * map is handed to the optional click, remove and get-view listeners, and setOnItemRemoveListener
 * must be called before items are built for the remover to respond.
 */
package cn.talvotor.shell.unicomcenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventBigImgsActivity;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.Cell;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.CustomizableLayoutSection;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.Row;
import cn.talvotor.shell.unicomcenter.model.CustomizableListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;
import cn.talvotor.shell.unicomcenter.utils.NoScrollGridView;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.utils.file.FileListener;
import cn.talvotor.shell.unicomcenter.utils.file.OpenFile;
import cn.talvotor.shell.unicomcenter.utils.ui.ViewHelper;
import cn.talvotor.shell.unicomcenter.widget.multimedia.AttachView;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Adapter for converting a ListView item configured as per customization configuration <br>
 * Note: null-value fields would not be displayed <br>
 * if field has value, display value as per value type: <br>
 * * <code>date</code> with value yyyy-MM-dd <br>
 * * <code>datetime</code> with value yyyy-MM-dd HH:mm <br>
 * * <code>location</code> with value location name (first part of the location value) <br>
 */
public class CustomizableListViewAdapter extends BaseAdapter {

	/**
	 * Tag put on the hidden TextView that holds each item's id value, so code holding an item view
	 * can find that view with findViewWithTag.
	 */
	public static final String LISTVIEW_ID_FIELD_TAG = "listview_id_field_tag";

	/**
	 * Shared by every adapter instance. Used only when a date or datetime value is an
	 * epoch-millisecond number rather than already formatted text.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private Context _context;
	/**
	 * Holds both the layout section that getView walks and the current data list that getCount and
	 * getItem read.
	 */
	private CustomizableListViewJsonEntity _clvjEntity;
	private ListViewOnClickListener _onItemClickListener;
	private ListViewOnClickListener _onItemRemoveListener;
	private ListViewOnGetViewListener _onGetViewListener;
	/**
	 * Key in each row map whose value is written to the hidden id view. It is read once from the
	 * configuration in the constructor.
	 */
	private String _idFieldName;
	private String _entityName;

	/**
	 * Both flags are unboxed in getView and the build helpers, so they must be non-null.
	 */
	private Boolean _showItemRemoverFlag;
	private Boolean _showFieldLabelFlag;

	/**
	 * @param context                Context object
	 * @param clvjEntity             configuration entity
	 * @param onItemClickListener    optional item click listener, append to whole row
	 * @param onGetViewListener      optional get view listener, append extra stuff
	 * @param showItemRemoverFlag    whether show right remover
	 * @param showFieldLabelFlag     whether show field label
	 */
	public CustomizableListViewAdapter(Context context, CustomizableListViewJsonEntity clvjEntity,
									   ListViewOnClickListener onItemClickListener,
									   ListViewOnGetViewListener onGetViewListener,
									   Boolean showItemRemoverFlag, Boolean showFieldLabelFlag) {
		this._context = context;
		this._clvjEntity = clvjEntity;
		this._idFieldName = clvjEntity.getIdFieldName();
		this._entityName = clvjEntity.getEntityName();
		this._onItemClickListener = onItemClickListener;
		this._onGetViewListener = onGetViewListener;
		this._showItemRemoverFlag = showItemRemoverFlag;
		this._showFieldLabelFlag = showFieldLabelFlag;
	}

	/** Set a listener for item-remove event, for later use */
	public void setOnItemRemoveListener(ListViewOnClickListener onItemRemoveListener) {
		this._onItemRemoveListener = onItemRemoveListener;
	}

	/**
	 * Update listview data and refresh
	 * @param dataList list of maps, each map as a row
	 */
	public void setDataList(List<Map<String, String>> dataList) {
		// The list is stored in the configuration entity, which getCount and getItem read, so the
		// adapter keeps no list field of its own.
		this._clvjEntity.setDataList(dataList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView never calls getItem while no data is set.
		return _clvjEntity.getDataList() == null ? 0 : _clvjEntity.getDataList().size();
	}

	@Override
	public Object getItem(int position) {
		return _clvjEntity.getDataList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getEntityName() {
		return this._entityName;
	}


	/**
	 * build list item by data map and config section
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// convertView is never reused. Every call builds a fresh view tree for the row at this
		// position.
		RelativeLayout sectionContainer = new RelativeLayout(_context);
		sectionContainer.setBackgroundResource(R.drawable.common_list_selector_bg);
		final CustomizableLayoutSection layoutSection = this._clvjEntity.getSection();

		// The unchecked cast relies on setDataList having stored maps from field name to string.
		final Map<String, String> dataMapObj = (Map<String, String>) getItem(position);

		// hidden mandatory id field
		LinearLayout idRowLayout = new LinearLayout(_context);
		RelativeLayout idCellLayout = new RelativeLayout(_context);
		TextView idCellValue = new TextView(_context);
		// Kept in a GONE row so it takes no space yet still carries the id. The text is empty when
		// the map has no entry for the id field.
		idCellValue.setTag(LISTVIEW_ID_FIELD_TAG);
		idCellValue.setText(dataMapObj.get(_idFieldName) == null ? "" : dataMapObj.get(_idFieldName));
		idCellLayout.addView(idCellValue);
		idRowLayout.setVisibility(View.GONE);
		idRowLayout.addView(idCellLayout);
		sectionContainer.addView(idRowLayout);
		// end of mandatory id field

		int _oneMarginPixel = 1;

		// The value -1 means no row has been placed yet. It decides both whether a row anchors to
		// the parent top and whether labels and values use the larger first-row style.
		int lastRowLayoutId = -1;
		for (Row row : layoutSection.getRows()) {
			// Each row needs its own id so the next row and the section separator can be laid out
			// BELOW it.
			int currentRowLayoutId = ViewHelper.generateViewId();
			boolean isFirstRowLayout = lastRowLayoutId == -1;

			LinearLayout rowLayout = new LinearLayout(_context);
			// Adds 10dp of horizontal padding, converted with the screen density; at density 2
			// this gives 20 px on each side.
			rowLayout.setPadding((int) (10 * DeviceUtil.getScreenDensity()), 0, (int) (10 * DeviceUtil.getScreenDensity()), 0);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setId(currentRowLayoutId);
			RelativeLayout.LayoutParams rowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (isFirstRowLayout) {
				rowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			} else {
				rowLayoutParams.addRule(RelativeLayout.BELOW, lastRowLayoutId);
			}
			rowLayout.setLayoutParams(rowLayoutParams);


			// Only rows with one or two cells are built. Any other count adds nothing and leaves
			// lastRowLayoutId unchanged.
			int cellCount = row.getCells().size();

			if (cellCount == 2) {// two fields in one row

				// Marks the first readable cell handled, not the cell at index 0. If the first
				// cell is unreadable it is skipped, and the second cell is treated as the first.
				boolean isFirstCell = true;

				// Both flags start true and are cleared when a cell has a non-blank value, so the
				// row can be hidden when neither cell shows anything.
				boolean firstCellIsNull = true;
				boolean secondCellIsNull = true;
				for (Cell cell : row.getCells()) {
					// Unreadable cells are left out of a two-cell row entirely, with no label and
					// no value.
					if (cell.isReadable()) {
						String dValue = dataMapObj.get(cell.getName() + "-dValue");
						// The display value under "<name>-dValue" wins when non-blank, which
						// matches what buildFieldValueTV shows.
						String fieldValue = (dValue == null || "".equals(dValue.trim())) ? dataMapObj.get(cell.getName()) : dValue;

						if (fieldValue != null && !"".equals(fieldValue.trim())) {
							if(isFirstCell){
								firstCellIsNull = false;
							}else{
								secondCellIsNull = false;
							}
						}

						// cell separator
						if (!isFirstCell) {
							// With a readable first cell this reduces to both cells holding
							// values. The divider then goes in just before the second cell's
							// layout.
							if ((!row.getCells().get(0).isReadable() || !firstCellIsNull) && !secondCellIsNull) {
								TextView cellSeparator = buildCellSeparator(_oneMarginPixel);
								rowLayout.addView(cellSeparator);
							}
						}

						RelativeLayout cellLayout = new RelativeLayout(_context);
						WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
						int width = wm.getDefaultDisplay().getWidth();
						// Two-cell rows size each cell to its content, unlike single-cell rows,
						// which fill the width.
						cellLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

						// label
						TextView cellLabel = buildFieldLabelTV(_oneMarginPixel, cell, isFirstRowLayout);
						// The label view is still added when hidden, because value views are
						// positioned RIGHT_OF its id.
						if (!_showFieldLabelFlag) {
							cellLabel.setVisibility(View.GONE);
						}
						cellLayout.addView(cellLabel);
						// value
						if (cell.isReadable()) {
							// The type is matched ignoring case. Anything other than picture or
							// attachment goes through text formatting.
							if ("picture".equalsIgnoreCase(cell.getType())) {
								View pictureValueLayout = buildPictureFieldValueTV(dataMapObj, _oneMarginPixel, cell, cellLabel, isFirstRowLayout);
								cellLayout.addView(pictureValueLayout);
							} else if ("attachment".equalsIgnoreCase(cell.getType())) {
								View attachmentValueLayout = buildAttachmentFieldValueTV(dataMapObj, _oneMarginPixel, cell, cellLabel, isFirstRowLayout);
								cellLayout.addView(attachmentValueLayout);
							} else {
								TextView cellValue = buildFieldValueTV(dataMapObj, _oneMarginPixel, cell, cellLabel, isFirstRowLayout);
								cellLayout.addView(cellValue);
							}
						} else {// do not display info
							TextView cellValue = buildFieldValueTV(dataMapObj, _oneMarginPixel, cell, cellLabel, isFirstRowLayout);
							cellLayout.addView(cellValue);
						}

						rowLayout.addView(cellLayout);
						isFirstCell = false;
					}
				}

				// hide row if no content
				if(secondCellIsNull && firstCellIsNull) {
					// A GONE row still has its id recorded as lastRowLayoutId below, so later rows
					// keep chaining beneath it.
					rowLayout.setVisibility(View.GONE);
				}

				sectionContainer.addView(rowLayout);

			} else if (cellCount == 1) {

				Cell cell = row.getCells().get(0);
				// An unreadable single cell drops the whole row. Because continue skips the id
				// update, the next row takes this row's place in the chain, and also takes the
				// first-row style if no row came before.
				if (!cell.isReadable()) {
					continue;
				}

				RelativeLayout cellLayout = new RelativeLayout(_context);
				// Weight 1 with MATCH_PARENT lets the only cell span the row.
				cellLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
				// label
				TextView cellLabel = buildFieldLabelTV(_oneMarginPixel, cell, isFirstRowLayout);
				if (!_showFieldLabelFlag) {
					cellLabel.setVisibility(View.GONE);
				}
				cellLayout.addView(cellLabel);
				// value
				if (cell.isReadable()) {
					if ("picture".equalsIgnoreCase(cell.getType())) {
						View pictureValueLayout = buildPictureFieldValueTV(dataMapObj, _oneMarginPixel, cell, cellLabel, isFirstRowLayout);
						cellLayout.addView(pictureValueLayout);
					} else if ("attachment".equalsIgnoreCase(cell.getType())) {
						View attachmentValueLayout = buildAttachmentFieldValueTV(dataMapObj, _oneMarginPixel, cell, cellLabel, isFirstRowLayout);
						cellLayout.addView(attachmentValueLayout);
					} else {
						TextView cellValue = buildFieldValueTV(dataMapObj, _oneMarginPixel, cell, cellLabel, isFirstRowLayout);
						cellLayout.addView(cellValue);
					}
				} else {// do not display info
					TextView cellValue = buildFieldValueTV(dataMapObj, _oneMarginPixel, cell, cellLabel, isFirstRowLayout);
					cellLayout.addView(cellValue);
				}
				rowLayout.addView(cellLayout);

				// hide row if no content
				String dValue = dataMapObj.get(cell.getName() + "-dValue");
				// Uses the same blank test as two-cell rows: a row whose only field has neither a
				// display value nor a raw value is hidden.
				String fieldValue = (dValue == null || "".equals(dValue.trim())) ? dataMapObj.get(cell.getName()) : dValue;
				if(fieldValue == null || "".equals(fieldValue.trim())) {
					rowLayout.setVisibility(View.GONE);
				}

				sectionContainer.addView(rowLayout);

			}

			// Only rows that were actually added become the anchor for the next row.
			if (cellCount == 1 || cellCount == 2) {
				lastRowLayoutId = currentRowLayoutId;
			}
		} // end of for()


		// section separator
		TextView separator = buildSectionSeparator(_oneMarginPixel, lastRowLayoutId);
		// Placed below the last added row, or at the parent bottom when no row was added.
		sectionContainer.addView(separator);


		if (_showItemRemoverFlag) {
			ImageView removerImg = buildItemRemoverImg(_oneMarginPixel);
			// The click handler is bound only if a remove listener was set before this call;
			// setting one later affects only views built afterwards.
			if (this._onItemRemoveListener != null) {
				removerImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						_onItemRemoveListener.onClick(v, dataMapObj);

					}
				});
			}
			sectionContainer.addView(removerImg);
		}


		// Clicks on the item that a child such as the remover does not consume go to the item
		// listener, along with this row's map.
		if (_onItemClickListener != null) {
			sectionContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_onItemClickListener.onClick(v, dataMapObj);
				}
			});
		}

		// Called last so the listener receives the finished container and can add to it or change
		// it.
		if (this._onGetViewListener != null) {
			this._onGetViewListener.onGetView(position, sectionContainer, parent, dataMapObj);
		}

		return sectionContainer;
	}

	/**
	 * image as the removing image, display at right
	 */
	private ImageView buildItemRemoverImg(int _oneMarginPixel) {
		ImageView removerImg = new ImageView(_context);
		// _oneMarginPixel is 1, so these sizes are raw pixels, 40 by 40, and are not scaled by
		// density.
		RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(_oneMarginPixel * 40, _oneMarginPixel * 40);
		removerImg.setImageResource(R.drawable.editable_layout_activity_remover);
		removerImg.setPadding(7, 7, 7, 7);
		imgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		imgLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		removerImg.setLayoutParams(imgLayoutParams);
		return removerImg;
	}

	/**
	 * little seprator between fields in one row
	 */
	private TextView buildCellSeparator(int _oneMarginPixel) {
		TextView separator = new TextView(_context);

		// Draws a 1 px wide vertical line as tall as the row, with margins of 6, 4, 4 and 2 px.
		LinearLayout.LayoutParams spLayoutParams = new LinearLayout.LayoutParams(_oneMarginPixel * 1, LinearLayout.LayoutParams.MATCH_PARENT);
		spLayoutParams.setMargins(_oneMarginPixel * 6, _oneMarginPixel * 4, _oneMarginPixel * 4, _oneMarginPixel * 2);
		spLayoutParams.gravity = Gravity.CENTER;
		separator.setLayoutParams(spLayoutParams);
		separator.setBackgroundColor(0xffb1b2b3);
		return separator;
	}

	/**
	 * big separator between sections
	 */
	private TextView buildSectionSeparator(int _oneMarginPixel, int lastRowLayoutId) {
		TextView separator = new TextView(_context);
		RelativeLayout.LayoutParams spLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, _oneMarginPixel);
		// Follows getView's convention, where -1 means no row was added.
		if (lastRowLayoutId == -1) {
			spLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		} else {
			spLayoutParams.addRule(RelativeLayout.BELOW, lastRowLayoutId);
		}
		// Leaves a 5dp gap above the line, scaled by density.
		spLayoutParams.setMargins(0, (int) (5 * DeviceUtil.getScreenDensity()), 0, 0);
		separator.setLayoutParams(spLayoutParams);
		separator.setBackgroundColor(0xffd1d2d3);
		return separator;
	}

	/**
	 * Text of label
	 */
	private TextView buildFieldLabelTV(int _oneMarginPixel, Cell cell, boolean isFirstRowLayout) {
		TextView cellLabel = new TextView(_context);
		cellLabel.setId(ViewHelper.generateViewId());
		// Labels in the first added row are larger and dark at 15sp; later rows are smaller and
		// grey at 13sp. The value builder makes the same choice.
		if (isFirstRowLayout) {
			cellLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			cellLabel.setTextColor(Color.parseColor("#FF222222"));
		} else {
			cellLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			cellLabel.setTextColor(Color.parseColor("#ff999999"));
		}
		cellLabel.setText(cell.getLabel());

		RelativeLayout.LayoutParams clLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		clLayoutParams.setMargins(_oneMarginPixel * 4, _oneMarginPixel * 2, _oneMarginPixel * 2, _oneMarginPixel * 2);
		cellLabel.setLayoutParams(clLayoutParams);
		return cellLabel;
	}

	/**
	 * Text of value
	 */
	private TextView buildFieldValueTV(Map<String, String> dataMapObj, int _oneMarginPixel, Cell cell, TextView cellLabel, boolean isFirstRowLayout) {
		TextView cellValue = new TextView(_context);
		if (isFirstRowLayout) {
			cellValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			cellValue.setTextColor(Color.parseColor("#FF222222"));
		} else {
			cellValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			cellValue.setTextColor(Color.parseColor("#ff999999"));
		}
		String dValue = dataMapObj.get(cell.getName() + "-dValue");
		// A non-blank "<name>-dValue" entry is shown as is and skips all the type formatting
		// below.
		if (dValue != null && !"".equals(dValue.trim())) {// display value takes precedence
			cellValue.setText(dValue);
		} else {
			String fieldValue = dataMapObj.get(cell.getName());
			if ("date".equalsIgnoreCase(cell.getType())) {
				// A value containing a dash is taken as already formatted and shown unchanged.
				// Otherwise it must be a millisecond timestamp such as "1700000000000"; a
				// non-numeric string makes Long.valueOf throw NumberFormatException.
				if (fieldValue == null || "".equals(fieldValue.trim()) || fieldValue.indexOf("-") != -1) {
					cellValue.setText(fieldValue);
				} else {

					// Formatted in the device's default time zone, since the shared format sets
					// none.
					Date date = new Date(Long.valueOf(fieldValue));
					cellValue.setText(DATE_FORMAT.format(date));
				}
			} else if ("datetime".equalsIgnoreCase(cell.getType())) {
				if (fieldValue == null || "".equals(fieldValue.trim()) || fieldValue.indexOf("-") != -1) {
					cellValue.setText(fieldValue);
				} else {

					Date datetime = new Date(Long.valueOf(fieldValue));
					cellValue.setText(DATE_TIME_FORMAT.format(datetime));
				}
			} else if ("location".equalsIgnoreCase(cell.getType())) {// location name
				if (fieldValue == null || "".equals(fieldValue.trim())) {
					cellValue.setText(fieldValue);
				} else {
					// Keeps only the text before the first location separator. A value with no
					// separator is shown whole.
					fieldValue = fieldValue.split(RegexUtils.LOCTION_SEPARATOR_ESCAPED)[0].toString();
					cellValue.setText(fieldValue);
				}
			} else {
				cellValue.setText(fieldValue);
			}
		}
		// Applied after formatting, so an unreadable cell always shows the fixed restricted-access
		// text, whatever the map holds.
		if (!cell.isReadable()) {
			cellValue.setText("权限内不可见");
		}

		RelativeLayout.LayoutParams cvLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Placing the value right of the label and on its baseline keeps label and value on one
		// text line.
		cvLayoutParams.addRule(RelativeLayout.RIGHT_OF, cellLabel.getId());
		cvLayoutParams.addRule(RelativeLayout.ALIGN_BASELINE, cellLabel.getId());
		cvLayoutParams.setMargins(_oneMarginPixel * 6, _oneMarginPixel * 2, _oneMarginPixel * 2, _oneMarginPixel * 2);
		cellValue.setLayoutParams(cvLayoutParams);
		return cellValue;
	}

	/**
	 * Text of value
	 */
	private View buildAttachmentFieldValueTV(Map<String, String> dataMapObj, int _oneMarginPixel, Cell cell, TextView cellLabel, boolean isFirstRowLayout) {

		LinearLayout containerView = new LinearLayout(_context);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Sets raw 10 px side margins and a 5dp top margin. These params are replaced below when
		// labels are shown.
		containerParams.leftMargin = 10;
		containerParams.rightMargin = 10;
		containerParams.topMargin = DisplayMetricsHelper.dip2px(_context, 5);
		containerView.setLayoutParams(containerParams);
		containerView.setOrientation(LinearLayout.VERTICAL);

		// Reads the raw value only, so the "-dValue" key is ignored for attachments. A blank value
		// leaves the container empty.
		String fieldValue = dataMapObj.get(cell.getName());
		if (fieldValue == null || "".equals(fieldValue.trim())) {// value is missing

		} else {// multiple attachment

			String[] attachNames = fieldValue.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
			// Sizes come from "<name>-size", split with the same separator and matched to the
			// names by index. This entry must exist whenever the name list is non-blank.
			String[] attachSizes = dataMapObj.get(cell.getName() + "-size").split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);

			showMultipleAttach(attachNames, attachSizes, containerView);
		}
		// With labels shown, the container sits right of the label and the earlier margins are
		// dropped.
		if (_showFieldLabelFlag) {
			RelativeLayout.LayoutParams cvLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			cvLayoutParams.addRule(RelativeLayout.RIGHT_OF, cellLabel.getId());
			cvLayoutParams.setMargins(_oneMarginPixel * 6, _oneMarginPixel, _oneMarginPixel, _oneMarginPixel);
			containerView.setLayoutParams(cvLayoutParams);
		}
		return containerView;
	}

	/**
	 * 显示多个附件
	 *
	 * @param attachNames
	 * @param attachSizes
	 * @param attachGV
	 */
	private void showMultipleAttach(String[] attachNames, String[] attachSizes, LinearLayout attachGV) {
		// Clearing first keeps the container to exactly the given attachments.
		if (attachGV != null) {
			attachGV.removeAllViews();
		}
		// attachSizes needs at least as many entries as attachNames, each a decimal long;
		// otherwise this loop throws.
		for (int i = 0; i < attachNames.length; i++) {
			AttachView convertView = new AttachView(_context);

			convertView.setAttachUrl(attachNames[i]);
			convertView.setFileSize(Long.parseLong(attachSizes[i]));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The URL is read back from the clicked view rather than captured by index.
					setDownLoadAccessory(((AttachView) v).getAttachUrl());
				}
			});
		attachGV.addView(convertView);}
	}

	/**
	 * Handle File attachment Action
	 *
	 * @param accesoryFileUrl
	 */
	private void setDownLoadAccessory(final String accesoryFileUrl) {

		// The cast requires the adapter to have been built with an Activity context.
		FileHttpHelper.downloadFileFromUpyun((Activity) _context, accesoryFileUrl, new FileListener() {

					// Download errors and progress are ignored; only success leads to a visible
					// action.
					@Override
					public void fileError(String oldPath, String msg) {

					}

					@Override
					public void onProgress(String oldPath, int bytesWritten, int totalSize) {

					}

					@Override
					public void onSuccess(String oldPath, String savedFileAbsolutePath) {
						// Opens the saved local file and passes the original URL along with it.
						OpenFile.getInstance().openFile(_context, oldPath, new File(savedFileAbsolutePath));
					}
				}

		);
	}

	/**
	 * Text of value
	 */
	private View buildPictureFieldValueTV(Map<String, String> dataMapObj, int _oneMarginPixel, Cell cell, TextView cellLabel, boolean isFirstRowLayout) {

		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		containerParams.leftMargin = 10;
		containerParams.rightMargin = 10;
		containerParams.topMargin = DisplayMetricsHelper.dip2px(_context, 10);

		NoScrollGridView photoGV = new NoScrollGridView(_context);
		// Three columns with 5dp spacing both horizontally and vertically.
		photoGV.setNumColumns(3);
		photoGV.setHorizontalSpacing(DisplayMetricsHelper.dip2px(_context, 5f));
		photoGV.setVerticalSpacing(DisplayMetricsHelper.dip2px(_context, 5f));
		photoGV.setLayoutParams(containerParams);

		// Reads the raw value only. A blank value leaves the grid with no adapter.
		String fieldValue = dataMapObj.get(cell.getName());
		if (fieldValue == null || "".equals(fieldValue.trim())) {// value is missing

		} else {// multiple photo

			// Photos are split on a different separator than attachments and need no size list.
			String[] photos = fieldValue.split(RegexUtils.FILES_SEPARATOR_ESCAPED);

			showMultiplePhoto(photos, photoGV);
		}

		// Uses the same repositioning as attachments when labels are shown.
		if (_showFieldLabelFlag) {
			RelativeLayout.LayoutParams cvLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			cvLayoutParams.addRule(RelativeLayout.RIGHT_OF, cellLabel.getId());
			cvLayoutParams.setMargins(_oneMarginPixel * 6, _oneMarginPixel, _oneMarginPixel, _oneMarginPixel);
			photoGV.setLayoutParams(cvLayoutParams);
		}
		return photoGV;
	}

	/**
	 * 显示多个照片
	 *
	 * @param photoUrls
	 * @param photoGV
	 */
	private void showMultiplePhoto(final String[] photoUrls, GridView photoGV) {
		// The photo adapter receives the whole URL array.
		EventListPhotoGridViewAdapter adapter = new EventListPhotoGridViewAdapter(_context, photoUrls);
		photoGV.setAdapter(adapter);
		photoGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent multipleIntent = new Intent(_context, EventBigImgsActivity.class);
				// The tapped index and the full URL array are passed as extras under the keys
				// position and photoUrls.
				multipleIntent.putExtra("position", position);
				multipleIntent.putExtra("photoUrls", photoUrls);
				_context.startActivity(multipleIntent);
			}
		});
	}
}
