/*
 * Lists the company users passed in the arguments and lets the user pick one. Tapping a row posts
 * that user's id on the default EventBus and then goes back, so the caller receives the choice
 * through an event, not a return value.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.adapter.CompanyUserAdapter;
import cn.talvotor.shell.netmeeting.pojo.CompanyUser;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

/**
 * 功能：在多个账号中选择一个<br/>
 * eventBus监听结果（选中用户的id）<br/>
 **/
public class CashAccountSelectFragment extends MeetingBaseFragment {

    //选择列表
    private ListView selectLv;
    //选择列表adapter
    private CompanyUserAdapter adapter;
    //可选择的用户列表
    private List<CompanyUser> users;

    /**
     * @param users  可选择的用户列表
     * @param userId 用户id
     */
    public static CashAccountSelectFragment showCashAccountSelectFragment(List<CompanyUser> users, String userId) {
        CashAccountSelectFragment casfragment = new CashAccountSelectFragment();
        Bundle bundle = new Bundle();
        // The list is cast to Serializable, so the passed List implementation must be serializable
        // or this cast throws ClassCastException.
        bundle.putSerializable("users", (Serializable) users);
        bundle.putString("userId", userId);
        casfragment.setArguments(bundle);
        return casfragment;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // An unchecked cast back to the list stored by the factory method.
        users = (List<CompanyUser>) bundle.getSerializable("users");
    }

    @Override
    protected View bindView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_cash_account_select, null);
        selectLv = (ListView) findCom(view, R.id.cash_account_lv);
        return view;
    }

    @Override
    protected void bindData() {
        mTopView.setCenterText(getString(R.string.text_select_account));
        adapter = new CompanyUserAdapter(getActivity(), users);
        selectLv.setAdapter(adapter);
        selectLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the same list the adapter shows; subscribers must
                // accept the id's own type, since it is posted as it is.
                EventBus.getDefault().post(users.get(position).getId());
                back();
            }
        });
    }

}
