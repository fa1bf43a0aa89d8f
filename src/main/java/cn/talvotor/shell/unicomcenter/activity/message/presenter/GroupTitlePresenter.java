/*
 * Saves a group's new name. The presenter reads the typed text and group id from the view, passes
 * the name through formatGroupName with a limit of 30 and hands it to the model, which reports
 * back through a callback. Only success reaches the view, as a toast; the failure callback is
 * empty.
 */
package cn.talvotor.shell.unicomcenter.activity.message.presenter;

import cn.talvotor.shell.unicomcenter.activity.message.model.EditGroupTitleImpl;
import cn.talvotor.shell.unicomcenter.activity.message.model.inter.IGroupTitleModel;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IGroupTitleView;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMGroup;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.OperateCallBack;

public class GroupTitlePresenter {

    private IGroupTitleView mGroupTitleView;
    private IGroupTitleModel mGroupTitleModel;

    public GroupTitlePresenter(IGroupTitleView view) {
        this.mGroupTitleView = view;
        // The model is created here rather than passed in, so each presenter has its own instance.
        this.mGroupTitleModel = new EditGroupTitleImpl();

    }

    public void saveCurrentTitle() {
        String groupName = mGroupTitleView.getTextString();
        groupName = NIMGroup.formatGroupName(groupName, 30);
        mGroupTitleModel.saveCurrentTitle(mGroupTitleView.getGroupId(), groupName, new OperateCallBack() {
            @Override
            public void operateSuccess() {
                mGroupTitleView.showSuccessToast();
            }

            @Override
            public void operateFail(String errorMsg) {
            }
        });
    }

}
