package cn.talvotor.shell.unicomcenter.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.adapter.MainSelectModuleAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.model.MobileNavMenu;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑菜单的显示和隐藏：type 1 为工作菜单，type 2 为常用功能（CRM）菜单。
 * 离开页面时保存各菜单的隐藏标记，菜单页在 onResume 时重新读取。
 */
@ContentView(R.layout.activity_main_select_module)
public class MainSelectModuleActivity extends SktActivity {

    public static final int TYPE_WORK_MENU = 1;
    public static final int TYPE_CRM_MENU = 2;

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(R.id.main_select_module_lv)
    private ListView mListView;

    private int mType = TYPE_CRM_MENU;
    private List<MobileNavMenu> mMenuList = new ArrayList<>();

    public static void showMainSelectModule(Activity activity, int type) {
        Intent intent = new Intent(activity, MainSelectModuleActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mType = bundle.getInt("type", TYPE_CRM_MENU);
    }

    @Override
    protected void bindData() {
        mTopView.showCenterWithoutImage(getString(R.string.main_select_module_title));
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToFrontActivity();
            }
        });
        List<MobileNavMenu> cached = mType == TYPE_WORK_MENU
                ? GTHDBManager.getInstance().getMavMenuList()
                : GTHDBManager.getInstance().getMenuList();
        for (MobileNavMenu menu : cached) {
            // 分隔符不能单独显示或隐藏
            if (!"r_separator".equals(menu.getMenuName())) {
                mMenuList.add(menu);
            }
        }
        mListView.setAdapter(new MainSelectModuleAdapter(this, mMenuList));
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveShowFlag();
    }

    private void saveShowFlag() {
        if (mMenuList.isEmpty()) {
            return;
        }
        if (mType == TYPE_WORK_MENU) {
            GTHDBManager.getInstance().updateShowFlag(mMenuList);
        } else {
            GTHDBManager.getInstance().updateCrmShowFlag(mMenuList);
        }
    }
}
