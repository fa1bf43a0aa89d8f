/*
 * Binds a list of call records to rows that show the number, district, seat, time, customer,
 * contact and navigation, and lets each row place a phone call or expand into a small player for
 * its recording. All rows share one MediaPlayer, which is injected through setMediaPlayer before
 * the list is bound. The adapter keeps pointers to the expanded row's time labels, seek bar and
 * play button, and the handler's once-a-second ticks update those. Pressing play fetches the
 * recording's reply by uqid and start time, unless a reply is already cached for that uqid.
 * IsEndableToPlay and playMusic then either toggle a recording that is already prepared or prepare
 * a new one asynchronously. Expanding a row collapses the previously expanded one and resets the
 * player.
 */
package cn.talvotor.shell.skt.adapter;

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
import cn.talvotor.shell.skt.data.SktChildVoiceCall;
import cn.talvotor.shell.skt.data.datamanager.DBManage;
import cn.talvotor.shell.skt.utils.SktMainTools;
import com.melderia.melderia_lib_v1.device.NetworkManger;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;

import com.melderia.melderia_lib_v1.util.OldToNewUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 录音适配器
 */
public class SktCallVoiceAdapter extends BaseAdapter {
    private Context mContext;
    private List<SktChildVoiceCall> mVoiceList;
    /**
     * Widgets of the row most recently passed to ShowOrHideDetail; a play click also sets
     * mPlayPasuseBT. The progress handler and the player listeners update these shared fields
     * rather than any holder, and the fields stay null until a row is first expanded.
     */
    private ImageView mPlayPasuseBT;
    private TextView mCurrentTime,mTotalTime;
    private SeekBar mSeekBar;
    private LinearLayout mDetailContent;
    private ImageView mHideOrShowImage;
    private TextView mRecordVoiceTimeLength;
    /**
     * Last view bound for each position. ShowOrHideDetail looks up the previously expanded row's
     * view here so it can collapse it.
     */
    private HashMap<Integer, View> lMap = new HashMap<>();
    /**
     * Expanded flag per position. getView seeds a false entry before bindData2View unboxes it. The
     * player callbacks check the flag so they neither start playback nor report errors for a row
     * that has been collapsed.
     */
    private HashMap<Integer, Boolean> IsEXpandList = new HashMap<>();
    /**
     * Server replies keyed by the record's uqid, and only replies with status 1 are stored. A
     * cached entry lets a later play click on the same record skip the request.
     */
    private HashMap<String, SktBaseBean> voiceList = new HashMap<>();
    /**
     * True once the shared player has prepared and started the current recording. While it is
     * true, a play click toggles pause and resume instead of preparing again. Collapse,
     * completion, error and switching rows set it back to false.
     */
    private boolean endToPlay = false;
    private VoicedHideClick mVoiceHideClick;
    /**
     * View and position of the currently expanded row, recorded on expand so the next expand can
     * collapse it. mSelectView stays null until the first expand.
     */
    private View mSelectView;
    private int mPosition = 0;
    /**
     * Called from a row's header click while its detail area is hidden, just before
     * ShowOrHideDetail expands it, with that row's position.
     */
    public interface VoicedHideClick{
        /*隐藏时需要做的事件*/
        void VoicedHideClickListener(int position);
    }
    /**
     * Keeps the given list as is. getCount and every bind read it directly, so it must not be
     * null.
     */
    public SktCallVoiceAdapter(Context context, List<SktChildVoiceCall> voiceCalls) {
        mContext = context;
        mVoiceList = voiceCalls;
    }
    public void setVoiceHideClick(VoicedHideClick click){
        mVoiceHideClick = click;
    }
    /**
     * Replaces the list and rebinds. The expanded flags, the view map and the reply cache are
     * keyed by position or uqid and are not cleared here.
     */
    public void notifyVoiceCalls(List<SktChildVoiceCall> list) {
        mVoiceList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mVoiceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mVoiceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_call_voice, null);
            //拨打电话布局
            holder.clickPhoneLayout = (LinearLayout) convertView.findViewById(R.id.phone_layout);
            //呼叫号码
            holder.mCallingNumberView = (TextView) convertView.findViewById(R.id.calling_number);
            //老式显示 呵呵
            holder.mCustomerAttributionView = (TextView) convertView.findViewById(R.id.district_city);
            //通话时长
            holder.mVoiceDuration = (TextView) convertView.findViewById(R.id.talk_time);
            //坐席名称
            holder.mSeatView = (TextView) convertView.findViewById(R.id.seat_name);
            //时间
            holder.mTimeView = (TextView) convertView.findViewById(R.id.time);

            //点击显示详情
            holder.mHideOrShow = (RelativeLayout) convertView.findViewById(R.id.show_hide_bt);
            holder.mHideOrShowImage = (ImageView) convertView.findViewById(R.id.show_or_hide_detail);
            //客户姓名
            holder.mCustomerView = (TextView) convertView.findViewById(R.id.customer_name);
            //联系人姓名
            holder.mContactView = (TextView) convertView.findViewById(R.id.contact_name);
            //接入导航
            holder.mInboundNavigationView = (TextView) convertView.findViewById(R.id.inbound_navigation);
            holder.mSeekBar = (SeekBar) convertView.findViewById(R.id.player_seekbar);
            holder.mTotalTime = (TextView) convertView.findViewById(R.id.account_time);
            holder.mCurrentTime = (TextView) convertView.findViewById(R.id.play_time);
            holder.mDetailContent = (LinearLayout) convertView.findViewById(R.id.detail_content);
            holder.mRecordingTest = (TextView) convertView.findViewById(R.id.recording_test);
            holder.mPlayLayout = (RelativeLayout) convertView.findViewById(R.id.play_layout);
            holder.playBT = (ImageView) convertView.findViewById(R.id.play_operation);
            // The holder lives in the row's tag, so recycled rows reuse the looked-up views.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The tag is written on every bind. The play response handler reads the position back
        // from it.
        holder.mDetailContent.setTag(position);
        // Records this view as the current one for its position, so ShowOrHideDetail can later
        // collapse it by position.
        lMap.put(position, convertView);
        RelativeLayout clickRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.show_hide_bt);
        LinearLayout clickPhoneLayout = (LinearLayout) convertView.findViewById(R.id.phone_layout);
        // Seeds a false flag for positions seen for the first time, because bindData2View unboxes
        // the flag and a missing entry would throw.
        if (IsEXpandList.get(position) == null) {
            IsEXpandList.put(position, false);
        } else {
            IsEXpandList.put(position, IsEXpandList.get(position));
        }
         clickRelativeLayout.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // A GONE detail area means this click will expand the row, so the host is told
                 // before the expand happens.
                 if(holder.mDetailContent.getVisibility() == View.GONE){
                     /*调用子view隐藏之前的兄弟布局的回调函数*/
                     if(mVoiceHideClick != null){
                             mVoiceHideClick.VoicedHideClickListener(position);
                     }
                 }
                 ShowOrHideDetail(holder.mHideOrShowImage, holder.mCurrentTime, holder.mTotalTime, holder.mSeekBar,position, holder.mDetailContent, holder.playBT, null, holder.mRecordingTest);
             }
         });
        clickPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation first, then checks or requests CALL_PHONE, and only when
                // the permission is granted starts ACTION_CALL for the called number. The context
                // is cast to Activity, so the adapter must be built with one.
                DialogUtil.showConfirm(mContext, "确定呼叫此号码:" + mVoiceList.get(position).getCalledNo(), new DialogUtil.OnConfirmLister() {
                    @Override
                    public void onConfirmClick(int which) {
                        PermissionUtil.checkOrRequestPermission((Activity) mContext, new String[]{"android.permission.CALL_PHONE"}, false, new PermissionUtil.RequestPermissionListener() {
                            @Override
                            public void getPermission() {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + mVoiceList.get(position).getCalledNo()));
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
        // Progress is a percentage of the duration; for example, 25 means a quarter of the
        // recording.
        holder.mSeekBar.setMax(100);
        holder.mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Restarts the progress ticks after a drag only while playing, so a paused player
                // keeps its thumb where the user left it.
                if (mMediaPlayer.isPlaying()) {
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the progress ticks while the thumb is dragged so the handler does not pull
                // it back. onSeekComplete, or the end of the touch while playing, restarts them.
                mHandler.removeMessages(1);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, so the handler's own setProgress calls do not feed back
                // into seekTo. Example: progress 50 on a 120000 ms recording seeks to 120000 * 50
                // / 100 = 60000 ms.
                if (mMediaPlayer.getDuration() > 0 && fromUser) {
                    mMediaPlayer.seekTo((mMediaPlayer.getDuration() * progress) / 100);
                }
            }
        });
        // A play click ends in IsEndableToPlay, which decides whether to toggle, prepare or show
        // an error. It gets there at once from the cache or after the reply, unless the uqid is
        // empty, the wifi rule blocks it or the request fails.
        holder.mPlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the listen-only-on-wifi setting, which is false when unset. When it is
                // true, the recording is fetched or played only while wifi is connected; otherwise
                // the same steps run on any network.
                boolean isWifi = DBManage.getInstance().queryCommonCacheValue("setting", false);
                String key = mVoiceList.get(position).getUqid();
                // Makes this row's button the one that the completion and seek listeners repaint.
                mPlayPasuseBT = holder.playBT;
                if (isWifi) {           //进入wifi播放
                    if (NetworkManger.isWifiConnected(mContext)) {
                        // An empty uqid cannot be requested, so the generic error toast is shown
                        // instead.
                        if (TextUtils.isEmpty(mVoiceList.get(position).getUqid())) {
                            DialogUtil.showToast(mContext, "播放出错");
                        } else {
                            // Requests the recording only when no reply is cached for this uqid.
                            // With a cached reply it goes straight to IsEndableToPlay.
                            if (voiceList.get(key) == null) {
                                if (TextUtils.isEmpty(mVoiceList.get(position).getUqid())) {

                                } else {
                                    // The record's uqid is sent as lsh, together with the record's
                                    // start time.
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("lsh", mVoiceList.get(position).getUqid());
                                    params.put("startTime", mVoiceList.get(position).getStartTime());
                                    new SktCommonConnectTask(mContext, SktUrlConstant.GET_LISTEN_BOX_URL, params, new ResponseStringLister() {
                                        @Override
                                        public void onResponse(String response) {
                                            SktBaseBean sktBaseBean = GsonUtil.gsonToBean(response, SktBaseBean.class);
                                            if (sktBaseBean.getStatus() == 1) {
                                                holder.playBT.setEnabled(true);
                                                // Uses the position the holder is bound to when the
                                                // reply arrives, which is where its tag points at
                                                // that moment.
                                                int position = (int) holder.mDetailContent.getTag();
                                                String key = mVoiceList.get(position).getUqid();
                                                voiceList.put(key, sktBaseBean);
                                                IsEndableToPlay(mVoiceList.get(position), position, holder.playBT);
                                            } else {
                                                holder.playBT.setEnabled(true);
                                                IsEndableToPlay(mVoiceList.get(position), position, holder.playBT);
                                            }
                                        }
                                        // A failed request leaves the button and the cache
                                        // unchanged and shows nothing.
                                        @Override
                                        public void onErrorResponse() {

                                        }
                                    }).executeTask();
                                }
                            } else {
                                // Cached reply: no request is made.
                                holder.playBT.setEnabled(true);
                                IsEndableToPlay(mVoiceList.get(position), position, holder.playBT);
                            }
                        }
                    } else { //不是在wifi状态下
                        DialogUtil.showToast(mContext, "仅在wifi网络下才能试听录音,您可以在设置中修改试听状态");
                    }
                } else { //不在wifi环境下
                    //请求网络的数据来播放
                    if (TextUtils.isEmpty(mVoiceList.get(position).getUqid())) {
                        // Same rules as the wifi branch above, without the connection check.
                        DialogUtil.showToast(mContext, "播放出错");
                    } else {
                        if (voiceList.get(key) == null) {
                            if (TextUtils.isEmpty(mVoiceList.get(position).getUqid())) {

                            } else {
                                // Same request and reply handling as in the wifi branch.
                                HashMap<String, String> params = new HashMap<>();
                                params.put("lsh", mVoiceList.get(position).getUqid());
                                params.put("startTime", mVoiceList.get(position).getStartTime());
                                new SktCommonConnectTask(mContext, SktUrlConstant.GET_LISTEN_BOX_URL, params, new ResponseStringLister() {
                                    @Override
                                    public void onResponse(String response) {
                                        SktBaseBean sktBaseBean = GsonUtil.gsonToBean(response, SktBaseBean.class);
                                        if (sktBaseBean.getStatus() == 1) {
                                            holder.playBT.setEnabled(true);
                                            int position = (int) holder.mDetailContent.getTag();
                                            String key = mVoiceList.get(position).getUqid();
                                            voiceList.put(key, sktBaseBean);
                                            IsEndableToPlay(mVoiceList.get(position), position, holder.playBT);
                                        } else {
                                            holder.playBT.setEnabled(true);
                                            IsEndableToPlay(mVoiceList.get(position), position, holder.playBT);
                                        }
                                    }
                                    @Override
                                    public void onErrorResponse() {

                                    }
                                }).executeTask();
                            }
                        } else {
                            holder.playBT.setEnabled(true);
                            IsEndableToPlay(mVoiceList.get(position), position, holder.playBT);
                        }
                    }
                }
            }
        });
        // Listeners on the shared player are replaced on every bind, but they read only adapter
        // fields, so each replacement behaves the same. Completion clears endToPlay, so the next
        // play click prepares the recording again from the start.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                endToPlay = false;
                mHandler.removeMessages(1);
                if (mCurrentTime != null) {
                    mCurrentTime.setText(SktMainTools.makeTimeString(mContext, 0));
                }
                if (mTotalTime != null) {
                    mTotalTime.setText(SktMainTools.makeTimeString(mContext, 0));
                }
                if (mSeekBar != null) {
                    mSeekBar.setProgress(0);
                }
                if (mPlayPasuseBT != null) {
                    mPlayPasuseBT.setBackgroundResource(R.drawable.skt_play_pause);
                }
            }
        });
        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // Restarts the ticks right away so the labels jump to the new position, and
                // repaints the button from the player's actual playing state.
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessage(1);
                mPlayPasuseBT.setBackgroundResource(mMediaPlayer.isPlaying() ? R.drawable.skt_play_stop : R.drawable.skt_play_pause);
            }
        });
        bindData2View(holder, position);
        return convertView;
    }
    /**
     * Views of one row, found once when the row is inflated.
     */
    class Holder {
        /**
         * 拨打电话
         */
        LinearLayout clickPhoneLayout;
        /**
         * 呼叫号码
         */
        TextView mCallingNumberView;
        /**
         * (老式显示) 呵呵
         */
        TextView mCustomerAttributionView;
        /**
         * 通话时长
         */
        TextView mVoiceDuration;
        /**
         * 坐席
         */
        TextView mSeatView;
        /**
         * 时间
         */
        TextView mTimeView;
        /**
         * 控制点击显示隐藏布局
         */
        RelativeLayout mHideOrShow;
        /**
         * 控制点击图片 按钮改变箭头的方向
         */
        ImageView mHideOrShowImage;
        /**
         * 客户姓名
         */
        TextView mCustomerView;
        /**
         * 联系人姓名
         */
        TextView mContactView;
        /**
         * 接入导航
         */
        TextView mInboundNavigationView;
        /**
         * Player widgets inside the detail area. ShowOrHideDetail hands them to the adapter's
         * shared fields.
         */
        SeekBar mSeekBar;
        TextView mTotalTime;
        TextView mCurrentTime;
        LinearLayout mDetailContent;
        TextView mRecordingTest;
        RelativeLayout mPlayLayout;
        ImageView playBT;
    }
    /**
     * Fills the text fields from the record and restores the expand state, arrow and detail
     * visibility from IsEXpandList, so a recycled view does not keep another row's state.
     */
    private void bindData2View(Holder holder, final int position) {
        holder.mCallingNumberView.setText(mVoiceList.get(position).getCalledNo());
        holder.mCustomerAttributionView.setText(String.format("(%s)", mVoiceList.get(position).getDistrict()));
        holder.mVoiceDuration.setText(mVoiceList.get(position).getTalkTime());
        if (!TextUtils.isEmpty(mVoiceList.get(position).getUserName())) {
            // Seat names longer than six characters are cut to six plus an ellipsis: a name
            // ABCDEFGH with callee 8001 shows as 坐席：ABCDEF... 8001. With no name, only the callee
            // number follows the label.
            if (mVoiceList.get(position).getUserName().length() > 6) {
                holder.mSeatView.setText(String.format("坐席：%s... %s", mVoiceList.get(position).getUserName().substring(0, 6), mVoiceList.get(position).getCalleeNo()));
            } else {
                holder.mSeatView.setText(String.format("坐席：%s %s", mVoiceList.get(position).getUserName(), mVoiceList.get(position).getCalleeNo()));
            }
        } else {
            holder.mSeatView.setText(String.format("坐席：%s", mVoiceList.get(position).getCalleeNo()));
        }
        holder.mTimeView.setText(DateUtils.formDate(mVoiceList.get(position).getStartTime()));
        // Missing customer or contact names get a placeholder in gray; names that are present use
        // the title color.
        if (!TextUtils.isEmpty(mVoiceList.get(position).getCustomerName())) {
            holder.mCustomerView.setText(mVoiceList.get(position).getCustomerName());
            holder.mCustomerView.setTextColor(OldToNewUtil.getColor(mContext, R.color.message_title_item_bg));
        } else {
            holder.mCustomerView.setText("未知客户");
            holder.mCustomerView.setTextColor(OldToNewUtil.getColor(mContext, R.color.gray));
        }
        if (!TextUtils.isEmpty(mVoiceList.get(position).getContactName())) {
            holder.mContactView.setText(mVoiceList.get(position).getContactName());
            holder.mContactView.setTextColor(OldToNewUtil.getColor(mContext, R.color.message_title_item_bg));
        } else {
            holder.mContactView.setText("未知联系人");
            holder.mContactView.setTextColor(OldToNewUtil.getColor(mContext, R.color.gray));
        }
        holder.mInboundNavigationView.setText(mVoiceList.get(position).getDeptName());
        if (IsEXpandList.get(position)) {
            holder.mDetailContent.setVisibility(View.VISIBLE);
            holder.mHideOrShowImage.setBackgroundResource(R.drawable.crm_crm_greyup);
        } else {
            holder.mDetailContent.setVisibility(View.GONE);
            holder.mHideOrShowImage.setBackgroundResource(R.drawable.crm_crm_greydown);
        }
    }
    /**
     * Shared player for all rows, null until setMediaPlayer is called. getView, the handler and
     * the click paths all dereference it.
     */
    private MediaPlayer mMediaPlayer;
    // 每秒刷新一次播放进度
    Handler mHandler = new Handler() {
        // Message 1 samples the player, shows the elapsed seconds and a percent progress, and
        // reposts itself a second later. Example: 30000 ms into a 120000 ms recording shows 30
        // seconds and progress 100 * 30000 / 120000 = 25. A duration that is not positive stops
        // the chain until something sends message 1 again.
        public void handleMessage(Message msg) {
            long position;
            long duration;
            switch (msg.what) {
                case 1:
                    duration = mMediaPlayer.getDuration();
                    position = mMediaPlayer.getCurrentPosition();
                    if (duration > 0) {
                        mCurrentTime.setText(SktMainTools.makeTimeString(mContext, position / 1000));
                        // The product is computed in long before dividing, so long recordings do
                        // not overflow before the cast to int.
                        mSeekBar.setProgress((int) (100 * position / duration));
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
            }
        }
    };

    /**
     * Points the shared fields at this row's widgets, then toggles the row. Collapsing stops and
     * resets the player and zeroes this row's labels, seek bar and button. Expanding first
     * collapses the remembered row, once one exists, and resets the player. It then zeroes this
     * row and records it as the expanded one.
     */
    public void ShowOrHideDetail(ImageView myHideOrShowImage, TextView myCurrentTime,TextView myTotalTime, SeekBar mySeekBar, int position, LinearLayout myDetailContent, ImageView myPlayBT, ImageView mySanImageView, TextView myRecordVoiceTimeLength) {
        mCurrentTime = myCurrentTime;
        mSeekBar = mySeekBar;
        mTotalTime = myTotalTime;
        mHideOrShowImage = myHideOrShowImage;
        mPlayPasuseBT = myPlayBT;
        mRecordVoiceTimeLength = myRecordVoiceTimeLength;
        mDetailContent = myDetailContent;
        if (myDetailContent.getVisibility() == View.VISIBLE) { //点击收起
            IsEXpandList.put(position, false);
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            endToPlay = false;
            // Reset returns the player to idle, so the next play must set the data source again;
            // that is why endToPlay is cleared alongside it.
            mMediaPlayer.reset();
            myPlayBT.setVisibility(View.VISIBLE);
            myPlayBT.setBackgroundResource(R.drawable.skt_play_pause);
            mCurrentTime.setText(SktMainTools.makeTimeString(mContext, 0));
            mTotalTime.setText(SktMainTools.makeTimeString(mContext, 0));
            mSeekBar.setProgress(0);
            mHandler.removeMessages(1);
            myHideOrShowImage.setBackgroundResource(R.drawable.crm_crm_greydown);
            myDetailContent.setVisibility(View.GONE);
            myPlayBT.setEnabled(true);
        } else {
            IsEXpandList.put(position, true);
            mHandler.removeMessages(1);
            // Skipped on the first expand, when no row is remembered yet. Afterwards, the old
            // row's arrow, detail area and flag are set to collapsed through its stored view.
            if (mSelectView != null){
                mSelectView = lMap.get(mPosition);
                ImageView mHideOrShowImage = (ImageView) mSelectView.findViewById(R.id.show_or_hide_detail);
                LinearLayout mDetailContent = (LinearLayout) mSelectView.findViewById(R.id.detail_content);
                mHideOrShowImage.setBackgroundResource(R.drawable.crm_crm_greydown);
                mDetailContent.setVisibility(View.GONE);
                myPlayBT.setBackgroundResource(R.drawable.skt_play_pause);
                IsEXpandList.put(mPosition,false);
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
                endToPlay = false;
                mMediaPlayer.reset();
            }
            mCurrentTime.setText(SktMainTools.makeTimeString(mContext, 0));
            mTotalTime.setText(SktMainTools.makeTimeString(mContext, 0));
            mSeekBar.setProgress(0);
            myPlayBT.setBackgroundResource(R.drawable.skt_play_pause);
            mHandler.removeMessages(1);
            // Remembers this row so that expanding another row later can collapse it.
            mSelectView = lMap.get(position);
            mPosition = position;
            myDetailContent.setVisibility(View.VISIBLE);
            myHideOrShowImage.setBackgroundResource(R.drawable.crm_crm_greyup);
        }

    }

    /**
     * Must be called before the list binds. The adapter neither creates nor releases the player.
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mMediaPlayer = mediaPlayer;
    }

    /**
     * Decides from the cached reply whether to play. A missing cache or a missing entry shows the
     * generic error, and a status other than 1 shows the reply's desc. Status 1 goes to playMusic:
     * directly when a recording is already prepared, otherwise only when SktMainTools.IsWifiToPlay
     * allows it, with nothing shown if it does not.
     */
    public void IsEndableToPlay(final SktChildVoiceCall item, final int position, final ImageView myPlayBT) {
        if (voiceList != null && voiceList.size() > 0) {
            String key = item.getUqid();
            if (voiceList.get(key) != null){
                if (voiceList.get(key).getStatus() == 1) { //status =1 是请求到了值
                    // 已经进行播放了
                    if (endToPlay) { //正在或者已经进行播放
                        playMusic(item, position, myPlayBT);
                    } else {
                        //判断是否是在Wifi 环境的
                        boolean IsWifi = SktMainTools.IsWifiToPlay(mContext);
                        if (IsWifi) {
                            playMusic(item, position, myPlayBT);
                        }
                    }
                } else { //status！=1
                    DialogUtil.showToast(mContext, voiceList.get(key).getDesc());
                }
            }else {
                DialogUtil.showToast(mContext, "播放出错");
            }

        } else {
            DialogUtil.showToast(mContext, "播放出错");
        }
    }

    /**
     * With a prepared recording it toggles: pausing stops the ticks and shows the play icon, while
     * resuming restarts the ticks a second later and shows the stop icon. Otherwise it resets the
     * player, sets the cached desc as the data source and prepares asynchronously, showing a
     * buffering label until onPrepared runs.
     */
    public void playMusic(final SktChildVoiceCall item, final int position, final ImageView myPlayBT) {
        if (endToPlay) {
            if (mMediaPlayer.isPlaying()) {
                mHandler.removeMessages(1);
                myPlayBT.setBackgroundResource(R.drawable.skt_play_pause);
                mMediaPlayer.pause();
            } else {
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessageDelayed(1, 1000);
                myPlayBT.setBackgroundResource(R.drawable.skt_play_stop);
                mMediaPlayer.start();
            }
        } else {
            mMediaPlayer.reset();
            myPlayBT.setBackgroundResource(R.drawable.skt_play_pause);
            try {
                String key = item.getUqid();
                // The desc of a status 1 reply is used as the recording's address.
                mMediaPlayer.setDataSource(voiceList.get(key).getDesc());
                mMediaPlayer.prepareAsync();
                mTotalTime.setText(SktMainTools.makeTimeString(mContext, 0));
                mCurrentTime.setText("正在缓冲");
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        // The toast appears only while the row is still expanded. Returning false
                        // makes MediaPlayer also call the completion listener, which zeroes the
                        // shared labels.
                        boolean isExpand = IsEXpandList.get(position);
                        if (isExpand) {
                            DialogUtil.showToast(mContext, "播放出错");
                        }
                        mHandler.removeMessages(1);
                        myPlayBT.setVisibility(View.VISIBLE);
                        myPlayBT.setBackgroundResource(R.drawable.skt_play_pause);
                        endToPlay = false;
                        mSeekBar.setProgress(0);
                        mTotalTime.setText(SktMainTools.makeTimeString(mContext, 0));
                        return false;
                    }
                });
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        String key = item.getUqid();
                        if (TextUtils.isEmpty(item.getUqid())) {
                            return;
                        } else if (TextUtils.isEmpty(voiceList.get(key).getDesc())) {
                            return;
                        }
                        // Starts playback only if the row is still expanded when preparation
                        // finishes.
                        boolean isExpand = IsEXpandList.get(position);
                        if (isExpand) {
                            endToPlay = true;
                            startPlay(myPlayBT);
                            mSeekBar.setProgress(0);
                        }
                    }
                });
                mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {

                    }
                });
            } catch (Exception e) {
                // setDataSource or prepareAsync can throw, for example on an unusable address; the
                // buffering label is then replaced with zero.
                DialogUtil.showToast(mContext, "播放出错");
                mCurrentTime.setText(SktMainTools.makeTimeString(mContext, 0));
            }
        }
    }

    /**
     * Runs after prepare, so getDuration is valid. The total time is shown in whole seconds, so
     * 125400 ms shows as 125 seconds, and sendEmptyMessage starts the progress ticks at once.
     */
    public void startPlay(ImageView myPlayBT) {
        myPlayBT.setVisibility(View.VISIBLE);
        myPlayBT.setBackgroundResource(R.drawable.skt_play_stop);
        mMediaPlayer.start();
        mHandler.sendEmptyMessage(1);
        mTotalTime.setText("" + SktMainTools.makeTimeString(mContext, mMediaPlayer.getDuration() / 1000));
        mCurrentTime.setText(SktMainTools.makeTimeString(mContext, 0));
    }

    /**
     * Pauses through the host. It leaves endToPlay set, so the next play click on the same row
     * resumes instead of preparing again.
     */
    public void mediaplayPause(){ //播放暂停
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        if (mPlayPasuseBT != null) {
            mPlayPasuseBT.setBackgroundResource(R.drawable.skt_play_pause);
        }
        mHandler.removeMessages(1);
    }
}
