/*
 * Shows a dimmed filter popup. Its left list picks a field from the list given to setShowData, and
 * its right side shows the editor for that field's type: a text box, a lookup box, a numeric or
 * date range, a multi-select or single-select entry list, or a department picker. Edits are
 * written straight into the shared field and entry objects and reported through
 * OnDataChangeListener. Becoming visible copies the current values into the temp fields, and
 * becoming GONE copies them back, so edits are kept only when confirm first copies them into the
 * temp fields. Most paths index into the stored list, so setShowData must run before the other
 * public calls.
 */
package cn.talvotor.shell.unicomcenter.widget.customoafilter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.skt.views.dialog.DTPDialog;
import cn.talvotor.shell.skt.views.dialog.DateSelectDialogUtil;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;
import cn.talvotor.shell.unicomcenter.model.PickListEntry;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.Calendar;
import java.util.List;

public class FilterConditionPopwindow extends RelativeLayout implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView mFilterTypeLv;
	private ListView mFilterLv;
	private EditText mInputEt;
	private EditText mStartEt;
	private EditText mEndEt;
	private RelativeLayout mRangeLayout;
	private LinearLayout mDepartTypeLayout;
	private TextView mSelectDepartTv;
	private TextView mDepartNameTv;
	private RelativeLayout mDepartNameLayout;
	private RelativeLayout mAnimationLayout;
	private RelativeLayout mConditionLayout;
	private TextView mCancelTv;
	private TextView mConfirmTv;
	private RelativeLayout mOperationLayout;
	/**
	 * Holds the return of inflate with attachToRoot true, which is this view itself, so a click
	 * here is a tap on any part of the popup that no clickable child takes.
	 */
	private View mDataView;
	private Context mCtx;
	private FilterTypeAdapter mTypeAdapter;
	private FilterConditionAdapter mConditionAdapter;
	private FilterRadioAdapter mRadioAdapter;
	/**
	 * Each watcher is rebuilt on every type selection and bound to one field index; it is null
	 * while the shown type uses none.
	 */
	private TextWatcher mInputEtWatch;
	private RangeWatch mStartWatch;
	private RangeWatch mEndWatch;
	private TextView mCustomAddView;
	/**
	 * Index into mFilterList of the field whose editor is shown. setShowData does not reset it;
	 * only clearAll sets it back to 0.
	 */
	public int mCurTypeIndex = 0;

	/**
	 * Stored by reference, not copied, so every edit lands in the caller's objects and clearAll
	 * empties the caller's list.
	 */
	private List<CustomizableLayoutField> mFilterList;
	private OnDataChangeListener mListener;
	private OnAddCustomViewClickListener mAddMoreListener;
	private OnVisibilityChangeListener mVisibilityListener;
	private OnClickSearchViewListener mSearchListener;


	public FilterConditionPopwindow(Context context, AttributeSet attrs,
                                    int defStyle) {
		super(context, attrs, defStyle);
		this.mCtx = context;
		initView();
	}

	public FilterConditionPopwindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mCtx = context;
		initView();
	}

	public FilterConditionPopwindow(Context context) {
		super(context);
		this.mCtx = context;
		initView();
	}

	private void initView() {
		this.mDataView = LayoutInflater.from(mCtx).inflate(
				R.layout.popup_filter_condition, FilterConditionPopwindow.this,
				true);
		// Width 0 with weights splits the row by weight: the type list takes 4 of 9 parts and the
		// condition area 5 of 9. Both are a third of the screen height, e.g. 640 px on a 1920 px
		// tall screen.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				DeviceUtil.getScreenPixelsHeight() / 3);
		lp.weight = 4;
		mConditionLayout = (RelativeLayout) mDataView
				.findViewById(R.id.condition_layout);
		this.mCancelTv = (TextView) mDataView.findViewById(R.id.cancel_tv);
		this.mConfirmTv = (TextView) mDataView.findViewById(R.id.confirm_tv);
		this.mFilterTypeLv = (ListView) mDataView
				.findViewById(R.id.filter_type_lv);
		this.mFilterLv = (ListView) mDataView
				.findViewById(R.id.filter_detail_lv);
		this.mOperationLayout = (RelativeLayout) mDataView
				.findViewById(R.id.contain_layout);
		this.mAnimationLayout = (RelativeLayout) mDataView
				.findViewById(R.id.show_ani_layout);
		this.mRangeLayout = (RelativeLayout) mDataView
				.findViewById(R.id.rang_layout);
		this.mStartEt = (EditText) mDataView.findViewById(R.id.start_value_et);
		this.mEndEt = (EditText) mDataView.findViewById(R.id.end_value_et);
		this.mInputEt = (EditText) mDataView.findViewById(R.id.input_et);
		this.mDepartTypeLayout = (LinearLayout) mDataView
				.findViewById(R.id.select_depart_layout);
		this.mDepartNameTv = (TextView) mDataView
				.findViewById(R.id.department_name_tv);
		this.mSelectDepartTv = (TextView) mDataView
				.findViewById(R.id.select_depart_tv);
		this.mDepartNameLayout = (RelativeLayout) mDataView
				.findViewById(R.id.depart_name_layout);

		// The left button is labelled as reset, and its click runs reset() rather than closing the
		// popup.
		this.mCancelTv.setText(mCtx.getString(R.string.common_reset));

		mFilterTypeLv.setLayoutParams(lp);
		// A new params object is needed because the first one now belongs to mFilterTypeLv;
		// setting weight 5 on it in place would widen the type list too.
		lp = new LinearLayout.LayoutParams(lp.width, lp.height);
		lp.weight = 5;
		mConditionLayout.setLayoutParams(lp);
		this.mDataView.setOnClickListener(this);
		this.mCancelTv.setOnClickListener(this);
		this.mConfirmTv.setOnClickListener(this);
		this.mFilterTypeLv.setOnItemClickListener(this);
		// onClick has no branch for mOperationLayout. The listener only makes it clickable, so
		// taps inside the panel are absorbed instead of reaching mDataView and closing the popup.
		this.mOperationLayout.setOnClickListener(this);
		this.mFilterLv.setOnItemClickListener(this);
		setFocusable(true);
		// Translucent black with alpha 0x4d of 0xff, about 30 percent, dims whatever lies behind
		// the popup.
		ColorDrawable cd = new ColorDrawable(0x4d000000);
		this.setBackgroundDrawable(cd);

		// mFilterList is still null here; setShowData supplies the list later.
		mTypeAdapter = new FilterTypeAdapter(mCtx, mFilterList);
		mFilterTypeLv.setAdapter(mTypeAdapter);
		mConditionAdapter = new FilterConditionAdapter(mCtx, null);
		mFilterLv.setAdapter(mConditionAdapter);
		mFilterLv.setDividerHeight(0);
		mFilterLv.setDivider(null);
		// Not attached to any list until a RadioList field is selected.
		mRadioAdapter = new FilterRadioAdapter(mCtx, null);

		// Header row placed above the entry list only for user fields. Its click goes to
		// mAddMoreListener with the current field index.
		mCustomAddView = new TextView(mCtx);
		mCustomAddView.setTextColor(mCtx.getResources().getColor(
				R.color.color_common_text_blue));
		mCustomAddView
				.setPadding((int) (10 * DeviceUtil.getScreenDensity()),
						(int) (10 * DeviceUtil.getScreenDensity()), 0,
						(int) (10 * DeviceUtil.getScreenDensity()));
		mCustomAddView.setTextSize(14);
		mCustomAddView.setGravity(Gravity.CENTER_VERTICAL);
		mCustomAddView.setText("+ 添加筛选项");
		mCustomAddView.setOnClickListener(this);
		mSelectDepartTv.setOnClickListener(this);
	}

	public void setListener(OnDataChangeListener listener) {
		this.mListener = listener;
	}

	/**
	 * Tags each entry with its field's name and label, hides the editors, then replays a click on
	 * mCurTypeIndex to show that field's editor. If mCurTypeIndex is past the end of the new list,
	 * onItemClick's bounds check skips it and no editor is shown.
	 */
	public void setShowData(List<CustomizableLayoutField> filterList) {
		mFilterList = filterList;
		if (mFilterList != null && !mFilterList.isEmpty()) {
			for (CustomizableLayoutField filter : mFilterList) {
				if (filter.getListEntries() != null
						&& !filter.getListEntries().isEmpty()) {
					for (PickListEntry condition : filter.getListEntries()) {
						condition.setParentId(filter.getFieldName());
						condition.setParentValue(filter.getDisplayLabel());
					}
				}
			}
		}

		mTypeAdapter.notifyDataChanged(mFilterList, 0);
		mFilterLv.setVisibility(View.GONE);
		mInputEt.setVisibility(View.GONE);

		if (mFilterList != null && !mFilterList.isEmpty() && mCurTypeIndex >= 0) {
			mFilterTypeLv.performItemClick(mFilterTypeLv, mCurTypeIndex, 0);
		}
	}

	/**
	 * Runs for visibility changes of this view or of an ancestor; visibility is that of
	 * changedView. INVISIBLE matches neither branch and changes nothing.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		// Becoming VISIBLE snapshots value, valueId, selection and each entry's selection into the
		// temp fields.
		if (visibility == View.VISIBLE && mFilterList != null
				&& !mFilterList.isEmpty()) {
			for (int i = 0; i < mFilterList.size(); i++) {
				CustomizableLayoutField filter = mFilterList.get(i);
				filter.setTempHasSelected(filter.isHasSelected());
				filter.setTempValue(filter.getValue());
				filter.setTempValueId(filter.getValueId());

                if (filter.getListEntries() != null) {
                    for (int j = 0; j < filter.getListEntries().size(); j++) {
                        PickListEntry condition = filter.getListEntries().get(j);
                        condition.setTempHasSelected(condition.isHasSelected());
                    }
                }
			}
		} else if (visibility == View.GONE && mFilterList != null
				&& !mFilterList.isEmpty()) {
			// Becoming GONE restores everything from the snapshot, rewrites the current field's
			// boxes, refreshes the adapters, calls onCancelClick and replays the current type
			// click.
			for (int i = 0; i < mFilterList.size(); i++) {
				CustomizableLayoutField filter = mFilterList.get(i);
				filter.setHasSelected(filter.isTempHasSelected());
				filter.setValue(filter.getTempValue());
				filter.setValueId(filter.getTempValueId());

				if (mCurTypeIndex == i) {
					// Watchers are detached around the setText calls so the restore does not fire
					// afterTextChanged, write the text back into the field or report a change. The
					// start box shows valueId; the text and end boxes show value.
					mInputEt.removeTextChangedListener(mInputEtWatch);
					mStartEt.removeTextChangedListener(mStartWatch);
					mEndEt.removeTextChangedListener(mEndWatch);

					mInputEt.setText(TextUtils.isEmpty(filter
							.getTempValue()) ? ""
							: filter.getTempValue());
					mStartEt.setText(TextUtils.isEmpty(filter
							.getTempValueId()) ? ""
							: filter.getTempValueId());
					mEndEt.setText(TextUtils.isEmpty(filter
							.getTempValue()) ? ""
							: filter.getTempValue());
					
					mInputEt.addTextChangedListener(mInputEtWatch);
					mStartEt.addTextChangedListener(mStartWatch);
					mEndEt.addTextChangedListener(mEndWatch);
				}

                if (filter.getListEntries() != null) {
                    for (int j = 0; j < filter.getListEntries().size(); j++) {
                        PickListEntry condition = filter.getListEntries().get(j);
                        condition.setHasSelected(condition.isTempHasSelected());
                    }
                }
			}
			mConditionAdapter.notifyDataSetChanged();
			mRadioAdapter.notifyDataSetChanged();
			mTypeAdapter.notifyDataSetChanged();

			if (mListener != null) {
				mListener.onCancelClick();
			}
			// Rebuilds the shown editor from the restored values.
			mFilterTypeLv.performItemClick(mFilterTypeLv, mCurTypeIndex, 0);
		}
	}

	/**
	 * Passes every visibility change seen by this view, including those of ancestors, to
	 * mVisibilityListener after the framework has dispatched it.
	 */
	@Override
	protected void dispatchVisibilityChanged(View changedView, int visibility) {
		super.dispatchVisibilityChanged(changedView, visibility);

		if (mVisibilityListener != null) {
			mVisibilityListener.onVisibilityChange(this, visibility);
		}
	}

	/**
	 * Routes clicks from the buttons, the backdrop, the header row, the department button and the
	 * date boxes.
	 */
	@Override
	public void onClick(View v) {
		// Copying current values into the snapshot first means the GONE handler triggered below
		// restores the same values. That handler still calls onCancelClick after onSubmitClick.
		if (v == this.mConfirmTv) {
			if (mFilterList != null) {
				for (CustomizableLayoutField filter : mFilterList) {
					filter.setTempValue(filter.getValue());
					filter.setTempValueId(filter.getValueId());
					filter.setTempHasSelected(filter.isHasSelected());
					if (filter.getListEntries() != null
							&& !filter.getListEntries().isEmpty()) {
						for (PickListEntry pick : filter.getListEntries()) {
							pick.setTempHasSelected(pick.isHasSelected());
						}
					}
				}
			}
			if (mListener != null) {
				mListener.onSubmitClick();
			}
			setVisibility(View.GONE);
		} else if (v == this.mCancelTv) {
			reset();
		} else if (v == this.mDataView && getVisibility() != View.GONE) {
			// Tapping the dimmed area hides the popup; the GONE handler rolls back to the snapshot
			// taken on open and reports cancel.
			setVisibility(View.GONE);
		} else if (v == this.mDataView) {
			// When already hidden, rolls back to the snapshot taken on open and reports cancel.
			for (int i = 0; i < mFilterList.size(); i++) {
				CustomizableLayoutField filter = mFilterList.get(i);
				filter.setHasSelected(filter.isTempHasSelected());
				filter.setValue(filter.getTempValue());
				filter.setValueId(filter.getTempValueId());

				// Mirrors the GONE handler, with watchers detached around setText for the same
				// reason.
				if (mCurTypeIndex == i) {
					mInputEt.removeTextChangedListener(mInputEtWatch);
					mStartEt.removeTextChangedListener(mStartWatch);
					mEndEt.removeTextChangedListener(mEndWatch);

					mInputEt.setText(TextUtils.isEmpty(filter
							.getTempValue()) ? ""
							: filter.getTempValue());
					mStartEt.setText(TextUtils.isEmpty(filter
							.getTempValueId()) ? ""
							: filter.getTempValueId());
					mEndEt.setText(TextUtils.isEmpty(filter
							.getTempValue()) ? ""
							: filter.getTempValue());
					
					mInputEt.addTextChangedListener(mInputEtWatch);
					mStartEt.addTextChangedListener(mStartWatch);
					mEndEt.addTextChangedListener(mEndWatch);
				}

                if (filter.getListEntries() != null) {
                    for (int j = 0; j < filter.getListEntries().size(); j++) {
                        PickListEntry condition = filter.getListEntries().get(j);
                        condition.setHasSelected(condition.isTempHasSelected());
                    }
                }
			}
			mConditionAdapter.notifyDataSetChanged();
			mRadioAdapter.notifyDataSetChanged();
			mTypeAdapter.notifyDataSetChanged();

			if (mListener != null) {
				mListener.onCancelClick();
			}
			// The popup is already hidden here, so this setVisibility(GONE) is not a change and
			// the GONE handler does not run a second time.
			mFilterTypeLv.performItemClick(mFilterTypeLv, mCurTypeIndex, 0);

			setVisibility(View.GONE);
		} else if (v == mCustomAddView || v == mSelectDepartTv) {
			// The header row and the department button both notify the same listener with the
			// current field index.
			if (mAddMoreListener != null) {
				mAddMoreListener.onClickAddCustom(mCurTypeIndex);
			}
		} else if (v == mStartEt) {
			// 0 marks the start box and 1 the end box; inputTimeData maps them to valueId and
			// value.
			selectDateTime(0);
		} else if (v == mEndEt) {
			selectDateTime(1);
		}
	}

	/**
	 * Clears value, valueId, selection and the snapshot for every field, so hiding afterwards does
	 * not bring the old values back. In entry lists, the entries whose value is -1 become the
	 * selected ones. The popup stays open.
	 */
	public void reset() {
		if (mFilterList != null) {
			for (CustomizableLayoutField filter : mFilterList) {
				filter.setValue(null);
				filter.setValueId(null);
				filter.setHasSelected(false);

				filter.setTempValue(null);
				filter.setTempValueId(null);
				filter.setTempHasSelected(false);
				if (filter.getListEntries() != null
						&& !filter.getListEntries().isEmpty()) {
					for (PickListEntry pick : filter.getListEntries()) {
						if (pick.getValue() == -1) {
							pick.setHasSelected(true);
						} else {
							pick.setHasSelected(false);
						}
						pick.setTempHasSelected(pick.isHasSelected());
					}
				}
			}
		}

		// Any watcher still attached to the shown field's boxes fires on these calls, writing
		// empty strings into that field and calling onConditionChange before onRestClick.
		mInputEt.setText("");
		mStartEt.setText("");
		mEndEt.setText("");
		mDepartNameLayout.setVisibility(View.GONE);
		mDepartNameTv.setText("");
		mConditionAdapter.notifyDataSetChanged();
		mRadioAdapter.notifyDataSetChanged();
		mTypeAdapter.notifyDataSetChanged();

		if (mListener != null) {
			mListener.onRestClick();
		}
	}

	/**
	 * type 0 fills the start box and any other value fills the end box. Nothing happens when
	 * mCurTypeIndex is out of range. The picker opens on the current date and time.
	 */
	private void selectDateTime(final int type) {
		if (mCurTypeIndex >= 0 && mCurTypeIndex < mFilterList.size()) {
			final CustomizableLayoutField filterType = mFilterList
					.get(mCurTypeIndex);
			String dateType = filterType.getFieldType();
			Calendar cal = Calendar.getInstance();
			final int curYear = cal.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so one is added before the value is passed to the
			// picker helper.
			final int curMonth = cal.get(Calendar.MONTH) + 1;
			final int curDay = cal.get(Calendar.DAY_OF_MONTH);
			final int curHour = cal.get(Calendar.HOUR_OF_DAY);
			final int curMinute = cal.get(Calendar.MINUTE);

			// This check is case-sensitive: only the exact spelling DateTime gets the
			// date-and-time picker, and every other type, Date included, gets the date-only one.
			if ("DateTime".equals(dateType)) {
				DateSelectDialogUtil.showDateAndTimePickDialog(mCtx,
						new DateSelectDialogUtil.OnCompDateTimeSetListener() {
							@Override
							public void onCompDateTimeSet(DTPDialog dtDialog,
									int year, int monthOfYear,
									int dayOfMonth, int hour, int minute) {
								// The callback month is treated as zero-based and shifted by one.
								// Single-digit month, day, hour and minute are padded, so
								// monthOfYear 2, dayOfMonth 7, hour 9 and minute 5 give -03-07
								// 09:05 after the year, which %d prints unpadded.
								final int month = monthOfYear + 1;
								String resultTime = String.format("%s %s:%s",
										String.format("%d-%s-%s", year, month < 10 ? "0"+month : month, dayOfMonth < 10 ? "0"+dayOfMonth : dayOfMonth),
										hour < 10 ? "0" + hour : hour,
										minute < 10 ? "0" + minute : minute);
								inputTimeData(filterType, type, resultTime);
							}
						}, curYear, curMonth, curDay, curHour, curMinute,
						0);
			} else {
				DateSelectDialogUtil.showDataPickDialog(mCtx, new DateSelectDialogUtil.OnCompDateSetListener() {
					@Override
					public void onCompDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// Date-only form year-MM-dd: monthOfYear 10 and dayOfMonth 15 give -11-15
						// after the year.
						final int month = monthOfYear + 1;
						String resultTime = String.format("%s",
								String.format("%d-%s-%s", year, month < 10 ? "0"+month : month, dayOfMonth < 10 ? "0"+dayOfMonth : dayOfMonth));
						inputTimeData(filterType, type, resultTime);
					}
				}, curYear, curMonth, curDay);
			}
		}
	}
	
	//添加日期筛选项
	private void inputTimeData(CustomizableLayoutField filterType, int type, String timeStr) {
		// Start goes to valueId and end to value, the same mapping RangeWatch uses. The field
		// counts as selected while either end is non-empty.
		if (type == 0) {
			mStartEt.setText(timeStr);
			filterType.setValueId(timeStr);
		} else {
			mEndEt.setText(timeStr);
			filterType.setValue(timeStr);
		}
		
		if(TextUtils.isEmpty(filterType.getValue())&&TextUtils.isEmpty(filterType.getValueId())){
			filterType.setHasSelected(false);
		}else{
			filterType.setHasSelected(true);
		}
		
		mTypeAdapter.notifyDataChanged(mCurTypeIndex);
		if (mListener != null) {
			mListener.onConditionChange(filterType, null);
		}
	}

	/**
	 * Hides all four editors, then shows only the given one; null leaves all of them hidden.
	 */
	private void switchShowView(View view) {
		mInputEt.setVisibility(View.GONE);
		mFilterLv.setVisibility(View.GONE);
		mRangeLayout.setVisibility(View.GONE);
		mDepartTypeLayout.setVisibility(View.GONE);

		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		// Clicks in the type list choose the field; any other parent is the entry list.
		if (parent == mFilterTypeLv) {
			if (position < mFilterList.size()) {
				// Removed first because only user fields get the header; left in place, it would
				// shift entry positions for other types.
				mFilterLv.removeHeaderView(mCustomAddView);
				mFilterLv.invalidate();
				mCurTypeIndex = position;
				final CustomizableLayoutField filterBean = mFilterList.get(position);
				// Each old watcher is detached and dropped before setText, so loading the new
				// field's text does not fire a watcher bound to the previous field index and
				// overwrite that field.
				mInputEt.removeTextChangedListener(mInputEtWatch);
				mInputEt.setOnClickListener(null);
				mInputEtWatch = null;
				// The boxes of hidden editors are filled too. The text and end boxes show value,
				// and the start box shows valueId.
				mInputEt.setText(filterBean.getValue());
				
				mStartEt.removeTextChangedListener(mStartWatch);
				mStartEt.setOnClickListener(null);
				mStartWatch = null;
				mStartEt.setText(filterBean.getValueId());
				
				mEndEt.removeTextChangedListener(mEndWatch);
				mEndEt.setOnClickListener(null);
				mEndWatch = null;
				mEndEt.setText(filterBean.getValue());

				if ("text".equalsIgnoreCase(filterBean.getFieldType())
						|| "phone".equalsIgnoreCase(filterBean.getFieldType())
						|| "email".equalsIgnoreCase(filterBean.getFieldType())
						|| "url".equalsIgnoreCase(filterBean.getFieldType())
						|| "weibo".equalsIgnoreCase(filterBean.getFieldType())
						|| "qq".equalsIgnoreCase(filterBean.getFieldType())) { // 普通输入框
					switchShowView(mInputEt);
					mInputEtWatch = new InputEtWatch(position);
					mInputEt.addTextChangedListener(mInputEtWatch);
					// Clears any touch handler left by an earlier LookUp selection, which would
					// otherwise keep swallowing touches on the box.
					mInputEt.setOnTouchListener(null);
				} else if ("PickList".equalsIgnoreCase(filterBean.getFieldType())) { // 字典数据源
					// A new adapter per selection, so the list shows this field's entries;
					// mConditionAdapter is shared with the user type.
					mConditionAdapter = new FilterConditionAdapter(mCtx,
							mFilterList.get(position).getListEntries());
					mFilterLv.setAdapter(mConditionAdapter);
					switchShowView(mFilterLv);
				} else if ("LookUp".equalsIgnoreCase(filterBean.getFieldType())) { // 关联数据搜索输入框
					switchShowView(mInputEt);
					
					final int finalPosition = position;
					// Returning true consumes every touch, so the box never takes focus or opens
					// the keyboard. The down event asks mSearchListener to search for this field
					// index.
					mInputEt.setOnTouchListener(new OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								if (mSearchListener != null) {
									mSearchListener.onSearchViewClick(finalPosition);
								}
							}
							
							return true;
						}
					});
				} else if ("int".equalsIgnoreCase(filterBean.getFieldType())
						|| "money".equalsIgnoreCase(filterBean.getFieldType())) { // 数值范围搜索
					// Numeric keyboard. Both watchers are bound to mCurTypeIndex, which already
					// equals position.
					switchShowView(this.mRangeLayout);
					mStartEt.setInputType(InputType.TYPE_CLASS_NUMBER);
					mEndEt.setInputType(InputType.TYPE_CLASS_NUMBER);
					// Clears date-picker click handlers left by an earlier date field.
					mStartEt.setOnClickListener(null);
					mEndEt.setOnClickListener(null);
					mStartWatch = new RangeWatch(mStartEt, mCurTypeIndex);
					mStartEt.addTextChangedListener(mStartWatch);
					mEndWatch = new RangeWatch(mEndEt, mCurTypeIndex);
					mEndEt.addTextChangedListener(mEndWatch);
				} else if ("DateTime".equalsIgnoreCase(filterBean
						.getFieldType())
						|| "Date".equalsIgnoreCase(filterBean.getFieldType())) { // 日期时间搜索
					switchShowView(this.mRangeLayout);
					// TYPE_NULL keeps the soft keyboard closed. No watchers are attached, so
					// values change only through the picker and inputTimeData.
					mStartEt.setInputType(InputType.TYPE_NULL);
					mEndEt.setInputType(InputType.TYPE_NULL);
					mStartEt.setOnClickListener(this);
					mEndEt.setOnClickListener(this);
				} else if ("RadioList".equalsIgnoreCase(filterBean
						.getFieldType())) { // 单选列表
					mRadioAdapter = new FilterRadioAdapter(mCtx,
							filterBean.getListEntries());
					mFilterLv.setAdapter(mRadioAdapter);
					switchShowView(this.mFilterLv);
				} else if ("user".equalsIgnoreCase(filterBean.getFieldType())) {
					// The header text is set each time a user field is chosen, since the same view
					// serves every selection.
					mCustomAddView.setText("+ 选择常用提交人");
					mFilterLv.addHeaderView(mCustomAddView);
					mConditionAdapter = new FilterConditionAdapter(mCtx,
							filterBean.getListEntries());
					mFilterLv.setAdapter(mConditionAdapter);
					switchShowView(this.mFilterLv);
				} else if ("department".equalsIgnoreCase(filterBean.getFieldType())) {
					// The department name row is shown only when the field already has a value.
					switchShowView(this.mDepartTypeLayout);

					if (TextUtils.isEmpty(filterBean.getValue())) {
						mDepartNameLayout.setVisibility(View.GONE);
					} else {
						mDepartNameLayout.setVisibility(View.VISIBLE);
					}
					mDepartNameTv.setText(filterBean.getValue());
				}
				
				mTypeAdapter.notifyDataChanged(position);
			}
		} else {
			// Removes the header offset so position indexes entries: with the user header present,
			// tapping the first entry gives 1, which becomes 0.
			position = position - mFilterLv.getHeaderViewsCount();
			final CustomizableLayoutField filter = mFilterList.get(mCurTypeIndex);
			// PickList is multi-select, with the entry whose value is -1 acting as an exclusive
			// choice.
			if ("PickList".equalsIgnoreCase(filter.getFieldType())) {
				final PickListEntry condition = filter.getListEntries().get(position);
				// Choosing the -1 entry selects it, unselects every other entry and marks the
				// field unselected.
				if (condition.getValue() == -1) {
					condition.setHasSelected(true);
					filter.setHasSelected(false);
					for (PickListEntry tempPick : filter.getListEntries()) {
						if (-1 != tempPick.getValue()) {
							tempPick.setHasSelected(false);
						}
					}
				} else {
					// Any other entry toggles. With -1 selected, tapping entry 3 turns 3 on, the
					// loop sees selected entries so the field is selected, and -1 is cleared.
					// Tapping 3 again leaves nothing selected, so the field is unselected and -1
					// is reselected.
					condition.setHasSelected(!condition.isHasSelected());
					filter.setHasSelected(false);
					
					PickListEntry noLimitPick = null;
					for (PickListEntry tempPick : filter.getListEntries()) {
						if (-1 == tempPick.getValue()) {
							noLimitPick = tempPick;
						}
						
						if (tempPick.isHasSelected()) {
							filter.setHasSelected(true);
						}
					}

					// If the list has no -1 entry, clearing every entry leaves nothing selected.
					if (noLimitPick != null) {
						if (filter.isHasSelected()) {
							noLimitPick.setHasSelected(false);
						} else {
							noLimitPick.setHasSelected(true);
						}
					}
				}
				mTypeAdapter.notifyDataChanged(mCurTypeIndex);
				
				mConditionAdapter.notifyDataSetChanged();
				if (mListener != null) {
					mListener.onConditionChange(filter, condition);
				}
			} else if ("RadioList".equalsIgnoreCase(filter.getFieldType())) {
				// Single-select: tapping the already selected entry does nothing and reports
				// nothing. Others are cleared by comparing values, so an entry sharing the chosen
				// value stays selected. Choosing -1 leaves the field unselected.
				final PickListEntry condition = filter.getListEntries().get(position);
				
				if (!condition.isHasSelected()) {
					if (-1 == condition.getValue()) {
						filter.setHasSelected(false);
					} else {
						filter.setHasSelected(true);
					}

					condition.setHasSelected(true);
					for (PickListEntry eCon : filter.getListEntries()) {
						if (condition.getValue() != eCon.getValue()) {
							eCon.setHasSelected(false);
						}
					}
					mTypeAdapter.notifyDataChanged(mCurTypeIndex);
					
					mRadioAdapter.notifyDataSetChanged();
					if (mListener != null) {
						mListener.onConditionChange(filter, condition);
					}
				}
			} else if ("user".equalsIgnoreCase(filter.getFieldType())) {
				// User entries toggle freely; the field is selected while any entry is.
				final PickListEntry condition = filter.getListEntries().get(position);
				condition.setHasSelected(!condition.isHasSelected());

				filter.setHasSelected(false);
				for (PickListEntry tempPick : filter.getListEntries()) {
					if (tempPick.isHasSelected()) {
						filter.setHasSelected(true);
					}
				}

				mTypeAdapter.notifyDataChanged(mCurTypeIndex);
				mConditionAdapter.notifyDataSetChanged();
				if (mListener != null) {
					mListener.onConditionChange(filter, condition);
				}
			}
		}
	}

	/**
	 * Bound to the field index given at creation. It stores the trimmed text as value, and text
	 * that is empty after trimming unselects the field.
	 */
	class InputEtWatch implements TextWatcher {
		private int watchIndex;

		public InputEtWatch(int position) {
			this.watchIndex = position;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Guards against a list that shrank after the watcher was bound.
			if (watchIndex >= 0 && watchIndex < mFilterList.size()) {
				CustomizableLayoutField watchBean = mFilterList
						.get(watchIndex);
				String inputValue = mInputEt.getText().toString().trim();
				watchBean.setValue(inputValue);
				if (!TextUtils.isEmpty(inputValue)) {
					watchBean.setHasSelected(true);
				} else {
					watchBean.setHasSelected(false);
				}
				mTypeAdapter.notifyDataChanged(watchIndex);
				if (mListener != null) {
					mListener.onConditionChange(watchBean, null);
				}
			}
		}
	}

	/**
	 * Start-box edits go to valueId and end-box edits to value. The field stays selected while
	 * either is non-empty after trimming.
	 */
	class RangeWatch implements TextWatcher {
		private EditText inputEt;
		private int watchIndex;

		public RangeWatch(EditText inputEt, int watchIndex) {
			super();
			this.inputEt = inputEt;
			this.watchIndex = watchIndex;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (watchIndex >= 0 && watchIndex < mFilterList.size()) {
				CustomizableLayoutField watchBean = mFilterList
						.get(watchIndex);

				String inputValue = inputEt.getText().toString().trim();
				// Compares identity with the two range boxes; a watcher on any other box would
				// update neither value.
				if (inputEt == mStartEt) {
					watchBean.setValueId(inputValue);
				} else if (inputEt == mEndEt) {
					watchBean.setValue(inputValue);
				}
				
				if(TextUtils.isEmpty(watchBean.getValue())&&TextUtils.isEmpty(watchBean.getValueId())){
					watchBean.setHasSelected(false);
				}else{
					watchBean.setHasSelected(true);
				}
				mTypeAdapter.notifyDataChanged(watchIndex);
				if (mListener != null) {
					mListener.onConditionChange(watchBean, null);
				}
			}
		}
	}

	/**
	 * True when no list was given or the list is empty.
	 */
	public boolean isEmpty() {
		return mFilterList == null || mFilterList.isEmpty();
	}

	/**
	 * Clicks the reset button, so it runs reset() and onRestClick and does not hide the popup.
	 */
	public void cancel() {
		mCancelTv.performClick();
	}

	/**
	 * onConditionChange gets the field and the tapped entry, or null for typed or picked values.
	 * onCancelClick fires whenever the popup becomes GONE and when the backdrop is tapped while
	 * hidden.
	 */
	public interface OnDataChangeListener {
		public void onConditionChange(CustomizableLayoutField type,
                                      PickListEntry condition);

		public void onCancelClick();

		public void onRestClick();

		public void onSubmitClick();
	}

	/**
	 * Receives the current field index from the header row or the department button.
	 */
	public interface OnAddCustomViewClickListener {
		public void onClickAddCustom(int index);
	}
	
	/**
	 * Receives this view and the visibility passed through dispatchVisibilityChanged.
	 */
	public interface OnVisibilityChangeListener {
		public void onVisibilityChange(View changedView, int visibility);
	}

	public void setAddMoreFilterListener(OnAddCustomViewClickListener listener) {
		this.mAddMoreListener = listener;
	}
	
	public void setVisibilityChangeListener(OnVisibilityChangeListener listener) {
		this.mVisibilityListener = listener;
	}
	

	/**
	 * Receives the field index when the LookUp box is touched.
	 */
	public interface OnClickSearchViewListener {
		public void onSearchViewClick(int position);
	}
	
	public void setClickSearchViewListener(OnClickSearchViewListener listener) {
		mSearchListener = listener;
	}

	/**
	 * Sets the index back to 0 and empties the stored list in place, which is the caller's list.
	 * It needs a list from setShowData, and the editors shown stay visible.
	 */
	public void clearAll() {
		this.mCurTypeIndex = 0;
		mFilterList.clear();
		mTypeAdapter.notifyDataSetChanged();
		mConditionAdapter.notifyDataSetChanged();
		mRadioAdapter.notifyDataSetChanged();
	}
}
