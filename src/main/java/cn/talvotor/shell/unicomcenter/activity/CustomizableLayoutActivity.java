/*
 * Builds server-defined data-entry screens. It posts to mobileApp/queryCustomizableLayout and
 * turns the returned sections and cells into typed field components, shown either as a full new,
 * edit or read-only page or as a read-only scroll view for embedding elsewhere. Each build method
 * stores the entity, callbacks and page status; retrieveLayoutAndBuild then fills _currentLayout,
 * _layoutFields and _data before buildLayoutView walks the sections, so the page status must be
 * set before a build starts. Every created component goes into _componentList and per-type maps,
 * which validateDataBeforeSave, gatherData, onActivityResult and the backfill methods read later.
 * Location state is static and shared by all instances, so clearing and destroying a screen remove
 * only its own components from it.
 */
package cn.talvotor.shell.unicomcenter.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.LocalFilesActivity;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.AlbumActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.AccountContactCompositeCreateActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.custom.CRMCustomDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventBigImgsActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.lookup.LookupEntityListActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.lookup.MultiLinkageLookupActivity;
import cn.talvotor.shell.unicomcenter.activity.customizable.GenericDetailEditListActivity;
import cn.talvotor.shell.unicomcenter.activity.customizable.GenericDetailListActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.common.module.task.OaUploadFileTask;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.AttachmentComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.BooleanComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.Cell;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.CustomizableLayout;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.CustomizableLayoutSection;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.DatePickerComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.LocationComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.LookupComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.MobileBaseLayoutComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.MoneyComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.MultiOptionComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.NumberComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.Option;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.PickListComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.PictureComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.TextAreaComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.TextComponent;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutJsonEntity;
import cn.talvotor.shell.unicomcenter.model.ID;
import cn.talvotor.shell.unicomcenter.model.MappingDataJsonEntity;
import cn.talvotor.shell.unicomcenter.model.PickListEntry;
import cn.talvotor.shell.unicomcenter.model.SerializableMap;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.CompressBitmapUtils;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateHelper;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.utils.file.FileListener;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.utils.location.baidu.BMapLocationListener;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.utils.ui.ViewHelper;
import cn.talvotor.shell.unicomcenter.widget.FlowLayout;
import cn.talvotor.shell.unicomcenter.widget.SearchEditText;
import cn.talvotor.shell.unicomcenter.widget.multimedia.PhotoView;
import cn.talvotor.shell.unicomcenter.widget.quickaction.QuickActionMenuBuilder;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melderia.melderia_lib_v1.compression.Luban;
import com.melderia.melderia_lib_v1.compression.OnCompressListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/***
 * 可定制布局通用父页面
 */
public class CustomizableLayoutActivity extends BaseActivity {

    /**
     * Page status values compared with _pageStatus; buildFieldComponent uses them to decide which
     * cells are read-only and whether defaults are applied.
     */
    public static final String PAGE_STATUS_EDITPAGE = "EDITPAGE";   //编辑页面
    public static final String PAGE_STATUS_NEWPAGE = "NEWPAGE";     //新建页面
    public static final String PAGE_STATUS_READONLYPAGE = "READONLYPAGE"; //只读页面

    /**
     * Shared static LayoutParams with weights 5 and 2; each is a single instance, reused by every
     * view it is set on.
     */
    public static final LinearLayout.LayoutParams LEFT_defaultLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5);
    public static final LinearLayout.LayoutParams RIGHT_defaultLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2);

    /**
     * _container is recreated by every buildLayoutView and set to null by clearComponents, so
     * methods that search it for header or footer buttons only work after a build.
     */
    protected RelativeLayout _container; //布局容器
    protected ScrollView _viewport; //滚动区
    protected LinearLayout _sectionsContainer; //整个编辑区域

    /**
     * 可定制布局：布局 + 相关规则
     */
    protected CustomizableLayout _currentLayout;
    /**
     * 可定制布局中使用到的实体的字段： 字段 + 选项数据
     */
    private List<CustomizableLayoutField> _layoutFields = null;

    /**
     * 布局中包括的组件
     */
    protected ArrayList<MobileBaseLayoutComponent> _componentList = new ArrayList<>();
    //查找引用型字段组件，其查找的实体必须与可定制布局的实体一致
    protected Map<String, LookupComponent> _lookupComponentMap = new HashMap<>();
    /**
     * List twin of _lookupComponentMap: the map keeps one component per field name, with a later
     * field of the same name replacing the earlier one, while the list keeps every component in
     * build order.
     */
    protected ArrayList<LookupComponent> _lookupComponentList = new ArrayList<>();
    //图片型字段组件，存储的是图片的URL地址
    protected Map<String, PictureComponent> _pictureComponentMap = new HashMap<>();
    protected ArrayList<PictureComponent> _pictureComponentList = new ArrayList<>();
    //附件型字段组件
    protected Map<String, AttachmentComponent> _attachComponentMap = new HashMap<>();
    protected ArrayList<AttachmentComponent> _attachComponentList = new ArrayList<>();


    /**
     * 每个Section中包括一个title（普通文本字段）
     */
    protected List<LinearLayout> _sectionLayoutList = new ArrayList<>();
    /**
     * Filled in step with _sectionLayoutList by buildOneLayoutSection, so index i of both lists
     * belongs to the same section; buildLayoutView relies on this pairing when it interleaves
     * headers and bodies.
     */
    protected List<View> _sectionHeaderList = new ArrayList<>();

    //每个图片型字段对应一个保存图片路径的缓冲区：本地的fileUri+服务器的fileUrl + ...
    protected Map<String, StringBuffer> _picturePhotoBufferMap = new HashMap<>();
    //保存服务器的pictureUrl
    protected Map<String, StringBuffer> _picturePhotoServerUrlBufferMap = new HashMap<>();
    //保存图片List 因为本地Uri+服务器的fileUrl 截取不了文件名
    protected Map<String, ArrayList<String>> _picturePhotoListMap = new HashMap<>();

    /**
     * One listener instance is registered with every new LocationClient that showLocationInit
     * creates; its field name is reset before each start.
     */
    BMapLocationListener locationListener = new BMapLocationListener("customizableLayoutActivity");

    /**
     * Record values of the current entity keyed by field name, plus keys ending in -value
     * (picklist and lookup ids) and -dValue (lookup display text); set by retrieveLayoutAndBuild
     * and nulled by clearComponents.
     */
    protected Map<String, String> _data;
    /**
     * 如果可定制布局的主实体关联有明细实体，_dataList保存的是明细实体的对象列表
     */
    private ArrayList<Map<String, String>> _dataList = null;
    private boolean _listFragmentReloadFlag = false;
    protected String _entityName;
    private String _entityId;
    private String _idFieldName;
    /**
     * Read while the layout is built, so it must hold the right value before
     * retrieveLayoutAndBuild's response arrives; the edit button switches it to EDITPAGE and
     * showDetailEditListAfterCreateRecord to READONLYPAGE before rebuilding.
     */
    public String _pageStatus;   //页面状态，可以取值：NEWPAGE,EDITPAGE,READONLYPAGE
    /**
     * _parentActivity, _entityName, _entityId and _onSaveClickListener are stored by each build
     * method so the edit button and the post-save flows can rebuild the same record later.
     */
    private Activity _parentActivity;
    private Button _saveAndAddDetailButton;
    private View.OnClickListener _onSaveClickListener;
    private View.OnClickListener _onBackClickListener;
    private View.OnClickListener _onDeleteClickListener;
    /**
     * Header view inflated in buildLayoutView; setTitleText and setRightText do nothing while it
     * is null, for example after clearComponents.
     */
    public View _titleView;


    private String _lookupEntity;
    /**
     * The picture component, attachment component and field name that the next camera, album, file
     * or upload result applies to; they are set when the user starts a pick because the result
     * later arrives in onActivityResult without naming the field.
     */
    private PictureComponent currPictureLayoutComponent; //图片组件
    private AttachmentComponent currentAttachmentComponent; //本地附件对象
    private String currFieldName;

    /**
     * Static references to the text box and save field of the last editable location component
     * passed to initLocationField; releaseLocationComponents sets them to null.
     */
    private static TextView _inputSaveField;
    private static EditText _locationFieldInput;


    //定位的3要素：经度、纬度  、   详细地址
    private static String locationData, locationValue;
    /**
     * At most one client per activity: showLocationInit stops and replaces any previous client,
     * and stopLocationClient nulls it.
     */
    private LocationClient mLocClient;
    /**
     * True while the latest location request was started in start-up mode from
     * retrieveLayoutAndBuild; setLocationParams then keeps the address and coordinates in the
     * static fields but leaves every field on screen untouched.
     */
    private static boolean isInitLocationFlag = false;

    /**
     * Static collections shared by all instances: auto-locating components registered during
     * new-record builds, and location components by field name; releaseLocationComponents removes
     * this screen's entries from both.
     */
    private static List<LocationComponent> locationComponentList = new ArrayList<>();
    protected static Map<String, LocationComponent> _locationComponentMap = new HashMap<>();


    /**
     * 下一步完成后的回调
     */
    private LayoutDrawFinishListener layoutDrawFinishListener;
    /**
     * 消息的主线程Handler
     */
    private Handler mThreadHandler;
    /**
     * Lookup field name to its display label, sent to every lookup screen as createNameMap.
     */
    private HashMap<String, String> createNameMap = new HashMap<>();
    /**
     * Display text of the last record chosen in a lookup, stored in onActivityResult.
     */
    private String comName = "";
    /**
     * Uploads picked photos one file per call for setFileTransfer.
     */
    private OaUploadFileTask fileTask = new OaUploadFileTask(this);

    /**
     * 得到可定制布局中对应entityName、fieldName的字段
     */
    private static CustomizableLayoutField getLayoutField(List<CustomizableLayoutField> layoutFields, Cell cell) {
        // Returns the first field whose entity and name both match the cell, ignoring case, or
        // null when none does; callers skip cells that get null.
        for (CustomizableLayoutField field : layoutFields) {
            if (field.getEntityName().equalsIgnoreCase(cell.getEntity())) {
                if (field.getFieldName().equalsIgnoreCase(cell.getName())) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Stores the latest address and 'longitude,latitude' in static fields; longitude 116.4 and
     * latitude 39.9 give locationData '116.4,39.9', which gatherData later joins to the address.
     * Fields on screen change only when isInitLocationFlag is false and the address is non-empty:
     * every registered auto-location component shows the address and stops taking focus, then the
     * component for fieldName also gets it, with the coordinates appended after the location
     * separator when both are present. fieldName must be a key of _locationComponentMap at that
     * point, as its entry is used without a null check.
     */
    public static void setLocationParams(String fieldName, String location, String Longitude, String Latitude) {
        locationValue = location;
        locationData = Longitude + "," + Latitude;
        if (!isInitLocationFlag && location != null && !location.equals("")) {
            for (int i = 0; i < locationComponentList.size(); i++) {
                locationComponentList.get(i).getEditText().setText(location);
                locationComponentList.get(i).getInputSaveField().setText(location);
                locationComponentList.get(i).getEditText().setFocusable(false);
            }

            _locationComponentMap.get(fieldName).getEditText().setText(location);
            _locationComponentMap.get(fieldName).getInputSaveField().setText(location);
            if (Longitude !="" && Longitude !=null && Latitude !=""&& Latitude !=null){
                _locationComponentMap.get(fieldName).getInputSaveField().setText(location + RegexUtils.LOCTION_SEPARATOR+locationData);
            }

        }


    }

    /**
     * 根据字段类型创建对应的组件
     */

    private static MobileBaseLayoutComponent createMobileBaseLayoutComponentByType(Context context, CustomizableLayoutField layoutField, Cell cell, String fieldType, String fieldName, String fieldLabel, boolean readonlyStatus, boolean required, ScrollView parentScrollView, Map<Integer, Integer> map) {
        // Maps the field type, ignoring case, to a component: phone, qq, weibo, wechat, url, email
        // and autonumber share the plain text component, percent shares the number component, and
        // Bool and Boolean both give a boolean component. A cell that is not readable becomes a
        // read-only text component whatever its type. An unknown type yields null, which both
        // callers treat as no component and skip.
        MobileBaseLayoutComponent mblc;
        if (cell.isReadable()) {
            if ("Text".equalsIgnoreCase(fieldType)) {
                mblc = new TextComponent(context, cell.getEntity(), fieldName, fieldLabel, readonlyStatus, required);
            } else if ("phone".equalsIgnoreCase(fieldType)
                    || "qq".equalsIgnoreCase(fieldType)
                    || "weibo".equalsIgnoreCase(fieldType)
                    || "wechat".equalsIgnoreCase(fieldType)
                    || "url".equalsIgnoreCase(fieldType)
                    || "email".equalsIgnoreCase(fieldType)
                    || "autonumber".equalsIgnoreCase(fieldType)) {
                mblc = new TextComponent(context, cell.getEntity(), fieldName, fieldLabel, readonlyStatus, required);
            } else if ("TextArea".equalsIgnoreCase(fieldType)) {
                // Text areas default to 3 rows; only a row count above zero replaces it, so 0 or a
                // negative count keeps 3.
                int i = 3;
                if (cell.getRows() > 0) {
                    i = cell.getRows();
                }
                mblc = new TextAreaComponent(context, cell.getEntity(), fieldName, fieldLabel, i, readonlyStatus, required);
            } else if ("Number".equalsIgnoreCase(fieldType)) {
                mblc = new NumberComponent(context, cell.getEntity(), fieldName, fieldLabel, readonlyStatus, required);
            } else if ("percent".equalsIgnoreCase(fieldType)) {
                mblc = new NumberComponent(context, cell.getEntity(), fieldName, fieldLabel, readonlyStatus, required);
            } else if ("Money".equalsIgnoreCase(fieldType)) {
                mblc = new MoneyComponent(context, cell.getEntity(), fieldName, fieldLabel, readonlyStatus, required);
            } else if ("Multi".equalsIgnoreCase(fieldType)) {
                List<Option> optionItems = layoutField.getOptionItems();
                mblc = new MultiOptionComponent(context, cell.getEntity(), fieldName, fieldLabel, optionItems, readonlyStatus, required);
            } else if ("PickList".equalsIgnoreCase(fieldType)) {
                List<PickListEntry> listEntries = layoutField.getListEntries();
                // The map from the response's other data is handed to the picklist unchanged, with
                // 0 as the extra argument.
                mblc = new PickListComponent(context, cell.getEntity(), fieldName, fieldLabel, listEntries, readonlyStatus, required, 0, map);
            } else if ("DatePicker".equalsIgnoreCase(fieldType)) {
                String dateType = layoutField.getDateType();
                mblc = new DatePickerComponent(context, cell.getEntity(), fieldName, fieldLabel, dateType, readonlyStatus, required);
            } else if ("Bool".equalsIgnoreCase(fieldType) || "Boolean".equalsIgnoreCase(fieldType)) {
                mblc = new BooleanComponent(context, cell.getEntity(), fieldName, fieldLabel, readonlyStatus, required);
            } else if ("Lookup".equalsIgnoreCase(fieldType)) {
                String lookupEntity = layoutField.getLookupEntity();
                String lookupShowFields = layoutField.getLookupShowFields();
                mblc = new LookupComponent(context, cell.getEntity(), fieldName, fieldLabel, lookupEntity, lookupShowFields, readonlyStatus, required);
            } else if ("Picture".equalsIgnoreCase(fieldType)) {
                // 图片
                mblc = new PictureComponent(context, cell.getEntity(), fieldName, fieldLabel, cell.getPictures(), cell.isAllowPhotograph(), cell.isAllowUpload(), readonlyStatus, required, parentScrollView);
            } else if ("Location".equalsIgnoreCase(fieldType)) {
                mblc = new LocationComponent(context, cell.getEntity(), fieldName, fieldLabel, cell.isAutoLocation(), readonlyStatus, required);
            } else if ("attachment".equalsIgnoreCase(fieldType)) {
                mblc = new AttachmentComponent(context, cell.getEntity(), fieldName, fieldLabel, cell.isAllowUpload(), readonlyStatus, required,parentScrollView);
            } else {
                mblc = null;
            }
        } else {
            mblc = new TextComponent(context, cell.getEntity(), fieldName, fieldLabel, true, required);
        }
        return mblc;
    }

    /**
     * 当有默认值并且处于新建页面，设置默认值
     */
    private static String handleCellDefaultValue(Cell cell, String defaultValue, String fieldValue, String pageStatus, List<CustomizableLayoutField> _layoutFields, String fieldName) {
        // The default applies only on a new page, when the record value is empty, and when the
        // default is non-empty and not the literal 'undefined'; in every other case the record
        // value is returned unchanged.
        if (TextUtils.isEmpty(fieldValue) && !TextUtils.isEmpty(defaultValue) && PAGE_STATUS_NEWPAGE.equalsIgnoreCase(pageStatus) && !"undefined".equals(defaultValue)) {
            if (cell.getType().equalsIgnoreCase("date")) {
                // $NOW$ becomes the current date formatted by DateHelper; any other date default
                // longer than 10 characters keeps its first 10, so a 19-character value is cut to
                // 10.
                if (defaultValue.equalsIgnoreCase("$NOW$")) {
                    defaultValue = DateHelper.formatDate(new Date());
                } else {
                    if (defaultValue.length() > 10) {
                        defaultValue = defaultValue.substring(0, 10);
                    }
                }
            } else if (cell.getType().equalsIgnoreCase("datetime")) {
                // Same rule for date-time cells with a 16-character limit: $NOW$ becomes the
                // formatted current date-time, and a longer default keeps its first 16 characters.
                if (defaultValue.equalsIgnoreCase("$NOW$")) {
                    defaultValue = DateHelper.formatDateTime(new Date());
                } else {
                    if (defaultValue.length() > 16) {
                        defaultValue = defaultValue.substring(0, 16);
                    }
                }
            } else {
                // For other types the cell default is replaced by the default of the layout field
                // with the same name and entity; when several match the last one wins, and a match
                // whose default is null makes the result null. With no match the cell default
                // stays.
                for (CustomizableLayoutField clf : _layoutFields) {
                    if (clf.getFieldName().equals(fieldName)) {
                        if (clf.getEntityName().equals(cell.getEntity())) {
                            defaultValue = clf.getDefaultValue();
                        }
                    }
                }
            }

            fieldValue = defaultValue;
        }
        return fieldValue;
    }

    /**
     * 以下功能为完全创建一个布局，包括背景、标题、编辑按钮等等，适用于单纯的以可定制布局进行页面展示的情形。
     * <p>
     * 静态函数：创建一个可嵌入其它界面的可定制布局的视图
     */
    public static void buildEmbeddableLayoutView(final Context context, String entityName, final String entityId, final LayoutCallbackHandler callbackHandler, final OnGetLayoutDataListener getDataListener,
                                                 final OnFieldComponentAddListener fcaListener) {
        // Posts entityName and entityId to the layout endpoint; context must be an Activity,
        // because it is cast for the request and for closing the screen on error.
        HashMap<String, String> params = new HashMap<>();
        //必须增加查找实体这个参数，以保证从数据库中获取到相应的可定制布局
        params.put("entityName", entityName);
        params.put("entityId", entityId);
        OkHttpUtil.post((Activity) context, "mobileApp/queryCustomizableLayout", params, new OkHttpResponseListener() {

            @Override
            public void onSuccess(String result) {
                // Three outcomes: malformed JSON only shows a toast, an error node shows a message
                // and closes the hosting screen, and a normal reply builds the view and passes it,
                // then the record data, to the optional listeners in that order.
                if (!JsonHelper.isGoodJson(result)) {
                    DialogUtil.showToast(context, R.string.backend_has_been_settings_layout);
                } else if (JsonHelper.checkErrorNodeExists(result)) {
                    // 返回错误信息
                    try {
                        // If the error node cannot be read as a string, the JSONException is
                        // caught and the screen stays open with no message.
                        String errorInfo = new JSONObject(result).getString("error");
                        // One specific generic error text is replaced by the resource message; any
                        // other server error text is shown as it is.
                        if (!"请求数据失败".equals(errorInfo)) {
                            DialogUtil.showToast(context, errorInfo);
                        } else {
                            DialogUtil.showToast(context, R.string.backend_has_been_settings_layout);
                        }

                        DialogBuilder.dismissDialog();
                        // Closes the host through goBackToFrontActivity when it extends one of the
                        // two base classes, otherwise with plain finish.
                        Activity act = (Activity) context;
                        if (act instanceof BaseFragmentActivity) {
                            ((BaseFragmentActivity) act).goBackToFrontActivity();
                        } else if (act instanceof BaseActivity) {
                            ((BaseActivity) act).goBackToFrontActivity();
                        } else {
                            act.finish();
                        }
                    } catch (JSONException e) {
                        // 解析失败时不做处理
                    }
                } else {
                    CustomizableLayoutJsonEntity cljEntity = JsonHelper.jsonToCustomizableLayout(result);

                    //构建可定制布局视图控件，并赋值
                    View embeddableLayoutView = createFieldContainerForEmbeddableView(context, cljEntity, fcaListener);
                    if (callbackHandler != null) {
                        callbackHandler.handleLayout(embeddableLayoutView);
                    }
                    if (getDataListener != null) {
                        getDataListener.onGetLayoutData(cljEntity.getData());
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(context, errorMsg);
            }
        });
    }

    /**
     * 为可嵌入其它界面的可定制布局的视图创建一个循环器，用于循环创建字段控件
     *
     * @param cljEntity 可定制布局返回的对象，包括布局的数据、字段在布局中的顺序
     */
    private static View createFieldContainerForEmbeddableView(Context context, CustomizableLayoutJsonEntity cljEntity, OnFieldComponentAddListener fcaListener) {
        // Builds a read-only field list without section headers: fields with a blank value are
        // skipped, and each shown field is followed by a 1-pixel splitter.
        ScrollView scrollView = new ScrollView(context);
        LinearLayout.LayoutParams scrollViewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollView.setLayoutParams(scrollViewLP);
        scrollView.setBackgroundResource(R.color.dark_gray_bg);

        // 创建一个容纳所有字段的Container
        LinearLayout fieldContainer = new LinearLayout(context);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fieldContainer.setLayoutParams(llp);
        fieldContainer.setOrientation(LinearLayout.VERTICAL);
        fieldContainer.setBackgroundColor(Color.WHITE);
        Map<String, String> data = cljEntity.getData();
        Map<Integer, Integer> map = cljEntity.getOtherData();
        List<CustomizableLayoutField> layoutFields = cljEntity.getFields();
        // With no field definitions the result is an empty white container inside the scroll view
        // rather than an error.
        if (layoutFields == null) {
            scrollView.addView(fieldContainer);
            return scrollView;
        }
        List<CustomizableLayoutSection> sectionsList = cljEntity.getLayout().getSections();
        for (CustomizableLayoutSection currentSection : sectionsList) {
            // 创建该Section中的各个字段
            @SuppressWarnings("Convert2streamapi") List<Cell> cells = currentSection.obtainCells();
            for (Cell cell : cells) {
                CustomizableLayoutField layoutField = getLayoutField(layoutFields, cell);
                // Only fields marked readable in their definition are considered; the components
                // are built read-only and never required.
                if (layoutField != null && layoutField.isReadable()) {
                    String fieldName = layoutField.getFieldName();
                    String fieldType = layoutField.getFieldType();
                    String fieldLabel = layoutField.getDisplayLabel();
                    layoutField.getDefaultValue();
                    String fieldValue;
                    // 对于选择列表选择域，值在<fieldName>-value中，因此将直接获取的fieldValue做如下调整
                    if ("PickList".equalsIgnoreCase(fieldType)) {
                        if (!data.containsKey(fieldName + "-value")) {
                            fieldValue = "";
                        } else {
                            fieldValue = data.get(fieldName + "-value");
                        }
                    } else {
                        if (!data.containsKey(fieldName)) {
                            fieldValue = "";
                        } else {
                            fieldValue = data.get(fieldName);
                        }
                    }
                    // Blank values, whitespace included, are skipped, so an embedded view shows
                    // only filled-in fields.
                    if (null == fieldValue || "".equals(fieldValue.trim())) {
                        continue;
                    }
                    MobileBaseLayoutComponent mblc = createMobileBaseLayoutComponentByType(context, layoutField, cell, fieldType, fieldName, fieldLabel, true, false, scrollView, map);
                    if (mblc == null) {
                        continue;
                    }
                    // The shown value is set first; the type-specific steps below then add the
                    // lookup id, photo list, attachment owner or address text.
                    mblc.setValue(fieldValue);
                    // （增加为Lookup字段）设置Id值
                    if ("Lookup".equalsIgnoreCase(fieldType)) {
                        String s;
                        if (!data.containsKey(fieldName + "-value")) {
                            s = "";
                        } else {
                            s = data.get(fieldName + "-value");
                        }
                        ((LookupComponent) mblc).setIdValue(s);
                    } else if ("Picture".equalsIgnoreCase(fieldType)) {
                        // Each stored photo URL piece, split on the file separator, is passed to
                        // setIdValue in order.
                        String[] oldPhotoUrls = fieldValue.split(RegexUtils.FILES_SEPARATOR_ESCAPED);
                        for (int i = 0; i < oldPhotoUrls.length; i++) {
                            ((PictureComponent) mblc).setIdValue(oldPhotoUrls[i]);
                        }
                    } else if ("attachment".equals(fieldType)) {
                        // Attachments take the raw value again and, as their id, the record id
                        // read from the data under the response's id field name; an empty value
                        // leaves the component without an id.
                        String pFieldValue = data.get(mblc.getFieldName());
                        String entityIdValue = data.get(cljEntity.getIdFieldName());
                        if (null != pFieldValue && !"".equals(pFieldValue)) {
                            mblc.setValue(pFieldValue);
                            ((AttachmentComponent) mblc).setIdValue(entityIdValue);
                        }
                    } else if ("Location".equalsIgnoreCase(fieldType)) {
                        // A stored location holds the address, the location separator and then the
                        // coordinates; only the part before the first separator is shown, so
                        // address plus separator plus '116.4,39.9' shows just the address.
                        String[] locations = fieldValue.split(RegexUtils.LOCTION_SEPARATOR_ESCAPED);
                        ((LocationComponent) mblc).setInputValue(locations[0]);
                    }
                    // The listener receives the field's view before it is added, so it can change
                    // that layout; the view is cast to LinearLayout, so every component view must
                    // be one.
                    if (fcaListener != null) {
                        fcaListener.afterFieldAdd(context, (LinearLayout) mblc.getView(), layoutField, data);
                    }
                    fieldContainer.addView(mblc.getView());
                    TextView splitter = new TextView(context);
                    LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    splitter.setLayoutParams(slp);
                    splitter.setBackgroundColor(0xffe2e2e3);
                    fieldContainer.addView(splitter);
                }
            }
        }
        scrollView.addView(fieldContainer);
        return scrollView;
    }

    /**
     * 获取填写数值
     *
     * @return 填写的字段验证结果
     */
    protected boolean validateDataBeforeSave() {
        // Stops at the first required field that is empty and shows one toast for it, so only the
        // earliest missing field in build order is reported. Lookup fields are checked by their id
        // value rather than the shown text, so typed text without a selection still fails;
        // whitespace-only values count as empty.
        boolean result = true;
        for (MobileBaseLayoutComponent mblc : _componentList) {
            if (mblc instanceof LookupComponent) {
                LookupComponent llc = (LookupComponent) mblc;
                if (mblc.getRequired() && (llc.getIdValue() == null || "".equals(llc.getIdValue().trim()))) {
                    DialogUtil.showToast(this, mblc.getDisplayLable() + "不能为空");
                    result = false;
                    break;
                }
            } else {
                if (mblc.getRequired() && (mblc.getValue() == null || "".equals(mblc.getValue().trim()))) {
                    DialogUtil.showToast(this, mblc.getDisplayLable() + "不能为空");
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 获取填写数值
     *
     * @param entityNameIncludedInKey 是否需要将实体名称包括到key值中，默认key值都需要包含entityName+'.'+fieldName
     * @return 要提交数据的键值对集合
     */
    @SuppressWarnings("Duplicates")
    protected HashMap<String, String> gatherData(boolean entityNameIncludedInKey, boolean valueForDisplayIncluded) {
        // Builds the map to submit. Keys are 'Entity.field' or just 'field' depending on
        // entityNameIncludedInKey, and valueForDisplayIncluded adds '-dValue' keys only when the
        // display text is non-blank.
        HashMap<String, String> resultMap = new HashMap<>();
        //当地位类型为自动定位时,后台要求区别于用户选择
        for (CustomizableLayoutField lf : _layoutFields) {
            // Auto-locating location fields first get the static address and coordinates joined by
            // the location separator; when a component for the same field is gathered below,
            // HashMap.put replaces this value with the component's own.
            if (lf.getFieldType() != null && !"".equals(lf.getFieldType())) {
                if ("Location".equals(lf.getFieldType()) && lf.getAutoLocation()) {
                    if (entityNameIncludedInKey) {
                        resultMap.put(lf.getEntityName() + "." + lf.getFieldName(), locationValue + RegexUtils.LOCTION_SEPARATOR + locationData);
                    } else {
                        resultMap.put(lf.getFieldName(), locationValue + RegexUtils.LOCTION_SEPARATOR + locationData);
                    }
                }
            }

        }
        // Components are read in build order; for equal keys a later component overwrites an
        // earlier one.
        for (MobileBaseLayoutComponent mblc : _componentList) {
            System.out.println("2 value:"+mblc.getValue());
            //从组件列表中获取值
            if (mblc instanceof LookupComponent) {
                // Lookups submit the selected id under both the plain key and the '-value' key,
                // and the shown text only as '-dValue'.
                LookupComponent llc = (LookupComponent) mblc;

                if (entityNameIncludedInKey) {
                    resultMap.put(mblc.getEntityName() + "." + mblc.getFieldName(), llc.getIdValue());
                    resultMap.put(mblc.getEntityName() + "." + mblc.getFieldName() + "-value", llc.getIdValue());
                    if (valueForDisplayIncluded && llc.getValueForDisplay() != null && !"".equals(llc.getValueForDisplay().trim())) {
                        resultMap.put(mblc.getEntityName() + "." + mblc.getFieldName() + "-dValue", llc.getValueForDisplay());
                    }
                } else {
                    resultMap.put(mblc.getFieldName(), llc.getIdValue());
                    resultMap.put(mblc.getFieldName() + "-value", llc.getIdValue());
                    if (valueForDisplayIncluded && llc.getValueForDisplay() != null && !"".equals(llc.getValueForDisplay().trim())) {
                        resultMap.put(mblc.getFieldName() + "-dValue", llc.getValueForDisplay());
                    }
                }
            } else if (mblc instanceof PictureComponent) {
                PictureComponent plc = (PictureComponent) mblc;

                // For pictures, attachments and the remaining types, the '-dValue' key uses only
                // the field name, even when the value key includes the entity name.
                if (entityNameIncludedInKey) {
                    resultMap.put(mblc.getEntityName() + "." + mblc.getFieldName(), plc.getValue());
                    if (valueForDisplayIncluded && plc.getValueForDisplay() != null && !"".equals(plc.getValueForDisplay().trim())) {
                        resultMap.put(mblc.getFieldName() + "-dValue", plc.getValueForDisplay());
                    }
                } else {
                    resultMap.put(mblc.getFieldName(), plc.getValue());
                    if (valueForDisplayIncluded && plc.getValueForDisplay() != null && !"".equals(plc.getValueForDisplay().trim())) {
                        resultMap.put(mblc.getFieldName() + "-dValue", plc.getValueForDisplay());
                    }
                }
            } else if (mblc instanceof AttachmentComponent) {
                AttachmentComponent attach = (AttachmentComponent) mblc;

                if (entityNameIncludedInKey) {
                    // Attachments submit the text of the component's attachment buffer instead of
                    // getValue().
                    resultMap.put(mblc.getEntityName() + "." + mblc.getFieldName(), attach.getInitAttachmentBuffter().toString());
                    if (valueForDisplayIncluded && attach.getValueForDisplay() != null && !"".equals(attach.getValueForDisplay().trim())) {
                        resultMap.put(mblc.getFieldName() + "-dValue", attach.getValueForDisplay());
                    }
                } else {
                    resultMap.put(mblc.getFieldName(), attach.getInitAttachmentBuffter().toString());
                    if (valueForDisplayIncluded && attach.getValueForDisplay() != null && !"".equals(attach.getValueForDisplay().trim())) {
                        resultMap.put(mblc.getFieldName() + "-dValue", attach.getValueForDisplay());
                    }
                }
            } else {
                // Text components are included only when their isReadable() is true; every other
                // type is always included.
                if (!(mblc instanceof TextComponent) || ((TextComponent) mblc).isReadable()) {
                    if (entityNameIncludedInKey) {
                        resultMap.put(mblc.getEntityName() + "." + mblc.getFieldName(), mblc.getValue());
                        if (valueForDisplayIncluded && mblc.getValueForDisplay() != null && !"".equals(mblc.getValueForDisplay().trim())) {
                            resultMap.put(mblc.getFieldName() + "-dValue", mblc.getValueForDisplay());
                        }
                    } else {
                        resultMap.put(mblc.getFieldName(), mblc.getValue());
                        if (valueForDisplayIncluded && mblc.getValueForDisplay() != null && !"".equals(mblc.getValueForDisplay().trim())) {
                            resultMap.put(mblc.getFieldName() + "-dValue", mblc.getValueForDisplay());
                        }
                    }
                }
            }
        }
        // 给ID赋值
        if (entityNameIncludedInKey) {
            // The record id from _data is added last under the response's id field name; with id
            // field 'id' on entity 'Account' the key is 'Account.id'. When _data has no id, as for
            // a new record, no id key is added.
            if (_data.get(getIdFieldName()) != null) {
                resultMap.put(_entityName + "." + getIdFieldName(), _data.get(getIdFieldName()));
            }
        } else {
            if (_data.get(getIdFieldName()) != null) {
                resultMap.put(getIdFieldName(), _data.get(getIdFieldName()));
            }
        }
        return resultMap;
    }


    /**
     * _dataList holds the detail rows; retrieveLayoutAndBuild replaces it on every build, so a
     * value set before a build is overwritten.
     */
    protected ArrayList<Map<String, String>> getDataList() {
        return _dataList;
    }

    protected void setDataList(ArrayList<Map<String, String>> dataList) {
        this._dataList = dataList;
    }


    public void setPageStatus(String pageStatus) {
        this._pageStatus = pageStatus;
    }

    public void setTitleText(String title) {
        if (_titleView != null) {
            // Only works once buildLayoutView has inflated the header.
            TextView titleTV = (TextView) _titleView.findViewById(R.id.customizable_layout_header_title_tv);
            titleTV.setText(title);
        }
    }

    public void setRightText(String text) {
        if (_titleView != null) {
            // Checks the header view but searches the whole container for the save button; both
            // exist once buildLayoutView has added the header.
            TextView titleTV = (TextView) _container.findViewById(R.id.customizable_layout_header_saveBtn);
            titleTV.setText(text);
        }
    }


    public String getIdFieldName() {
        return _idFieldName;
    }

    public String getEntityId() {
        return _entityId;
    }

    /**
     * Returns a detail entity name only for a main-entity layout with a non-empty detail name,
     * otherwise null; the right button text, footer choice and save listener all test this for
     * null. _currentLayout must already be set.
     */
    public String getDetailEntityName() {
        String detailEntityName = null;
        if (_currentLayout.isMainEntity()) {
            if (_currentLayout.getDetailEntityName() != null && !_currentLayout.getDetailEntityName().equals("")) {
                detailEntityName = _currentLayout.getDetailEntityName();
            }
        }
        return detailEntityName;
    }


    public boolean getListFragmentReloadFlag() {
        return _listFragmentReloadFlag;
    }

    public void setListFragmentReloadFlag(boolean listFragmentReloadFlag) {
        this._listFragmentReloadFlag = listFragmentReloadFlag;
    }

    protected List<MobileBaseLayoutComponent> getComponentList() {
        return _componentList;
    }

    /**
     * Case-insensitive search over the built components, returning null when none matches;
     * entityName must not be null.
     */
    protected MobileBaseLayoutComponent getLayoutComponent(String entityName, String fieldName) {
        List<MobileBaseLayoutComponent> compList = getComponentList();
        for (MobileBaseLayoutComponent component : compList) {
            if (entityName.equalsIgnoreCase(component.getEntityName()) && fieldName.equalsIgnoreCase(component.getFieldName())) {
                return component;
            }
        }
        return null;
    }

    /**
     * 设置返回按钮监听器
     */
    public void setOnBackClickListener(View.OnClickListener onClickListener) {
        // Stores the listener only when the header back button exists, so
        // showDetailEditListAfterCreateRecord can rebind it after a rebuild.
        ImageView returnBackIV = (ImageView) _container.findViewById(R.id.customizable_layout_header_back_btn);
        if (returnBackIV != null) {
            _onBackClickListener = onClickListener;
            returnBackIV.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置保存按钮监听器
     */
    public void setOnSaveClickListener(View.OnClickListener onClickListener) {
        TextView saveBtn = (TextView) _container.findViewById(R.id.customizable_layout_header_saveBtn);
        if (saveBtn != null) {
            saveBtn.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置仅仅保存按钮监听器
     */
    public void setOnSaveAndAddDetailClickListener(View.OnClickListener onClickListener) {
        // Takes effect only on a new-record page and only when the button exists.
        if (PAGE_STATUS_NEWPAGE.equals(_pageStatus)) {
            if (_saveAndAddDetailButton != null) {
                _saveAndAddDetailButton.setOnClickListener(onClickListener);
            }
        }
    }

    protected void hideSaveButton() {
        // Searches the current _container, so it only has an effect after a build.
        TextView saveBtn = (TextView) _container.findViewById(R.id.customizable_layout_header_saveBtn);
        if (saveBtn != null) {
            saveBtn.setVisibility(View.GONE);
        }
    }

    protected void hideEditButton() {
        TextView editBtn = (TextView) _container.findViewById(R.id.customizable_layout_header_editBtn);
        if (editBtn != null) {
            editBtn.setVisibility(View.GONE);
        }
    }

    protected void hideFooterLayout() {
        // Hides whichever footer variant is present, trying the detail footer id first and then
        // the no-detail one.
        View footerLayout = findViewById(R.id.customizable_layout_footer_layout);
        if (footerLayout != null) {
            footerLayout.setVisibility(View.GONE);
        } else {
            footerLayout = findViewById(R.id.customizable_layout_footer_nd_layout);
            if (footerLayout != null) {
                footerLayout.setVisibility(View.GONE);
            }
        }
    }

    private void setOnEditClickListener() {
        // The edit button rebuilds the same record as an edit page. State is copied into locals
        // first because clearComponents nulls _entityName and the layout data, and the page status
        // is switched before the rebuild so the new build makes cells editable.
        TextView editBtn = (TextView) _container.findViewById(R.id.customizable_layout_header_editBtn);
        if (editBtn != null) {
            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity parentActivity = _parentActivity;
                    String entityName = _entityName;
                    String entityId = _entityId;
                    View.OnClickListener onSaveClickListener = _onSaveClickListener;
                    clearComponents();

                    _pageStatus = PAGE_STATUS_EDITPAGE;

                    buildEditRecordLayout(parentActivity, entityName, entityId, onSaveClickListener, new LayoutCallbackHandler() {
                        @Override
                        public void handleLayout(View view) {
                            // Once rebuilt the page is already editable, so the edit button is
                            // hidden.
                            hideEditButton();
                        }
                    });
                }
            });
        }
    }

    /**
     * 以下函数不是直接用来创建布局，一般是用于某些操作之后的再次build，仍然是基于buildLayoutView()函数构建各个容器布局。
     * <p>
     * 创建可定制布局
     *
     */
    protected void buildNewRecordLayout(Activity parentActivity, String entityName, View.OnClickListener onSaveClickListener, LayoutCallbackHandler callbackHandler) {
        // Entity id is cleared so later saves and detail screens treat the record as new. The
        // flags passed on mean: not read-only, editing layout, section headers and empty fields
        // shown, and a new-record build, which lets auto-location fields start locating.
        _parentActivity = parentActivity;
        _entityName = entityName;
        _entityId = null;
        _onSaveClickListener = onSaveClickListener;

        HashMap<String, String> params = new HashMap<>();
        params.put("entityName", this._entityName);
        //必须增加查找实体这个参数，以保证从数据库中获取到相应的可定制布局
        retrieveLayoutAndBuild(parentActivity, onSaveClickListener,  null,callbackHandler, params, null, false, true, false, true, getString(R.string.create_new_record));
    }
    /**
     * Hook for subclasses, false here; when true, the mapping build sends relativeId as entityId
     * and the detail edit screen receives isCopyQuote true.
     */
    protected boolean checkIsCopyQutoe(){
        return false;
    }
    /**
     * Hook for subclasses, null here; a non-empty result changes how Chance schedule options are
     * filtered and which schedule and equityedge values are preset, with the text 'true' selecting
     * one set and any other text the other.
     */
    protected String checkIsReopened(){
        return null;
    }

    protected void buildNewRecordLayoutWithMapping(Activity parentActivity, String entityName, String relativeId, View.OnClickListener onSaveClickListener,View.OnClickListener OnSaveAndAddDetailClickListener, LayoutCallbackHandler callbackHandler) {
        _parentActivity = parentActivity;
        _entityName = entityName;
        _entityId = null;
        _onSaveClickListener = onSaveClickListener;

        HashMap<String, String> params = new HashMap<>();
        params.put("entityName", _entityName);
        //必须传入映射对象Id，以保证能获取到对应映射数据
        if (checkIsCopyQutoe()){
            // Copy mode asks the server for an existing record through entityId; otherwise
            // relativeId asks for data mapped from a related record.
            params.put("entityId", relativeId);
        }else {
            params.put("relativeId", relativeId);
        }
        //必须增加查找实体这个参数，以保证从数据库中获取到相应的可定制布局
        retrieveLayoutAndBuild(parentActivity, onSaveClickListener,OnSaveAndAddDetailClickListener, callbackHandler, params, null, false, true, false, true, getString(R.string.create_new_record));
    }

    /**
     * 从服务器获取数据，同时给布局定义成员变量赋值，并创建布局视图
     *
     */
    private void retrieveLayoutAndBuild(final Activity parentActivity, final View.OnClickListener onSaveClickListener, final View.OnClickListener OnSaveAndAddDetailClickListener,final LayoutCallbackHandler callbackHandler, HashMap<String, String> params, final Map<String, String> entityData, final Boolean readonly,
                                        final Boolean isEditingLayout, final Boolean hideSectionHeaderAndNullValueField, final Boolean isBuildNewRecordLayout, String titleText) {
        // Requests layout, fields and data, then builds. The success path runs in this order:
        // store layout, fields and id name, check the layout is usable, merge data, create the
        // handler used by lookup touch listeners, build and show the view, then bind listeners
        // that search the new _container.
        OkHttpUtil.post( CustomizableLayoutActivity.this, "mobileApp/queryCustomizableLayout", params, new OkHttpResponseListener() {

            @Override
            public void onSuccess(String result) {
                // Bad JSON and error replies only close the progress dialog and show a toast; the
                // screen stays as it was.
                if (!JsonHelper.isGoodJson(result)) {
                    DialogBuilder.dismissDialog();
                    DialogUtil.showToast( CustomizableLayoutActivity.this, R.string.backend_has_been_settings_layout);
                } else if (JsonHelper.checkErrorNodeExists(result)) {
                    // 返回错误信息
                    DialogBuilder.dismissDialog();
                    DialogUtil.showToast( CustomizableLayoutActivity.this, R.string.backend_data_request_fail);
                } else {
                    // Starts a location request in start-up mode once permission is granted, so
                    // locationValue and locationData can be filled for gatherData before any
                    // location field asks for a fix.
                    showLocationInit(true,"");
                    CustomizableLayoutJsonEntity cljEntity = JsonHelper.jsonToCustomizableLayout(result);
                    System.out.println("cljEntity:"+cljEntity);
                    // _dataList always ends up non-null: either the server's detail rows or a new
                    // empty list.
                    if (cljEntity.getDataList() != null && cljEntity.getDataList().size() > 0) {
                        _dataList = (ArrayList<Map<String, String>>) cljEntity.getDataList();
                    } else {
                        _dataList = new ArrayList<>();
                    }

                    _currentLayout = cljEntity.getLayout();
                    _layoutFields = cljEntity.getFields();
                    _idFieldName = cljEntity.getIdFieldName();


                    // A missing layout, a layout with no sections, or a single section with no
                    // rows all count as no layout configured: a toast is shown and the screen is
                    // left.
                    if (_currentLayout == null) {
                        DialogUtil.showToast( CustomizableLayoutActivity.this,"可能尚未设置布局");
                        goBackToFrontActivity();
                    } else {
                        if (_currentLayout.getSections().size() == 0) {
                            DialogUtil.showToast( CustomizableLayoutActivity.this,"可能尚未设置布局");
                            goBackToFrontActivity();
                        } else if (_currentLayout.getSections().size() == 1
                                && _currentLayout.getSections().get(0).getRows().size() == 0) {
                            DialogUtil.showToast( CustomizableLayoutActivity.this,"可能尚未设置布局");
                            goBackToFrontActivity();

                        } else {
                            // Passed-in entity data becomes _data itself and server values are
                            // merged over it, so for equal keys the server value wins.
                            if (entityData == null) {
                                _data = cljEntity.getData();
                            } else {
                                _data = entityData;
                                if (cljEntity.getData() != null) {
                                    _data.putAll(cljEntity.getData());
                                }
                            }
                            //创建Handler消息更新
                            if (mThreadHandler == null) {
                                // Created once and kept across rebuilds; LookupBoxOnTouchListener
                                // posts its delayed tap check on it, so it must exist before
                                // buildLayoutView adds lookup listeners.
                                mThreadHandler = new Handler();
                            }
                            View layoutView = buildLayoutView(readonly, isEditingLayout, hideSectionHeaderAndNullValueField, isBuildNewRecordLayout,cljEntity.getOtherData());
                            // 增加了监听事件的绑定
                            setOnEditClickListener();
                            // The built container replaces the parent activity's content view.
                            parentActivity.setContentView(layoutView);

                            if (layoutDrawFinishListener != null) {
                                layoutDrawFinishListener.layoutDrawgoBackToFrontActivity();
                            }

                            setOnBackClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goBackToFrontActivity();
                                }
                            });

                            // The title is the entity label with a prefix on new and edit pages
                            // and a suffix on read-only pages.
                            if (PAGE_STATUS_NEWPAGE.equals(_pageStatus)) {
                                setTitleText("新建" + cljEntity.getEntityLabel());
                            } else if (PAGE_STATUS_EDITPAGE.equals(_pageStatus)) {
                                setTitleText("编辑" + cljEntity.getEntityLabel());
                            } else {
                                setTitleText(cljEntity.getEntityLabel() + "详情");
                            }

                            // A new main record with details gets the save-and-add-detail listener
                            // on the header save button, and when that listener is null no save
                            // listener is bound at all. Every other page gets onSaveClickListener
                            // when it is non-null.
                            if (_currentLayout != null && _currentLayout.isMainEntity() && getDetailEntityName() != null && PAGE_STATUS_NEWPAGE.equals(_pageStatus)) {
                                if (OnSaveAndAddDetailClickListener != null){
                                    setOnSaveClickListener(OnSaveAndAddDetailClickListener);
                                }
                            } else {
                                if (onSaveClickListener != null) {
                                    setOnSaveClickListener(onSaveClickListener);
                                }
                            }

                            if (callbackHandler != null) {
                                callbackHandler.handleLayout(layoutView);
                            }

                            // Bound after the view exists because it searches _container for the
                            // footer delete button, which is present only when a footer containing
                            // it was added.
                            bindDeleteClickListener();

                            DialogBuilder.dismissDialog();
                        }
                    }
                }

            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast( CustomizableLayoutActivity.this, errorMsg);
            }
        });

    }

    /**
     * 以下函数不是直接用来创建布局，一般是用于某些操作之后的再次build，仍然是基于buildLayoutView()函数构建各个容器布局。
     * <p>
     * 构建基于传入的数据创建新建记录布局
     *
     */
    protected void buildNewRecordLayoutWithData(Activity parentActivity, String entityName, Map<String, String> entityData, View.OnClickListener onSaveClickListener, LayoutCallbackHandler callbackHandler) {
        // Like buildNewRecordLayout but seeds _data with entityData, which retrieveLayoutAndBuild
        // then overlays with the server's values.
        _parentActivity = parentActivity;
        _entityName = entityName;
        _entityId = null;
        _onSaveClickListener = onSaveClickListener;

        HashMap<String, String> params = new HashMap<>();
        params.put("entityName", _entityName);
        //必须增加查找实体这个参数，以保证从数据库中获取到相应的可定制布局
        retrieveLayoutAndBuild(parentActivity, onSaveClickListener,null, callbackHandler, params, entityData, false, true, false, true, getString(R.string.create_new_record));
    }

    protected void buildNewRecordLayoutWithDataAndMapping(Activity parentActivity, String entityName, String relativeId, Map<String, String> entityData, View.OnClickListener onSaveClickListener, LayoutCallbackHandler callbackHandler) {
        // Combines a seed map with a relativeId for mapped data; unlike
        // buildNewRecordLayoutWithMapping it has no save-and-add-detail listener and no copy mode.
        _parentActivity = parentActivity;
        _entityName = entityName;
        _entityId = null;
        _onSaveClickListener = onSaveClickListener;

        HashMap<String, String> params = new HashMap<>();
        params.put("entityName", _entityName);
        //必须传入映射对象Id，以保证能获取到对应映射数据
        params.put("relativeId", relativeId);
        //必须增加查找实体这个参数，以保证从数据库中获取到相应的可定制布局
        retrieveLayoutAndBuild(parentActivity, onSaveClickListener,null, callbackHandler, params, entityData, false, true, false, true, getString(R.string.create_new_record));
    }

    protected void buildEditRecordLayout(Activity parentActivity, String entityName, String entityId, View.OnClickListener onSaveClickListener, LayoutCallbackHandler callbackHandler) {
        // Edit build: not a new-record build, so auto-location fields are not registered in the
        // static list or started automatically.
        _parentActivity = parentActivity;
        _entityName = entityName;
        _entityId = entityId;
        _onSaveClickListener = onSaveClickListener;

        HashMap<String, String> params = new HashMap<>();
        params.put("entityName", _entityName);
        params.put("entityId", entityId);
        retrieveLayoutAndBuild(parentActivity, onSaveClickListener,null, callbackHandler, params, null, false, true, false, false, getString(R.string.edit_record));
    }

    /**
     * 创建可定制布局
     *
     */
    protected void buildReadRecordLayout(Activity parentActivity, String entityName, String entityId, View.OnClickListener onSaveClickListener, LayoutCallbackHandler callbackHandler) {
        // Read-only build: hides section headers and skips fields with blank values. The page
        // status is not changed here, so callers set it first.
        _parentActivity = parentActivity;
        _entityName = entityName;
        _entityId = entityId;
        _onSaveClickListener = onSaveClickListener;

        HashMap<String, String> params = new HashMap<>();
        params.put("entityName", _entityName);
        params.put("entityId", entityId);

        retrieveLayoutAndBuild(parentActivity, onSaveClickListener,null, callbackHandler, params, null, true, false, true, false, getString(R.string.read_record));
    }


    /**
     * 创建记录后跳转到详情页面
     *
     */
    protected void buildReadRecordLayoutAfterCreateRecord(final String savedEntityId) {
        // Captures the entity name before clearComponents nulls it, opens the detail screen for
        // the saved id, then leaves this screen.
        final String entityName = _entityName;
        final String entityId = savedEntityId;

        clearComponents();

        CRMCustomDetailActivity.showCustomDetail(this, entityId, entityName);
        this.goBackToFrontActivity();
    }

    protected void showDetailEditListAfterCreateRecord(final String savedEntityId,  final LayoutCallbackHandler showDetailEditListCallback) {
        // Captures the callbacks before clearing, rebuilds the saved record read-only, then hides
        // save, rebinds the earlier back listener and hands the view to
        // showDetailEditListCallback, which must not be null.
        final Activity parentActivity = _parentActivity;
        final String entityName = _entityName;
        final String entityId = savedEntityId;
        final View.OnClickListener onSaveClickListener = _onSaveClickListener;
        final View.OnClickListener onBackClickListener = _onBackClickListener;

        clearComponents();

        setPageStatus(PAGE_STATUS_READONLYPAGE);
        buildReadRecordLayout(parentActivity, entityName, entityId, onSaveClickListener, new LayoutCallbackHandler() {
            @Override
            public void handleLayout(View view) {
                hideSaveButton();
                if (onBackClickListener != null) {
                    setOnBackClickListener(onBackClickListener);
                }
                showDetailEditListCallback.handleLayout(view);
            }
        });
    }

    /**
     * 刷新可定制布局
     *
     */
    protected void refreshReadRecordLayoutAfterUpdateRecord(final String updatedEntityId) {
        //保存成功返回详情列表页面
        buildReadRecordLayoutAfterCreateRecord(updatedEntityId);
    }

    /**
     * 创建可定制布局
     * 1.标题
     * 2.编辑框
     * 3.尾部按钮
     */
    @SuppressLint("NewApi")
    protected View buildLayoutView(Boolean readonly, Boolean isEditingLayout, Boolean hideSectionHeaderAndNullValueField, Boolean isBuildNewRecordLayout,Map<Integer, Integer> map) {
        // Assembles the page: header pinned to the top, a scroll view below it holding all
        // sections, and for read-only pages a footer pinned to the bottom. The scroll view's 40dp
        // bottom margin leaves room for that footer and is reset to 0 when no footer is added.
        _container = new RelativeLayout(this);
        _container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        _titleView = getLayoutInflater().inflate(R.layout.customizable_layout_header_layout, null);
        // A generated id lets the scroll view be placed below the header by a RelativeLayout rule.
        int titleViewId = ViewHelper.generateViewId();
        _titleView.setId(titleViewId);
        RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        _titleView.setLayoutParams(titleLP);
        _container.addView(_titleView);
        _container.setFitsSystemWindows(true);

        int buttonId = 0;

        // 如果当前主实体（即默认实体）有明细实体且为新建页面，则右上角按钮改为“下一步”
        if (_currentLayout != null && _currentLayout.isMainEntity() && getDetailEntityName() != null && PAGE_STATUS_NEWPAGE.equals(_pageStatus)) {
            setRightText("下一步");
        }

        _viewport = new ScrollView(this);
        RelativeLayout.LayoutParams vpLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        vpLP.addRule(RelativeLayout.BELOW, titleViewId);
        vpLP.addRule(RelativeLayout.ABOVE, buttonId);
        int marginBottom = DisplayMetricsHelper.dip2px(_parentActivity,40);
        vpLP.setMargins(0,0,0,marginBottom);
        _viewport.setLayoutParams(vpLP);
        _viewport.setFillViewport(true);
        // Sections are built before the container that holds them; this fills _sectionLayoutList,
        // _sectionHeaderList and all component registries.
        buildAllLayoutSections(readonly, isEditingLayout,hideSectionHeaderAndNullValueField, isBuildNewRecordLayout,map);
        _sectionsContainer = new LinearLayout(this);
        _sectionsContainer.setOrientation(LinearLayout.VERTICAL);
        _sectionsContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The first section never shows its header; later ones do unless headers are hidden. Three
        // sections on an edit page give body 0, header 1, body 1, header 2, body 2.
        for (int i = 0; i < _sectionLayoutList.size(); i++) {
            if (i != 0) {
                if (!hideSectionHeaderAndNullValueField) {
                    _sectionsContainer.addView(_sectionHeaderList.get(i));
                }
            }
            _sectionsContainer.addView(_sectionLayoutList.get(i));
        }

        createAndAttachAddDetailAfterSaveButton(_container);
        _viewport.addView(_sectionsContainer);
        _container.addView(_viewport);
        // A read-only main record with details gets the footer with the detail button, other
        // read-only pages get the plain footer, and editable pages get none and lose the bottom
        // margin.
        if (_currentLayout.isMainEntity() && getDetailEntityName() != null && PAGE_STATUS_READONLYPAGE.equals(_pageStatus)) {
            addFooterLayout(true, readonly, _pageStatus);
        } else {
            if (PAGE_STATUS_READONLYPAGE.equals(_pageStatus)) {
                addFooterLayout(false, readonly, _pageStatus);
            }else {
                vpLP.setMargins(0, 0, 0, 0);
                _viewport.setLayoutParams(vpLP);
            }
        }
        return _container;
    }

    private void createAndAttachAddDetailAfterSaveButton(RelativeLayout container) {
    }

    private void addFooterLayout(boolean hasDetailFlag, final boolean readonly, final String pageStatus) {
        View footer;
        if (hasDetailFlag) {
            // With no detail rows the detail button label changes, and a tap opens the edit list
            // with one blank row instead of the read-only list.
            footer = getLayoutInflater().inflate(R.layout.customizable_layout_footer_layout, null);

            TextView showDetailTV = (TextView) footer.findViewById(R.id.customizable_layout_footer_show_detail_tv);
            if (_dataList == null || _dataList.size() <= 0) {
                showDetailTV.setText("添加明细");
            }
        } else {
            footer = getLayoutInflater().inflate(R.layout.customizable_layout_footer_nodetail_layout, null);
        }

        RelativeLayout.LayoutParams footerLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        footerLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        footer.setLayoutParams(footerLP);
        _container.addView(footer);

        RelativeLayout showDetailBtn = (RelativeLayout) footer.findViewById(R.id.customizable_layout_footer_show_detail_btn);
        if (showDetailBtn != null) {
            showDetailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (_dataList != null && _dataList.size() > 0) {
                        gotoDetailListActivity(readonly, pageStatus);
                    } else {
                        List<Map<String, String>> newDataList = new ArrayList<>();
                        Map<String, String> newDataMapObj = new HashMap<>();
                        // The blank row only holds ID.newID(0).toString() under the detail id
                        // field name.
                        newDataMapObj.put(_currentLayout.getDetailIdFieldName(), ID.newID(0).toString());

                        newDataList.add(newDataMapObj);
                        gotoDetailEditListActivity(newDataList,null);
                    }
                }
            });
        }
    }

    public void setOnDeleteClickListener(View.OnClickListener onDeleteClickListener) {
        this._onDeleteClickListener = onDeleteClickListener;
    }

    private void bindDeleteClickListener() {
        // Binds whatever listener setOnDeleteClickListener last stored, possibly null; setting a
        // listener after a build only takes effect at the next build.
        RelativeLayout deleteBtn = (RelativeLayout) _container.findViewById(R.id.customizable_layout_footer_delete_btn);
        if (deleteBtn != null) {
            deleteBtn.setOnClickListener(_onDeleteClickListener);
        }
    }

    private void gotoDetailListActivity(boolean readonly, String pageStatus) {
        // Passes the detail entity, master entity, master id field and id, read-only flag and page
        // status; a null _dataList is sent as an empty list.
        Intent intent = new Intent(this, GenericDetailListActivity.class);
        intent.putExtra("entityName", _currentLayout.getDetailEntityName());
        intent.putExtra("masterEntityName", _entityName);
        intent.putExtra("masterIdName", _idFieldName);
        intent.putExtra("masterIdValue", _entityId);
        intent.putExtra("readonly", readonly);
        intent.putExtra("pageStatus", pageStatus);//区分是新建还是编辑页面

        if (_dataList == null) {
            intent.putExtra("dataList", new ArrayList<>());
        } else {
            intent.putExtra("dataList", _dataList);
        }

        startActivityForResult(intent, RequestResultCodes.COMMON_REQUEST_CODE);
    }

    protected void gotoDetailEditListActivity(List<Map<String, String>> newDataList, ArrayList<ArrayList<MappingDataJsonEntity>> mappingDatas) {
        // Opens the detail edit list in edit status with default filling, the given rows and
        // optional mapping data, then leaves this screen right away.
        Intent intent = new Intent(this, GenericDetailEditListActivity.class);
        intent.putExtra("entityName", _currentLayout.getDetailEntityName());
        intent.putExtra("masterEntityName", _entityName);
        intent.putExtra("masterIdName", _idFieldName);
        intent.putExtra("masterIdValue", _entityId);
        intent.putExtra("pageStatus", PAGE_STATUS_EDITPAGE);//区分是新建还是编辑页面
        intent.putExtra("fillDefaultValueFlag", "true");

        intent.putExtra("dataList", (Serializable) newDataList);
        intent.putExtra("mappingDatas", mappingDatas);
        intent.putExtra("isCopyQuote",checkIsCopyQutoe());
        startActivityForResult(intent, RequestResultCodes.FROM_MAIN_RECORD_ACTIVITY_TO_DETAIL_EDIT_LIST_REQC);
        this.goBackToFrontActivity();
    }

    @SuppressWarnings("SameParameterValue")
    private void buildAllLayoutSections(Boolean readonly, Boolean isEditingLayout, Boolean hideSectionHeaderAndNullValueField, Boolean isBuildNewRecordLayout,Map<Integer, Integer> map) {
        List<CustomizableLayoutSection> sectionsList = _currentLayout.getSections();
        for (int i = 0; i < sectionsList.size(); i++) {
            buildOneLayoutSection(sectionsList.get(i), _layoutFields, readonly, isEditingLayout, hideSectionHeaderAndNullValueField, isBuildNewRecordLayout,map);
        }
    }

    /**
     * True when any cell in any section matches the entity and field name, ignoring case.
     */
    private boolean fieldIsShowingInSection(List<CustomizableLayoutSection> sectionList, String entityName, String fieldName) {
        for (CustomizableLayoutSection section : sectionList) {
            for (Cell cell : section.obtainCells()) {
                if (cell.getEntity().equalsIgnoreCase(entityName) && cell.getName().equalsIgnoreCase(fieldName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 创建一个Section
     *
     * @param currentSection  当前section对应的对象
     * @param layoutFields    当前布局对应的字段列表（字段+选择列表）
     * @param readonly        是否为只读布局
     * @param isEditingLayout 是否为编辑布局
     */
    @SuppressLint("InflateParams")
    @SuppressWarnings("Duplicates")
    private void buildOneLayoutSection(CustomizableLayoutSection currentSection,
                                       List<CustomizableLayoutField> layoutFields, Boolean readonly, Boolean isEditingLayout,
                                       Boolean hideSectionHeaderAndNullValueField, Boolean isBuildNewRecordLayout, Map<Integer, Integer> map) {
        // A section with no cells adds nothing to either list, which keeps headers and bodies
        // paired. Cells without a matching field are skipped, and a splitter follows each field
        // that buildFieldComponent reports as added.
        if (currentSection.obtainCells() != null && currentSection.obtainCells().size() > 0) {
            LinearLayout sectionLayout = new LinearLayout(this);
            sectionLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutLp.setMargins(0, 0, 0, 0);
            sectionLayout.setPadding(0, 0, 0, 0);
            sectionLayout.setLayoutParams(layoutLp);

            String sectionLabel = currentSection.getTitle();
            // The header is made for every section with cells even when buildLayoutView will not
            // show it, so list indexes stay aligned.
            View sectionHeader = getLayoutInflater().inflate(R.layout.editable_activity_section_header, null);
            TextView sectionLabelTV = (TextView) sectionHeader.findViewById(R.id.section_label_tv);
            sectionLabelTV.setText(sectionLabel);

            _sectionHeaderList.add(sectionHeader);

            if (!hideSectionHeaderAndNullValueField) {
                addFieldSplitter(sectionLayout);
            }
            @SuppressWarnings("Convert2streamapi") List<Cell> cells = currentSection.obtainCells();
            for (Cell cell : cells) {
                CustomizableLayoutField field = getLayoutField(layoutFields, cell);
                if (field == null) {
                    continue;
                }
                if (buildFieldComponent(sectionLayout, layoutFields, cell, readonly, isBuildNewRecordLayout, isEditingLayout, hideSectionHeaderAndNullValueField, map)) {
                    addFieldSplitter(sectionLayout);
                }
            }
            _sectionLayoutList.add(sectionLayout);
        }
    }

    private void addFieldSplitter(LinearLayout sectionLayout) {
        // A 1-pixel full-width grey line placed between fields.
        TextView splitter = new TextView(this);
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        splitter.setLayoutParams(slp);
        splitter.setBackgroundColor(0xffdedede);
        sectionLayout.addView(splitter);
    }

    protected CustomizableLayoutField getLayoutField(String entityName, String fieldName) {
        // Instance version over _layoutFields, matching entity and field name ignoring case;
        // returns null when absent.
        for (CustomizableLayoutField field : _layoutFields) {
            if (field.getEntityName().equalsIgnoreCase(entityName) && field.getFieldName().equalsIgnoreCase(fieldName)) {
                return field;
            }
        }
        return null;
    }

    private List<PickListEntry> buildChanceSchedule(List<PickListEntry> pickListEntrys) {

        // Filters schedule options by checkIsReopened. With no value, entries 4 to 7 are dropped.
        // Otherwise an entry is kept when the test 'value equals true' differs from 'entry is 4, 5
        // or 6': with 'true', entries 4, 5 and 6 are dropped and all others kept; with any other
        // text only 4, 5 and 6 are kept.
        List<PickListEntry> list = new ArrayList<>();
        for (PickListEntry entry : pickListEntrys){
            if (TextUtils.isEmpty(checkIsReopened())){   //判断是否是机会互转

                if (4 != entry.getValue() && 5 != entry.getValue() && 6 != entry.getValue() && 7 != entry.getValue()){
                    list.add(entry);
                }

            }else {

                boolean typeP = 4 == entry.getValue() || 5 == entry.getValue() || 6 == entry.getValue();
                if ("true".equals(checkIsReopened()) != typeP){

                    list.add(entry);
                }

            }
        }

        return list;
    }

    /**
     * 创建字段
     *
     * @param sectionLayout   创建的section布局
     * @param layoutFields    可定制布局中使用到的实体的字段： 字段 + 选项数据
     * @param cell            当前section对应的cell对象
     * @param readonly        是当前页面布局的状态
     * @param isEditingLayout 是否是编辑布局
     * @return 字段是否创建成功
     */
    private boolean buildFieldComponent(LinearLayout sectionLayout, List<CustomizableLayoutField> layoutFields, Cell cell, Boolean readonly, Boolean isBuildNewRecordLayout, Boolean isEditingLayout, Boolean hideSectionHeaderAndNullValueField, Map<Integer, Integer> map) {
        // Creates one field's component and adds it to the section. Returns true when the caller
        // should add a splitter: after a normal add, and also when the type has no component.
        // Returns false when a blank value is hidden or the cell is not readable; in the latter
        // case the component is created but neither registered nor shown. The caller must already
        // know the cell has a field, as layoutField is used without a null check.
        CustomizableLayoutField layoutField = getLayoutField(layoutFields, cell);

        String fieldName = layoutField.getFieldName();
        String fieldType = layoutField.getFieldType();
        String fieldLabel = layoutField.getDisplayLabel();
        String defaultValue = cell.getDefaultValue();
        // A cell is required when its req text is non-blank.
        boolean required = (cell.getReq()!= null && !"".equals(cell.getReq().trim()));
        String fieldValue;
        // 对于选择列表选择域，值在<fieldName>-value中，因此将直接获取的fieldValue做如下调整
        if ("PickList".equalsIgnoreCase(fieldType)) {
            if (!_data.containsKey(fieldName + "-value")) {
                fieldValue = "";
            } else {
                fieldValue = _data.get(fieldName + "-value");
            }
            List<PickListEntry> listEntries = layoutField.getListEntries();
            // On a new page the first picklist entry marked default replaces any stored value.
            if (PAGE_STATUS_NEWPAGE.equals(_pageStatus)) {
                for (PickListEntry ple : listEntries) {
                    if (ple.isDefault()) {
                        fieldValue = String.valueOf(ple.getValue());
                        break;
                    }
                }
            }
        } else {
            if (!_data.containsKey(fieldName)) {
                fieldValue = "";
            } else {
                fieldValue = _data.get(fieldName);
            }

            // Non-picklist values go through the new-page default rules of handleCellDefaultValue.
            fieldValue = handleCellDefaultValue(cell, defaultValue, fieldValue, _pageStatus, _layoutFields, fieldName);
        }

        // 当隐藏与布局分区对应的编辑项，同时隐藏编辑项中字段值为空的字段，如果此时值为空，那么不添加其对应的组件项
        if (hideSectionHeaderAndNullValueField && (fieldValue == null || "".equals(fieldValue.trim()))) {
            return false;
        }
        // Read-only is forced on read-only pages; on new and edit pages the equityedge field,
        // computed cells, and cells that cannot be created (new) or updated (edit) become
        // read-only too. Otherwise the caller's readonly flag stands.
        boolean readonlyStatus = readonly;
        if (PAGE_STATUS_READONLYPAGE.equals(_pageStatus)) {
            readonlyStatus = true;
        } else if (PAGE_STATUS_NEWPAGE.equals(this._pageStatus)) {
            if ("equityedge".equals(fieldName)) {
                readonlyStatus = true;
            } else if (!cell.isCanCreate() || cell.isCompute()) {
                readonlyStatus = true;
            }
        } else if (PAGE_STATUS_EDITPAGE.equals(this._pageStatus)) {
            if ("equityedge".equals(fieldName)) {
                readonlyStatus = true;
            } else if (!cell.isCanUpdate() || cell.isCompute()) {
                readonlyStatus = true;
            }
        }

        // Chance schedule options are filtered before the component is made, and the filtered list
        // is stored back on the field definition.
        if ("Chance".equals(_entityName) && "schedule".equals(fieldName)){

            layoutField.setListEntries(buildChanceSchedule(layoutField.getListEntries()));

        }
        MobileBaseLayoutComponent mblc = createMobileBaseLayoutComponentByType(this, layoutField, cell, fieldType, fieldName, fieldLabel, readonlyStatus, required, _viewport, map);
        if (mblc == null) {
            // No component for this type: nothing is added, but true still makes the caller add a
            // splitter.
            return true;
        }

        // This field takes the raw cell default on a new page, bypassing the adjusted value, and
        // the stored value otherwise.
        if ("c__huikuanqici".equals(fieldName)){

            //新建页面使用默认值
            if ("NEWPAGE".equals(_pageStatus)){

                mblc.setValue(defaultValue);
            }else {  //编辑页面使用当前值

                mblc.setValue(fieldValue);
            }

        } else if ("Chance".equals(_entityName) && "equityedge".equals(fieldName)){

            // equityedge is read from the map keyed by a schedule value. Without a reopen flag, a
            // new page uses the default schedule entry's value and an edit page the stored
            // schedule-value; stored schedule 3 with map {3=50} gives '50'. Only the first field
            // named schedule is searched. With a reopen flag the key is 7 for 'true' and 4
            // otherwise.
            if (TextUtils.isEmpty(checkIsReopened())){  //是否是重新打开

                for (CustomizableLayoutField field : _layoutFields){

                    if (field.getFieldName().equals("schedule")){

                        for (PickListEntry entry : field.getListEntries()){

                            if (entry.isDefault() && "NEWPAGE".equals(_pageStatus)){   //新建页面取默认选项

                                mblc.setValue(String.valueOf(map.get(entry.getValue())));
                                break;
                            }else if ("EDITPAGE".equals(_pageStatus)){     //编辑页面按 schedule 字段的值在map中取值

                                if (!TextUtils.isEmpty(_data.get("schedule-value")) && entry.getValue() == Integer.valueOf(_data.get("schedule-value"))){

                                    mblc.setValue(String.valueOf(map.get(entry.getValue())));
                                    break;
                                }

                            }

                        }
                        break;
                    }

                }
            }else {

                if ("true".equals(checkIsReopened())){
                    mblc.setValue(String.valueOf(map.get(7)));
                }else {

                    mblc.setValue(String.valueOf(map.get(4)));
                }
            }


        }else {

            mblc.setValue(fieldValue);
        }

        // With a reopen flag the Chance schedule is forced to '7' for 'true' and '4' otherwise,
        // overriding the value set above.
        if ("Chance".equals(_entityName) && "schedule".equals(fieldName) && !TextUtils.isEmpty(checkIsReopened())){   //机会创建过来的字段

            if ("true".equals(checkIsReopened())){
                mblc.setValue("7");
            }else {
                mblc.setValue("4");
            }

        }

        // Computed cells, and cells made read-only on new or edit pages, show a hint instead of an
        // empty box.
        if (cell.isCompute()) {
            mblc.setHint("保存后自动生成");
        } else if (readonlyStatus
                && (PAGE_STATUS_NEWPAGE.equals(_pageStatus) || PAGE_STATUS_EDITPAGE.equals(_pageStatus))) {
            mblc.setHint("保存后自动生成");
        }
        // Unreadable cells stop here: the component is not registered, not added to the view and
        // gets no listeners.
        if (!cell.isReadable()) {
            return false;
        }

        // 在可定制布局的集合中添加生成的可定制布局组件
        _componentList.add(mblc);
        if (cell.isReadable() && "Lookup".equalsIgnoreCase(fieldType)) {
            // 查找引用型字段
            String displayValue = _data.get(cell.getName() + "-dValue");
            // When the record has display text under '-dValue' it becomes both value and display
            // text; otherwise the plain value is used for display.
            if (displayValue == null || "".equals(displayValue.trim())) {
                mblc.setValueForDisplay(fieldValue);
            } else {
                mblc.setValue(displayValue);
                mblc.setValueForDisplay(displayValue);
            }

            // On a new page owningUser takes its id from WiseApplication.getUserId_2(); every
            // other lookup takes its id from '-value', or empty when that key is absent.
            if (PAGE_STATUS_NEWPAGE.equals(this._pageStatus) && fieldName.equals("owningUser")) {
                ((LookupComponent) mblc).setIdValue(WiseApplication.getUserId_2());
            } else {
                String s;
                if (!_data.containsKey(fieldName + "-value")) {
                    s = "";
                } else {
                    s = _data.get(fieldName + "-value");
                }

                ((LookupComponent) mblc).setIdValue(s);
            }


            // Registered by field name and in the list, then given its touch listener with the
            // field's mapping.
            _lookupComponentMap.put(fieldName, (LookupComponent) mblc);
            _lookupComponentList.add(((LookupComponent) mblc));
            //缓存最新创建较新的实体名称，便于后台映射处理
            createNameMap.put(mblc.getFieldName(), mblc.getDisplayLable());
            initLookupField(((LookupComponent) mblc), layoutField.getFieldMapping());
        } else if (cell.isReadable() && "Picture".equalsIgnoreCase(fieldType)) {
            // 图片型字段
            String displayValue = _data.get(cell.getName());
            // The picture value is the raw stored string, while fieldValue, which may hold a
            // default, seeds the path buffer.
            mblc.setValue(displayValue);
            //保存当前方便上传图片的时候进行调用
            currFieldName = fieldName;
            //设置服务器中的存储路径
            if (displayValue != null && !"".equals(displayValue.trim())) {
                // Existing photos are split on the file separator; each piece is added to the
                // photo list and shown in the flow layout as a remote image.
                String[] oldPhotoUrls = displayValue.split(RegexUtils.FILES_SEPARATOR_ESCAPED);

                //存储的是上传并返回的服务器的路径
                StringBuffer photoBuffer = new StringBuffer();
                ArrayList<String> photoList = new ArrayList<>();
                photoBuffer.append(fieldValue);
                //缓存buffer 和上传字段绑定
                //存储的是服务器的存储URL
                _picturePhotoBufferMap.put(fieldName, photoBuffer);
                // The same buffer object goes into both maps; removeBufferData detects this and
                // gives the URL map its own buffer before rewriting.
                _picturePhotoServerUrlBufferMap.put(fieldName,photoBuffer);
                //存储上传的图片的List集合
                currPictureLayoutComponent = (PictureComponent) mblc;
                // currPictureLayoutComponent and currFieldName point at this field first because
                // addPhotoToContainer reads them to build each photo's delete handler.
                for (int i = 0; i < oldPhotoUrls.length; i++) {
                    photoList.add(oldPhotoUrls[i]);
                    _picturePhotoListMap.put(fieldName, photoList);
                    addPhotoToContainer(currPictureLayoutComponent.getFlowLayout(), oldPhotoUrls[i], "fileUri");
                }
            }

            // Fields without stored photos get no buffers here; the first successful upload
            // creates them in FileTransferSuccessShow.
            _pictureComponentMap.put(fieldName, (PictureComponent) mblc);
            _pictureComponentList.add((PictureComponent) mblc);
            initPictureField(((PictureComponent) mblc), cell.isAllowPhotograph(), cell.isAllowUpload());
        } else if (cell.isReadable() && "attachment".equalsIgnoreCase(fieldType)) {
            // Existing attachments get the record's _entityId as their id; an empty value leaves
            // the component blank.
            String pFieldValue = _data.get(mblc.getFieldName());
            if (null != pFieldValue && !"".equals(pFieldValue)) {
                mblc.setValue(pFieldValue);
                ((AttachmentComponent) mblc).setIdValue(_entityId);
            }

            _attachComponentMap.put(fieldName, (AttachmentComponent) mblc);
            _attachComponentList.add((AttachmentComponent) mblc);
            initAttachmentField(((AttachmentComponent) mblc));
        } else if (cell.isReadable() && "Location".equalsIgnoreCase(fieldType)) {
            // Registered by field name in the static map before initLocationField, which may start
            // locating and later have setLocationParams write into this component.
            _locationComponentMap.put(fieldName, (LocationComponent) mblc);
            String[] locations = fieldValue.split(RegexUtils.LOCTION_SEPARATOR_ESCAPED);
            ((LocationComponent) mblc).setInputValue(locations[0]);
            initLocationField((LocationComponent) mblc, cell.isAutoLocation(),  isBuildNewRecordLayout);
        }
        sectionLayout.addView(mblc.getView());
        return true;
    }

    /**
     * 为Location字段增加位置
     *
     * @param locationComponent 查找组件的实例
     */
    protected void initLocationField(LocationComponent locationComponent, boolean isAutoLocation, boolean isBuildNewRecordLayout) {
        // Editable components only. Auto-locating fields lock the text box and, on new-record
        // builds, join the static list and start a location request for this field; manual fields
        // start one when the location image is tapped. The static input references end up on the
        // last editable location field initialised.
        if (!locationComponent.getReadonly()) {
            final String fieldName = locationComponent.getFieldName();
            _lookupEntity = locationComponent.getLocationEntity();
            _locationFieldInput = locationComponent.getEditText();
            _inputSaveField = locationComponent.getInputSaveField();
            ImageView locationImg = locationComponent.getLocationUploadImg();
            if (isAutoLocation) {
                if (isBuildNewRecordLayout){
                    locationComponentList.add(locationComponent);
                    showLocationInit(false,fieldName);
                }
                _locationFieldInput.setFocusable(false);
            } else {
                locationImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLocationInit(false,fieldName);
                    }
                });
            }
        }
    }

    public void showLocationInit(final boolean isInitFlag, final String fieldName){
        // Everything runs after ACCESS_FINE_LOCATION is granted: the flag and field name are set,
        // any previous client is stopped, and a fresh client starts with GPS on, bd09ll
        // coordinates, full address details and a 500 ms scan interval, then requests a location
        // at once.
        PermissionUtil.checkOrRequestPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, false, new PermissionUtil.RequestPermissionListener() {
            @Override
            public void getPermission() {
                isInitLocationFlag = isInitFlag;
                locationListener.setFieldName(fieldName);
                stopLocationClient();
                mLocClient = new LocationClient(getApplicationContext());
                mLocClient.registerLocationListener(locationListener);
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true); // 打开GPS
                option.setCoorType("bd09ll"); // 设置坐标类型
                option.setAddrType("all");
                //设置发起定位请求的间隔，单位ms
                option.setScanSpan(500);
                mLocClient.setLocOption(option);

                mLocClient.start();
                mLocClient.requestLocation();
            }
        });
    }

    /**
     * 为Lookup字段增加查找事件响应的监听
     *
     * @param lookupComponent 查找组件的实例
     * @param fieldMapping    映射的字段集合
     */
    protected void initLookupField(LookupComponent lookupComponent, Map<String, String> fieldMapping) {
        // Read-only lookups get no listener. fieldMapping must be non-null, because the listener
        // copies it with putAll.
        if (!lookupComponent.getReadonly()) {
            final String field = lookupComponent.getFieldName();
            String lookupEntity = lookupComponent.getLookupEntity();
            String lookupShowFields = lookupComponent.getLookupShowFields();
            SearchEditText lookupFieldBox = lookupComponent.getLookupBox();
            lookupFieldBox.setOnTouchListener(new LookupBoxOnTouchListener(lookupComponent, field, lookupEntity, lookupShowFields, fieldMapping));
        }
    }

    /**
     * 为Attachment字段，增加查找事件响应的监听
     */
    private void initAttachmentField(AttachmentComponent mblc) {
        // Read-only attachment fields get no listener; editable ones open the local file picker
        // from the add image.
        if (!mblc.getReadonly()) {
            final String field = mblc.getFieldName();
            String lookupEntity = mblc.getLookupEntity();
            ImageView _photoAddImg = mblc.getAttachmentAddImg();
            _photoAddImg.setOnClickListener(new AttacumentBoxOnClickListener(field, lookupEntity));
        }
    }

    /**
     * 本地上传附件
     *
     * @param fieldName 附件字段名
     */
    private void uploadLocalAtttach(String fieldName) {
        // Remembers the target component and field, then opens the local file picker with request
        // code 1; its reply is handled by the EVENT_FILE_PATH_RESULT_CODE branch.
        currentAttachmentComponent = _attachComponentMap.get(fieldName);

        currFieldName = fieldName;


        Intent plusIntent = new Intent(this,
                LocalFilesActivity.class);
        plusIntent.putExtra("attachParam", "eventAttach");
        startActivityForResult(plusIntent, 1);


        ActivityJumpUtils.pageForwardAnim(this);
    }

    /**
     * 为Picture字段，增加查找事件响应的监听
     */
    protected void initPictureField(PictureComponent mblc, boolean allowPhotograph, boolean allowUpload) {
        // Read-only picture fields get no listener; editable ones react to the add image according
        // to the photograph and upload flags.
        if (!mblc.getReadonly()) {
            final String field = mblc.getFieldName();
            String lookupEntity = mblc.getLookupEntity();
            ImageView _photoAddImg = mblc.getPhotoAddImg();
            mblc.getFlowLayout();
            mblc.getPhotoShowLay();
            mblc.getProgressBar();
            mblc.getPictureUrlField();
            _photoAddImg.setOnClickListener(new PictureBoxOnClickListener(field, lookupEntity, allowPhotograph, allowUpload));
        }
    }

    private void setPhotoSelectWay(View view, final String fieldName) {
        // Menu entries use the same string as key and label; the tapped item's tag is compared
        // with those strings to choose album or camera.
        LinkedHashMap<String, String> menuItemsMap = new LinkedHashMap<String, String>() {
            {
                put(getString(R.string.event_activity_upload_localpic), getString(R.string.event_activity_upload_localpic));
                put(getString(R.string.event_activity_upload_take_pic), getString(R.string.event_activity_upload_take_pic));
            }
        };
        QuickActionMenuBuilder.showMenu(view.getContext(), view, menuItemsMap, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag().equals(getString(R.string.event_activity_upload_localpic))) {
                    uploadLocalPic(fieldName);
                } else if (v.getTag().equals(getString(R.string.event_activity_upload_take_pic))) {
                    uploadTakePic(fieldName);
                }
            }
        });
    }

    /**
     * Refuses once the field already lists 9 photos. Otherwise it records the target, counts the
     * stored paths by splitting the buffer (on the multi-file separator when the text contains
     * '|||', else on the file separator) and opens the album allowing 9 minus that count more,
     * with request code 1000.
     */
    private void uploadLocalPic(String fieldName) {
        //判断是否超过最大选择数，最大上传数为9个
        if (_picturePhotoListMap.containsKey(fieldName) && _picturePhotoListMap.get(fieldName).size() >= 9) {
            DialogUtil.showToast(this, "最多只能选择9张图片");
        } else {
            //保存当前点击的图片组件
            currPictureLayoutComponent = _pictureComponentMap.get(fieldName);
            currFieldName = fieldName;
            String photoBufferStr ;
            if (_picturePhotoBufferMap.containsKey(fieldName)) {
                StringBuffer photoBuffer = _picturePhotoBufferMap.get(fieldName);
                photoBufferStr = photoBuffer.toString();
            } else {
                photoBufferStr = "";
            }
            List<PhotoInfo> mTempList = new ArrayList<>();
            String[] remotePaths ;
            if ( !TextUtils.isEmpty(photoBufferStr.toString()) && photoBufferStr.toString().indexOf("|||")>-1){
                remotePaths = photoBufferStr.toString().split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
            }else {
                remotePaths = photoBufferStr.toString().split(RegexUtils.FILES_SEPARATOR_ESCAPED);
            }
            AlbumActivity.showAlbum(this, mTempList, false, false, (9 - remotePaths.length), 0, 1000);
        }
    }

    private void uploadTakePic(final String fieldName) {

        // After camera permission is granted, records the target and inserts an empty MediaStore
        // image row whose URI the camera writes to; the reply returns with request code
        // TAKE_PHOTO.
        PermissionUtil.checkOrRequestPermission(this, new String[]{Manifest.permission.CAMERA}, false, new PermissionUtil.RequestPermissionListener() {
            @Override
            public void getPermission() {
                //保存当前图片组件
                currPictureLayoutComponent = _pictureComponentMap.get(fieldName);
                currFieldName = fieldName;

                imageUri = getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());

                Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(takePhotoIntent, TAKE_PHOTO);
            }
        });
    }

    /**
     * Request code for the camera; onActivityResult checks it only after all branches that match
     * on the result code alone.
     */
    private static final int TAKE_PHOTO = 0;
    /**
     * Set just before the camera starts and read when it returns.
     */
    private Uri imageUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches are tested in order and most match on resultCode alone, whatever request
        // started the screen; only the camera and album branches also check the request code and
        // RESULT_OK. A lookup result's field must be a key of _lookupComponentMap.
        if (resultCode == RequestResultCodes.LOOKUP_RESULT_CODE) { // 完成选择后返回
            String field = data.getStringExtra("field");
            String idValue = data.getStringExtra("idValue");
            String fieldValue = data.getStringExtra("fieldValue");
            comName = fieldValue;
            String entityName = data.getStringExtra("entityName");
            for (String s : _lookupComponentMap.keySet()) {
            }
            // The chosen record's id and text fill the lookup, the draw-finish listener is told,
            // then any backfill data fills other fields of the returned entity.
            LookupComponent lookupComponent = _lookupComponentMap.get(field);
            lookupComponent.setIdValue(idValue);
            lookupComponent.setValue(fieldValue);
            lookupComponent.setValueForDisplay(fieldValue);
            // 进行回填
            HashMap<String, String> backfillData = (HashMap<String, String>) data.getSerializableExtra("backfillData");

            if (layoutDrawFinishListener != null) {
                layoutDrawFinishListener.selectBackFinish(lookupComponent);
            }
            if (backfillData != null && backfillData.size() > 0) {
                backfillLookupData(backfillData, entityName);
            }

        } else if (resultCode == RequestResultCodes.CREATE_RECORD_FROM_LOOKUP_ENTITY_RESC) {
            //新增的客户和联系人数据
            Intent intent = new Intent(this, AccountContactCompositeCreateActivity.class);
            // Opens the combined account and contact create screen; a search word pre-fills the
            // account name directly, or the contact name through a map wrapped to be Serializable.
            intent.putExtra("pageStatus", PAGE_STATUS_NEWPAGE);
            //保存映射的字段数据，便于后台处理数据间的映射获取
            intent.putExtra("fieldMapping", data.getSerializableExtra("fieldMapping"));
            if (!TextUtils.isEmpty(data.getStringExtra("searchWord"))) {
                HashMap<String, String> initDataMap = new HashMap<>();
                if ("Account".equalsIgnoreCase(data.getStringExtra("lookupEntity"))) {
                    intent.putExtra("accountName", data.getStringExtra("searchWord"));
                } else {
                    initDataMap.put("contactName", data.getStringExtra("searchWord"));
                }
                //初始化数据必须Serializable,故进行包装
                SerializableMap tmpmap = new SerializableMap();
                tmpmap.setMap(initDataMap);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("initData", tmpmap);
                intent.putExtras(mBundle);
                intent.putExtra("initFormWithDataFlag", "true");
            }
            intent.putExtra("fromLookupEntityACTFlag", "true");
            startActivityForResult(intent, RequestResultCodes.COMMON_REQUEST_CODE);
        } else if (resultCode == RequestResultCodes.BACKFILL_DATA_AFTER_SAVE_RESC) {
            //注意，此处为返回到选择的客户和联系人数据进行填充的标记，非保存动作的标记。
            backfillAccountAndContactData(data);
        }
        else if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) { //拍照返回
            // The file path is read from the second column of the inserted row; a non-empty path
            // is recompressed and the result uploaded as a one-item list.
            final Cursor cursor = getContentResolver().query(imageUri, null, null, null, null);
            cursor.moveToFirst();
            String imgPath = cursor.getString(1);
            cursor.close();
            if (imgPath != null && !"".equals(imgPath)) {
                CompressBitmapUtils.setImgQuality(imgPath, new File(imgPath).getName(), new CompressBitmapUtils.OnCompressBitmapListerent() {
                    @Override
                    public void onCompressBitmapSuccess(String newPath) {
                        ArrayList<String> path = new ArrayList<>();
                        path.add(newPath);
                        setFileTransfer(path, 0, "photo");
                    }
                });
            }
        } else if (resultCode == RESULT_OK && requestCode == 1000) {
            // Photos the current field already lists, compared by absolute path, are removed from
            // the selection; the loop runs backwards so a removal does not shift indexes still to
            // be checked. pictureList must be present in the extras.
            ArrayList<String> currList = _picturePhotoListMap.get(currFieldName);
            List<PhotoInfo> pictureList = (List<PhotoInfo>) data.getExtras().getSerializable("select_photo");
            if (currList != null && currList.size() > 0){
                if (pictureList != null && pictureList.size() > 0){
                    for(int i = pictureList.size() - 1; i >= 0; i--){
                        for(int j = 0; j < currList.size(); j++){
                            if (pictureList.get(i).getPath_absolute().equals(currList.get(j))){
                                pictureList.remove(i);
                                break;
                            }
                        }
                    }
                }
            }
            if (pictureList.size() > 0) {

                currPictureLayoutComponent.getPhotoShowLay().setVisibility(View.VISIBLE);
                DialogUtil.showProgress(this);
                final List<String> paths = new ArrayList<>();
                for (PhotoInfo info : pictureList) {
                    paths.add(info.getPath_absolute());
                }
                // The counter restarts per batch; the upload starts when successes plus failures
                // reach the number of paths, so 3 photos with 1 failure start uploading the 2
                // compressed files after the third callback.
                compressFailedCount = 0;
                final ArrayList<String> readyUpList = new ArrayList<>();
                // Compressed copies go to the image cache; ignoreBy(200) sets the size below which
                // Luban leaves a file as it is.
                Luban.with(this)
                        .load(paths)
                        .ignoreBy(200)
                        .setTargetDir(SdcardManager.instance().getImageCache())
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                // 压缩成功后记录压缩后的图片文件，全部处理完后开始上传
                                readyUpList.add(file.getPath());
                                if (readyUpList.size() + compressFailedCount == paths.size()) {
                                    setFileTransfer(readyUpList, 0, "photo");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                compressFailedCount += 1;
                                if (readyUpList.size() + compressFailedCount == paths.size()) {
                                    setFileTransfer(readyUpList, 0, "photo");
                                }
                            }
                        }).launch();

            }
        } else if (resultCode == RequestResultCodes.EVENT_FILE_PATH_RESULT_CODE) {
            final String attachFilePath = data.getStringExtra("filepath");
            if (null != attachFilePath && !"".equals(attachFilePath)) {

                // Duplicate paths are rejected; otherwise the file must be non-empty and under 50
                // MiB, 52,428,800 bytes. Once 3 attachments are listed the add button is hidden.
                // currentAttachmentComponent must have been set by uploadLocalAtttach.
                if (!currentAttachmentComponent.getInitAttachmentList().contains(attachFilePath)) {


                    File updateFile = new File(attachFilePath);

                    //文件大小需小于50M
                    if (updateFile.length() >= 50 * 1024 * 1024) {
                        DialogUtil.showToast(this, R.string.file_size_is_not_greater_than_50MB);
                    } else if (updateFile.length() < 1) {//判断文件是否为空文件
                        DialogUtil.showToast(this, R.string.not_upload_an_empty_file);
                    } else {
                        currentAttachmentComponent.addAttaachment(attachFilePath, "localFilePath", "");

                        //最多允许上传3个文件
                        if (currentAttachmentComponent.getInitAttachmentList().size() == 3) {
                            currentAttachmentComponent.getAttachmentAddImg().setVisibility(View.GONE);
                        }
                    }
                } else {
                    DialogUtil.showToast(this, R.string.attach_is_repeat_upload);
                }

            }
        } else if (resultCode == RequestResultCodes.TAGS_RESULT_CODE) {
            // Sets the returned tags on every component named tags of the returned entity.
            for (MobileBaseLayoutComponent mblc : _componentList) {
                if ("tags".equals(mblc.getFieldName()) && mblc.getEntityName().equals(data.getStringExtra("entityName"))) {
                    mblc.setValue(data.getStringExtra("tags"));
                }
            }
        } else if (resultCode == RequestResultCodes.CREATE_RECORD_FROM_PICK_ENTITY_RESC){
            // Sets the first component whose field name matches; for the Chance schedule it first
            // sets equityedge from the 'equityedge' extra, 0 when absent. The selected value is -1
            // when the extra is missing.
            for (MobileBaseLayoutComponent mblc : _componentList) {

                if (mblc.getFieldName().equals(data.getStringExtra("fieldName"))){

                    if (mblc.getEntityName().equals("Chance") && data.getStringExtra("fieldName").equals("schedule")){

                        for (MobileBaseLayoutComponent mblc1 : _componentList){

                            if (mblc1.getFieldName().equals("equityedge")){
                                mblc1.setValue(String.valueOf(data.getIntExtra("equityedge",0)));
                                break;
                            }

                        }
                    }

                    mblc.setValue(String.valueOf(data.getIntExtra("selected",-1)));
                    break;
                }
            }


        }

    }

    /**
     * Failed compressions in the current album batch, counted so the upload still starts when not
     * every file compresses.
     */
    private int compressFailedCount = 0;  //压缩失败的数量

    private void setFileTransfer(final ArrayList<String> paths, final int index, final String flag) {
        // Uploads paths one at a time by recursion: each finished upload, failed or not, starts
        // the next index, and the last one closes the progress dialog. An out-of-range index,
        // including any index of an empty list, does nothing.
        if (index >= 0 && index < paths.size()) {
            final String localPath = paths.get(index);
            fileTask.uploadFile(localPath, 1, new OaUploadFileTask.OnUploadFinishListener() {
                @Override
                public void uploadFailed(int code) {
                    // A failure skips to the next path; the last path closes the progress dialog
                    // without a toast.
                    if (index < paths.size() - 1) {
                        setFileTransfer(paths, index + 1, "photo");
                    } else if (index == paths.size() - 1) {
                        DialogUtil.cancelProgress();
                    }
                }

                @Override
                public void uploadStateChange(long bytesWrite, long contentLength, int progress) {

                }

                @Override
                public void uploadSuccess(boolean isSuccess, String uploadUrl, String fileSize) {

                    if (isSuccess && flag.equals("photo")) {
                        // The paths are recorded in the buffers before the thumbnail is added, so
                        // the new photo's click handler finds its path.
                        FileTransferSuccessShow(currPictureLayoutComponent.getPhotoShowLay(), localPath, uploadUrl);
                        addPhotoToContainer(currPictureLayoutComponent.getFlowLayout(), localPath, "localFilePath");
                    }
                    if (index < paths.size() - 1) {
                        setFileTransfer(paths, index + 1, "photo");
                    } else if (index == paths.size() - 1) {
                        DialogUtil.cancelProgress();
                        // The success toast appears only when the last path's success callback
                        // runs.
                        DialogUtil.showToast(CustomizableLayoutActivity.this, "上传成功");
                    }
                }
            });
        }
    }

    private boolean isFirst = true;

    private void setFileTransfer1(final String fileName, final String flag, boolean fileFlag, int fileSize, int voiceDuration) {

        // Alternative upload through FileHttpHelper. Progress is currentSize * 100 / totalSize, so
        // 512 of 2048 bytes gives 25; totalSize must be non-zero.
        FileHttpHelper.uploadToUnyun(this, new File(fileName), fileSize, voiceDuration, fileFlag, new FileListener() {
            @Override
            public void onProgress(String operationKey, int currentSize, int totalSize) {
                int progress = (currentSize * 100) / totalSize;
                updateTransferProgress(progress, totalSize);
            }

            @Override
            public void onSuccess(String oldPath, String savedFileAbsolutePath) {

                if (flag.equals("photo")) {
                    // 参数：本地图片路径、服务器图片路径
                    FileTransferSuccessShow(currPictureLayoutComponent.getPhotoShowLay(), fileName, savedFileAbsolutePath);
                    addPhotoToContainer(currPictureLayoutComponent.getFlowLayout(), fileName, "localFilePath");
                }

                // Only one upload toast, success or failure, is shown per activity, since nothing
                // here sets isFirst back to true.
                if (isFirst) {
                    DialogUtil.showToast(CustomizableLayoutActivity.this, getString(R.string.upload_success));
                    isFirst = false;
                }
            }

            @Override
            public void fileError(String oldPath, String msg) {
                currPictureLayoutComponent.getProgressBar().setVisibility(View.GONE);
                if (isFirst) {
                    DialogUtil.showToast(CustomizableLayoutActivity.this, getString(R.string.upload_fail));
                    isFirst = false;
                }
            }
        });

    }

    /**
     * 上传成功后记录本地路径和服务器返回的路径
     * @param showLay ：显示的布局
     * @param realUrlForSave ：服务器返回的路径
     */
    private void FileTransferSuccessShow(LinearLayout showLay, String localPath, String realUrlForSave) {
        // Both paths must be non-empty. New buffers are built from the old contents plus the new
        // path and a separator, so the local and URL lists grow in step, and the component value
        // becomes the full URL list: u1 plus separator, then u2, gives u1, separator, u2,
        // separator.
        if (!(TextUtils.isEmpty(localPath) || TextUtils.isEmpty(realUrlForSave))) {
            showLay.setVisibility(View.VISIBLE);
            currPictureLayoutComponent.getProgressBar().setVisibility(View.GONE);
            StringBuffer buffer = new StringBuffer();
            StringBuffer buffer1 = new StringBuffer();
            ArrayList<String> photoList = new ArrayList<>();
            //如果不包含就是新增，如果包含就是累加
            if (_picturePhotoBufferMap.containsKey(currFieldName)) {
                buffer.append(_picturePhotoBufferMap.get(currFieldName));
                buffer1.append(_picturePhotoServerUrlBufferMap.get(currFieldName));
            }
            //保存字段图片的本地路径
            buffer.append(localPath + RegexUtils.FILES_SEPARATOR);
            //保存字段图片服务器路径
            buffer1.append(realUrlForSave + RegexUtils.FILES_SEPARATOR);

            //判断是否保存集合
            if (_picturePhotoListMap.containsKey(currFieldName)) {
                photoList = _picturePhotoListMap.get(currFieldName);
            }
            //添加图片集合
            photoList.add(localPath);

            //设置新增之后的值Value
            currPictureLayoutComponent.setValue(buffer1.toString());
            //缓存本地路径buffer
            _picturePhotoBufferMap.put(currFieldName, buffer);
            //缓存服务器路径buffer
            _picturePhotoServerUrlBufferMap.put(currFieldName, buffer1);

            _picturePhotoListMap.put(currFieldName, photoList);

        }
    }

    public void updateTransferProgress(int progress, int totalSize) {
        // Shows the bar on a 0 to 100 scale and sets it to progress while progress is below
        // totalSize.
        if (progress < totalSize) {
            currPictureLayoutComponent.getProgressBar().setMax(100);
            currPictureLayoutComponent.getProgressBar().setVisibility(View.VISIBLE);
            currPictureLayoutComponent.getProgressBar().setProgress(progress);
        }
    }


    /**
     * Thumbnail bound in pixels for local photos, used as both width and height.
     */
    private int compressWH = 120;//压缩宽高

    private void addPhotoToContainer(FlowLayout container, String photoPath, String filePathFlag) {
        // Local files flagged localFilePath become downscaled bitmaps; anything missing on disk or
        // flagged fileUri is loaded by URL. On editable pages the delete handler binds to
        // currPictureLayoutComponent and currFieldName, which must point at the owning field. Each
        // photo goes before the container's last child; on an empty container the index is -1,
        // which addView treats as append.
        PhotoView photoView = new PhotoView(this);
        //当图片存在，而且一定是本地时候，才进行压缩
        if (new File(photoPath).exists() && filePathFlag.equals("localFilePath")) {
            //将目录下的图片进行压缩
            Bitmap bitmap = CompressBitmapUtils.getSmallBitmap(photoPath, compressWH, compressWH);
            photoView.setImageBitmap(bitmap);
        } else if (!new File(photoPath).exists() || filePathFlag.equals("fileUri")) {
            photoView.setImageUrl(photoPath);
        }
        if (!PAGE_STATUS_READONLYPAGE.equals(_pageStatus)) {
            photoView.setOnDeleteClickListener(new FlowContainerItemDeleteOnClickListener(currPictureLayoutComponent.getFlowLayout(), currPictureLayoutComponent.getPhotoShowLay(), currPictureLayoutComponent.getPhotoAddImg(), currFieldName));
        }

        //点击查看大图的页面
        photoView.setOnClickListener(new FlowContainerItemSeeBigImgsOnClickListener(photoPath, currFieldName));
        container.addView(photoView, (container.getChildCount() - 1));

    }

    class FlowContainerItemSeeBigImgsOnClickListener implements View.OnClickListener {

        private String photoPath;
        private String fieldName;

        FlowContainerItemSeeBigImgsOnClickListener(String photoPaths, String currFieldName) {
            this.photoPath = photoPaths;
            this.fieldName = currFieldName;
        }

        @Override
        public void onClick(View view) {
            //查看大图
            String pPath = photoPath.substring(photoPath.lastIndexOf("/") + 1);
            // Opens the gallery at this photo: the file name after the last slash ('/a/b/p.jpg'
            // gives 'p.jpg') is matched against the ends of the buffer's entries, the last match
            // wins, and 0 is used when none match. The field must have a buffer in
            // _picturePhotoBufferMap.
            String photoBufferStr = _picturePhotoBufferMap.get(fieldName).toString();

            String[] photoUrls = photoBufferStr.split(RegexUtils.FILES_SEPARATOR_ESCAPED);
            int index = 0;
            for (int i = 0; i < photoUrls.length; i++) {
                if (photoUrls[i].endsWith(pPath)) {
                    index = i;
                }
            }
            Intent multipleIntent = new Intent(CustomizableLayoutActivity.this, EventBigImgsActivity.class);
            multipleIntent.putExtra("position", index);
            multipleIntent.putExtra("photoUrls", photoUrls);
            CustomizableLayoutActivity.this.startActivity(multipleIntent);
        }
    }

    class FlowContainerItemDeleteOnClickListener implements View.OnClickListener {

        private StringBuffer bufferData;
        private StringBuffer bufferServerUrlData;
        private String fieldName;

        private ImageView addContainerImg;
        private ArrayList<String> containerList;
        private LinearLayout containerShowLayout;
        private FlowLayout containerLayout;

        FlowContainerItemDeleteOnClickListener(FlowLayout conLayout, LinearLayout conShowLayout, ImageView addImg, String currFieldName) {
            this.containerLayout = conLayout;
            this.fieldName = currFieldName;
            this.containerList = new ArrayList<>();
            this.bufferData = new StringBuffer();
            this.bufferServerUrlData = new StringBuffer();
            this.containerShowLayout = conShowLayout;
            this.addContainerImg = addImg;
        }

        @Override
        public void onClick(View view) {
            // The tapped view sits two levels inside the photo item, so its grandparent is the
            // item in the flow layout. Its index is used as the position in the photo list and
            // both path buffers, which assumes all three keep the same order as the views. The add
            // button is shown again since a slot is free.
            View removeItem = (View) view.getParent().getParent();
            int position = containerLayout.indexOfChild(removeItem);
            containerLayout.removeViewAt(position);
            containerList = _picturePhotoListMap.get(fieldName);
            if (null != containerList && containerList.size() > position) {
                containerList.remove(position);
            }

            if (!addContainerImg.isShown()) {
                addContainerImg.setVisibility(View.VISIBLE);
            }

            _picturePhotoListMap.put(fieldName, containerList);

            //移除操作
            bufferData = _picturePhotoBufferMap.get(fieldName);
            bufferServerUrlData = _picturePhotoServerUrlBufferMap.get(fieldName);
            removeBufferData(position,bufferData,bufferServerUrlData,fieldName);
        }

    }

    /**
     * 删除照片就要在bufferData集合中删除照片的路径,涉及默认值字符串集合
     *
     */
    private void removeBufferData(int position,StringBuffer stringBuffer,StringBuffer urlBuffer,String fieldName){

        // Splits both buffers first, then empties and rewrites them without the entry at position,
        // skipping empty pieces. When both maps share one buffer, the URL side gets a new buffer
        // so the two loops do not write into one object. Entries a, b, c with position 1 become a,
        // c, each followed by the separator; the component value becomes the new URL list.
        String[] filePaths = stringBuffer.toString().split(RegexUtils.FILES_SEPARATOR_ESCAPED);
        String[] urlFilePaths = urlBuffer.toString().split(RegexUtils.FILES_SEPARATOR_ESCAPED);
        if (urlBuffer == stringBuffer) {
            urlBuffer = new StringBuffer();
        }
        //清空缓冲区后重新写入除点击位置外的路径
        stringBuffer.delete(0,stringBuffer.length());
        urlBuffer.delete(0,urlBuffer.length());
        //本地逐个判断
        for (int i = 0; i < filePaths.length; i++){
            if (i != position && null != filePaths[i] && !filePaths[i].equals("")){
                stringBuffer.append(filePaths[i] + RegexUtils.FILES_SEPARATOR);
            }
        }
        //服务器的路径 逐个判断
        for (int i = 0; i < urlFilePaths.length; i++){
            if (i != position && null != urlFilePaths[i] && !urlFilePaths[i].equals("")){
                urlBuffer.append(urlFilePaths[i] + RegexUtils.FILES_SEPARATOR);
            }
        }
        //将新的图片列表赋值
        PictureComponent pictureComponent = _pictureComponentMap.get(fieldName);
        pictureComponent.setValue(urlBuffer.toString());
        _picturePhotoBufferMap.put(fieldName,stringBuffer);
        _picturePhotoServerUrlBufferMap.put(fieldName,urlBuffer);

    }

    class PictureBoxOnClickListener implements View.OnClickListener {

        private String _field;
        private String _pictureEntity;
        private boolean _allowUpload;
        private boolean _allowPhotograph;

        public PictureBoxOnClickListener(String field, String lookupEntity, boolean allowPhotograph, boolean allowUpload) {
            this._field = field;
            _pictureEntity = lookupEntity;
            _allowUpload = allowUpload;
            _allowPhotograph = allowPhotograph;
        }

        @Override
        public void onClick(View v) {
            // Chooses by the two flags: both true shows a menu, upload only opens the album,
            // photograph only opens the camera, and both false does nothing.
            if (_allowPhotograph && _allowUpload) {
                setPhotoSelectWay(v, _field);
            }
            if (!_allowPhotograph && _allowUpload) {
                uploadLocalPic(_field);
            }
            if (_allowPhotograph && !_allowUpload) {
                uploadTakePic(_field);
            }

        }

    }

    class AttacumentBoxOnClickListener implements View.OnClickListener {

        private String _field;

        public AttacumentBoxOnClickListener(String field, String lookupEntity) {
            // Only the field name is stored; a tap opens the local file picker for that field.
            this._field = field;
        }

        @Override
        public void onClick(View v) {
            uploadLocalAtttach(_field);
        }
    }

    class LookupBoxOnTouchListener implements View.OnTouchListener {

        private String _field;
        private String _lookupEntity;
        private String _lookupShowFields;
        private LookupComponent _lookupComponent;
        private HashMap<String, String> _fieldMapping;
        private String _entityName;

        public LookupBoxOnTouchListener(LookupComponent lookupComponent, String field, String lookupEntity, String lookupShowFields, Map<String, String> fieldMapping) {
            this._field = field;
            this._lookupEntity = lookupEntity;
            this._lookupShowFields = lookupShowFields;
            this._lookupComponent = lookupComponent;
            // Copies fieldMapping so later changes to the caller's map do not reach the lookup
            // screen.
            this._fieldMapping = new HashMap<>();
            this._fieldMapping.putAll(fieldMapping);
            _entityName = lookupComponent.getEntityName();
        }

        /**
         * Coordinates of the current gesture and whether it still counts as a tap.
         */
        private float startX, startY, endX, endY;
        private boolean isClick = true;

        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            // Always returns false, so the view's own touch handling also runs.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    startY = event.getY();
                    endX = endY = 0;
                    isClick = true;
                    // Waits 200 ms after the finger goes down, then opens the lookup if the touch
                    // was a tap: no move event at all, so the end stays at 0,0, or movement under
                    // 5 pixels on both axes. Down at (100,40) and moved to (102,41) opens; moved
                    // to (130,40) does not. isClick is cleared once opened so the same touch
                    // cannot open twice.
                    mThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //防止在UI线程同步执行的时候可能出现的二次点击
                            synchronized (CustomizableLayoutActivity.this) {
                                if ((isClick && Math.abs(startX - endX) < 5 && Math.abs(startY - endY) < 5) || (endX == 0 && endY == 0)) {
                                    isClick = false;
                                    Intent intent;
                                    // Subject and Area use the linked multi-level lookup; every
                                    // other entity uses the plain list.
                                    if ("Subject".equals(_lookupEntity) || "Area".equals(_lookupEntity)){
                                        // 需要联动查找的实体
                                        intent = new Intent(v.getContext(), MultiLinkageLookupActivity.class);
                                    }else{

                                        intent = new Intent(v.getContext(), LookupEntityListActivity.class);
                                    }
                                    intent.putExtra("createNameMap",createNameMap);
                                    intent.putExtra("field", _field);
                                    intent.putExtra("lookupEntity", _lookupEntity);
                                    intent.putExtra("lookupShowFields", _lookupShowFields);
                                    //保存需要的映射字段
                                    intent.putExtra("fieldMapping", _fieldMapping);
                                    //传递关联的字段
                                    intent.putExtra("relationField", _lookupComponent.getRelationField());
                                    intent.putExtra("EntityName",_entityName);
                                    startActivityForResult(intent, RequestResultCodes.LOOKUP_REQUEST_CODE);
                                }
                            }
                        }
                    }, 200);
                    break;
                case MotionEvent.ACTION_UP:

                    break;
                case MotionEvent.ACTION_MOVE:
                    endX = event.getX();
                    endY = event.getY();
                    break;
            }
            return false;
        }

    }


    /**
     * 回填查找引用型字段数据
     */
    private void backfillLookupData(HashMap<String, String> backfillData, String entityName) {
        // 给所有该实体（lookupEntity）修改的字段赋值
        for (MobileBaseLayoutComponent mblc : _componentList) {
            // Only components of the given entity whose field name appears in the backfill map
            // change. A lookup with an empty '-value' id is cleared entirely; picklists and
            // booleans take their value from '-value' and their display text from the plain key;
            // all others take the plain key.
            if (backfillData.containsKey(mblc.getFieldName()) && entityName.equals(mblc.getEntityName())) {
                if (mblc instanceof LookupComponent) {
                    String lookupIdValue = backfillData.get(mblc.getFieldName() + "-value");
                    if (lookupIdValue == null || "".equals(lookupIdValue.trim())) {
                        mblc.setValue("");
                        ((LookupComponent) mblc).setIdValue("");
                        mblc.setValueForDisplay("");
                    } else {
                        mblc.setValue(backfillData.get(mblc.getFieldName()));
                        ((LookupComponent) mblc).setIdValue(lookupIdValue);
                        mblc.setValueForDisplay(backfillData.get(mblc.getFieldName()));
                    }
                } else if (mblc instanceof PickListComponent || mblc instanceof BooleanComponent) {
                    mblc.setValue(backfillData.get(mblc.getFieldName() + "-value"));
                    mblc.setValueForDisplay(backfillData.get(mblc.getFieldName()));
                } else {
                    mblc.setValue(backfillData.get(mblc.getFieldName()));
                }
            }
        }
    }

    /**
     * 回填客户和联系人复合实体数据
     */

    private void backfillAccountAndContactData(Intent data) {
        // Every Contact lookup and every Account lookup is set from contactId and contactName or
        // accountId and accountName, and cleared when the id is empty; the intent must carry
        // backfillData.
        HashMap<String, String> backfillData = (HashMap<String, String>) data.getSerializableExtra("backfillData");
        for (MobileBaseLayoutComponent mblc : _componentList) {
            if (mblc instanceof LookupComponent) {
                LookupComponent lkc = (LookupComponent) mblc;
                if ("Contact".equalsIgnoreCase(lkc.getLookupEntity())) {
                    String contactId = backfillData.get("contactId");
                    if (!TextUtils.isEmpty(contactId)) {
                        lkc.setValue(backfillData.get("contactName"));
                        lkc.setIdValue(contactId);
                        lkc.setValueForDisplay(backfillData.get("contactName"));
                    } else {
                        lkc.setValue("");
                        lkc.setIdValue("");
                        lkc.setValueForDisplay("");
                    }
                } else if ("Account".equalsIgnoreCase(lkc.getLookupEntity())) {
                    String accountId = backfillData.get("accountId");
                    if (!TextUtils.isEmpty(accountId)) {
                        lkc.setValue(backfillData.get("accountName"));
                        lkc.setIdValue(accountId);
                        lkc.setValueForDisplay(backfillData.get("accountName"));
                    } else {
                        lkc.setValue("");
                        lkc.setIdValue("");
                        lkc.setValueForDisplay("");
                    }
                }
            }
        }
    }

    /**
     * 组件清空方式
     */
    protected void clearComponents() {
        // Removes the views and forgets the layout, data and component registries so a rebuild
        // starts fresh. releaseLocationComponents runs while _componentList is still filled, since
        // it uses it to find this screen's entries in the static location collections.
        if (_container != null) {
            _container.removeAllViews();

            _sectionsContainer = null;
            _viewport = null;
            _container = null;
            _saveAndAddDetailButton = null;
        }
        releaseLocationComponents();
        _componentList.clear();
        _lookupComponentMap.clear();
        _lookupComponentList.clear();
        _sectionHeaderList.clear();
        _sectionLayoutList.clear();
        _pictureComponentMap.clear();
        _pictureComponentList.clear();
        _picturePhotoBufferMap.clear();
        _picturePhotoServerUrlBufferMap.clear();
        _picturePhotoListMap.clear();


        _currentLayout = null;
        _layoutFields = null;
        _entityName = null;
        _data = null;
        _titleView = null;


    }

    private void stopLocationClient() {
        // Stops any running client and drops the reference, so a later showLocationInit starts
        // cleanly.
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient = null;
        }
    }

    private void releaseLocationComponents() {
        stopLocationClient();
        // Removes only this screen's components from the static list and map, so other instances
        // keep theirs; values().removeAll drops each map entry whose value is one of them.
        locationComponentList.removeAll(_componentList);
        _locationComponentMap.values().removeAll(_componentList);
        _locationFieldInput = null;
        _inputSaveField = null;
    }

    @Override
    protected void onDestroy() {
        // Stops locating and unregisters this screen's location components before the base class
        // completes destruction.
        releaseLocationComponents();
        super.onDestroy();
    }

    protected void setLayoutDrawFinishListener(LayoutDrawFinishListener layoutDrawFinishListener) {
        this.layoutDrawFinishListener = layoutDrawFinishListener;
    }

    public int getStatusBarHeight() {
        Resources resources = this.getResources();
        // Looks up the platform dimension status_bar_height; if it is missing the id is 0 and
        // getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");

        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    public void finishAndReturn() {
        // Asks for confirmation before leaving; cancelling keeps the screen as it is.
        DialogUtil.showConfirm(this, getString(R.string.event_activity_cancel_edit), new DialogUtil.OnConfirmLister() {
            @Override
            public void onConfirmClick(int which) {
                CustomizableLayoutActivity.this.goBackToFrontActivity();
            }

            public void onCancelClick(int which) {

            }
        });
    }


    /**
     * 操作完成后的回调
     */
    public interface LayoutDrawFinishListener {
        /**
         * Called right after the built view is set as content.
         */
        void layoutDrawgoBackToFrontActivity();
        /**
         * Called with the lookup component just filled from a lookup result, before backfill runs.
         */
        void selectBackFinish(LookupComponent multiLinkedPickListComponent);
    }

    public interface OnGetLayoutDataListener {
        /**
         * Receives the record data after the embedded view has been handed to the layout callback.
         */
        void onGetLayoutData(Map<String, String> data);
    }

    public interface OnFieldComponentAddListener {
        /**
         * Called for each embedded field after its component is filled and before it is added to
         * the container.
         */
        void afterFieldAdd(Context context, LinearLayout fieldCompContainerLayout, CustomizableLayoutField layoutField, Map<String, String> data);
    }
}
