/*
 * Renders a mixed list of Contact and CompanyDepart items from a list it shares with its caller.
 * getItemViewType returns the member type for Contact entries and the depart type for any other
 * entry. onCreateViewHolder inflates the matching row at 60dp high, and onBindViewHolder fills the
 * row by checking which holder class it received. Tapping a contact opens its profile, and tapping
 * a department opens SubColleagueActivity for that department, so the context must be an Activity.
 */
package cn.talvotor.shell.unicomcenter.activity.addressbook.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.addressbook.SubColleagueActivity;
import cn.talvotor.shell.unicomcenter.activity.common.model.enums.ImAddMemberTypeE;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.MyHomeDetailActivity;
import cn.talvotor.shell.unicomcenter.data.message.CompanyDepart;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.io.Serializable;
import java.util.List;

public class ColleagueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context mContext;
	private List<Serializable> mColleagueList;

	public ColleagueAdapter(Context context, List<Serializable> colleagueList) {
		this.mContext = context;
		// The list is kept by reference. Changes the owner makes, followed by
		// notifyDataSetChanged, show up here directly.
		this.mColleagueList = colleagueList;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// The holder stays null only for a view type other than the two ids, and getItemViewType
		// never returns any other value.
		RecyclerView.ViewHolder holder = null;
		if (viewType == ImAddMemberTypeE.MEMBER.id) {
			// The row height is 60 times the screen density, truncated to int pixels. For example,
			// density 1.5 gives 90px and density 3 gives 180px.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (60 * DeviceUtil.getScreenDensity()));
			View colleagueView = LayoutInflater.from(mContext).inflate(R.layout.listview_sub_colleague_item, null);
			colleagueView.setLayoutParams(lp);
			holder = new ColleagueHolder(colleagueView);
		} else if (viewType == ImAddMemberTypeE.DEPART.id) {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (60 * DeviceUtil.getScreenDensity()));
			View departView = LayoutInflater.from(mContext).inflate(R.layout.listview_sub_depart_item, null);
			departView.setLayoutParams(lp);
			holder = new DepartHolder(departView);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ColleagueHolder) {
			// This cast holds because ColleagueHolder is only created for positions whose item is
			// a Contact.
			final Contact contact = (Contact) mColleagueList.get(position);
			((ColleagueHolder) holder).nameView.setText(contact.getUserName());
			GlideImgManager.loadImage(mContext, contact.getMyAvatar(), R.drawable.default_face, ((ColleagueHolder) holder).headView);
			((ColleagueHolder) holder).infoLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					MyHomeDetailActivity.showMyHomeDetail((Activity) mContext, contact.getUserId(), contact.getUserName(), false);
				}
			});
		} else if (holder instanceof DepartHolder) {
			// Every non-Contact item lands here, so the list may hold only Contact or
			// CompanyDepart objects. The count text formats allCount, so 12 becomes "(12人)".
			final CompanyDepart depart = (CompanyDepart) mColleagueList.get(position);
			((DepartHolder) holder).departNameView.setText(depart.getName());
			((DepartHolder) holder).departCountView.setText(String.format("(%s人)", depart.getAllCount()));
			((DepartHolder) holder).infoLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					SubColleagueActivity.showSubDepart((Activity) mContext, depart.getBusinessUnitId(), depart.getName());
				}
			});
		}


	}

	@Override
	public int getItemCount() {
		return mColleagueList.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The member/depart choice here decides the holder type created in onCreateViewHolder and,
		// through it, the cast used when binding.
		return mColleagueList.get(position) instanceof Contact ? ImAddMemberTypeE.MEMBER.id : ImAddMemberTypeE.DEPART.id;
	}

	public class ColleagueHolder extends RecyclerView.ViewHolder {

		CustomRoundView headView;

		TextView nameView;

		RelativeLayout infoLayout;

		TextView statusView;

		public ColleagueHolder(View itemView) {
			super(itemView);
			headView = (CustomRoundView) itemView.findViewById(R.id.head_image);
			nameView = (TextView) itemView.findViewById(R.id.name);
			infoLayout = (RelativeLayout) itemView.findViewById(R.id.info_layout);
			statusView = (TextView) itemView.findViewById(R.id.apply_status);
		}
	}

	public class DepartHolder extends RecyclerView.ViewHolder {

		TextView departNameView;

		TextView departCountView;

		RelativeLayout infoLayout;

		public DepartHolder(View itemView) {
			super(itemView);
			departNameView = (TextView) itemView.findViewById(R.id.name);
			departCountView = (TextView) itemView.findViewById(R.id.depart_member_count_tv);
			infoLayout = (RelativeLayout) itemView.findViewById(R.id.info_layout);
		}
	}

}
