/*
 * Shows colleagues grouped into lettered sections. Each OaColleagueBean is one section: its header
 * shows getLetter() and its rows are its colleague list. A row shows the avatar, the name and an
 * approval status text from ApplyUtil, and opens a profile screen when tapped. getPosition turns
 * an index letter into a flat list position by counting rows plus one extra per earlier section.
 * notifyList replaces the whole backing list and redraws.
 */
package cn.talvotor.shell.unicomcenter.adapter.oa;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.addressbook.model.OaColleagueBean;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.MyHomeDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.util.ApplyUtil;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.list.SectionedBaseAdapter;

import java.util.List;

/**
 * 申请 同事
 * 
 */
public class ColleagueAdapter extends SectionedBaseAdapter{

	private Context mContext;
	private List<OaColleagueBean> mColleagueList;
	
	public ColleagueAdapter(Context context, List<OaColleagueBean> data){
		mContext = context;
		mColleagueList = data;
	}
	
	@Override
	public Object getItem(int section, int position) {
		// Returns the whole section bean rather than the colleague at position; getItemId likewise
		// returns only the section index.
		return mColleagueList.get(section);
	}

	@Override
	public long getItemId(int section, int position) {
		return section;
	}

	@Override
	public int getSectionCount() {
		return mColleagueList.size();
	}

	@Override
	public int getCountForSection(int section) {
		return mColleagueList.get(section).getColleagueList().size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		Holder holder = null;
		// The Holder stored in the tag lets a recycled row skip the findViewById lookups.
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_colleague_item, null);
			holder.mHeadView = (CustomRoundView)convertView.findViewById(R.id.head_image);
			holder.mNameView = (TextView)convertView.findViewById(R.id.name);
			holder.mLine = convertView.findViewById(R.id.line);
			holder.mInfoLayout = (RelativeLayout) convertView.findViewById(R.id.info_layout);
			holder.mStatusView = (TextView)convertView.findViewById(R.id.apply_status);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		bindItemData(holder, section, position);
		return convertView;
	}

	class Holder{
		public CustomRoundView mHeadView;
		public TextView mNameView;
		public View mLine;
		public RelativeLayout mInfoLayout;
		public TextView mDepartView;
		public TextView mStatusView;
	}
	
	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		// The header height is fixed at 25 density units converted to pixels, e.g. 50 px at
		// density 2.0. A new header view is inflated on every call, and convertView is not reused.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,(int)(25 * DeviceUtil.getScreenDensity()));
		View view = LinearLayout.inflate(mContext, R.layout.listview_colleague_head_item, null);
		view.setLayoutParams(lp);
		TextView colleagueFlagView = (TextView) view.findViewById(R.id.colleague_flag); 
		colleagueFlagView.setText(mColleagueList.get(section).getLetter());
		return view;
	}
	
	private void bindItemData(final Holder holder, final int section, final int position){
		// The divider is hidden only on the last row of a section, e.g. position 2 when the
		// section holds 3 colleagues.
		if(mColleagueList.get(section).getColleagueList().size() == position + 1){
			holder.mLine.setVisibility(View.GONE);
		}else{
			holder.mLine.setVisibility(View.VISIBLE);
		}
		GlideImgManager.loadImage(mContext,
				mColleagueList.get(section).getColleagueList().get(position).getMyAvatar(), R.drawable.default_face,
				R.drawable.default_face, holder.mHeadView);
		holder.mNameView.setText(mColleagueList.get(section).getColleagueList().get(position).getUserName());
		//查看人员资料
		holder.mInfoLayout.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyHomeDetailActivity.showMyHomeDetail((Activity)mContext,
						mColleagueList.get(section).getColleagueList().get(position).getUserId(),
						mColleagueList.get(section).getColleagueList().get(position).getUserName(),
						false);
			}
		});
		//申请状态
		holder.mStatusView.setText(ApplyUtil.applyStatus(
				mColleagueList.get(section).getColleagueList().get(position).getAprStatus(), holder.mStatusView));
	}
	
	/**
	 * The section argument is a character code. It is compared with the upper-cased first
	 * character of each section letter, and the index of the first match is returned, or -1 when
	 * nothing matches. A section with an empty letter string would throw at charAt(0).
	 */
	public int getPositionForSection(int section) {
        for (int i = 0; i < getSectionCount(); i++) {
            String sortStr = mColleagueList.get(i).getLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }
	
	/**
	 * Example: a match at section index 2, after sections of 3 and 4 rows, counts (3+1)+(4+1)=9
	 * and returns 10. Returns -1 when no section starts with that letter.
	 */
	public int getPosition(int position) {
        int pos = getPositionForSection(position);
        if (pos != -1) {
            int section = 0;
            for (int i = 0; i < pos; i++) {
                section += mColleagueList.get(i).getColleagueList().size() + 1;
            }
            return section + 1;
        } else {
            return -1;
        }
    }
	
	/**
	 * The field takes the given list reference, and the adapter redraws from it.
	 */
	public void notifyList(List<OaColleagueBean> data){
		mColleagueList = data;
		notifyDataSetChanged();
	}
}
