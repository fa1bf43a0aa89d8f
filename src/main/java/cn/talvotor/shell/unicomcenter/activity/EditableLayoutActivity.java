/*
 * Builds an entity record form at run time from a layout (named sections, each listing field
 * names) read from a JSON file, combined with field metadata and record values fetched from the
 * backend. Each build* entry point sets the entity name, loads the layout, then posts an
 * asynchronous request; only its success callback fills _data and _layoutFieldsMap and runs
 * buildLayoutView, which goes through buildAllLayoutSections, buildOneLayoutSection and
 * buildFieldComponent before the view is set as content. The header list, section-body list and
 * the layout model's section list are kept index-aligned, and the section/field buttons of
 * layout-edit mode mutate all of them together. Subclasses read values with gatherData, wire
 * lookup pickers with initLookupFields (results return through onActivityResult), and reset
 * everything with clearComponents.
 */
package cn.talvotor.shell.unicomcenter.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.layout.EditableLayout;
import cn.talvotor.shell.unicomcenter.layout.EditableLayoutSection;
import cn.talvotor.shell.unicomcenter.layout.components.editable.BooleanComponent;
import cn.talvotor.shell.unicomcenter.layout.components.editable.DatePickerComponent;
import cn.talvotor.shell.unicomcenter.layout.components.editable.LookupComponent;
import cn.talvotor.shell.unicomcenter.layout.components.editable.MobileBaseLayoutComponent;
import cn.talvotor.shell.unicomcenter.layout.components.editable.MoneyComponent;
import cn.talvotor.shell.unicomcenter.layout.components.editable.NumberComponent;
import cn.talvotor.shell.unicomcenter.layout.components.editable.PickListComponent;
import cn.talvotor.shell.unicomcenter.layout.components.editable.TextAreaComponent;
import cn.talvotor.shell.unicomcenter.layout.components.editable.TextComponent;
import cn.talvotor.shell.unicomcenter.model.EditableLayoutJsonEntity;
import cn.talvotor.shell.unicomcenter.model.LayoutField;
import cn.talvotor.shell.unicomcenter.model.MaterialIcon;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;
import cn.talvotor.shell.unicomcenter.utils.SystemStatusUtil;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileManager;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melderia.melderia_lib_v1.asserts.AssetLoader;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * Base screen for create, edit, read-only and layout-editing views of one entity; all state lives
 * in the protected fields so subclasses can read components and values after the build callback
 * fires.
 */
public class EditableLayoutActivity extends BaseActivity {
    protected String _entityName;
    protected Map<String, String> _data;

    protected LinearLayout _sectionsContainer;
    protected ScrollView _viewport;
    /**
     * Keyed by field name; a later component built for the same name replaces the earlier entry,
     * and onActivityResult and the field move-up handler look components up here.
     */
    protected Map<String, MobileBaseLayoutComponent> _componentMap = new HashMap();//联系人编辑页面 控件组件集合
    /**
     * Kept in build order; gatherData walks this list, so its order is the order of keys put into
     * the form JSON.
     */
    protected ArrayList<MobileBaseLayoutComponent> _componentList = new ArrayList();//联系人编辑页面 控件组件集合
    /**
     * Holds only the lookup components, keyed by field name, so onActivityResult can route a
     * picker result back by the returned "field" extra.
     */
    protected Map<String, LookupComponent> _lookupComponentMap = new HashMap();//联系人编辑页面 查找控件组件集合
    /**
     * initLookupFields walks this list to attach the picker touch listener to each editable lookup
     * box.
     */
    protected ArrayList<LookupComponent> _lookupComponentList = new ArrayList();//联系人编辑页面 查找控件组件集合

    //联系人编辑页面 所有 Section 集合，_sectionLayoutList 与 _sectionHeaderList 按相同顺序添加/删减
    protected List<LinearLayout> _sectionLayoutList = new ArrayList();
    protected List<View> _sectionHeaderList = new ArrayList();

    /**
     * Layout model read by readLayoutJson; the add-section, remove-section, move-up and add-field
     * handlers edit its section and field lists in place, so it reflects the user's layout
     * changes.
     */
    protected EditableLayout _currentLayout;
    /**
     * Field metadata from the backend, keyed by field name; buildFieldComponent resolves every
     * layout field name through it, and the add-field dialog lists its entries.
     */
    private Map<String, LayoutField> _layoutFieldsMap;
    /**
     * Root view returned by buildLayoutView; it holds the title bar, so setOnBackClickListener and
     * setOnSaveClickListener find their buttons through it and need it to be non-null.
     */
    protected LinearLayout _container;
    public static final String PAGE_STATUS_NEWPAGE = "NEWPAGE";
    public static final String PAGE_STATUS_EDITPAGE = "EDITPAGE";
    public static final String PAGE_STATUS_READONLYPAGE = "READONLYPAGE";
    /**
     * Weights 5 and 2 give a left/right split of about five to two when both are placed in one
     * horizontal LinearLayout.
     */
    public static final LinearLayout.LayoutParams LEFT_defaultLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5.0F);
    public static final LinearLayout.LayoutParams RIGHT_defaultLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0F);

    /**
     * Collects the current value of every registered component into one JSON object keyed by field
     * name and returns it as a string, or null if a JSONException occurs while putting values.
     */
    protected String gatherData() {
        JSONObject jsonObject = new JSONObject();
        String result = null;
        try {
            for (MobileBaseLayoutComponent mblc : _componentList) {
                // Lookup fields submit the record id held by the component rather than the text
                // shown to the user; every other type submits getValue.
                if (mblc instanceof LookupComponent) {
                    jsonObject.put(mblc.getFieldName(), ((LookupComponent) mblc).getIdValue());
                } else {
                    // JSONObject.put replaces an existing key, so when one field name appears in
                    // several components the last one in _componentList decides the value.
                    jsonObject.put(mblc.getFieldName(), mblc.getValue());
                }
            }
            Log.e("formData", jsonObject.toString());
            result = jsonObject.toString();

        } catch (JSONException e) {
            DebugUtil.printEx(e);
        }

        return result;
    }

    public void setTitleText(String title) {
        // _titleView is only set inside buildLayoutView, so calls made before the backend request
        // succeeds change nothing.
        if (_titleView != null) {
            TextView titleTV = _titleView.findViewById(R.id.editable_layout_activity_title_tv);
            titleTV.setText(title);
        }
    }

    public void setOnBackClickListener(View.OnClickListener onClickListener) {
        // Precondition: buildLayoutView has run; before that _container is null and this lookup
        // throws. The title bar is a child of _container, so its back button is found here.
        ImageView returnBackIV = _container.findViewById(R.id.nav_return_back_btn);
        if (returnBackIV != null) {
            returnBackIV.setImageResource(R.drawable.nav_return_back_btn);
            returnBackIV.setOnClickListener(onClickListener);
        }
    }

    public void setOnSaveClickListener(View.OnClickListener onClickListener) {
        // Same precondition as the back button; the action button gets the confirm image and the
        // given handler.
        ImageView actionIV = _container.findViewById(R.id.actionBtn);
        if (actionIV != null) {
            actionIV.setImageResource(R.drawable.common_ok_btn);
            actionIV.setOnClickListener(onClickListener);
        }
    }

    /**
     * @param parentActivity   父 Activity 直接通过 setContentView 显示编辑控件布局
     * @param entityName       实体名
     * @param callbackHandler callbackHandler 回调处理
     */
    protected void buildEditableLayout(final Activity parentActivity, String entityName, final LayoutCallbackHandler callbackHandler) {
        // Layout-edit mode: only field metadata is fetched (no record values), and the form is
        // built with read-only controls plus section and field editing buttons.
        _entityName = entityName;
        // The layout is read synchronously before the request so its sections are ready when the
        // response arrives.
        _currentLayout = readLayoutJson(this, _entityName);

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("entityName", _entityName);

        //数据加载的回调处理
        OkHttpResponseListener listener = new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // When the response carries an error node nothing is built and only a toast is
                // shown, so the previous content stays on screen.
                if (JsonHelper.checkErrorNodeExists(result)) {   //检查返回结果是否包含错误信息
                    DialogUtil.showToast(EditableLayoutActivity.this, R.string.backend_data_request_fail);
                } else if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(EditableLayoutActivity.this, R.string.backend_data_request_fail);
                } else {
                    // An empty value map makes every field start with an empty string value.
                    _data = new HashMap<String, String>();
                    _layoutFieldsMap = JsonHelper.jsonToLayoutFieldMap(result);
                    // readonly = true and isEditingLayout = true: controls are not editable, while
                    // add-field, remove-section, move-up and add-section buttons are shown.
                    final View layoutView = buildLayoutView(true, true);

                    //不同的 Entity，动态读取不同的属性（entityName.json）作为就编辑页面的属性
                    parentActivity.setContentView(layoutView);
                    //显示标题
                    setTitleText(getString(R.string.edit_layout));

                    if (callbackHandler != null) {
                        // The callback receives the root view only after it is on screen, so
                        // subclasses can add their own handlers there, such as initLookupFields.
                        callbackHandler.handleLayout(layoutView);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // Network or server failure only shows the message; no layout state is changed.
                DialogUtil.showToast(EditableLayoutActivity.this, errorMsg);
            }
        };

        // Asynchronous call; everything above in onSuccess runs only when the response arrives, so
        // the form does not exist when this method returns.
        OkHttpUtil.post(this, "mobileApp/queryLayoutFields", params, listener);//加载 Layout 属性列表
    }


    /**
     * @param parentActivity   父 Activity 直接通过 setContentView 显示编辑控件布局
     * @param entityName       entityName
     * @param callbackHandler callbackHandler 回调处理
     */
    protected void buildNewRecordLayout(final Activity parentActivity, String entityName, final LayoutCallbackHandler callbackHandler) {
        // New record mode: field metadata only, editable controls, no layout editing, and the back
        // button returns to the previous screen.
        _entityName = entityName;
        _currentLayout = readLayoutJson(this, _entityName);

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("entityName", _entityName);

        //数据加载的回调处理
        OkHttpResponseListener listener = new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {//检查返回结果是否包含错误信息
                    DialogUtil.showToast(EditableLayoutActivity.this, R.string.backend_data_request_fail);
                } else if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(EditableLayoutActivity.this, R.string.backend_data_request_fail);
                } else {
                    // No record values exist yet, so every field is filled with an empty string.
                    _data = new HashMap<String, String>();
                    _layoutFieldsMap = JsonHelper.jsonToLayoutFieldMap(result);
                    // readonly = false and isEditingLayout = false give plain editable inputs with
                    // the field move and remove buttons hidden.
                    final View layoutView = buildLayoutView(false, false);

                    //不同的 Entity，动态读取不同的属性（entityName.json）作为就编辑页面的属性
                    parentActivity.setContentView(layoutView);
                    //显示新建标题
                    setTitleText(getString(R.string.create_new_record));

                    //setOnBackClickListener
                    setOnBackClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goBackToFrontActivity();
                        }
                    });

                    if (callbackHandler != null) {
                        callbackHandler.handleLayout(layoutView);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(EditableLayoutActivity.this, errorMsg);
            }
        };

        OkHttpUtil.post(this, "mobileApp/queryLayoutFields", params, listener);//加载 Layout 属性列表
    }


    /**
     * @param parentActivity   父 Activity 直接通过 setContentView 显示编辑控件布局
     * @param entityName       实体名
     * @param callbackHandler callbackHandler 回调处理
     */
    protected void buildNewRecordLayoutWithData(final Activity parentActivity, String entityName, final Map<String, String> entityData, final LayoutCallbackHandler callbackHandler) {
        // Like buildNewRecordLayout, but the caller's map fills the new form with initial values.
        _entityName = entityName;
        _currentLayout = readLayoutJson(this, _entityName);

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("entityName", _entityName);

        //数据加载的回调处理
        OkHttpResponseListener listener = new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {//检查返回结果是否包含错误信息
                    DialogUtil.showToast(EditableLayoutActivity.this, R.string.backend_data_request_fail);
                } else if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(EditableLayoutActivity.this, R.string.backend_data_request_fail);
                } else {
                    // Precondition: entityData must be non-null, since buildFieldComponent calls
                    // containsKey on it; keys follow its scheme, plain field names for values and
                    // name plus "-value" for pick list and lookup ids.
                    _data = entityData;
                    _layoutFieldsMap = JsonHelper.jsonToLayoutFieldMap(result);
                    final View layoutView = buildLayoutView(false, false);

                    //不同的 Entity，动态读取不同的属性（entityName.json）作为就编辑页面的属性
                    parentActivity.setContentView(layoutView);
                    //显示新建标题
                    setTitleText(getString(R.string.create_new_record));

                    //setOnBackClickListener
                    setOnBackClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goBackToFrontActivity();
                        }
                    });

                    if (callbackHandler != null) {
                        callbackHandler.handleLayout(layoutView);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(EditableLayoutActivity.this, errorMsg);
            }
        };

        OkHttpUtil.post(this, "mobileApp/queryLayoutFields", params, listener);//加载 Layout 属性列表
    }


    private String concatFieldNamesOfLayout(EditableLayout editableLayout) {
        StringBuffer resultSb = new StringBuffer(50);
        boolean firstFlag = true;
        for (EditableLayoutSection els : editableLayout.getSections()) {
            for (String fldName : els.getFields()) {
                // The flag stays true until the first name is written, so the separator is placed
                // between names and never before the first one.
                if (!firstFlag) {
                    resultSb.append("@@@");
                }
                resultSb.append(fldName);
                firstFlag = false;
            }
        }//end 外部 for

        return resultSb.toString();
    }


    /**
     * @param parentActivity   父 Activity 直接通过 setContentView 显示编辑控件布局
     * @param entityName       实体名
     * @param entityId         当前实体数据记录的 id 值 （可选）
     * @param callbackHandler callbackHandler 回调处理
     */
    protected void buildEditRecordLayout(final Activity parentActivity, String entityName, String entityId, final LayoutCallbackHandler callbackHandler) {
        // Edit mode: fetches both field metadata and the record's current values in one request,
        // then builds editable controls without layout editing.
        _entityName = entityName;
        _currentLayout = readLayoutJson(this, _entityName);

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("entityName", _entityName);
        // The id is optional per the parameter note; a null id is still put into the map and
        // handed to OkHttpUtil.
        params.put("entityId", entityId);
        // Sends the names of the fields the layout shows, in the "@@@" joined form from
        // concatFieldNamesOfLayout.
        params.put("fieldNames", concatFieldNamesOfLayout(_currentLayout));

        //数据加载的回调处理
        OkHttpResponseListener listener = new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {//检查返回结果是否包含错误信息
                    DialogUtil.showToast(EditableLayoutActivity.this, R.string.backend_data_request_fail);
                } else if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(EditableLayoutActivity.this, R.string.backend_data_request_fail);
                } else {
                    // This endpoint returns values and metadata together, so both _data and
                    // _layoutFieldsMap come from one parsed entity.
                    EditableLayoutJsonEntity eljEntity = JsonHelper.jsonToEditableLayout(result);
                    _data = eljEntity.getData();
                    _layoutFieldsMap = eljEntity.getLayoutFields();
                    final View layoutView = buildLayoutView(false, false);

                    //不同的 Entity，动态读取不同的属性（entityName.json）作为就编辑页面的属性
                    parentActivity.setContentView(layoutView);
                    //显示标题
                    setTitleText(getString(R.string.edit_record));

                    //setOnBackClickListener
                    setOnBackClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goBackToFrontActivity();
                        }
                    });

                    if (callbackHandler != null) {
                        callbackHandler.handleLayout(layoutView);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(EditableLayoutActivity.this, errorMsg);
            }
        };

        // Uses the editable-layout endpoint instead of queryLayoutFields because the record values
        // are needed too.
        OkHttpUtil.post(this, "mobileApp/queryEditableLayout", params, listener);//加载 Layout 属性列表
    }

    /**
     * @param parentActivity   父 Activity 直接通过 setContentView 显示编辑控件布局
     * @param entityName       实体名
     * @param entityId         当前实体数据记录的 id 值 （可选）
     * @param callbackHandler callbackHandler 回调处理
     */
    protected void buildReadRecordLayout(final Activity parentActivity, String entityName, String entityId, final LayoutCallbackHandler callbackHandler) {
        // Read-only view of one record: same request as edit mode, but controls are read-only and
        // both title buttons simply leave the screen.
        _entityName = entityName;
        _currentLayout = readLayoutJson(this, _entityName);

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("entityName", _entityName);
        params.put("entityId", entityId);
        params.put("fieldNames", concatFieldNamesOfLayout(_currentLayout));

        //数据加载的回调处理
        OkHttpResponseListener listener = new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {   //检查返回结果是否包含错误信息
                    DialogUtil.showToast(EditableLayoutActivity.this, R.string.backend_data_request_fail);
                } else if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(EditableLayoutActivity.this, R.string.backend_data_request_fail);
                } else {
                    EditableLayoutJsonEntity eljEntity = JsonHelper.jsonToEditableLayout(result);
                    _data = eljEntity.getData();
                    _layoutFieldsMap = eljEntity.getLayoutFields();
                    // readonly = true, isEditingLayout = false: values shown without input, and
                    // the field move and remove buttons hidden.
                    final View layoutView = buildLayoutView(true, false);

                    //不同的 Entity，动态读取不同的属性（entityName.json）作为就编辑页面的属性
                    parentActivity.setContentView(layoutView);
                    //显示标题
                    setTitleText(getString(R.string.read_record));

                    // There is nothing to save in this mode, so the action button behaves like the
                    // back button.
                    setOnSaveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goBackToFrontActivity();
                        }
                    });

                    //setOnBackClickListener
                    setOnBackClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goBackToFrontActivity();
                        }
                    });

                    if (callbackHandler != null) {
                        callbackHandler.handleLayout(layoutView);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(EditableLayoutActivity.this, errorMsg);
            }
        };
        OkHttpUtil.post(this, "mobileApp/queryEditableLayout", params, listener);//加载 Layout 属性列表
    }

    /**
     * Creates a fresh view tree: title bar, then a ScrollView wrapping a vertical container of
     * alternating section header and section body, plus the add-section button in layout-edit
     * mode. Replaces _container, _viewport and _sectionsContainer on each call.
     */
    protected View buildLayoutView(Boolean readonly, Boolean isEditingLayout) {
        _container = new LinearLayout(this);
        _container.setOrientation(LinearLayout.VERTICAL);//设置线性布局的方向
        _container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        //添加 EditableLayoutActivity 标题控件
        _titleView = getLayoutInflater().inflate(R.layout.app_title_layout, null);
        ImageView view = (ImageView) _titleView.findViewById(R.id.nav_return_back_btn);
        ImageView titleActionTV = (ImageView) _titleView.findViewById(R.id.actionBtn);
        ImageView titleDetailTV = (ImageView) _titleView.findViewById(R.id.edit_entity_detail_layout);
        // Done and settings icons are drawn white, at sizes 64 and 48 passed to MaterialIcon.
        titleActionTV.setImageDrawable(MaterialIcon.getDrawable(this, "ic_done", Color.parseColor("#ffffff"), 64));
        titleDetailTV.setImageDrawable(MaterialIcon.getDrawable(this, "ic_settings", Color.parseColor("#ffffff"), 48));
        // Top padding equal to the status bar height keeps the title content below the status bar.
        _titleView.setPadding(0, SystemStatusUtil.getStatusBarHeight(this), 0, 0);
        _container.addView(_titleView);

        _viewport = new ScrollView(this);
        LinearLayout.LayoutParams vpLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vpLp.setMargins(0, 0, 0, 0);
        _viewport.setLayoutParams(vpLp);

        // Fills _sectionHeaderList and _sectionLayoutList before the container exists; the views
        // are attached in the loop below.
        buildAllLayoutSections(readonly, isEditingLayout);

        _sectionsContainer = new LinearLayout(this);//层容器
        _sectionsContainer.setOrientation(LinearLayout.VERTICAL);//设置线性布局的方向
        _sectionsContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Adds header i, then body i, so the screen order follows the lists; this relies on both
        // lists having the same length and order.
        for (int i = 0; i < _sectionLayoutList.size(); ++i) {
            _sectionsContainer.addView(_sectionHeaderList.get(i));
            _sectionsContainer.addView(_sectionLayoutList.get(i));
        }
        if (isEditingLayout) {
            // Must come after _sectionsContainer is created, since the button is added to it and
            // placed after the last section.
            createAndAttachAddSectionButton();
        }
        _viewport.addView(_sectionsContainer);
        _container.addView(_viewport);
        return _container;
    }

    /**
     * Puts the add-section button at the end of _sectionsContainer: an existing button is removed
     * and re-added so it moves below any newly added or reordered sections, otherwise one is
     * created with its dialog handler.
     */
    private void createAndAttachAddSectionButton() {
        if (_addSectionButton != null) {
            _sectionsContainer.removeView(_addSectionButton);
            _sectionsContainer.addView(_addSectionButton);
        } else {
            _addSectionButton = new Button(this);
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins 64 left/right and 12 top/bottom, plus padding 24 top/bottom, in raw pixel
            // values.
            btnParams.setMargins(64, 12, 64, 12);
            _addSectionButton.setLayoutParams(btnParams);
            _addSectionButton.setText(getString(R.string.add_section));
            _addSectionButton.setPadding(0, 24, 0, 24);

            _addSectionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final EditText newSectionLabelEditText = new EditText(EditableLayoutActivity.this);
                    // Asks for the section label; Cancel passes a null listener, so the dialog
                    // just closes.
                    new AlertDialog.Builder(EditableLayoutActivity.this).setTitle(getString(R.string.input_section_label)).setView(newSectionLabelEditText).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //createNewSectionLayout
                            createNewSectionLayout(newSectionLabelEditText.getText().toString(), _layoutFieldsMap);
                        }
                    }).setNegativeButton(getString(R.string.cancel), null).create().show();
                }
            });

            // Added last so the button sits after all sections in the container.
            _sectionsContainer.addView(_addSectionButton);
        }
    }

    /**
     * @param readonly          Layout 显示控件是否只读
     * @param isEditingLayout   Layout 是否处于编辑状态
     */
    private void buildAllLayoutSections(Boolean readonly, Boolean isEditingLayout) {
        // Sections are built in model order, so index i of both view lists matches section i of
        // _currentLayout.
        List<EditableLayoutSection> sectionsList = _currentLayout.getSections();
        for (int i = 0; i < sectionsList.size(); ++i) {
            buildOneLayoutSection(sectionsList.get(i), _layoutFieldsMap, readonly, isEditingLayout);
        }
    }

    /**
     * Loads the layout for an entity, preferring a user copy over the bundled asset; for
     * entityName "Contact" it checks "ContactEditableLayout.json" in the user's cache folder, else
     * reads "jsonschema/ContactEditableLayout.json" from assets, then parses it with Gson.
     */
    private EditableLayout readLayoutJson(Context context, String entityName) {
        String jsonText;
        String sdcardJsonFile = String.format(("%sEditableLayout.json"), entityName);

        File file = new File(SdcardManager.instance().getSktCommonCache(WiseApplication.getUserId_2()), sdcardJsonFile);
        // The existence check uses the user-specific cache folder, while the load call receives
        // only the file name and leaves the location to FileManager.
        if (file.exists()) {//读取 SD Card 上的 EditableLayout.json 文件
            jsonText = FileManager.instance().loadTextFileFromSDCard(sdcardJsonFile);
        } else {//读取 APP jsonschema 目录中的 EditableLayout.json 文件
            String jsonFile = String.format(("jsonschema/%sEditableLayout.json"), entityName);
            jsonText = AssetLoader.readAssetFileToString(context, jsonFile);
        }
        // TypeToken supplies the target type to Gson; for a non-generic class this is equal to
        // EditableLayout.class.
        Type jsonEntityType = new TypeToken<EditableLayout>() {
        }.getType();
        return new Gson().fromJson(jsonText, jsonEntityType);
    }

    /**
     * True when any section lists the field; names are compared ignoring case, so "Phone" and
     * "phone" count as the same field.
     */
    private boolean fieldIsShowingInSection(List<EditableLayoutSection> sectionList, String fieldName) {
        for (EditableLayoutSection section : sectionList) {
            for (String shownField : section.getFields()) {
                if (shownField.equalsIgnoreCase(fieldName)) return true;
            }
        }
        return false;
    }

    /**
     * @param currentSection    当前处理的 EditableLayoutSection 实例
     * @param layoutFieldsMap   当前 Layout 所关联的所有字段 Map 对象
     * @param readonly          当前 Layout 显示控件是否只读
     * @param isEditingLayout   当前 Layout 是否处于编辑状态
     */
    private void buildOneLayoutSection(final EditableLayoutSection currentSection, final Map<String, LayoutField> layoutFieldsMap, final Boolean readonly, final Boolean isEditingLayout) {
        // Builds one section: a header view and a vertical body holding one component per listed
        // field, split by thin lines, and appends the header and body to the two section lists at
        // the same index.
        final LinearLayout sectionLayout = new LinearLayout(this);//每一个Layout块一个布局
        sectionLayout.setOrientation(LinearLayout.VERTICAL);//设置线性布局的方向
        LinearLayout.LayoutParams layoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutLp.setMargins(0, 0, 0, 0);
        sectionLayout.setPadding(0, 0, 0, 0);
        sectionLayout.setLayoutParams(layoutLp);

        String sectionLabel = currentSection.getSectionLabel();
        //Section 标题
        final View sectionHeader = getLayoutInflater().inflate(R.layout.editable_activity_section_header, null);
        TextView sectionLabelTV = (TextView) sectionHeader.findViewById(R.id.section_label_tv);
        sectionLabelTV.setText(sectionLabel);

        // In layout-edit mode the header gets add-field, remove-section and move-up buttons;
        // otherwise those header views keep whatever the inflated layout gives them.
        if (isEditingLayout) {
            //添加 添加移除字段功能
            createSectionAddFieldImageViewAndAttachOnClickListener(currentSection, layoutFieldsMap, readonly, sectionLayout, sectionHeader);

            //添加 移除 Section 功能
            createSectionRemoverImageViewAndAttachOnClickListener(currentSection, sectionLayout, sectionHeader);

            //添加 上移 Section 功能
            createSectionUpwardImageViewAndAttachOnClickListener(currentSection, sectionHeader);

        }//end if (isEditingLayout)
        // The leading splitter plus one after each field gives n + 1 lines for n fields; a section
        // with 2 fields holds 3 splitters and 2 components.
        addFieldSplitter(sectionLayout);
        // The header is appended here and the body at the end of the method; no other list change
        // happens in between, so both land at the same index.
        _sectionHeaderList.add(sectionHeader);

        //联系人详情 section 中的 label
        for (String fld : currentSection.getFields()) {
            // The section's own field list is passed in, so each component's move-up handler
            // reorders this exact list.
            buildFieldComponent(sectionLayout, layoutFieldsMap, fld, currentSection.getFields(), readonly, isEditingLayout);
            addFieldSplitter(sectionLayout);
        }

        _sectionLayoutList.add(sectionLayout);
    }

    /**
     * Move-up handler: swaps the section with the one above it in all three parallel lists, then
     * re-adds every header and body to the container in the new order.
     */
    private void createSectionUpwardImageViewAndAttachOnClickListener(final EditableLayoutSection currentSection, final View sectionHeader) {
        //添加 上移 Section 功能
        ImageView sectionUpwardIV = (ImageView) sectionHeader.findViewById(R.id.upward_section_btn);
        sectionUpwardIV.setImageResource(R.drawable.editable_layout_activity_upward);
        sectionUpwardIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is taken from the model list at click time, so it stays correct after
                // earlier moves or removals; the view lists are assumed to have the same order.
                int sectionIndex = _currentLayout.getSections().indexOf(currentSection);
                // The first section (index 0) has nothing above it, so the click does nothing;
                // index 2 swaps with index 1.
                if (sectionIndex > 0) {
                    //交互 section layout、header、当前实例的列表位置
                    Collections.swap(_sectionHeaderList, sectionIndex, sectionIndex - 1);
                    Collections.swap(_sectionLayoutList, sectionIndex, sectionIndex - 1);
                    Collections.swap(_currentLayout.getSections(), sectionIndex, sectionIndex - 1);

                    // Rebuilding the whole container is the simplest way to show the new order;
                    // the add-section button is then moved back to the end.
                    _sectionsContainer.removeAllViews();
                    for (int i = 0; i < _sectionLayoutList.size(); ++i) {
                        _sectionsContainer.addView(_sectionHeaderList.get(i));
                        _sectionsContainer.addView(_sectionLayoutList.get(i));
                    }
                    // This also runs outside layout-edit mode paths only if the button was
                    // attached; in edit mode it re-adds the existing button after the last
                    // section.
                    createAndAttachAddSectionButton();
                }
            }//end onClick(View v)
        });
    }

    /**
     * Remove handler: empties and hides the section's header and body and removes them and the
     * section model from all three lists, which keeps the lists aligned by index.
     */
    private void createSectionRemoverImageViewAndAttachOnClickListener(final EditableLayoutSection currentSection, final LinearLayout sectionLayout, final View sectionHeader) {
        //添加 移除 Section 功能
        ImageView sectionRemoverIV = (ImageView) sectionHeader.findViewById(R.id.remove_section_btn);
        sectionRemoverIV.setImageResource(R.drawable.editable_layout_activity_remover);
        sectionRemoverIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sectionLayout.removeAllViews();
                // The hidden views stay in _sectionsContainer until it is rebuilt, for example by
                // a later move-up, which adds only the views left in the lists.
                sectionLayout.setVisibility(View.GONE);
                sectionHeader.setVisibility(View.GONE);
                _sectionLayoutList.remove(sectionLayout);
                _sectionHeaderList.remove(sectionHeader);
                // Removing the model section drops its fields from the layout, so they show up
                // again as choices in the add-field dialog.
                _currentLayout.getSections().remove(currentSection);
            }//end onClick(View v)
        });
    }

    /**
     * Add-field handler: offers every field from the metadata that no section shows, appends the
     * chosen one to this section's field list and rebuilds the section body.
     */
    private void createSectionAddFieldImageViewAndAttachOnClickListener(final EditableLayoutSection currentSection, final Map<String, LayoutField> layoutFieldsMap, final Boolean readonly, final LinearLayout sectionLayout, View sectionHeader) {
        //添加 添加移除字段功能
        ImageView sectionAddFieldIV = (ImageView) sectionHeader.findViewById(R.id.add_section_field_btn);
        sectionAddFieldIV.setImageResource(R.drawable.editable_layout_activity_add);
        sectionAddFieldIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names and labels are filled in the same loop so that a dialog item index points
                // at the matching name in the other list.
                final List<String> unshownLayoutFieldNames = new ArrayList<String>();
                final List<String> unshownLayoutFieldLabels = new ArrayList<String>();
                // Reads the current _layoutFieldsMap at click time instead of the layoutFieldsMap
                // parameter, and checks all sections so a field can be shown in only one section
                // through this dialog.
                for (LayoutField lf : _layoutFieldsMap.values()) {
                    if (!fieldIsShowingInSection(_currentLayout.getSections(), lf.getFieldName())) {
                        unshownLayoutFieldNames.add(lf.getFieldName());
                        unshownLayoutFieldLabels.add(lf.getDisplayLabel());
                    }
                }

                // Iteration order of the metadata map decides the order of items in the dialog; an
                // empty list gives a dialog with no items.
                new AlertDialog.Builder(EditableLayoutActivity.this).setTitle(getString(R.string.add_field)).setItems(unshownLayoutFieldLabels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int whichField) {
                        // For example, picking item 2 adds unshownLayoutFieldNames.get(2), the
                        // name that belongs to the third label shown.
                        String selectedFieldName = unshownLayoutFieldNames.get(whichField);
                        currentSection.getFields().add(selectedFieldName);

                        // The body is rebuilt from the updated field list with the same splitter
                        // pattern as buildOneLayoutSection, building a new component for each
                        // field.
                        sectionLayout.removeAllViews();
                        addFieldSplitter(sectionLayout);
                        for (String fldName : currentSection.getFields()) {
                            // isEditingLayout is passed as true, so the rebuilt components show
                            // their move and remove buttons.
                            buildFieldComponent(sectionLayout, layoutFieldsMap, fldName, currentSection.getFields(), readonly, true);
                            addFieldSplitter(sectionLayout);
                        }

                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                }).show();
            }//end onClick(View v)
        });
    }

    private Button _addSectionButton = null;
    private View _titleView;

    /**
     * Creates an empty section at the end of the layout with the full set of edit buttons, appends
     * it to the model and both view lists, and puts the add-section button back after it.
     */
    private void createNewSectionLayout(String newSectionLabel, final Map<String, LayoutField> layoutFieldsMap) {
        final EditableLayoutSection newSection = new EditableLayoutSection();
        newSection.setSectionLabel(newSectionLabel);
        newSection.getFields().addAll(new ArrayList<String>());

        final LinearLayout newSectionLayout = new LinearLayout(this);//每一个Layout块一个布局
        newSectionLayout.setOrientation(LinearLayout.VERTICAL);//设置线性布局的方向
        LinearLayout.LayoutParams layoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutLp.setMargins(0, 0, 0, 0);
        newSectionLayout.setPadding(0, 0, 0, 0);
        newSectionLayout.setLayoutParams(layoutLp);

        //Section 标题
        final View newSectionHeader = getLayoutInflater().inflate(R.layout.editable_activity_section_header, null);
        TextView newSectionLabelTV = (TextView) newSectionHeader.findViewById(R.id.section_label_tv);
        newSectionLabelTV.setText(newSectionLabel);

        //添加 添加移除字段功能
        createSectionAddFieldImageViewAndAttachOnClickListener(newSection, layoutFieldsMap, true, newSectionLayout, newSectionHeader);
        //添加 移除 Section 功能
        createSectionRemoverImageViewAndAttachOnClickListener(newSection, newSectionLayout, newSectionHeader);
        //添加 上移 Section 功能
        createSectionUpwardImageViewAndAttachOnClickListener(newSection, newSectionHeader);

        // A new section starts with only its top splitter; fields are added later through the
        // add-field button.
        addFieldSplitter(newSectionLayout);
        _sectionHeaderList.add(newSectionHeader);
        _sectionLayoutList.add(newSectionLayout);
        // Appended to all three lists in the same step so the index alignment used by the move-up
        // handler holds.
        _currentLayout.getSections().add(newSection);

        // The header and body are added after the button has been removed, so they appear below
        // the existing sections.
        _sectionsContainer.removeView(_addSectionButton);
        _sectionsContainer.addView(newSectionHeader);
        _sectionsContainer.addView(newSectionLayout);
        createAndAttachAddSectionButton();
    }

    //Layout 中添加分隔条组件
    private void addFieldSplitter(LinearLayout sectionLayout) {
        // A 1 pixel high, full-width opaque colored line between fields in a section body.
        TextView splitter = new TextView(this);
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        splitter.setLayoutParams(slp);
        splitter.setBackgroundColor(0xFF003366);//设置分割线的颜色
        sectionLayout.addView(splitter);
    }

    /**
     * @param layoutFieldsMap       所有字段元数据信息
     * @param currentFieldName      当前正待处理的字段名称
     * @param sectionFieldNamesList 当前字段处于的 Section 所显示的字段列表
     * @param readonly              字段显示是否只读
     * @param isEditingLayout       当前是否处于 Layout 编辑模式
     */
    private void buildFieldComponent(LinearLayout sectionLayout, Map<String, LayoutField> layoutFieldsMap, String currentFieldName, List<String> sectionFieldNamesList, Boolean readonly, Boolean isEditingLayout) {
        // Creates the input component for one field, fills its value from _data, registers it in
        // the component collections and adds its view to the section body. Only JSONException is
        // caught; a field name without an entry in layoutFieldsMap throws on the next line's
        // getFieldName call.
        try {
            LayoutField layoutField = layoutFieldsMap.get(currentFieldName);
            final String fieldName = layoutField.getFieldName();
            String fieldType = layoutField.getFieldType();
            String displayLabel = layoutField.getDisplayLabel();

            String fieldValue = null;
            // Pick lists read their stored value under the field name plus "-value": field
            // "status" reads _data key "status-value"; other types read the plain name. A missing
            // key gives "".
            if ("PickList".equalsIgnoreCase(fieldType)) {
                if (!_data.containsKey(fieldName + "-value")) {
                    fieldValue = "";
                } else {
                    fieldValue = _data.get(fieldName + "-value");
                }
            } else {
                if (!_data.containsKey(fieldName)) {
                    fieldValue = "";
                } else {
                    fieldValue = _data.get(fieldName);
                }
            }

            MobileBaseLayoutComponent mblc = null;
            // Type names are matched ignoring case; "Bool" and "Boolean" both map to
            // BooleanComponent. An unknown type leaves mblc null, so the field gets no component,
            // no registration and no view.
            if ("Text".equalsIgnoreCase(fieldType)) {
                mblc = new TextComponent(EditableLayoutActivity.this, _entityName, fieldName, displayLabel, readonly, sectionFieldNamesList);
            } else if ("TextArea".equalsIgnoreCase(fieldType)) {
                int rows = 3;//默认行数
                // Three rows are used when the metadata gives no row count; a value
                // Integer.valueOf cannot parse throws NumberFormatException here.
                if (layoutField.getRows() != null) {
                    rows = Integer.valueOf(layoutField.getRows());//当前实体控件的行数
                }
                mblc = new TextAreaComponent(EditableLayoutActivity.this, _entityName, fieldName, displayLabel, rows, readonly, sectionFieldNamesList);
            } else if ("Number".equalsIgnoreCase(fieldType)) {
                mblc = new NumberComponent(EditableLayoutActivity.this, _entityName, fieldName, displayLabel, readonly, sectionFieldNamesList);
            } else if ("Money".equalsIgnoreCase(fieldType)) {
                mblc = new MoneyComponent(EditableLayoutActivity.this, _entityName, fieldName, displayLabel, readonly, sectionFieldNamesList);
            } else if ("PickList".equalsIgnoreCase(fieldType)) {
                // The options object is serialized to a JSON string and parsed again into org.json
                // form for PickListComponent; a parse error lands in the JSONException catch and
                // the field is skipped.
                String option = JsonHelper.objectToJson(layoutField.getOptions());
                JSONObject options = new JSONObject(option);
                mblc = new PickListComponent(EditableLayoutActivity.this, _entityName, fieldName, displayLabel, options, readonly, sectionFieldNamesList);
            } else if ("DatePicker".equalsIgnoreCase(fieldType)) {
                // The date type is handed to the component unchanged.
                String dateType = layoutField.getDateType();//日期是短类型还是长类型
                mblc = new DatePickerComponent(EditableLayoutActivity.this, _entityName, fieldName, displayLabel, dateType, readonly, sectionFieldNamesList);
            } else if ("Bool".equalsIgnoreCase(fieldType) || "Boolean".equalsIgnoreCase(fieldType)) {
                mblc = new BooleanComponent(EditableLayoutActivity.this, _entityName, fieldName, displayLabel, readonly, sectionFieldNamesList);
            } else if ("Lookup".equalsIgnoreCase(fieldType)) {
                String lookupEntity = layoutField.getLookupEntity();

                String lookupShowFields = layoutField.getLookupShowFields();
                // The lookup entity and the fields to show are kept on the component;
                // initLookupFields reads them back to start the picker.
                mblc = new LookupComponent(EditableLayoutActivity.this, _entityName, fieldName, displayLabel, lookupEntity, lookupShowFields, readonly, sectionFieldNamesList);
            }//end Lookup mblc
            if (mblc != null) {
                // Configures the move-up and remove buttons before the component is registered;
                // the move-up handler later reads components through _componentMap.
                setFieldImageViewOnClickListenerAndVisibility(sectionLayout, currentFieldName, sectionFieldNamesList, isEditingLayout, mblc);

                if (isEditingLayout) {//使用左侧宽度
                    // In layout-edit mode the label gets the layout params defined for that mode,
                    // leaving space for the edit buttons.
                    mblc.getFieldLabel().setLayoutParams(MobileBaseLayoutComponent.LEFT_defaultLayoutParams_for_editLayout);
                }

                // The value is set before the component is registered, so gatherData right after
                // the build returns the loaded values.
                mblc.setValue(fieldValue);
                _componentMap.put(fieldName, mblc);//联系人属性集合
                _componentList.add(mblc);
                // For lookups the plain field name holds the displayed text (set above), while
                // "-value" holds the record id that gatherData submits.
                if ("Lookup".equalsIgnoreCase(fieldType)) {
                    String s;
                    if (!_data.containsKey(fieldName + "-value")) {
                        s = "";
                    } else {
                        s = _data.get(fieldName + "-value");
                    }
                    ((LookupComponent) mblc).setIdValue(s);
                    _lookupComponentMap.put(fieldName, (LookupComponent) mblc);//联系人属性集合
                    _lookupComponentList.add(((LookupComponent) mblc));
                }
                // The view is added after the splitter the caller already placed, and the caller
                // adds the next splitter after it.
                sectionLayout.addView(mblc.getView());
            }
        } catch (JSONException e) {
            DebugUtil.printEx(e);
        }
    }

    private void setFieldImageViewOnClickListenerAndVisibility(final LinearLayout sectionLayout, final String currentFieldName, final List<String> sectionFieldNamesList, final Boolean isEditingLayout, MobileBaseLayoutComponent mblc) {
        // In layout-edit mode the move-up button is wired and both buttons are sized; otherwise
        // both are removed from the layout with GONE.
        if (isEditingLayout) {
            mblc.getFieldUpper().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sectionFieldNamesList is the section's live field list, so the swap changes
                    // the layout model itself; the first field (index 0) cannot move.
                    int sectionFieldIndex = sectionFieldNamesList.indexOf(currentFieldName);
                    if (sectionFieldIndex > 0) {
                        Collections.swap(sectionFieldNamesList, sectionFieldIndex, sectionFieldIndex - 1);
                        sectionLayout.removeAllViews();

                        addFieldSplitter(sectionLayout);
                        for (String fldName : sectionFieldNamesList) {
                            // The body is rebuilt from components already in _componentMap instead
                            // of creating new ones, so values the user typed are kept; names with
                            // no component get only a splitter.
                            MobileBaseLayoutComponent mblc = _componentMap.get(fldName);
                            if (mblc != null) {
                                sectionLayout.addView(mblc.getView());
                            }
                            addFieldSplitter(sectionLayout);
                        }
                    }
                }//end onClick(View v)
            });
            //-------------------------------上移与删除按钮宽高设置
            ViewGroup.LayoutParams lypParams = mblc.getFieldRemover().getLayoutParams();
            // The remove button is set to 32 dp and the move-up button to 33 dp, each converted to
            // pixels with DisplayMetricsHelper.
            int pxsOf32dp = DisplayMetricsHelper.dip2px(this, 32f);
            lypParams.width = pxsOf32dp;
            lypParams.height = pxsOf32dp;
            mblc.getFieldRemover().setLayoutParams(lypParams);

            lypParams = mblc.getFieldUpper().getLayoutParams();
            int pxsOf33dp = DisplayMetricsHelper.dip2px(this, 33f);
            lypParams.width = pxsOf33dp;
            lypParams.height = pxsOf33dp;
            mblc.getFieldUpper().setLayoutParams(lypParams);
        } else {//if (isEditingLayout)
            // GONE, not INVISIBLE, so the hidden buttons take no space in the row.
            mblc.getFieldRemover().setVisibility(View.GONE);
            mblc.getFieldUpper().setVisibility(View.GONE);
        }//end if (isEditingLayout)
    }

    /**
     * Touch handler for a lookup box that opens the lookup list screen with the field, lookup
     * entity, display fields and current entity name as extras; the screen's reply comes back
     * through onActivityResult.
     */
    class LookupBoxOnTouchListener implements View.OnTouchListener {
        private String _field;
        private String _lookupEntity;
        private String _lookupShowFields;

        public LookupBoxOnTouchListener(String field, String lookupEntity, String lookupShowFields) {
            _field = field;
            _lookupEntity = lookupEntity;
            _lookupShowFields = lookupShowFields;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the initial press starts the picker, so the move and release events of the same
            // touch do not start it again.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                try {
                    // The target activity is loaded by class name at run time; if it cannot be
                    // found the stack trace is printed and nothing opens.
                    Intent intent = new Intent(v.getContext(), Class.forName("cn.talvotor.shell.unicomcenter.activity.crm.lookup.LookupEntityListActivity"));
                    intent.putExtra("field", _field);
                    intent.putExtra("lookupEntity", _lookupEntity);
                    intent.putExtra("lookupShowFields", _lookupShowFields);

                    //传递来源页面地址
                    intent.putExtra("fromEntity", "cn.talvotor.shell.unicomcenter.activity.crm.account.ContactDetailActivity");
                    // Reads the outer _entityName at touch time, not when the listener was
                    // created.
                    intent.putExtra("EntityName", _entityName);
                    // The request code marks the launch as a lookup; onActivityResult itself
                    // checks only the result code.
                    startActivityForResult(intent, RequestResultCodes.LOOKUP_REQUEST_CODE);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // Returning false leaves the touch unconsumed, so the EditText still runs its own
            // touch handling.
            return false;
        }
    }

    /**
     * Call after the form is built, for example from the layout callback; before that the lookup
     * list is empty and nothing is wired. Read-only lookups get no picker.
     */
    protected void initLookupFields() {
        for (LookupComponent lookupComponent : _lookupComponentList) {
            if (!lookupComponent.getReadonly()) {
                final String field = lookupComponent.getFieldName();
                final String lookupEntity = lookupComponent.getLookupEntity();
                final String lookupShowFields = lookupComponent.getLookupShowFields();
                EditText lookupFieldBox = lookupComponent.getLookupBox();
                lookupFieldBox.setOnTouchListener(new LookupBoxOnTouchListener(field, lookupEntity, lookupShowFields));//通过 查找框设置 字段上的值
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理返回值
        if (resultCode == RequestResultCodes.LOOKUP_RESULT_CODE) {
            String field = data.getStringExtra("field");
            String idValue = data.getStringExtra("idValue");
            String fieldValue = data.getStringExtra("fieldValue");

            LookupComponent lookupComponent = _lookupComponentMap.get(field);
            // Sets the id that gatherData submits and the display text shown in the box; the log
            // line echoes the id view's text.
            lookupComponent.setIdValue(idValue);
            lookupComponent.setValue(fieldValue);
            Log.i("LookupFieldIdValue", lookupComponent.getLookupIdTextView().getText().toString());
        }//end if resultCode == 2001
    }

    /**
     * Drops every view, component, section list and loaded model so another build* call starts
     * from empty state; must run before rebuilding the same screen, since the build steps only
     * append to the lists.
     */
    protected void clearComponents() {
        if (_container != null) {
            // Detaching the children releases the old title, scroll view and sections before the
            // references are nulled.
            _container.removeAllViews();
            _sectionsContainer = null;
            _viewport = null;
            _container = null;
        }//end if _container != null
        _componentMap.clear();
        _componentList.clear();
        _lookupComponentMap.clear();
        _lookupComponentList.clear();

        _sectionHeaderList.clear();
        // Both view lists are cleared together, which keeps them aligned with each other and with
        // the next layout read.
        _sectionLayoutList.clear();

        _currentLayout = null;
        _layoutFieldsMap = null;
        _entityName = null;
        _data = null;
        // Nulling the button makes the next layout-edit build create a new add-section button
        // instead of reusing the old one.
        _addSectionButton = null;
        _titleView = null;
    }
}
