/*
 * Provides a search bar that switches between a collapsed tap target showing a hint and an input
 * area with an editable field. Its settings come from XML attributes or from code defaults, and
 * initData then applies them. Tapping the collapsed layout either expands it and opens the soft
 * keyboard or, when input is disabled, reports clickSearch instead. Every text change reports the
 * trimmed text through searchByFilter, and when keyboard search is on, the IME search key reports
 * the trimmed text through searchFromNetUseKeyboard. Cancel only notifies the listener, and each
 * callback is skipped while no listener is set.
 */
package cn.talvotor.shell.unicomcenter.widget.search;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;

import com.melderia.melderia_lib_v1.util.SoftInputUtil;

/**
 * 通用搜索View
 * 输入的搜索父布局的背景颜色通过父布局设置
 * 其他的属性，可以通过属性设定通过代码设定。
 */
public class SearchView extends RelativeLayout implements View.OnClickListener,
        TextWatcher, TextView.OnEditorActionListener{

    /**
     * 点击后显示的父布局，通过背景颜色设置搜索背景颜色
     */
    private LinearLayout mSearchLayout;

    /**
     * 搜索框输入内容前显示的提示文字
     */
    private TextView mSearchHintTextView;

    /**
     * 显示输入布局的父布局
     */
    private RelativeLayout mSearchInputLayout;

    /**
     * 点击后显示键盘的输入框
     */
    private CustomCleanEditView mSearchInputEditText;

    /**
     * 显示取消控件
     */
    private TextView mCancelTextView;

    /**
     * 是否显示搜索控件,默认显示
     */
    private boolean mSearchVisible = true;

    /**
     * 是否显示取消，默认不显示
     */
    private boolean mCancelVisible = false;

    /**
     * 是否可以点击搜索框弹出键盘，默认可以
     */
    private boolean mCanSearchInputVisible = true;

    /**
     * 搜索框显示的提示文字
     */
    private String mSearchHint;

    /**
     * 输入框显示的提示文字
     */
    private String mSearchInputHint;

    /**
     * 是否通过键盘搜索，默认通过输入框搜索解决
     */
    private boolean mKeyboardSearch = false;

    /**
     * Optional receiver of every callback; each call site checks it for null.
     */
    private SearchListener mSearchListener;

    /**
     * Kept for the Activity cast when the keyboard is opened in onClick.
     */
    private Context mContext;

    public SearchView(Context context) {
        super(context);
        initView(context, null);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * The settings are chosen first, then the layout is inflated and its views are found, and only
     * then does initData apply the settings. This order matters because initData reads both the
     * fields and the found views.
     */
    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        if(attrs != null){
            TypedArray typedArray = context.
                    obtainStyledAttributes(attrs, R.styleable.SearchView);
            // Values are read by fixed positions in the SearchView styleable array, so these
            // positions must stay in step with the attribute order there. An unset boolean keeps
            // its field default, but an unset hint is read as null, whereas the no-attribute path
            // fills both hints from search_str.
            mSearchVisible = typedArray.getBoolean(17, mSearchVisible);
            mCancelVisible = typedArray.getBoolean(18, mCancelVisible);
            mSearchInputHint = typedArray.getString(22);
            mSearchHint = typedArray.getString(21);
            mCanSearchInputVisible = typedArray.getBoolean(19,mCanSearchInputVisible);
            mKeyboardSearch = typedArray.getBoolean(20,mKeyboardSearch);
            // The TypedArray is recycled only after all reads are done.
            typedArray.recycle();
        }else {
            mSearchHint = context.getString(R.string.search_str);
            mSearchInputHint = context.getString(R.string.search_str);
            mSearchVisible = true;
            mCancelVisible = false;
            mCanSearchInputVisible = true;
            mKeyboardSearch = false;
        }
        // attachToRoot is true, so the layout becomes a child of this view and the lookups below
        // search inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.common_search_view, this, true);
        mSearchLayout = (LinearLayout) view.findViewById(R.id.search_layout);
        mSearchHintTextView = (TextView) view.findViewById(R.id.search_hint_text);
        mSearchInputLayout = (RelativeLayout) view.findViewById(R.id.search_input_layout);
        mCancelTextView = (TextView) view.findViewById(R.id.cancel_search);
        mSearchInputEditText = (CustomCleanEditView) view.findViewById(R.id.search_input_et);
        initData();
    }

    private void initData() {
        // Exactly one of the collapsed layout and the input layout is visible, chosen by
        // mSearchVisible.
        mSearchLayout.setVisibility(mSearchVisible ? View.VISIBLE :View.GONE);
        mSearchInputLayout.setVisibility(mSearchVisible ? View.GONE : View.VISIBLE);
        mCancelTextView.setVisibility(mCancelVisible ? View.VISIBLE : View.GONE);
        mSearchHintTextView.setText(mSearchHint);
        mSearchInputEditText.setHint(mSearchInputHint);
        mSearchLayout.setOnClickListener(this);
        mCancelTextView.setOnClickListener(this);
        mSearchInputEditText.addTextChangedListener(this);
        // The field gets the search IME action and this editor listener only when keyboard search
        // is on; otherwise onEditorAction is never invoked.
        if(mKeyboardSearch){
            mSearchInputEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            mSearchInputEditText.setOnEditorActionListener(this);
        }
    }

    public void setOnSearchListener(SearchListener listener){
        mSearchListener = (listener);
    }

    /**
     * Returns the trimmed field text; for example, "  tea " comes back as "tea".
     */
    public String getSearchInfo(){
        return mSearchInputEditText.getText().toString().trim();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every edit, including deleting down to an empty field, which reports "".
        if(mSearchListener != null){
            mSearchListener.searchByFilter(s.toString().trim());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_layout:
                // The view expands to the input area and focuses the field before asking for the
                // keyboard.
                if(mCanSearchInputVisible){
                    mSearchLayout.setVisibility(View.GONE);
                    mSearchInputLayout.setVisibility(View.VISIBLE);
                    mSearchInputEditText.requestFocus();
                    try {
                        // Any failure while opening the keyboard, including a context that is not
                        // an Activity, is ignored, so the expanded input stays shown.
                        SoftInputUtil.showKeyBoard(mSearchInputEditText,(Activity)mContext);
                    }catch (Exception e){

                    }
                }else {
                    if(mSearchListener != null){
                        mSearchListener.clickSearch();
                    }
                }
                break;
            case R.id.cancel_search:
                // This only notifies the listener; both layouts keep their current visibility.
                if(mSearchListener != null){
                    mSearchListener.cancel();
                }
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true for the search action, consuming it whether or not a listener is set; any
        // other action returns false.
        boolean res = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if(mSearchListener != null){
                String keyword = mSearchInputEditText.getText().toString().trim();
                mSearchListener.searchFromNetUseKeyboard(keyword);
            }
            res = true;
        }
        return res;
    }

    /**
     * 设置搜索监听
     */
    public interface SearchListener{

        /**
         * 点击搜索框时弹出输入框
         */
        void clickSearch();

        /**
         * 点击取消时
         */
        void cancel();

        /***
         * 每次编辑框的内容发生变化时
         * @param keyword 编辑框的内容
         */
        void searchByFilter(String keyword);

        /**
         * 点击键盘上的搜索时
         * @param keyword 编辑框的内容
         */
        void searchFromNetUseKeyboard(String keyword);
    }
}
