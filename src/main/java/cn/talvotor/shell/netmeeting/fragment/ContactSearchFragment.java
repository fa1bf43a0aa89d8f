/*
 * Searches the phone's contacts by name or number and reports the picked number to the screen that
 * opened it. bindData loads contacts from the local database and registers this fragment as the
 * text watcher. Each text change calls filterData, which matches the input against each name and
 * phone with TextSearcher and shows either the matches or an empty-state layout. Tapping a match
 * posts a SearchEvent with its phone and finishes the activity. isOnclick links that tap to
 * onPause, which posts an empty SearchEvent when nothing was picked. The activity tint is set for
 * search in bindData and switched back in onDestroyView.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.adapter.ContactSearchAdapter;
import cn.talvotor.shell.netmeeting.event.SearchEvent;
import cn.talvotor.shell.netmeeting.pojo.ContactListInfo;
import cn.talvotor.shell.netmeeting.sql.SqlPhoneUtil;
import cn.talvotor.shell.netmeeting.ui.MeetFragmentActivity;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.utils.SoftInputUtils;
import cn.talvotor.shell.unicomcenter.utils.pinyin.PinYin4j;
import cn.talvotor.shell.netmeeting.views.sortview.CharacterParser;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextQuery;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextSearcher;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ContactSearchFragment extends MeetingBaseFragment implements View.OnClickListener, TextWatcher {


    private CustomCleanEditView inputEt;
    private RelativeLayout cancelRl;
    private ListView associateLv;
    private LinearLayout associateLl;
    private CharacterParser characterParserInstance;
    private PinYin4j pinYin4j;
    /**
     * Starts empty and is replaced in bindData. It is the full source that every filter pass
     * scans.
     */
    private List<ContactListInfo> contactInfoList = new ArrayList<>();
    /**
     * Rebuilt on every text change. Item clicks read from it by position, so it must be the same
     * list last handed to the adapter.
     */
    private List<ContactListInfo> filterDateList;
    private ContactSearchAdapter mAdapter;
    /**
     * Set by an item tap before the activity finishes, so the following onPause skips posting the
     * empty SearchEvent.
     */
    private boolean isOnclick = false;


    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected View bindView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_contact_search, null);
        inputEt = (CustomCleanEditView) findCom(view, R.id.contact_search_input);
        cancelRl = (RelativeLayout) findCom(view, R.id.contact_cancel);
        associateLv = (ListView) findCom(view, R.id.contact_associate_list);
        associateLl= (LinearLayout) findCom(view,R.id.associate_null);
        super.setTopViewVisible(false);
        return view;
    }

    @Override
    protected void bindData() {
        initRoomStatus(true);
        characterParserInstance = CharacterParser.getInstance();

        // The third argument is the value stored under "BIND_PHONE" in shared data.
        contactInfoList = SqlPhoneUtil.getContactByGroup(getActivity(), "", ShareUtils.getSingleData(AppMainForMelderia.getApp(), "BIND_PHONE"));

        pinYin4j = new PinYin4j();

        inputEt.addTextChangedListener(this);
        cancelRl.setOnClickListener(this);
        mAdapter = new ContactSearchAdapter(contactInfoList, getActivity());
        associateLv.setAdapter(mAdapter);

        associateLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag must be set before finish(), because finishing triggers onPause, which
                // reads it.
                isOnclick = true;
                EventBus.getDefault().post(new SearchEvent(filterDateList.get(position).getPhone()));

                AppMainForMelderia.getApp().getActivityManager().popActivity(getActivity());
                SoftInputUtils.undisplaySoftKeyForView(getActivity());
                getActivity().finish();
            }
        });
        SoftInputUtils.displaySoftKeyForView(getActivity(), inputEt);
        ((MeetFragmentActivity) getActivity()).setTintColor(getResources().getColor(R.color.color_search_bg));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_cancel:
                SoftInputUtils.undisplaySoftKeyForView(getActivity());
               // Cancel leaves isOnclick false, so onPause posts an empty SearchEvent.
               finishActivity(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        // An empty phone marks "no pick". This is posted on every pause without a tap, not only
        // when the screen closes.
        if (!isOnclick) {
            EventBus.getDefault().post(new SearchEvent(""));
        }
        super.onPause();

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filtering runs on each edit and scans the whole contact list.
        filterData(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 为ListView填充数据
     */
    private void filterData(String filterStr) {
        filterDateList = new ArrayList<ContactListInfo>();
        // TextQuery supplies the t9 flag and text that TextSearcher uses for both the name and
        // phone checks.
        TextQuery query = new TextQuery(filterStr);
        // Empty input hides the results and shows the empty-state layout; the adapter is left
        // untouched in this case.
        if (TextUtils.isEmpty(filterStr)) {
            associateLv.setVisibility(View.GONE);
            associateLl.setVisibility(View.VISIBLE);
        } else {
            filterDateList.clear();
            for (ContactListInfo cli : contactInfoList) {
                String name = cli.getName(); // 名称
                String phone=cli.getPhone();
                // A contact matches when TextSearcher finds the query in its name or its phone.
                // For example, input "138" can match by number even if no name contains it.
                boolean isMatch = false;

                    // 匹配名称或号码
                    if (TextSearcher.contains(query.t9, name, query.text) || TextSearcher.contains(query.t9, phone, query.text)) {
                        isMatch = true;
                    }
                if (isMatch) {
                    filterDateList.add(cli);
                }
            }
            // The result list is shown with at least one match; with none, the empty-state layout
            // is shown instead.
            if(filterDateList != null && filterDateList.size() > 0){
                associateLv.setVisibility(View.VISIBLE);
                associateLl.setVisibility(View.GONE);
            } else {
                associateLv.setVisibility(View.GONE);
                associateLl.setVisibility(View.VISIBLE);
            }
            mAdapter.notifySearchList(filterDateList);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // isAdded guards getActivity and getResources, so the notice title tint is restored only
        // while the fragment is still attached.
        if (isAdded()) {
            ((MeetFragmentActivity) getActivity()).setTintColor(getResources().getColor(R.color.color_notice_title_bg));
        }
    }
}
