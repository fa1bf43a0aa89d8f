/*
 * A screen for creating a solution; both SktActivity hooks are empty, so it adds no behaviour of
 * its own.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.solution;

import android.os.Bundle;

import cn.talvotor.shell.unicomcenter.common.SktActivity;

/**
 * 创建方案
 */

public class SolutionCreateActivity extends SktActivity{

    @Override
    protected void initBundle(Bundle savedInstanceState) {

    }

    @Override
    protected void bindData() {

    }
}
