/*
 * Adapts the steps of one Baidu route (driving, walking or transit) for an AdapterView, with a
 * start row before the steps and an end row after them. getCount sizes the list from the step list
 * and the mode. getView maps each position to the start row, the end row or step i-1, then passes
 * the step to the builder for the current mode, which inflates a row and fills in its text and
 * turn icon. setData swaps the steps and the mode together and refreshes the list. Driving icons
 * come from getNumTurns; walking icons come from getDirectionCode, which parses the instruction
 * text.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.map.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;

import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.List;

/**
 * 路线显示Adapter
 */
public class RouteAdapter extends BaseAdapter {


    private Context context;
    private List<RouteStep> _routeStepList;
    /**
     * 0 is driving, 1 is walking and any other value is treated as transit. This value must match
     * the step subclass held in the list, because getView casts each step to the type it selects.
     */
    private int _searchType;

    public RouteAdapter(Context context, List<RouteStep> routeStepList, int searchType) {
        super();
        this.context = context;
        _routeStepList = routeStepList;
        _searchType = searchType;
    }

    @Override
    public int getCount() {
        // Driving and walking add one row and transit adds two, while a null list gives no rows.
        // For example, a 4-step transit list gives 6 rows (start, 4 steps, end), and a 4-step
        // driving list gives 5 rows with the end row at position 4.
        int count = 0;
        // 0：驾车，1：步行，其他：公交
        if (_searchType == 0 || _searchType == 1) {
            if (_routeStepList != null) {
                count = _routeStepList.size() + 1;
            }
        } else {
            if (_routeStepList != null) {
                count = _routeStepList.size() + 2;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the step; a caller that needs the step must index the
        // list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setData(List<RouteStep> routeStepList, int searchType) {
        _routeStepList = routeStepList;
        _searchType = searchType;
        // Both values are set before the refresh because getCount and getView read them together.
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Every matched branch below inflates a new row, so a recycled row of a different layout
        // is never reused by mistake.
        View viewItem = view;
        if (i == 0) {
            viewItem = mInflate(context, R.layout.route_start_or_end_item_layout);
        } else if (i == getCount() - 1) {
            viewItem = mInflate(context, R.layout.route_start_or_end_item_layout);
            TextView title = (TextView) viewItem.findViewById(R.id.start_or_end_item_layout_title);
            ImageView img = (ImageView) viewItem.findViewById(R.id.start_or_end_item_layout_img);
            img.setImageResource(R.drawable.coach_endpoint);
            title.setText("终点");
        } else {
            // Position i shows step i-1 because position 0 is taken by the start row.
            RouteStep routeStep = _routeStepList.get(i - 1);
            switch (_searchType) {
                case 0:
                    viewItem = buildDrivingViewItem((DrivingRouteLine.DrivingStep) routeStep, i);
                    break;
                case 1:
                    viewItem = buildWalkViewItem((WalkingRouteLine.WalkingStep) routeStep, i);
                    break;
                case 2:
                    viewItem = bulidTransitViewItem((TransitRouteLine.TransitStep) routeStep);
                    break;
            }
        }
        // The transit builder returns null for step types other than bus, subway or walking, and a
        // mode with no case leaves the recycled view, which may be null. An empty TextView keeps
        // getView from ever returning null.
        if (viewItem == null) {
            viewItem = new TextView(context);
        }
        return viewItem;
    }

    /**
     * 建立公交Item布局
     */
    private View bulidTransitViewItem(TransitRouteLine.TransitStep step) {
        View viewItem = null;
        String routeType = (step.getStepType().name());
        if (TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE.name().equals(
                routeType) || TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY.name().equals(
                routeType)) {
            viewItem = mInflate(context, R.layout.route_by_bus_item_layout);
            TextView start = (TextView) viewItem.findViewById(R.id.by_bus_item_layout_start);
            TextView end = (TextView) viewItem.findViewById(R.id.by_bus_item_layout_end);
            TextView content = (TextView) viewItem.findViewById(R.id.by_bus_item_layout_content);
            // The entrance and exit titles get 上车 and 下车 appended to form the boarding and
            // alighting lines.
            start.setText(step.getEntrance().getTitle() + "上车");
            end.setText(step.getExit().getTitle() + "下车");
            content.setText(step.getInstructions());
        } else if (TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING.name().equals(
                routeType)) {
            viewItem = mInflate(context, R.layout.route_walk_item_layout);
            TextView content = (TextView) viewItem.findViewById(R.id.walk_item_layout_content);
            content.setText(step.getInstructions());
        }
        return viewItem;
    }

    /**
     * 建立步行Item布局
     */
    private View buildWalkViewItem(WalkingRouteLine.WalkingStep step, int i) {
        View viewItem;
        viewItem = mInflate(context, R.layout.route_driving_item_layout);
        TextView contentTV = (TextView) viewItem.findViewById(R.id.driving_item_layout_content);
        RelativeLayout exitRL = (RelativeLayout) viewItem.findViewById(R.id.driving_item_layout_exit_rl);
        ImageView iconImg = (ImageView) viewItem.findViewById(R.id.driving_item_layout_exit_img);
        // Concatenating with "" turns a null instruction into the text "null" instead of throwing.
        String exitInstructionsinfo = "" + step.getExitInstructions();
        // The first step keeps only the text from its first "-", with every "-" replaced, so "A-B"
        // becomes "行走B"; text with no dash is shown whole. The icon is forced to straight ahead.
        if (i == 1) {
            int index = exitInstructionsinfo.indexOf("-");
            if (index > -1) {
                String info = exitInstructionsinfo.substring(index, exitInstructionsinfo.length()).replace("-", "行走");
                contentTV.setText(info);
            } else {
                contentTV.setText(exitInstructionsinfo);
            }
            setDirectionIcon(1, iconImg);
        } else {
            // Later steps keep the full text, so "A-B" becomes "A -  行走B", and the icon comes from
            // parsing the text.
            contentTV.setText(exitInstructionsinfo.replace("-", " -  " + "行走"));
            setDirectionIcon(getDirectionCode("" + step.getExitInstructions()), iconImg);
        }
        // getCount() - 2 is the row just before the end row; its exit row is hidden there.
        if (i == getCount() - 2) {
            exitRL.setVisibility(View.GONE);
        }
        return viewItem;
    }

    /**
     * 将方向的文字转换为方向的代码
     * 规则：
     * 从正上方向开始       1   ,2 ,3 ,4  ,5 ,6 ,7 ,8
     * 方向类型说明： 1(直行) 2(右前方) 3(右转) 4(右后方) 5(调头) 6(左后方) 7(左转) 8(左前方)
     */
    private int getDirectionCode(String content) {
        // The checks run in order and the first match wins. Specific phrases come before the bare
        // 左 and 右 because "左前方" also contains "左". For example, "向左前方" gives 8, while "左后方" gives
        // 7 through the bare 左. Codes 4 and 6 are never returned, and text with no match gives 1.
        int direction = 1;
        if (checkHaveValue(content, "左转")) {
            direction = 7;
        } else if (checkHaveValue(content, "直走")) {
            direction = 1;
        } else if (checkHaveValue(content, "右转")) {
            direction = 3;
        } else if (checkHaveValue(content, "左前方")) {
            direction = 8;
        } else if (checkHaveValue(content, "右前方")) {
            direction = 2;
        } else if (checkHaveValue(content, "调头")) {
            direction = 5;
        } else if (checkHaveValue(content, "左")) {
            direction = 7;
        } else if (checkHaveValue(content, "右")) {
            direction = 3;
        }
        return direction;
    }

    private boolean checkHaveValue(String content, String value) {
        // indexOf matches anywhere in the text. content must not be null, which the callers ensure
        // by prefixing it with "".
        return content.indexOf(value) > -1;
    }

    /**
     * 建立驾车item布局
     */
    private View buildDrivingViewItem(DrivingRouteLine.DrivingStep step, int i) {
        // Logging only; it does not affect the row.
        Log.i("TAG", "getNumTurns()" + step.getNumTurns() + "/ndrivingStep.getExitInstructions()" + step.getExitInstructions());
        Log.i("TAG", "getDirection()" + step.getDirection());
        View viewItem;
        viewItem = mInflate(context, R.layout.route_driving_item_layout);
        TextView contentTV = (TextView) viewItem.findViewById(R.id.driving_item_layout_content);
        RelativeLayout exitRL = (RelativeLayout) viewItem.findViewById(R.id.driving_item_layout_exit_rl);
        ImageView iconImg = (ImageView) viewItem.findViewById(R.id.driving_item_layout_exit_img);
        String exitInstructionsinfo = "" + step.getExitInstructions();
        if (i == 1) {
            int index = exitInstructionsinfo.indexOf("-");
            if (index > -1) {
                String info = exitInstructionsinfo.substring(index, exitInstructionsinfo.length()).replace("-", "行驶");
                contentTV.setText(info);
            } else {
                contentTV.setText(exitInstructionsinfo);
            }
            setDirectionIcon(1, iconImg);
        } else {
            contentTV.setText(exitInstructionsinfo.replace("-", " -  " + "行驶"));
            // getNumTurns is used directly as the direction code, so any value outside 1 to 8
            // reaches the default branch.
            setDirectionIcon(step.getNumTurns(), iconImg);
        }
        if (i == getCount() - 2) {
            exitRL.setVisibility(View.GONE);
        }
        return viewItem;
    }


    /**
     * 设置方向的图标
     * 规则：
     * 从正上方向开始       1   ,2 ,3 ,4  ,5 ,6 ,7 ,8
     * 方向类型说明： 1(直行) 2(右前方) 3(右转) 4(右后方) 5(调头) 6(左后方) 7(左转) 8(左前方)
     * 其他值按直行处理
     */
    private void setDirectionIcon(int direction, ImageView iconImg) {
        // Shifting by one makes code 1 hit case 0; for example, 3 reaches case 2 and shows the
        // right-turn icon.
        switch (direction - 1) {
            case 0:
                iconImg.setImageResource(R.drawable.nsdk_drawable_rg_ic_turn_front_s);
                break;
            case 1:
                iconImg.setImageResource(R.drawable.nsdk_drawable_rg_ic_turn_right_front_s);
                break;
            case 2:
                iconImg.setImageResource(R.drawable.nsdk_drawable_rg_ic_turn_right_s);
                break;
            case 3:
                iconImg.setImageResource(R.drawable.nsdk_drawable_rg_ic_turn_right_back_s);
                break;
            case 4:
                iconImg.setImageResource(R.drawable.nsdk_drawable_rg_ic_turn_back_s);
                break;
            case 5:
                iconImg.setImageResource(R.drawable.nsdk_drawable_rg_ic_turn_left_back_s);
                break;
            case 6:
                iconImg.setImageResource(R.drawable.nsdk_drawable_rg_ic_turn_left_s);
                break;
            case 7:
                iconImg.setImageResource(R.drawable.nsdk_drawable_rg_ic_turn_left_front_s);
                break;
            default:
                iconImg.setImageResource(R.drawable.nsdk_drawable_rg_ic_turn_front_s);
                break;
        }
    }


    /**
     * 将布局转成实例
     */
    private View mInflate(Context context, int layout) {
        // With no parent passed, the root's layout_ attributes are not turned into LayoutParams
        // here; the list supplies its own when it attaches the row.
        return LayoutInflater.from(context).inflate(layout, null);
    }
}
