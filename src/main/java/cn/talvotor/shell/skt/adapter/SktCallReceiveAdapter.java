/*
 * Fills each row of a list of received calls with caller, seat, customer, contact and time
 * details, and gives each row a collapsible panel for dialling the customer and playing the call
 * recording. Only one row is kept expanded: ShowOrHideDetail points shared fields at that row's
 * player controls, and the play click, IsEnableToPlay, playMusic, startPlay, the player callbacks
 * and the one-second handler tick all write to those fields. Playback goes through the single
 * player held by MediaUtil. The first play of a record fetches its voice data from the server and
 * caches it by the record's uqid, then the player is prepared and started. A row must be toggled
 * through ShowOrHideDetail before its play area is pressed, because the shared fields stay unset
 * until then.
 */
package cn.talvotor.shell.skt.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.data.SktChildReceiveCall;
import cn.talvotor.shell.skt.data.datamanager.DBManage;
import cn.talvotor.shell.skt.utils.SktMainTools;
import com.melderia.melderia_lib_v1.device.NetworkManger;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.MediaUtil;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;

import com.melderia.melderia_lib_v1.util.DebugUtil;
import com.melderia.melderia_lib_v1.util.OldToNewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 接听界面
 */
public class SktCallReceiveAdapter extends BaseAdapter {
    /**
     * Play-time label of the row toggled last; ShowOrHideDetail points this, mSeekBar, mTotalTime,
     * mPlayBT and mPlayLayout at that row's views, and the ticker, listeners and playback methods
     * update them, so all five stay null until a row is first toggled.
     */
    private TextView mCurrentTime;  //单个记录播放时间
    private SeekBar mSeekBar;
    /**
     * Rows in display order; the constructor and notifyReceiveCalls replace it with the caller's
     * list, so the positions used by the maps below refer to whatever list is current.
     */
    private List<SktChildReceiveCall> mReceiveList = new ArrayList<>();
    /**
     * Position to the row view last returned by getView for it; with ListView recycling one view
     * can sit under several positions, and ShowOrHideDetail reads the entry for mPosition to close
     * the previously opened row.
     */
    private HashMap<Integer, View> lMap = new HashMap<>();
    /**
     * Expanded flag per position; getView stores false for a position it has not seen, which
     * bindData2View and the player's error listener rely on when they unbox the value.
     */
    private HashMap<Integer, Boolean> IsEXpandList = new HashMap<>();
    /**
     * Voice responses cached by record uqid; only responses with status 1 are stored, so a record
     * is fetched once and later plays read the entry's desc as the audio source.
     */
    private HashMap<String, SktBaseBean> voiceList = new HashMap<>();
    /**
     * Optional listener told which position is about to expand; when null nobody is notified.
     */
    private ReceivedHideClick mReceivedHideClick;
    private TextView mTotalTime;
    private ImageView mPlayBT;
    /**
     * Progress ticker: message 1 copies the shared player's position into the current-time label
     * and seek bar, then schedules itself again one second later; most play, seek and collapse
     * paths remove pending ticks before starting or stopping it.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int duration = MediaUtil.getInstance().getPlayer().getDuration();//时长
                int pos = MediaUtil.getInstance().getPlayer().getCurrentPosition();
                DebugUtil.print_e("SktCallReceiveAdapter", "duration: " + duration + ",pos: " + pos);
                // A non-positive duration ends the chain without rescheduling; e.g. duration 90000
                // ms and pos 45000 ms give a label for 45 seconds and progress 45000 * 100 / 90000
                // = 50, on the 0 to 100 scale set in getView.
                if (duration > 0) {
                    mCurrentTime.setText(SktMainTools.makeTimeString(mContext, pos / 1000));
                    mSeekBar.setProgress(pos * 100 / duration);
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };
    private Context mContext;
    /**
     * View of the last expanded row; null until the first expand, which is how ShowOrHideDetail
     * knows there is no earlier row to close.
     */
    private View mSelectView;
    /**
     * True once the current recording has been prepared with a non-empty source; playMusic then
     * toggles pause and resume instead of loading again, and completion, errors and collapsing a
     * row set it back to false.
     */
    private boolean isPlay = false;//判断停顿,缓冲
    /**
     * Position of the row most recently expanded, paired with mSelectView so the next expand can
     * close it.
     */
    private int mPosition = 0;
    private RelativeLayout mPlayLayout;

    /**
     * Keeps the caller's list reference in place of the initial empty list, so the row count and
     * data come from that list.
     */
    public SktCallReceiveAdapter(Context context, List<SktChildReceiveCall> receiveCalls) {
        this.mContext = context;
        this.mReceiveList = receiveCalls;
    }

    public void setMediaPlayer(MediaPlayer myMediaPlayer) {
    }

    @Override
    public int getCount() {
        return mReceiveList.size();
    }

    @Override
    public Object getItem(int position) {
        return mReceiveList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow a record when the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;

        // A new row is inflated and its child views cached in a Holder only when ListView has no
        // view to recycle; a recycled view brings its Holder back through the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_call_receive_item, null);

            holder.mContactNameView = (TextView) convertView.findViewById(R.id.contact_name);
            holder.mCustomerNameView = (TextView) convertView.findViewById(R.id.customer_name);
            holder.mSeatView = (TextView) convertView.findViewById(R.id.seat_name);
            holder.mTalkTimeView = (TextView) convertView.findViewById(R.id.talk_time);
            holder.mCallingNumberView = (TextView) convertView.findViewById(R.id.calling_number);
            holder.mDistrictCityView = (TextView) convertView.findViewById(R.id.district_city);
            holder.mInboundNavigationView = (TextView) convertView.findViewById(R.id.inbound_navigation);
            holder.mTime = (TextView) convertView.findViewById(R.id.time);
            holder.mHideOrShow = (RelativeLayout) convertView.findViewById(R.id.show_hide_bt);
            holder.mHideOrShowImage = (ImageView) convertView.findViewById(R.id.show_or_hide_detail);
            holder.mCurrentTime = (TextView) convertView.findViewById(R.id.play_time);
            holder.mTotalTime = (TextView) convertView.findViewById(R.id.account_time);
            holder.playBT = (ImageView) convertView.findViewById(R.id.play_operation);
            holder.mSeekBar = (SeekBar) convertView.findViewById(R.id.player_seek_bar);
            holder.mDetailContent = (LinearLayout) convertView.findViewById(R.id.detail_content);
            holder.mListenLayout = (RelativeLayout) convertView.findViewById(R.id.play_operation_layout);


            // This tag keeps the position the view was created for; a recycled view keeps that
            // value whatever row it later shows.
            holder.mDetailContent.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Runs on each bind, so the entry names the view most recently bound to this position.
        lMap.put(position, convertView);

        // Same view as holder.mDetailContent; the hide click reads its visibility to tell whether
        // the row is about to open.
        final LinearLayout clickRelativeDetail = (LinearLayout) convertView.findViewById(R.id.detail_content);
        LinearLayout clickPhoneLayout = (LinearLayout) convertView.findViewById(R.id.phone_layout);

        // First sight of a position defaults it to collapsed, so the later Boolean unboxing has a
        // value to read.
        if (IsEXpandList.get(position) == null) {
            IsEXpandList.put(position, false);
        } else {
            IsEXpandList.put(position, IsEXpandList.get(position));
        }
        // Listeners are set again on each bind so they capture this call's position and holder
        // rather than those of the view's earlier row.
        holder.mHideOrShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told only while the panel is hidden, that is, before a collapsed
                // row opens; closing a row does not notify it.
                if (clickRelativeDetail.getVisibility() == View.GONE) {
                    if (mReceivedHideClick != null) {
                        mReceivedHideClick.ReceivedHideClickListen(position);
                    }
                }
                // Passes this row's own controls, making them the shared playback views for the
                // toggle.
                ShowOrHideDetail(holder.mListenLayout, holder.mHideOrShowImage,
                        holder.mCurrentTime, holder.mTotalTime, holder.mSeekBar,
                        position, holder.mDetailContent, holder.playBT, null);
            }
        });

        clickPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation with the number shown; the call needs the CALL_PHONE
                // permission, and mContext must be an Activity for the cast below to succeed.
                DialogUtil.showConfirm(mContext, "确定呼叫此号码:" +
                        mReceiveList.get(position).getCustomerPhone(), new DialogUtil.OnConfirmLister() {
                    @Override
                    public void onConfirmClick(int which) {
                        // 【权限判断】
                        PermissionUtil.checkOrRequestPermission((Activity) mContext, new String[]{Manifest.permission.CALL_PHONE},
                                false, new PermissionUtil.RequestPermissionListener() {
                                    @Override
                                    public void getPermission() {
                                        // ACTION_CALL dials at once instead of opening the dialer,
                                        // which is why the permission check comes first.
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:" + mReceiveList.get(position).getCustomerPhone()));
                                        mContext.startActivity(intent);
                                    }
                                });
                    }

                    @Override
                    public void onCancelClick(int which) {
                    }
                });
            }
        });


        // A maximum of 100 makes the bar a percentage of the recording, the scale the ticker
        // writes and the seek handler reads.
        holder.mSeekBar.setMax(100);
        // These listeners act on the one shared player, whichever row's bar is dragged.
        holder.mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // After a drag the tick restarts at once so the label catches up, but only while
                // audio plays; a paused player is left alone.
                if (MediaUtil.getInstance().getPlayer().isPlaying()) {
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the ticker during a drag so it does not pull the thumb back under the
                // finger.
                mHandler.removeMessages(1);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, and only once the duration is known: with a duration of
                // 120000 ms, progress 25 seeks to 120000 * 25 / 100 = 30000 ms; progress set by
                // the ticker arrives with fromUser false and is ignored.
                if (MediaUtil.getInstance().getPlayer().getDuration() > 0) {
                    if (fromUser) {
                        MediaUtil.getInstance().getPlayer().seekTo((MediaUtil.getInstance().getPlayer().getDuration() * progress) / 100);
                    }
                }
            }
        });


        final RelativeLayout playLayout = (RelativeLayout) convertView.findViewById(R.id.play_operation_layout);
        //播放按钮
        playLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                //读取是否仅在wifi下试听的设置
                boolean isWifi = DBManage.getInstance().queryCommonCacheValue("setting", false);

                DebugUtil.print_e("SktCallReceiveAdapter", "isWifi: " + isWifi);

                // mPlayLayout is the play area of the row last passed to ShowOrHideDetail, so a
                // row must have been toggled before this runs. It stays disabled until the voice
                // request answers or fails; every other path re-enables it at once.
                mPlayLayout.setEnabled(false);

                // Cache key for voiceList; an empty uqid leads to the error toast instead of a
                // request.
                final String key = mReceiveList.get(position).getUqid();
                // The Wi-Fi-only branch adds one connectivity check and otherwise repeats the
                // branch below: fetch the voice data when not cached, else go straight to the play
                // checks.
                if (isWifi) {
                    if (NetworkManger.isWifiConnected(mContext)) {
                        //试听
                        if (!TextUtils.isEmpty(mReceiveList.get(position).getUqid())) {
                            if (voiceList.get(key) == null) {

                                // The request names the recording by its uqid under the key lsh,
                                // plus the call start time.
                                HashMap<String, String> params = new HashMap<>();
                                params.put("lsh", mReceiveList.get(position).getUqid());
                                params.put("startTime", mReceiveList.get(position).getStartTime());
                                SktCommonConnectTask connectTask = new SktCommonConnectTask(mContext, SktUrlConstant.GET_VOICE_URL, params,
                                        new ResponseStringLister() {
                                            @Override
                                            public void onResponse(String response) {
                                                DebugUtil.print_e("SktCallReceiveAdapter", response);
                                                // The record and key are read again from
                                                // mReceiveList when the response arrives, so they
                                                // come from whichever list is current at that
                                                // moment.
                                                SktBaseBean sktBaseBean = GsonUtil.gsonToBean(response, SktBaseBean.class);
                                                // Only status 1 is cached; for any other status
                                                // nothing is stored, and if voiceList has no entry
                                                // for the key IsEnableToPlay shows the generic error
                                                // toast.
                                                if (sktBaseBean.getStatus() == 1) {
                                                    mPlayLayout.setEnabled(true);
                                                    final String key = mReceiveList.get(position).getUqid();
                                                    voiceList.put(key, sktBaseBean);
                                                    IsEnableToPlay(mReceiveList.get(position), position);
                                                } else {
                                                    mPlayLayout.setEnabled(true);
                                                    IsEnableToPlay(mReceiveList.get(position), position);
                                                }
                                            }

                                            @Override
                                            public void onErrorResponse() {
                                                // A network failure only re-enables the play area;
                                                // nothing is shown or cached, so the next press
                                                // sends the request again.
                                                mPlayLayout.setEnabled(true);
                                            }
                                        });
                                connectTask.executeTask();
                            } else {
                                mPlayLayout.setEnabled(true);
                                IsEnableToPlay(mReceiveList.get(position), position);
                            }
                        } else {
                            mPlayLayout.setEnabled(true);
                            DialogUtil.showToast(mContext, "播放出错");
                        }
                    } else {
                        mPlayLayout.setEnabled(true);
                        DialogUtil.showToast(mContext, "仅在wifi网络下才能试听录音,您可以在设置中修改试听状态");
                    }
                } else {
                    // Without the Wi-Fi restriction the same fetch-or-play flow runs on any
                    // network.
                    if (!TextUtils.isEmpty(mReceiveList.get(position).getUqid())) {
                        if (voiceList.get(key) == null) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("lsh", mReceiveList.get(position).getUqid());
                            params.put("startTime", mReceiveList.get(position).getStartTime());
                            SktCommonConnectTask connectTask = new SktCommonConnectTask(mContext, SktUrlConstant.GET_VOICE_URL, params,
                                    new ResponseStringLister() {
                                        @Override
                                        public void onResponse(String response) {
                                            SktBaseBean sktBaseBean = GsonUtil.gsonToBean(response, SktBaseBean.class);
                                            if (sktBaseBean.getStatus() == 1) {
                                                mPlayLayout.setEnabled(true);
                                                final String key = mReceiveList.get(position).getUqid();
                                                voiceList.put(key, sktBaseBean);
                                                IsEnableToPlay(mReceiveList.get(position), position);
                                            } else {
                                                mPlayLayout.setEnabled(true);
                                                IsEnableToPlay(mReceiveList.get(position), position);
                                            }
                                        }

                                        @Override
                                        public void onErrorResponse() {
                                            mPlayLayout.setEnabled(true);
                                        }
                                    });
                            connectTask.executeTask();
                        } else {
                            mPlayLayout.setEnabled(true);
                            IsEnableToPlay(mReceiveList.get(position), position);
                        }
                    } else {
                        mPlayLayout.setEnabled(true);
                        DialogUtil.showToast(mContext, "播放出错");
                    }
                }
            }
        });

        bindData2View(holder, position);

        return convertView;
    }

    /**
     * Fills the row text from the record at position and restores the panel state from
     * IsEXpandList, since a recycled view may still show another row's open panel.
     */
    private void bindData2View(Holder holder, int position) {
        holder.mCallingNumberView.setText(mReceiveList.get(position).getCustomerPhone());
        holder.mDistrictCityView.setText(String.format("(%s)", mReceiveList.get(position).getCityName()));
        holder.mTalkTimeView.setText(mReceiveList.get(position).getTalkTime());

        if (!TextUtils.isEmpty(mReceiveList.get(position).getUserName())) {
            // Names longer than six characters are cut to their first six and followed by '...'
            // and the callee number, so an eight-character name keeps six; an empty name shows
            // only the callee number.
            if (mReceiveList.get(position).getUserName().length() > 6) {
                holder.mSeatView.setText(String.format("坐席：%s... %s", mReceiveList.get(position).getUserName().substring(0, 6),
                        mReceiveList.get(position).getCalleeNo()));
            } else {
                holder.mSeatView.setText(String.format("坐席：%s %s", mReceiveList.get(position).getUserName(), mReceiveList.get(position).getCalleeNo()));
            }
        } else {
            holder.mSeatView.setText(String.format("坐席：%s", mReceiveList.get(position).getCalleeNo()));
        }

        // A missing customer or contact name falls back to a placeholder label in gray; a present
        // name uses the title color.
        if (!TextUtils.isEmpty(mReceiveList.get(position).getCustomerName())) {
            holder.mCustomerNameView.setText(mReceiveList.get(position).getCustomerName());
            holder.mCustomerNameView.setTextColor(OldToNewUtil.getColor(mContext, R.color.message_title_item_bg));
        } else {
            holder.mCustomerNameView.setText("未知客户");
            holder.mCustomerNameView.setTextColor(OldToNewUtil.getColor(mContext, R.color.gray));
        }
        holder.mTime.setText(DateUtils.formDate(mReceiveList.get(position).getStartTime()));


        if (!TextUtils.isEmpty(mReceiveList.get(position).getContactName())) {
            holder.mContactNameView.setText(mReceiveList.get(position).getContactName());
            holder.mContactNameView.setTextColor(OldToNewUtil.getColor(mContext, R.color.message_title_item_bg));
        } else {
            holder.mContactNameView.setText("未知联系人");
            holder.mContactNameView.setTextColor(OldToNewUtil.getColor(mContext, R.color.gray));
        }

        holder.mInboundNavigationView.setText(mReceiveList.get(position).getDeptName());

        // Unboxes the flag that getView has just made sure exists for this position.
        if (IsEXpandList.get(position)) {
            holder.mDetailContent.setVisibility(View.VISIBLE);
            holder.mHideOrShowImage.setBackgroundResource(R.drawable.crm_crm_greyup);
        } else {
            holder.mDetailContent.setVisibility(View.GONE);
            holder.mHideOrShowImage.setBackgroundResource(R.drawable.crm_crm_greydown);
        }
    }

    /**
     * 控制信息的展开与关闭
     */
    public void ShowOrHideDetail(RelativeLayout playLayout,
                                 ImageView myHideOrShowImage, TextView myCurrentTime, TextView myTotalTime,
                                 SeekBar mySeekBar, int position, LinearLayout myDetailContent, ImageView myPlayBT, ImageView mySanImageView) {
        // Each toggle first points the shared playback fields at this row's controls, so the row
        // toggled last is the one the ticker and player callbacks update.
        mCurrentTime = myCurrentTime;
        mSeekBar = mySeekBar;
        mTotalTime = myTotalTime;
        mPlayBT = myPlayBT;
        mPlayLayout = playLayout;
        // A visible panel means a close: the player is paused if playing and reset, the controls
        // go back to zero and the row is marked collapsed.
        if (myDetailContent.getVisibility() == View.VISIBLE) {
            IsEXpandList.put(position, false);

            if (MediaUtil.getInstance().getPlayer().isPlaying()) {
                MediaUtil.getInstance().getPlayer().pause();
            }
            isPlay = false;
            // After the reset the recording must be loaded again, which clearing isPlay ensures by
            // sending the next press down playMusic's loading path.
            MediaUtil.getInstance().getPlayer().reset();
            mPlayLayout.setVisibility(View.VISIBLE);
            mPlayBT.setVisibility(View.VISIBLE);
            mPlayBT.setBackgroundResource(R.drawable.skt_play_pause);
            mCurrentTime.setText(SktMainTools.makeTimeString(mContext, 0));
            mTotalTime.setText(SktMainTools.makeTimeString(mContext, 0));
            mSeekBar.setProgress(0);
            mHandler.removeMessages(1);

            myHideOrShowImage.setBackgroundResource(R.drawable.crm_crm_greydown);
            myDetailContent.setVisibility(View.GONE);
            mPlayLayout.setEnabled(true);
        } else {
            // Only one row is kept expanded. Opening this one collapses the view now bound to the
            // remembered mPosition, resets the player and marks that position collapsed.
            IsEXpandList.put(position, true);
            mHandler.removeMessages(1);

            // mSelectView serves only as a marker that some row was opened before; the view
            // actually closed is the lMap entry for mPosition.
            if (mSelectView != null) {
                mSelectView = lMap.get(mPosition);
                ImageView selectHideOrShowImage = (ImageView) mSelectView.findViewById(R.id.show_or_hide_detail);
                RelativeLayout selectHideOrShowBT = (RelativeLayout) mSelectView.findViewById(R.id.show_hide_bt);
                selectHideOrShowBT.setEnabled(true);
                LinearLayout selectDetailContent = (LinearLayout) mSelectView.findViewById(R.id.detail_content);
                selectHideOrShowImage.setBackgroundResource(R.drawable.crm_crm_greydown);
                selectDetailContent.setVisibility(View.GONE);
                IsEXpandList.put(mPosition, false);
                if (MediaUtil.getInstance().getPlayer().isPlaying()) {
                    MediaUtil.getInstance().getPlayer().pause();
                }
                isPlay = false;
                // mPlayBT already points at the row being opened, so this icon change lands on
                // that row, not on the one being closed.
                mPlayBT.setBackgroundResource(R.drawable.skt_play_pause);
                MediaUtil.getInstance().getPlayer().reset();
            }
            // The opening row's controls start from zero with the play icon and an enabled play
            // area, whatever state the recycled view was in.
            mPlayLayout.setEnabled(true);
            mCurrentTime.setText(SktMainTools.makeTimeString(mContext, 0));
            mTotalTime.setText(SktMainTools.makeTimeString(mContext, 0));
            mSeekBar.setProgress(0);
            mPlayBT.setBackgroundResource(R.drawable.skt_play_pause);
            mHandler.removeMessages(1);

            // Remembering this view and position is what lets the next expand close this row.
            mSelectView = lMap.get(position);
            mPosition = position;
            myDetailContent.setVisibility(View.VISIBLE);
            myHideOrShowImage.setBackgroundResource(R.drawable.crm_crm_greyup);
        }

    }

    /*是否能够播放*/
    public void IsEnableToPlay(final SktChildReceiveCall item, final int position) {
        // Plays only when voiceList holds an entry for the record's uqid with status 1; an empty
        // cache or a missing entry shows the generic error toast, and any other status shows the
        // entry's desc as the message.
        if (voiceList != null && voiceList.size() > 0) {
            String key = item.getUqid();
            if (voiceList.get(key) != null) {
                if (voiceList.get(key).getStatus() == 1) {
                    DebugUtil.print_e("SktCallReceiveAdapter", "isPlay: " + isPlay + ",WIFI: " + SktMainTools.IsWifiToPlay(mContext));
                    // Playback goes ahead when a recording is already prepared or when
                    // SktMainTools.IsWifiToPlay returns true; otherwise only a log line is
                    // written.
                    if (isPlay || SktMainTools.IsWifiToPlay(mContext)) {
                        playMusic(item, position);
                    } else {
                        DebugUtil.print_e("SktCallReceiveAdapter", "不该走这边的，走这表表示非wifi或者isplay有问题");
                    }
                } else {
                    DialogUtil.showToast(mContext, voiceList.get(key).getDesc());
                }
            } else {
                DialogUtil.showToast(mContext, "播放出错");
            }

        } else {
            DialogUtil.showToast(mContext, "播放出错");
        }

    }

    /**
     * With isPlay true a press toggles the loaded recording: pausing stops the ticker and shows
     * the play icon, resuming restarts the ticker one second later and shows the stop icon; with
     * isPlay false the recording is loaded afresh.
     */
    public void playMusic(final SktChildReceiveCall item, final int position) {
        if (isPlay) {
            if (MediaUtil.getInstance().getPlayer().isPlaying()) {
                mHandler.removeMessages(1);
                mPlayBT.setBackgroundResource(R.drawable.skt_play_pause);
                MediaUtil.getInstance().getPlayer().pause();
            } else {
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessageDelayed(1, 1000);
                mPlayBT.setBackgroundResource(R.drawable.skt_play_stop);
                MediaUtil.getInstance().getPlayer().start();
            }
        } else {
            mPlayBT.setBackgroundResource(R.drawable.skt_play_pause);

            //MediaPlayer播放完成的回调
            MediaUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    DebugUtil.print_e("SktCallReceiveAdapter", "=========OnCompletionListener=======");
                    // Completion clears isPlay so the next press reloads the recording, and sets
                    // the shared controls back to zero.
                    isPlay = false;
                    mHandler.removeMessages(1);
                    if (mCurrentTime != null) {
                        mCurrentTime.setText(SktMainTools.makeTimeString(mContext, 0));
                    }
                    mTotalTime.setText(SktMainTools.makeTimeString(mContext, 0));
                    mSeekBar.setProgress(0);
                    mPlayBT.setBackgroundResource(R.drawable.skt_play_pause);
                }
            });
            //MediaPlayer拖动完成的回调
            MediaUtil.getInstance().setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    DebugUtil.print_e("SktCallReceiveAdapter", "=========OnSeekCompleteListener=======");
                    // After a seek the ticker fires at once so the label shows the new position,
                    // and the icon follows the player's actual state.
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessage(1);
                    mPlayBT.setBackgroundResource(mp.isPlaying() ? R.drawable.skt_play_stop : R.drawable.skt_play_pause);
                }
            });

            String key = item.getUqid();
            // The cached response's desc is the audio source handed to MediaUtil; the buffering
            // text stays in the time label until onPrepared replaces it.
            MediaUtil.getInstance().play(voiceList.get(key).getDesc());
            mTotalTime.setText(SktMainTools.makeTimeString(mContext, 0));
            mCurrentTime.setText("正在缓冲");

            //当MediaPlayer开始播放后，如果播放过程中遇到了一些错误导致播放意外停止后的回调
            MediaUtil.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    DebugUtil.print_e("SktCallReceiveAdapter", "=========OnErrorListener=======");
                    // Reads the expanded flag of the row that started this load, so the toast
                    // appears only if that row is still open; the controls reset and isPlay
                    // returns to false either way.
                    boolean isExpand = IsEXpandList.get(position);
                    if (isExpand) {
                        DialogUtil.showToast(mContext, "播放出错");
                    }
                    mHandler.removeMessages(1);
                    mPlayBT.setVisibility(View.VISIBLE);
                    mPlayLayout.setVisibility(View.VISIBLE);
                    mPlayBT.setBackgroundResource(R.drawable.skt_play_pause);
                    isPlay = false;
                    mSeekBar.setProgress(0);
                    mTotalTime.setText(SktMainTools.makeTimeString(mContext, 0));
                    mCurrentTime.setText("正在缓冲");
                    return false;
                }
            });
            //只有Music prepare完毕,才能开始播放
            MediaUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    DebugUtil.print_e("SktCallReceiveAdapter", "=========OnPreparedListener=======");
                    String key = item.getUqid();
                    DebugUtil.print_e("SktCallReceiveAdapter", "【key】" + key);
                    // isPlay turns true only for a non-empty source, yet startPlay runs whenever
                    // the uqid is present.
                    if (!TextUtils.isEmpty(item.getUqid())) {
                        if (!TextUtils.isEmpty(voiceList.get(key).getDesc())) {
                            isPlay = true;
                        }
                        startPlay();
                        mSeekBar.setProgress(0);
                    }
                }
            });
        }
    }

    /*正常播放*/
    public void startPlay() {
        DebugUtil.print_e("SktCallReceiveAdapter", "=========这是正常播放录音的节奏=======");
        // Starts the prepared player and the ticker at once with the stop icon; the total label
        // gets the duration in whole seconds, e.g. 95500 ms passes 95 to makeTimeString.
        mPlayBT.setVisibility(View.VISIBLE);
        mPlayLayout.setVisibility(View.VISIBLE);
        mPlayBT.setBackgroundResource(R.drawable.skt_play_stop);
        MediaUtil.getInstance().getPlayer().start();
        mHandler.sendEmptyMessage(1);
        mTotalTime.setText("" + SktMainTools.makeTimeString(mContext, MediaUtil.getInstance().getPlayer().getDuration() / 1000));
        mCurrentTime.setText(SktMainTools.makeTimeString(mContext, 0));
    }


    /**
     * Pauses from outside the list without clearing isPlay, so the next play press resumes the
     * same recording instead of reloading it; mPlayBT is checked because no row may have been
     * opened yet.
     */
    public void mediaPlayPause() {
        if (MediaUtil.getInstance().getPlayer().isPlaying()) {
            MediaUtil.getInstance().getPlayer().pause();
        }
        if (mPlayBT != null) {
            mPlayBT.setBackgroundResource(R.drawable.skt_play_pause);
        }
        mHandler.removeMessages(1);
    }

    public void setReceivedHideClick(ReceivedHideClick myReceivedClick) {
        this.mReceivedHideClick = myReceivedClick;
    }

    /**
     * Swaps in a new list and redraws; expanded flags stay keyed by position and cached voice data
     * by uqid, so both carry over to the new list.
     */
    public void notifyReceiveCalls(List<SktChildReceiveCall> mReceiveInputCalls) {
        this.mReceiveList = mReceiveInputCalls;
        notifyDataSetChanged();
    }

    /**
     * 展开收起的详情时的回调
     */
    public interface ReceivedHideClick {
        void ReceivedHideClickListen(int position);
    }

    /**
     * Caches one row's child views on its tag so recycled rows skip findViewById; getView hands
     * its player fields to ShowOrHideDetail.
     */
    class Holder {
        private TextView mContactNameView; //联系人名称
        private TextView mCustomerNameView; //客户名称
        private TextView mSeatView; //坐席
        private TextView mTalkTimeView; //通话时长
        private TextView mCallingNumberView; //呼叫号码
        private TextView mDistrictCityView; //归属地区域
        private TextView mInboundNavigationView; //呼入导航
        private TextView mTime; //时间
        private RelativeLayout mHideOrShow;
        private LinearLayout mDetailContent;
        //播放操作区域
        private RelativeLayout mListenLayout;
        private ImageView playBT;
        private SeekBar mSeekBar;
        private TextView mCurrentTime;  //单个记录播放时间
        private TextView mTotalTime;
        private ImageView mHideOrShowImage;
    }
}
