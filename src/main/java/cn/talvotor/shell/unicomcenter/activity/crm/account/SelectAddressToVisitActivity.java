/*
 * Lists the account address and each contact address passed in by the caller, and opens
 * EventActivity pre-filled with the address that is tapped. onCreate reads a HashMap of account
 * fields and a list of contact maps from the Intent, then buildAddressItems adds one block per
 * non-empty address to the container, separated by 1-pixel splitters. The rows reuse the
 * phone-number picker layouts, so their phone-specific views are hidden. When EventActivity comes
 * back with request code 2 and the event-homepage result code, onActivityResult forwards its data
 * to this page's caller and closes.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventActivity;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

public class SelectAddressToVisitActivity extends BaseActivity{
	private CustomTopView mTopView;
	private String accountId;
	private String accountName;
	/**
	 * Both initial values are overwritten in onCreate by whatever the Intent holds, which is null
	 * when an extra is missing.
	 */
	private HashMap<String,String> accountData = new HashMap<String, String>();
	private ArrayList<Map<String, String>> contactData = new ArrayList<Map<String, String>>();
	private String accountAddress;	
	private LinearLayout layoutContainer;	
	/**
	 * Only the value "ContactHomePage" changes behaviour, in the account row's click handler.
	 */
	private String fromPage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_phone_number_to_call_activity_layout_view);
		mTopView = (CustomTopView)findViewById(R.id.common_topview);
		layoutContainer = (LinearLayout)findViewById(R.id.select_phone_number_to_call_activity_layout_container);
		mTopView.showCenterWithoutImage(getString(R.string.select_address_to_visit));
		Intent intent = this.getIntent();
		// The caller must put a HashMap and an ArrayList here; other types throw
		// ClassCastException at these casts.
		accountData = (HashMap<String,String>)intent.getSerializableExtra("accountData");
		contactData = (ArrayList<Map<String, String>>)intent.getSerializableExtra("contactData");
		fromPage = intent.getStringExtra("from");
		// Without an account map the account id, name and address stay null, so no account row is
		// built.
		if(accountData != null){
			accountId = accountData.get("accountId");
			accountName = accountData.get("accountName");
			accountAddress = accountData.get("address");
		}
		// Must run after the extras are read, because it decides from them which rows exist.
		buildAddressItems();	
		mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				goBackToFrontActivity();
				ActivityJumpUtils.pageBackAnim(SelectAddressToVisitActivity.this);
			}
		});
	}
	
	private void buildAddressItems(){
		// The account block is built only when an account map exists and its address is non-empty.
		if(accountData != null && accountAddress != null && !accountAddress.equals("")){
			LinearLayout accountItemlayout = new LinearLayout(this);
			LayoutParams accountILayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			accountItemlayout.setLayoutParams(accountILayoutParams);
			accountItemlayout.setOrientation(LinearLayout.VERTICAL);
			View accountLabel = getLayoutInflater().inflate(R.layout.select_phone_number_to_call_activity_label_view, null);
			TextView entityLabel = (TextView)accountLabel.findViewById(R.id.select_phone_number_to_call_activity_entity_label);
			TextView entityName = (TextView)accountLabel.findViewById(R.id.select_phone_number_to_call_activity_entity_name);
			entityLabel.setText(R.string.account);
			entityName.setText(accountName);
			accountItemlayout.addView(accountLabel);
			addFieldSplitter(accountItemlayout);
			LinearLayout accountAddressContainer = new LinearLayout(this);
			LayoutParams accountPhoneInfoLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			accountAddressContainer.setLayoutParams(accountPhoneInfoLayoutParams);
			View addressLayout = getLayoutInflater().inflate(R.layout.select_phone_number_to_call_activity_number_view,null);
			// The call and SMS buttons belong to the reused phone-row layout and have no use on an
			// address row.
			addressLayout.findViewById(R.id.select_phone_number_to_call_activity_send_phone).setVisibility(View.GONE);
			addressLayout.findViewById(R.id.select_phone_number_to_call_activity_send_sms).setVisibility(View.GONE);
			addressLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(SelectAddressToVisitActivity.this,EventActivity.class);
					intent.putExtra("systemTypeCode", 2);
					intent.putExtra("pageTransParam", "homePage");
					intent.putExtra("accountId", accountId);
					intent.putExtra("accountName", accountName);
					intent.putExtra("address", accountAddress);
					// Coming from the contact home page, the first contact is attached so the
					// event refers to both account and contact; this path relies on contactData
					// holding at least one entry.
					if(fromPage != null && fromPage.equals("ContactHomePage")){
						Map<String,String> contact = contactData.get(0);
						intent.putExtra("contactId",contact.get("contactId"));
						intent.putExtra("contactName", contact.get("contactName"));
					}
					// Request code 2 is what onActivityResult matches to forward the event result.
					startActivityForResult(intent, 2);
				}
			});
			TextView phoneLabel = (TextView)addressLayout.findViewById(R.id.select_phone_number_to_call_activity_phone_label);
			TextView phoneValue = (TextView)addressLayout.findViewById(R.id.select_phone_number_to_call_activity_phone_value);
			TextView phoneColon = (TextView)addressLayout.findViewById(R.id.select_phone_number_to_call_activity_colon);
			phoneLabel.setText(R.string.phone);
			// This second call replaces the text set just above, so the row shows the account
			// address.
			phoneLabel.setText(accountAddress);
			phoneValue.setVisibility(View.GONE);
			phoneColon.setVisibility(View.GONE);
			accountAddressContainer.addView(addressLayout);
			addFieldSplitter(accountAddressContainer);
			accountItemlayout.addView(accountAddressContainer);
			layoutContainer.addView(accountItemlayout);
			// This splitter follows the account block and separates it from the contact blocks
			// added next.
			addFieldSplitter(layoutContainer);
		}
		if(contactData != null){				
			// Each contact with a non-empty address gets its own block; contacts without one are
			// skipped without a row.
			for(Map<String,String> contact : contactData){
				// Copied into final locals so each row's click listener keeps the values of its
				// own contact.
				final String contactId = contact.get("contactId");
				final String contactName = contact.get("contactName");
				final String contactAddress = contact.get("address");
				if(contactAddress != null && !contactAddress.equals("")){
					LinearLayout contactItemlayout = new LinearLayout(this);
					LayoutParams contactItemLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					contactItemlayout.setLayoutParams(contactItemLayoutParams);
					contactItemlayout.setOrientation(LinearLayout.VERTICAL);
					View contactLabelLayout = getLayoutInflater().inflate(R.layout.select_phone_number_to_call_activity_label_view, null);
					TextView contactLabel = (TextView)contactLabelLayout.findViewById(R.id.select_phone_number_to_call_activity_entity_label);
					TextView contactNameTV = (TextView)contactLabelLayout.findViewById(R.id.select_phone_number_to_call_activity_entity_name);
					contactLabel.setText(R.string.contact);
					contactNameTV.setText(contactName);
					contactItemlayout.addView(contactLabelLayout);
					addFieldSplitter(contactItemlayout);
					LinearLayout contactAddressContainer = new LinearLayout(this);
					LayoutParams contactPhoneInfoLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					contactAddressContainer.setLayoutParams(contactPhoneInfoLayoutParams);
					contactAddressContainer.setOrientation(LinearLayout.VERTICAL);
					View addressLayout = getLayoutInflater().inflate(R.layout.select_phone_number_to_call_activity_number_view,null);
					addressLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(SelectAddressToVisitActivity.this,EventActivity.class);
							intent.putExtra("systemTypeCode", 2);
							intent.putExtra("pageTransParam", "homePage");
							// Account id and name are attached only when an account map supplied
							// an accountId.
							if(accountId!=null){
								intent.putExtra("accountId", accountId);
								intent.putExtra("accountName", accountName);
							}
							intent.putExtra("contactId", contactId);
							intent.putExtra("contactName", contactName);
							intent.putExtra("address", contactAddress);
							intent.putExtra("systemTypeCode", 2);
							intent.putExtra("pageTransParam", "homePage");
							startActivityForResult(intent, 2);
						}
					});
					TextView phoneLabel = (TextView)addressLayout.findViewById(R.id.select_phone_number_to_call_activity_phone_label);
					TextView phoneValue = (TextView)addressLayout.findViewById(R.id.select_phone_number_to_call_activity_phone_value);
					TextView phoneColon = (TextView)addressLayout.findViewById(R.id.select_phone_number_to_call_activity_colon);
					Button sendPhoneBtn = (Button)addressLayout.findViewById(R.id.select_phone_number_to_call_activity_send_phone);
					Button sendSMSBtn = (Button)addressLayout.findViewById(R.id.select_phone_number_to_call_activity_send_sms);
					phoneLabel.setText(contactAddress);
					phoneValue.setVisibility(View.GONE);
					phoneColon.setVisibility(View.GONE);
					sendPhoneBtn.setVisibility(View.GONE);
					sendSMSBtn.setVisibility(View.GONE);
					contactAddressContainer.addView(addressLayout);
					addFieldSplitter(contactAddressContainer);
					contactItemlayout.addView(contactAddressContainer);
					layoutContainer.addView(contactItemlayout);
				}
			}
		}
	}
	
	private void addFieldSplitter(LinearLayout layout){
		TextView splitter = new TextView(this);
		LayoutParams slp = new LayoutParams(LayoutParams.FILL_PARENT, 1);
		splitter.setLayoutParams(slp);
		splitter.setBackgroundColor(0xFF003366);
		layout.addView(splitter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, a missing Intent or any other result code leave this page open.
		if(requestCode == 2 
				&& data != null
				&& resultCode == RequestResultCodes.EVENT_ACCOUNT_CONTACT_HOMEPAGE_RESULT_CODE){
			// Passes EventActivity's result Intent on unchanged, so the caller receives the same
			// extras.
			setResult(RequestResultCodes.EVENT_ACCOUNT_CONTACT_HOMEPAGE_RESULT_CODE,data);
			goBackToFrontActivity();
		}
	}
	/**
	 * Its public (View) signature is the form an XML android:onClick handler needs; it closes
	 * without setting a result or playing the back animation the top-bar button uses.
	 */
	public void back(View v){
		goBackToFrontActivity();
	}

}
