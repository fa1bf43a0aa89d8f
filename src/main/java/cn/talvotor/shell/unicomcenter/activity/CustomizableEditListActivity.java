/*
 * Builds a scrolling list of repeatable edit forms for detail records from a layout fetched from
 * the server, and reads their values back. buildEditListLayout posts the entity name and
 * master-detail id, stores the returned layout, fields, id field name, data list and extra data,
 * and then calls the caller's callback. Each createReusableEditListLayout call builds one form
 * under a freshly generated view id, and that id keys the per-form maps of components, lookups,
 * pictures, attachments, locations and photo buffers. Lookup, picture, attachment and location
 * components start other activities or the location client. Their results come back through
 * onActivityResult or setLocationParams and are routed to the form and field saved by the listener
 * or in currEditLayoutId and currFieldName. The location map and lists are static, so they are
 * shared across instances, and onDestroy removes this activity's entries from them.
 */
package cn.talvotor.shell.unicomcenter.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.LocalFilesActivity;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.AlbumActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventBigImgsActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.lookup.MultiLinkageLookupActivity;
import cn.talvotor.shell.unicomcenter.adapter.InputDataChangedListener;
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
import cn.talvotor.shell.unicomcenter.model.PickListEntry;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.CompressBitmapUtils;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateHelper;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

public class CustomizableEditListActivity extends BaseActivity {

	/**
	 * One component list per form, keyed by the form container's generated view id. Each list
	 * holds the components in the order of the layout's sections and cells. Validation, gathering
	 * and the compute helpers all walk these lists, so a component missing here is neither checked
	 * nor saved.
	 */
	protected Map<Integer, List<MobileBaseLayoutComponent>> _componentListMap = new HashMap<Integer, List<MobileBaseLayoutComponent>>();
	/**
	 * Lookup components per form, by field name. Lookup results are routed through this map, and
	 * the touch listener looks here for a "subjectId" lookup in the same form to build its
	 * relation filter.
	 */
	protected Map<Integer, Map<String, LookupComponent>> _lookupComponentMapMap = new HashMap<Integer, Map<String, LookupComponent>>();
	/**
	 * Picture components per form, by field name. The photo pickers take their current target from
	 * here, and removeBufferData writes the rebuilt path string back into the component found
	 * here.
	 */
	protected Map<Integer, Map<String, PictureComponent>> _pictureComponentMapMap = new HashMap<Integer, Map<String, PictureComponent>>();
	/**
	 * Attachment components per form, by field name, read when the local file picker is opened for
	 * a field.
	 */
	protected Map<Integer, Map<String, AttachmentComponent>> _attachmentCompomemt = new HashMap<Integer, Map<String, AttachmentComponent>>();
	/**
	 * Static, so every instance shares it. This lets the static setLocationParams reach a location
	 * component by form id and field name without an activity reference. onDestroy removes the
	 * keys of this activity's forms.
	 */
	protected static Map<Integer, Map<String, LocationComponent>> _locationComponentMap = new HashMap<Integer, Map<String, LocationComponent>>();
	/**
	 * Detail record id per form. gatherDataList adds it to the form's map under "id" only when it
	 * is non-empty.
	 */
	protected Map<Integer,String> mxIdMap = new HashMap<Integer, String>();
	/**
	 * Uploaded photo paths per form and field, held as one string with RegexUtils.FILES_SEPARATOR
	 * after each path. It grows by one entry after each successful upload and is rebuilt when a
	 * photo is deleted.
	 */
	protected Map<Integer,Map<String,StringBuffer>> _picturePhotoBufferMap = new HashMap<Integer, Map<String,StringBuffer>>();
	protected Map<Integer,Map<String,StringBuffer>> _picturePhotoUrlBufferMap = new HashMap<Integer, Map<String,StringBuffer>>();
	/**
	 * Photo URLs per form and field, in the same order as the photo views in the flow layout. The
	 * delete listener removes the entry at the deleted view's index, so both must stay aligned.
	 */
	protected Map<Integer,Map<String,ArrayList<String>>> _picturePhotoListMap = new HashMap<Integer, Map<String,ArrayList<String>>>();
	/**
	 * Shared weighted params, 5.0 here and 2.0 below, for a left and right pair in a horizontal
	 * row. Both are static final, so any views using them share the same instances.
	 */
	public static final LinearLayout.LayoutParams LEFT_defaultLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5.0f);
	public static final LinearLayout.LayoutParams RIGHT_defaultLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);

	/**
	 * Page status values. buildFieldComponent compares _pageStatus against them to decide whether
	 * a field is read-only.
	 */
	public static final String PAGE_STATUS_NEWPAGE = "NEWPAGE";
	public static final String PAGE_STATUS_EDITPAGE = "EDITPAGE";
	public static final String PAGE_STATUS_READONLYPAGE = "READONLYPAGE";

	/**
	 * Request code for the camera capture. onActivityResult handles it only together with
	 * RESULT_OK.
	 */
	private static final int TAKE_PHOTO = 0;

	/**
	 * Layout from the last successful buildEditListLayout response. It must be set before
	 * createReusableEditListLayout or fillFieldsDefaultValue run, because both iterate its
	 * sections.
	 */
	protected CustomizableLayout _currentLayout;

	private String _entityName;
	private String _lookupEntity;
	private String _pageStatus;
	private String _idFieldName;
	private List<CustomizableLayoutField> _layoutFields;
	private List<Map<String, String>> _dataList;
	/**
	 * Extra data from the layout response, handed to every PickListComponent built for any form.
	 */
	private Map<Integer,Integer> _map;
	/**
	 * Static list of form ids, one appended per form in creation order.
	 */
	protected static ArrayList<Integer> sectionPositionMap = new ArrayList<Integer>();

	private static EditText _locationFieldInput; // 记录位置的输入框
	private static TextView _inputSaveField; // 要保存的隐藏输入框,保存地址+经纬标示
	private Handler mThreadHandler;
	/**
	 * Last location text and its "longitude,latitude" pair, recorded by setLocationParams.
	 */
	private static String locationValue;
	private static String locationData;
	/**
	 * Auto-locating components waiting for a result. setLocationParams writes the location text
	 * into every entry, and onDestroy removes this activity's components from the list.
	 */
	private static  List<LocationComponent> locationComponentList = new ArrayList<>();
	/**
	 * Copied from showLocationInit's isInitFlag. While true, setLocationParams records the values
	 * but writes nothing into the views.
	 */
	private static boolean isInitLocationFlag = false;
	/**
	 * One listener serves every location request. showLocationInit rewrites its field name and
	 * form id before each start, so it only holds the target of the latest request.
	 */
	BMapLocationListener locationListener= new BMapLocationListener("customizableEditListActivity");
	private LocationClient mLocClient;
	/**
	 * The picture or attachment field whose picker is open. These are set when a picker starts and
	 * read when its result arrives, so only one pending selection at a time is tracked.
	 */
	private PictureComponent currPictureLayoutComponent;
	private AttachmentComponent currentAttachmentComponent;
	private Integer currEditLayoutId;
	private Uri imageUri;
	private String currFieldName;
	/**
	 * Listener passed to buildEditListLayout and attached to editable Number, percent and Money
	 * components. Forms built before it is stored get no listener.
	 */
	private InputDataChangedListener _onDataChangedListener = null;


	/**
	 * Applies a location result to a form and field. Nothing is written while the init flag is set
	 * or the text is null or empty. Otherwise the text goes first into every pending auto-locating
	 * component and then into the target's visible and hidden fields. With coordinates, the hidden
	 * field is then overwritten. For example, text "X", longitude "116.4" and latitude "39.9" give
	 * a hidden value of "X" + LOCTION_SEPARATOR + "116.4,39.9". The form and field must already be
	 * registered in _locationComponentMap.
	 */
	public static void setLocationParams(Integer editLayoutId, String fieldName, String location, String getLongitude, String getLatitude) {
		locationValue = location;
		locationData = getLongitude + "," + getLatitude;
		if (!isInitLocationFlag && location != null && !location.equals("")) {
			for (int i = 0;i < locationComponentList.size();i++) {
				locationComponentList.get(i).getEditText().setText(location);//展示用户填写的内容
				locationComponentList.get(i).getInputSaveField().setText(location);
			}
			// The named target gets the text even when it is not in the pending list, as happens
			// for components located by tapping the image.
			_locationComponentMap.get(editLayoutId).get(fieldName).getEditText().setText(location);
			_locationComponentMap.get(editLayoutId).get(fieldName).getInputSaveField().setText(location);
			// The visible field keeps the plain text, while the hidden save field also carries the
			// coordinate pair after the separator.
			if (getLongitude!="" && getLongitude!=null && getLatitude!="" && getLatitude!=null) {
				_locationComponentMap.get(editLayoutId).get(fieldName).getInputSaveField().setText(location + RegexUtils.LOCTION_SEPARATOR + locationData); //保存用户填写的内容 + 经纬
			}

		}
	}

	/*
	 * 对数据保存功能，进行验证工作
	 */
	protected boolean validateDataBeforeSave() {
		// Stops at the first required component with an empty value, checking across all forms,
		// and shows its label with "不能为空". Whitespace-only text counts as empty. Lookups are
		// checked by their id value, not by the text shown. Forms are visited in HashMap order, so
		// the form reported first is not tied to the screen order. When nothing fails, the result
		// stays true.
		boolean result = true;
		for (List<MobileBaseLayoutComponent> compList : _componentListMap.values()) {
			for (MobileBaseLayoutComponent mblc : compList) {
				if (mblc instanceof LookupComponent) {
					LookupComponent llc = (LookupComponent) mblc;
					if (mblc.getRequired() && (llc.getIdValue() == null || "".equals(llc.getIdValue().trim()))) {
						DialogUtil.showToast(this, mblc.getDisplayLable() + "不能为空");
						return false;
					}
				} else {
					if (mblc.getRequired() && (mblc.getValue() == null || "".equals(mblc.getValue().trim()))) {
						DialogUtil.showToast(this, mblc.getDisplayLable() + "不能为空");
						return false;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns one map per form, in HashMap key order rather than screen order. A lookup stores its
	 * id under both the field name and "name-value". A picture stores its id value, an attachment
	 * stores its initial attachment buffer as text, and any other component stores getValue().
	 * "name-dValue" is added only when requested and the display text is non-blank. For example, a
	 * lookup "customerId" with id "42" and display "Shop A" gives customerId=42,
	 * customerId-value=42 and customerId-dValue=Shop A.
	 */
	protected List<Map<String, String>> gatherDataList(boolean valueForDisplayIncluded) {
		List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
		for (Integer integer : _componentListMap.keySet()) {
			List<MobileBaseLayoutComponent> compList = _componentListMap.get(integer);
			HashMap<String, String> dataMapObj = new HashMap<String, String>();
			for (MobileBaseLayoutComponent mblc : compList) {
				if (mblc instanceof LookupComponent) {
					LookupComponent llc = (LookupComponent) mblc;
					dataMapObj.put(mblc.getFieldName(), llc.getIdValue());
					dataMapObj.put(mblc.getFieldName() + "-value", llc.getIdValue());
					if (valueForDisplayIncluded) {
						if (llc.getValueForDisplay() != null && !"".equals(llc.getValueForDisplay().trim())) {
							dataMapObj.put(mblc.getFieldName() + "-dValue", llc.getValueForDisplay());
						}
					}
				} else if (mblc instanceof PictureComponent) {
					PictureComponent llc = (PictureComponent) mblc;
					dataMapObj.put(llc.getFieldName(), llc.getIdValue());
					if (valueForDisplayIncluded) {
						if (llc.getValueForDisplay() != null && !"".equals(llc.getValueForDisplay().trim())) {
							dataMapObj.put(llc.getFieldName() + "-dValue", llc.getValueForDisplay());
						}
					}
				} else if (mblc instanceof AttachmentComponent) {
					AttachmentComponent llc = (AttachmentComponent) mblc;
					dataMapObj.put(llc.getFieldName(), llc.getInitAttachmentBuffter().toString());
					if (valueForDisplayIncluded) {
						if (llc.getValueForDisplay() != null && !"".equals(llc.getValueForDisplay().trim())) {
							dataMapObj.put(llc.getFieldName() + "-dValue", llc.getValueForDisplay());
						}
					}
				} else {
					dataMapObj.put(mblc.getFieldName(), mblc.getValue());
					if (valueForDisplayIncluded) {
						if (mblc.getValueForDisplay() != null && !"".equals(mblc.getValueForDisplay().trim())) {
							dataMapObj.put(mblc.getFieldName() + "-dValue", mblc.getValueForDisplay());
						}
					}
				}
			}
			// Forms with a recorded detail id carry it under "id", and forms without one produce
			// maps without that key.
			String mxId = mxIdMap.get(integer);
			if(!TextUtils.isEmpty(mxId)){
				dataMapObj.put("id", mxId);
			}

			resultList.add(dataMapObj);
		}
		return resultList;
	}

	/**
	 * Lists the names of the form's components whose layout field is marked as computed. Entity
	 * and field name are matched ignoring case, and components with no matching layout field are
	 * skipped. The form id must have a component list, since the loop reads it directly.
	 */
	protected List<String> getComputeFieldList(int editLayoutId) {
		List<String> resultList = new ArrayList<String>();
		for (MobileBaseLayoutComponent mblc : getComponentListMap().get(editLayoutId)) {
			CustomizableLayoutField lyField = getLayoutField(_layoutFields, mblc.getEntityName(), mblc.getFieldName());
			if (lyField != null) {
				if (lyField.isCompute()) {
					resultList.add(mblc.getFieldName());
				}
			}
		}
		return resultList;
	}

	/**
	 * Collects the input values of one form, leaving out the names in computeFieldList. Lookups
	 * contribute their id and other components their value. Passing the result of
	 * getComputeFieldList gives every non-computed field of the form, which pairs with
	 * backfillComputeFields for writing the computed results back.
	 */
	protected Map<String, String> gatherComputeData(int editLayoutId, List<String> computeFieldList) {
		Map<String, String> resultMap = new HashMap<String, String>();
		for (MobileBaseLayoutComponent mblc : getComponentListMap().get(editLayoutId)) {
			if (!computeFieldList.contains(mblc.getFieldName())) {
				if (mblc instanceof LookupComponent) {
					LookupComponent llc = (LookupComponent) mblc;
					resultMap.put(mblc.getFieldName(), llc.getIdValue());
				} else {
					resultMap.put(mblc.getFieldName(), mblc.getValue());
				}

			}
		}
		return resultMap;
	}

	/**
	 * Writes each map entry into the form's component with the same field name, matched by exact
	 * case. Keys with no component are ignored, and components without a key keep their current
	 * value.
	 */
	protected void backfillComputeFields(int editLayoutId, Map<String, String> datamMap) {
		for (MobileBaseLayoutComponent mblc : getComponentListMap().get(editLayoutId)) {
			if (datamMap.containsKey(mblc.getFieldName())) {
				mblc.setValue(datamMap.get(mblc.getFieldName()));
			}
		}
	}

	public String getEntityName() {
		return _entityName;
	}

	public void setPageStatus(String pageStatus) {
		_pageStatus = pageStatus;
	}

	public String getIdFieldName() {
		return _idFieldName;
	}

	public List<Map<String, String>> getDataList() {
		return _dataList;
	}

	public void setDataList(List<Map<String, String>> dataList) {
		_dataList = dataList;
	}

	public Map<Integer, List<MobileBaseLayoutComponent>> getComponentListMap() {
		return _componentListMap;
	}

	/*
	 * 构建布局函数，对外接口
	 */
	protected void buildEditListLayout(String entityName, String masterDetailId, InputDataChangedListener onDataChangedListener, LayoutCallbackHandler callbackHandler) {
		// The entity name is stored before the request, so components built later use it even
		// though the response does not repeat it.
		_entityName = entityName;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("entityName", _entityName);
		params.put("masterDetailId", masterDetailId);
		// Both the error-node check and invalid JSON end in the same failure toast. The stored
		// layout state then stays as it was, and the callback is not called.
		OkHttpUtil.post(CustomizableEditListActivity.this, "mobileApp/queryCustomizableEditListLayout", params, new OkHttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				if (!JsonHelper.isGoodJson(result)) {
					DialogUtil.showToast(CustomizableEditListActivity.this, R.string.backend_data_request_fail);

				} else {
					if (JsonHelper.checkErrorNodeExists(result)) {
						DialogUtil.showToast(CustomizableEditListActivity.this, R.string.backend_data_request_fail);

					} else {

						// The handler is created only on the first successful response.
						// LookupBoxOnTouchListener posts its delayed tap check to it, so lookups
						// only work in forms built after this point.
						if (mThreadHandler == null) {
							mThreadHandler = new Handler();
						}
						// The layout, fields, id field name, data list and extra data are all
						// replaced together from one parsed response.
						CustomizableLayoutJsonEntity cljEntity = JsonHelper.jsonToCustomizableLayout(result);
						_currentLayout = cljEntity.getLayout();
						_layoutFields = cljEntity.getFields();
						_idFieldName = cljEntity.getIdFieldName();
						_dataList = cljEntity.getDataList();
						_map = cljEntity.getOtherData();
						// The listener is stored before the callback runs, so forms the callback
						// builds attach it to their number fields.
						_onDataChangedListener = onDataChangedListener;
						if (callbackHandler != null) {
							// The callback gets null and must build the forms itself from the
							// stored state, for example through createReusableEditListLayout.
							callbackHandler.handleLayout(null);
						}
					}
				}
			}

			@Override
			public void onFail(String errorMsg) {
				DialogUtil.showToast(CustomizableEditListActivity.this, errorMsg);

			}
		});

	}

	/*构建每一个表单*/
	protected ViewGroup createReusableEditListLayout() {

		// Each form is a vertical container holding the inflated section header and then one
		// nested container with all the sections.
		LinearLayout newContainer = new LinearLayout(this);
		// The generated id becomes the key for every per-form map and travels through intents as
		// "editLayoutId" or "viewId". A form's components can only be found through this id.
		Integer editLayoutId = ViewHelper.generateViewId();
		newContainer.setId(editLayoutId);
		newContainer.setOrientation(LinearLayout.VERTICAL);
		newContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		View titleView =  getLayoutInflater().inflate(R.layout.customizable_edit_list_section_header, null);
		newContainer.addView(titleView);
		LinearLayout sectionsContainer = new LinearLayout(this);
		sectionsContainer.setOrientation(LinearLayout.VERTICAL);
		sectionsContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The id is recorded before the sections are built, so sectionPositionMap lists forms in
		// creation order.
		sectionPositionMap.add(editLayoutId);
		// Passing readonly false leaves read-only state to the page status and the cell's create
		// and update permissions in buildFieldComponent.
		List<LinearLayout> sectionLayoutList = buildReusableLayoutSections(editLayoutId,false, true, true);
		for (int i = 0; i < sectionLayoutList.size(); i++) {
			sectionsContainer.addView(sectionLayoutList.get(i));
		}
		newContainer.addView(sectionsContainer);
		return newContainer;
	}

	/**
	 * Builds one LinearLayout per section, in the layout's order. It needs _currentLayout and
	 * _layoutFields from a successful buildEditListLayout.
	 */
	private List<LinearLayout> buildReusableLayoutSections(Integer editLayoutId,Boolean readonly,Boolean isEditingLayout, boolean editListFlag) {
		List<LinearLayout> sectionLayoutList = new ArrayList<>();
		List<CustomizableLayoutSection> sectionsList = _currentLayout.getSections();
		for (int i = 0; i < sectionsList.size(); i++) {
			LinearLayout sectionLayout = buildReusableLayoutSection(editLayoutId,sectionsList.get(i), _layoutFields,readonly,isEditingLayout, editListFlag);
			sectionLayoutList.add(sectionLayout);
		}
		return sectionLayoutList;
	}

	/**
	 * Only cells with a matching layout field are built. A 1-pixel splitter follows each one
	 * unless buildFieldComponent returns false, which it does for non-readable cells, so hidden
	 * cells add neither a view nor a splitter.
	 */
	private LinearLayout buildReusableLayoutSection(Integer editLayoutId,CustomizableLayoutSection currentSection, List<CustomizableLayoutField> layoutFields,Boolean readonly,Boolean isEditingLayout, boolean editListFlag) {

		LinearLayout sectionLayout = new LinearLayout(this);
		sectionLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutLp.setMargins(0, 0, 0, 0);
		sectionLayout.setPadding(0, 0, 0, 0);
		sectionLayout.setLayoutParams(layoutLp);

		List<Cell> cellList = currentSection.obtainCells();

		for (Cell cell : cellList) {
			if (getLayoutField(layoutFields, cell) != null) {
				if(buildFieldComponent(editLayoutId,sectionLayout, layoutFields, cell, readonly,isEditingLayout)){
					addFieldSplitter(sectionLayout);
				}
			}
		}

		return sectionLayout;
	}

	/**
	 * A full-width line one pixel high, filled with the opaque ARGB color 0xFFDEDEDE, that
	 * separates fields.
	 */
	private void addFieldSplitter(LinearLayout sectionLayout) {
		TextView splitter = new TextView(this);
		LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		splitter.setLayoutParams(slp);
		splitter.setBackgroundColor(0xFFDEDEDE);
		sectionLayout.addView(splitter);

	}

	/**
	 * Returns the first field whose entity and field name equal the cell's, ignoring case, or null
	 * when none match. Callers skip a cell when this returns null.
	 */
	private CustomizableLayoutField getLayoutField(List<CustomizableLayoutField> layoutFields, Cell cell) {
		for (CustomizableLayoutField field : layoutFields) {
			if (field.getEntityName().equalsIgnoreCase(cell.getEntity()) && field.getFieldName().equalsIgnoreCase(cell.getName())) {
				return field;
			}
		}
		return null;
	}

	/**
	 * Same match as the cell overload, but for a component's entity and field names.
	 */
	private CustomizableLayoutField getLayoutField(List<CustomizableLayoutField> layoutFields, String entityName, String fieldName) {
		for (CustomizableLayoutField field : layoutFields) {
			if (field.getEntityName().equalsIgnoreCase(entityName) && field.getFieldName().equalsIgnoreCase(fieldName)) {
				return field;
			}
		}
		return null;
	}

	/**
	 * Fills the caller's map with the default value of every cell in every section. Keys already
	 * in the map are overwritten for cells that have a default.
	 */
	protected void fillFieldsDefaultValue(Map<String, String> initDataMap) {
		for (CustomizableLayoutSection cls : _currentLayout.getSections()) {
			List<Cell> cellList = cls.obtainCells();
			for (Cell cell : cellList) {
				handleCellDefaultValue(cell, initDataMap);
			}
		}
	}

	/**
	 * For a picklist, the first entry marked as default is stored under "name-value", and the
	 * method returns without reading the cell's own default. A picklist with no default entry
	 * falls through to the cell default. Picklist cells must have a layout field.
	 */
	private void handleCellDefaultValue(Cell cell, Map<String, String> initDataMap) {
		if ("picklist".equalsIgnoreCase(cell.getType())) {
			CustomizableLayoutField layoutField = getLayoutField(_layoutFields, cell);
			List<PickListEntry> listEntries = layoutField.getListEntries();
			for (PickListEntry ple : listEntries) {
				if (ple.isDefault()) {
					initDataMap.put(cell.getName() + "-value", String.valueOf(ple.getValue()));
					return;
				}
			}
		}
		String defaultValue = cell.getDefaultValue();
		// An empty default or the text "undefined" adds nothing to the map.
		if (!TextUtils.isEmpty(defaultValue) && !"undefined".equals(defaultValue)) {
			if (cell.getType().equalsIgnoreCase("date")) {
				// "$NOW$", matched ignoring case, becomes the current date formatted by
				// DateHelper. Any other date default keeps at most its first 10 characters, so a
				// 19-character value is cut to 10.
				if (defaultValue.equalsIgnoreCase("$NOW$")) {
					defaultValue = DateHelper.formatDate(new Date());
				} else {
					if (defaultValue.length() > 10) {
						defaultValue = defaultValue.substring(0, 10);
					}
				}
			} else if (cell.getType().equalsIgnoreCase("datetime")) {
				// Datetime defaults work the same way with a limit of 16 characters. Types other
				// than date and datetime are stored unchanged under the cell name.
				if (defaultValue.equalsIgnoreCase("$NOW$")) {
					defaultValue = DateHelper.formatDateTime(new Date());
				} else {
					if (defaultValue.length() > 16) {
						defaultValue = defaultValue.substring(0, 16);
					}
				}
			}
			initDataMap.put(cell.getName(), defaultValue);
		}
	}

	/**
	 * Creates the component for one cell, registers it for its form, and adds its view when the
	 * cell is readable. It returns false only for a non-readable cell, and such a component is
	 * still registered, so it is still validated and gathered. A field type that matches no branch
	 * builds nothing and returns true.
	 */
	private boolean buildFieldComponent(Integer editLayoutId, LinearLayout sectionLayout, List<CustomizableLayoutField> layoutFields, Cell cell, Boolean readonly,Boolean isEditingLayout) {
		CustomizableLayoutField layoutField = getLayoutField(layoutFields, cell);
		String fieldName = layoutField.getFieldName();
		String fieldType = layoutField.getFieldType();
		String fieldLabel = layoutField.getDisplayLabel();
		boolean required = false;
		String fieldValue = "";
		// The field is required when the cell's req text is non-blank, whatever that text says.
		if (cell.getReq() != null && !"".equals(cell.getReq().trim())) {
			required = true;
		}
		// Read-only starts from the argument. A read-only page forces every field read-only, a new
		// page locks cells that cannot be created or are computed, and an edit page locks cells
		// that cannot be updated or are computed. Any other status keeps the argument.
		boolean readonlyStatus = readonly;
		if (PAGE_STATUS_READONLYPAGE.equals(_pageStatus)) {
			readonlyStatus = true;
		} else if (PAGE_STATUS_NEWPAGE.equals(_pageStatus)) {
			if (!cell.isCanCreate() || cell.isCompute()) {
				readonlyStatus = true;
			}
		} else if (PAGE_STATUS_EDITPAGE.equals(_pageStatus)) {

			if (!cell.isCanUpdate() || cell.isCompute()) {
				readonlyStatus = true;
			}
		}
		MobileBaseLayoutComponent mblc = null;
		// Type names are compared ignoring case. Text, phone, qq, weibo, wechat, url and email all
		// become a plain TextComponent.
		if ("Text".equalsIgnoreCase(fieldType)) {
			mblc = new TextComponent(this, _entityName, fieldName, fieldLabel, readonlyStatus, required);
		} else if ("phone".equalsIgnoreCase(fieldType)) {
			mblc = new TextComponent(this, _entityName, fieldName, fieldLabel, readonlyStatus, required);
		} else if ("qq".equalsIgnoreCase(fieldType)) {
			mblc = new TextComponent(this, _entityName, fieldName, fieldLabel, readonlyStatus, required);
		} else if ("weibo".equalsIgnoreCase(fieldType)) {
			mblc = new TextComponent(this, _entityName, fieldName, fieldLabel, readonlyStatus, required);
		} else if ("wechat".equalsIgnoreCase(fieldType)) {
			mblc = new TextComponent(this, _entityName, fieldName, fieldLabel, readonlyStatus, required);
		} else if ("url".equalsIgnoreCase(fieldType)) {
			mblc = new TextComponent(this, _entityName, fieldName, fieldLabel, readonlyStatus, required);
		} else if ("email".equalsIgnoreCase(fieldType)) {
			mblc = new TextComponent(this, _entityName, fieldName, fieldLabel, readonlyStatus, required);
		} else if ("TextArea".equalsIgnoreCase(fieldType)) {
			// A text area gets 3 rows unless the cell gives a positive count, so rows 5 gives 5
			// and rows 0 gives 3.
			int i = 3;
			if (cell.getRows() > 0) {
				i = cell.getRows();
			}
			mblc = new TextAreaComponent(this, _entityName, fieldName, fieldLabel, i, readonlyStatus, required);
		} else if ("Number".equalsIgnoreCase(fieldType)) {
			// Number, percent and Money components report edits through the stored listener,
			// tagged with this form id, and only when they are editable.
			mblc = new NumberComponent(this, _entityName, fieldName, fieldLabel, readonlyStatus, required);
			if (!readonlyStatus) {
				if (_onDataChangedListener != null) {
					mblc.setDataChangedListener(editLayoutId, _onDataChangedListener);
				}
			}
		}  else if ("percent".equalsIgnoreCase(fieldType)) {
			mblc = new NumberComponent(this, _entityName, fieldName, fieldLabel, readonlyStatus, required);
			if (!readonlyStatus) {
				if (_onDataChangedListener != null) {
					mblc.setDataChangedListener(editLayoutId, _onDataChangedListener);
				}
			}
		}else if ("Money".equalsIgnoreCase(fieldType)) {
			mblc = new MoneyComponent(this, _entityName, fieldName, fieldLabel, readonlyStatus, required);
			if (!readonlyStatus) {
				if (_onDataChangedListener != null) {
					mblc.setDataChangedListener(editLayoutId, _onDataChangedListener);
				}
			}
		} else if ("Multi".equalsIgnoreCase(fieldType)) {
			List<Option> optionItems = layoutField.getOptionItems();
			mblc = new MultiOptionComponent(this, _entityName, fieldName, fieldLabel, optionItems, readonlyStatus, required);
		} else if ("PickList".equalsIgnoreCase(fieldType)) {
			List<PickListEntry> listEntries = layoutField.getListEntries();
			mblc = new PickListComponent(this, _entityName, fieldName, fieldLabel, listEntries, readonlyStatus, required, editLayoutId,_map);
		} else if ("DatePicker".equalsIgnoreCase(fieldType)) {
			String dateType = layoutField.getDateType();
			mblc = new DatePickerComponent(this, _entityName, fieldName, fieldLabel, dateType, readonlyStatus, required);
		} else if ("Bool".equalsIgnoreCase(fieldType) || "Boolean".equalsIgnoreCase(fieldType)) {
			mblc = new BooleanComponent(this, _entityName, fieldName, fieldLabel, readonlyStatus, required);
		} else if ("Lookup".equalsIgnoreCase(fieldType)) {
			String lookupEntity = layoutField.getLookupEntity();
			String lookupShowFields = layoutField.getLookupShowFields();
			mblc = new LookupComponent(this, _entityName, fieldName, fieldLabel, lookupEntity, lookupShowFields, readonlyStatus, required);
		}else if("Picture".equalsIgnoreCase(fieldType)){
			// Picture, location and attachment components take the cell's entity, while the other
			// types take the activity's _entityName.
			mblc = new PictureComponent(this,cell.getEntity(),fieldName,fieldLabel,cell.getPictures(),cell.isAllowPhotograph(),cell.isAllowUpload(),readonlyStatus,required,null);
		}else if ("Location".equalsIgnoreCase(fieldType)) {
			mblc = new LocationComponent(this, cell.getEntity(), fieldName, fieldLabel, cell.isAutoLocation(), readonlyStatus, required);
		}else if("attachment".equalsIgnoreCase(fieldType)){
			mblc = new AttachmentComponent(this,cell.getEntity(),fieldName,fieldLabel,cell.isAllowPhotograph(),readonlyStatus,required,null);
		}
		if (mblc != null) {
			// Every component starts with an empty value, since fieldValue is never set above.
			// Values are filled in afterwards, for example from the data list or defaults.
			mblc.setValue(fieldValue);
			// Computed fields, and read-only fields on new or edit pages, show the hint that the
			// value is generated after saving.
			if (cell.isCompute()) {
				mblc.setHint("保存后自动生成");
			} else if (readonlyStatus && (PAGE_STATUS_NEWPAGE.equals(_pageStatus) || PAGE_STATUS_EDITPAGE.equals(_pageStatus))) {
				mblc.setHint("保存后自动生成");
			}
			// The form's list is created on its first component, so a form whose cells all build
			// nothing has no entry in _componentListMap.
			if (_componentListMap.get(editLayoutId) == null) {
				_componentListMap.put(editLayoutId, new ArrayList<MobileBaseLayoutComponent>());
			}
			_componentListMap.get(editLayoutId).add(mblc);

			// A lookup starts with an empty id. It is registered by field name so results and the
			// subjectId filter can find it, and then it gets its touch listener.
			if ("Lookup".equalsIgnoreCase(fieldType)) {
				String idValue = "";
				((LookupComponent) mblc).setIdValue(idValue);
				if (_lookupComponentMapMap.get(editLayoutId) == null) {
					_lookupComponentMapMap.put(editLayoutId, new HashMap<String, LookupComponent>());
				}
				_lookupComponentMapMap.get(editLayoutId).put(fieldName, (LookupComponent) mblc);
				initLookupField(editLayoutId, (LookupComponent) mblc, layoutField.getFieldMapping());
			}else if("Picture".equalsIgnoreCase(fieldType)){
				// A picture is registered before its click listener is set, because the pickers
				// look the component up by form and field when they open.
				if (_pictureComponentMapMap.get(editLayoutId)==null){
					_pictureComponentMapMap.put(editLayoutId,new HashMap<String, PictureComponent>());
				}
				_pictureComponentMapMap.get(editLayoutId).put(fieldName,(PictureComponent)mblc);
				initPictureField(editLayoutId,(PictureComponent)mblc,cell.isAllowPhotograph(),cell.isAllowUpload());
			} else if ("Attachment".equalsIgnoreCase(fieldType)){
				if (_attachmentCompomemt.get(editLayoutId)==null) {
					_attachmentCompomemt.put(editLayoutId, new HashMap<String, AttachmentComponent>());
				}
				_attachmentCompomemt.get(editLayoutId).put(fieldName,(AttachmentComponent)mblc);
				initAttachmentField(editLayoutId,(AttachmentComponent)mblc);
			} else if ("Location".equalsIgnoreCase(fieldType)) {
				if (_locationComponentMap.get(editLayoutId) == null) {
					_locationComponentMap.put(editLayoutId, new HashMap<String, LocationComponent>());
				}
				_locationComponentMap.get(editLayoutId).put(fieldName,(LocationComponent)mblc);
				// fieldValue is empty here, so the split gives one empty element and the input
				// value is set to "".
				String[] locations = fieldValue.split(RegexUtils.LOCTION_SEPARATOR_ESCAPED);
				((LocationComponent)mblc).setInputValue(locations[0]);
				initLocationField(editLayoutId,(LocationComponent)mblc,cell.isAutoLocation(), true);
			}

			// The non-readable check comes after registration on purpose: the component still
			// takes part in validation and gathering but gets no view.
			if(!cell.isReadable()){
				return false;
			}
			sectionLayout.addView(mblc.getView());
		}
		return true;

	}

	/**
	 * Only editable components are wired up. The static input and save fields are overwritten on
	 * each call, so they hold the last initialized component. An auto-locating component, when
	 * built for a new record, joins the pending list and requests a location at once, and its text
	 * box is made non-focusable so the text comes from the location result. A manual one requests
	 * a location when its image is tapped.
	 */
	protected void initLocationField(Integer editLayoutId, LocationComponent locationComponent, boolean isAutoLocation, boolean isBuildNewRecordLayout) {
		if (!locationComponent.getReadonly()) {
			final String fieldName = locationComponent.getFieldName();
			_lookupEntity = locationComponent.getLocationEntity();
			_locationFieldInput = locationComponent.getEditText();
			_inputSaveField = locationComponent.getInputSaveField();
			ImageView locationImg = locationComponent.getLocationUploadImg();
			if (isAutoLocation) {
				if (isBuildNewRecordLayout) {
					locationComponentList.add(locationComponent);
					showLocationInit(editLayoutId,false, fieldName);
				}
				_locationFieldInput.setFocusable(false);
			} else {
				locationImg.setOnClickListener(new  View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showLocationInit(editLayoutId,false, fieldName);
					}
				});
			}
		}
	}



	/**
	 * Asks for fine location permission and, once it is granted, starts a new location request
	 * aimed at the given form and field. The previous client is stopped first so only one runs.
	 * The shared listener is updated with the target before the new client is registered and
	 * started, and requestLocation asks for an immediate result.
	 */
	public void showLocationInit(final Integer editLayoutId, final boolean isInitFlag, final String fieldName) {
		PermissionUtil.checkOrRequestPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, false, new PermissionUtil.RequestPermissionListener() {
			@Override
			public void getPermission() {
				// The flag is set before the request starts, so setLocationParams sees the right
				// value when the result arrives. Every call shown here passes false.
				isInitLocationFlag = isInitFlag;
				locationListener.setFieldName(fieldName);
				locationListener.setEditLayoutId(editLayoutId);
				if (mLocClient != null) {
					mLocClient.stop();
				}
				mLocClient = new LocationClient(getApplicationContext());     //声明LocationClient类
				mLocClient.registerLocationListener(locationListener);    //注册监听函数
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true);                                        // 打开gps
				option.setCoorType("bd09ll");                                // 设置坐标类型
				option.setAddrType("all");
				option.setScanSpan(500);
				mLocClient.setLocOption(option);
				mLocClient.start();
				mLocClient.requestLocation();
			}
		});
	}


	/**
	 * Only editable attachments get a click listener. A click opens the local file picker for this
	 * form and field.
	 */
	private void initAttachmentField(final Integer editLayoutId,AttachmentComponent mblc) {
		if(!mblc.getReadonly()){
			final String field = mblc.getFieldName();
			String lookupEntity = mblc.getLookupEntity();
			ImageView _photoAddImg = mblc.getAttachmentAddImg();
			_photoAddImg.setOnClickListener(new AttacumentBoxOnClickListener(editLayoutId,field,lookupEntity));

		}
	}

	/**
	 * Only editable pictures get a click listener. The allowPhotograph and allowUpload flags
	 * decide what a click offers.
	 */
	protected void initPictureField(final Integer editLayoutId,PictureComponent pictureComponent,boolean allowPhotograph,boolean allowUpload) {
		if (!pictureComponent.getReadonly()){
			final String field = pictureComponent.getFieldName();
			String lookupEntity = pictureComponent.getLookupEntity();
			ImageView _photoAddImg = pictureComponent.getPhotoAddImg();
			_photoAddImg.setOnClickListener(new PictureBoxOnClickListener(editLayoutId,field,lookupEntity,allowPhotograph,allowUpload));
		}


	}


	/**
	 * Shows a two-item menu whose entries are keyed and labeled by the same strings. The
	 * LinkedHashMap keeps local picture before take picture, and a click is dispatched by
	 * comparing the item's tag with those strings.
	 */
	private void setPhotoSelectWay(View view,final String fieldName, final Integer editLayoutId){

		LinkedHashMap<String, String>  menuItemsMap = new LinkedHashMap<String, String>(){
			{
				put(getString(R.string.event_activity_upload_localpic), getString(R.string.event_activity_upload_localpic));
				put(getString(R.string.event_activity_upload_take_pic), getString(R.string.event_activity_upload_take_pic));

			}
		};

		QuickActionMenuBuilder.showMenu(view.getContext(), view, menuItemsMap, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getTag().equals(getString(R.string.event_activity_upload_localpic))){
					uploadLocalPic(fieldName,editLayoutId);
				}else if(v.getTag().equals(getString(R.string.event_activity_upload_take_pic))){
					uploadTakePic(fieldName,editLayoutId);
				}
			}
		});

	}

	/**
	 * Records the target attachment, form and field before opening LocalFilesActivity. The result
	 * is matched in onActivityResult by EVENT_FILE_PATH_RESULT_CODE, not by request code 1.
	 */
	private void uploadLocalAtttach(String fieldName,Integer editLayoutId) {
		currentAttachmentComponent = _attachmentCompomemt.get(editLayoutId).get(fieldName);
		this.currFieldName = fieldName;
		this.currEditLayoutId = editLayoutId;
		Intent plusIntent = new Intent(this, LocalFilesActivity.class);
		plusIntent.putExtra("attachParam", "eventAttach");
		startActivityForResult(plusIntent, 1);
		ActivityJumpUtils.pageForwardAnim(CustomizableEditListActivity.this);

	}

	/**
	 * Records the target and picks the starting buffer. That is the stored buffer for this field,
	 * or "" when the form has buffers but not this field, or the component's initial buffer when
	 * the form has none. A copy of it is stored for the field. The photo list is chosen the same
	 * way, except that a form with lists but not this field starts an empty list.
	 */
	private void uploadLocalPic(String fieldName,Integer editLayoutId) {
		currPictureLayoutComponent = _pictureComponentMapMap.get(editLayoutId).get(fieldName);
		this.currFieldName = fieldName;
		this.currEditLayoutId = editLayoutId;
		ArrayList<String> photolists = new ArrayList<String>();
		String photoBuffer ;
		if(_picturePhotoBufferMap.containsKey(editLayoutId)){
			if(_picturePhotoBufferMap.get(editLayoutId).containsKey(fieldName)){
				photoBuffer = _picturePhotoBufferMap.get(editLayoutId).get(fieldName).toString();
			}else{
				photoBuffer = "";
			}
		}else{
			photoBuffer = currPictureLayoutComponent.getInitPhotoBuffer().toString();
		}

		StringBuffer pBuffer = new StringBuffer();
		pBuffer.append(photoBuffer);
		// The form's inner map is created once; each put adds or replaces only the current
		// field, so buffers of other picture fields in the same form are kept.
		if(!_picturePhotoBufferMap.containsKey(currEditLayoutId)){
			_picturePhotoBufferMap.put(currEditLayoutId,new HashMap<String,StringBuffer>());
		}
		_picturePhotoBufferMap.get(currEditLayoutId).put(currFieldName,pBuffer);


		if(_picturePhotoListMap.containsKey(editLayoutId)){
			if (_picturePhotoListMap.get(editLayoutId).containsKey(fieldName)){
				photolists = _picturePhotoListMap.get(editLayoutId).get(fieldName);
			}
		}else{
			photolists = currPictureLayoutComponent.getInitPhotoList();
		}
		if(!_picturePhotoListMap.containsKey(currEditLayoutId)){
			_picturePhotoListMap.put(currEditLayoutId,new HashMap<String,ArrayList<String>>());
		}
		_picturePhotoListMap.get(currEditLayoutId).put(currFieldName,photolists);

		List<PhotoInfo> mTempList = new ArrayList<PhotoInfo>();
		String [] remotePaths ;
		// A buffer containing "|||" is split with the multi-file separator and any other buffer
		// with the single-file separator. The split only counts the stored paths.
		if(!TextUtils.isEmpty(photoBuffer.toString())&&photoBuffer.toString().indexOf("|||") > -1){
			remotePaths = photoBuffer.toString().split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
		}else{
			remotePaths = photoBuffer.toString().split(RegexUtils.FILES_SEPARATOR_ESCAPED);
		}
		// At most 9 photos per field; the album is allowed 9 minus the stored paths. An empty
		// buffer counts as no stored paths.
		int photoCount = 9;
		// Java's split drops trailing empty strings, so two paths each followed by the separator
		// count as 2, and the album allows 9 - 2 = 7 more. The selection returns under request
		// code 1000.
		AlbumActivity.showAlbum(this,mTempList,false,false, photoCount - (TextUtils.isEmpty(photoBuffer) ? 0 : remotePaths.length), 0, 1000);
	}
	/**
	 * After camera permission is granted, records the target picture, form and field, stores the
	 * buffer and photo list so the upload result can append to them, and starts the camera.
	 */
	private void uploadTakePic(String fieldName,Integer editLayoutId) {
		PermissionUtil.checkOrRequestPermission(this, new String[]{Manifest.permission.CAMERA}, false, new PermissionUtil.RequestPermissionListener() {
			@Override
			public void getPermission() {
				currPictureLayoutComponent = _pictureComponentMapMap.get(editLayoutId).get(fieldName);
				CustomizableEditListActivity.this.currFieldName = fieldName;
				CustomizableEditListActivity.this.currEditLayoutId = editLayoutId;
				// Camera captures continue from the buffer and list stored earlier for this field,
				// or start from the component's initial ones.
				StringBuffer pBuffer = currPictureLayoutComponent.getInitPhotoBuffer();
				if(_picturePhotoBufferMap.containsKey(currEditLayoutId)&&_picturePhotoBufferMap.get(currEditLayoutId).containsKey(currFieldName)){
					pBuffer = _picturePhotoBufferMap.get(currEditLayoutId).get(currFieldName);
				}


				// The form's inner map is created only once and then gets this field's entry,
				// leaving the other picture fields of the form as they were.
				if(!_picturePhotoBufferMap.containsKey(currEditLayoutId)){
					_picturePhotoBufferMap.put(currEditLayoutId,new HashMap<String,StringBuffer>());
				}
				_picturePhotoBufferMap.get(currEditLayoutId).put(currFieldName,pBuffer);

				ArrayList<String> photolists = currPictureLayoutComponent.getInitPhotoList();
				if(_picturePhotoListMap.containsKey(currEditLayoutId)&&_picturePhotoListMap.get(currEditLayoutId).containsKey(currFieldName)){
					photolists = _picturePhotoListMap.get(currEditLayoutId).get(currFieldName);
				}
				if(!_picturePhotoListMap.containsKey(currEditLayoutId)){
					_picturePhotoListMap.put(currEditLayoutId,new HashMap<String,ArrayList<String>>());
				}
				_picturePhotoListMap.get(currEditLayoutId).put(currFieldName,photolists);


				// An empty MediaStore image row is inserted so the camera has a content URI to
				// write to. imageUri is kept so onActivityResult can query the file path from it.
				imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
				Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(takePhotoIntent, TAKE_PHOTO);
			}
		});

	}
	/**
	 * Only editable lookups get the touch listener. It carries the form id, field, lookup entity,
	 * shown fields and field mapping into the lookup activity.
	 */
	protected void initLookupField(Integer editLayoutId,LookupComponent lookupComponent, Map<String, String> fieldMapping) {

		if (!lookupComponent.getReadonly()) {
			String field = lookupComponent.getFieldName();
			String lookupEntity = lookupComponent.getLookupEntity();
			String lookupShowFields = lookupComponent.getLookupShowFields();
			SearchEditText lookupFieldBox = lookupComponent.getLookupBox();
			lookupFieldBox.setOnTouchListener(new LookupBoxOnTouchListener(editLayoutId,field, lookupEntity, lookupShowFields, fieldMapping));
		}
	}

	/**
	 * Turns a short tap on a lookup box into opening a lookup activity. ACTION_DOWN records the
	 * start point, resets the end point to 0 and posts a check 200 ms later, and ACTION_MOVE
	 * updates the end point. onTouch returns false, so the box still gets its normal touch
	 * handling.
	 */
	class LookupBoxOnTouchListener implements View.OnTouchListener {

		private Integer _editLayoutId;
		private String _field;
		private String _lookupEntity;
		private String _lookupShowFields;
		private HashMap<String, String> _fieldMapping;

		public LookupBoxOnTouchListener(Integer editLayoutId,String field, String lookupEntity, String lookupShowFields, Map<String, String> fieldMapping) {
			_editLayoutId = editLayoutId;
			_field = field;
			_lookupEntity = lookupEntity;
			_lookupShowFields = lookupShowFields;
			_fieldMapping = new HashMap<String, String>();
			// The mapping is copied into a HashMap because putExtra needs a Serializable value and
			// HashMap is one. Later changes to the source map do not reach this listener.
			_fieldMapping.putAll(fieldMapping);
		}

		private boolean isClick;
		private float startX;
		private float startY;
		private float endX;
		private float endY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = event.getX();
				startY = event.getY();
				endX = 0;
				endY = 0;
				isClick = true;
				// Needs mThreadHandler, which buildEditListLayout creates on its first successful
				// response.
				mThreadHandler.postDelayed(new Runnable() {
					public void run() {
						synchronized (CustomizableEditListActivity.this) {
							// && binds tighter than ||, so the lookup opens when the touch stayed
							// within 5 pixels on both axes, or when no move was recorded and the
							// end point is still 0,0. For example, a down at (10,10) and a move to
							// (12,13) differ by 2 and 3 and open it, while a move to (30,10)
							// differs by 20 and does not.
							if (isClick && Math.abs(startX - endX) < 5 && Math.abs(startY - endY) < 5 || endX == 0 && endY == 0) {
								isClick = false;
								try {
									Intent intent = new Intent();
									// "Subject" and "Area" open the multi-linkage lookup, and
									// every other entity opens LookupEntityListActivity, loaded by
									// class name.
									if ("Subject".equals(_lookupEntity) || "Area".equals(_lookupEntity)) {
										intent.setClass(v.getContext(), MultiLinkageLookupActivity.class);
									} else {
										intent.setClass(v.getContext(), Class.forName("cn.talvotor.shell.unicomcenter.activity.crm.lookup.LookupEntityListActivity"));
									}
									intent.putExtra("field", _field);
									// The form id is sent as a string, and onActivityResult parses
									// it back with Integer.valueOf to find the form.
									intent.putExtra("editLayoutId",String.valueOf(_editLayoutId));
									intent.putExtra("lookupEntity", _lookupEntity);
									intent.putExtra("lookupShowFields", _lookupShowFields);
									intent.putExtra("fieldMapping", _fieldMapping);
									// The relation filter uses this form's "subjectId" lookup id
									// when the form has a lookup registered under that exact
									// field name.
									LookupComponent lookupComponent=_lookupComponentMapMap.get(_editLayoutId).get("subjectId");
									if (lookupComponent != null) {
										intent.putExtra("relationField", "subjectId='"+lookupComponent.getIdValue()+"'");
									}
									intent.putExtra("EntityName", _entityName);
									// The result is recognized in onActivityResult by
									// LOOKUP_RESULT_CODE, whatever the request code.
									startActivityForResult(intent, RequestResultCodes.LOOKUP_REQUEST_CODE);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}, 200);
				Log.i("TAG", "ACTION_DOWN");
				break;
			case MotionEvent.ACTION_MOVE:
				endX = event.getX();
				endY = event.getY();
				Log.i("TAG", "ACTION_MOVE");
				break;
			case MotionEvent.ACTION_UP:
				Log.i("TAG", "ACTION_UP");
				break;
			}
			return false;
		}
	}

	/**
	 * Opens the local file picker for a fixed form and field. The lookupEntity argument is not
	 * kept.
	 */
	class AttacumentBoxOnClickListener implements View.OnClickListener{

		private String _field;

		private Integer _editLayoutId;

		public AttacumentBoxOnClickListener(Integer editLayoutId,String field, String lookupEntity){
			_field = field;
			_editLayoutId = editLayoutId;
		}

		@Override
		public void onClick(View v) {
			uploadLocalAtttach(_field,_editLayoutId);
		}
	}

	/**
	 * Chooses how a picture field takes photos. When both ways are allowed it shows the menu,
	 * upload alone opens the album, photograph alone opens the camera, and neither does nothing.
	 * The first if is separate from the if-else chain, but the both-allowed case matches neither
	 * later branch, so each click runs at most one action.
	 */
	class PictureBoxOnClickListener implements View.OnClickListener {

		private Integer _editLayoutId;

		private String _field;

		private boolean _allowPhotograph;
		private boolean _allowUpload;

		public PictureBoxOnClickListener(Integer editLayoutId,String field, String lookupEntity,boolean allowPhotograph,boolean allowUpload) {
			_field = field;
			_editLayoutId = editLayoutId;
			_allowUpload = allowUpload;
			_allowPhotograph = allowPhotograph;

		}

		@Override
		public void onClick(View v) {
			if(_allowPhotograph &&_allowUpload ){
				setPhotoSelectWay(v,_field,_editLayoutId);
			}
			if (!_allowPhotograph && _allowUpload) {
				uploadLocalPic(_field,_editLayoutId);
			}else if(_allowPhotograph && !_allowUpload){
				uploadTakePic(_field,_editLayoutId);
			}

		}

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A lookup result sets the chosen component's id, value and display text. The backfill map
		// then fills other components of the same form: lookups get the value from the name and
		// the id from "name-value", picklists and booleans get the value from "name-value" and the
		// display from the name, and other components get the plain value. The backfillData extra
		// must be present.
		if (resultCode == RequestResultCodes.LOOKUP_RESULT_CODE) {
			String field = data.getStringExtra("field");
			String idValue = data.getStringExtra("idValue");
			String fieldValue = data.getStringExtra("fieldValue");
			Integer editLayoutId =Integer.valueOf(data.getStringExtra("editLayoutId"));
			LookupComponent lookupComponent = _lookupComponentMapMap.get(editLayoutId).get(field);
			lookupComponent.setIdValue(idValue);
			lookupComponent.setValue(fieldValue);
			lookupComponent.setValueForDisplay(fieldValue);

			Log.i("LookupFieldIdValue", lookupComponent.getLookupIdTextView().getText().toString());
			HashMap<String, String> backfillData = (HashMap<String, String>) data.getSerializableExtra("backfillData");
			for (MobileBaseLayoutComponent mblc : _componentListMap.get(editLayoutId)) {
				if (backfillData.containsKey(mblc.getFieldName())) {
					if (mblc instanceof LookupComponent) {
						mblc.setValue(backfillData.get(mblc.getFieldName()));
						((LookupComponent) mblc).setIdValue(backfillData.get(mblc.getFieldName() + "-value"));
						mblc.setValueForDisplay(backfillData.get(mblc.getFieldName()));
					} else if (mblc instanceof PickListComponent || mblc instanceof BooleanComponent) {
						mblc.setValue(backfillData.get(mblc.getFieldName() + "-value"));
						mblc.setValueForDisplay(backfillData.get(mblc.getFieldName()));
					} else {
						mblc.setValue(backfillData.get(mblc.getFieldName()));
					}
				}
			}
		}else if(requestCode==TAKE_PHOTO && resultCode==RESULT_OK){
			// Reads the second column of the first row returned for the camera's content URI as
			// the image file path.
			Cursor cursor = getContentResolver().query(imageUri, null, null, null, null);
			cursor.moveToFirst();
			String imgPath = cursor.getString(1);
			cursor.close();
			if (imgPath != null && !"".equals(imgPath)) {
				// The original file's size is reported while a compressed copy is uploaded. The
				// original path is shown first, so its view exists before setFileTransfer looks it
				// up.
				int photoSize = Long.valueOf(new File(imgPath).length()).intValue();
				String compressImgPath = CompressBitmapUtils.setImgQuality(imgPath,new File(imgPath).getName());
				addPhotoToContainer(currPictureLayoutComponent.getFlowLayout(), imgPath,"localFilePath");
				setFileTransfer(compressImgPath,"photo", true, photoSize,-1);
			}
		}else if(resultCode== RESULT_OK && requestCode ==1000){
			// Album results arrive under request code 1000. Each selected path is compressed with
			// Luban into the image cache directory, and each compressed file is shown and then
			// uploaded on its own.
			List<PhotoInfo> pictureList = (List<PhotoInfo>) data.getExtras().getSerializable("select_photo");
			if (pictureList.size()>0){
				currPictureLayoutComponent.getPhotoShowLay().setVisibility(View.VISIBLE);
				List<String> paths = new ArrayList<>();
				for (PhotoInfo photoInfo : pictureList) {
					paths.add(photoInfo.getPath_absolute());
				}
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
								int photoSize = Long.valueOf(file.length()).intValue();
								addPhotoToContainer(currPictureLayoutComponent.getFlowLayout(), file.getPath(),"localFilePath");
								setFileTransfer(file.getPath(),"photo", true, photoSize,-1);
							}

							@Override
							public void onError(Throwable e) {
							}
						}).launch();
			}
		} else if(resultCode == RequestResultCodes.EVENT_FILE_PATH_RESULT_CODE){

			// Attachment picker result. A path already in the component's list is rejected as a
			// repeat.
			String attachFilePath =data.getStringExtra("filepath");
			//将附件信息赋值到内存级别变量中
			if (attachFilePath != null && !"".equals(attachFilePath)) {
				if (!currentAttachmentComponent.getInitAttachmentList().contains(attachFilePath)) {

					// 判断上传文件是否符合大小规范（50M以内）
					File updateFile = new File(attachFilePath);
					// Files must be under 50 * 1024 * 1024 = 52,428,800 bytes and at least 1 byte
					// long. Once the list reaches 3 attachments the add button is hidden.
					if(updateFile.length()<50*1024*1024){
						// 判断上传文件是否为空
						if (updateFile.length() >= 1) {
							currentAttachmentComponent.addAttaachment(attachFilePath,"localFilePath","");
							if(currentAttachmentComponent.getInitAttachmentList().size()==3){
								currentAttachmentComponent.getAttachmentAddImg().setVisibility(View.GONE);
							}
						} else {
							DialogUtil.showToast(this,R.string.not_upload_an_empty_file);
						}
					}else{
						DialogUtil.showToast(this,R.string.file_size_is_not_greater_than_50MB);
					}

				} else {
					DialogUtil.showToast(this, R.string.attach_is_repeat_upload);
				}
			}


		} else if (resultCode == RequestResultCodes.CREATE_RECORD_FROM_PICK_ENTITY_RESC) {
			// A pick-entity result names its form through the int extra "viewId", with 0 as the
			// default. The matching field gets "selected" as text, so a missing value becomes
			// "-1".
			if (data != null) {
				for (MobileBaseLayoutComponent mblc:_componentListMap.get(data.getIntExtra("viewId", 0))) {
					if (mblc.getFieldName().equals(data.getStringExtra("fieldName"))) {

						// For a Chance entity's "schedule" field, the form's "equityedge" field is
						// also set from its own int extra before schedule is updated.
						if (mblc.getEntityName().equals("Chance") && data.getStringExtra("fieldName").equals("schedule")) {
							for (MobileBaseLayoutComponent mblc2 : _componentListMap.get(data.getIntExtra("viewId", 0))) {
								if (mblc2.getFieldName().equals("equityedge")) {
									mblc2.setValue(String.valueOf(data.getIntExtra("equityedge", 0)));
									break;
								}
							}
						}

						mblc.setValue(String.valueOf(data.getIntExtra("selected", -1)));
						break;
					}

				}
			}
		}

	}
	/*上传文件到云存储*/
	private void setFileTransfer (String fileName, String flag, boolean fileFlag,int fileSize,int voiceDuration){
		// The preview is the child at index count - 2, which is the photo view that
		// addPhotoToContainer just inserted before the last child. A failed upload removes that
		// preview and hides the progress bar.
		final View preview = "photo".equals(flag) ? currPictureLayoutComponent.getFlowLayout().getChildAt(currPictureLayoutComponent.getFlowLayout().getChildCount() - 2) : null;
		FileHttpHelper.uploadToUnyun(this, new File(fileName), fileSize, voiceDuration, fileFlag, new FileListener() {

			@Override
			public void fileError(String oldPath, String msg) {
				currPictureLayoutComponent.getProgressBar().setVisibility(View.GONE);
				if (preview != null && preview.getParent() != null) {
					((ViewGroup) preview.getParent()).removeView(preview);
				}
				DialogUtil.showToast(CustomizableEditListActivity.this, getString(R.string.upload_fail));
			}

			@Override
			public void onProgress(String oldPath, int bytesWritten, int totalSize) {
				// Percent is computed with integer division, so 512 bytes written of 2048 gives
				// 25.
				int progress = bytesWritten * 100 / totalSize;
				updateTransferProgress(progress,totalSize);

			}

			@Override
			public void onSuccess(String oldPath, String savedFileAbsolutePath) {
				// Only photo uploads record the saved path. Any success also shows the upload
				// success toast.
				if(flag.equals("photo")){

					FileTransferSuccessShow(currPictureLayoutComponent.getPhotoShowLay(),savedFileAbsolutePath);
				}
				DialogUtil.showToast(CustomizableEditListActivity.this, getString(R.string.upload_success));
			}

		});
	}


	/*将文件地址加载到相应位置
	 * realUrlForSave 文件下载地址*/
	private void FileTransferSuccessShow(LinearLayout showLay,String realUrlForSave){
		// Appends the saved path to the current field's buffer and photo list and shows it in the
		// component's URL field. A buffer copied from the stored one gets the path plus
		// FILES_SEPARATOR, so stored "u1"+sep becomes "u1"+sep+"u2"+sep. The stored list object is
		// extended in place, and both are stored again for the form and field. A null or empty
		// path changes nothing.
		if(realUrlForSave != null && !realUrlForSave.equals("")){
			showLay.setVisibility(View.VISIBLE);
			currPictureLayoutComponent.getProgressBar().setVisibility(View.GONE);
			StringBuffer buffer = new StringBuffer();
			ArrayList<String> photoList = new ArrayList<String>();
			if(_picturePhotoBufferMap.containsKey(currEditLayoutId)&&_picturePhotoBufferMap.get(currEditLayoutId).containsKey(currFieldName)){
				buffer.append(_picturePhotoBufferMap.get(currEditLayoutId).get(currFieldName));
				Log.i("TAG", "picture:---"+_picturePhotoBufferMap.get(currEditLayoutId).get(currFieldName));
			}

			buffer.append(realUrlForSave+RegexUtils.FILES_SEPARATOR);

			if(_picturePhotoListMap.containsKey(currEditLayoutId)&&_picturePhotoListMap.get(currEditLayoutId).containsKey(currFieldName)){
				photoList = _picturePhotoListMap.get(currEditLayoutId).get(currFieldName);
				Log.i("TAG", "photoList:---"+photoList.toString());
			}

			photoList.add(realUrlForSave);

			currPictureLayoutComponent.getPictureUrlField().setText(buffer);
			if(!_picturePhotoBufferMap.containsKey(currEditLayoutId)){
				_picturePhotoBufferMap.put(currEditLayoutId,new HashMap<String,StringBuffer>());
			}
			_picturePhotoBufferMap.get(currEditLayoutId).put(currFieldName,buffer);

			if(!_picturePhotoListMap.containsKey(currEditLayoutId)){
				_picturePhotoListMap.put(currEditLayoutId,new HashMap<String,ArrayList<String>>());
			}
			_picturePhotoListMap.get(currEditLayoutId).put(currFieldName,photoList);
		}
	}

	/**
	 * Sets the bar's maximum to 100 and shows the percentage while progress is below totalSize,
	 * which is the size value passed on from the upload callback.
	 */
	public void updateTransferProgress(int progress,int totalSize){

		if(progress < totalSize){
			currPictureLayoutComponent.getProgressBar().setMax(100);
			currPictureLayoutComponent.getProgressBar().setVisibility(View.VISIBLE);
			currPictureLayoutComponent.getProgressBar().setProgress(progress);
		}

	}

	/**
	 * Local paths are shown as a reduced bitmap from CompressBitmapUtils, and "fileUri" paths are
	 * loaded by URL. The view is inserted before the last child, keeping that child last, and
	 * setFileTransfer relies on this to find the new preview. Both listeners capture the current
	 * field and form at this moment.
	 */
	private void addPhotoToContainer(FlowLayout container,String photoPath,String filePathFlag){
		PhotoView photoView = new PhotoView(this);
		if(filePathFlag.equals("localFilePath")){
			Bitmap bitmap = CompressBitmapUtils.getSmallBitmap(photoPath,480,800);
			photoView.setImageBitmap(bitmap);
		}else if(filePathFlag.equals("fileUri")){
			photoView.setImageUrl(photoPath);
		}
		photoView.setOnDeleteClickListener(new FlowContainerItemDeleteOnClickListener(currPictureLayoutComponent.getFlowLayout(),currPictureLayoutComponent.getPhotoShowLay(),currPictureLayoutComponent.getPhotoAddImg(),currFieldName));
		photoView.setOnClickListener(new FlowContainerItemSeeBigImgsOnClickListener(photoPath,currFieldName));
		container.addView(photoView, container.getChildCount() - 1);
	}
	/**
	 * Opens the full-size viewer at the clicked photo. The form id is captured from
	 * currEditLayoutId when the listener is built, so later picker activity in other fields does
	 * not change it.
	 */
	class FlowContainerItemSeeBigImgsOnClickListener implements View.OnClickListener{
		private String photoPath;
		private String fieldName;
		private Integer editLayoutId;
		FlowContainerItemSeeBigImgsOnClickListener(String photoPaths,String currFieldName){
			this.photoPath = photoPaths;
			this.fieldName = currFieldName;
			this.editLayoutId = currEditLayoutId;
		}
		@Override
		public void onClick(View view) {
			// Photos are matched by file name. A local path whose name is abc.jpg matches a stored
			// URL ending in abc.jpg, and the last such match wins. With no match the viewer starts
			// at index 0. A stored buffer must exist for this form and field.
			String pPath = photoPath.substring(photoPath.lastIndexOf("/")+1);

			String[] photoUrls = _picturePhotoBufferMap.get(editLayoutId).get(fieldName).toString().split(RegexUtils.FILES_SEPARATOR_ESCAPED);
			int index = 0;
			for(int i = 0;i<photoUrls.length;i++){
				if(photoUrls[i].endsWith(pPath)){
					index = i;
				}
			}

			Intent multipleIntent = new Intent(CustomizableEditListActivity.this,EventBigImgsActivity.class);
			multipleIntent.putExtra("position",index);
			multipleIntent.putExtra("photoUrls",photoUrls);
			startActivity(multipleIntent);
		}
	}


	/**
	 * Deletes a photo from the flow layout, the field's photo list and its path buffer, all by the
	 * same index. The form id is captured at construction from currEditLayoutId.
	 */
	class FlowContainerItemDeleteOnClickListener implements View.OnClickListener{

		private FlowLayout containerLayout ;
		private String fieldName;
		private ArrayList<String> containerList;
		private StringBuffer bufferData;
		private LinearLayout containerShowLayout;
		private ImageView addContainerImg;
		private Integer editLayoutId;

		FlowContainerItemDeleteOnClickListener(FlowLayout conLayout,LinearLayout conShowLayout,ImageView addImg,String currFieldName){
			this.containerLayout = conLayout;
			this.fieldName = currFieldName;
			this.containerList = new ArrayList<String>();
			this.bufferData = new StringBuffer();
			this.containerShowLayout = conShowLayout;
			this.addContainerImg = addImg;
			this.editLayoutId = currEditLayoutId;
		}


		@Override
		public void onClick(View view) {
			// The delete control sits two levels below the photo item, so the grandparent is the
			// child of the flow layout to remove. Its index is also used as the list and buffer
			// position.
			View removeItem = (View)view.getParent().getParent();

			int position = containerLayout.indexOfChild((removeItem));
			containerLayout.removeViewAt(position);
			containerList = _picturePhotoListMap.get(editLayoutId).get(fieldName);
			containerList.remove(position);
			// After a deletion the add button is shown again, since the field now has room for
			// another photo.
			if(!addContainerImg.isShown()){
				addContainerImg.setVisibility(View.VISIBLE);
			}
			_picturePhotoListMap.get(editLayoutId).put(fieldName,containerList);

			bufferData = _picturePhotoBufferMap.get(editLayoutId).get(fieldName);
			removeBufferData(editLayoutId,position,bufferData,fieldName);
		}
	}
	/*
	 * 删除此项目
	 */
	private void removeBufferData(Integer editLayoutId, int position, StringBuffer StringBuffer,String fieldName) {
		String[] filePaths = StringBuffer.toString().split(RegexUtils.FILES_SEPARATOR_ESCAPED);
		StringBuffer.delete(0,StringBuffer.length());
		for (int i = 0; i < filePaths.length; i++) {
			if (i == position) {
				continue;
			}
			if(filePaths[i] != null && !filePaths[i].equals("")){
				StringBuffer.append(filePaths[i] + RegexUtils.FILES_SEPARATOR);
			}
			
		}
		PictureComponent pictureComponent = _pictureComponentMapMap.get(editLayoutId).get(fieldName);
		pictureComponent.setValue(StringBuffer.toString());

		_picturePhotoBufferMap.get(editLayoutId).put(fieldName,StringBuffer);
	}

	/**
	 * Drops one form's components, lookups and pictures, and its entry in the static location map,
	 * so it is no longer validated or gathered.
	 */
	protected void clearEditSectionComponents(Integer editLayoutId) {
		_componentListMap.remove(editLayoutId);
		_lookupComponentMapMap.remove(editLayoutId);
		_pictureComponentMapMap.remove(editLayoutId);


		_locationComponentMap.remove(editLayoutId);
	}

	@Override
	protected void onDestroy() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		for (List<MobileBaseLayoutComponent> compList : _componentListMap.values()) {
			locationComponentList.removeAll(compList);
		}
		_locationComponentMap.keySet().removeAll(_componentListMap.keySet());
		super.onDestroy();
	}


}
