/*
 * Loads four dashboard panels: statistics, sales funnel, a sales line over the last 12 months, and
 * a sales ranking. Each panel posts to its own server path through OkHttpUtil. Each has a fixed
 * index from 0 to 3, passed to the view's loading, result and empty calls so the view can switch
 * each panel's state on its own. A request shows loading first. On success the reply is parsed and
 * either displayed or turned into the empty state, and a failure always shows the empty state.
 * mContext must be an Activity, since each request casts it.
 */
package cn.talvotor.shell.unicomcenter.activity.home.Presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.CustomFormatter;
import cn.talvotor.shell.unicomcenter.activity.home.data.FunnelDataBean;
import cn.talvotor.shell.unicomcenter.activity.home.data.SaleDataBean;
import cn.talvotor.shell.unicomcenter.activity.home.data.StatisticsChildData;
import cn.talvotor.shell.unicomcenter.activity.home.data.StatisticsData;
import cn.talvotor.shell.unicomcenter.activity.home.views.IHomeDashBoardView;
import cn.talvotor.shell.unicomcenter.utils.ColorUtils;
import cn.talvotor.shell.unicomcenter.utils.DataFormatUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDashBoardPresenter {

	private IHomeDashBoardView mDashBoardView;
	private Context mContext;

	private List<String> lineDataList=new ArrayList<>();
	private List<FunnelDataBean.SalesBean> funnelDataList;
	private SaleDataBean rankingData;
	private List<StatisticsChildData>childDataList;

	public HomeDashBoardPresenter(Context mContext, IHomeDashBoardView mDashBoardView) {
		this.mContext = mContext;
		this.mDashBoardView = mDashBoardView;
	}


	//----------------------------------统计信息
	public void getStatisticalData() {
		mDashBoardView.showLoadingView(0);

		HashMap<String,String> map=new HashMap<>();
		map.put("type",mDashBoardView.getSFilterType());
		// The filter type is read from the view when the call is made, so calling again after the
		// filter changes refetches with the new type.
		OkHttpUtil.post((Activity) mContext, "statistics/HomeStatistics",map, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String data) {
				StatisticsData bean = GsonUtil.gsonToBean(data, StatisticsData.class);
				// Only status 0 with at least one item is displayed; a null parse, a non-zero
				// status or an empty list all end in the empty view.
				if (bean != null &&bean.getStatus()==0&& bean.getStatistics() != null && bean.getStatistics().size()>0) {
					childDataList=bean.getStatistics();
					mDashBoardView.showResultView(0);
					mDashBoardView.displayStatistics(childDataList);
				} else {
					mDashBoardView.showEmptyView(0);
				}
			}

			@Override
			public void onFail(String errorMsg) {
				mDashBoardView.showEmptyView(0);
			}
		});
	}
	//-----------------------预测销售简化版漏斗图
	public void getFunnelData() {
		mDashBoardView.showLoadingView(1);
		HashMap<String,String> map=new HashMap<>();
		map.put("type",mDashBoardView.getFFilterType());
		OkHttpUtil.post((Activity) mContext, "statistics/SalesFunnel", map, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String data) {
				FunnelDataBean bean = GsonUtil.gsonToBean(data, FunnelDataBean.class);
				// The same acceptance rule as the statistics panel, applied to the sales list.
				if (bean != null &&bean.getStatus()==0&& bean.getSales() != null && !bean.getSales().isEmpty()) {
					funnelDataList=bean.getSales();
					mDashBoardView.showResultView(1);
					mDashBoardView.displayFunnel(funnelDataList);
				} else {
					mDashBoardView.showEmptyView(1);
				}
			}
			@Override
			public void onFail(String errorMsg) {
				mDashBoardView.showEmptyView(1);
			}
		});
	}

	//--------------------最近12个月销售业绩折线图
	public void getLineData() {
		mDashBoardView.showLoadingView(2);
		// This request sends no parameters and parses the reply by hand with org.json; a missing
		// status or sales key raises JSONException, caught below as an empty panel.
		OkHttpUtil.post((Activity) mContext, "statistics/getSaleTotal",null, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					int result = jsonObject.getInt("status");
					if (result == 0) {
						JSONArray chances = jsonObject.getJSONArray("sales");
						// Cleared before refilling so a repeated load replaces the previous values
						// instead of appending to them.
						lineDataList.clear();
						for (int i = 0; i < chances.length(); i++) {
							// Each array element is cast to String, so the sales array is expected
							// to hold JSON strings.
							lineDataList.add((String) chances.get(i));
						}
						mDashBoardView.showResultView(2);
						initLine();
					} else {
						mDashBoardView.showEmptyView(2);
					}
				} catch (JSONException e) {
					mDashBoardView.showEmptyView(2);
				}
			}


			@Override
			public void onFail(String errorMsg) {
				mDashBoardView.showEmptyView(2);
			}
		});
	}

	/**
	 * Combines one line data set with 12 month labels from DateUtils and applies shared text
	 * styling and CustomFormatter before handing the data to the view.
	 */
	public void initLine() {
		List<ILineDataSet> dataSets = initLineData();
		LineData data = new LineData(getXAxisLables(), dataSets);
		data.setDrawValues(true);
		data.setValueTextSize(8f);
		data.setValueTextColor(Color.GRAY);
		data.setValueFormatter(new CustomFormatter());
		mDashBoardView.displayLine(data);
	}

	private List<ILineDataSet> initLineData() {
		List<ILineDataSet> sets = new ArrayList<>();
		ArrayList<Entry> yVals = new ArrayList<>();
		for (int i = 0; i < lineDataList.size(); i++) {
			// The i-th sales string becomes a point at x index i, so it lines up with the i-th
			// month label; its value comes from DataFormatUtils.subZeroAndDot.
			BarEntry value = new BarEntry(DataFormatUtils.subZeroAndDot(lineDataList.get(i)), i);
			yVals.add(value);
		}
		LineDataSet lineDataSet = new LineDataSet(yVals, "");
		int color = ColorUtils.getChartColor(3);
		lineDataSet.setColor(color);
		lineDataSet.setCircleColor(color);
		lineDataSet.setDrawCircleHole(false);
		lineDataSet.setLineWidth(1.0f);
		lineDataSet.setCircleRadius(3.0f);
		lineDataSet.setCubicIntensity(0.08f);
		lineDataSet.setHighlightEnabled(false);
		lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
		sets.add(lineDataSet);
		return sets;
	}

	/**
	 * Copies the month array into a list for the LineData constructor, keeping its order.
	 */
	private List<String> getXAxisLables() {
		String[] strings = DateUtils.getLast12Months();
		List<String> lables = new ArrayList<>();
		for (int i = 0; i < strings.length; i++) {
			lables.add(strings[i]);
		}
		return lables;
	}


	//-----------------------------------最近业绩排行
	public void getHistogramData() {
		mDashBoardView.showLoadingView(3);
		HashMap<String,String> map=new HashMap<>();
		map.put("type",mDashBoardView.getHFilterType());
		OkHttpUtil.post((Activity) mContext, "statistics/getSaleAchievement", map, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String data) {
				// rankingData is overwritten with each parse, even when the reply is then treated
				// as empty.
				rankingData = GsonUtil.gsonToBean(data, SaleDataBean.class);
				if (rankingData != null &&rankingData.getStatus()==0 &&rankingData.getRankings() != null &&
						rankingData.getRankings().size()>0) {
					mDashBoardView.showResultView(3);
					mDashBoardView.displayHistogram(rankingData);
				} else {
					mDashBoardView.clearRankView();//没有数据时清除排行视图
					mDashBoardView.showEmptyView(3);
				}
			}

			@Override
			public void onFail(String errorMsg) {
				mDashBoardView.clearRankView();//没有数据时清除排行视图
				mDashBoardView.showEmptyView(3);
			}
		});
	}
}
