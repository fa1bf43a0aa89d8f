/*
 * Acts as a city picker. It shows the located city, up to five recently chosen cities and a
 * searchable, letter-indexed list of cities, and returns the tapped city under "city_name" with
 * RESULT_OK. bindData has AddressPresenter load the list and builds a header with a location slot
 * (item1) and five history slots. It also wires up the search text and the side bar. The history
 * is a JSON list kept through ShareUtils under "location", oldest first; initData reads it, it is
 * shown newest first, and onClick extends it when a list city is picked. Typing filters through
 * the presenter, which answers with notifyListView or displayEmptyView.
 */
package cn.talvotor.shell.unicomcenter.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.skt.views.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.home.Presenter.AddressPresenter;
import cn.talvotor.shell.unicomcenter.activity.home.adapter.AddressAdapter;
import cn.talvotor.shell.unicomcenter.activity.home.data.Address;
import cn.talvotor.shell.unicomcenter.activity.home.views.IAddressView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.location.gaode.GaoDeLocationUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.sortview.SideBar;

import com.amap.api.location.AMapLocation;
import com.melderia.melderia_lib_v1.list.PinnedHeaderListView;
import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择城市／通讯录
 *
 */
@ContentView(R.layout.activity_address)
public class AddressActivity extends SktActivity implements IAddressView, AddressAdapter.OnClickListener, GaoDeLocationUtil.GDLocationListener, TextWatcher, SideBar.OnTouchingLetterChangedListener {

    @ViewInject(R.id.contact_list)
    private PinnedHeaderListView mListView;

    @ViewInject(R.id.search_layout)
    private LinearLayout mSearchLayout;

    @ViewInject(R.id.search_input_et)
    private CustomCleanEditView mSearchEt;

    private AddressAdapter mAddressAdapter;

    private AddressPresenter mAddressPresenter;

    private LinearLayout layout2;
    private TextView item1;

    /**
     * Recent city history, oldest first and capped at five by onClick; initData makes it non-null
     * before any pick can happen.
     */
    private List<String> addressList;
    /**
     * The five history buttons item2 to item6, filled by index in bindDataToWidget.
     */
    private List<TextView> itemList = new ArrayList<>();
    /**
     * Last located name; it stays empty until locationSucceed finds one, and the location slot's
     * click reads it at tap time.
     */
    private String city = "";

    @ViewInject(R.id.sidrbar)
    private SideBar mSideBar;
    /**
     * 侧边栏索引字母
     */
    public String[] letter = {"历史", "A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    @ViewInject(R.id.empty_view)
    private CustomEmptyView mEmptyView;


    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        mAddressPresenter = new AddressPresenter(this, this);
        //解析获得通讯录数据集合
        mAddressPresenter.getAddress();
        // initHeadView also starts location and fills the history slots.
        mListView.addHeaderView(initHeadView());
        mListView.setDividerHeight(0);
        mAddressAdapter = new AddressAdapter(this, mAddressPresenter.getAddressList(), this);
        mListView.setAdapter(mAddressAdapter);


        mSearchEt.addTextChangedListener(this);

        mSideBar.setOnTouchingLetterChangedListener(this);
        mSideBar.setLetter(letter);

    }

    private View initHeadView() {
        View view = LayoutInflater.from(this).inflate(R.layout.common_address_header_item, null);
        layout2 = (LinearLayout) view.findViewById(R.id.layout2);
        item1 = (TextView) view.findViewById(R.id.item1);
        TextView item2 = (TextView) view.findViewById(R.id.item2);
        TextView item3 = (TextView) view.findViewById(R.id.item3);
        TextView item4 = (TextView) view.findViewById(R.id.item4);
        TextView item5 = (TextView) view.findViewById(R.id.item5);
        TextView item6 = (TextView) view.findViewById(R.id.item6);
        itemList.add(item2);
        itemList.add(item3);
        itemList.add(item4);
        itemList.add(item5);
        itemList.add(item6);
        // Runs only after item1, layout2 and itemList are set, because initData writes to them.
        initData();
        return view;
    }

    private void initData() {
        // Placeholder until locationSucceed supplies a name; it stays if no name is found.
        item1.setText("定位中...");
        //定位城市
        GaoDeLocationUtil.getInstanse().requestLocation(this, true, false, this);
        //查询历史记录的城市
        String location = ShareUtils.getSingleData(this, "location");
        if (TextUtils.isEmpty(location)) {
            addressList = new ArrayList<>();
            layout2.setVisibility(View.GONE);
        } else {
            addressList = GsonUtil.jsonToList(location, String.class);
            // layout2 shows only when more than two cities are saved: 3 saved shows it, 2 hides
            // it.
            if (addressList.size() > 2) {
                layout2.setVisibility(View.VISIBLE);
            } else {
                layout2.setVisibility(View.GONE);
            }
            bindDataToWidget();
        }
    }

    private void bindDataToWidget() {
        // Reverses a copy so that the newest city, last in addressList, fills item2 while the
        // saved order stays oldest first; ["A","B","C"] gives item2 C, item3 B and item4 A. This
        // relies on at most five entries, one per button.
        List<String> list = new ArrayList<>();
        list.addAll(addressList);
        Collections.reverse(list);
        for (int i = 0; i < list.size(); i++) {
            final String cityName = list.get(i);
            itemList.get(i).setText(cityName);
            itemList.get(i).setVisibility(View.VISIBLE);
            // Picking from history returns the city without changing the saved order.
            itemList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoftInputUtil.hiddenSoftKeyBoard(AddressActivity.this);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            setBackForResult(cityName);
                        }
                    }, 50);
                }
            });
        }
    }

    @Override
    public void onClick(final String cityName) {
        SoftInputUtil.hiddenSoftKeyBoard(this);
        //查询历史城市，与现有城市是否相同
        if (addressList.contains(cityName)) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    setBackForResult(cityName);
                }
            }, 50);
        } else {
            //保存历史记录
            addressList.add(cityName);
            // Caps history at five by dropping the oldest: [A,B,C,D,E] plus F becomes [B,C,D,E,F].
            if (addressList.size() > 5) {
                addressList.remove(0);
            }
            String json = GsonUtil.gsonString(addressList);
            ShareUtils.saveSingleData(this, "location", json);
            // As on every pick path, returning is delayed 50 ms after the keyboard hide request.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    setBackForResult(cityName);
                }
            }, 50);
        }
    }

    /**
     * Single exit for every pick; the caller reads the choice from the "city_name" extra.
     */
    private void setBackForResult(String cityName) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("city_name", cityName);
        in.putExtras(bundle);
        AddressActivity.this.setResult(RESULT_OK, in);
        AddressActivity.this.goBackToFrontActivity();
    }

    @Override
    public void locationSucceed(AMapLocation amapLocation) {
        // Uses the most specific non-null name: district, then city, then province. If all are
        // null, city keeps its earlier value, and while that is empty the slot keeps the
        // placeholder and gets no click handler.
        if (amapLocation != null) {
            if (amapLocation.getDistrict() != null) {
                city = amapLocation.getDistrict();
            } else if (amapLocation.getCity() != null) {
                city = amapLocation.getCity();
            } else if (amapLocation.getProvince() != null) {
                city = amapLocation.getProvince();
            }
            if (!TextUtils.isEmpty(city)) {
                //定位城市
                item1.setText(city);
                item1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SoftInputUtil.hiddenSoftKeyBoard(AddressActivity.this);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // Reads the field at tap time, so a later location result changes
                                // what is returned.
                                setBackForResult(city);
                            }
                        }, 50);
                    }
                });
            }
        }
    }


    @OnClick(R.id.search_layout)
    public void ContactOnClick(View v) {
        switch (v.getId()) {
            case R.id.search_layout:
                // Swaps the search placeholder for the edit field and focuses it; any failure to
                // show the keyboard is ignored.
                mSearchLayout.setVisibility(View.GONE);
                mSearchEt.setVisibility(View.VISIBLE);
                mSearchEt.requestFocus();
                try {
                    SoftInputUtil.showKeyBoard(mSearchEt, this);
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Filters on every change using the trimmed text; results come back through notifyListView
        // or displayEmptyView.
        mAddressPresenter.filterAddressByWord(charSequence.toString().trim());
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void notifyListView(List<Address> addressList) {
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mAddressAdapter.notifyList(addressList);
    }

    @Override
    public void displayEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void onTouchingLetterChanged(String content) {
        // Looks up the first character of the touched entry, so "历史" is searched by its first
        // character; when there is no match (-1), the list goes to position 0, the top.
        int position = mAddressAdapter.getPosition(content.charAt(0));
        if (position != -1) {
            mListView.setSelection(position);
        } else {
            mListView.setSelection(0);
        }
    }
}
