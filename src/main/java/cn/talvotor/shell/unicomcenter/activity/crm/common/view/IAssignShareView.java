/*
 * Declares what a view must offer to a presenter on an assign or share screen. It reports its
 * mode, share time and entity name, and sets up the title, tips and icons. It adds filter rows
 * into a given layout, opens a pick list from a string map with a default choice, and returns
 * response data with a message to the previous page.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.common.view;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.joanzapata.android.iconify.Iconify;

import java.util.Map;

public interface IAssignShareView {

    boolean isAssignShare();
    void backFrontPageWithData(String responseData, String message);
    void setImgShow(ImageView view, Iconify.IconValue iconValue);
    void initTopView(String systemTitle, String pageTitled);

    String getShareAt();
    String getEntityName();
    void initTips(String msg, String assigedAt);

    void addFilterItem(String filterItemCode, String chioceCode, LinearLayout parentView, int size, String filterItemName);

    void initFilterPickListView(String titleName, Map<String, String> list, String defaultChoice);
    void displayTips(String tips);
}
