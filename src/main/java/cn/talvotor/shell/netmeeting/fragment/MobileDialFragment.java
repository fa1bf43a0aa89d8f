/*
 * Collects a phone number typed on an on-screen keypad and hands it on to the meeting flow, either
 * as a temporary participant or to the contact-adding screen. Taps on the grid append to the
 * StringBuffer mSb, which is mirrored into mNumberView. setAddAndDelVisible then shows the add and
 * delete icons only while the displayed text is non-empty. Joining first checks the number against
 * the bound phone, the local contacts loaded in bindData and the temporary list passed in the
 * arguments. Only then does addMeetingRoom post it as a sticky ContactEvent. mPosition decides how
 * the screen is left: 1 and 2 finish the host activity, and any other value goes back.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.adapter.NumberAdapter;
import cn.talvotor.shell.netmeeting.event.ContactEvent;
import cn.talvotor.shell.netmeeting.pojo.ContactListInfo;
import cn.talvotor.shell.netmeeting.sql.SqlFactory;
import cn.talvotor.shell.netmeeting.ui.MeetFragmentActivity;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.utils.StringUtils;
import cn.talvotor.shell.netmeeting.utils.Tips;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明: deal with call people and can add other person temporary
 */
public class MobileDialFragment extends MeetingBaseFragment implements
        OnItemClickListener, OnClickListener, OnLongClickListener,
        OnItemLongClickListener {
    private TextView mCloseView;
    private ImageView mAddView;
    private ImageView mDelView;
    private TextView mNumberView;
    private GridView mGridView;
    private Button mJoinBtn;
    /**
     * Indexed by grid position. Positions 0–8 give "1"–"9", and 9 is an empty key that appends
     * nothing. Position 10 is "0", which is also the only position the long-press handlers react
     * to.
     */
    private String[] mKeyBoard = {"1", "2", "3", "4", "5", "6", "7", "8", "9",
            "", "0"};
    /**
     * Holds the typed number, and every change is written to mNumberView. onLongClick swaps in a
     * fresh buffer rather than clearing this one.
     */
    private StringBuffer mSb = new StringBuffer();
    private String mGroupId = "";
    /**
     * Read from the arguments. The values 1 and 2 make close and join finish the host activity;
     * any other value pops back with back().
     */
    private int mPosition = 0;
    /**
     * Holds the temporary participants already chosen, passed in by newInstace. Here it is only
     * read, for the duplicate check in isInContact.
     */
    private List<ContactListInfo> mTempList = new ArrayList<ContactListInfo>();
    /**
     * Holds every local contact, loaded once in bindData. isInContact uses it to reject numbers
     * already stored.
     */
    private List<ContactListInfo> mContactList = new ArrayList<ContactListInfo>();

    /**
     * Packs the group id, leaving mode and temporary list into the arguments that initBundle reads
     * back. The list is cast to Serializable, so a list type that is not serializable throws
     * ClassCastException here.
     */
    public static MobileDialFragment newInstace(String groupId, int position,
            List<ContactListInfo> tempList) {
        MobileDialFragment fct = new MobileDialFragment();
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putInt("position", position);
        bundle.putSerializable("contactTempList", (Serializable) tempList);
        fct.setArguments(bundle);
        return fct;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // The keys match those written in newInstace.
        mGroupId = bundle.getString("groupId");
        mPosition = bundle.getInt("position");
        mTempList = (List<ContactListInfo>) bundle
                .getSerializable("contactTempList");
    }

    @Override
    protected View bindView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_mobile_dial, null);
        mCloseView = (TextView) view.findViewById(R.id.mobile_dial_close);
        mAddView = (ImageView) view.findViewById(R.id.mobile_dial_add);
        mDelView = (ImageView) view.findViewById(R.id.mobile_dial_del);
        mNumberView = (TextView) view.findViewById(R.id.mobile_dia_number);
        mJoinBtn = (Button) view.findViewById(R.id.mobile_join_room);
        mGridView = (GridView) view.findViewById(R.id.number_gridview);
        setTopViewVisible(false);// close topview
        return view;
    }

    @Override
    protected void bindData() {
        // The adapter only draws the keys; the text each position adds comes from mKeyBoard in
        // onItemClick.
        mGridView.setAdapter(new NumberAdapter(getActivity()));
        mGridView.setOnItemClickListener(this);
        mGridView.setOnItemLongClickListener(this);
        // The transparent selector removes the grid's default press highlight.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mJoinBtn.setOnClickListener(this);
        mAddView.setOnClickListener(this);
        mDelView.setOnClickListener(this);
        // A long press on delete clears the whole number via onLongClick, while a plain click
        // removes one character.
        mDelView.setOnLongClickListener(this);
        mCloseView.setOnClickListener(this);
        // Sets the icons for the initial empty number, which hides both.
        setAddAndDelVisible();
        initRoomStatus(true); // 创建会议时的状态标记
        // long press on "0" appends a hyphen
        mGridView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Holding the "0" key appends "-" and consumes the long press, so releasing it
                // does not also add a 0. For other positions it returns false, and the normal
                // click still appends the digit.
                if (position == 10) {
                    mSb.append("-");
                    mNumberView.setText(mSb != null ? mSb.toString() : "");
                    setAddAndDelVisible();
                    return true;
                }
                return false;
            }
        });

        // Both filter arguments are empty strings. The result feeds the duplicate check in
        // isInContact.
        mContactList = SqlFactory.getInstance(getActivity()).queryContact("",
                "");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Example: tapping positions 0, 10 and 9 gives "10", because position 9 adds an empty
        // string.
        mSb.append(mKeyBoard[position]);
        mNumberView.setText(mSb != null ? mSb.toString() : "");
        setAddAndDelVisible();
    }

    private void setAddAndDelVisible() {
        // Reads the displayed text rather than mSb, so it must run after mNumberView is updated.
        String numStr = mNumberView.getText().toString();
        if (numStr != null && !numStr.equals("")) {
            mAddView.setVisibility(View.VISIBLE);
            mDelView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icons' space, so the number row does not shift
            // as they appear.
            mAddView.setVisibility(View.INVISIBLE);
            mDelView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mobile_dial_close: {// back
            // The null list tells subscribers that nothing was added, while still carrying the
            // group id.
            EventBus.getDefault().postSticky(
                    new ContactEvent(null, mGroupId));
            ((MeetFragmentActivity) getActivity())
                .setTintColor(getResources().getColor(
                        R.color.color_notice_title_bg));
            if (mPosition == 2) {
                finishActivity(getActivity());
            } else if (mPosition == 1) {
                finishActivity(getActivity());
            } else {
                back();
            }
        }
            break;
        case R.id.mobile_dial_add: {
            String inputPhone = mNumberView.getText().toString().trim();
            if (!TextUtils.isEmpty(inputPhone)) {
                // The typed number goes to ContactLinkManFragment without the join checks. This
                // fragment is removed once the new one is shown, and the tint is reset only while
                // it is still attached.
                show(R.id.activity_no_login, ContactLinkManFragment.newInstace(
                        "",
                        mNumberView.getText().toString().trim(), mPosition));
                remove(this);
                if (isAdded()) {
                    ((MeetFragmentActivity) getActivity())
                            .setTintColor(getResources().getColor(
                                    R.color.color_notice_title_bg));
                }
            } else {
                Tips.showToastDailog(getActivity(), "请输入号码");
            }
        }
            break;
        case R.id.mobile_dial_del: { // delete input
            // The length check keeps deleteCharAt from throwing on an empty buffer. A click that
            // follows a long-press clear reaches this branch with an empty buffer.
            if (mSb != null && mSb.length() > 0) {
                mSb.deleteCharAt(mSb.length() - 1);
            }
            mNumberView.setText(mSb != null ? mSb.toString() : "");
            setAddAndDelVisible();
        }
            break;
        case R.id.mobile_join_room: {// join room
            String phone = mNumberView.getText().toString().trim();
            // isInContact returns true for every reason to stop, including an empty number, and
            // has already shown its toast, so nothing more is done here.
            if (!isInContact(phone)) {
                // Numbers that StringUtils.isLocalPhone rejects never reach the hyphen checks.
                if (StringUtils.isLocalPhone(phone)) {
                    if (StringUtils.hasHorizontalLine(phone)) {
                        // A number with a hyphen needs exactly two parts, more than ten characters
                        // before the hyphen and something after it. For example, "13800000000-12"
                        // (11 characters, then "12") is accepted, and "0101234567-8" (only 10
                        // before the hyphen) is rejected. "13800000000-" yields a single part
                        // because String.split drops trailing empty strings, so it is rejected
                        // too.
                        if (phone.split("-").length == 2
                                && phone.split("-")[0].length() > 10
                                && phone.split("-")[1].length() > 0) {
                            addMeetingRoom(phone);
                        } else {
                            Tips.showToastDailog(getActivity(), "请输入正确的联系电话");
                        }
                    } else {
                        addMeetingRoom(phone);
                    }
                } else {
                    Tips.showToastDailog(getActivity(), "请输入正确的联系电话");
                }
            }
        }
            break;
        default:
            break;
        }
    }

    private boolean isInContact(String phone) {
        // True means "do not add", and every true path shows its own toast first.
        if (TextUtils.isEmpty(phone)) {
            Tips.showToastDailog(getActivity(), "请输入号码");
            return true;
        }
        // All matches here are exact string comparisons against the caller's trimmed number.
        if (phone.equals(ShareUtils.getSingleData(getActivity(),
                "BIND_PHONE"))) {
            Tips.showToastDailog(getActivity(), "与绑定手机号重复");
            return true;
        }
        for (int i = 0; i < mContactList.size(); i++) {
            if (mContactList.get(i).getPhone().equals(phone)) {
                Tips.showToastDailog(getActivity(), "通讯录已存在该号码");
                return true;
            }
        }
        for (int j = 0; j < mTempList.size(); j++) {
            if (mTempList.get(j).getPhone().equals(phone)) {
                Tips.showToastDailog(getActivity(), "已添加的临时参会人重复");
                return true;
            }
        }
        return false;
    }

    // post the dialed number as a temporary participant and leave
    private void addMeetingRoom(String inputPhone) {
        // Each call sends a new one-entry list. The id "temp-001" is the same for every temporary
        // participant created here.
        List<ContactListInfo> tempList = new ArrayList<ContactListInfo>();
        ContactListInfo listInfo = new ContactListInfo();
        listInfo.setId("temp-001");
        listInfo.setName("临时");
        listInfo.setPhone(inputPhone);
        listInfo.setFamilyName("临时");
        listInfo.setLinkManStatus(2);
        listInfo.setCheckStatus(1);
        tempList.add(listInfo);
        EventBus.getDefault().postSticky(new ContactEvent(tempList, mGroupId));
        if (mPosition == 2) {
            finishActivity(getActivity());
        } else if (mPosition == 1) {
            finishActivity(getActivity());
        } else {
            back();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A new buffer replaces the old one, so the text is fully cleared. Returning false leaves
        // the long press unconsumed.
        mSb = null;
        mSb = new StringBuffer();
        mNumberView.setText("");
        setAddAndDelVisible();
        return false;
    }

    @Override
    public void onPause() {
        // greenrobot EventBus keeps one sticky event per class. This post therefore replaces any
        // sticky ContactEvent posted earlier, including those from close and addMeetingRoom, with
        // a null list and an empty group id.
        EventBus.getDefault().postSticky(new ContactEvent(null, ""));
        super.onPause();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
            long id) {
        boolean flag = false;
        // Behaves the same as the anonymous listener in bindData. That listener was set on the
        // grid last, so it is the one called.
        if (position == 10) {
            mSb.append("-");
            mNumberView.setText(mSb != null ? mSb.toString() : "");
            setAddAndDelVisible();
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tint is white while this screen is showing. onDestroyView restores the notice
        // colour, and both calls to getActivity are guarded.
        if (isAdded()) {
            ((MeetFragmentActivity) getActivity()).setTintColor(Color.WHITE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null) {
            ((MeetFragmentActivity) getActivity())
                    .setTintColor(getResources().getColor(
                            R.color.color_notice_title_bg));
        }
    }

    public int sp2px(float spValue) {
        // scaledDensity includes the user's font-size setting, and adding 0.5 before the cast
        // rounds to the nearest pixel. For example, 15sp at 1.5 is 22.5, plus 0.5 gives 23. The
        // fragment must be attached, since getActivity is used.
        float fontScale = getActivity().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // consume touches so they don't reach the views underneath
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }
}
