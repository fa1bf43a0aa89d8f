/*
 * Lists the account's functions in a RecyclerView with a header row. getInstance puts the filtered
 * list into the arguments and initBundle reads it back. initView sets a linear layout manager,
 * then bindData builds the adapter with the screen width and attaches the header.
 */
package cn.talvotor.shell.unicomcenter.activity.accountcenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.accountcenter.adapter.FunctionAdapter;
import cn.talvotor.shell.unicomcenter.activity.accountcenter.model.FunctionMap;
import cn.talvotor.shell.unicomcenter.common.SktFragment;
import cn.talvotor.shell.unicomcenter.widget.WrapContentLinearLayoutManager;

import java.io.Serializable;
import java.util.List;

public class FunctionFragment extends SktFragment {

    private List<FunctionMap> mFunctionList;
    private RecyclerView mFunctionView;
    public static FunctionFragment getInstance(List<FunctionMap> functionMapList){
        FunctionFragment fragment = new FunctionFragment();
        Bundle args = new Bundle();
        // The cast succeeds only for List types that are Serializable, such as the ArrayList the
        // activity builds.
        args.putSerializable("function_list", (Serializable) functionMapList);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initBundle(Bundle bundle) {
        // An unchecked cast back to the list type; the key must match the one written in
        // getInstance.
        mFunctionList = (List<FunctionMap>) bundle.getSerializable("function_list");
    }

    @Override
    protected View bindView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_function,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mFunctionView = (RecyclerView) findCom(view,android.R.id.list);
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        mFunctionView.setLayoutManager(wrapContentLinearLayoutManager);
    }

    @Override
    protected void bindData() {
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // The display width in pixels, which is handed to the adapter.
        int width = wm.getDefaultDisplay().getWidth();
        FunctionAdapter adapter = new FunctionAdapter(getActivity(), mFunctionList,width);
        mFunctionView.setAdapter(adapter);
        // Inflated against the RecyclerView so it gets that parent's layout params, but not
        // attached to it, which leaves placement to the adapter.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_function_header, mFunctionView, false);
        adapter.setHeaderView(header);
    }
}
