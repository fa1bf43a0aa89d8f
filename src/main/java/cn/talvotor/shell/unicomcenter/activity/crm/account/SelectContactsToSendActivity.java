/*
 * Lists the phone's contacts in a checkable, alphabetically indexed list and posts the checked
 * ones to the backend, which creates them as contacts. Once READ_CONTACTS is granted, init starts
 * an asynchronous query of phone rows. MyAsyncQueryHandler hands the resulting cursor to
 * MyAsyncTask, which builds ContactBean objects off the UI thread. The task posts start and end
 * messages to a Handler, which shows a loading dialog and then installs the adapter. Row clicks
 * and the two bulk buttons keep the adapter's isSelected flags and selectContactList in step, and
 * the top bar's right button sends selectContactList through createContacts.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.listview.XListView;
import cn.talvotor.shell.unicomcenter.adapter.crm.account.SelectContactsToSendAdapter;
import cn.talvotor.shell.unicomcenter.model.crm.account.ContactBean;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectContactsToSendActivity extends BaseActivity {
	/**
	 * init calls startQuery on this, so it must exist before init runs; onCreate assigns it before
	 * requesting the permission.
	 */
	private AsyncQueryHandler asyncQuery;
	private XListView personXList;
	private ListView personList;/*加载联系人ListView*/
	private SelectContactsToSendAdapter adapter;/*联系人的Adapter*/	
	private List<ContactBean> list;/*联系人对象集合*/
	private QuickAlphabeticBar alpha;/*拼音索引字母栏*/
	private CustomTopView mTopView;
	private Button selectAllBtn;
	private Button deselectAllBtn;
	/**
	 * Holds the contacts the user has checked, in the order they were checked. The checked flags
	 * themselves live in the adapter's isSelected map, keyed by row position.
	 */
	private List<ContactBean> selectContactList = new ArrayList<>();
	private Dialog loadingDialog;
	private TextView emptyListTip;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_contacts_to_send_activity);
		emptyListTip=(TextView) findViewById(R.id.emptyText);
		personList=(ListView) findViewById(R.id.select_contacts_tosend_activity_no_xlistview);
		personXList=(XListView) findViewById(R.id.select_contacts_tosend_activity_listview);
		alpha=(QuickAlphabeticBar) findViewById(R.id.select_contacts_tosend_activity_fast_scroller);
		mTopView=(CustomTopView) findViewById(R.id.common_topview);
		selectAllBtn=(Button) findViewById(R.id.select_contacts_tosend_activity_select_all);
		deselectAllBtn=(Button) findViewById(R.id.select_contacts_tosend_activity_deselect_all);
		// Only the plain ListView is used: adapters, clicks and the alphabet bar are all attached
		// to personList.
		personXList.setVisibility(View.GONE);
		personList.setVisibility(View.VISIBLE);
		list=new ArrayList<ContactBean>();
		setAdapter(list);
		asyncQuery = new MyAsyncQueryHandler(getContentResolver()); 
		PermissionUtil.checkOrRequestPermission(this, new String[]{Manifest.permission.READ_CONTACTS}, false, new PermissionUtil.RequestPermissionListener(){
			@Override
			public void getPermission(){
				init();
			}
		});
		mTopView.showCenterWithoutImage("手机通讯录");
		mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goBackToFrontActivity();
			}
		});
		
		selectAllBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only unchecked rows are added here, so pressing select-all twice does not put a
				// contact into selectContactList twice.
				int index = adapter.getCount();
	            for(int i=0; i<index; i++){
	                boolean check =adapter.isSelected.get(i);
	                if(!check){
	                	adapter.isSelected.put(i, true);
	                	ContactBean cb = (ContactBean) adapter.getItem(i);
	                	selectContactList.add(cb);
	                }
	            }
	            adapter.notifyDataSetChanged();
			}
		});
		
		deselectAllBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = adapter.getCount();
				for(int i=0; i<index; i++){
	                // Only rows that are currently checked are touched, and each one removes a
	                // single matching entry from selectContactList.
	                boolean check =adapter.isSelected.get(i);
	                if(check){
	                	adapter.isSelected.put(i, false);
	                	ContactBean cb = (ContactBean) adapter.getItem(i);
	                	selectContactList.remove(cb);
	                }
	            }
				adapter.notifyDataSetChanged();
			}
		});
		// The create button is wired only when the caller passed a selectString extra, and a click
		// does anything only when that extra equals AccountContactListActivity.
		if (getIntent().getStringExtra("selectString")!=null){
			mTopView.getRightImageLayout1().setOnClickListener(new View.OnClickListener() {
				//点击创建联系人
				@Override
				public void onClick(View v) {
					if ("AccountContactListActivity".equals(getIntent().getStringExtra("selectString"))){
						List<Map<String,String>> entityDataList = new ArrayList<>();
						for(ContactBean c:selectContactList){
							HashMap<String, String> jsonMap = new HashMap<>();
							//需要创建联系人
							JSONObject jsonContact = new JSONObject();
							try {
								String contactName = c.getDisplayName();
								// This continue skips only this contact, so a nameless contact is
								// not sent while the later ones still are.
								if(null == contactName || contactName.equals(""))
									continue;
								String email = c.getEmail();
								String address=c.getAddress();
								String description=c.getDescription();
								String postalCode=c.getPostalCode();
								// org.json's put removes a key whose value is null, so a contact
								// with no email or address simply lacks that key in entityData.
								jsonContact.put("email", email);
								jsonContact.put("address", address);
								jsonContact.put("description", description);
								jsonContact.put("postalCode", postalCode);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Each list entry carries the name and number as plain strings and the
							// other fields as a nested JSON string, e.g. contactName, phoneNumber
							// and entityData holding {"email":...}.
							jsonMap.put("contactName",c.getDisplayName());
							jsonMap.put("phoneNumber",c.getPhoneNum());
							jsonMap.put("entityData", jsonContact.toString());
							entityDataList.add(jsonMap);
						}
						// The whole list is serialized to one JSON string and sent as a single
						// form parameter.
						createContacts(JsonHelper.objectToJson(entityDataList).toString());
					}
				}
			});
		}
	}
	/**
	 * On a response without an error node, reads successCreateCount and errorList from the result
	 * map and shows them in a dialog whose OK button leaves this screen; a response with an error
	 * node or a failed request only shows a toast.
	 */
	private void createContacts(String  entityDataList)
	{
		HashMap<String,String> params = new HashMap<>();
		params.put("entityDataList", entityDataList);
		OkHttpUtil.post(this, "mobileApp/createContacts", params, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String result) {
				if (JsonHelper.checkErrorNodeExists(result))
				{
					DialogUtil.showToast(SelectContactsToSendActivity.this, R.string.backend_data_request_fail);
				}
				else
				{
					Map<String,String> secessMap = JsonHelper.jsonToMap(result);
					String count = secessMap.get("successCreateCount");
					String errorList = secessMap.get("errorList");
					String saveString="";
					// An errorList shorter than three characters, such as "[]", counts as nothing
					// failed; anything longer is shown verbatim in the message.
					if (errorList.length()<3)
					{
						saveString="已成功导入"+count+"条联系人";
					}
					else
					{
						saveString="已成功导入"+count+"条联系人"+"，还有"+errorList+"没有导入，原因可能是已经存在！";
					}
					 new AlertDialog.Builder(SelectContactsToSendActivity.this)
		                .setTitle("导入联系人结果")
		                .setMessage(saveString)
		                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int whichButton) {
		                    	goBackToFrontActivity();
		                    }
		                })
		                .show();
				}
			}

			@Override
			public void onFail(String errorMsg) {
				DialogUtil.showToast(SelectContactsToSendActivity.this, errorMsg);
			}
		});
	}
	/**初始化联系人列表**/
	private void init() {
		// Queries phone rows rather than contacts, so a contact with two numbers yields two list
		// entries. Rows come back sorted by the localized sort key, which is the order the
		// alphabet bar indexes.
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = { ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID, 
				ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
				ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY };
		// onQueryComplete ignores the token and cookie, so 0 and null only satisfy the signature.
		asyncQuery.startQuery(0, null, uri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");
	}

	/**设置adapter**/
	private void setAdapter(List<ContactBean> list) {
		// Builds a fresh adapter on each call. It runs once in onCreate with the empty list and
		// again when loaded contacts arrive. The click handlers read the new adapter's isSelected
		// flags by position.
		adapter = new SelectContactsToSendAdapter(this, list, alpha);
		personList.setAdapter(adapter);
		alpha.init(SelectContactsToSendActivity.this);
		alpha.setListView(personList);
		alpha.setHight(alpha.getHeight());
		alpha.setVisibility(View.VISIBLE);
		
		personList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactBean cb = (ContactBean) adapter.getItem(position);
                // A click toggles the row: a checked row is unchecked and its contact removed, and
                // an unchecked row is checked and its contact appended.
                boolean check =adapter.isSelected.get(position);
                if(check){
                	adapter.isSelected.put(position, false);
                	selectContactList.remove(cb);
                }else{
                	adapter.isSelected.put(position, true);
                	selectContactList.add(cb);
                }
                adapter.notifyDataSetChanged();
            }
        });
	}

	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@SuppressLint("HandlerLeak")
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// Built inside onQueryComplete, which runs on the thread that created the query
			// handler, the UI thread here, so handleMessage may touch views and dialogs.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MyAsyncTask.QUERY_START_MESSAGE:
						// The dialog is kept in loadingDialog so the end message can hide the same
						// instance.
						loadingDialog = DialogBuilder.showLoadingDialog(SelectContactsToSendActivity.this, true);
						break;
					case MyAsyncTask.QUERY_END_MESSAGE:
						@SuppressWarnings("unchecked")
						ArrayList<ContactBean> contactList = (ArrayList<ContactBean>) msg
						.getData().get("ContactList");
						// The loaded list replaces the field. An empty result keeps the empty
						// adapter from onCreate and shows the empty-list tip instead.
						list=contactList;
						if(list.size()>0){
							setAdapter(list);
						}else{
							emptyListTip.setVisibility(View.VISIBLE);
						}
						DialogBuilder.hideLoadingDialog(loadingDialog);
						break;
					}
					super.handleMessage(msg);
				}

			};
			// The task takes ownership of the cursor and closes it when it finishes reading.
			new MyAsyncTask(handler).execute(cursor);//使用异步线程加载联系人数据

		}
	}
	/**使用AsyncTask加载查询通讯录的联系人列表**/
	class MyAsyncTask extends AsyncTask<Cursor, Void, ArrayList<ContactBean>> {
		/**
		 * These what codes only need to differ from each other, since this task is the only sender
		 * to its handler.
		 */
		public static final int QUERY_END_MESSAGE = 17;
		public static final int QUERY_START_MESSAGE = 7;
		private Handler mHandler = null;

		protected MyAsyncTask(Handler handler) {
			mHandler = handler;
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread before doInBackground, so the start message is
			// queued before any contact is read.
			sendStartMessage(QUERY_START_MESSAGE);//开始时发送消息，调用loadingDialog
		}

		@Override
		protected void onPostExecute(ArrayList<ContactBean> result) {
			// onPostExecute runs on the UI thread; the result travels inside a Bundle as a
			// Serializable under ContactList.
			sendEndMessage(QUERY_END_MESSAGE, result);//导入完成时发送消息给mHandler
		}

		private void sendStartMessage(int messageWhat) {
			Message message = new Message();
			message.what = messageWhat;
			if (mHandler != null) {
				mHandler.sendMessage(message);
			}
		}

		private void sendEndMessage(int messageWhat,
				ArrayList<ContactBean> result) {
			Message message = new Message();
			message.what = messageWhat;
			Bundle bundle = new Bundle();
			bundle.putSerializable("ContactList", result);
			message.setData(bundle);
			if (mHandler != null) {
				mHandler.sendMessage(message);
			}
		}
		
		@Override
		protected ArrayList<ContactBean> doInBackground(Cursor... params) {
			// Column indices follow the projection order in init: 1 name, 2 number, 3 sort key, 4
			// contact id, 5 photo id, 6 lookup key.
			Cursor cursor = params[0];
			ArrayList<ContactBean> contactList = new ArrayList<ContactBean>();
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					ContactBean cb = new ContactBean();
					cursor.moveToPosition(i);
					//返回这个列中数据作为一个字符串
					String name = cursor.getString(1);
					String number = cursor.getString(2);
					String sortKey = cursor.getString(3);
					int contactId = cursor.getInt(4);
					Long photoId = cursor.getLong(5);
					String lookUpKey = cursor.getString(6);
				            //查询邮箱
		            ContentResolver cr = getContentResolver();
		            // Runs one email query and one address query per phone row, on this background
		            // thread.
		            Cursor emailCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
		                       null, ContactsContract.CommonDataKinds.Email.CONTACT_ID+" = ?", 
		                       new String[]{String.valueOf(contactId)}, null);
		            // Keeps only the first non-empty email found, e.g. an empty entry followed by
		            // a real one yields the real one.
		            while(emailCur.moveToNext()){
						String email = emailCur.getString(
										  emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
						if(!TextUtils.isEmpty(email)){
							cb.setEmail(email);
							break;
						}
		            } emailCur.close();
		            //查询地址
		            Cursor addressCur = cr.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
		                       null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId, null, null);
		            // As with email, the loop stops at the first non-empty formatted address, so
		            // at most one address is stored per contact.
		            if(addressCur.moveToFirst()){
			            do {  
			                String formatAddress = addressCur.getString(addressCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
							if(!TextUtils.isEmpty(formatAddress)){
								cb.setAddress(formatAddress);
								break;
							}
			            } while (addressCur.moveToNext());
		            }
		            addressCur.close();
					cb.setDisplayName(name);
					cb.setPhoneNum(number);
					cb.setSortKey(sortKey);
					cb.setContactId(contactId);
					cb.setPhotoId(photoId);
					cb.setLookUpKey(lookUpKey);
					contactList.add(cb);
				}
			}
			// The cursor is closed here even when it was empty and no rows were read.
			if (cursor != null) {
				cursor.close();
			}
			return contactList;
		}
	}
	/**返回**/
	public void back(View v) {
		// Has the same effect as the top bar's left button: it returns to the previous screen.
		goBackToFrontActivity();
	}
}
