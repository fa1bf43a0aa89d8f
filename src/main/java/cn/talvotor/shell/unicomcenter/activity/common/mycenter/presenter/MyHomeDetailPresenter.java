/*
 * Loads a user's latest image and video posts and flattens them into a MediaTypeBean list for the
 * detail view. getLastTrend posts the view's user id, parses the reply into
 * CirclePersonDetailBean, and expands each trend into one item per picture or one video item
 * before calling showTrend. The context must be an Activity.
 */
package cn.talvotor.shell.unicomcenter.activity.common.mycenter.presenter;

import android.app.Activity;
import android.content.Context;

import cn.talvotor.shell.unicomcenter.activity.common.mycenter.views.MyHomeDetailView;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.CirclePersonDetailBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.MediaTypeBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.PersonTrendBean;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MyHomeDetailPresenter {
    private Context context;
    private MyHomeDetailView myHomeDetailView;

    public MyHomeDetailPresenter(Context context, MyHomeDetailView myHomeDetailView) {
        this.context = context;
        this.myHomeDetailView = myHomeDetailView;
    }

    public void getLastTrend() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", myHomeDetailView.getUserId_2());
        String requestUrl = "mobileCircle/getUserLastImgVideoDynamic";
        OkHttpUtil.post((Activity) context, requestUrl, map, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // When the response has an error node, a toast is shown and showTrend is not
                // called. The same happens silently when parsing yields no bean, so the view keeps
                // its earlier content.
                boolean isHave = JsonHelper.checkErrorNodeExists(result);
                if (isHave) {
                    DialogUtil.showToast(context, "请求数据发生错误");
                } else {
                    CirclePersonDetailBean circlePersonBean = GsonUtil.gsonToBean(result, CirclePersonDetailBean.class);
                    List<MediaTypeBean> lastTrendList = new ArrayList<MediaTypeBean>();
                    if (circlePersonBean != null) {
                        List<PersonTrendBean> ls = circlePersonBean.getTrends();
                        if (ls != null) {
                            for (int i = 0; i < ls.size(); i++) {

                                // Pictures take priority: a trend that has both picUrls and
                                // titleUrl adds only its images.
                                String pic = ls.get(i).getPicUrls();// 这里是图片
                                String video = ls.get(i).getTitleUrl();// 这里是视频
                                if (pic != null && !pic.isEmpty()) {
                                    // picUrls joins several URLs with "@@@". For example, "a@@@b"
                                    // adds two type 0 items, a and then b.
                                    List<String> picList = Arrays.asList(pic.split("@@@"));
                                    for (int j = 0; j < picList.size(); j++) {
                                        lastTrendList.add(new MediaTypeBean(picList.get(j), 0));
                                    }
                                }
                                else if (video != null && !video.isEmpty()) {
                                    // A trend without pictures adds its titleUrl as a single type
                                    // 1 video item.
                                    lastTrendList.add(new MediaTypeBean(video, 1));
                                }
                            }
                            // 显示出来
                            myHomeDetailView.showTrend(lastTrendList);
                        }
                        else {
                            // A null trends list sends null, while trends that exist but hold no
                            // media send an empty list.
                            myHomeDetailView.showTrend(null);
                        }
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(context, errorMsg);
            }
        });
    }
}
