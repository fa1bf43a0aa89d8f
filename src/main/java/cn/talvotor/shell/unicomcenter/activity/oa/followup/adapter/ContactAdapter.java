package cn.talvotor.shell.unicomcenter.activity.oa.followup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * Shows a list of contact maps, each read by its "contactName" key, with a letter header above the
 * first row of each letter.
 */
public class ContactAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, String>> mContactData ;
	/**
	 * Holds the letter of the most recent row bound with a header shown. Whether a header shows
	 * depends only on the row above, not on the order in which rows are bound.
	 */
	private String letter = "" ;
	public ContactAdapter(Context context,List<Map<String, String>> contactData){
		mContext = context ;
		mContactData = contactData ;
	}
	@Override
	public int getCount() {
		return mContactData.size();
	}

	@Override
	public Object getItem(int position) {
		return mContactData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder ;
		// Inflates and looks up the child views only for a new row; a recycled row gets its holder
		// back from the tag.
		if(convertView == null){
			holder = new Holder() ;
			convertView = LayoutInflater.from(mContext).inflate(R.layout.select_contact_item, null) ;
			holder.mContactLayout = (RelativeLayout)convertView.findViewById(R.id.contact_layout);
			holder.mIndexView = (TextView)convertView.findViewById(R.id.index_name);
			holder.mContactName = (TextView)convertView.findViewById(R.id.contact_name);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		bindData(holder, position);
		return convertView;
	}
	
	private void bindData(Holder holder,int position){
		holder.mContactName.setText(mContactData.get(position).get("contactName"));
		String indexLetter = StringUtils.getFirstChar(mContactData.get(position).get("contactName")).toUpperCase();
		// The header is hidden when this row's letter matches the row above it. A new
		// letter is stored and shown.
		String prevLetter = position > 0 ? StringUtils.getFirstChar(mContactData.get(position - 1).get("contactName")).toUpperCase() : "";
		if(prevLetter.equals(indexLetter)){
			holder.mIndexView.setVisibility(View.GONE);
		}else{
			letter = indexLetter ;
			holder.mIndexView.setVisibility(View.VISIBLE);
			holder.mIndexView.setText(letter);
		}
	}
	
	/**
	 * Swaps the list reference. `letter` keeps its last value across the swap.
	 */
	public void notifyList(List<Map<String, String>> data){
		mContactData = data ;
		notifyDataSetChanged();
	}
	
	class Holder{
		RelativeLayout mContactLayout ;
		TextView mIndexView ;
		TextView mContactName ;
	}
}
