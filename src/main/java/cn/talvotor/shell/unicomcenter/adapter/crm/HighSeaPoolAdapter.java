/*
 * Lists high-sea pools by name in fixed-height rows and opens the pool detail screen when a row is
 * tapped. getView reuses row views through a Holder stored in the view tag and fills in the name
 * of the entity at that position. It also attaches a click listener that turns the pool id into a
 * condition string for HighSeaPoolDetailActivity.showHighSeaPoolDetail.
 */
package cn.talvotor.shell.unicomcenter.adapter.crm;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.highseapool.HighSeaPoolDetailActivity;
import cn.talvotor.shell.unicomcenter.model.highseas.HighSeasEntity;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

public class HighSeaPoolAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * The adapter keeps this reference rather than a copy, and getCount, getItem and getView all
	 * read it directly.
	 */
	private List<HighSeasEntity> mSeasEntities;

	public HighSeaPoolAdapter(Context context, List<HighSeasEntity> seasEntities) {
		super();
		this.mContext = context;
		this.mSeasEntities = seasEntities;
	}

	@Override
	public int getCount() {
		return mSeasEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mSeasEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The row height is 45 times the value from DeviceUtil.getScreenDensity, truncated to int.
		// For example, 2.0 gives a 90-pixel row.
		int height = (int) (45 * DeviceUtil.getScreenDensity());
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height);	
		Holder holder;
		if (convertView == null) {
			holder = new Holder();		
			// The row is inflated without a parent, so the layout params set on the next line are
			// what give it the fixed height and full width.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.common_high_sea_pool_item, null);
			convertView.setLayoutParams(lp);	
			holder.mHighSeaPoolView = (TextView)convertView.findViewById(R.id.high_sea_pool_name);
			holder.mHighSeaPoolLayout = (RelativeLayout)convertView.findViewById(R.id.high_sea_pool_layout);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();			
		}
		holder.mHighSeaPoolView.setText(mSeasEntities.get(position).getHighSeaName());
		// The listener is replaced on every bind, so a reused row always opens the entity for its
		// current position.
		holder.mHighSeaPoolLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// An id of "-1" is handled as the entry for all pools and passes " (1=1) ". Any
            	// other id, such as "A7", gives " owningHighSea = 'A7' ". mContext must be an
            	// Activity, or the cast fails on click.
            	if(mSeasEntities.get(position).getHighSeaId().equals("-1")){
            		HighSeaPoolDetailActivity.showHighSeaPoolDetail((Activity)mContext," (1=1) ",mSeasEntities.get(position).getHighSeaName());
            	}else{
            		HighSeaPoolDetailActivity.showHighSeaPoolDetail((Activity)mContext," owningHighSea = '"+mSeasEntities.get(position).getHighSeaId()+"' ",mSeasEntities.get(position).getHighSeaName());            		
            	}
            }
        });
		return convertView;
	}
	class Holder {
		TextView mHighSeaPoolView;
		RelativeLayout mHighSeaPoolLayout;
	}

}
