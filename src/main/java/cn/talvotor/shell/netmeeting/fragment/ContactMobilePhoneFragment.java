/*
 * Lets the user pick contacts from the phone's address book and import them to the server as one
 * contact list. Once the contacts permission is granted, a background thread reads the device
 * contacts, sorts them by pinyin and marks those whose number is already stored locally. A Handler
 * then passes the sorted list to the adapter. Row taps, the select-all toggle and search filtering
 * all change each contact's check status and keep mTempList, the picked set, in step, while the
 * title's right button shows how many are picked. Pressing that button turns mTempList into JSON
 * and posts it with ImportContactTask.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.json.JSONObject;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.adapter.ContactMemberAdapter;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.event.ContactMobilePhoneEvent;
import cn.talvotor.shell.netmeeting.pojo.ContactImportInfo;
import cn.talvotor.shell.netmeeting.pojo.ContactListInfo;
import cn.talvotor.shell.netmeeting.sql.SqlPhoneUtil;
import cn.talvotor.shell.netmeeting.task.NetMeetingFactory;
import cn.talvotor.shell.netmeeting.task.MelderiaBasicTask;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.utils.SoftInputUtils;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.unicomcenter.utils.pinyin.PinYin4j;
import cn.talvotor.shell.netmeeting.views.CustomDialogView;
import cn.talvotor.shell.netmeeting.views.sortview.CharacterParser;
import cn.talvotor.shell.netmeeting.views.sortview.PinyinComparator;
import cn.talvotor.shell.netmeeting.views.sortview.SideBar;
import cn.talvotor.shell.netmeeting.views.xpulltorefresh.XListView;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextQuery;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextSearcher;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactMobilePhoneFragment extends MeetingBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {

    private XListView mPhoneListView;
    private SideBar mSideBar;
    private CharacterParser mCharacterParser;
    private PinyinComparator mPinyinComparator;
    /**
     * Raw device contacts as read by SqlPhoneUtil; the background read replaces this list as a
     * whole.
     */
    private List<ContactListInfo> mContactList = new ArrayList<>();
    /**
     * Sorted working list shown in normal mode. Each entry has check status 0 (not picked), 1
     * (picked) or 2 (number already in the local contact list); taps and select-all never change
     * status 2.
     */
    private List<ContactListInfo> mSortContactList = new ArrayList<>();
    private ContactMemberAdapter mAdapter;
    /**
     * Contacts the user has picked. It holds the same objects as mSortContactList, and its size
     * sets both the count on the title button and the import payload.
     */
    private List<ContactListInfo> mTempList = new ArrayList<>();
    private RelativeLayout mSelectLayout,mSearchLayout,mCancelLayout;
    private ImageView mSelectView;
    /**
     * Whether the select-all icon shows as focused; it flips on each select-all press and is
     * recomputed after every row tap.
     */
    private boolean allSelect = false;
    private LinearLayout mAllSelectLayout;
    private RelativeLayout mAllSearchLayout;
    private CustomCleanEditView mSearchView;
    /**
     * Current search results. They are references into mSortContactList, so a status set through
     * this list is also seen there.
     */
    private List<ContactListInfo> mFilterList = new ArrayList<>();
    private PinYin4j pinYin4j;

    @Override
    protected void initBundle(final Bundle bundle) {

    }

    @Override
    protected View bindView(final LayoutInflater inflater) {
        final View view = inflater.inflate(R.layout.fragment_mobile_phone, null);
        mPhoneListView = (XListView)view.findViewById(R.id.contact_phone_list);
        mSideBar = (SideBar)view.findViewById(R.id.sidrbar);
        mSelectLayout = (RelativeLayout)view.findViewById(R.id.select_layout);
        mSearchLayout = (RelativeLayout)view.findViewById(R.id.search_layout);
        mSelectView = (ImageView)view.findViewById(R.id.all_select_image_view);
        mAllSelectLayout = (LinearLayout)view.findViewById(R.id.all_select_layout);
        mAllSearchLayout = (RelativeLayout)view.findViewById(R.id.all_search_layout);
        mCancelLayout = (RelativeLayout)view.findViewById(R.id.contact_cancel);
        mSearchView = (CustomCleanEditView)view.findViewById(R.id.contact_search_input);
        // Paging and pull-to-refresh are both off, because the whole address book is loaded in one
        // pass.
        mPhoneListView.setPullLoadEnable(false);
        mPhoneListView.setPullRefreshEnable(false);
        mSelectLayout.setOnClickListener(this);
        mSearchLayout.setOnClickListener(this);
        mCancelLayout.setOnClickListener(this);
        // Each edit in the search box re-runs filterPhone through onTextChanged.
        mSearchView.addTextChangedListener(this);
        return view;
    }

    @Override
    protected void bindData() {
        super.setTitle(getString(R.string.fragment_phone_contact));
        super.setRightText(getString(R.string.common_complete));
        initRoomStatus(true);
        mTopView.getLeftLayout().setOnClickListener(this);
        mTopView.getRightLayout().setOnClickListener(this);
        mPhoneListView.setOnItemClickListener(this);
        mCharacterParser = CharacterParser.getInstance();
        mPinyinComparator = new PinyinComparator();
        mPhoneListView.setDivider(AppMainForMelderia.getApp().getResources().getDrawable(R.color.color_contact_group_line_bg));
        mPhoneListView.setDividerHeight(1);
        // The adapter starts on the still-empty list; real data arrives later through
        // notifyListView from the handler.
        mAdapter = new ContactMemberAdapter(mContactList, getActivity());
        mPhoneListView.setAdapter(mAdapter);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Jumps to the first row of the touched letter's section. A result of -1 means no
                // contact falls under that letter, so the list stays where it is.
                int position = ContactMobilePhoneFragment.this.mAdapter.getPositionForSection(s.charAt(0));
                if(position != -1){
                    ContactMobilePhoneFragment.this.mPhoneListView.setSelection(position);
                }
            }
        });
        // The contact read starts only from the granted-permission callback; without it the list
        // stays empty.
        PermissionUtil.checkOrRequestPermission(getActivity(), new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, false, new PermissionUtil.RequestPermissionListener() {
            @Override
            public void getPermission() {
                comparaContact();
            }
        });
        pinYin4j = new PinYin4j();
    }

    /**
     * Runs the slow contact work off the UI thread behind a progress dialog that the handler
     * closes. It reads device contacts, fills their sort letters with filledData, sorts them with
     * PinyinComparator, then compares every device number with every locally stored number and
     * sets status 2 on each match. For example, a device number that is already in the local list
     * shows as already added and cannot be ticked.
     */
    private void comparaContact() {
        Tips.showProgressDialog(activity);
        new Thread(){
            @Override
            public void run() {
                //主要功能是获取手机通话录里的数据
                Calendar startCal1 = Calendar.getInstance();
                mContactList = SqlPhoneUtil.getPhoneContactInfo(getActivity());
                Calendar endCal1 = Calendar.getInstance();
                mSortContactList.clear();
                mSortContactList.addAll(SqlPhoneUtil.filledData(mContactList, mCharacterParser));
                Collections.sort(mSortContactList, mPinyinComparator);
                //主要功能是查询本地是否有通讯录列表
                Calendar startCal = Calendar.getInstance();
                List<ContactListInfo> webContactList = SqlPhoneUtil.getContactByGroup(getActivity(), "",new ArrayList<ContactListInfo>());
                for(ContactListInfo cliLocal : mSortContactList){
                    for(ContactListInfo cliWeb : webContactList){
                        if(cliLocal.getPhone().equals(cliWeb.getPhone())){
                            cliLocal.setCheckStatus(2);
                        }
                    }
                }
                Calendar endCal3 = Calendar.getInstance();
                // Message 0 hands control back to the handler, so the adapter is only updated on
                // the thread that created the handler.
                handler.sendEmptyMessage(0);
            }
        }.start();
    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // The progress dialog is closed and the list refreshed only once the adapter
                    // exists.
                    if(mAdapter != null){
                        Tips.cancelProgressDialog();
                        mAdapter.notifyListView(mSortContactList);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(final View v) {
        switch (v.getId()){
            // Enters search mode by swapping the select-all bar for the search bar. The filter
            // list starts as a full copy of the sorted list, so every contact shows until text is
            // typed.
            case R.id.search_layout:
                mAllSelectLayout.setVisibility(View.GONE);
                mAllSearchLayout.setVisibility(View.VISIBLE);
                mFilterList.clear();
                mFilterList.addAll(mSortContactList);
                mAdapter.notifyListView(mFilterList);
                SoftInputUtils.displaySoftKeyForView(getActivity(),mSearchView);
                break;
            case R.id.right_layout:
                // Import runs only when something is picked, which formJsonRequest needs;
                // otherwise a prompt asks the user to pick contacts first.
                if(mTempList != null && mTempList.size() > 0){
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("contactJson", formJsonRequest());
                    Tips.showProgressDialog(getActivity(), getString(R.string.text_wait_import_contact));
                    // The progress dialog shown here is closed by the task's finish or timeout
                    // callbacks.
                    new ContactMobilePhoneFragment.ImportContactTask(getActivity(), ServerSettting.getServerUrl()+"contact/importContact.do", map).execute();
                }else{
                    Tips.showToastDailog(getActivity(), "请先勾选联系人");
                }
                break;
            case R.id.select_layout:
                //全选或取消全选
                if(!allSelect){
                    for(int i = 0;i < mSortContactList.size();i++){
                        if(mSortContactList.get(i).getCheckStatus() == 0){
                            mSortContactList.get(i).setCheckStatus(1);
                            mTempList.add(mSortContactList.get(i));
                        }
                    }
                    mSelectView.setImageResource(R.drawable.common_icon_select_focus);
                    allSelect = true;
                }else{
                    for(int i = 0;i < mSortContactList.size();i++){
                        if(mSortContactList.get(i).getCheckStatus() == 1){
                            mSortContactList.get(i).setCheckStatus(0);
                            mTempList.remove(mSortContactList.get(i));
                        }
                    }
                    mSelectView.setImageResource(R.drawable.common_icon_select);
                    allSelect = false;
                }
                if(mTempList.size() == 0){
                    mTopView.setRightText(getString(R.string.common_complete));
                }else{
                    mTopView.setRightText(getString(R.string.common_complete) + "(" + mTempList.size() +")");
                }
                mAdapter.notifyListView(mSortContactList);
                break;
            case R.id.left_layout:
                finishActivity(getActivity());
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            // Leaves search mode. setText fires onTextChanged, so the filter runs once more before
            // the filter list is cleared and the full sorted list is shown again.
            case R.id.contact_cancel:
                mSearchView.setText("");
                mFilterList.clear();
                mAdapter.notifyListView(mSortContactList);
                mAllSelectLayout.setVisibility(View.VISIBLE);
                mAllSearchLayout.setVisibility(View.GONE);
                SoftInputUtils.undisplaySoftKeyForView(getActivity());
                break;
        }
    }

    /**
     * Builds the request body by string concatenation, quoting each name and phone with
     * JSONObject.quote. Example: picks (Li, 111) and (Wang, 222) give
     * {"contacts":[{"name":"Li","phone":"111"},{"name":"Wang","phone":"222"}], "contactName":...}.
     * mTempList must not be empty, because substring(0, -1) on the empty string would throw.
     */
    private String formJsonRequest(){
        String json = "";
        for(int i = 0; i < mTempList.size(); i++){
            json += "{\"name\":"+JSONObject.quote(mTempList.get(i).getName())+",\"phone\":"+JSONObject.quote(mTempList.get(i).getPhone())+"},";
        }
        // The substring drops the trailing comma left by the loop.
        String contactJson = "{\"contacts\":["+json.substring(0, json.length()-1)+"], \"contactName\":\"手机通讯录\"}";
        DebugUtil.print_e("json: "+contactJson);
        return contactJson;
    }

    /**
     * The row position runs one ahead of the data index, so position - 1 is the list index. The
     * visibility of the select-all bar tells normal mode from search mode, and each mode edits a
     * different list.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Normal mode toggles status between 0 and 1 and adds or removes the contact in mTempList.
        // Status 2 returns early with nothing changed.
        if(mAllSelectLayout.getVisibility() == View.VISIBLE){
            if(mSortContactList.get(position - 1).getCheckStatus() == 1){
                mSortContactList.get(position - 1).setCheckStatus(0);
                mTempList.remove(mSortContactList.get(position - 1));
            }else if(mSortContactList.get(position - 1).getCheckStatus() == 0){
                mSortContactList.get(position - 1).setCheckStatus(1);
                mTempList.add(mSortContactList.get(position - 1));
            }else{
                return;
            }
            mAdapter.notifyListView(mSortContactList);
        }else{
            // Search mode toggles the status on the filtered entry first, then carries the change
            // over to the sorted list and mTempList.
            if(mFilterList.get(position -1).getCheckStatus() == 1){
                mFilterList.get(position - 1).setCheckStatus(0);
            }else if(mFilterList.get(position - 1).getCheckStatus() == 0){
                mFilterList.get(position - 1).setCheckStatus(1);
            }else{
                return;
            }
            // Every sorted entry with the same name and phone gets the new status. On a pick, each
            // match is added to mTempList, so duplicates of one name and number are picked
            // together.
            for(int i = 0; i < mSortContactList.size();i++){
                if(mFilterList.get(position - 1).getName().equals(mSortContactList.get(i).getName())
                        && mFilterList.get(position - 1).getPhone().equals(mSortContactList.get(i).getPhone())){
                    if(mFilterList.get(position - 1).getCheckStatus() == 1) {
                        mTempList.add(mSortContactList.get(i));
                    }
                    mSortContactList.get(i).setCheckStatus(mFilterList.get(position -1).getCheckStatus());
                }
            }
            // On an unpick, this removes every picked entry with that name and phone. The i--
            // keeps the index on the element that moved into the removed slot.
            for(int i = 0; i < mTempList.size(); i++){
                if(mFilterList.get(position - 1).getName().equals(mTempList.get(i).getName())
                        && mFilterList.get(position - 1).getPhone().equals(mTempList.get(i).getPhone())
                        && mFilterList.get(position - 1).getCheckStatus() == 0){
                    mTempList.remove(i);
                    i--;
                }
            }
            mAdapter.notifyListView(mFilterList);
        }
        if(mTempList.size() == 0){
            mTopView.setRightText(getString(R.string.common_complete));
        }else{
            mTopView.setRightText(getString(R.string.common_complete) + "(" + mTempList.size() +")");
        }
        // All-selected holds only when no contact has status 0, so a list made up entirely of
        // status 1 and status 2 entries counts as all selected.
        boolean isAllSelect = true;
        for(int i = 0; i < mSortContactList.size(); i++){
            if(mSortContactList.get(i).getCheckStatus() == 0){
                isAllSelect = false;
                break;
            }
        }
        allSelect = isAllSelect;
        if(allSelect){
            mSelectView.setImageResource(R.drawable.common_icon_select_focus);
        }else{
            mSelectView.setImageResource(R.drawable.common_icon_select);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        filterPhone(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Rebuilds the filter list from the full sorted list on every text change. A contact stays
     * when TextSearcher matches the query against its name or its phone. The results keep pinyin
     * order because the sorted list is scanned in order.
     */
    private void filterPhone(String keywords) {
        mFilterList.clear();
        TextQuery query = new TextQuery(keywords);
        for(ContactListInfo cli : mSortContactList){
            String name = cli.getName();
            String phone = cli.getPhone();
            if (TextSearcher.contains(query.t9, name, query.text) || TextSearcher.contains(query.t9, phone, query.text)) {
                mFilterList.add(cli);
            }
        }
        mAdapter.notifyListView(mFilterList);
    }

    /**
     * Uploads the contact JSON to the import URL in doInBackground and reports the result on
     * screen through its callbacks.
     */
    class ImportContactTask extends MelderiaBasicTask<ContactImportInfo> {

        private String url;
        private Map<String, String> params;

        public ImportContactTask(final Context context, final String url, final Map<String, String> params){
            this.url = url;
            this.params = params;
        }

        @Override
        public void onPostExecuteStart(final ContactImportInfo result) {

        }

        @Override
        public void onPostExecuteSuccess(final ContactImportInfo result) {
            // Shows how many contacts were imported and how many failed. Confirm posts a
            // ContactMobilePhoneEvent to EventBus subscribers and closes the screen; cancel only
            // dismisses the dialog.
            Tips.showComfirmDialog(getActivity(), "导入手机通讯录成功"+result.getSuccCount()+"个,失败"+result.getFailCount()+"个",new CustomDialogView.OnBtnClickLister(){

                @Override
                public void onSubmitClickLister(final Dialog dialog) {
                    EventBus.getDefault().post(new ContactMobilePhoneEvent());
                    finishActivity(getActivity());
                    dialog.dismiss();
                }

                @Override
                public void onCancelClickLister(final Dialog dialog) {
                    dialog.dismiss();
                }
            });
        }

        @Override
        public void onPostExecuteFilure(final ContactImportInfo result) {
            // On failure the server's description is shown as a toast.
            Tips.showToastDailog(getActivity(), result.getDesc());
        }

        @Override
        public void onPostExecuteFinish(final ContactImportInfo result) {
            // The finish callback closes the progress dialog opened before execute.
            Tips.cancelProgressDialog();
        }

        @Override
        public void onTimeOut() {
            // A timeout closes the progress dialog itself and shows the import-failed text.
            Tips.cancelProgressDialog();
            Tips.showToastDailog(getActivity(), getString(R.string.text_import_contact_failed));
        }

        @Override
        protected ContactImportInfo doInBackground(final String... params) {
            // Ignores the varargs and uses the url and map set in the constructor.
            return NetMeetingFactory.getNetMeetingApi().parseContactImportInfo(url, this.params);
        }
    }
}
