/*
 * A header widget that shows temperature, weather text and icon, location, time and date. Callers
 * fill each field through the setters. After startTimeRefresh, the time and date are also
 * rewritten from DateUtils on every system minute tick, until stopTimeRefresh is called with the
 * same context. setOnClickListener is redirected so that only taps on the location row reach the
 * caller's listener. setWeatherImg maps a weather string onto one of a small set of drawables.
 */
package cn.talvotor.shell.unicomcenter.activity.home.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;

public class HomeWeatherView extends LinearLayout {
    /**
     * 温度
     */
    private TextView degreeTv;
    /**
     * 天气实况
     */
    private TextView weatherStateTv;
    /**
     * 所在地
     */
    private TextView locationTv;
    /**
     * 天气
     */
    private ImageView weatherIv;
    /**
     * 时间
     */
    private TextView currentTimeTv;
    /**
     * 日期
     */
    private TextView currentDateTv;
    /**
     * 位置信息
     */
    private LinearLayout locationLayout;
    /**
     * 点击监听
     */
    private OnClickListener listener;

    private String weatherList[] = {"晴", "多云", "阴", "阵雨", "雷阵雨",
            "雷阵雨并伴有冰雹", "雨夹雪", "小雨", "中雨", "大雨", "暴雨",
            "大暴雨", "特大暴雨", "阵雪", "小雪", "中雪", "大雪",
            "暴雪", "雾", "冻雨", "沙尘暴", "小雨-中雨", "中雨-大雨",
            "大雨-暴雨", "暴雨-大暴雨", "大暴雨-特大暴雨", "小雪-中雪",
            "中雪-大雪", "大雪-暴雪", "浮尘", "扬沙", "强沙尘暴", "飑",
            "龙卷风", "弱高吹雪", "轻雾", "霾"
    };

    public HomeWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeWeatherView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        LayoutInflater factory = LayoutInflater.from(context);
        // With attachToRoot true, this LinearLayout becomes the parent of the inflated views, so
        // the lookups below search inside this widget.
        View view = factory.inflate(R.layout.home_weather_widget_layout, this, true);
        degreeTv = view.findViewById(R.id.weather_degree);
        weatherStateTv = view.findViewById(R.id.weather_state);
        locationTv = view.findViewById(R.id.location);
        weatherIv = view.findViewById(R.id.weather_img);
        currentTimeTv = view.findViewById(R.id.currentTime);
        currentDateTv = view.findViewById(R.id.currentDate);
        locationLayout = view.findViewById(R.id.location_layout);
        locationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards straight to the listener stored by setOnClickListener with no null
                // check, so that method must have been called before the location row can be
                // tapped.
                listener.onClick(v);
            }
        });
    }

    /**
     * 设置温度
     *
     * @param degree
     */
    public void setDegree(String degree) {
        // The unit is appended here, so callers pass the bare number: "25" displays as "25℃".
        degreeTv.setText(degree + "℃");
    }

    /**
     * 设置天气实况
     * @param state
     */
    public void setWeatherState(String state) {
        weatherStateTv.setText(state);
    }

    /**
     * 设置位置
     *
     * @param loaction
     */
    public void setLoaction(String loaction) {
        locationTv.setText(loaction);
    }

    /**
     * 设置天气图标
     * @param state
     */
    public void setWeatherImg(String state) {
        // Uses equals on state, so state must be non-null. Many strings share a drawable: 大雨
        // through 特大暴雨 all use weather_rain_monsoon, and 阵雪 through 暴雪 use weather_snow. Each
        // range string such as 小雨-中雨 takes the icon of its lighter end, here weather_rain_small,
        // while 中雨-大雨 takes weather_rain_middle. Any string not listed falls through to
        // weather_sunny.
        if (state.equals("晴")) {
            weatherIv.setBackgroundResource(R.drawable.weather_sunny);
        } else if (state.equals("多云")) {
            weatherIv.setBackgroundResource(R.drawable.weather_cloud);
        } else if (state.equals("阴")) {
            weatherIv.setBackgroundResource(R.drawable.weather_yintian);
        } else if (state.equals("阵雨")) {
            weatherIv.setBackgroundResource(R.drawable.weather_rain_monsoon);
        } else if (state.equals("雷阵雨")) {
            weatherIv.setBackgroundResource(R.drawable.weather_rain_lightning);
        } else if (state.equals("雷阵雨并伴有冰雹")) {
            weatherIv.setBackgroundResource(R.drawable.weather_rain_lightning);
        } else if (state.equals("雨夹雪")) {
            weatherIv.setBackgroundResource(R.drawable.weather_rain_snow);
        } else if (state.equals("小雨")) {
            weatherIv.setBackgroundResource(R.drawable.weather_rain_small);
        } else if (state.equals("中雨")) {
            weatherIv.setBackgroundResource(R.drawable.weather_rain_middle);
        } else if (state.equals("大雨")) {
            weatherIv.setBackgroundResource(R.drawable.weather_rain_monsoon);
        } else if (state.equals("暴雨")) {
            weatherIv.setBackgroundResource(R.drawable.weather_rain_monsoon);
        } else if (state.equals("大暴雨")) {
            weatherIv.setBackgroundResource(R.drawable.weather_rain_monsoon);
        } else if (state.equals("特大暴雨")) {
            weatherIv.setBackgroundResource(R.drawable.weather_rain_monsoon);
        } else if (state.equals("阵雪")) {
            weatherIv.setBackgroundResource(R.drawable.weather_snow);
        } else if (state.equals("小雪")) {
            weatherIv.setBackgroundResource(R.drawable.weather_snow);
        } else if (state.equals("中雪")) {
            weatherIv.setBackgroundResource(R.drawable.weather_snow);
        } else if (state.equals("大雪")) {
            weatherIv.setBackgroundResource(R.drawable.weather_snow);
        } else if (state.equals("暴雪")) {
            weatherIv.setBackgroundResource(R.drawable.weather_snow);
        } else if (state.equals("雾")) {
            weatherIv.setBackgroundResource(R.drawable.weather_fog);
        } else if (state.equals("冻雨")) {
            weatherIv.setBackgroundResource(R.drawable.weather_rain_small);
        } else if (state.equals("沙尘暴")) {
            weatherIv.setBackgroundResource(R.drawable.weather_sandstorm);
        } else if (state.equals("小雨-中雨")) {
            weatherIv.setBackgroundResource(R.drawable.weather_rain_small);
        } else if (state.equals("中雨-大雨")) {
            weatherIv.setBackgroundResource(R.drawable.weather_rain_middle);
        } else if (state.equals("大雨-暴雨")) {
            weatherIv.setBackgroundResource(R.drawable.weather_rain_monsoon);
        } else if (state.equals("暴雨-大暴雨")) {
            weatherIv.setBackgroundResource(R.drawable.weather_rain_monsoon);
        } else if (state.equals("大暴雨-特大暴雨")) {
            weatherIv.setBackgroundResource(R.drawable.weather_rain_monsoon);
        } else if (state.equals("小雪-中雪")) {
            weatherIv.setBackgroundResource(R.drawable.weather_snow);
        } else if (state.equals("中雪-大雪")) {
            weatherIv.setBackgroundResource(R.drawable.weather_snow);
        } else if (state.equals("大雪-暴雪")) {
            weatherIv.setBackgroundResource(R.drawable.weather_snow);
        } else if (state.equals("浮尘")) {
            weatherIv.setBackgroundResource(R.drawable.weather_sandstorm);
        } else if (state.equals("扬沙")) {
            weatherIv.setBackgroundResource(R.drawable.weather_sandstorm);
        } else if (state.equals("强沙尘暴")) {
            weatherIv.setBackgroundResource(R.drawable.weather_sandstorm);
        } else if (state.equals("飑")) {
            weatherIv.setBackgroundResource(R.drawable.weather_sandstorm);
        } else if (state.equals("龙卷风")) {
            weatherIv.setBackgroundResource(R.drawable.weather_sandstorm);
        } else if (state.equals("弱高吹雪")) {
            weatherIv.setBackgroundResource(R.drawable.weather_snow);
        } else if (state.equals("轻雾")) {
            weatherIv.setBackgroundResource(R.drawable.weather_fog);
        } else if (state.equals("霾")) {
            weatherIv.setBackgroundResource(R.drawable.weather_fog);
        } else {
            weatherIv.setBackgroundResource(R.drawable.weather_sunny);
        }
    }

    /**
     * 设置当前时间
     * @param currentTime
     */
    public void setCurrentTime(String currentTime) {
        // While the refresh is running, text set here is overwritten on the next minute tick, so
        // this mainly supplies the value shown before the first tick.
        currentTimeTv.setText(currentTime);
    }

    /**
     * 设置当前日期
     * @param currentDate
     */
    public void setCurrentDateTv(String currentDate) {
        currentDateTv.setText(currentDate);
    }

    /**
     * 开始更新时间
     * @param context
     */
    public void startTimeRefresh(Context context){
        // The system sends ACTION_TIME_TICK once a minute, and only receivers registered in code
        // receive it. Registration therefore has to happen here at run time.
        context.registerReceiver(mTimeRefreshReceiver,new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    /**
     * 取消时间更新
     * @param context
     */
    public void stopTimeRefresh(Context context){
        // Must be given the same context used in startTimeRefresh. Unregistering a receiver that
        // is not registered throws IllegalArgumentException, so start and stop calls have to be
        // paired.
        context.unregisterReceiver(mTimeRefreshReceiver);
    }

    /**
     * 时间更新的广播
     */
    private BroadcastReceiver mTimeRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action check keeps the receiver from reacting to any other broadcast delivered
            // to it.
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                // Time and date are refreshed together on each tick, so a change of date shows up
                // within a minute.
                currentTimeTv.setText(getSystemTime());
                currentDateTv.setText(getSystemDate());
            }
        }
    };

    /**
     * 获取当前时间
     * @return
     */
    private CharSequence getSystemTime() {
        return DateUtils.getSystemTimeByMinuteAndSecond();
    }

    /**
     * 获取当前日期
     * @return
     */
    private CharSequence getSystemDate() {
        return DateUtils.getTodayDate();
    }

    /**
     * 重写点击事件
     * @param onClickListener
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener
    ) {
        // Overrides the View method so that it only stores the listener; the widget itself is
        // never made clickable through it, and the listener fires only from the location row's
        // handler set in initView.
        this.listener = onClickListener;
    }
}
