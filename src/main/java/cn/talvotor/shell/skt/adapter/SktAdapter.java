/*
 * Gives subclasses two stateless binding helpers: one writes a Chinese action description into a
 * TextView from a numeric system code and action code, the other picks a coloured schedule-type
 * drawable from a colour id string. Both touch the view only when a value matches a case. Any
 * other input leaves the view as it was, so a recycled row keeps its earlier text or image unless
 * the caller resets it.
 */
package cn.talvotor.shell.skt.adapter;

import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kehutong.shell.R;

public abstract class SktAdapter extends BaseAdapter {
	protected void bindTypeWithSystemAndAction(TextView typeView,int system,int action) {
		
		// The outer switch selects the record kind by system code and the inner switch selects the
		// action. For example, system 1001 with action 4 sets the customer-transfer text, while
		// 1001 with action 2 matches no case and sets nothing.
		switch (system) {
			case 1001:
				switch (action) {
					case 1: {
						typeView.setText("创建了客户");
						break;
					}
					case 4: {
						typeView.setText("转移了客户");
						break;
					}
				}
				break;
			case 1003:
				switch (action) {
					case 1: {
						typeView.setText("创建了联系人");
						break;
					}
					case 3: {
						typeView.setText("删除了联系人");
						break;
					}
				}
				break;
			case 1004:
				switch (action) {
					case 1: {
						typeView.setText("创建了销售机会");
						break;
					}
					case 11: {
						typeView.setText("销售机会");
						break;
					}
				}
				break;
			case 1005:
				switch (action) {
					case 1: {
						typeView.setText("创建了市场活动");
						break;
					}
				}
				break;
			case 1010:
				switch (action) {
					case 3: {
						typeView.setText("删除了文件");
						break;
					}
				}
				break;
				
			case 1011:
				switch (action) {
					case 5: {
						typeView.setText("添加了相关员工");
						break;
					}
					case 6: {
						typeView.setText("移除了相关员工");
						break;
					}
				}
				break;
			case 1012:
			    switch (action) {
			      case 1: {
			        typeView.setText("创建了任务");
			        break;
			      }
			      case 12: {
			        typeView.setText("重新启动了任务");
			        break;
			      }
			    }
			    break;
			case 1016:
				switch (action) {
					case 1: {
						typeView.setText("创建了合同");
						break;
					}
				}
				break;
			case 1017:
				switch (action) {
					case 1: {
						typeView.setText("创建了日程");
						break;
					}
				}
				break;
			case 1019:
				switch (action) {
					case 5: {
						typeView.setText("添加了负责员工");
						break;
					}
					case 6: {
						typeView.setText("移除了负责员工");
						break;
					}
				}
				break;
		}
	}
	
	
	/**
	 * Null, empty and "0" all take this first branch, and "5" maps to the same blue drawable.
	 */
	protected void setColorBitmap(ImageView iv, String colorId) {
			if (TextUtils.isEmpty(colorId) || "0".equals(colorId)) {
				iv.setImageResource(R.drawable.schedule_type_blue_view);
			}else if ("1".equals(colorId)){
				iv.setImageResource(R.drawable.schedule_type_red_view);
			}else if ("2".equals(colorId)){
				iv.setImageResource(R.drawable.schedule_type_green_view);
			}else if ("3".equals(colorId)){
				iv.setImageResource(R.drawable.schedule_type_orange_view);
			}else if ("4".equals(colorId)){
				iv.setImageResource(R.drawable.schedule_type_yellow_view);
			}else if ("5".equals(colorId)){
				iv.setImageResource(R.drawable.schedule_type_blue_view);
			}else if ("6".equals(colorId)){
				iv.setImageResource(R.drawable.schedule_type_purple_view);
			}else if ("7".equals(colorId)){
				iv.setImageResource(R.drawable.schedule_type_rose_view);
			}else if ("8".equals(colorId)){
				// Ids past "8", or any other text, set no image at all.
				iv.setImageResource(R.drawable.schedule_type_brown_view);
			}
	}
}
