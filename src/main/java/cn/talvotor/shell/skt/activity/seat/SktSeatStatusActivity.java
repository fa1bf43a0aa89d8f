/*
 * Screen holding a pinned-header list of seat status. As soon as bindData runs, it sends a
 * QUERY_SEAT_STATUS request with no parameters. Both callbacks are empty, so nothing here puts the
 * response into the list.
 */
package cn.talvotor.shell.skt.activity.seat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;

import com.melderia.melderia_lib_v1.list.PinnedHeaderListView;

@ContentView(R.layout.skt_seat_status)
public class SktSeatStatusActivity extends SktActivity {

    @ViewInject(android.R.id.list)
    private PinnedHeaderListView mStatusListView;

    /**
     * Start seat status
     * @param activity
     */
    public static void showSeatStatus(Activity activity) {
        Intent in = new Intent();
        in.setClass(activity, SktSeatStatusActivity.class);
        activity.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        seatStatus();
    }

    private void seatStatus() {
        new SktCommonConnectTask(this, SktUrlConstant.QUERY_SEAT_STATUS, null, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {

            }

            @Override
            public void onErrorResponse() {

            }
        }).executeTask();
    }

}
