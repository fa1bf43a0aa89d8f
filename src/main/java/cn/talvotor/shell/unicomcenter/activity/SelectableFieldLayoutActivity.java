/*
 * Builds a form screen for one entity from a layout of sections, where each section lists the
 * fields it is showing and the fields it may show, combined with field metadata and record values
 * fetched from the backend. Each build* entry method loads the layout through readLayoutJson and
 * posts a request. Its success callback fills _data and _layoutFieldsMap, then buildLayoutView
 * turns every showing field into a type-specific component and registers it in _componentMap and
 * _componentList, and in the lookup map and list for Lookup fields. In layout-editing mode, header
 * and per-field buttons add, remove or swap fields, change the section's lists in place, and write
 * the whole layout to a JSON file that readLayoutJson prefers on the next load. Lookup pickers
 * return through onActivityResult, gatherData serializes the current values to JSON, and
 * clearComponents resets all shared state.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.layout.SelectableFieldLayout;
import cn.talvotor.shell.unicomcenter.layout.SelectableFieldLayoutSection;
import cn.talvotor.shell.unicomcenter.layout.components.selectable.BooleanComponent;
import cn.talvotor.shell.unicomcenter.layout.components.selectable.DatePickerComponent;
import cn.talvotor.shell.unicomcenter.layout.components.selectable.LookupComponent;
import cn.talvotor.shell.unicomcenter.layout.components.selectable.MobileBaseLayoutComponent;
import cn.talvotor.shell.unicomcenter.layout.components.selectable.MoneyComponent;
import cn.talvotor.shell.unicomcenter.layout.components.selectable.NumberComponent;
import cn.talvotor.shell.unicomcenter.layout.components.selectable.PickListComponent;
import cn.talvotor.shell.unicomcenter.layout.components.selectable.TextAreaComponent;
import cn.talvotor.shell.unicomcenter.layout.components.selectable.TextComponent;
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
import cn.talvotor.shell.unicomcenter.widget.SearchEditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melderia.melderia_lib_v1.asserts.AssetLoader;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * Subclasses choose the page mode by calling one build* method and read the results through the
 * protected fields. The section and component collections only grow while a page is built, so
 * clearComponents has to run before building again, or the old sections are added a second time.
 */
public class SelectableFieldLayoutActivity extends BaseActivity {
    /**
     * Kept so setTitleText can find the title text view. It is null until buildLayoutView inflates
     * it, and until then setTitleText does nothing.
     */
    private View _titleView;
    /**
     * Keyed by field name, with one entry for each field shown on the page across all sections.
     * Because of this, a field name can appear only once in the whole form, and the spinner
     * listener checks this map to reject a duplicate.
     */
    protected Map<String, MobileBaseLayoutComponent> _componentMap = new HashMap<String, MobileBaseLayoutComponent>();

    /**
     * Holds the same components in the order they were built. gatherData reads only this list, so
     * a component missing from it is not submitted.
     */
    protected ArrayList<MobileBaseLayoutComponent> _componentList = new ArrayList<MobileBaseLayoutComponent>();
    /**
     * Lookup components keyed by field name, so onActivityResult can send the returned "field"
     * extra to the right component.
     */
    protected Map<String, LookupComponent> _lookupComponentMap = new HashMap<String, LookupComponent>();
    protected ArrayList<LookupComponent> _lookupComponentList = new ArrayList<LookupComponent>();
    /**
     * The scroll viewport wraps _sectionsContainer, which holds every section header and body in
     * order.
     */
    protected ScrollView _viewport;
    protected LinearLayout _sectionsContainer;
    /**
     * This list and _sectionHeaderList are parallel. buildOneLayoutSection appends one entry to
     * each for every section, so index i of the header list belongs with index i of the body list.
     */
    protected List<LinearLayout> _sectionLayoutList = new ArrayList<>();
    protected List<View> _sectionHeaderList = new ArrayList<>();

    /**
     * Root vertical layout holding the title bar and the viewport. setOnBackClickListener and
     * setOnSaveClickListener look up their buttons inside it, so they can only run after
     * buildLayoutView.
     */
    protected LinearLayout _container;
    /**
     * Editing actions change this object's section lists in place, and saveModifiedLayoutToSDCard
     * then serializes the whole object.
     */
    protected SelectableFieldLayout _currentLayout;
    /**
     * Field metadata keyed by field name. buildFieldComponent needs an entry for every name in a
     * section's showing and selectable lists.
     */
    private Map<String, LayoutField> _layoutFieldsMap;
    /**
     * Record values keyed by field name. PickList and Lookup fields also read a "<name>-value"
     * key. New-record pages use an empty map, so every field starts as "".
     */
    protected Map<String, String> _data;
    protected String _entityName;

    public static final String PAGE_STATUS_NEWPAGE = "NEWPAGE";
    public static final String PAGE_STATUS_EDITPAGE = "EDITPAGE";
    public static final String PAGE_STATUS_READONLYPAGE = "READONLYPAGE";

    public static final LinearLayout.LayoutParams LEFT_defaultLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 5);
    public static final LinearLayout.LayoutParams RIGHT_defaultLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2);

    //Call me when the layout itself is being edited
    protected void buildEditableLayout(final Activity parentActivity, String entityName, LayoutCallbackHandler callbackHandler){
        _entityName = entityName;
        //read the layout json (custom one from sdcard if present)
        _currentLayout = readLayoutJson(this, _entityName);

        // Only the entity name is sent, because editing the layout needs field metadata but no
        // record values.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("entityName", _entityName);
        // The response arrives through the listener, so the view is built and set only inside
        // onSuccess and nothing after the post waits for it.
        OkHttpUtil.post(this, "mobileApp/queryLayoutFields", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(SelectableFieldLayoutActivity.this, R.string.backend_data_request_fail);
                    return;
                }

                if(JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(SelectableFieldLayoutActivity.this, R.string.backend_data_request_fail);
                    return;
                } else {
                    // An empty value map makes every field start with "".
                    _data = new HashMap<>();
                    _layoutFieldsMap = JsonHelper.jsonToLayoutFieldMap(result);
                    // Fields are shown but not editable, while the add-field, remove and spinner
                    // controls are active.
                    View layoutView = buildLayoutView(true, true); //readonly = true, isEditingLayout = true
                    // The view is created with this activity as its context but is set as the
                    // content of parentActivity.
                    parentActivity.setContentView(layoutView);
                    setTitleText(getString(R.string.edit_layout));
                    // The callback is optional and receives the root view after it has become the
                    // content.
                    if(callbackHandler != null){
                        callbackHandler.handleLayout(layoutView);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // On failure only a toast appears, no view is built, and the screen stays as it
                // was.
                DialogUtil.showToast(SelectableFieldLayoutActivity.this, errorMsg);
            }
        });
    }

    //Call me when "new page" button is pressed
    protected void buildNewRecordLayout(final Activity parentActivity, String entityName, LayoutCallbackHandler callbackHandler){
        _entityName = entityName;
        //read the layout json (custom one from sdcard if present)
        _currentLayout = readLayoutJson(this, _entityName);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("entityName", _entityName);
        OkHttpUtil.post(this, "mobileApp/queryLayoutFields", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(SelectableFieldLayoutActivity.this, R.string.backend_data_request_fail);
                    return;
                }

                if(JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(SelectableFieldLayoutActivity.this, R.string.backend_data_request_fail);
                    return;
                } else {
                    _data = new HashMap<>();
                    _layoutFieldsMap = JsonHelper.jsonToLayoutFieldMap(result);
                    // The input is editable. Because isEditingLayout is also true, new-record
                    // pages keep the add-field button, the remove button and the field-switching
                    // spinner.
                    View layoutView = buildLayoutView(false, true); //readonly = false
                    parentActivity.setContentView(layoutView);
                    setTitleText(getString(R.string.create_new_record));
                    // This is installed after setContentView, because setOnBackClickListener finds
                    // the button inside the _container that buildLayoutView just created.
                    setOnBackClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            goBackToFrontActivity();
                        }
                    });
                    if(callbackHandler != null){
                        callbackHandler.handleLayout(layoutView);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(SelectableFieldLayoutActivity.this, errorMsg);
            }
        });
    }

    //Call me for copying a shape from existed record
    protected void buildNewRecordLayoutWithData(final Activity parentActivity, String entityName, final Map<String, String> entityData, LayoutCallbackHandler callbackHandler){
        _entityName = entityName;
        //read the layout json (custom one from sdcard if present)
        _currentLayout = readLayoutJson(this, _entityName);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("entityName", _entityName);
        OkHttpUtil.post(this, "mobileApp/queryLayoutFields", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(SelectableFieldLayoutActivity.this, R.string.backend_data_request_fail);
                    return;
                }

                if(JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(SelectableFieldLayoutActivity.this, R.string.backend_data_request_fail);
                    return;
                } else {
                    // The caller's map is used directly as the value source, so fields start
                    // prefilled. It follows the same key scheme, including "<name>-value" for
                    // PickList and Lookup ids.
                    _data = entityData;
                    _layoutFieldsMap = JsonHelper.jsonToLayoutFieldMap(result);
                    View layoutView = buildLayoutView(false, true); //readonly = false
                    parentActivity.setContentView(layoutView);
                    setTitleText(getString(R.string.create_new_record));
                    setOnBackClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            goBackToFrontActivity();
                        }
                    });
                    if(callbackHandler != null){
                        callbackHandler.handleLayout(layoutView);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(SelectableFieldLayoutActivity.this, errorMsg);
            }
        });
    }

    private String concatFieldNamesOfLayout(SelectableFieldLayout selectableFieldLayout){
        StringBuffer resultSb = new StringBuffer(50);
        boolean firstFlag = true;
        for(SelectableFieldLayoutSection els : selectableFieldLayout.getSections()){
            for(String fldName : els.getShowingFields()){
                if(!firstFlag) resultSb.append("@@@");
                resultSb.append(fldName);
                firstFlag = false;
            }
        }

        return resultSb.toString();
    }

    protected void buildEditRecordLayout(final Activity parentActivity, String entityName, final String entityId, LayoutCallbackHandler callbackHandler){
        _entityName = entityName;
        //read the layout json (custom one from sdcard if present)
        _currentLayout = readLayoutJson(this, _entityName);

        // The record id and the joined showing-field names are sent, so one response carries both
        // the record values and the metadata for those fields.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("entityName", _entityName);
        params.put("entityId", entityId);
        params.put("fieldNames", concatFieldNamesOfLayout(_currentLayout));
        OkHttpUtil.post(this, "mobileApp/queryEditableLayout", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(SelectableFieldLayoutActivity.this, R.string.backend_data_request_fail);
                    return;
                }

                if(JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(SelectableFieldLayoutActivity.this, R.string.backend_data_request_fail);
                    return;
                } else {
                    // The response is parsed once, and the values and metadata are taken from the
                    // same entity.
                    EditableLayoutJsonEntity eljEntity = JsonHelper.jsonToEditableLayout(result);
                    _data = eljEntity.getData();
                    _layoutFieldsMap = eljEntity.getLayoutFields();
                    // Same flags as the new-record page, so the record is editable and the layout
                    // controls stay active.
                    View layoutView = buildLayoutView(false, true); //readonly = false
                    parentActivity.setContentView(layoutView);
                    setTitleText(getString(R.string.edit_record));
                    setOnBackClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            goBackToFrontActivity();
                        }
                    });
                    if(callbackHandler != null){
                        callbackHandler.handleLayout(layoutView);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(SelectableFieldLayoutActivity.this, errorMsg);
            }
        });
    }

    protected void buildReadRecordLayout(final Activity parentActivity, String entityName, final String entityId, LayoutCallbackHandler callbackHandler){
        _entityName = entityName;
        //read the layout json (custom one from sdcard if present)
        _currentLayout = readLayoutJson(this, _entityName);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("entityName", _entityName);
        params.put("entityId", entityId);
        params.put("fieldNames", concatFieldNamesOfLayout(_currentLayout));
        OkHttpUtil.post(this, "mobileApp/queryEditableLayout", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(SelectableFieldLayoutActivity.this, R.string.backend_data_request_fail);
                    return;
                }

                if(JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(SelectableFieldLayoutActivity.this, R.string.backend_data_request_fail);
                    return;
                } else {
                    EditableLayoutJsonEntity eljEntity = JsonHelper.jsonToEditableLayout(result);
                    _data = eljEntity.getData();
                    _layoutFieldsMap = eljEntity.getLayoutFields();
                    // Read-only with no layout editing, so the remove and up buttons are hidden
                    // and the add-field button is never wired.
                    View layoutView = buildLayoutView(true, false); //readonly = true,isEditingLayout = false
                    parentActivity.setContentView(layoutView);
                    setTitleText(getString(R.string.read_record));
                    // In read mode the action button gets the apply icon and only leaves the
                    // screen, the same as back.
                    setOnSaveClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            goBackToFrontActivity();
                        }
                    });
                    setOnBackClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            goBackToFrontActivity();
                        }
                    });
                    if(callbackHandler != null){
                        callbackHandler.handleLayout(layoutView);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(SelectableFieldLayoutActivity.this, errorMsg);
            }
        });
    }

    //This function should be called after all sections finish its building
    protected View buildLayoutView(Boolean readonly, Boolean isEditingLayout){
        // A new root is created on every call, replacing earlier references. The collections,
        // however, are not reset here.
        _container = new LinearLayout(this);
        _container.setOrientation(LinearLayout.VERTICAL);
        _container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        _container.setBackgroundColor(-986379); //set background color

        // Inflated with a null parent, so the layout_* attributes on the title layout's root are
        // not applied.
        _titleView = getLayoutInflater().inflate(R.layout.app_title_layout, null);

        ImageView view = (ImageView) _titleView.findViewById(R.id.nav_return_back_btn);
        ImageView titleActionTV = (ImageView) _titleView.findViewById(R.id.actionBtn);
        ImageView titleDetailTV = (ImageView) _titleView.findViewById(R.id.edit_entity_detail_layout);
        // The action and settings icons are drawn white. The last arguments, 64 and 48, are passed
        // on to MaterialIcon as given.
        titleActionTV.setImageDrawable(MaterialIcon.getDrawable(this,"ic_done",Color.parseColor("#ffffff"),64));
        titleDetailTV.setImageDrawable(MaterialIcon.getDrawable(this,"ic_settings",Color.parseColor("#ffffff"),48));

        // Pads the title bar's top by the status bar height so its content starts below the status
        // bar.
        _titleView.setPadding(0, SystemStatusUtil.getStatusBarHeight(this), 0, 0);
        _container.addView(_titleView);

        //Build the viewport component which nested a big section component on it
        _viewport = new ScrollView(this);
        LinearLayout.LayoutParams vpLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 20 is raw pixels, because setMargins takes pixels, not dp.
        vpLp.setMargins(0, 20, 0, 0);
        _viewport.setLayoutParams(vpLp);

        // Sections are only collected into the two lists here. They are attached in the loop
        // below, once the sections container exists.
        buildAllLayoutSections(readonly, isEditingLayout);
        _sectionsContainer = new LinearLayout(this);
        _sectionsContainer.setOrientation(LinearLayout.VERTICAL);
        _sectionsContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Adds header i and then body i for each index, which relies on both lists having equal
        // length.
        for(int i = 0; i < _sectionLayoutList.size(); i++){
            _sectionsContainer.addView(_sectionHeaderList.get(i));
            _sectionsContainer.addView(_sectionLayoutList.get(i));
        }
        if(isEditingLayout){
        }
        // A ScrollView takes only one direct child, so all sections go through this single
        // container.
        _viewport.addView(_sectionsContainer);

        _container.addView(_viewport);
        return (View) _container;
    }

    /**
     * Walks the layout's sections in order. Each call to buildOneLayoutSection appends one header
     * and one body.
     */
    private void buildAllLayoutSections(Boolean readonly, Boolean isEditingLayout){
        List<SelectableFieldLayoutSection> sectionsList = _currentLayout.getSections();

        for(int i=0; i < sectionsList.size(); i++){
            buildOneLayoutSection(sectionsList.get(i), _layoutFieldsMap, readonly, isEditingLayout);
        }
    }

    /**
     * The default layout is always parsed from the bundled assets. If a custom file exists in the
     * per-user cache directory, the custom layout is returned instead.
     */
    public static SelectableFieldLayout readLayoutJson(Context context, String entityName){
        // For entity "Account", the custom name is "AccountSelectableLayout.json" and the default
        // path is "jsonschema/AccountSelectableLayout.json".
        String customJsonFile = String.format("%sSelectableLayout.json", entityName);
        String defaultJsonFile = String.format("jsonschema/%sSelectableLayout.json", entityName);
        String defaultJsonText = AssetLoader.readAssetFileToString(context, defaultJsonFile);
        Type jsonEntityType = new TypeToken<SelectableFieldLayout>(){}.getType();
        SelectableFieldLayout defaultLayout;
        defaultLayout = new Gson().fromJson(defaultJsonText, jsonEntityType);
        File file = new File(SdcardManager.instance().getSktCommonCache(WiseApplication.getUserId_2()), customJsonFile);
        // The existence check uses the per-user cache directory, while the text is read through
        // FileManager by file name only.
        if(file.exists()){
            String customJsonText = FileManager.instance().loadTextFileFromSDCard(customJsonFile);
            SelectableFieldLayout customLayout;
            customLayout = new Gson().fromJson(customJsonText, jsonEntityType);
            //The selectable fields always come from the default layout
            int index = 0;
            for(SelectableFieldLayoutSection section : customLayout.getSections()){
                if(index >= defaultLayout.getSections().size()) break;
                section.setSelectableFields(defaultLayout.getSections().get(index).getSelectableFields());
                index++;
            }

            return customLayout;
        }
        return defaultLayout;
    }

    //Call this function for many times in order to create a dynamic list of sections
    private void buildOneLayoutSection(SelectableFieldLayoutSection currentSection, Map<String, LayoutField> layoutFieldsMap, Boolean readonly, Boolean isEditingLayout){
        //1.Build section root component
        LinearLayout sectionLayout = new LinearLayout(this);
        sectionLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Zero margin and padding let the header and body stack without gaps.
        layoutLp.setMargins(0, 0, 0, 0);
        sectionLayout.setPadding(0, 0, 0, 0);
        sectionLayout.setLayoutParams(layoutLp);

        //2.Build the section header with its label
        String sectionLabel = currentSection.getSectionLabel();
        // Each section inflates its own header, so every section has separate label and add-button
        // views.
        View sectionHeader = getLayoutInflater().inflate(R.layout.editable_activity_section_header, null);
        TextView sectionLabelTV = (TextView) sectionHeader.findViewById(R.id.section_label_tv);
        sectionLabelTV.setText(sectionLabel);
        // The add-field button is wired only when editing the layout. In other modes it keeps
        // whatever the header layout defines.
        if(isEditingLayout){
            createSectionAddFieldImageViewAndAttachOnClickListener(currentSection, layoutFieldsMap, readonly, sectionLayout, sectionHeader);
        }

        // The body follows a fixed pattern of splitter, field, splitter, field, splitter. The
        // remove button depends on this, because it deletes the child right after a field.
        addFieldSplitter(sectionLayout);

        // The header is appended here and the body at the end of this method, one each per call,
        // which keeps the two lists paired.
        _sectionHeaderList.add(sectionHeader);

        //3.Deal with all fields of one section
        for(String fld : currentSection.getShowingFields()){
            // Index -1 appends at the end. The section's selectable list becomes the spinner's
            // options.
            buildFieldComponent(currentSection, sectionLayout, layoutFieldsMap, fld, currentSection.getSelectableFields(), readonly, isEditingLayout, -1);
            addFieldSplitter(sectionLayout);
        }

        _sectionLayoutList.add(sectionLayout);
    }

    private void createSectionAddFieldImageViewAndAttachOnClickListener(
            final SelectableFieldLayoutSection currentSection, final Map<String, LayoutField> layoutFieldsMap,
            final Boolean readonly, final LinearLayout sectionLayout, View sectionHeader) {
        //Create add-field ImageView
        ImageView sectionAddFieldIV = (ImageView) sectionHeader.findViewById(R.id.add_section_field_btn);
        sectionAddFieldIV.setImageResource(R.drawable.editable_layout_activity_add);
        sectionAddFieldIV.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Candidates are fields that have metadata, are selectable in this section and are
                // not shown yet. Their order follows the iteration order of _layoutFieldsMap.
                // Names and labels are kept in two parallel lists so the dialog's item index maps
                // back to a name.
                final List<String> unshownLayoutFieldNames = new ArrayList<String>();
                final List<String> unshownLayoutFieldLabels = new ArrayList<String>();
                for(LayoutField lf : _layoutFieldsMap.values()){
                    if(currentSection.getSelectableFields().contains(lf.getFieldName())
                            && !(currentSection.getShowingFields().contains(lf.getFieldName()))){
                        unshownLayoutFieldNames.add(lf.getFieldName());
                        unshownLayoutFieldLabels.add(lf.getDisplayLabel());
                    }
                }

                // When nothing is left to add, only a toast is shown and no dialog opens.
                if(unshownLayoutFieldNames.size() <= 0){
                    DialogUtil.showToast(SelectableFieldLayoutActivity.this, R.string.all_fields_showing_in_section);
                } else {
                    new AlertDialog.Builder(SelectableFieldLayoutActivity.this)
                            .setTitle(getString(R.string.add_field))
                            .setItems(unshownLayoutFieldLabels.toArray(new String[0]), //must convert list to array
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int whichField) {
                                            // whichField indexes the label list, and the name list
                                            // shares the same order.
                                            String selectedFieldName = unshownLayoutFieldNames.get(whichField);
                                            // The new component is appended and followed by a
                                            // splitter, which keeps the body pattern.
                                            // isEditingLayout is forced to true so the new field
                                            // gets its editing controls.
                                            buildFieldComponent(currentSection, sectionLayout, layoutFieldsMap, selectedFieldName, currentSection.getSelectableFields(), readonly, true, -1);
                                            addFieldSplitter(sectionLayout);

                                            //Update the current layout and save it
                                            currentSection.getShowingFields().add(selectedFieldName);
                                            saveModifiedLayoutToSDCard();
                                        }})
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .show();
                }
            }});
    }

    /**
     * A one-pixel-high, full-width TextView filled with a solid color acts as a divider line.
     */
    protected void addFieldSplitter(LinearLayout sectionLayout){
        TextView splitter = new TextView(this);
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        splitter.setLayoutParams(slp);
        splitter.setBackgroundColor(-1907997);
        sectionLayout.addView(splitter);
    }

    private void buildFieldComponent(final SelectableFieldLayoutSection currentSection, final LinearLayout sectionLayout, Map<String, LayoutField> layoutFieldsMap, final String currentFieldName, final List<String> sectionFieldNamesList, Boolean readonly, Boolean isEditingLayout, final int componentChildIndex){
        try{
            //1.Get the field value and basic properties
            LayoutField layoutField = layoutFieldsMap.get(currentFieldName);
            String fieldName = layoutField.getFieldName();
            String fieldType = layoutField.getFieldType();
            String displayLabel = layoutField.getDisplayLabel();
            String fieldValue;

            // A PickList stores its value under "<name>-value". For example, field "status" reads
            // _data["status-value"], and a missing key gives "".
            if("PickList".equalsIgnoreCase(fieldType)) {
                if(_data.containsKey(fieldName+"-value")){
                    fieldValue = _data.get(fieldName+"-value");
                } else {
                    fieldValue = "";
                }
            } else {
                // Every other type reads its value under its own field name, and a missing key
                // gives "".
                if(_data.containsKey(fieldName)){
                    fieldValue = _data.get(fieldName);
                } else {
                    fieldValue = "";
                }
            }
            // The spinner listener maps a selected position back through sectionFieldNamesList, so
            // this map keeps that list's order. Every name in the list also needs metadata.
            Map<String, String> selectableFieldsMap = new LinkedHashMap<String, String>();
            for(String fn : sectionFieldNamesList){
                selectableFieldsMap.put(fn, layoutFieldsMap.get(fn).getDisplayLabel());
            }

            //2.Create the component object
            MobileBaseLayoutComponent mblc = null;
            // Types are matched without regard to case. An unknown type leaves mblc null, and the
            // field is skipped with no view and no registration.
            if("Text".equalsIgnoreCase(fieldType)){
                mblc = new TextComponent(this, _entityName, fieldName, displayLabel, readonly, selectableFieldsMap);
            } else if("TextArea".equalsIgnoreCase(fieldType)){
                // A TextArea uses 3 rows unless metadata gives a row count. That string is parsed
                // with Integer.valueOf, so a non-numeric value throws.
                int rows = 3;
                if(layoutField.getRows() != null){
                    rows = Integer.valueOf(layoutField.getRows());
                }
                mblc = new TextAreaComponent(this, _entityName, fieldName, displayLabel, rows, readonly, selectableFieldsMap);
            } else if("Number".equalsIgnoreCase(fieldType)){
                mblc = new NumberComponent(this, _entityName, fieldName, displayLabel, readonly, selectableFieldsMap);
            } else if("Money".equalsIgnoreCase(fieldType)){
                mblc = new MoneyComponent(this, _entityName, fieldName, displayLabel, readonly, selectableFieldsMap);
            } else if("PickList".equalsIgnoreCase(fieldType)){
                // The option map is serialized to JSON text and parsed back into a JSONObject, the
                // form PickListComponent takes. A parse failure lands in the JSONException
                // handler.
                Map<String, String> optionMap = layoutField.getOptions();
                String option = JsonHelper.objectToJson(optionMap);
                JSONObject options = new JSONObject(option);
                mblc = new PickListComponent(this, _entityName, fieldName, displayLabel, options, readonly, selectableFieldsMap);
            } else if("DatePicker".equalsIgnoreCase(fieldType)){
                String dateType = layoutField.getDateType();
                mblc = new DatePickerComponent(this, _entityName, fieldName, displayLabel, dateType, readonly, selectableFieldsMap);
            } else if("Bool".equalsIgnoreCase(fieldType) || "Boolean".equalsIgnoreCase(fieldType)){
                mblc = new BooleanComponent(this, _entityName, fieldName, displayLabel, readonly, selectableFieldsMap);
            }else if("Lookup".equalsIgnoreCase(fieldType)){
                String lookupEntity = layoutField.getLookupEntity();
                String lookupShowFields = layoutField.getLookupShowFields();
                mblc = new LookupComponent(this, _entityName, fieldName, displayLabel, lookupEntity, lookupShowFields, readonly, selectableFieldsMap);
            }

            if(mblc != null){
                //3.Set some event on the componenct
                setFieldImageViewOnClickListenerAndVisibility(currentSection, sectionLayout, layoutFieldsMap, currentFieldName, sectionFieldNamesList, isEditingLayout, mblc);

                //4.Set the value to the component and add it to the parent layout
                mblc.setValue(fieldValue);
                _componentMap.put(fieldName, mblc);
                _componentList.add(mblc);

                //Lookup fields keep their id value separately
                if("Lookup".equalsIgnoreCase(fieldType)){
                    if(_data.containsKey(fieldName+"-value")){
                        fieldValue = _data.get(fieldName+"-value");
                    } else {
                        fieldValue = "";
                    }
                    ((LookupComponent) mblc).setIdValue(fieldValue);
                    _lookupComponentMap.put(fieldName, ((LookupComponent) mblc));
                    _lookupComponentList.add(((LookupComponent) mblc));
                    // Wires the search box's picker only when the component is editable.
                    initLookupField(((LookupComponent) mblc));
                }
                // Index -1 appends. A spinner swap passes the old view's child index so the
                // replacement takes its exact place.
                sectionLayout.addView(mblc.getView(), componentChildIndex);

                //5.Set spinner text size and OnItemSelectedListener after the Spinner is attached to a view container
                setFieldSpinnerTextSizeAndOnItemSelectedListener(currentSection, mblc, sectionLayout, layoutFieldsMap, currentFieldName, sectionFieldNamesList, readonly, isEditingLayout);
            }
        } catch(JSONException e){
            // A JSON failure is logged and the field is skipped, while the rest of the section
            // still builds.
            Log.e("MobileLayoutActivity::buildFieldComponent", e.getMessage());
        }
    }

    private void setFieldSpinnerTextSizeAndOnItemSelectedListener(final SelectableFieldLayoutSection currentSection, final MobileBaseLayoutComponent mblc, final LinearLayout sectionLayout, Map<String, LayoutField> layoutFieldsMap, final String currentFieldName, final List<String> sectionFieldNamesList, final Boolean readonly, final Boolean isEditingLayout){
        // The spinner's height is set to 32dp, converted to pixels. This needs the spinner to
        // already have layout params.
        ViewGroup.LayoutParams fsLp = mblc.getFieldSpinner().getLayoutParams();
        fsLp.height = DisplayMetricsHelper.dip2px(this, 32);
        mblc.getFieldSpinner().setLayoutParams(fsLp);

        mblc.getFieldSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes sectionFieldNamesList, the same list that ordered the
                // spinner options.
                String newFieldName = sectionFieldNamesList.get(position);
                // Only a change to a different field acts. A selection equal to the current field,
                // ignoring case, does nothing.
                if(!newFieldName.equalsIgnoreCase(mblc.getFieldName())){ //Changed field selection
                    // _componentMap covers every section, so a field shown anywhere in the form is
                    // rejected. Resetting the selection to the old index picks the current field
                    // again, which this check then ignores.
                    if(_componentMap.containsKey(newFieldName)){ //Duplicated field is not allowed
                        mblc.getFieldSpinner().setSelection(sectionFieldNamesList.indexOf(mblc.getFieldName())); //Rollback to original selection
                        DialogUtil.showToast(SelectableFieldLayoutActivity.this, R.string.field_showing_in_section);
                    } else { //Build component for the selected field and remove old one
                        // Both indices are captured before removal. Example: showing [a, b, c]
                        // gives children splitter, a, splitter, b, splitter, c, splitter. Swapping
                        // b gives insertIndex 3 and fieldInsertIndex 1. After b is removed, the
                        // new view goes in at 3 between two splitters, and showing becomes [a,
                        // new, c].
                        int insertIndex = sectionLayout.indexOfChild(mblc.getView());
                        int fieldInsertIndex = currentSection.getShowingFields().indexOf(mblc.getFieldName());
                        // Unregisters the old component so gatherData no longer submits it and its
                        // name counts as free.
                        _componentMap.remove(mblc.getFieldName());
                        _componentList.remove(mblc);
                        LayoutField layoutField = layoutFieldsMap.get(mblc.getFieldName());
                        String fieldType = layoutField.getFieldType();
                        if("Lookup".equalsIgnoreCase(fieldType)){
                            _lookupComponentMap.remove(mblc.getFieldName());
                            _lookupComponentList.remove(mblc);
                        }
                        sectionLayout.removeView(mblc.getView());
                        currentSection.getShowingFields().remove(mblc.getFieldName());
                        // Builds the replacement with the same flags, so it gets its own buttons
                        // and spinner listener.
                        buildFieldComponent(currentSection, sectionLayout, layoutFieldsMap, newFieldName, sectionFieldNamesList, readonly, isEditingLayout, insertIndex);
                        currentSection.getShowingFields().add(fieldInsertIndex, newFieldName);
                        // The whole layout is saved after the showing list has been updated.
                        saveModifiedLayoutToSDCard();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    private void setFieldImageViewOnClickListenerAndVisibility(final SelectableFieldLayoutSection currentSection, final LinearLayout sectionLayout, final Map<String, LayoutField> layoutFieldsMap, final String currentFieldName, final List<String> sectionFieldNamesList, final Boolean isEditingLayout, final MobileBaseLayoutComponent mblc) {
        if(isEditingLayout){
            //1.Set the up button
            mblc.getFieldUpper().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the list passed in, and a field already first does
                    // nothing. After the swap, the body is rebuilt from that list as a leading
                    // splitter followed by a view and a splitter for each name, each view fetched
                    // from _componentMap.
                    int sectionFieldIndex = sectionFieldNamesList.indexOf(currentFieldName);
                    if(sectionFieldIndex > 0){
                        Collections.swap(sectionFieldNamesList, sectionFieldIndex, sectionFieldIndex-1);
                        sectionLayout.removeAllViews();
                        addFieldSplitter(sectionLayout);
                        for(String fldName : sectionFieldNamesList){
                            sectionLayout.addView(_componentMap.get(fldName).getView());
                            addFieldSplitter(sectionLayout);
                        }
                    }
                }
            });

            // The remove button is resized to a 36dp square, converted to pixels.
            ViewGroup.LayoutParams lypParams = mblc.getFieldRemover().getLayoutParams();
            int pxsOf36dp = DisplayMetricsHelper.dip2px(this, 36);
            lypParams.width = pxsOf36dp;
            lypParams.height = pxsOf36dp;
            mblc.getFieldRemover().setLayoutParams(lypParams);

            //2.Set remove button
            mblc.getFieldRemover().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears and hides the field's own layout, which must be a LinearLayout.
                    LinearLayout fieldLayout = (LinearLayout)mblc.getView();
                    fieldLayout.removeAllViews();
                    fieldLayout.setVisibility(View.GONE);
                    // The splitter just after the field is removed first, while the field still
                    // holds its index. For a field at 3, the splitter at 4 goes, then the field.
                    // Removing the field first would shift the splitter to 3.
                    if(fieldLayout.getParent() instanceof  ViewGroup){ //remove bottom field splitter
                        int fieldSplitterIndex = ((ViewGroup)fieldLayout.getParent()).indexOfChild(fieldLayout) + 1;
                        ((ViewGroup)fieldLayout.getParent()).removeViewAt(fieldSplitterIndex);
                        ((ViewGroup)fieldLayout.getParent()).removeView(fieldLayout);
                    }
                    // Dropping the component from every collection keeps gatherData from
                    // submitting it and frees its name for the spinner duplicate check.
                    _componentMap.remove(currentFieldName);
                    _componentList.remove(mblc);
                    LayoutField layoutField = layoutFieldsMap.get(currentFieldName);
                    String fieldType = layoutField.getFieldType();
                    if("Lookup".equalsIgnoreCase(fieldType)){
                        _lookupComponentMap.remove(currentFieldName);
                        _lookupComponentList.remove(mblc);
                    }
                    // Updates the showing list by name and saves the layout.
                    currentSection.getShowingFields().remove(mblc.getFieldName());
                    saveModifiedLayoutToSDCard();
                }
            });

            // The up button is resized to a 33dp square and then hidden.
            lypParams = mblc.getFieldUpper().getLayoutParams();
            int pxsOf33dp = DisplayMetricsHelper.dip2px(this, 33);
            lypParams.width = pxsOf33dp;
            lypParams.height = pxsOf33dp;
            mblc.getFieldUpper().setLayoutParams(lypParams);
            //hide up button
            mblc.getFieldUpper().setVisibility(View.GONE);

        } else {
            //hide remove button and function set button
            mblc.getFieldRemover().setVisibility(View.GONE);
            mblc.getFieldUpper().setVisibility(View.GONE);
        }
    }


    protected void initLookupField(LookupComponent lookupComponent){
        // Only editable lookups get a picker listener. Read-only ones leave the search box without
        // one.
        if(!lookupComponent.getReadonly()){   //Edit mode
            final String field = lookupComponent.getFieldName();
            final String lookupEntity = lookupComponent.getLookupEntity();
            final String lookupShowFields = lookupComponent.getLookupShowFields();

            SearchEditText lookupFieldBox = lookupComponent.getLookupBox();
            // The listener opens the lookup list only when the box's right-side drawable is
            // tapped.
            lookupFieldBox.setDrawableClickListener(new LookupBoxDrawableOnClickListener(this,field,lookupEntity,lookupShowFields));
        }
    }

    /**
     * Turns any view into a lookup trigger. The picker's result returns to onActivityResult, which
     * finds the component by the "field" extra.
     */
    protected void setLookupClickListener(View lookupClickableView, final LookupComponent lookupComponent){
        final String field = lookupComponent.getFieldName();
        final String lookupEntity = lookupComponent.getLookupEntity();
        final String lookupShowFields = lookupComponent.getLookupShowFields();

        lookupClickableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The list activity is loaded by class name. If it is not found, the stack
                    // trace is printed and nothing opens.
                    Intent intent = new Intent(SelectableFieldLayoutActivity.this, Class.forName("cn.talvotor.shell.unicomcenter.activity.crm.lookup.LookupEntityListActivity"));
                    intent.putExtra("field", field);
                    intent.putExtra("lookupEntity", lookupEntity);
                    intent.putExtra("lookupShowFields", lookupShowFields);
                    // _entityName is read when the user clicks, not when the listener is set.
                    intent.putExtra("EntityName", _entityName);
                    SelectableFieldLayoutActivity.this.startActivityForResult(intent, RequestResultCodes.LOOKUP_REQUEST_CODE);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //result of the lookup entity list
        if (resultCode == RequestResultCodes.LOOKUP_RESULT_CODE) {
            // The "field" extra has to name a registered lookup component, because its map entry
            // is used directly.
            String field = data.getStringExtra("field");
            String idValue = data.getStringExtra("idValue");
            String fieldValue = data.getStringExtra("fieldValue");
            LookupComponent lookupComponent = _lookupComponentMap.get(field);
            // The id and the display text are set separately, and gatherData later submits the id.
            lookupComponent.setIdValue(idValue);
            lookupComponent.setValue(fieldValue);

            Log.i("LookupFieldIdValue",lookupComponent.getLookupIdTextView().getText().toString());
        }

        //returned tags
        if (resultCode == RequestResultCodes.TAGS_RESULT_CODE) {
            // Tags are applied only when a field named "tags" is on the page. Otherwise the result
            // is ignored.
            String tags = data.getStringExtra("tags");
            if(_componentMap.get("tags") != null) {
                Log.d("return tags",tags==null?"":tags);
                _componentMap.get("tags").setValue(tags);
            }
        }
    }

    class LookupBoxOnTouchListener implements View.OnTouchListener {
        private String _field;
        private String _lookupEntity;
        private String _lookupShowFields;

        /**
         * Captures the field's lookup parameters at construction. _entityName is read from the
         * activity at touch time.
         */
        public LookupBoxOnTouchListener(String field,String lookupEntity,String lookupShowFields){
            _field = field;
            _lookupEntity = lookupEntity;
            _lookupShowFields = lookupShowFields;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event){
            // The list opens on ACTION_DOWN, as soon as the finger touches the view.
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                try {
                    Intent intent = new Intent(v.getContext(), Class.forName("cn.talvotor.shell.unicomcenter.activity.crm.lookup.LookupEntityListActivity"));
                    intent.putExtra("field", _field);
                    intent.putExtra("lookupEntity", _lookupEntity);
                    intent.putExtra("lookupShowFields", _lookupShowFields);
                    intent.putExtra("EntityName", _entityName);
                    SelectableFieldLayoutActivity.this.startActivityForResult(intent, RequestResultCodes.LOOKUP_REQUEST_CODE);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Returning false leaves the touch unconsumed, so the view still handles it itself.
            return false;
        }
    }

    /**
     * Receives taps on a SearchEditText's drawables and acts only on the right-side drawable.
     */
    class LookupBoxDrawableOnClickListener implements SearchEditText.DrawableClickListener {
        private Context _context;
        private String _field;
        private String _lookupEntity;
        private String _lookupShowFields;

        public LookupBoxDrawableOnClickListener(Context context, String field, String lookupEntity, String lookupShowFields){
            _context = context;
            _field = field;
            _lookupEntity = lookupEntity;
            _lookupShowFields = lookupShowFields;
        }

        @Override
        public void onClick(DrawablePosition position) {
            switch (position) {
                case RIGHT:
                    try {
                        Intent intent = new Intent(_context, Class.forName("cn.talvotor.shell.unicomcenter.activity.crm.lookup.LookupEntityListActivity"));
                        intent.putExtra("field", _field);
                        intent.putExtra("lookupEntity", _lookupEntity);
                        intent.putExtra("lookupShowFields", _lookupShowFields);
                        // _entityName is read at tap time from the enclosing activity, not stored
                        // in this listener.
                        intent.putExtra("EntityName", _entityName);
                        SelectableFieldLayoutActivity.this.startActivityForResult(intent, RequestResultCodes.LOOKUP_REQUEST_CODE);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                // Other drawable positions are ignored.
                default:
                    break;
            }
        }
    }

    public void setTitleText(String title){
        // Before buildLayoutView inflates the title, this does nothing.
        if(_titleView != null){
            TextView titleTV = (TextView) _titleView.findViewById(R.id.editable_layout_activity_title_tv);
            titleTV.setText(title);
        }
    }

    public void setOnBackClickListener(View.OnClickListener onClickListener) {
        // _container is dereferenced directly, so this must run after buildLayoutView.
        ImageView returnBackIV = (ImageView) _container.findViewById(R.id.nav_return_back_btn);
        if(returnBackIV != null) {
            returnBackIV.setImageResource(R.drawable.back);
            returnBackIV.setOnClickListener(onClickListener);
        }
    }

    public void setOnSaveClickListener(View.OnClickListener onClickListener) {
        // Like the back button, the action button's icon is replaced each time a listener is set.
        ImageView actionIV = (ImageView) _container.findViewById(R.id.actionBtn);
        if(actionIV != null) {
            actionIV.setImageResource(R.drawable.apply_btn);
            actionIV.setOnClickListener(onClickListener);
        }
    }

    protected String gatherData(){
        // Maps each registered field name to its value. Lookups use their id, so the result looks
        // like {"name":"x","owner":"<id>"}. On a JSONException the method returns null.
        JSONObject jsonObject = new JSONObject();
        String s;
        try {
            for(MobileBaseLayoutComponent mblc : _componentList){
                if(mblc instanceof LookupComponent){    //Lookup fields submit their id value
                    jsonObject.put(mblc.getFieldName(), ((LookupComponent) mblc).getIdValue());
                } else {
                    jsonObject.put(mblc.getFieldName(), mblc.getValue());
                }
            }
            // The form JSON is logged at error level on every call.
            Log.e("formData",jsonObject.toString());
            s = jsonObject.toString();
        } catch (JSONException e) {
            Log.e("MobileLayoutActivity::gatherData", e.getMessage());
            s = null;
        }
        return s;
    }

    private void saveModifiedLayoutToSDCard() {
        // Uses the same file name readLayoutJson checks for and stores the full layout, selectable
        // lists included.
        FileManager.instance().saveTextFileToSDCard(String.format("%sSelectableLayout.json", _entityName), JsonHelper.objectToJson(_currentLayout));
    }

    protected void clearComponents(){
        // Views are detached only when a container exists, but the collections and fields below
        // are reset either way.
        if(_container!=null) {
            _container.removeAllViews();
            _sectionsContainer = null;
            _viewport = null;
            _container = null;
        }
        // Emptying every collection lets the next build start with no old sections or components.
        _componentMap.clear();
        _componentList.clear();
        _lookupComponentMap.clear();
        _lookupComponentList.clear();
        _sectionHeaderList.clear();
        _sectionLayoutList.clear();

        // After this, setOnBackClickListener and setOnSaveClickListener need a new
        // buildLayoutView, because _container is null.
        _currentLayout = null;
        _layoutFieldsMap = null;
        _entityName = null;
        _data = null;
        _titleView = null;
    }
}
