package cn.talvotor.shell.unicomcenter.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;

import java.util.ArrayList;

/**
 * The account organization tree as an indented list. The rows shown are the roots and, under each
 * expanded node, its children (in the order of the children list), recursively. Tapping a node's
 * arrow expands or collapses it; the account being viewed is shown in bold.
 */
public class TreeViewAdapter extends BaseAdapter {

	/** Indent per tree level, in dp. */
	private static final int LEVEL_INDENT_DP = 20;

	private final ArrayList<Element> rootList;
	private final ArrayList<Element> childrenList;
	private final LayoutInflater inflater;
	private final String currentAccountId;
	private final ArrayList<Element> shownList = new ArrayList<Element>();

	public TreeViewAdapter(ArrayList<Element> rootList, ArrayList<Element> childrenList,
			LayoutInflater inflater, String currentAccountId) {
		this.rootList = rootList;
		this.childrenList = childrenList;
		this.inflater = inflater;
		this.currentAccountId = currentAccountId;
		buildShownList();
	}

	private void buildShownList() {
		shownList.clear();
		for (Element root : rootList) {
			addWithChildren(root);
		}
	}

	private void addWithChildren(Element element) {
		shownList.add(element);
		if (!element.isHasChildren() || !element.isExpanded()) {
			return;
		}
		for (Element child : childrenList) {
			if (child.getParendId() == element.getId()) {
				addWithChildren(child);
			}
		}
	}

	/**
	 * Expands a collapsed node or collapses an expanded one; a node without children is left alone.
	 */
	public void toggle(Element element) {
		if (!element.isHasChildren()) {
			return;
		}
		element.setExpanded(!element.isExpanded());
		buildShownList();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shownList.size();
	}

	@Override
	public Object getItem(int position) {
		return shownList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return shownList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tree_view_list_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.tree_view_item_icon);
			holder.text = (TextView) convertView.findViewById(R.id.tree_view_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Element element = shownList.get(position);
		float density = convertView.getResources().getDisplayMetrics().density;
		int indent = (int) (element.getLevel() * LEVEL_INDENT_DP * density);
		convertView.setPadding(indent + (int) (10 * density), convertView.getPaddingTop(),
				convertView.getPaddingRight(), convertView.getPaddingBottom());

		holder.text.setText(element.getContentText());
		boolean isCurrent = currentAccountId != null && currentAccountId.equals(element.getIdValue());
		holder.text.setTypeface(null, isCurrent ? Typeface.BOLD : Typeface.NORMAL);

		if (element.isHasChildren()) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(element.isExpanded() ? R.drawable.arrow_down : R.drawable.arrow_right);
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(element);
				}
			});
		} else {
			holder.icon.setVisibility(View.INVISIBLE);
			holder.icon.setOnClickListener(null);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView text;
	}
}
