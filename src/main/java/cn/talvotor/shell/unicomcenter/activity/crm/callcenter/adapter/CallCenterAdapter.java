/*
 * Fills a list of call records, one row per bean, and gives each row a button that plays that
 * call's recording through the shared MediaUtil player. Only one row at a time owns playback:
 * lastPlayPosition names it and lastPlayState holds its button state, so rows that are recycled
 * during scrolling get the right state back. Taps on the play button move that state forward. The
 * player's prepared, completion and error callbacks move it on after that and redraw the list, but
 * only once attachListener has registered this adapter with the helper. Taps on the phone number
 * and toast requests go out to the CallCenterAdapterListener.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.callcenter.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.callcenter.bean.CallCenterBean;
import cn.talvotor.shell.unicomcenter.common.UnknownContact;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.MediaUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomMusicPlayButton;

import java.util.List;

public class CallCenterAdapter extends BaseAdapter implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, CustomMusicPlayButton.MusicPlayButtonListener {
    private Context context;
    private List<CallCenterBean> data;
    private MediaUtil mediaPlayHelper;
    /**
     * -1 means no row owns playback, so every row binds as idle; resetPlayState returns to this
     * value.
     */
    private int lastPlayPosition = -1;
    /**
     * When false, bindData hides the play button on every row.
     */
    private Boolean showRecordBtn = true;
    private CustomMusicPlayButton.ButtonState lastPlayState = CustomMusicPlayButton.ButtonState.idle;

    public CallCenterAdapter(Context context, List<CallCenterBean> data) {
        this.context = context;
        this.data = data;
        mediaPlayHelper = MediaUtil.getInstance();
    }

    /**
     * lastPlayPosition is kept across the data swap; resetPlayState clears it when the old index
     * no longer means the same record.
     */
    public void notifyDataChanged(List<CallCenterBean> data, Boolean showRecordBtn) {
        this.showRecordBtn = showRecordBtn;
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are inflated once and cache their holder in the view tag. A recycled view still
        // holds the previous row's text and button state, so both branches rebind it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_call_center_item, null);
            CallCenterHolder callCenterHolder = new CallCenterHolder(convertView);
            convertView.setTag(callCenterHolder);

            //绑定相应数据
            bindData(callCenterHolder, position);
        } else {
            CallCenterHolder callCenterHolder = (CallCenterHolder) convertView.getTag();
            bindData(callCenterHolder, position);
        }
        return convertView;
    }

    private void bindData(CallCenterHolder callCenterHolder, int position) {
        // The holder's click listeners are created once per view, so they read the current
        // position from this tag instead of capturing it.
        callCenterHolder.setTag(position);
        CallCenterBean callCenterBean = data.get(position);
        callCenterHolder.accountName.setText(callCenterBean.getAccountName());
        callCenterHolder.callDuration.setText(String.format("%s", DateUtils.formatTime(callCenterBean.getDuration())));
        callCenterHolder.accountNumber.setText(callCenterBean.getPhone());
        String area = callCenterBean.getAreaDesc();
        // Long area names are cut to six characters, e.g. a nine-character name shows as its first
        // six plus "..." in brackets. An empty area clears the text so a recycled row keeps no old
        // city.
        if (!TextUtils.isEmpty(area)) {
            callCenterHolder.accountCity.setText(String.format("(%s)",
                    area.length() > 6 ? String.format("%s...", area.substring(0, 6)) : area));
        } else {
            callCenterHolder.accountCity.setText("");
        }
        callCenterHolder.callTime.setText(DateUtils.formDate(callCenterBean.getStartTime()));
        // The owning user is looked up in the local contact cache; if no entry is found, the
        // UnknownContact instance supplies the seat name.
        Contact contact = GTHDBManager.getInstance().queryContactCacheById(callCenterBean.getOwningUser());
        if (contact == null) {
            contact = UnknownContact.getInstance();
        }
        callCenterHolder.seatName.setText(String.format(context.getString(R.string.skt_call_select_seat) + "%s",
                contact.getUserName()));

        // 判断是否显示录音播放按钮
        if (showRecordBtn) {
            callCenterHolder.recordPlayBtn.setVisibility(View.VISIBLE);
            //重用列表Item时，解决重用的问题
            if (position == lastPlayPosition) {
                callCenterHolder.recordPlayBtn.setButtonState(lastPlayState);
            } else {
                callCenterHolder.recordPlayBtn.setButtonState(CustomMusicPlayButton.ButtonState.idle);
            }
        } else {
            callCenterHolder.recordPlayBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Holds one row's views, plus the list position it currently shows, which bindData keeps
     * current.
     */
    class CallCenterHolder {
        private Object tag;
        TextView accountName, callDuration, accountNumber, callTime, seatName, accountCity;
        CustomMusicPlayButton recordPlayBtn;

        public CallCenterHolder(View rootView) {
            initView(rootView);
        }

        private void initView(View rootView) {
            if (rootView != null) {
                accountName = (TextView) rootView.findViewById(R.id.account_name);
                callDuration = (TextView) rootView.findViewById(R.id.call_duration);
                accountNumber = (TextView) rootView.findViewById(R.id.account_number);
                callTime = (TextView) rootView.findViewById(R.id.call_time);
                seatName = (TextView) rootView.findViewById(R.id.seat_name);
                accountCity = (TextView) rootView.findViewById(R.id.account_city);
                recordPlayBtn = (CustomMusicPlayButton) rootView.findViewById(R.id.play_record);

                accountNumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The position was stored by bindData for the row this view currently
                            // shows.
                            int position = (int) tag;
                            listener.onClickAccountPhone(data.get(position).getPhone());
                        }
                    }
                });
                recordPlayBtn.setMusicPlayButtonListener(CallCenterAdapter.this);
                recordPlayBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) tag;
                        // A tap on a different row resets the shared player and hands ownership to
                        // that row. Setting loading and redrawing also returns the previous row's
                        // button to idle. onPrepared later switches the new row to playing.
                        if (position != lastPlayPosition) {
                            //不是同一记录了，播放器先停止回到idle状态
                            MediaUtil.getInstance().getPlayer().reset();
                            lastPlayPosition = position;
                            if (TextUtils.isEmpty(data.get(position).getPlayUrl())) {
                                listener.showToast("播放路径不能为空");
                                lastPlayState = CustomMusicPlayButton.ButtonState.idle;
                                notifyDataSetChanged();
                            } else {
                                lastPlayState = CustomMusicPlayButton.ButtonState.loading;
                                recordPlayBtn.setButtonState(lastPlayState);
                                notifyDataSetChanged();
                                mediaPlayHelper.play(data.get(position).getPlayUrl());
                            }
                        } else {
                            // A tap on the owning row acts on its button state: idle replays,
                            // playing pauses, pause resumes, and loading does nothing, so repeated
                            // taps during preparation don't restart playback.
                            if (recordPlayBtn.getButtonState() == CustomMusicPlayButton.ButtonState.idle) {
                                //idle状态的播放
                                if (TextUtils.isEmpty(data.get(position).getPlayUrl())) {
                                    listener.showToast("播放路径不能为空");
                                    recordPlayBtn.setButtonState(CustomMusicPlayButton.ButtonState.idle);
                                } else {
                                    lastPlayState = CustomMusicPlayButton.ButtonState.loading;
                                    recordPlayBtn.setButtonState(lastPlayState);
                                    mediaPlayHelper.play(data.get(position).getPlayUrl());
                                }
                            } else if (recordPlayBtn.getButtonState() == CustomMusicPlayButton.ButtonState.playing) {
                                lastPlayState = CustomMusicPlayButton.ButtonState.pause;
                                recordPlayBtn.setButtonState(lastPlayState);
                                mediaPlayHelper.pause();
                            } else if (recordPlayBtn.getButtonState() == CustomMusicPlayButton.ButtonState.pause) {
                                lastPlayState = CustomMusicPlayButton.ButtonState.playing;
                                recordPlayBtn.setButtonState(lastPlayState);
                                // Resuming calls start on the player directly, because the paused
                                // source is still loaded.
                                mediaPlayHelper.getPlayer().start();
                            } else if (recordPlayBtn.getButtonState() == CustomMusicPlayButton.ButtonState.loading) {

                            }
                        }
                    }
                });
            }
        }

        public Object getTag() {

            return tag;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }
    }

    private CallCenterAdapterListener listener;

    public void setCallCenterAdapterListener(CallCenterAdapterListener listener) {
        this.listener = listener;
    }

    public interface CallCenterAdapterListener {
        void onClickAccountPhone(String phone);

        void showToast(String content);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // lastPlayPosition is kept, so the next tap on the same row takes the idle branch and
        // plays it again.
        lastPlayState = CustomMusicPlayButton.ButtonState.idle;
        notifyDataSetChanged();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        lastPlayState = CustomMusicPlayButton.ButtonState.idle;
        notifyDataSetChanged();
        // Returning false means the MediaPlayer also calls onCompletion after an error.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The state is set and the list redrawn before playback starts, so the owning row switches
        // from loading to playing.
        lastPlayState = CustomMusicPlayButton.ButtonState.playing;
        notifyDataSetChanged();
        mp.start();
    }


    /**
     * Both progress values come from the one shared player, so they describe whichever recording
     * is loaded.
     */
    @Override
    public int getTotalProgress() {
        return mediaPlayHelper.getPlayer().getDuration();
    }

    @Override
    public int getCurrentProgress() {
        return mediaPlayHelper.getPlayer().getCurrentPosition();
    }

    /**
     * No row matches -1, so every row binds as idle on the redraw; the player itself is not
     * stopped here.
     */
    public void resetPlayState() {
        //设置为-1，重置为初始状态
        lastPlayPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * The helper is a single shared instance, so its callbacks go to whichever adapter called this
     * last. Rows only leave loading, or return to idle, after this registration.
     */
    public void attachListener() {
        mediaPlayHelper.setOnErrorListener(this);
        mediaPlayHelper.setOnCompletionListener(this);
        mediaPlayHelper.setOnPreparedListener(this);
    }
}
