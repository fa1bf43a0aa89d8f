/*
 * Shows a customer's log entries in a list with two row layouts: entries whose operation type is
 * "call" get a row with an expandable audio player, and all others get a text row describing the
 * operation. Every call row shares one MediaPlayer, supplied through setMediaPlayer. Tapping a
 * row's play icon points the shared fields mCurrentTime, mSeekBar, mPlayIcon and mTotalTime at
 * that row's views. playMuisc then prepares the recording named by the entry's remark
 * asynchronously, startPlay begins it, and mHandler refreshes the time label and seek bar once a
 * second through message 1 until playback is paused, finishes or fails. Operation rows pass their
 * business id, log type and operation type to the OnClick listener set by setOnClick.
 */
package cn.talvotor.shell.skt.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktCustomerRecordLog;
import cn.talvotor.shell.skt.utils.SktMainTools;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 日志列表适配器
 *
 */
public class SktLogAdapter extends BaseAdapter{
    /**
     * Backing list, read by position on every bind and replaced as a whole by notifyLogs.
     */
    private List<SktCustomerRecordLog> mLogList;
    private Context mContext;
    /**
     * Maps a position to the call-row view bound to it. An entry is added when a call view is
     * inflated and again when a recycled one is rebound.
     */
    private HashMap<Integer,View> viewMap = new HashMap<Integer,View>();
    /**
     * Call row whose player layout was last expanded; expanding another row collapses this one and
     * resets the shared player.
     */
    private View mSelectView;
    /**
     * Last playback progress as a percent of the duration (0 to 100), written by the timer tick
     * and set back to 0 on stop, finish or error.
     */
    private int playlong=0;
    /**
     * True once a recording has been prepared; while true, play-icon taps pause or resume instead
     * of loading the file again. Cleared on completion, error, collapse of the expanded row, or
     * rebinding of the row that owns the progress views.
     */
    private boolean isPlay=false;
    /**
     * This field and the three views below belong to whichever call row last had its play icon
     * tapped; the timer and player callbacks write only to them.
     */
    private SeekBar mSeekBar;
    private MediaPlayer mMediaPlayer;
    private TextView mCurrentTime;
    private TextView mTotalTime;
    private ImageView mPlayIcon;
    private OnClick mClick;

    public SktLogAdapter(Context context, List<SktCustomerRecordLog> logList){
        mContext = context;
        mLogList = logList;
    }

    @Override
    public int getCount() {
        return mLogList.size();
    }

    @Override
    public Object getItem(int position) {
        return mLogList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a call row and type 1 is every other operation, so ListView recycles each
        // layout only into rows of the same kind and getView can cast the tag by type.
        // getOperationType must not return null here.
        return mLogList.get(position).getOperationType().equals("call") ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, here 0 and 1.
        return 2;
    }
    /**
     * 设置媒体播放器
     * @param mediaPlayer
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer){
        // The seek bar, expand and play handlers and mHandler call this player directly, so it has
        // to be set before the user touches a call row.
        this.mMediaPlayer = mediaPlayer;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated for the row's type only when nothing is recycled; the child views
        // are cached in a tag holder, then the row is filled by bindOutBoundData or
        // bindOperationData.
        int type = getItemViewType(position);
        Holder holder=null;
        ViewHolder viewHolder = null;
        if(convertView == null){
          if(type == 0){
              holder = new Holder();
              convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_log_outbound_item,null);
              holder.outCallCreateTime = (TextView)convertView.findViewById(R.id.outbound_date);
              holder.outCallType = (TextView)convertView.findViewById(R.id.phone_status);
              holder.outCallDuration = (TextView)convertView.findViewById(R.id.play_time);
              holder.outCallTotalDuration = (TextView)convertView.findViewById(R.id.account_time);
              holder.outPlayView = (ImageView)convertView.findViewById(R.id.play_operation);
              holder.outPlayBar = (SeekBar)convertView.findViewById(R.id.player_seekbar);
              holder.mCallLayout = (RelativeLayout)convertView.findViewById(R.id.outbound_call_layout);
              holder.mShowIcon = (ImageView)convertView.findViewById(R.id.outbund_show);
              // Stores the view by position so the expand handler can later find this row again as
              // mSelectView.
              viewMap.put(position,convertView);
              convertView.setTag(holder);
          }else {
              viewHolder = new ViewHolder();
              convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_log_operation_item,null);
              viewHolder.logTitle = (TextView)convertView.findViewById(R.id.outbound_type);
              viewHolder.logCreator = (TextView)convertView.findViewById(R.id.operation_status);
              viewHolder.logCreateTime = (TextView)convertView.findViewById(R.id.operation_date);
              viewHolder.logLayout=(RelativeLayout) convertView.findViewById(R.id.log_layout);
              convertView.setTag(viewHolder);
          }
        }else{
            if(type == 0){
                holder = (Holder)convertView.getTag();
                // A recycled call view now shows this position, so the entry is refreshed; the
                // same view can remain stored under its earlier position too.
                viewMap.put(position,convertView);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }
        }
       if(type == 0){
           bindOutBoundData(holder,position);
       }else {
           bindOperationData(viewHolder,position);
       }

        return convertView;
    }

    /**
     * Returns a call row to its collapsed, idle state before wiring its handlers; because views
     * are recycled, every label, icon and listener is set again on each bind instead of being kept
     * from the previous entry.
     */
    private void bindOutBoundData(final Holder holder,final int position){
        //播放类型标题
        holder.outCallType.setText("电话");
        //播放文件生成时间
        holder.outCallCreateTime.setText(mLogList.get(position).getCreateTime());
        //默认通话时长
        holder.outCallDuration.setText("0:00");
        //播放录音的总长度
        holder.outCallTotalDuration.setText(" / 0:00");
        //录音文件显示图标
        holder.mShowIcon.setImageResource(R.drawable.skt_show_down);
        //播放布局默认隐藏
        holder.mCallLayout.setVisibility(View.GONE);
        // The row that owns the shared progress views is being rebound, so its playback stops.
        if(mCurrentTime==holder.outCallDuration){
            // Removing message 1 stops the tick from writing into labels that now belong to
            // another entry, and clearing isPlay and resetting the player make the next tap
            // prepare the file again.
            mHandler.removeMessages(1);
            if(mMediaPlayer.isPlaying()){
                mMediaPlayer.pause();
            }
            isPlay=false;
            mMediaPlayer.reset();
            playlong=0;
        }

        // Progress is kept as a percent, the same scale the timer tick computes.
        holder.outPlayBar.setMax(100);
        //播放录音的进度条
        holder.outPlayBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // When audio is playing, the tick restarts at once so the label catches up with
                // the dragged position.
                if(mMediaPlayer.isPlaying()){
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessage(1);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the timer tick while the user drags, so the tick does not move the thumb.
                // Ticking resumes in onSeekComplete, or at the end of the touch while playing.
                mHandler.removeMessages(1);
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
                // Only user drags seek, so the tick's own setProgress calls do not feed back into
                // seekTo, and a player reporting no length is skipped. Example: a duration of
                // 120000 ms with progress 25 gives seekTo(120000 * 25 / 100) = 30000 ms.
                if(mMediaPlayer.getDuration()>0&&fromUser){
                    mMediaPlayer.seekTo(mMediaPlayer.getDuration()* progress /100);
                }
            }
        });
        //显示播放录音的布局
        holder.mShowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an expanded row collapses it without touching playback.
                if(holder.mCallLayout.getVisibility()==View.VISIBLE){
                    holder.mShowIcon.setImageResource(R.drawable.skt_show_down);
                    holder.mCallLayout.setVisibility(View.GONE);
                }else {
                    // Only one row stays expanded: the previously expanded row is collapsed, its
                    // play icon is reset, and the shared player is paused and reset so it is idle
                    // for the next file.
                    if(mSelectView!=null){
                        RelativeLayout mSelectCallLayout=(RelativeLayout)mSelectView.findViewById(R.id.outbound_call_layout);
                        ImageView   mSelectShowIcon= (ImageView)mSelectView.findViewById(R.id.outbund_show);
                        ImageView   outSelectPlayView= (ImageView)mSelectView.findViewById(R.id.play_operation);
                        mSelectCallLayout.setVisibility(View.GONE);
                        mSelectShowIcon.setImageResource(R.drawable.skt_show_down);

                        if(mMediaPlayer.isPlaying()){
                            mMediaPlayer.pause();
                        }
                        isPlay=false;
                        outSelectPlayView.setBackgroundResource(R.drawable.skt_play_pause);
                        mMediaPlayer.reset();
                        playlong=0;
                    }
                    holder.mShowIcon.setImageResource(R.drawable.skt_show_up);
                    holder.mCallLayout.setVisibility(View.VISIBLE);
                    // Keeps the view registered for this position, which getView updates as rows
                    // are recycled.
                    mSelectView=viewMap.get(position);
                }
            }
        });

        //播放录音
        holder.outPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared progress fields are pointed at this row first, so the tick and the
                // player callbacks update the row just tapped.
                mCurrentTime=holder.outCallDuration;
                mSeekBar=holder.outPlayBar;
                mPlayIcon =holder.outPlayView;
                mTotalTime=holder.outCallTotalDuration;
                // The remark is used as the recording's data source; an empty remark shows an
                // error toast instead.
                if(!TextUtils.isEmpty(mLogList.get(position).getRemark())){
                    if(!isPlay){
                        // A fresh load starts only when SktMainTools.IsWifiToPlay returns true;
                        // otherwise the tap has no effect.
                        if(SktMainTools.IsWifiToPlay(mContext)){
                            playMuisc(mLogList.get(position).getRemark(), holder,position);
                        }
                    }else if(mMediaPlayer.isPlaying()){
                        mHandler.removeMessages(1);
                        // 播放开始图标
                        mPlayIcon.setBackgroundResource(R.drawable.skt_play_pause);
                        mMediaPlayer.pause();
                    }else {
                        playMuisc(mLogList.get(position).getRemark(), holder,position);
                    }
                }else {
                    DialogUtil.showToast(mContext,mContext.getString(R.string.skt_play_error));
                }
            }
        });
    }
    /**
     * Created with no Looper argument, so it runs on the thread that builds the adapter. Message 1
     * is the progress tick: it shows the elapsed seconds, stores the percent in playlong, moves
     * the seek bar and schedules itself one second later. Example: position 45000 ms of 180000
     * shows 45 seconds and progress 25. When the duration is 0 nothing is updated and the tick is
     * not rescheduled.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                long duration=mMediaPlayer.getDuration();
                long pos=mMediaPlayer.getCurrentPosition();
                if(duration!=0){
                    mCurrentTime.setText(SktMainTools.makeTimeString(mContext,pos / 1000));
                    // pos and duration are long, so pos * 100 is computed in long arithmetic
                    // before the division.
                    playlong=(int)(pos*100/duration);
                    mSeekBar.setProgress((int)(pos*100/duration));
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };

    /**
     * The file loaded is the remark of the entry at position; path and holder are not read. With
     * isPlay true it toggles pause and resume of the loaded file; otherwise it resets the player,
     * installs completion, seek, error, prepared and buffering listeners, and starts asynchronous
     * preparation.
     */
    public void playMuisc(String path, Holder holder,final int position) {
        if(isPlay){
            if (mMediaPlayer.isPlaying()) {
                mHandler.removeMessages(1);
                mPlayIcon.setBackgroundResource(R.drawable.skt_play_pause);
                mMediaPlayer.pause();
            }else{
                mHandler.removeMessages(1);
                // Resuming restarts the tick one second later; the time label keeps its last value
                // until then.
                mHandler.sendEmptyMessageDelayed(1,1000);
                mPlayIcon.setBackgroundResource(R.drawable.skt_play_stop);
                mMediaPlayer.start();
            }
        }else{
            // reset returns the player to the idle state that setDataSource requires.
            mMediaPlayer.reset();
            mPlayIcon.setBackgroundResource(R.drawable.skt_play_pause);
            // At the natural end, isPlay is cleared so the next tap loads the file again, and both
            // time labels and the progress show zero.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isPlay = false;
                    mHandler.removeMessages(1);
                    if(null != mCurrentTime){
                        mCurrentTime.setText(SktMainTools.makeTimeString(mContext,0));
                    }
                    playlong=0;
                    mTotalTime.setText(" / " + SktMainTools.makeTimeString(mContext,0));
                    mSeekBar.setProgress(0);
                    mPlayIcon.setBackgroundResource(R.drawable.skt_play_pause);
                }
            });
            mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    // Each finished seek refreshes the labels at once and sets the icon from the
                    // player's actual play state.
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessage(1);
                    mPlayIcon.setBackgroundResource(mp.isPlaying() ? R.drawable.skt_play_stop : R.drawable.skt_play_pause);
                }
            });
            try {
                mMediaPlayer.setDataSource(mLogList.get(position).getRemark());
                // Playback begins only in onPrepared; until then the current-time label shows the
                // loading string and the total shows zero.
                mMediaPlayer.prepareAsync();
                mTotalTime.setText(" / "+SktMainTools.makeTimeString(mContext,0));
                mCurrentTime.setText(mContext.getResources().getString(R.string.skt_play_load));
                // Returning false from onError leaves the error unhandled, and MediaPlayer then
                // also calls the completion listener, which resets the same labels.
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        mHandler.removeMessages(1);
                        mPlayIcon.setVisibility(View.VISIBLE);
                        mPlayIcon.setBackgroundResource(R.drawable.skt_play_pause);
                        isPlay=false;
                        mSeekBar.setProgress(0);
                        mTotalTime.setText(" / "+SktMainTools.makeTimeString(mContext,0));
                        playlong=0;
                        mCurrentTime.setText(mContext.getResources().getString(R.string.skt_play_load));
                        return false;
                    }
                });

                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // isPlay is set only when the entry still has a remark, so later play-icon
                        // taps toggle pause instead of reloading.
                        if (!TextUtils.isEmpty(mLogList.get(position).getRemark())) {
                            isPlay=true;
                        }
                        startPlay();
                        mSeekBar.setProgress(0);
                    }
                });

                mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    }
                });
            } catch (Exception e) {
                // A failure from setDataSource or prepareAsync is only printed; isPlay stays
                // false, so the next tap tries to load the file again.
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs from onPrepared, once the player is prepared: it starts playback, sends the first tick
     * immediately and converts the duration from milliseconds to seconds for the total label.
     */
    public void startPlay() {
        mPlayIcon.setVisibility(View.VISIBLE);
        mPlayIcon.setBackgroundResource(R.drawable.skt_play_stop);
        mMediaPlayer.start();
        mHandler.sendEmptyMessage(1);
        mTotalTime.setText(" / " + SktMainTools.makeTimeString(mContext,mMediaPlayer.getDuration()/1000));
        mCurrentTime.setText(SktMainTools.makeTimeString(mContext,0));
    }

    /**
     * Leaves isPlay set, so a later play-icon tap resumes the same file; the icon is reset only if
     * a row has been played.
     */
    public void playPause(){
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        if(mPlayIcon!=null){
            mPlayIcon.setBackgroundResource(R.drawable.skt_play_pause);
        }
        mHandler.removeMessages(1);
    }

    /**
     * Builds the title from two codes. Log type "0" maps the operation type to mail or fax with no
     * status text; any other log type maps operation types 1 to 3 to an action and log types 1 to
     * 4 to a record kind, joined without a separator. Codes not listed add empty text.
     */
    private void bindOperationData(ViewHolder viewHolder,final int position){
        String operationTitle = "";
        String statusTitle = "";

        if(mLogList.get(position).getLogType().equals("0")){
            if(mLogList.get(position).getOperationType().equals("mail")){
                operationTitle = "邮件";
            }else if(mLogList.get(position).getOperationType().equals("fax")){
                operationTitle = "传真";
            }
        }else{
            if(mLogList.get(position).getOperationType().equals("1")){
                operationTitle = "新增";
            }else if(mLogList.get(position).getOperationType().equals("2")){
                operationTitle = "修改";
            }else if(mLogList.get(position).getOperationType().equals("3")){
                operationTitle = "删除";
            }
            if(mLogList.get(position).getLogType().equals("1")){
                statusTitle = "销售";
            }else if(mLogList.get(position).getLogType().equals("2")){
                statusTitle = "售后";
            }else if(mLogList.get(position).getLogType().equals("3")){
                statusTitle = "合同";
            }else if(mLogList.get(position).getLogType().equals("4")){
                statusTitle = "订单";
            }
        }
        viewHolder.logTitle.setText(operationTitle + statusTitle);
        viewHolder.logCreator.setText(mLogList.get(position).getStatus());
        String createTime = mLogList.get(position).getCreateTime();
        // Expects createTime in the form yyyy-MM-dd HH:mm:ss and shows only MM-dd HH:mm; a value
        // without a space, or with fewer parts, throws ArrayIndexOutOfBoundsException.
        String[] yyrsfm = createTime.split(" ");
        String[] yyr = yyrsfm[0].split("-");
        String[] sfm = yyrsfm[1].split(":");
        viewHolder.logCreateTime.setText(yyr[1] + "-" + yyr[2] + " " + sfm[0] + ":" + sfm[1]);
        viewHolder.logLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mClick must be set through setOnClick before an operation row is tapped.
                mClick.OnDetailClick(mLogList.get(position).getBusinessId(),mLogList.get(position).getLogType(),
                        mLogList.get(position).getOperationType());
            }
        });

    }

    /**
     * Child views of a call row, kept as the view's tag so a recycled row skips findViewById.
     */
    class Holder{
        RelativeLayout mCallLayout;
        TextView outCallCreateTime;
        TextView outCallType;
        TextView outCallDuration;
        TextView outCallTotalDuration;
        SeekBar  outPlayBar;
        ImageView outPlayView;
        ImageView mShowIcon;
    }

    class ViewHolder{
        TextView logTitle;
        TextView logCreator;
        TextView logCreateTime;
        RelativeLayout logLayout;
    }

    /**
     * Assigns the given list rather than copying it; viewMap and mSelectView keep their current
     * entries.
     */
    public void notifyLogs(List<SktCustomerRecordLog> logs){
        mLogList = logs;
        notifyDataSetChanged();
    }

    public void setOnClick(OnClick click){
        mClick = click;
    }

    public interface OnClick{
        void OnDetailClick(String bussinessId, String logType, String oprationType);
    }
}
