/*
 * Response bean that adds one FriendCircleBean, held in the package-private field dynamic, to
 * BaseBean's inherited fields.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.model;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

public class CircleDetailBean extends BaseBean {

    FriendCircleBean dynamic;

    public FriendCircleBean getDynamic() {
        return dynamic;
    }

    public void setDynamic(FriendCircleBean dynamic) {
        this.dynamic = dynamic;
    }
}
