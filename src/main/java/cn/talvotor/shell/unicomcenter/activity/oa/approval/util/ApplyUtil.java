/*
 * Turns an apply status code into the badge text to show and styles the given TextView to match:
 * "1" and "2" get a coloured background, 12sp text and a colour, and any other value clears the
 * background.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.approval.util;

import android.text.TextUtils;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;

public class ApplyUtil {


    /**
     * 根据申请状态设置标识样式并返回显示文字（出差中、请假中）
     */
    public static String applyStatus(String applyStatus,TextView icon){
        String displayStatus = "";
        // A null or empty status returns "" without touching the icon, so any earlier badge
        // styling on the view stays.
        if (TextUtils.isEmpty(applyStatus)){
            return displayStatus;
        }else{
            switch (applyStatus){
                case "0":
                    // Resource id 0 removes the background, but the text size and colour set by an
                    // earlier call are left as they were.
                    icon.setBackgroundResource(0);
                    displayStatus = "";
                    break;
                case "1":
                    icon.setBackgroundResource(R.drawable.stick_announcement_yellow_shape);
                    icon.setTextSize(12);
                    icon.setTextColor(WiseApplication.getInstance().getResources().getColor(R.color.color_stick_mark));
                    displayStatus = "出差中";
                    break;
                case "2" :
                    icon.setBackgroundResource(R.drawable.stick_announcement_blue_shape);
                    icon.setTextSize(12);
                    icon.setTextColor(WiseApplication.getInstance().getResources().getColor(R.color.home_blue));
                    displayStatus = "请假中";
                    break;
                default:
                    icon.setBackgroundResource(0);
                    displayStatus = "";

            }
        }
        return displayStatus;
    }
}
