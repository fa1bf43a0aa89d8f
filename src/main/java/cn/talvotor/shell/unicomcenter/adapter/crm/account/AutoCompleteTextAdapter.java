/*
 * Supplies suggestions for an auto-complete text field from a server query instead of local
 * filtering. As the user types, the filter builds a query that matches account name or quick code,
 * posts it, and a successful response replaces the list and refreshes the view. `performFiltering`
 * returns null and `publishResults` is empty, so results arrive only through the network callback.
 * A request sequence number drops responses that are out of date, and the context must be an
 * Activity because it is cast for the post.
 */
package cn.talvotor.shell.unicomcenter.adapter.crm.account;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.ResultFieldBean;
import cn.talvotor.shell.unicomcenter.model.ResultRecordBean;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AutoCompleteTextAdapter extends BaseAdapter implements Filterable {
	/**
	 * Replaced whole by each accepted response and never changed in place.
	 */
	private List<ResultRecordBean> dataList = new ArrayList<ResultRecordBean>();
	private DBFilter dbFilter;
	private Context context;//上下文
	/**
	 * Paging values go with every request; by default they start at the first row and set no
	 * practical cap.
	 */
	private int firstResult = 0;
	private int maxResults = Integer.MAX_VALUE;
	/**
	 * Written from `performFiltering`, which runs on the Filter's worker thread, and read in the
	 * response callback; volatile keeps the newest value visible across threads.
	 */
	private volatile int requestSeq = 0;//最近一次查询请求的序号
	
	public AutoCompleteTextAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.auto_complete_textview_item_layout, null);
		}
		TextView label = (TextView) convertView
				.findViewById(R.id.auto_complete_textview_label);
		TextView idValue = (TextView) convertView
				.findViewById(R.id.auto_complete_textview_all_fields_data);
		ResultRecordBean record = dataList.get(position);
		String accountName = "";
		// The last `accountName` field wins, and the row shows "" if there is none.
		for(ResultFieldBean fieldBean : record.getFields()){
			if(fieldBean.getFieldName().equals("accountName")){
				accountName = (String) fieldBean.getValue();
			}
		}
		label.setText(accountName);
		// The second TextView holds the whole record as JSON, so a picked row carries all of its
		// fields.
		idValue.setText(JsonHelper.objectToJson(record));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// While `dbFilter` is null, a new DBFilter is returned on each call.
		return dbFilter == null ? new DBFilter() : dbFilter;
	}

	private class DBFilter extends Filter {

		@Override
		protected Filter.FilterResults performFiltering(CharSequence prefix) {
			// A null prefix sends no request and leaves the list unchanged.
			if (prefix != null) {
				//加载数据
				HashMap<String,String> params = new HashMap<String,String>();//请求参数
				String searchWords = prefix.toString().trim();//去掉首尾空格
				//单引号转义，避免拼接进查询语句时被当作字符串结束
				String escapedWords = searchWords.replace("'", "''");
				//按名称或简拼模糊匹配，符合其一即返回
				String queryStr = String.format(
					      " select accountId, accountName, phone, address, email, weibo from Account "
						+ " where (accountName like '%%%s%%') or (quickCode like '%%%s%%') ",escapedWords,escapedWords);

				params.put("queryStr", queryStr);
				params.put("firstResult", String.valueOf(firstResult));
				params.put("maxResults", String.valueOf(maxResults));
				// Incremented before posting, so each request keeps a number of its own.
				final int seq = ++requestSeq;
				OkHttpUtil.post((Activity) context, "mobileApp/query", params, new OkHttpResponseListener() {
					@Override
					public void onSuccess(String result){
						// Typing "a" and then "ab" sends requests 1 and 2; if response 1 comes
						// back last, `requestSeq` is already 2, so it is dropped.
						if (seq != requestSeq) {
							return;//只保留最近一次输入对应的结果
						}
						new String(result);
						// The TypeToken keeps the element type, which lets the JSON be read as a
						// list of records.
						TypeToken<?> typeToken = new TypeToken<List<ResultRecordBean>>(){};
						List<ResultRecordBean> ResultRecordList =
								(List) JsonHelper.jsonToType(result, typeToken);
								List<ResultRecordBean> pool = ResultRecordList;
								dataList = pool;
								notifyDataSetChanged();
					}

					@Override
					public void onFail(String errorMsg) {
						// On failure a toast is shown and the current list stays as it was.
						DialogUtil.showToast(context, errorMsg);
					}
				});
			}
			// Returning null is fine here because `publishResults` ignores its results.
			return null;
		}

		@Override
		protected void publishResults(CharSequence constraint,
									  FilterResults results) {
		}
	}

}
