/*
 * Builds a two-pane filter panel. The left list shows filter types and the right pane is rebuilt
 * for the chosen type, depending on its search type: single choice (0), multi choice (1 and 3),
 * grade plus range bar (4) or free text (99). The right-pane builders and the three detail
 * adapters share childAllItem and childSelectedItem. Each builder clears and refills both lists,
 * so they always describe the type at lastClick. Picks are written back into that type's
 * FilterParentBean and reported through FilterDataChange. fillData must run before the panel is
 * shown. displayView and hide slide the panel in and out, and dispatchVisibilityChanged reports
 * every visibility change.
 */
package cn.talvotor.shell.unicomcenter.widget.popupwindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.data.common.FilterPopwindow.FilterChildBean;
import cn.talvotor.shell.unicomcenter.data.common.FilterPopwindow.FilterParentBean;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.RangeBar.RangeBar;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选控件
 */
public class FilterPopupWindow extends LinearLayout implements
		View.OnClickListener, OnItemClickListener {
	/**
	 * Used for inflating, resource lookups and image loading, so every constructor stores it
	 * before calling initView.
	 */
	private Context ctx;
	private View dataView;
	private TextView confirmTv, resetTv;
	private LayoutInflater inflater;

	private ListView filterTypeLv;// 筛选类型
	private LinearLayout filterLayout;// 筛选类型详情,复用
	private View addDataTv;// 自定义
	private RelativeLayout animationLayout;// 动画view

	private FilterTypeAdapter filterAdapter;// 类型adapter
	/**
	 * addAll copies references, so the beans edited by the panes are the caller's own objects.
	 * Selections made here are visible through them and through getData.
	 */
	private List<FilterParentBean> filterTypeList = new ArrayList<FilterParentBean>();// 筛选类型集合
	/**
	 * Index of the type shown in the right pane. It is also the position passed to radio, multi
	 * and range callbacks, and it selects the highlighted row in FilterTypeAdapter.
	 */
	private int lastClick = 0;// 上一次点击item
	/**
	 * Receives every reset, confirm, selection and condition-edit event. It is replaced on each
	 * fillData and may be null.
	 */
	private FilterDataChange fdChange;

	private TextView showTipsTv;// 筛选项提示
	private ListView typeDetailLv;// 筛选项详情

	// 单选
	private RadioAdapter radioAdapter;
	// 多选
	private MultiSelectAdapter multiAdapter;
	// 范围
	private RangeGradeAdapter rangeAdapter;

	private View footView;// 筛选item底部，编辑筛选项

	// 定义筛选项详情加载osItem所有数据
	private final List<FilterChildBean> childAllItem = new ArrayList<FilterChildBean>();
	// 定义筛选项详情加载osItem用户选中数据
	private final List<FilterChildBean> childSelectedItem = new ArrayList<FilterChildBean>();


	private View rangeGradeLayout;// 等级，布局
	private TextView rangeGradeTv;// 金额等级
	private ImageView rangeStateIv;// 等级指向标
	private RelativeLayout selectGradLayout;// 等级选择item
	private LinearLayout rangeLayout;
	private RangeBar rangeBar;// 范围选择

	private boolean isUpClick;// 等级是否展开
	private View childView = null;// 自定义参数
	private EditText mInputEt;// 自定义参数输入框
	private InputEtWatch mInputEtWatch;
	
	/**
	 * Set only by displayView and cleared whenever the view becomes GONE. The "no conditions"
	 * toast therefore appears only when the panel was opened through displayView.
	 */
	private boolean isClickShow;  //是否是未点击按钮直接调用的show()
	
	/**
	 * Six labels under the range bar. Slot i matches bar index i, which upRangeGradeTipColor
	 * relies on when colouring the start and end labels.
	 */
	private TextView[] rangeTvs = new TextView[6];
	// 显示点击自定义后的view
	public interface FilterDataChange {
		// 重置item，用于重置当前的item选中和非选中状态
		public void onResetClick();

		// 确定点击
		public void onConfirmClick();

		// 除自定义外的所有筛选详情，点击listItem回调
		public void radioItemClickListener(int clickPosition,
				FilterParentBean parentBean);

		// 多选回调
		public void multiItemClickListener(int clickPosition,
				FilterParentBean parentBean);

		// 范围选择等级回调
		public void onRangeChange(int clickPosition, FilterParentBean parentBean);

		// 自定义回调
		public void customItemClickListener(int clickPosition,
				FilterParentBean parentBean);

		// 编辑筛选项的条件
		public void setFilterCondition(FilterParentBean parentBean);
	}

	/**
	 * Each constructor stores ctx before initView, because initView inflates through it.
	 */
	public FilterPopupWindow(Context context) {
		super(context);
		ctx = context;
		initView();
	}

	public FilterPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		initView();
	}

	public FilterPopupWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ctx = context;
		initView();
	}

	// 初始化view
	private void initView() {
		inflater = LayoutInflater.from(ctx);
		// With attachToRoot true, inflate returns the root passed in, so dataView is this view
		// itself.
		dataView = inflater.inflate(R.layout.approval_popup_filter_condition,
				this, true);
		// Inflated once and reused as the editable header of the radio and multi panes. Its clicks
		// go to onClick.
		addDataTv = inflater.inflate(R.layout.view_add_filter_data, null);
		// Both panes get zero width with weights 4 and 5, so the type list takes four ninths of
		// the width. Both heights are fixed at two fifths of the screen height; for example, a
		// 1920 px screen gives 768 px.
		LayoutParams lp = new LayoutParams(0, DeviceUtil.getScreenPixelsHeight() * 2 / 5);
		lp.weight = 4f;
		resetTv = (TextView) dataView.findViewById(R.id.reset_tv);
		confirmTv = (TextView) dataView.findViewById(R.id.confirm_tv);
		filterTypeLv = (ListView) dataView.findViewById(R.id.filter_type_lv);
		filterLayout = (LinearLayout) dataView.findViewById(R.id.filter_detail_layout);
		animationLayout = (RelativeLayout) dataView.findViewById(R.id.show_ani_layout);
		footView = inflater.inflate(R.layout.listview_filter_foot, null);
		filterAdapter = new FilterTypeAdapter();
		// The footer sits after the last type. Its position equals filterTypeList.size(), which
		// onItemClick rejects with its size check.
		filterTypeLv.addFooterView(footView);
		filterTypeLv.setAdapter(filterAdapter);
		filterTypeLv.setLayoutParams(lp);
		lp = new LayoutParams(0, DeviceUtil.getScreenPixelsHeight() * 2 / 5);
		lp.weight = 5f;
		filterLayout.setLayoutParams(lp);
		resetTv.setOnClickListener(this);
		confirmTv.setOnClickListener(this);
		filterTypeLv.setOnItemClickListener(this);

		// Covers the whole view, including the area below the confirm button that
		// dispatchTouchEvent treats as a dismiss zone.
		ColorDrawable cd = new ColorDrawable(0x4d000000);
		setBackgroundDrawable(cd);
		
		// The empty listener makes this view clickable, so touches inside it are consumed instead
		// of reaching views underneath.
		dataView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// do nothing
			}
		});

	}

	// 默认显示第一个item，根据数据初始化筛选界面
	public FilterPopupWindow fillData(List<FilterParentBean> parentBeans, FilterDataChange fdr) {
		// Reset to the first type because the new list may be shorter than the old one. A null or
		// empty argument leaves the list empty.
		lastClick = 0;
		filterTypeList.clear();
		if (parentBeans != null && parentBeans.size() > 0) {
			filterTypeList.addAll(parentBeans);
		}
		
		fdChange = fdr;
		for(int i = 0; i < filterTypeList.size(); i++){
			FilterParentBean pBean = filterTypeList.get(i);
			// Types that already carry a selection are replayed through the listener fdr.
			// Search type 0 goes to the radio callback, 4 to range, 99 to custom,
			// and any other type to the multi callback.
			if(pBean.getSelectedList() != null && pBean.getSelectedList().size() > 0){
				if(pBean.getSearchType() == 0 && fdChange != null){	
					fdChange.radioItemClickListener(i, pBean);
				}else if(pBean.getSearchType() == 4 && fdChange != null){
					fdChange.onRangeChange(i, pBean);
				}else if(pBean.getSearchType() == 99 && fdChange != null){
					fdChange.customItemClickListener(i, pBean);
				}else if(fdChange != null){
					fdChange.multiItemClickListener(i, pBean);
				}
				
			}
		}
		
		// With an empty list, changeChildView(0) only resets an existing detail list. Otherwise
		// the first type's pane is built. The method returns this so callers can chain.
		filterAdapter.notifyDataSetChanged();
		changeChildView(0);
		return this;
	}

	@Override
	public void onClick(View v) {
		FilterParentBean bfType = null;
		// Handles the two buttons, the range pane's grade header (item_layout) and any view with
		// id filter_type_tv that has this listener.
		switch (v.getId()) {
		case R.id.reset_tv:
			// 重置当前item选中状态
			if (fdChange != null) {
				fdChange.onResetClick();
			}
			break;
		case R.id.confirm_tv:
			// 确定所有筛选条件返回
			if (fdChange != null) {
				fdChange.onConfirmClick();
			}
			break;
		case R.id.filter_type_tv:
			// 供子类改变filter_type_tv的状态，比如范围选择为动态显示的时候
			if (fdChange != null) {
				// A negative lastClick falls back to index 0.
				fdChange.setFilterCondition(filterTypeList
						.get(lastClick >= 0 ? lastClick : 0));
			}
			break;
		// This is the grade header toggle of the range pane. Its listener is attached only while
		// the bean has a selected grade, which the expand branch reads with get(0).
		case R.id.item_layout:
			bfType = filterTypeList.get(lastClick);
			// A selected grade means the pane is expanded. Collapsing restores the full grade list
			// and hides the range bar. Expanding re-selects the saved grade, empties the grade
			// list and shows the bar.
			if (childSelectedItem.size() > 0) {
				// 收缩需要初始化界面
				childAllItem.clear();
				childSelectedItem.clear();
				childAllItem.addAll(bfType.getValues());
				rangeAdapter.notifyDataSetChanged();
				rangeLayout.setVisibility(View.GONE);
				rangeGradeLayout.setBackgroundColor(ctx.getResources().getColor(R.color.range_select_grade));
				GlideImgManager.loadImage(ctx,R.drawable.money_open,rangeStateIv);
			} else {
				childAllItem.clear();
				childSelectedItem.add(bfType.getSelectedList().get(0));
				rangeAdapter.notifyDataSetChanged();
				rangeLayout.setVisibility(View.VISIBLE);
				rangeGradeLayout.setBackgroundColor(Color.TRANSPARENT);
				GlideImgManager.loadImage(ctx,R.drawable.money_open_up,rangeStateIv);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header rows are subtracted first. Tapping the current type does nothing. For example,
		// with 3 types the footer arrives as position 3, fails 3 < 3, and is ignored.
		int clickPosition = position - filterTypeLv.getHeaderViewsCount();
		if (lastClick != clickPosition && clickPosition < filterTypeList.size()) {
			lastClick = clickPosition;
			// 参数复用，改变选中的到底部
			changeChildView(clickPosition);
			filterAdapter.notifyDataSetChanged();
		}

	}

	// 切换item，切换筛选类型
	private void changeChildView(int index) {
		// This is the empty-list case. If a pane was built earlier, its list gets a fresh adapter
		// over the already cleared shared lists.
		if (index == 0 && filterTypeList.size() == 0) {
			// 初始适配器
			if (typeDetailLv != null) {
				RadioAdapter adapter = new RadioAdapter();
				typeDetailLv.setAdapter(adapter);
			}
		} else {
			FilterParentBean ftObj = filterTypeList.get(index);
			// Search types other than 0, 1, 3, 4 and 99 leave the current pane untouched.
			if (ftObj.getSearchType() == 0) {
				// 单选
				initRadioLayout(index);
			} else if (ftObj.getSearchType() == 1) {
				// 多选
				initMultiLayout(index);
			} else if (ftObj.getSearchType() == 4) {
				// 范围选择
				initRangeLayout(index);
			} else if (ftObj.getSearchType() == 3) {
				// 无范围选择按多选处理即可，编辑自定义填充属性
				ftObj.setCanEdit(true);
				// These two setters write back the bean's own values. Only setCanEdit(true)
				// changes anything, and it makes the multi pane add the editable header.
				ftObj.setEditTipStr(ftObj.getEditTipStr());
				ftObj.setEditChildCondition(ftObj.getEditChildCondition());
				initMultiLayout(index);
			} else if (ftObj.getSearchType() == 99) {
				// 自定义,直接替换child筛选内容即可
				initCustomLayout(index);
			}
		}
	}

	// 初始化单选
	private void initRadioLayout(int index) {
		// A fresh child view, and so a fresh ListView, is inflated on every call. Headers from an
		// earlier pane never carry over.
		childAllItem.clear();
		childSelectedItem.clear();
		final FilterParentBean ftObj = filterTypeList.get(index);
		// 填充适配器
		childView = inflater.inflate(R.layout.popup_filter_select_layout, null);
		showTipsTv = (TextView) childView.findViewById(R.id.detail_tip_tv);
		typeDetailLv = (ListView) childView.findViewById(R.id.type_detail_lv);
		if (ftObj.getValues() != null && ftObj.getValues().size() > 0) {
			childAllItem.addAll(ftObj.getValues());
		}
		// A saved selection is restored. Otherwise a first value with a null id is preselected as
		// the default entry.
		if (ftObj.getSelectedList() != null && ftObj.getSelectedList().size() > 0) {
			childSelectedItem.addAll(ftObj.getSelectedList());
		} else {
			// 默认第一个选中状态
			if (ftObj.getValues() != null && ftObj.getValues().size() > 0
					&& ftObj.getValues().get(0) != null
					&& ftObj.getValues().get(0).getId() == null) {
				childSelectedItem.add(ftObj.getValues().get(0));
			}
		}
		// The header shifts item positions by one. The click handler subtracts
		// getHeaderViewsCount, and a header tap gives -1, which is ignored.
		if (ftObj.getCanEdit()) {
			// 可编辑，有header
			typeDetailLv.addHeaderView(addDataTv);
			addDataTv.setOnClickListener(this);
			showTipsTv.setText(ftObj.getEditTipStr());
			setTipsVisible();
		} else {
			// 提示隐藏
			showTipsTv.setVisibility(View.GONE);
		}
		radioAdapter = new RadioAdapter();
		typeDetailLv.setAdapter(radioAdapter);
		typeDetailLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the already selected entry does nothing. Tapping the null-id default
				// clears both selections and leaves them empty, which RadioAdapter draws as the
				// default being chosen.
				int clickPosition = position
						- typeDetailLv.getHeaderViewsCount();
				if (clickPosition >= 0) {
					if (!childSelectedItem.contains(childAllItem
							.get(clickPosition))) {
						// 最多单选
						childSelectedItem.clear();
						// ftObj's selected list must be non-null here, because it is cleared and
						// refilled in step with childSelectedItem.
						ftObj.getSelectedList().clear();
						// 自定义填充从底部选择，默认选中不会增添新数据
						if (childAllItem.get(clickPosition).getId() != null) {
							childSelectedItem.add(childAllItem
									.get(clickPosition));
							ftObj.getSelectedList().add(
									childAllItem.get(clickPosition));
						}
						radioAdapter.notifyDataSetChanged();
						if (fdChange != null) {
							// 选择状态改变
							fdChange.radioItemClickListener(lastClick, ftObj);
						}
					}
				}
			}
		});
		// Replaces whatever pane was shown before.
		filterLayout.removeAllViews();
		filterLayout.addView(childView);
	}

	// 设置提示是否显示
	private void setTipsVisible() {
		// The tip shows only when there are no values. The list stays visible in both cases so the
		// editable header can still be tapped.
		if (childAllItem.size() > 0) {
			showTipsTv.setVisibility(View.GONE);
			typeDetailLv.setVisibility(View.VISIBLE);
		} else {
			// 提示显示
			showTipsTv.setVisibility(View.VISIBLE);
			typeDetailLv.setVisibility(View.VISIBLE);
		}
	}

	// 初始化多选
	private void initMultiLayout(int index) {
		// Builds the same layout as the radio pane. Here the header text also comes from
		// getEditChildCondition, and taps toggle entries instead of replacing them.
		childSelectedItem.clear();
		childAllItem.clear();
		final FilterParentBean ftObj = filterTypeList.get(index);
		filterLayout.removeAllViews();
		// 填充适配器
		childView = inflater.inflate(R.layout.popup_filter_select_layout, null);
		showTipsTv = (TextView) childView.findViewById(R.id.detail_tip_tv);
		typeDetailLv = (ListView) childView.findViewById(R.id.type_detail_lv);
		if (ftObj.getValues() != null && ftObj.getValues().size() > 0) {
			childAllItem.addAll(ftObj.getValues());
		}
		if (ftObj.getSelectedList() != null && ftObj.getSelectedList().size() > 0) {
			childSelectedItem.addAll(ftObj.getSelectedList());
		} else {
			// 默认第一个选中状态
			if (ftObj.getValues() != null && ftObj.getValues().size() > 0
					&& ftObj.getValues().get(0) != null
					&& ftObj.getValues().get(0).getId() == null) {
				childSelectedItem.add(ftObj.getValues().get(0));
			}
		}
		if (ftObj.getCanEdit()) {
			// 可编辑，有header
			typeDetailLv.addHeaderView(addDataTv);
			showTipsTv.setText(ftObj.getEditTipStr());
			addDataTv.setOnClickListener(this);
			((TextView) addDataTv).setText(filterTypeList.get(index)
					.getEditChildCondition());
			setTipsVisible();
		} else {
			// 提示隐藏
			showTipsTv.setVisibility(View.GONE);
		}
		multiAdapter = new MultiSelectAdapter();
		typeDetailLv.setAdapter(multiAdapter);
		typeDetailLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int clickPosition = position
						- typeDetailLv.getHeaderViewsCount();
				if (clickPosition >= 0) {
					// Tapping the null-id default clears every pick when it is not already
					// selected. The callback still fires either way.
					if (childAllItem.get(clickPosition).getId() == null) {
						// 默认选中状态，选中其他item后，再次选中默认，依然是默认选中样式
						if (!childSelectedItem.contains(childAllItem
								.get(clickPosition))) {
							childSelectedItem.clear();
							ftObj.getSelectedList().clear();
						}
					} else {
						// Removing the last real pick empties the selection, and
						// MultiSelectAdapter then shows the default as checked again.
						if (childSelectedItem.contains(childAllItem
								.get(clickPosition))) {
							// 已经包含 执行删除手动选了的
							childSelectedItem.remove(childAllItem
									.get(clickPosition));
							ftObj.getSelectedList().remove(
									childAllItem.get(clickPosition));
						} else {
							// 不包含,删除默认选中，tag 去除默认选中状态
							for (int i = 0; i < childSelectedItem.size(); i++) {
								if (childSelectedItem.get(i).getId() == null) {
									ftObj.getSelectedList().remove(
											childSelectedItem.get(i));
									childSelectedItem.remove(i);
									i--;
								}
							}
							ftObj.getSelectedList().add(
									childAllItem.get(clickPosition));
							childSelectedItem.add(childAllItem.get(clickPosition));
						}
					}
					// This runs for every tap that is not on a header, even when nothing changed.
					multiAdapter.notifyDataSetChanged();
					if (fdChange != null) {
						// 选择状态改变
						fdChange.multiItemClickListener(lastClick, ftObj);
					}
				}
			}
		});
		filterLayout.addView(childView);

	}

	// 初始化自定义筛选
	private void initCustomLayout(int index) {
		childAllItem.clear();
		childSelectedItem.clear();
		FilterParentBean ftObj = filterTypeList.get(index);
		// Each call inflates a new EditText, so mInputEt always refers to the current type's
		// field.
		childView = inflater.inflate(R.layout.custom_edit_layout, null);
		mInputEt = (EditText) childView.findViewById(R.id.input_et);
		if (ftObj.getValues() != null && ftObj.getValues().size() > 0) {
			childAllItem.addAll(ftObj.getValues());
		}
		mInputEt.removeTextChangedListener(mInputEtWatch);
		mInputEt.setOnClickListener(null);
		mInputEtWatch = null;
		// The saved text is set before the watcher is attached. Restoring it therefore does not
		// trigger afterTextChanged or overwrite the bean.
		if (ftObj.getSelectedList() != null && ftObj.getSelectedList().size() > 0) {
			childSelectedItem.addAll(ftObj.getSelectedList());
			mInputEt.setText(childSelectedItem.get(0).getName());
		}
		// The watcher keeps this type's index, so typed text always goes to the bean that built
		// the field.
		mInputEtWatch = new InputEtWatch(index);
		mInputEt.addTextChangedListener(mInputEtWatch);
		mInputEt.setOnTouchListener(null);
		filterLayout.removeAllViews();
		filterLayout.addView(childView);
	}

	// 初始化范围筛选,默认第一个，已编辑的所有布局显示
	private void initRangeLayout(int index) {
		childAllItem.clear();
		childSelectedItem.clear();
		final FilterParentBean ftObj = filterTypeList.get(index);
		filterLayout.removeAllViews();
		// 填充适配器
		childView = inflater.inflate(R.layout.popup_filter_range_layout, null);
		// Every view lookup here is on the newly inflated child. The grade header is inflated from
		// the same row layout that RangeGradeAdapter uses.
		rangeBar = (RangeBar) childView.findViewById(R.id.range_bar);
		rangeTvs[0] = (TextView)childView.findViewById(R.id.range_0_tv);
		rangeTvs[1] = (TextView)childView.findViewById(R.id.range_1_tv);
		rangeTvs[2] = (TextView)childView.findViewById(R.id.range_3_tv);
		rangeTvs[3] = (TextView)childView.findViewById(R.id.range_5_tv);
		rangeTvs[4] = (TextView)childView.findViewById(R.id.range_8_tv);
		rangeTvs[5] = (TextView)childView.findViewById(R.id.range_max_tv);
		rangeLayout = (LinearLayout) childView.findViewById(R.id.range_layout);
		typeDetailLv = (ListView) childView.findViewById(R.id.range_type_select);
		rangeGradeLayout = inflater.inflate(
				R.layout.listview_range_select_item, null);
		selectGradLayout = (RelativeLayout) rangeGradeLayout
				.findViewById(R.id.item_layout);
		rangeGradeTv = (TextView) rangeGradeLayout
				.findViewById(R.id.filter_type_tv);
		rangeStateIv = (ImageView) rangeGradeLayout
				.findViewById(R.id.range_state_iv);
		rangeStateIv.setVisibility(View.VISIBLE);
		// The header is added before bindRangeData sets the adapter.
		typeDetailLv.addHeaderView(rangeGradeLayout);
		filterLayout.addView(childView);
		bindRangeData(ftObj);
	}
	// 根据数据绑定展开或折叠
	private void bindRangeData(final FilterParentBean ftObj) {
		// There are two states. With a saved grade, the header shows it, the grade list stays
		// empty and the range bar restores the saved indices. Without one, the full grade list
		// shows and the header ignores clicks until a grade is picked.
		rangeAdapter = new RangeGradeAdapter();
		typeDetailLv.setAdapter(rangeAdapter);
		selectGradLayout.setOnClickListener(this);
		
		if (ftObj.getSelectedList() != null && ftObj.getSelectedList().size() >= 1 ) {
			rangeGradeTv.setText(ftObj.getSelectedList().get(0).getName());
			childSelectedItem.add(ftObj.getSelectedList().get(0));
			GlideImgManager.loadImage(ctx,R.drawable.money_open_up,rangeStateIv);
			rangeGradeLayout.setBackgroundColor(ctx.getResources().getColor(R.color.range_select_grade));
			rangeLayout.setVisibility(View.VISIBLE);
			rangeAdapter.notifyDataSetChanged();
			rangeBar.setmLeftIndex(ftObj.getStartIndex());
			rangeBar.setmRightIndex(ftObj.getEndIndex());
		} else {
			// 折叠状态
			childAllItem.addAll(ftObj.getValues());
			rangeAdapter.notifyDataSetChanged();
			rangeGradeTv.setText(R.string.unselect_range);
			// 矩形item无点击事件
			selectGradLayout.setOnClickListener(null);
			GlideImgManager.loadImage(ctx,R.drawable.money_open,rangeStateIv);
			rangeLayout.setVisibility(View.GONE);
		}
		typeDetailLv.setOnItemClickListener(new OnItemClickListener() {
			
			@TargetApi(15)
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a grade stores it as the only selection in both lists. It then empties
				// childAllItem, so the list shrinks to the header, and shows the range bar.
				int clickPosition = position
						- typeDetailLv.getHeaderViewsCount();
				if (clickPosition >= 0) {
					rangeGradeLayout.setBackgroundColor(Color.TRANSPARENT);
					rangeGradeTv.setText(childAllItem.get(clickPosition).getName());
					// hasOnClickListeners needs API 15, which the @TargetApi annotation reflects.
					// The listener is re-added only if the collapsed state removed it.
					if (!selectGradLayout.hasOnClickListeners()) {
						selectGradLayout.setOnClickListener(FilterPopupWindow.this);
					}
					GlideImgManager.loadImage(ctx,R.drawable.money_open_up,rangeStateIv);
					rangeLayout.setVisibility(View.VISIBLE);
					
					ftObj.getSelectedList().clear();
					childSelectedItem.clear();
					childSelectedItem.add(childAllItem.get(clickPosition));
					ftObj.getSelectedList().add(
							childAllItem.get(clickPosition));
					childAllItem.clear();
					rangeAdapter.notifyDataSetChanged();
					
					if (fdChange != null) {
						// 选择状态改变
						fdChange.onRangeChange(lastClick, ftObj);
					}
				}
			}
		});
		rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
					@Override
					public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
						// Equal thumbs are rejected by snapping back to the stored indices, so the
						// bar never writes a start equal to the end. Any other move is stored,
						// reported and recoloured.
						if (leftThumbIndex == rightThumbIndex) {
							rangeBar.setThumbIndices(ftObj.getStartIndex(), ftObj.getEndIndex());
						} else {
							ftObj.setStartIndex(leftThumbIndex);
							ftObj.setEndIndex(rightThumbIndex);
							if (fdChange != null) {
								fdChange.onRangeChange(lastClick, ftObj);
							}
							upRangeGradeTipColor(ftObj);
						}
					}
				});
	
	}

	// 刷新等级提示颜色
	private void upRangeGradeTipColor(FilterParentBean bean){
		// For example, start 1 and end 4 colour labels 1 and 4 with the focus colour and the other
		// four black. Indices outside 0 to 5 highlight none.
		for (int i = 0; i < rangeTvs.length; i++) {
			if(i == bean.getStartIndex() || i == bean.getEndIndex()){
				rangeTvs[i].setTextColor(ctx.getResources().getColor(R.color.tab_text_focus));
			}else{
				rangeTvs[i].setTextColor(ctx.getResources().getColor(R.color.popup_text_color_black));
			}
		}
	}

	// 需要动画的展开
	public void displayView() {

	
		// Set before setVisibility so that dispatchVisibilityChanged already sees it. The panel
		// slides down from half a screen height above, for example from -960 px on a 1920 px
		// screen, to 0 over 300 ms.
		isClickShow = true;
		setVisibility(View.VISIBLE);
		TranslateAnimation tAnimation = null;
		tAnimation = new TranslateAnimation(0, 0,
				-DeviceUtil.getScreenPixelsHeight() / 2, 0);
		tAnimation.setDuration(300);
		tAnimation.setInterpolator(new LinearInterpolator());
		tAnimation.setRepeatCount(0);
		animationLayout.startAnimation(tAnimation);
	}

	// 需要动画的隐藏
	public void hide() {
		// Does nothing if the panel is already GONE. fillAfter holds the panel at the raised
		// offset until onAnimationEnd sets it GONE.
		if (getVisibility() != View.GONE) {
			TranslateAnimation tAnimation = null;
			tAnimation = new TranslateAnimation(0, 0, 0,
					-DeviceUtil.getScreenPixelsHeight() / 2);
			tAnimation.setDuration(300);
			tAnimation.setInterpolator(new LinearInterpolator());
			tAnimation.setFillAfter(true);
			tAnimation.setRepeatCount(0);
			animationLayout.startAnimation(tAnimation);
			tAnimation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					setVisibility(View.GONE);
				}
			});
		}
	}

	// 编辑筛选项 true 可编辑，此时显示footer
	public void editTypeAble(boolean editType) {
		// The footer is the list's editing entry. It is hidden, not removed, so list positions
		// stay the same.
		if (footView != null) {
			if (editType) {
				footView.setVisibility(VISIBLE);
			} else {
				footView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Unlike fillData, this keeps the listener and replays no selections. parentBeans must be
	 * non-null.
	 */
	public void updateFilterType(List<FilterParentBean> parentBeans) {
		filterTypeList.clear();
		filterTypeList.addAll(parentBeans);
		filterAdapter.notifyDataSetChanged();
		// An out-of-range index falls back to 0. For example, lastClick 5 with 3 new types becomes
		// 0.
		if (lastClick < 0 || lastClick >= parentBeans.size()) {
			lastClick = 0;
		}
		changeChildView(lastClick);
	}

	public List<FilterParentBean> getData() {
		// Returns the live list. Changes made by the caller bypass the adapter until it is
		// notified.
		return filterTypeList;
	}

	// 点击确定按钮以下的区域时直接隐藏
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// getY is relative to this view, so adding this view's window top gives a window
		// coordinate comparable with the confirm button's. For example, a top of 200 and a button
		// at 900 with height 100 mean a touch at y 850 reaches 1050, which is past 1000, so the
		// panel hides.
		boolean isTouch;

		int[] location = new int[2];
		confirmTv.getLocationInWindow(location);

		int[] parLocation = new int[2];
		dataView.getLocationInWindow(parLocation);
		
		if (ev.getY() + parLocation[1] > location[1] + confirmTv.getHeight()) {
			isTouch = true;
			// Hides at once without the slide animation and consumes the event, whatever its
			// action.
			setVisibility(View.GONE);
		} else {
			isTouch = super.dispatchTouchEvent(ev);
		}

		return isTouch;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}


	@Override
	protected void dispatchVisibilityChanged(View changedView, int visibility) {
		// With no types after a displayView call, this shows a toast, reports GONE and hides the
		// panel. That nested setVisibility(GONE) re-enters here and takes the else branch, which
		// clears isClickShow and fires windowDisplayListener.
		super.dispatchVisibilityChanged(changedView, visibility);
		if ((filterTypeList == null || filterTypeList.size() < 1)
				&& visibility == View.VISIBLE && isClickShow) {
			// 没有筛选类型
			DialogUtil.showToast(ctx,"暂无筛选条件可供筛选");
			if(visibleListener != null){
				visibleListener.OnVisibleChange(this, View.GONE);
			}
			setVisibility(View.GONE);
			isClickShow = false;
		} else {

			if(visibleListener != null){
				visibleListener.OnVisibleChange(this, visibility);
			}
			// Every transition to GONE, whether from hide, a dismiss touch or the empty case, ends
			// here.
			if (visibility == View.GONE) {
				isClickShow = false;
				if (windowDisplayListener != null) {
					windowDisplayListener.onWindowDisplay();
				}
			}
		}
	}

	/**
	 * Notified each time the panel becomes GONE.
	 */
	public interface WindowDisplayListener {
		public void onWindowDisplay();
	}

	/**
	 * Receives each visibility value passed to dispatchVisibilityChanged, or GONE in the empty
	 * case.
	 */
	public interface OnVisibleChangeListener {
		public void OnVisibleChange(View view, int visibility);
	}

	private WindowDisplayListener windowDisplayListener;

	private OnVisibleChangeListener visibleListener;

	public void setWindowDisplayListener(
			WindowDisplayListener windowDisplayListener) {
		this.windowDisplayListener = windowDisplayListener;
	}

	public void setVisibleListener(OnVisibleChangeListener listener) {
		this.visibleListener = listener;
	}

	/**
	 * Writes text typed into the custom field back into the bean at watchIndex.
	 */
	class InputEtWatch implements TextWatcher {
		private int watchIndex;

		public InputEtWatch(int index) {
			watchIndex = index;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// 手动录入监听，筛选项需双向绑定
			if (watchIndex >= 0 && watchIndex < filterTypeList.size()) {
				FilterParentBean watchBean = filterTypeList.get(watchIndex);
				// The selection is cleared first. Empty or whitespace-only text therefore reports
				// a null selected list.
				watchBean.setSelectedList(null);
				String inputValue = mInputEt.getText().toString().trim();
				if (TextUtils.isEmpty(inputValue)) {
					fdChange.customItemClickListener(0, watchBean);
				} else {
					List<FilterChildBean> values = new ArrayList<FilterChildBean>();
					FilterChildBean bean = new FilterChildBean();
					// A fixed non-null id keeps this entry from being treated as a null-id
					// default.
					bean.setId("0x111111");// id自定义
					bean.setName(inputValue);
					values.add(bean);
					watchBean.setSelectedList(values);
					// 带参回调
					fdChange.customItemClickListener(0, watchBean);
				}
			}
		}

	}

	// 类型的adapter
	class FilterTypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One row per type, read straight from filterTypeList. The footer is added by the
			// ListView, not by this adapter.
			return filterTypeList.size();
		}

		@Override
		public Object getItem(int position) {
			return filterTypeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Standard holder reuse. Every visual state is reset on each call, so recycled rows
			// carry nothing over.
			FilterTypeHolder holder;
			boolean hasChecked = false;
			if (convertView == null) {
				holder = new FilterTypeHolder();
				convertView = inflater.inflate(R.layout.listview_filter_item,
						null);
				holder.itemlayout = (RelativeLayout) convertView
						.findViewById(R.id.item_layout);
				holder.strTv = (TextView) convertView
						.findViewById(R.id.filter_type_tv);
				holder.selectIv = (ImageView) convertView
						.findViewById(R.id.select_tip_iv);
				holder.topLine = convertView.findViewById(R.id.top_line);
				holder.bottomLine = convertView.findViewById(R.id.bottom_line);
				convertView.setTag(holder);
			} else {
				holder = (FilterTypeHolder) convertView.getTag();
			}
			holder.strTv.setText(filterTypeList.get(position).getItemName());
			holder.selectIv.setVisibility(View.VISIBLE);
			if (filterTypeList.get(position).getSelectedList() != null && filterTypeList.get(position).getSelectedList().size() > 0) {
				hasChecked = true;
			} else {
				hasChecked = false;
			}

			// Only the row at lastClick is styled as current. The check icon appears on any type
			// whose bean has a selection.
			setSelectorItem(holder, lastClick == position, hasChecked);
			// isCurrent is always true inside this branch. The first row keeps the current styling
			// but loses its top line.
			if (position == 0 && lastClick == 0) {
				boolean isCurrent = (lastClick != position) ? false : true;
				setSelectorItem(holder, isCurrent, hasChecked);
				holder.topLine.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * 
		 * 设置当前选中项目样式
		 * 
		 */
		public void setSelectorItem(FilterTypeHolder holder, boolean isCurrent,
				boolean hasChecked) {
			// A current row gets the list background colour and both divider lines. Other rows get
			// white and no lines.
			if (holder != null) {
				if (isCurrent) {
					// 设置背景颜色
					holder.itemlayout.setBackgroundColor(ctx.getResources()
							.getColor(R.color.oa_filter_type_list_bg));
					holder.topLine.setVisibility(View.VISIBLE);
					holder.bottomLine.setVisibility(View.VISIBLE);

				} else {
					// 设置背景颜色
					holder.itemlayout.setBackgroundColor(Color.WHITE);
					holder.topLine.setVisibility(View.GONE);
					holder.bottomLine.setVisibility(View.GONE);
				}
				if (hasChecked) {
					holder.selectIv.setVisibility(View.VISIBLE);
				} else {
					holder.selectIv.setVisibility(View.GONE);
				}
			}
		}
	}

	// 类型的holder
	class FilterTypeHolder {
		RelativeLayout itemlayout;
		TextView strTv;
		ImageView selectIv;
		View topLine;
		View bottomLine;
	}

	// 单选的holder
	class RadioFilterHolder {
		LinearLayout itemlayout;
		TextView strTv;
		ImageView selectIv;
		View topLine;
		View bottomLine;
	}

	// 多选的holder
	class MultiFilterHolder {
		RelativeLayout itemlayout;
		TextView strTv;
		ImageView selectIv;
		View topLine;
		View bottomLine;
	}

	// 范围的holder
	class RangeFilterHolder {
		/**
		 * Range rows have no top line, so only the bottom divider is held.
		 */
		RelativeLayout itemlayout;
		TextView strTv;
		ImageView selectIv;
		View bottomLine;
	}

	/**
	 * 详情的适配器，单选按钮item
	 */
	class RadioAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// All three detail adapters read the shared lists directly. Each rebuild refills those
			// lists before notifying.
			return childAllItem.size();
		}

		@Override
		public Object getItem(int position) {
			return childAllItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RadioFilterHolder rfHolder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.listview_radio_select_item, null);
				rfHolder = new RadioFilterHolder();
				rfHolder.itemlayout = (LinearLayout) convertView
						.findViewById(R.id.item_layout);
				rfHolder.strTv = (TextView) convertView
						.findViewById(R.id.filter_type_tv);
				rfHolder.selectIv = (ImageView) convertView
						.findViewById(R.id.select_tip_iv);
				rfHolder.topLine = convertView.findViewById(R.id.top_line);
				rfHolder.bottomLine = convertView.findViewById(R.id.bottom_line);
				convertView.setTag(rfHolder);
			} else {
				rfHolder = (RadioFilterHolder) convertView.getTag();
			}
			rfHolder.topLine.setVisibility(View.GONE);
			rfHolder.bottomLine.setVisibility(View.VISIBLE);
			// With a selection, only its members are checked. Without one, any null-id entry is
			// drawn as the chosen default.
			if (childSelectedItem.size() > 0) {
				// 不包括默认选中状态,改为单选不存在空的问题
				if (childSelectedItem.contains(childAllItem.get(position))) {
					rfHolder.selectIv.setVisibility(View.VISIBLE);
				} else {
					rfHolder.selectIv.setVisibility(View.GONE);
				}
			} else {
				// 显示默认选中状态
				if (childAllItem.get(position).getId() == null) {
					rfHolder.selectIv.setVisibility(View.VISIBLE);
				} else {
					rfHolder.selectIv.setVisibility(View.GONE);
				}
			}
			rfHolder.strTv.setText(childAllItem.get(position).getName());
			return convertView;
		}
	}

	/**
	 * 详情的适配器，多选选择item
	 */
	class MultiSelectAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return childAllItem.size();
		}

		@Override
		public Object getItem(int position) {
			return childAllItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MultiFilterHolder mfHolder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.listview_multi_select_item, null);
				mfHolder = new MultiFilterHolder();
				mfHolder.itemlayout = (RelativeLayout) convertView
						.findViewById(R.id.item_layout);
				mfHolder.strTv = (TextView) convertView
						.findViewById(R.id.filter_type_tv);
				mfHolder.selectIv = (ImageView) convertView
						.findViewById(R.id.select_tip_iv);
				mfHolder.topLine = convertView.findViewById(R.id.top_line);
				mfHolder.bottomLine = convertView.findViewById(R.id.bottom_line);
				convertView.setTag(mfHolder);
			} else {
				mfHolder = (MultiFilterHolder) convertView.getTag();
			}
			mfHolder.topLine.setVisibility(View.GONE);
			mfHolder.bottomLine.setVisibility(View.VISIBLE);
			// Cleared first because a recycled row may still show the checked icon.
			mfHolder.selectIv.setImageResource(0);
			// Same rule as RadioAdapter, except the check is shown by swapping the image rather
			// than changing visibility.
			if (childSelectedItem.size() > 0) {
				if (childSelectedItem.contains(childAllItem.get(position))) {
					mfHolder.selectIv.setImageResource(R.drawable.selected_icon);
				}
			} else if (childAllItem.get(position).getId() == null) {
				// 显示默认选中状态
				mfHolder.selectIv.setImageResource(R.drawable.selected_icon);
			}
			mfHolder.strTv.setText(childAllItem.get(position).getName());
			return convertView;
		}
	}

	/**
	 * 详情的适配器,范围选择item
	 */
	class RangeGradeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// In the expanded state childAllItem is empty, so only the grade header remains.
			return childAllItem.size();
		}

		@Override
		public Object getItem(int position) {
			return childAllItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0. The id is not used, since clicks are resolved by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RangeFilterHolder rangeHolder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.listview_range_select_item, null);
				rangeHolder = new RangeFilterHolder();
				rangeHolder.itemlayout = (RelativeLayout) convertView
						.findViewById(R.id.item_layout);
				rangeHolder.strTv = (TextView) convertView
						.findViewById(R.id.filter_type_tv);
				rangeHolder.selectIv = (ImageView) convertView
						.findViewById(R.id.range_state_iv);
				rangeHolder.bottomLine = convertView
						.findViewById(R.id.bottom_line);
				convertView.setTag(rangeHolder);
			} else {
				rangeHolder = (RangeFilterHolder) convertView.getTag();
			}
			// Rows show only the grade name. The selected state is shown by the header above the
			// list.
			rangeHolder.strTv.setText(childAllItem.get(position).getName());
			return convertView;
		}
	}
	

}
