/*
 * Fetches the high seas the user owns and passes them to the view with an extra "全部" entry at the
 * front. An error node in the response shows the empty view, while a network failure only shows a
 * toast and leaves the view untouched.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.highseapool.presenter;

import android.app.Activity;
import android.content.Context;

import cn.talvotor.shell.unicomcenter.activity.crm.highseapool.view.IHighSeaPoolView;
import cn.talvotor.shell.unicomcenter.model.highseas.HighSeasEntity;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 公海列表presenter层
 */
public class HighSeaPoolPresenter {

	private Context mContext;
	private IHighSeaPoolView mHighSeaPoolView;

	public HighSeaPoolPresenter(Context context, IHighSeaPoolView highSeaPoolView) {
		super();
		this.mContext = context;
		this.mHighSeaPoolView = highSeaPoolView;
	}

	/**
	 * 获取用户拥有的所有公海
	 */
	public void getHighSeaPoolList() {
		HashMap<String, String> params = new HashMap<>();
		OkHttpUtil.post((Activity) mContext, "mobileAccountPool/getOwnHighSeas", params, new OkHttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				if (JsonHelper.checkErrorNodeExists(result)) {
					mHighSeaPoolView.displayEmptyView();
				} else {
					List<HighSeasEntity> allSeasEntities=new ArrayList<>();
					// The prepended entry carries the id "-1", so the first item handed to the
					// view always stands for all pools.
					allSeasEntities.add(0,new HighSeasEntity("全部", "-1"));
					// The response body is parsed as a JSON array of HighSeasEntity through a Gson
					// TypeToken, then appended after the extra entry.
					List<HighSeasEntity> entities=JsonHelper.jsonToType(result, new TypeToken<List<HighSeasEntity>>(){});
					allSeasEntities.addAll(entities);
					mHighSeaPoolView.displayHighSeas(allSeasEntities);
				}
			}

			@Override
			public void onFail(String errorMsg) {
				// The view is not notified here, so it keeps whatever it showed before.
				DialogUtil.showToast(mContext, errorMsg);
			}
		});
	}
}
