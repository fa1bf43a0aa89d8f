/*
 * Builds an input toolbar for composing text: a row of up to six tappable cells across the top, a
 * thin divider, and below it three overlapping panels (emoji picker, voice recorder and an
 * overflow grid of extra tools), of which click handling shows at most one at a time. initView
 * turns a list of PlugInEntity descriptors into both the top row and the overflow grid, and each
 * entry's integer tag routes clicks through onClick to the host's OnWorkToolBarListeners. Emoji
 * picks are written straight into the EditText given by setInputEditText, while voice results and
 * tool clicks go back to the listener. A layout-change hook resizes the panels to the measured
 * keyboard height so a panel can take the keyboard's place.
 */
package cn.talvotor.shell.unicomcenter.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;
import cn.talvotor.shell.unicomcenter.utils.SharedPreferencesUtil;
import cn.talvotor.shell.unicomcenter.utils.SmileUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.view.emoji.EmojiFacePagerContainer;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.utils.ui.ViewHelper;
import cn.talvotor.shell.unicomcenter.widget.quickaction.QuickActionMenuBuilder;

import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class WorkToolbar extends RelativeLayout implements
        View.OnClickListener,
        VoiceToolLayout.OnRecordingListener,
        View.OnLayoutChangeListener,
        EmojiFacePagerContainer.ViewPagerEventListener {
    /**
     * Integer tags stored on each toolbar cell with setTag; onClick unboxes the clicked view's tag
     * and switches on these values, so each cell's constant must stay distinct.
     */
    public static final int WORK_TOOLBAR_AT_IMG = 4, WORK_TOOLBAR_PHOTO_IMG = 2,
            WORK_TOOLBAR_VOICE_IMG = 3, WORK_TOOLBAR_FILE_IMG = 5,
            WORK_TOOLBAR_MORE_IMG = 6, WORK_TOOLBAR_TAG_IMG = 7,
            WORK_TOOLBAR_FACE_IMG = 8,WORK_TOOLBAR_LOCATION_IMG=9,
            WORK_TOOLBAR_VISIBILITY_TV = 0;

    //软件盘打开的高度
    private int mSoftOpenHeight = 0;

    /**
     * Set by init from the constructor argument; several paths cast it to Activity for permission
     * requests, soft-input control and keyboard height, so the toolbar must be created with an
     * Activity context.
     */
    private Context context;
    private EmojiFacePagerContainer emojiLay;
    /**
     * Either the overflow grid, when the entry list exceeds six, or a plain placeholder View that
     * is never added to the layout, so the show, hide and resize calls on it need no null checks.
     */
    private View moreToolsLay;
    private VoiceToolLayout voiceLay;
    private TextView openTV;
    /**
     * Driven by the voice layout's start and end callbacks and exposed through isRecording().
     */
    private boolean isRecording;
    /**
     * isPrivate holds 0 for the default range or -1 for the public range when chosen from the
     * menu, or whatever setOpenFlg passes; systemTypeCode and entityName together form the
     * preference key under which the chosen range label is saved.
     */
    private int isPrivate,systemTypeCode;
    private SharedPreferencesUtil spUtil;
    private EditText inputEditText;
    private String entityName;

    /**
     * Read from styled attributes only in the two-argument constructor, with a default of true;
     * the other constructors leave all three false, which drops the visibility cell, the tag tool
     * and the location tool.
     */
    private boolean isShowLocation,isShowTag,isShowOpenLay;

    private OnWorkToolBarListeners onWorkToolBarListeners;

    public WorkToolbar(Context context) {
        super(context);
        init(context);
    }

    public WorkToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WorkToolBar);

        // The indices are positions within the WorkToolBar styleable array: 0 feeds isShowTag, 1
        // isShowLocation and 2 isShowOpenLay. They must be read before init, because initView
        // consults them.
        isShowLocation = a.getBoolean(1, true);
        isShowTag = a.getBoolean(0, true);
        isShowOpenLay = a.getBoolean(2, true);

        a.recycle();
        init(context);
    }

    public WorkToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by every constructor; the show flags must already hold their final values, because
     * initView builds the entry list from them.
     */
    private void init(Context context) {
        this.context = context;
        setBackgroundResource(R.color.white);
        spUtil = new SharedPreferencesUtil(context);
        initView(context);
    }

    private void initView(Context context) {
        // The order of this list is the display order: the top row takes the first six entries and
        // the overflow grid takes the rest.
        List<PlugInEntity> plugInViewList = new ArrayList<>();
        if (isShowOpenLay){
            plugInViewList.add(new PlugInEntity(true,WORK_TOOLBAR_VISIBILITY_TV));
        }

        plugInViewList.add(new PlugInEntity(R.drawable.iconfont_face,R.drawable.iconfont_face,null,null,WORK_TOOLBAR_FACE_IMG));
        plugInViewList.add(new PlugInEntity(R.drawable.iconfont_at,R.drawable.iconfont_at,null,null,WORK_TOOLBAR_AT_IMG));
        plugInViewList.add(new PlugInEntity(R.drawable.iconfont_photo,R.drawable.iconfont_photo,null,null,WORK_TOOLBAR_PHOTO_IMG));
        plugInViewList.add(new PlugInEntity(R.drawable.iconfont_voice,R.drawable.iconfont_voice,null,null,WORK_TOOLBAR_VOICE_IMG));
        plugInViewList.add(new PlugInEntity(R.drawable.iconfont_attachment,R.drawable.iconfont_file,"E226","附件",WORK_TOOLBAR_FILE_IMG));
        if (isShowTag){
            plugInViewList.add(new PlugInEntity(R.drawable.iconfont_loyalty,R.drawable.iconfont_loyalty,"E89A","标签",WORK_TOOLBAR_TAG_IMG));
        }
        if (isShowLocation){
            plugInViewList.add(new PlugInEntity(R.drawable.iconfont_location,R.drawable.iconfont_location,"E0C8","定位",WORK_TOOLBAR_LOCATION_IMG));
        }

        // Trace with all flags true: visibility, face, at, photo, voice, file, tag and location
        // make 8 entries, so the more entry goes in at index 5, the top row shows visibility
        // through voice plus more, and file, tag and location move to the grid. With five or six
        // entries nothing is inserted and every entry fits in the top row.
        if (plugInViewList.size() > 6){
            plugInViewList.add(5,new PlugInEntity(R.drawable.icon_font_more,R.drawable.icon_font_more,null,null,WORK_TOOLBAR_MORE_IMG));
        }

        View topPlugBar = buildTopPlugBar(context,plugInViewList);
        // A generated id is needed so the divider can be placed with RelativeLayout.BELOW this
        // row.
        topPlugBar.setId(ViewHelper.generateViewId());
        RelativeLayout.LayoutParams topPlugBarParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topPlugBar.setLayoutParams(topPlugBarParams);
        // The margins are set on the same object already attached by setLayoutParams, so they
        // still apply when the row is laid out.
        topPlugBarParams.rightMargin = dip2px(5);
        topPlugBarParams.leftMargin = dip2px(5);
        topPlugBarParams.topMargin = dip2px(7);
        topPlugBarParams.bottomMargin = dip2px(5);

        addView(topPlugBar);

        RelativeLayout.LayoutParams topBarSplitParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 1);
        topBarSplitParams.addRule(RelativeLayout.BELOW, topPlugBar.getId());

        View topBarSplit = new View(context);
        topBarSplit.setId(ViewHelper.generateViewId());
        topBarSplit.setBackgroundColor(Color.parseColor("#CCCCCC"));
        topBarSplit.setLayoutParams(topBarSplitParams);
        addView(topBarSplit);

        RelativeLayout.LayoutParams bottomPlugLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, dip2px(250f));
        bottomPlugLayoutParams.addRule(RelativeLayout.BELOW, topBarSplit.getId());

        voiceLay = new VoiceToolLayout(context);
        voiceLay.setLayoutParams(bottomPlugLayoutParams);
        voiceLay.setVisibility(GONE);
        voiceLay.setOnRecordingListener(this);

        emojiLay = new EmojiFacePagerContainer(context);
        emojiLay.setLayoutParams(bottomPlugLayoutParams);
        emojiLay.setVisibility(GONE);

        addView(voiceLay);
        addView(emojiLay);

        // The size here already includes the inserted more entry, so this agrees with the earlier
        // check.
        if (plugInViewList.size() > 6){

            moreToolsLay = buildBottomPlug(context,plugInViewList);
            moreToolsLay.setLayoutParams(bottomPlugLayoutParams);
            moreToolsLay.setVisibility(GONE);

            addView(moreToolsLay);
        }else {
            // The placeholder keeps moreToolsLay non-null when no overflow is needed; it gets the
            // shared parameters so resetHeight can still act on it.
            moreToolsLay = new View(context);
            moreToolsLay.setLayoutParams(bottomPlugLayoutParams);
        }

        // Every layout pass of this toolbar runs onLayoutChange, which keeps the panel heights in
        // step with the keyboard.
        addOnLayoutChangeListener(this);
        emojiLay.setViewPagerEventListener(this);
    }

    /**
     * Builds the overflow grid from the entries at index 6 onward, using each entry's second image
     * resource with its title beneath; each item carries its tag and sends clicks to onClick just
     * like the top row. A 9-entry list gives grid items for indices 6, 7 and 8.
     */
    private View buildBottomPlug(Context context,List<PlugInEntity> plugInViewList){
        ViewGroup.LayoutParams itemLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        WorkMoreToolLayout workMoreToolLayout = new WorkMoreToolLayout(context);

        for (int i=6;i < plugInViewList.size();i++){
            PlugInEntity plugInEntity = plugInViewList.get(i);
            View childView = buildIconLayout(context,plugInEntity.getImageRes2(),plugInEntity.getTitle());
            childView.setLayoutParams(itemLayoutParams);
            childView.setTag(plugInEntity.getTag());
            childView.setOnClickListener(this);
            workMoreToolLayout.addView(childView);
        }

        return workMoreToolLayout;
    }

    /**
     * Builds a horizontal row from at most the first six entries, giving each cell a weight of 1
     * except the visibility cell, which gets 1.2. With six cells including it the weights total
     * 6.2, so it takes about 19% of the width and each icon cell about 16%. All icon cells share
     * the same parameter objects and the centered 30dp image size.
     */
    private View buildTopPlugBar(Context context,List<PlugInEntity> plugInViewList){

        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
                0,ViewGroup.LayoutParams.WRAP_CONTENT,1f);
        LinearLayout.LayoutParams openLayoutParams = new LinearLayout.LayoutParams(
                0,ViewGroup.LayoutParams.WRAP_CONTENT,1.2f);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
                dip2px(30), dip2px(30));
        imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        LinearLayout layout=new LinearLayout(context);

        int num = Math.min(plugInViewList.size(),6);
        for (int i=0;i < num;i++){
            View childView;
            if (plugInViewList.get(i).isOpenLay()){
                childView = buildOpenLayout(context);
                childView.setLayoutParams(openLayoutParams);
            }else {
                childView = buildImageLayout(context ,plugInViewList.get(i).getImageRes(),imgParams);
                childView.setLayoutParams(childParams);
            }
            childView.setTag(plugInViewList.get(i).getTag());
            childView.setOnClickListener(this);
            layout.addView(childView);
        }
        return layout;
    }

    /**
     * Builds the visibility selector: a single-line label centered on a background drawable, with
     * a 4dp arrow placed to the label's right and aligned to its bottom. It also assigns the
     * openTV field that setOpenFlg and the menu callback later update; openTV stays null when this
     * cell is not built.
     */
    private View buildOpenLayout(Context context){
        RelativeLayout openLayout = new RelativeLayout(context);
        openLayout.setBackgroundResource(R.drawable.event_activity_private_btn_shape);

        RelativeLayout.LayoutParams openTVParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        openTVParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        openTV = new TextView(context);
        // The label needs an id so the arrow can be positioned RIGHT_OF and ALIGN_BOTTOM relative
        // to it.
        openTV.setId(ViewHelper.generateViewId());
        openTV.setSingleLine();
        openTV.setText(R.string.event_activity_default_tv);
        openTV.setTextColor(getResources().getColor(R.color.short_white));
        openTV.setTextSize(14f);
        openTV.setLayoutParams(openTVParams);
        openLayout.addView(openTV);

        ImageView openImg = new ImageView(context);
        openImg.setImageResource(R.drawable.event_text_arrow);
        RelativeLayout.LayoutParams openImgParams = new RelativeLayout.LayoutParams(
                dip2px(4), dip2px(4));
        openImgParams.addRule(RelativeLayout.ALIGN_BOTTOM, openTV.getId());
        openImgParams.addRule(RelativeLayout.RIGHT_OF, openTV.getId());
        openImg.setLayoutParams(openImgParams);
        openLayout.addView(openImg);

        return openLayout;
    }

    /**
     * Wraps one image, sized and centered by the shared imgParams, in a RelativeLayout with its
     * own background resource.
     */
    private View buildImageLayout(Context context,int imgRes,RelativeLayout.LayoutParams imgParams){
        RelativeLayout imgRelativeLayout = new RelativeLayout(context);
        imgRelativeLayout.setBackgroundResource(R.drawable.event_text_click_bg_selector);

        ImageView img = new ImageView(context);
        img.setLayoutParams(imgParams);
        img.setImageResource(imgRes);
        imgRelativeLayout.addView(img);
        return imgRelativeLayout;
    }

    /**
     * Stacks a 60dp-square padded icon above a centered grey title; the icon size is computed from
     * the screen density directly rather than through dip2px.
     */
    private View buildIconLayout(Context context,int iconValue,String title){
        RelativeLayout iconLayotu = new RelativeLayout(context);
        RelativeLayout.LayoutParams googleIconTextViewParams = new RelativeLayout.LayoutParams(
                (int) (60 * DeviceUtil.getScreenDensity()), (int) (60 * DeviceUtil.getScreenDensity()));
        googleIconTextViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView imageView = new ImageView(context);
        // The id lets the title be placed BELOW the icon.
        imageView.setId(ViewHelper.generateViewId());
        imageView.setImageResource(iconValue);
        imageView.setPadding(dip2px(5), dip2px(5), dip2px(5), dip2px(5));
        imageView.setLayoutParams(googleIconTextViewParams);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.BELOW,imageView.getId());
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        TextView titleTV = new TextView(context);
        titleTV.setText(title);
        titleTV.setTextColor(Color.parseColor("#8F8F8F"));
        titleTV.setLayoutParams(titleParams);

        iconLayotu.addView(imageView);
        iconLayotu.addView(titleTV);
        return iconLayotu;

    }

    private int dip2px(float dpValue) {
        return DisplayMetricsHelper.dip2px(getContext(), dpValue);
    }

    @Override
    public void onClick(View view) {
        // With no listener set, clicks do nothing at all, including the showing and hiding of
        // panels.
        if (onWorkToolBarListeners !=null){
            // Every clickable cell carries an int tag from PlugInEntity, boxed by setTag, which is
            // why the Integer cast holds for these cells.
            switch ((Integer)view.getTag()){
                case WORK_TOOLBAR_VISIBILITY_TV:
                    // Keys and values are the same two localized labels, and LinkedHashMap keeps
                    // them in insertion order for the menu.
                    LinkedHashMap<String,String> menuItemsMap= new LinkedHashMap<String,String>(){
                        {
                            put(getContext().getString(R.string.event_activity_default), getContext().getString(R.string.event_activity_default));
                            put(getContext().getString(R.string.event_activity_publicity), getContext().getString(R.string.event_activity_publicity));
                        }
                    };
                    QuickActionMenuBuilder.showOnTopMenu(view.getContext(), view, menuItemsMap
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The clicked view's tag is compared with the two label
                                    // strings: the default choice sets isPrivate to 0 and the
                                    // public choice to -1. Both update the label and save its text
                                    // under entityName followed by the code, e.g. entityName
                                    // "task" and code 3 give the key "task3".
                                    if (v.getTag().equals(getContext().getString(R.string.event_activity_default))){
                                        openTV.setText(getContext().getString(R.string.event_activity_default_tv));
                                        isPrivate = 0;
                                        String eventCode = String.valueOf(systemTypeCode);
                                        spUtil.setEventShowRange(entityName+eventCode, getContext().getString(R.string.event_activity_default_tv));

                                    }else if (v.getTag().equals(getContext().getString(R.string.event_activity_publicity))){
                                        openTV.setText(getContext().getString(R.string.event_activity_publicity_tv));
                                        isPrivate = -1;
                                        String eventCode = String.valueOf(systemTypeCode);
                                        spUtil.setEventShowRange(entityName+eventCode, getContext().getString(R.string.event_activity_publicity_tv));
                                    }
                                }
                            });
                    break;
                case WORK_TOOLBAR_FACE_IMG:
                    // Face opens the emoji panel and closes the other two before hiding the
                    // keyboard, so the panel takes the keyboard's place.
                    emojiLay.setVisibility(VISIBLE);
                    voiceLay.setVisibility(GONE);
                    moreToolsLay.setVisibility(GONE);
                    onWorkToolBarListeners.onToolBarClick(view,WORK_TOOLBAR_FACE_IMG);
                    resetInputMethodAndHideSoft((Activity)context,emojiLay);
                    break;
                case WORK_TOOLBAR_AT_IMG:
                    onWorkToolBarListeners.onToolBarClick(view,WORK_TOOLBAR_AT_IMG);
                    break;
                case WORK_TOOLBAR_PHOTO_IMG:
                    onWorkToolBarListeners.onToolBarClick(view,WORK_TOOLBAR_PHOTO_IMG);
                    break;
                case WORK_TOOLBAR_VOICE_IMG:
                    //判断权限
                    PermissionUtil.checkOrRequestPermission((Activity) context,
                            new String[]{Manifest.permission.RECORD_AUDIO}, false,
                            new PermissionUtil.RequestPermissionListener() {
                                // The voice panel opens only once RECORD_AUDIO is granted, and the
                                // listener is notified from inside this callback rather than at
                                // click time.
                                @Override
                                public void getPermission() {
                                    voiceLay.setVisibility(VISIBLE);
                                    emojiLay.setVisibility(GONE);
                                    moreToolsLay.setVisibility(GONE);
                                    onWorkToolBarListeners.onToolBarClick(view, WORK_TOOLBAR_VOICE_IMG);
                                    resetInputMethodAndHideSoft((Activity)context,voiceLay);
                                }
                            });
                    break;
                case WORK_TOOLBAR_FILE_IMG:
                    onWorkToolBarListeners.onToolBarClick(view,WORK_TOOLBAR_FILE_IMG);
                    break;
                case WORK_TOOLBAR_MORE_IMG:
                    // More acts as a toggle: a second tap hides the grid without touching the
                    // keyboard, while opening it closes the other panels and hides the keyboard;
                    // the listener is told in both cases.
                    if (moreToolsLay.getVisibility() == VISIBLE){
                        moreToolsLay.setVisibility(GONE);
                    }else {
                        moreToolsLay.setVisibility(VISIBLE);
                        emojiLay.setVisibility(GONE);
                        voiceLay.setVisibility(GONE);
                        resetInputMethodAndHideSoft((Activity)context,moreToolsLay);

                    }
                    onWorkToolBarListeners.onToolBarClick(view,WORK_TOOLBAR_MORE_IMG);
                    break;
                case WORK_TOOLBAR_LOCATION_IMG:
                    // Location is forwarded to the listener only after ACCESS_FINE_LOCATION is
                    // granted; the toolbar shows no panel of its own for it.
                    PermissionUtil.checkOrRequestPermission(
                            (Activity) context,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            false,
                            new PermissionUtil.RequestPermissionListener() {
                                @Override
                                public void getPermission() {
                                    onWorkToolBarListeners.onToolBarClick(view,WORK_TOOLBAR_LOCATION_IMG);
                                }
                            });
                    break;
                case WORK_TOOLBAR_TAG_IMG:
                    onWorkToolBarListeners.onToolBarClick(view,WORK_TOOLBAR_TAG_IMG);
                    //点击标签之后不显示其他工具
                    goneTool();
                    break;
            }
        }
    }


    @Override
    public void onStartVoice() {
        isRecording = true;
    }

    @Override
    public void onEndVoice() {
        isRecording = false;
    }

    @Override
    public void onSuccessVoice(String file, String length) {
        // The voice panel closes before the recorded file and its length are passed on, and it
        // closes even when no listener is set.
        voiceLay.setVisibility(GONE);
        if (onWorkToolBarListeners != null){
            onWorkToolBarListeners.onUpdateAndShowVoice(file,length);
        }
    }

    @Override
    public void onFailVoice(int reason) {
        // Only reason 0 produces a message, one asking the user to check the recording permission;
        // any other reason is ignored here.
        if (reason == 0) {
            DialogUtil.showToast(context, "录制失败，请检查您的录音权限设置，赋予权限后，重新录制！");
        }
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Must be called before any emoji is picked, since OnClickItem reads and edits this field
     * directly.
     */
    public void setInputEditText(EditText inputEditText) {
        this.inputEditText = inputEditText;
    }

    public void setOnWorkToolBarListeners(OnWorkToolBarListeners onWorkToolBarListeners) {
        this.onWorkToolBarListeners = onWorkToolBarListeners;
    }

    /**
     * Rebuilds the whole view tree so the location entry is added or dropped, which also recreates
     * openTV with its default text. The new panels start at 250dp, because mSoftOpenHeight keeps
     * its old value and onLayoutChange resizes only when the keyboard height differs from it.
     */
    public void setShowLocation(boolean showLocation) {
        isShowLocation = showLocation;
        removeAllViews();
        initView(getContext());
    }

    /**
     * Hides all three panels and leaves the keyboard as it is.
     */
    public void goneTool(){
        moreToolsLay.setVisibility(GONE);
        emojiLay.setVisibility(GONE);
        voiceLay.setVisibility(GONE);
    }

    /**
     * True when any of the three panels is visible.
     */
    public boolean isToolShow(){
        return  emojiLay.getVisibility() == VISIBLE ||
                voiceLay.getVisibility() == VISIBLE || moreToolsLay.getVisibility() == VISIBLE;
    }

    /**
     * Stores the range flag and the two parts of the preference key, then shows the matching
     * label: 0 gives the default text and any other value the public text. Requires openTV, which
     * exists only when the visibility cell was built.
     */
    public void setOpenFlg(int isPrivate,String tag,int code) {
        this.isPrivate = isPrivate;
        this.systemTypeCode =code;
        this.entityName =tag;

        if (isPrivate == 0) {
            openTV.setText(getContext().getString(R.string.event_activity_default_tv));
        } else {
            openTV.setText(getContext().getString(R.string.event_activity_publicity_tv));
        }
    }

    public int isPrivate() {
        return isPrivate;
    }


    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Readings of 200 or less are ignored, so small values never shrink the panels. When a
        // larger reading differs from the last stored one, all three panels take that height; e.g.
        // a first reading of 700 resizes them to 700, and a repeated 700 does nothing.
        int softInputOpenHeight = SoftInputUtil.getSoftkeyboardHeight((Activity) context);
        if (softInputOpenHeight > 200 && (mSoftOpenHeight == 0 || mSoftOpenHeight != softInputOpenHeight )) {
            mSoftOpenHeight = softInputOpenHeight;
            resetHeight(emojiLay, mSoftOpenHeight);
            resetHeight(voiceLay, mSoftOpenHeight);
            resetHeight(moreToolsLay, mSoftOpenHeight);
        }
    }

    /**
     * Writes the height into the view's existing LayoutParams and reapplies them so the next
     * layout pass uses it.
     */
    private void resetHeight(View v, int softInputOpenHeight) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = softInputOpenHeight;
        v.setLayoutParams(params);
    }

    /**
     * Page changes in the emoji pager need no handling here.
     */
    @Override
    public void onPageTypeSelected(int position) {
    }

    /**
     * 表情选择后的逻辑
     * @param letters
     * @param idType
     */
    @Override
    public void OnClickItem(String letters, int idType) {
        if (letters != "[删除]") { // 不是删除键，显示表情
            // 这里用的 SpannableString
            // 如果用 TextView.setText，再 getText，再 setText,
            // 就不能显示成动画形式
            //将形象的表达插入
            int section = inputEditText.getSelectionStart();
            inputEditText.getText().insert(section,
                    SmileUtils.getSmiledText(letters));
        } else { // 删除文字或者表情
            // Deletion removes a whole emoji code when the text just before the cursor ends in "]"
            // and the span from the last "[" to the cursor is a key known to SmileUtils; otherwise
            // it removes one character. Trace: text "ab[xy]" with the cursor at 6 finds "[" at 2,
            // and if "[xy]" is a key it deletes positions 2 to 6, leaving "ab". Nothing happens
            // when the text is empty or the cursor is at 0.
            String tv_body = inputEditText.getText().toString();
            if (!TextUtils.isEmpty(inputEditText.getText())) {
                int cursorPos=inputEditText.getSelectionStart();
                String tempStr=tv_body.substring(0,cursorPos);
                if(cursorPos>0) {
                    //[开头]结尾 这样的正常表情格式
                    if(tempStr.lastIndexOf("]")==cursorPos-1) {
                        int lastBegainPos=tempStr.lastIndexOf("[");
                        // Falls back to deleting only the "]" when no "[" precedes it or the
                        // bracketed text is not a known code.
                        int deleteStart = cursorPos-1;
                        if (lastBegainPos >= 0) {
                            CharSequence cs = tempStr.substring(lastBegainPos, cursorPos);
                            if (SmileUtils.containsKey(cs.toString())) {
                                deleteStart = lastBegainPos;
                            }
                        }
                        inputEditText.getEditableText().delete(deleteStart, cursorPos);
                    } else if (cursorPos>0){
                        inputEditText.getEditableText().delete(
                                cursorPos-1, cursorPos);
                    }
                }
            }
        }
    }

    /**
     * Switching to ADJUST_NOTHING before hiding the keyboard keeps the window from being resized
     * as the keyboard closes, so the newly shown panel sits in the keyboard's place; after 200 ms
     * the mode returns to ADJUST_RESIZE for normal typing. The delayed restore is posted through
     * v, so it runs on that view's message queue.
     */
    private void resetInputMethodAndHideSoft(final Activity activity,View v) {
        SoftInputUtil.setSoftInputMode(activity,WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        //延迟将再将模式恢复过来
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftInputUtil.setSoftInputMode(activity,WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }, 200);
        SoftInputUtil.hiddenSoftKeyBoard(activity);
    }

    /**
     * Describes one toolbar entry: the top-row image, the overflow-grid image and title, the click
     * tag, and whether it is the visibility selector rather than an icon.
     */
    private class PlugInEntity {
        private int imageRes;
        private int imageRes2;
        private String icon;
        private String title;
        private int tag;
        private boolean isOpenLay;

        public PlugInEntity(int imageRes,int imageRes2,String icon,String title,int tag) {
            this.imageRes = imageRes;
            this.imageRes2 =imageRes2;
            this.icon = icon;
            this.title = title;
            this.tag = tag;
        }

        /**
         * Called only for the visibility selector; its image resources stay 0 and its title stays
         * null, which buildTopPlugBar never reads for this entry.
         */
        public PlugInEntity(boolean isOpenLay,int tag) {
            this.isOpenLay = isOpenLay;
            this.tag = tag;
        }

        public int getImageRes() {
            return imageRes;
        }

        public int getImageRes2() {
            return imageRes2;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public boolean isOpenLay() {
            return isOpenLay;
        }

        public int getTag() {
            return tag;
        }
    }

    /**
     * Host callbacks: onToolBarClick receives the clicked view and its tag constant, and
     * onUpdateAndShowVoice receives the recorded file and its length after a successful recording.
     */
    public interface OnWorkToolBarListeners {
        void onToolBarClick(View view,int tag);

        void onUpdateAndShowVoice(String file, String length);
    }

}
