/*
 * A comment input bar: an EditText, a send button, and a switch that toggles between the soft
 * keyboard and an emoji pager shown in the keyboard's place. Each switch sets the window's soft
 * input mode to ADJUST_NOTHING, swaps keyboard and panel, then restores ADJUST_RESIZE after 200
 * ms, and canClick blocks further switch taps until then. Layout changes record the keyboard
 * height and size the emoji panel to match it. A text watcher strips emoji typed from the keyboard
 * and recolours the send button. The context is cast to Activity throughout, so the view only
 * works inside an Activity.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.wigetsview;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.EasyUtils;
import cn.talvotor.shell.unicomcenter.utils.SmileUtils;
import cn.talvotor.shell.unicomcenter.utils.netease.view.emoji.EmojiFacePagerContainer;

import com.melderia.melderia_lib_v1.util.SoftInputUtil;

/**
 *<p>Description:评论控件  </p>
 */
public class CommentWidgetView extends RelativeLayout implements View.OnClickListener,
        EmojiFacePagerContainer.ViewPagerEventListener,TextWatcher,View.OnTouchListener,View.OnLayoutChangeListener {
	private ImageView mSwitchBtn;
	private Button mSendBtn;
    private KeyEmojiBoardStatusListener  mKeyBoardStatusListener;
	private EmojiFacePagerContainer mEmojiSpanView;
	private EditText mEdit;
	private View mView;
	private Context mContext;
    private  CommentListener  mListener;
    /**
     * Last keyboard height above 200 reported by SoftInputUtil; stays 0 until one is seen. It
     * sizes the emoji panel and feeds getOpenHeight.
     */
    private int  mSoftOpenHeight=0;
    private OnEditFoucsListener  mOnEditFoucsListener;
    /**
     * False from a switch tap until that tap's 200 ms runnable runs, so taps in between are
     * ignored.
     */
    private  boolean  canClick=true;
	public CommentWidgetView(Context context) {
		super(context);
		initeView(context);
	}
	public CommentWidgetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initeView(context);
	}

	public CommentWidgetView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initeView(context);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void initeView(Context context) {
		// Stored context is later cast to Activity for window and keyboard calls; any other
		// context type makes those casts throw ClassCastException.
		this.mContext = context;
		mView = LayoutInflater.from(context).inflate(
				R.layout.comment_view_layout, this);
		mEdit = (EditText) mView.findViewById(R.id.edit_comment);
		mSwitchBtn = (ImageView) mView.findViewById(R.id.switch_btn);
        mSendBtn = (Button) mView.findViewById(R.id.send_comment_btn);
		mEmojiSpanView = (EmojiFacePagerContainer) mView
				.findViewById(R.id.emoji_span_view);
		mEmojiSpanView.setViewPagerEventListener(this);
		mSwitchBtn.setOnClickListener(this);
        mEdit.setOnTouchListener(this);
        mEdit.addTextChangedListener(this);
        mSendBtn.setOnClickListener(this);
        mView.addOnLayoutChangeListener(this);
		// ADJUST_RESIZE is the resting mode; every switch path returns to it after its delay.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onClick(View v) {
        // Only whitespace-only text is rejected; the untrimmed text is what gets sent, so "  hi "
        // arrives as "  hi ". With no listener set, nothing happens.
        if(v==mSendBtn){
            String content = mEdit.getText().toString();
            if (mListener != null&&!TextUtils.isEmpty(content.trim())) {
                mListener.sendComment(content);
            }
        }else if(v==mSwitchBtn&&canClick){
            canClick=false;
			if (mEmojiSpanView.getVisibility() == View.VISIBLE) {
				mSwitchBtn.setImageResource(R.drawable.sp_focus);
				// With resizing off, the window does not shrink while the emoji panel is still
				// shown under the rising keyboard; the panel is removed and resizing restored only
				// after 200 ms.
				setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                SoftInputUtil.showSoftKeyBoardAndEditGetFocus(mEdit, (Activity) mContext);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        mEmojiSpanView.setVisibility(View.GONE);
                        canClick=true;
                    }
                },200);
			    // Listener is told right away, before the delayed panel removal runs.
			    if(mKeyBoardStatusListener!=null) {
                    mKeyBoardStatusListener.onKeyEmojiBoardhide();
                }
			} else {
                // The panel is made visible before the keyboard is hidden, so it fills the space
                // the keyboard leaves and the input row stays put.
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                mEmojiSpanView.setVisibility(View.VISIBLE);
                SoftInputUtil.hiddenSoftKeyBoard((Activity) mContext);
				mSwitchBtn.setImageResource(R.drawable.sv);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        canClick=true;
                    }
                },200);
                if(mKeyBoardStatusListener!=null){
                    mKeyBoardStatusListener.onKeyEmojiBoardshow();
                }
			}
		}

	}

	@Override
	public void onPageTypeSelected(int position) {

	}

	@Override
	public void OnClickItem(String letters, int idType) {

		// Any item other than "[删除]" is turned into spanned text by SmileUtils and inserted at the
		// cursor start.
		if (letters != "[删除]") {
			int section = mEdit.getSelectionStart();
			mEdit.getText().insert(section, SmileUtils.getSmiledText(letters));
		} else {
			String tv_body = mEdit.getText().toString();
			if (!TextUtils.isEmpty(mEdit.getText())) {
				// Only the text before the cursor is examined, so a token after the cursor is
				// never touched.
				int cursorPos = mEdit.getSelectionStart();
				String tempStr = tv_body.substring(0, cursorPos);
				if (cursorPos > 0) {
					// If a "]" sits just before the cursor, the whole bracketed token is deleted
					// in one step when SmileUtils knows it as a key. Otherwise only the "]" is
					// deleted.
					if (tempStr.lastIndexOf("]") == cursorPos - 1 && tempStr.lastIndexOf("[") >= 0) {
						// Example: text "ab[x]" with the cursor at 5 gives tempStr "ab[x]", "]" at
						// 4 and "[" at 2, so cs is "[x]" and range 2..5 is deleted if SmileUtils
						// has that key.
						int lastBegainPos = tempStr.lastIndexOf("[");
						CharSequence cs = tempStr.substring(lastBegainPos,
								cursorPos);
						if (SmileUtils.containsKey(cs.toString())) {
							mEdit.getEditableText().delete(lastBegainPos,
									cursorPos);
						} else {
							mEdit.getEditableText().delete(cursorPos - 1,
									cursorPos);
						}
					} else {
						if (cursorPos > 0) {
							mEdit.getEditableText().delete(cursorPos - 1,
									cursorPos);
						}
					}
				}
			}

		}
	}

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
          // Runs on every layout change of this view, which includes the resize caused by the
          // keyboard opening.
          int softInputOpenHeight= SoftInputUtil.getSoftkeyboardHeight((Activity) mContext);
          // Heights of 200 or less are ignored as not an open keyboard. The panel is resized only
          // when the height changes, because each setLayoutParams requests another layout pass.
          if(softInputOpenHeight>200&&(mSoftOpenHeight==0||mSoftOpenHeight!=softInputOpenHeight)){
              mSoftOpenHeight=softInputOpenHeight;
              resetEmojiHeight(softInputOpenHeight);
          }
    }

    private  void resetEmojiHeight(int softInputOpenHeight){
        ViewGroup.LayoutParams params=  mEmojiSpanView.getLayoutParams();
        // Matching the keyboard height lets the panel replace the keyboard without moving the
        // input row.
        params.height=softInputOpenHeight;
        mEmojiSpanView.setLayoutParams(params);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The inserted range start..start+count is cut out and the cursor put back at start.
        // Example: a 2-char emoji typed at 3 keeps s[0,3] and s[5,end]. setText fires this watcher
        // again with the whole remaining text.
        if(EasyUtils.containsEmoji(s.toString())){
            mEdit.setText(TextUtils.concat(s.subSequence(0,start),s.subSequence(start+count,s.length())));
            mEdit.setSelection(start);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This only restyles the button; onClick applies its own trim check before sending.
        String content = mEdit.getText().toString();
        if(!TextUtils.isEmpty(content.trim())){
            mSendBtn.setTextColor(mContext.getResources().getColor(R.color.white));
            mSendBtn.setBackground(mContext.getResources().getDrawable(R.drawable.blue_clicked));
        }else {
            mSendBtn.setTextColor(mContext.getResources().getColor(R.color.fast_operation_title_bg));
            mSendBtn.setBackground(mContext.getResources().getDrawable(R.drawable.blue_disabled));
        }
    }

	/**
	 * 设置软键盘模式
	 * 
	 * @param mode
	 */
	private void setSoftInputMode(int mode) {
		// Changes the mode for the whole Activity window, not just this view.
		Window window = ((Activity) mContext).getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.softInputMode = mode;
		window.setAttributes(lp);

	}
    public void setEditHint(String hint){
         mEdit.setHint(hint);
    }
    public void setEditTxt(String txt){
        mEdit.setText(txt);
    }

    /**
     * 设置评论监听
     * @param listener
     */
    public void  setOnCommentListener(CommentListener  listener){
         this.mListener=listener;
    }
    public  void  setOnKeyBoardStatusListener(KeyEmojiBoardStatusListener listener){
        this.mKeyBoardStatusListener=listener;
    }
    public  void  setOnEditFoucsListener(OnEditFoucsListener listener){
         this.mOnEditFoucsListener=listener;
    }

    @Override
    public void setVisibility(int visibility) {
          // Showing resets to keyboard mode with the emoji panel collapsed and the edit focused.
          // Hiding closes the keyboard before the view itself goes.
          if(visibility==View.VISIBLE){
              super.setVisibility(visibility);
              mEmojiSpanView.setVisibility(GONE);
              mSwitchBtn.setImageResource(R.drawable.sp);
              setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
              SoftInputUtil.showSoftKeyBoardAndEditGetFocus(mEdit,(Activity)mContext);
          }else {
              SoftInputUtil.hiddenSoftKeyBoard((Activity) mContext);
              super.setVisibility(visibility);

         }

    }

    /**
     * Does the same keyboard/panel reset as setVisibility but never changes this view's own
     * visibility. The non-VISIBLE branch also collapses the emoji panel.
     */
    public  void hideKeyBoard(int visibility){
        if(visibility==View.VISIBLE){
            mEmojiSpanView.setVisibility(GONE);
            mSwitchBtn.setImageResource(R.drawable.sp);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            SoftInputUtil.showSoftKeyBoardAndEditGetFocus(mEdit,(Activity)mContext);
        }else {
            mSwitchBtn.setImageResource(R.drawable.sp);
            mEmojiSpanView.setVisibility(GONE);
            SoftInputUtil.hiddenSoftKeyBoard((Activity) mContext);

        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
          if(v==mEdit){
              // Same switch-to-keyboard steps as onClick, but not gated by canClick and with no
              // KeyEmojiBoardStatusListener call. Returning true consumes the up event so the
              // EditText does not handle it.
              if(event.getAction()==MotionEvent.ACTION_UP){
                  if (mEmojiSpanView.getVisibility() == View.VISIBLE) {
                      mSwitchBtn.setImageResource(R.drawable.sp);
                      setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                      SoftInputUtil.showSoftKeyBoardAndEditGetFocus(mEdit, (Activity) mContext);
                      postDelayed(new Runnable() {
                          @Override
                          public void run() {
                              setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                              mEmojiSpanView.setVisibility(View.GONE);
                          }
                      },200);
                      return  true;
                  }else {
                      // With the panel hidden, false is returned and the EditText handles the
                      // touch normally, after the focus listener is told.
                      if (mOnEditFoucsListener != null) {
                          mOnEditFoucsListener.OnEditFoucs();
                      }
                  }
              }
          }
         return  false;
    }

    public int getOpenHeight(){
        // Bar height plus the last recorded keyboard height, e.g. 120 + 800 = 920. Before any
        // keyboard height is seen, this is just getHeight().
        return getHeight()+mSoftOpenHeight;
    }

    public interface CommentListener{
         /**
          * Receives the untrimmed text; it is only called when the trimmed text is non-empty.
          */
         void sendComment(String comment);
    }
    /**
     * Called only from onClick on the switch, hide when going back to the keyboard and show when
     * the emoji panel opens.
     */
    public  interface  KeyEmojiBoardStatusListener{
        public void onKeyEmojiBoardhide();
        public void onKeyEmojiBoardshow();
    }
    public  interface OnEditFoucsListener{
        /**
         * Called on ACTION_UP in the edit while the emoji panel is hidden.
         */
        void OnEditFoucs();
    }
}
