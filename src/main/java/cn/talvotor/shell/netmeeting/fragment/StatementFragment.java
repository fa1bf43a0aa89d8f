/*
 * Builds a fixed statement screen whose three text views each show one blue, tappable link: a
 * website, a phone number opened through a tel: URI, and a service-terms page. bindView inflates
 * the layout and stores the three views in fields, and bindData then fills those same fields, so
 * bindData only works after bindView has run.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;

/**
 * 申明界面
 */

public class StatementFragment extends MeetingBaseFragment {

    private TextView webSiteTv;
    private TextView phoneTv;
    private TextView serviceTv;

    /**
     * Takes no arguments, and initBundle ignores any bundle, so every instance shows the same
     * content.
     */
    public static StatementFragment newInstance() {
        return new StatementFragment();
    }
    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        super.setTitle(getString(R.string.fragment_statement));
        SpannableString msp = new SpannableString("www.ab.example");
        // The span end 14 equals the length of the displayed text, so the link and colour cover
        // all of it; the same holds for 12 and 13 below, and changing any displayed text means
        // changing both of its end offsets.
        msp.setSpan(new URLSpan("http://www.ab.example"), 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(Color.rgb(0, 79, 255)), 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        webSiteTv.setText(msp);
        // Without LinkMovementMethod the URLSpan is drawn but taps do nothing, so each of the
        // three views needs its own call.
        webSiteTv.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableString msp1 = new SpannableString("4000 000 000");
        msp1.setSpan(new URLSpan("tel:4000000000"), 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp1.setSpan(new ForegroundColorSpan(Color.rgb(0, 79, 255)), 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneTv.setText(msp1);
        phoneTv.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableString msp2 = new SpannableString("《某某某电话会议服务条款》");
        msp2.setSpan(new URLSpan("http://www.ab.example/tiaokuan.html"), 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp2.setSpan(new ForegroundColorSpan(Color.rgb(0, 79, 255)), 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        serviceTv.setText(msp2);
        serviceTv.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    protected View bindView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_statement, null);
        webSiteTv = findCom(view,R.id.statement_official_website);
        phoneTv = findCom(view,R.id.statement_servant_phone);
        serviceTv = findCom(view,R.id.statement_service_term);
        return view;
    }
}
