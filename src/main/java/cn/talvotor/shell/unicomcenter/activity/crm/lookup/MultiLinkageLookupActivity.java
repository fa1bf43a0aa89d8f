/*
 * Lets the user drill down through a server-side Subject or Area tree, one level per list screen,
 * and returns the chosen leaf item to the calling activity. onCreate wires the back button, reads
 * the intent extras, sets the title and posts the root query. Each tap posts a children query for
 * the tapped item's id; a non-empty answer replaces the list and is pushed onto a per-entity stack
 * of levels. An empty answer marks the tapped item as a leaf, so it is sent back as the activity
 * result. The back button pops one level off that stack, or closes the screen when only the root
 * level is left.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.lookup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.adapter.MultiLinkageLookupAdapter;
import cn.talvotor.shell.unicomcenter.model.AreaModel;
import cn.talvotor.shell.unicomcenter.model.SubjectModel;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

public class MultiLinkageLookupActivity extends BaseActivity {
    /*多级关联列表*/
    private ListView multiLinkageLV;
    private ImageView backIV;
    private TextView mTitleTv;

    /**
     * Either "Subject" or "Area"; every request, parse and click branch below picks its URL and
     * model type by comparing against these two literals, and any other value makes those branches
     * do nothing.
     */
    private String _lookupEntity;
    private String _lookupShowFields;
    private String _relationField;
    private HashMap<String, String> _fieldMapping;
    private HashMap<String, String> _createNameMap;
    private String _field;
    private String _editLayoutId;
    private String _entityName;

    /**
     * Sent with the root query: it stays empty for Area and gets entityName and fieldName for
     * Subject.
     */
    private HashMap<String, String> _requestParams = new HashMap<>();
    private MultiLinkageLookupAdapter _mAdapter;

    /**
     * Stacks of displayed levels, root first; the last entry is the list on screen and the one
     * before it is where the back button returns.
     */
    private List<List<SubjectModel>> prevSubjectList;
    private List<List<AreaModel>> prevAreaList;

    //记录点击选择的数据
    private SubjectModel currSubject;
    /**
     * The item tapped most recently (currSubject for Subject, currArea for Area); backData reads
     * it once its children query comes back empty.
     */
    private AreaModel currArea;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_linkage_lookup_entity_activity);

        // Both stacks must exist before initData sends the root request, because its callback
        // appends to them.
        prevSubjectList = new ArrayList<>();
        prevAreaList = new ArrayList<>();

        initView();
        initData();
    }

    private void initView(){
        multiLinkageLV = (ListView) findViewById(R.id.multi_linkage_lookup_activity_listview);
        multiLinkageLV.setDividerHeight(0);
        backIV = (ImageView)findViewById(R.id.multi_linkage_lookup_back_btn);
        mTitleTv = (TextView)findViewById(R.id.title_tv);


        // Walks one level back up instead of finishing the activity straight away.
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回上级查询
                if("Subject".equals(_lookupEntity)){
                    if(prevSubjectList != null && prevSubjectList.size() > 1){
                        // With stack [root, A, B] on screen B, index size-2 is A, so A is shown
                        // again and B is popped, leaving [root, A].
                        List<SubjectModel> prevSubjectItems = prevSubjectList.get(prevSubjectList.size() - 2);
                        _mAdapter = new MultiLinkageLookupAdapter(MultiLinkageLookupActivity.this, _lookupEntity, null, prevSubjectItems);
                        multiLinkageLV.setAdapter(_mAdapter);
                        _mAdapter.notifyDataSetChanged();
                        // Popping after showing the earlier level keeps the stack's last entry
                        // equal to the list on screen.
                        prevSubjectList.remove(prevSubjectList.size() - 1);
                    }else{
                        //直接返回业务
                        MultiLinkageLookupActivity.this.goBackToFrontActivity();
                    }
                }else if("Area".equals(_lookupEntity)){
                    if(prevAreaList != null && prevAreaList.size() > 1){
                        List<AreaModel> prevAreaItems = prevAreaList.get(prevAreaList.size() - 2);
                        _mAdapter = new MultiLinkageLookupAdapter(MultiLinkageLookupActivity.this, _lookupEntity, prevAreaItems, null);
                        multiLinkageLV.setAdapter(_mAdapter);
                        _mAdapter.notifyDataSetChanged();
                        prevAreaList.remove(prevAreaList.size() - 1);
                    }else{
                        //直接返回业务
                        MultiLinkageLookupActivity.this.goBackToFrontActivity();
                    }
                }
            }
        });
    }

    private void initData(){
        Intent intent = getIntent();
        _field = intent.getStringExtra("field");
        // Maps field keys to display names; only the entry whose key equals _field is used, as the
        // screen title.
        _createNameMap = (HashMap<String, String>) intent.getSerializableExtra("createNameMap");
        _lookupEntity = intent.getStringExtra("lookupEntity");
        _lookupShowFields = intent.getStringExtra("lookupShowFields");
        _relationField = intent.getStringExtra("relationField");
        _fieldMapping = (HashMap<String, String>) intent.getSerializableExtra("fieldMapping");
        _editLayoutId = intent.getStringExtra("editLayoutId");
        _entityName = intent.getStringExtra("EntityName");

        //获取当前要查找的字段对应的中文名称，用作标题回显
        if(_createNameMap != null && !_createNameMap.isEmpty()){
            // Scans the keys for one equal to _field, which gives the same result as a direct get
            // on _field; when nothing matches, the layout's title text is left as it is.
            Set<String> sets = _createNameMap.keySet();
            for (Iterator<String> iterator = sets.iterator(); iterator.hasNext();){
                String key = iterator.next();
                if(_field.equals(key)){
                    mTitleTv.setText(_createNameMap.get(key));
                    break;
                }
            }
        }

        // In-memory province, city and county tables that are read only by showData, which looks
        // them up by display name.
        provinceList = new ArrayList<>();
        provinceList.add("安徽");
        provinceList.add("上海");
        provinceList.add("江苏");

        cityMap = new HashMap<>();
        cityMap.put("安徽", Arrays.asList(new String[]{"合肥市", "安庆市", "芜湖市"}));
        cityMap.put("上海", Arrays.asList(new String[]{"上海市"}));
        cityMap.put("江苏", Arrays.asList(new String[]{"南京市", "苏州市"}));

        countyMap = new HashMap<>();
        countyMap.put("合肥市", Arrays.asList(new String[]{"肥西县", "瑶海区", "蜀山区"}));
        countyMap.put("安庆市", Arrays.asList(new String[]{"宿松县", "太湖县", "迎江区"}));
        countyMap.put("芜湖市", Arrays.asList(new String[]{"芜湖县", "三山区"}));

        countyMap.put("上海市", Arrays.asList(new String[]{"松江区", "徐汇区", "静安区"}));

        countyMap.put("南京市", Arrays.asList(new String[]{"玄武区", "秦淮区", "江宁区"}));
        countyMap.put("苏州市", Arrays.asList(new String[]{"吴中区", "吴江区"}));

        // The request is asynchronous, so the click listener is already installed by the time any
        // list arrives.
        sendHttpRequest();
        setItemClickLisenter();
    }

    private void setItemClickLisenter(){
        multiLinkageLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if("Subject".equals(_lookupEntity)){
                    // The adapter was rebuilt for the current level, so position indexes the list
                    // that is on screen now.
                    currSubject = (SubjectModel)_mAdapter.getItem(position);
                    getAreaAndSubjectChildren(currSubject.getSubjectId());
                }else if("Area".equals(_lookupEntity)){
                    currArea = (AreaModel)_mAdapter.getItem(position);
                    getAreaAndSubjectChildren(currArea.getAreaId());
                }
            }
        });
    }

    /**
     * Fetches the children of the given id. A non-empty list becomes the next level; an empty list
     * means the tapped item is a leaf and ends the lookup.
     */
    protected void getAreaAndSubjectChildren(String id){
        String urlStr = "";
        HashMap<String, String> childrenParams = new HashMap<>();
        childrenParams.put("id", id);
        if("Subject".equals(_lookupEntity)){
            urlStr = "mobileSubject/querySubjectChildren";
        }else if("Area".equals(_lookupEntity)){
            urlStr = "mobileSubject/queryAreaChildren";
        }
        OkHttpUtil.post(this, urlStr, childrenParams, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) { //判断是否是错误信息
                    DialogUtil.showToast(MultiLinkageLookupActivity.this, "数据获取失败");
                } else {
                    Gson gson = new Gson();

                    if("Subject".equals(_lookupEntity)){
                        Type type = new TypeToken<List<SubjectModel>>(){}.getType();
                        // If the response holds an empty JSON array, this list is empty and the
                        // size check below returns the tapped item through backData.
                        List<SubjectModel> subjectItems = gson.fromJson(result, type);
                        //没有下级时回填当前选择
                        if(subjectItems.size() <= 0){
                            backData();
                            return;
                        }
                        _mAdapter = new MultiLinkageLookupAdapter(MultiLinkageLookupActivity.this, _lookupEntity, null, subjectItems);
                        // List.contains compares lists element by element with the models' equals,
                        // so a level equal to one already stacked is shown but not pushed again.
                        if(!prevSubjectList.contains(subjectItems)){
                            prevSubjectList.add(subjectItems);
                        }
                    }else if("Area".equals(_lookupEntity)){
                        Type type = new TypeToken<List<AreaModel>>(){}.getType();
                        List<AreaModel> areaItems = gson.fromJson(result, type);
                        if(areaItems.size() <= 0){
                            backData();
                            return;
                        }
                        _mAdapter = new MultiLinkageLookupAdapter(MultiLinkageLookupActivity.this, _lookupEntity, areaItems, null);
                        if(!prevAreaList.contains(areaItems)){
                            prevAreaList.add(areaItems);
                        }
                    }

                    multiLinkageLV.setAdapter(_mAdapter);
                    _mAdapter.notifyDataSetChanged();
                }
            }

            // A failed children request leaves the current level and the stack untouched.
            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    //回填数据
    private void backData(){
        // Sent back empty; the result carries its values in idValue and fieldValue instead.
        HashMap<String, String> backfillData = new HashMap<>();
        // Reuses the launching intent as the result intent, so its original extras travel back
        // alongside the ones added here.
        Intent intent = getIntent();
        if ("Subject".equals(_lookupEntity)) {
            intent.putExtra("idValue", currSubject.getSubjectId());
            intent.putExtra("fieldValue", currSubject.getLabel());
        } else if ("Area".equals(_lookupEntity)) {
            intent.putExtra("idValue", currArea.getAreaId());
            intent.putExtra("fieldValue", currArea.getLabel());
        }

        intent.putExtra("field", _field);
        intent.putExtra("backfillData", backfillData);
        // editLayoutId is only added back when it holds non-whitespace text.
        if(_editLayoutId != null && !"".equals(_editLayoutId.trim())){
            intent.putExtra("editLayoutId", _editLayoutId);
        }
        intent.putExtra("entityName", _entityName);

        // The result must be set before the activity closes in the next step, or the caller would
        // not receive it.
        this.setResult(RequestResultCodes.LOOKUP_RESULT_CODE, intent);
        MultiLinkageLookupActivity.this.goBackToFrontActivity();
        ActivityJumpUtils.pageBackAnim(this);
    }

    /**
     * Loads the top level. Its list becomes the first stack entry, the one at which the back
     * button finishes the screen.
     */
    private void sendHttpRequest(){
        String urlStr = "";

        if("Subject".equals(_lookupEntity)){
            _requestParams.put("entityName", _entityName);
            _requestParams.put("fieldName", _field);
            urlStr = "mobileSubject/querySubjectRoot";
        }else if("Area".equals(_lookupEntity)){
            // The Area root query sends the empty _requestParams map.
            urlStr = "mobileSubject/queryAreaRoot";
        }

        OkHttpUtil.post(this, urlStr, _requestParams, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) { //判断是否是错误信息
                    DialogUtil.showToast(MultiLinkageLookupActivity.this, "数据获取失败");
                } else {
                    Gson gson = new Gson();

                    if("Subject".equals(_lookupEntity)){
                        Type type = new TypeToken<List<SubjectModel>>(){}.getType();
                        List<SubjectModel> subjectItems = gson.fromJson(result, type);
                        _mAdapter = new MultiLinkageLookupAdapter(MultiLinkageLookupActivity.this, _lookupEntity, null, subjectItems);
                        // The first level on a fresh stack, so contains is false here and the list
                        // is pushed.
                        if(!prevSubjectList.contains(subjectItems)){
                            prevSubjectList.add(subjectItems);
                        }
                        // An empty Subject root is still pushed and shown, as an empty list, along
                        // with a no-match toast; the Area branch shows no toast.
                        if(subjectItems == null || subjectItems.isEmpty()){
                            Toast.makeText(MultiLinkageLookupActivity.this, "没有匹配数据", Toast.LENGTH_SHORT).show();
                        }
                    }else if("Area".equals(_lookupEntity)){
                        Type type = new TypeToken<List<AreaModel>>(){}.getType();
                        List<AreaModel> areaItems = gson.fromJson(result, type);
                        _mAdapter = new MultiLinkageLookupAdapter(MultiLinkageLookupActivity.this, _lookupEntity, areaItems, null);
                        if(!prevAreaList.contains(areaItems)){
                            prevAreaList.add(areaItems);
                        }
                    }

                    multiLinkageLV.setAdapter(_mAdapter);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(MultiLinkageLookupActivity.this, "数据获取失败");
            }
        });
    }

    /**
     * Depth reached in showData's walk: 0 province, 1 city, 2 county, and 3 once a county is
     * chosen, after which further taps match no branch.
     */
    private int currLevel = 0;

    private List<String> provinceList;
    private HashMap<String, List<String>> cityMap;
    private HashMap<String, List<String>> countyMap;
    /**
     * Dotted path built from the names picked so far in showData.
     */
    private String currInfo = "";
    /**
     * Name picked at the previous level, used as the key into the next table.
     */
    private String lastChoice = "";

    /**
     * Offline three-level picker over the hardcoded tables. It replaces the list's adapter and its
     * click listener, and each tap moves one level deeper.
     */
    private void showData(){
        multiLinkageLV.setAdapter(new ArrayAdapter<String>(this, android.R.layout.
                simple_expandable_list_item_1, provinceList));
        multiLinkageLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Example: tapping position 0 picks 安徽, which shows 合肥市, 安庆市 and 芜湖市 and sets
                // currInfo and lastChoice to 安徽.
                if(currLevel == 0){
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            MultiLinkageLookupActivity.this, android.R.layout.
                            simple_expandable_list_item_1, cityMap.get(provinceList.get(position)));
                    multiLinkageLV.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    currLevel ++;
                    currInfo = provinceList.get(position);
                    lastChoice = provinceList.get(position);
                } else if(currLevel == 1){
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            MultiLinkageLookupActivity.this, android.R.layout.
                            simple_expandable_list_item_1,
                            countyMap.get(cityMap.get(lastChoice).get(position)));
                    multiLinkageLV.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    currLevel ++;
                    // Continuing the example, currInfo becomes 安徽.安庆市.
                    currInfo = currInfo + "." + cityMap.get(lastChoice).get(position);
                    lastChoice = cityMap.get(lastChoice).get(position);
                } else if(currLevel == 2){
                    // The county level is final: position 0 here turns currInfo into 安徽.安庆市.宿松县,
                    // which is shown in a toast instead of opening another list.
                    currLevel ++;
                    currInfo = currInfo + "." + countyMap.get(lastChoice).get(position);
                    lastChoice = countyMap.get(lastChoice).get(position);
                    DialogUtil.showToast(MultiLinkageLookupActivity.this, currInfo);
                }
            }
        });
    }
}
