/*
 * Shows the attendance page for signing in or out: it gets the device position, asks the server
 * for the matching attendance point, shows that point on a Baidu map, and then posts the sign
 * record with an optional or required note. onCreate reads the sign type from the intent and
 * starts location updates once permission is granted. The first location fix stores the
 * coordinates and calls requestSignPoint, which stops further fixes. The server's reply sets the
 * isRepeatSign, errorTypeInfor and haveDown flags that the sign button reads later.
 * saveSignInOrOut sends the stored position fields, and on success it opens the completion page
 * and calls goBackToFrontActivity.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.signin;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateHelper;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SignFragmentSignInActivity extends BaseActivity {
    private static final String ERROR_REPEAT_WORKON = "ERROR_REPEAT_WORKON";// 重复签到/签退异常
    private TextView signPoint, signLocation, signState, signer, signerDepartment;
    private EditText notesEdt;
    private Button cancelBtn, signInBtn;
    private TextView signPointTxt, signerTxt;
    private IconDrawable iconDrawable;
    // 地图相关
    MapView mMapView = null;
    BaiduMap mBaiduMap;
    LocationClient mLocClient;
    /**
     * Created when the field is initialised, so the listener already exists when initLocation
     * registers it inside the permission callback.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * The position fields below are written only by MyLocationListenner and read by
     * saveSignInOrOut; before the first fix the numbers are 0.0 and the strings are null.
     */
    private double myLongitude;// 我的位置经度
    private double myLatitude;// 我的位置纬度
    private String myAddress;// 我的位置地址
    private LatLng myLatlng;// 我的位置经纬度
    private String myCity;// 我的位置城市
    private String signPointName;// 签到点的名称
    private InfoWindow mInfoWindow;
    private View popView = null;
    private String signType;// 签到/签退标识
    /**
     * Starts as true, so a note is required until requestSignPoint gets a reply without an error
     * node and sets this to false.
     */
    private boolean haveDown = true;// 是否必须填写备注
    /**
     * In the shown code this is only ever set to true, in requestSignPoint, so once the server
     * reports an errorType the button stays blocked for the life of this activity.
     */
    private boolean isRepeatSign = false;// 是否不能签到/签退
    private String errorInfor;// 错误信息
    /**
     * The sign button compares this with "privilege" and "NoRules"; any other value, including
     * null, shows the repeat-sign message.
     */
    private String errorTypeInfor;// 签到点错误信息的类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in_activity);
        cancelBtn = (Button) findViewById(R.id.sign_in_activity_cancel_btn);
        signInBtn = (Button) findViewById(R.id.sign_in_activity_signBtn);
        signerTxt = (TextView) findViewById(R.id.sign_in_activity_signer_text);
        signer = (TextView) findViewById(R.id.sign_in_activity_signer_name);
        signLocation = (TextView) findViewById(R.id.sign_in_activity_location);
        signerDepartment = (TextView) findViewById(R.id.sign_in_activity_signer_department);
        signPoint = (TextView) findViewById(R.id.sign_in_activity_sign_point);
        signPointTxt = (TextView) findViewById(R.id.sign_in_activity_sign_point_text);
        signState = (TextView) findViewById(R.id.sign_in_activity_sign_state);
        mMapView = (MapView) findViewById(R.id.sign_in_activity_bmapView);
        mBaiduMap = mMapView.getMap();
        // Must run before the first location fix, because requestSignPoint and saveSignInOrOut
        // both read the signType that this call sets.
        initPageInfor();
        initLocation();
        hidZoomBtn();// 隐藏地图的放大和缩小按钮
        // 功能事件监听事件
        cancelBtn.setOnClickListener(new View.OnClickListener() {// 点击返回上一页
            @Override
            public void onClick(View arg0) {
                goBackToFrontActivity();// 处理后退按钮
            }
        });
        signInBtn.setOnClickListener(new View.OnClickListener() {// 点击“我要签到”按钮
            @Override
            public void onClick(View arg0) {
                // The blocking check comes first, so no notes dialog opens while the server has
                // reported an errorType.
                if (isRepeatSign) {
                    if ("privilege".equals(errorTypeInfor)) {
                        Toast.makeText(SignFragmentSignInActivity.this, "没有权限", Toast.LENGTH_SHORT).show();
                    } else if ("NoRules".equals(errorTypeInfor)) {
                        Toast.makeText(SignFragmentSignInActivity.this, "未设置规则不能签到/签退", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SignFragmentSignInActivity.this, "不能重复签到/签退", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // haveDown mirrors whether the last attendance-point reply contained an error,
                    // which means the user is outside the attendance range and must give a note.
                    if (haveDown) {
                        signInOrOut(true);// 必须填写备注
                    } else {
                        signInOrOut(false);
                    }
                }
            }
        });
    }

    /**
     * Builds a new notes dialog on every button press and stores its EditText in notesEdt,
     * replacing the previous one; the OK listener reads notesEdt when it is clicked, not a local
     * copy.
     */
    private void signInOrOut(final boolean isRequiredWithNotes) {
        View view = LayoutInflater.from(this).inflate(R.layout.add_sign_notes_dialog_view, null);
        TextView titeleTV = (TextView) view.findViewById(R.id.add_sign_notes_dialog_title);
        notesEdt = (EditText) view.findViewById(R.id.add_sign_notes_dialog_view_edt);
        TextView cancelTV = (TextView) view.findViewById(R.id.add_sign_notes_dialog_view_cancle);
        TextView sureTV = (TextView) view.findViewById(R.id.add_sign_notes_dialog_view_sure);
        LinearLayout notes_dialog_layout = (LinearLayout) view.findViewById(R.id.add_sign_notes_dialog_layout);
        titeleTV.setText("添加备注信息");
        final Dialog dialog = new Dialog(this, R.style.exit_dialog_style);
        // Touching outside dismisses the dialog without sending anything, just like the cancel
        // text.
        dialog.setCanceledOnTouchOutside(true);
        cancelTV.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        sureTV.setOnClickListener(new View.OnClickListener() {//确定
            @Override
            public void onClick(View v) {
                String notesContent = notesEdt.getText().toString();
                // Only the exact empty string counts as blank, so a note of spaces such as "  " is
                // accepted even when a note is required.
                if (!"".equals(notesContent)) {
                    dialog.dismiss();
                    saveSignInOrOut(notesContent);// 存储备注信息
                } else {
                    // When a note is required and the text is empty, the dialog stays open with a
                    // hint; otherwise the empty note is sent.
                    if (isRequiredWithNotes) {
                        Toast.makeText(SignFragmentSignInActivity.this, "当前不在考勤范围内，必须填写备注信息", Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.dismiss();
                        saveSignInOrOut(notesContent);// 存储备注信息
                    }
                }
            }
        });

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog content is the LinearLayout found inside the inflated view, sized to fill the
        // dialog.
        dialog.addContentView(notes_dialog_layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        setDialogPosition(dialog, this);//设置dialog的位置
        dialog.show();
    }

    /**
     * Casts context to Activity to read the display width; only the width is changed and every
     * other window attribute stays as it was.
     */
    private static void setDialogPosition(Dialog dialog, Context context) {
        Window dialogWindow = dialog.getWindow();
        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // For example, a screen 1080 px wide gives (int)(1080 * 0.8) = 864 px.
        p.width = (int) (screenWidth * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);
    }

    /*
    签到或者签退
    * */
    private void saveSignInOrOut(String notesContent) {
        // Both request builders post to the same endpoint and tell the call apart by "action":
        // "attendance" here and "initView" in requestSignPoint.
        HashMap<String, String> creatParams = new HashMap<>();
        creatParams.put("action", "attendance");
        // If signType is neither value, only "action" is sent, and the success branch below
        // neither navigates nor saves anything.
        if (signType.equals("signIn")) {// 签到
            creatParams.put("type", "0");
            creatParams.put("onPosition", myAddress);
            // Latitude comes first, so the value looks like "39.9,116.4". It is built from
            // whatever the last fix stored.
            creatParams.put("onLngLat", myLatitude + "," + myLongitude);
            creatParams.put("workOnDesc", notesContent);
        } else if (signType.equals("signOut")) {// 签退
            creatParams.put("type", "1");
            creatParams.put("offPosition", myAddress);
            creatParams.put("offLngLat", myLatitude + "," + myLongitude);
            creatParams.put("workOffDesc", notesContent);
        }
        OkHttpUtil.post(this, "mobileApp/mobileAttendance", creatParams, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // A reply with an error node only shows its text in a toast; the page stays open,
                // so the user can press the button again.
                if (JsonHelper.checkErrorNodeExists(result)) {// 判断是否存在错误信息
                    JSONTokener jsonParser = new JSONTokener(result);
                    try {
                        JSONObject signPointData = (JSONObject) jsonParser.nextValue();
                        String resultErrorInfor = signPointData.getString("error");
                        Toast.makeText(SignFragmentSignInActivity.this, resultErrorInfor, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                    }
                } else {//签到成功或者签退成功
                    JSONTokener jsonParser = new JSONTokener(result);
                    try {
                        JSONObject signResult = (JSONObject) jsonParser.nextValue();
                        // "sequence" is required: if it is missing, getString throws, the empty
                        // catch swallows it, and no toast or navigation happens.
                        String sequence = signResult.getString("sequence");
                        String startWorkTime = null;
                        String endWorkTime = null;
                        String workTime = null;
                        // The three time fields are optional; when absent they stay null and are
                        // passed to the completion page as null extras.
                        if (JsonHelper.checkNodeExists(result, "startWorkTime")) {//上班时间
                            startWorkTime = signResult.getString("startWorkTime");
                        }
                        if (JsonHelper.checkNodeExists(result, "endWorkTime")) {//下班时间
                            endWorkTime = signResult.getString("endWorkTime");
                        }
                        if (JsonHelper.checkNodeExists(result, "workTime")) {//总时长
                            workTime = signResult.getString("workTime");
                        }
                        if (signType.equals("signIn")) {
                            Toast.makeText(SignFragmentSignInActivity.this, "签到成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.setClass(SignFragmentSignInActivity.this, SignFragmentSignCompleteActivity.class);
                            intent.putExtra("signType", "signIn");
                            intent.putExtra("signInPoint", signPointName);
                            intent.putExtra("sequence", sequence);
                            intent.putExtra("startWorkTime", startWorkTime);
                            startActivity(intent);
                            // Called after startActivity and only for sign-in; this records the
                            // parsed start time in preferences, and sign-out leaves those
                            // preferences unchanged.
                            initSpData(startWorkTime);// 初始化sharedPreferences数据
                            goBackToFrontActivity();// 处理后退按钮
                        } else if (signType.equals("signOut")) {
                            Toast.makeText(SignFragmentSignInActivity.this, "签退成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.setClass(SignFragmentSignInActivity.this, SignFragmentSignCompleteActivity.class);
                            intent.putExtra("signType", "signOut");
                            intent.putExtra("signOutPoint", signPointName);
                            intent.putExtra("sequence", sequence);
                            intent.putExtra("endWorkTime", endWorkTime);
                            intent.putExtra("workTime", workTime);
                            startActivity(intent);
                            goBackToFrontActivity();// 处理后退按钮
                        }
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // A network or HTTP failure only shows the message, and the flags and page stay as
                // they were.
                DialogUtil.showToast(SignFragmentSignInActivity.this, errorMsg);
            }
        });
    }

    // 隐藏地图的放大按钮
    private void hidZoomBtn() {
        // Searches only the map view's direct children and hides the first ZoomControls it finds;
        // if there is none, nothing changes.
        int childCount = mMapView.getChildCount();
        View zoom = null;
        for (int i = 0; i < childCount; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        if (zoom != null) {
            zoom.setVisibility(View.GONE);// 隐藏放大和缩小
        }
    }

    /*
     初始化sharedPreferences数据
     */
    private void initSpData(String time) {
        // Keeps only the hour and minute of the server time and puts them on today's date. For
        // example, a time with 08:45 gives today 08:45:00.000 in GMT+8, expressed in epoch
        // milliseconds.
        Date date = DateHelper.parseLongDatetime(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Setting the zone after the millis keeps the same instant, so "today" is taken as the
        // current day in GMT+8 before the hour and minute are replaced.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.set(Calendar.MINUTE, date.getMinutes());
        calendar.set(Calendar.HOUR_OF_DAY, date.getHours());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long signInLongTime = calendar.getTimeInMillis();
        // The "noteSwitchDate" file holds an isSave flag and the signInLongTime value; commit
        // writes them synchronously before the page is left.
        SharedPreferences sp = getSharedPreferences("noteSwitchDate", MODE_PRIVATE);
        SharedPreferences.Editor spEd = sp.edit();
        spEd.putBoolean("isSave", true);
        spEd.putLong("signInLongTime", signInLongTime);
        spEd.commit();
    }

    /*
   获取签到或者签退的信息
    */
    private void requestSignPoint() {
        // Stopping here means only the first fix triggers this request; without it, the 1000 ms
        // scan span would repeat the request and add another marker every second.
        if (mLocClient != null) {//停止定位，否则会持续调用定位监听
            mLocClient.stop();
        }
        HashMap<String, String> signParams = new HashMap<>();
        signParams.put("action", "initView");
        // The "type" code matches saveSignInOrOut: 0 for sign-in, 1 for sign-out.
        if (signType.equals("signIn")) {// 签到
            signParams.put("type", "0");
        } else if (signType.equals("signOut")) {// 签退
            signParams.put("type", "1");
        }
        // Sends the position the listener stored just before calling this method.
        signParams.put("locationLat", String.valueOf(myLatitude));
        signParams.put("locationLng", String.valueOf(myLongitude));
        OkHttpUtil.post(this, "mobileApp/mobileAttendance", signParams, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                JSONTokener jsonParser = new JSONTokener(result);
                // Any errorType node blocks signing for the rest of this page, whatever its value;
                // the value itself only picks the toast text.
                if (JsonHelper.checkNodeExists(result, "errorType")) {// 判断是否存在异常
                    isRepeatSign = true;
                    try {
                        JSONObject signPointData = (JSONObject) jsonParser.nextValue();
                        errorTypeInfor = signPointData.getString("errorType");
                    } catch (JSONException e) {
                    }
                }
                // 重新解析，上面的解析可能已读完结果
                jsonParser = new JSONTokener(result);
                // The error and errorType checks are independent, so one reply can both block
                // signing and mark the user as out of range.
                if (JsonHelper.checkErrorNodeExists(result)) {// 判断是否存在错误信息
                    haveDown = true;
                    try {
                        JSONObject signPointData = (JSONObject) jsonParser.nextValue();
                        errorInfor = signPointData.getString("error");
                        Toast.makeText(SignFragmentSignInActivity.this, errorInfor, Toast.LENGTH_SHORT).show();
                        // Even with an error, the reply may still name the nearest attendance
                        // point; it is then drawn and marked valid, and a note is still required
                        // because haveDown stays true.
                        if (JsonHelper.checkNodeExists(result, "name")) {//没有签到签退点，但是存在考勤点
                            signPointName = signPointData.getString("name");
                            String signPointLat = signPointData.getString("attendancelat");
                            String signPointLng = signPointData.getString("attendancelng");
                            initSignPointData(signPointName, signPointLat, signPointLng);
                        } else {
                            // Without any point, the page shows "no nearby point" and a bold red
                            // "invalid" state, and no marker is drawn.
                            signPoint.setText("附近没有考勤点");
                            signState.setTextColor(Color.parseColor("#F54A26"));
                            signState.getPaint().setFakeBoldText(true);
                            signState.setText("无效");
                        }
                    } catch (JSONException e) {
                    }
                } else {
                    // A reply without an error must carry name, attendancelat and attendancelng;
                    // if any is missing, the JSONException is swallowed and nothing is drawn, but
                    // notes remain optional.
                    haveDown = false;
                    try {
                        JSONObject signPointData = (JSONObject) jsonParser.nextValue();
                        signPointName = signPointData.getString("name");
                        String signPointLat = signPointData.getString("attendancelat");
                        String signPointLng = signPointData.getString("attendancelng");
                        initSignPointData(signPointName, signPointLat, signPointLng);
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(SignFragmentSignInActivity.this, errorMsg);
            }
        });
    }

    private void initSignPointData(String name, String lat, String lng) {
        // The server sends coordinates as strings, which are parsed here into a Baidu LatLng.
        LatLng signPointLatLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        //设置签到点，并添加成功状态
        signPoint.setText(name);
        signState.setText("有效");
        // 添加Marker覆盖物
        mBaiduMap.addOverlay(new MarkerOptions().position(signPointLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(signPointLatLng));
        initPop(signPointLatLng, name);
    }

    // 初始化pop
    private void initPop(LatLng location, String address) {
        popView = getView(address);
        // -47 is passed as the info window's vertical offset, and a null click listener means taps
        // on the window do nothing.
        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popView), location, -47, null);
        mBaiduMap.showInfoWindow(mInfoWindow);// 显示此infoWindow
    }

    // 定义pop的内容
    private View getView(String text) {
        // The popup layout is inflated without a parent because it is only turned into a bitmap;
        // its title is hidden and only the point name is shown.
        View view = getLayoutInflater().inflate(R.layout.common_map_location_popview, null);
        TextView text_title = (TextView) view.findViewById(R.id.marker_title);
        text_title.setVisibility(View.GONE);
        TextView text_text = (TextView) view.findViewById(R.id.marker_text);
        text_text.setText(text);
        return view;
    }

    // 初始化页面信息
    private void initPageInfor() {
        // A missing extra makes the equals call throw; any other value leaves the layout's default
        // labels in place.
        signType = getIntent().getStringExtra("signType");
        if (signType.equals("signIn")) {
            signerTxt.setText("签到人:");
            signPointTxt.setText("签到点:");
            signInBtn.setText("我要签到");
        } else if (signType.equals("signOut")) {
            signerTxt.setText("签退人:");
            signPointTxt.setText("签退点:");
            signInBtn.setText("我要签退");
        }
        signer.setText(WiseApplication.getUserName());
        signerDepartment.setText("(" + WiseApplication.getBussinessUnitName() + ")");
    }

    private void initLocation() {
        // Location starts only inside the granted callback, so without that callback no fix
        // arrives, no attendance point is requested, and the flags keep their initial values.
        PermissionUtil.checkOrRequestPermission(this, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION
        }, false, new PermissionUtil.RequestPermissionListener() {
            @Override
            public void getPermission() {
                mBaiduMap.setMyLocationEnabled(true);
                mLocClient = new LocationClient(SignFragmentSignInActivity.this);
                mLocClient.registerLocationListener(myListener);
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);// 打开gps
                // "bd09ll" gives coordinates in Baidu's own system, and those are the values sent
                // to the server. setScanSpan(1000) asks for a fix every 1000 ms.
                option.setCoorType("bd09ll"); // 设置坐标类型
                option.setScanSpan(1000);
                // "all" makes the client return address details, which the listener reads through
                // getCity and getAddrStr.
                option.setAddrType("all");
                mLocClient.setLocOption(option);
                mLocClient.start();
                // This loading dialog stays up until the first non-null fix, when the listener
                // calls DialogBuilder.dismissDialog.
                DialogBuilder.createDialog(SignFragmentSignInActivity.this).show();
            }
        });
    }

    private void setImgShow(ImageView imgView, Iconify.IconValue iconValue, int color, int sizeDp, int alpha) {
        iconDrawable = new IconDrawable(this, iconValue);
        iconDrawable.colorRes(color).sizeDp(sizeDp).setAlpha(alpha);
        imgView.setImageDrawable(iconDrawable);
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        super.onDestroy();
        // The client may still be running if no fix arrived before the page closed, so it is
        // stopped here as well; it is null if permission was never granted.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
    }

    /**
     * 获取当前位置信息的监听方法
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored, and the client keeps scanning until a real one arrives.
            if (location != null) {
                myCity = location.getCity();
                myAddress = location.getAddrStr();
                myLatitude = location.getLatitude();
                myLongitude = location.getLongitude();
                // Accuracy comes from the fix radius; the direction is the fixed value 100, not a
                // heading taken from the fix.
                MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                // 移动到当前位置
                myLatlng = new LatLng(location.getLatitude(), location.getLongitude());
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(myLatlng));
                // Shows the address string from the fix, which needs the "all" address type set in
                // initLocation.
                signLocation.setText(myAddress);
                DialogBuilder.dismissDialog();
                // 获取签到点
                requestSignPoint();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
