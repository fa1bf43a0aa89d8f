package cn.talvotor.shell.unicomcenter.widget.popupwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;

/**
 * A person's phone numbers under the title bar: the mobile number with a message icon
 * (R.id.msg_icon) and a call icon (R.id.mobile_icon), and the work number with a call icon
 * (R.id.phone_icon). A row whose number is empty is hidden. The icons go to the caller's listener,
 * which tells them apart by id; a tap outside the rows closes the window.
 */
public class PhonePopupWindow extends FullScreenPopupWindow {

    private final View mMobileLayout;
    private final View mWorkLayout;
    private final TextView mMobileView;
    private final TextView mWorkView;
    private final View mMsgIcon;
    private final View mMobileIcon;
    private final View mPhoneIcon;

    public PhonePopupWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_phone_layout, null);
        mMobileLayout = view.findViewById(R.id.popup_phone_mobile_layout);
        mWorkLayout = view.findViewById(R.id.popup_phone_work_layout);
        mMobileView = (TextView) view.findViewById(R.id.popup_phone_mobile_tv);
        mWorkView = (TextView) view.findViewById(R.id.popup_phone_work_tv);
        mMsgIcon = view.findViewById(R.id.msg_icon);
        mMobileIcon = view.findViewById(R.id.mobile_icon);
        mPhoneIcon = view.findViewById(R.id.phone_icon);
        setFullScreenContent(view);
    }

    public void fillData(String mobilePhone, String workPhone, View.OnClickListener listener) {
        if (TextUtils.isEmpty(mobilePhone)) {
            mMobileLayout.setVisibility(View.GONE);
        } else {
            mMobileLayout.setVisibility(View.VISIBLE);
            mMobileView.setText(mobilePhone);
        }
        if (TextUtils.isEmpty(workPhone)) {
            mWorkLayout.setVisibility(View.GONE);
        } else {
            mWorkLayout.setVisibility(View.VISIBLE);
            mWorkView.setText(workPhone);
        }
        mMsgIcon.setOnClickListener(listener);
        mMobileIcon.setOnClickListener(listener);
        mPhoneIcon.setOnClickListener(listener);
    }
}
