package cn.talvotor.shell.unicomcenter.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.talvotor.shell.skt.utils.ViewUtils;

/**
 * 基础Fragment：依次调用 initBundle（有参数时）、bindView、注解注入、bindData
 */
public abstract class SktFragment extends Fragment {

    protected Activity act;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Like SktActivity, initBundle runs only when arguments were set.
        if (getArguments() != null) {
            initBundle(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = bindView(inflater, container, savedInstanceState);
        if (view != null) {
            ViewUtils.inject(this, view);  //注解
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound and injected by now.
        bindData();
    }

    protected abstract void initBundle(Bundle bundle);

    protected abstract View bindView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void bindData();

    /** The back key on this page; a page that handles it overrides this. */
    public void back() {
    }

    /**
     * 从view中查找控件
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findCom(View view, int resourceId) {
        return (T) view.findViewById(resourceId);
    }
}
