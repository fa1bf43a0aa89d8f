/*
 * Dictionary menu that opens SktDataDictionaryActivity for one of four dictionary kinds, chosen by
 * the tapped row and passed as an integer code. The screen reads no extras and binds no data of
 * its own.
 */
package cn.talvotor.shell.skt.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

/**
 * Description 数据字典页面
 */
@ContentView(R.layout.skt_data_dictionary)
public class SktDataActivity extends SktActivity{

    public static void showSktData(Activity context) {
        Intent in = new Intent();
        in.setClass(context, SktDataActivity.class);
        context.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {
    }

    @Override
    protected void bindData() {
    }

    @OnClick({R.id.sale_opportunity_relative, R.id.service_relative, R.id.data_dictionary_linkman_relative, R.id.data_dictionary_customer})
    public void OnClick(View view) {
        // Row-to-code mapping: data_dictionary_customer sends 1, data_dictionary_linkman_relative
        // sends 2, sale_opportunity_relative sends 3 and service_relative sends 4. These codes are
        // the only thing that tells the four launches apart.
        switch (view.getId()) {
            case R.id.data_dictionary_linkman_relative:
                SktDataDictionaryActivity.showDataDictionary(this, 2);
                break;
            case R.id.data_dictionary_customer:
                SktDataDictionaryActivity.showDataDictionary(this, 1);
                break;
            case R.id.sale_opportunity_relative:
                SktDataDictionaryActivity.showDataDictionary(this, 3);
                break;
            case R.id.service_relative:
                SktDataDictionaryActivity.showDataDictionary(this, 4);
                break;
        }
    }
}
