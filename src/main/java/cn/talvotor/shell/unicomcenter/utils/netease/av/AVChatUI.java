/*
 * Runs one audio or video call session on top of AVChatManager. Call options are read once from
 * the default shared preferences and turned into an AVChatParameters set, which is pushed to the
 * manager before dialing or accepting. initiation() builds three child views (AVChatAudio,
 * AVChatVideo, AVChatSurface), and every state change goes through onCallStateChange, which stores
 * it in callingState and forwards it to each child. Most methods branch on callingState, and each
 * state change is also copied by hand into the AVChatProfile singleton. hangUp,
 * rejectInComingCall, handlCallFailed and handleAcceptFailed all end in closeSessions, which
 * closes the children, shows a message for the exit code, resets flags, disables RTC and tells the
 * view to exit.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.av;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.skt.data.db.DBUtils;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.skt.data.db.sqlite.Selector;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.netease.NetPhonePresenter;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.widget.StatusObejct;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.widget.StatusObservable;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.INetPhoneView;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.utils.netease.av.listener.AVChatCallListener;
import cn.talvotor.shell.unicomcenter.utils.netease.av.listener.AVChatUIListener;

import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturerFactory;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Passes itself to each child view's constructor, and the overridden listener methods below carry
 * out the user's call actions.
 */
public class AVChatUI implements AVChatUIListener {

    private Context context;
    private View rootView;
    /**
     * Peer account for the current call: the session id on outgoing calls, or the caller's account
     * on incoming ones. getAccount returns it.
     */
    private String receiverId;
    /**
     * Read and written only through getTimeBase and setTimeBase. It starts at 0, and closeSessions
     * does not reset it.
     */
    private long timeBase = 0;
    /**
     * Held only for its getter and setter; this class never reads it otherwise.
     */
    private String videoAccount;
    private INetPhoneView mNetPhoneView;
    // state
    private CallStateEnum callingState;
    private AVChatVideo mAvChatVideo;
    /**
     * Set true when a video call is placed or an accept succeeds, and false again in
     * closeSessions. Only outside code reads it.
     */
    public boolean canSwitchCamera = false;
    /**
     * Set true only by a successful accept2 and cleared in closeSessions. onHangUp uses it to
     * choose exit code 2 or 20, and toggleMute, videoSwitchAudio and showQuitToast also check it.
     */
    public AtomicBoolean isCallEstablish = new AtomicBoolean(false);
    /**
     * Toggle flag used by closeCamera. It tracks only closeCamera's own muting, not mutes applied
     * by pauseVideo.
     */
    private boolean isClosedCamera = false;
    /**
     * Ten-second watchdog started after an incoming call is accepted. closeSessions cancels it and
     * sets it to null.
     */
    private CountDownTimer CountDownTimertimer;
    private NetPhonePresenter mNetPhonePresenter;
    /**
     * Set only when pauseVideo did the muting itself, so resumeVideo undoes exactly what pause
     * changed.
     */
    private boolean needRestoreLocalVideo = false;
    private boolean needRestoreLocalAudio = false;

    /**
     * Created lazily on the first dial or accept and registered with the manager once. Later calls
     * on this instance reuse it, and switchCamera needs it to exist.
     */
    private AVChatCameraCapturer mVideoCapturer;
    /**
     * Filled by the call2 success callback or by inComingCalling, and never cleared in
     * closeSessions. Hang-up, reject, accept and control commands read its chat id.
     */
    private AVChatData avChatData;         //音视频通话相关数据

    /**
     * Contact row looked up by the peer's IM id. The name and avatar setters below do nothing
     * while it is null.
     */
    private Contact contact;
    private AVChatAudio mAvChatAudio;
    private AVChatSurface mAvChatSurface;
    /**
     * Preference values up to webrtcCompat are filled by configFromPreference. Only those copied
     * in updateAVChatOptionalConfig reach the SDK.
     */
    private int videoQuality;
    private boolean serverRecordAudio;
    private boolean serverRecordVideo;
    private boolean videoAutoRotate;
    private boolean autoCallProximity;
    private boolean defaultFrontCamera;
    private int deviceDefaultRotation;
    private int deviceRotationOffset;
    private int videoCropRatio;
    /**
     * Built once in the constructor, so preferences changed later are not picked up by this
     * instance.
     */
    private AVChatParameters avChatParameters;
    private int videoHwEncoderMode;
    private int videoHwDecoderMode;
    private boolean videoFpsReported;
    private boolean audioHighQuality;
    private boolean audioDtx;
    private int audioEffectAecMode;
    private int audioEffectNsMode;
    private int videoMaxBitrate;
    private boolean webrtcCompat;

    /**
     * Reads and applies preferences, but does not create the child views; initiation() must be
     * called before any call method.
     */
    public AVChatUI(Context context, View rootView, INetPhoneView mNetPhoneView, NetPhonePresenter netPhonePresenter) {
        this.context = context;
        this.rootView = rootView;
        this.mNetPhoneView = mNetPhoneView;
        avChatParameters = new AVChatParameters();
        mNetPhonePresenter = netPhonePresenter;
        // 在configFromPreference中设置视频和音频的默认选项
        configFromPreference(PreferenceManager.getDefaultSharedPreferences(context));
        // Must follow configFromPreference, because it copies the fields that method has just set.
        updateAVChatOptionalConfig();
    }

    /**
     * List-type settings are stored as strings. Crop ratio, quality, encoder, decoder, AEC and NS
     * are parsed without a digit check, so a non-numeric stored value throws
     * NumberFormatException. Max bitrate and the two rotation values fall back to "0" instead.
     */
    private void configFromPreference(SharedPreferences preferences) {
        videoCropRatio = Integer.parseInt(preferences.getString(context.getString(R.string.nrtc_setting_vie_crop_ratio_key), "0"));
        videoAutoRotate = preferences.getBoolean(context.getString(R.string.nrtc_setting_vie_rotation_key), false);
        videoQuality = Integer.parseInt(preferences.getString(context.getString(R.string.nrtc_setting_vie_quality_key), "0"));
        serverRecordAudio = preferences.getBoolean(context.getString(R.string.nrtc_setting_other_server_record_audio_key), false);
        serverRecordVideo = preferences.getBoolean(context.getString(R.string.nrtc_setting_other_server_record_video_key), false);
        defaultFrontCamera = preferences.getBoolean(context.getString(R.string.nrtc_setting_vie_default_front_camera_key), true);
        autoCallProximity = preferences.getBoolean(context.getString(R.string.nrtc_setting_voe_call_proximity_key), true);
        videoHwEncoderMode = Integer.parseInt(preferences.getString(context.getString(R.string.nrtc_setting_vie_hw_encoder_key), "0"));
        videoHwDecoderMode = Integer.parseInt(preferences.getString(context.getString(R.string.nrtc_setting_vie_hw_decoder_key), "0"));
        videoFpsReported = preferences.getBoolean(context.getString(R.string.nrtc_setting_vie_fps_reported_key), true);
        audioEffectAecMode = Integer.parseInt(preferences.getString(context.getString(R.string.nrtc_setting_voe_audio_aec_key), "2"));
        audioEffectNsMode = Integer.parseInt(preferences.getString(context.getString(R.string.nrtc_setting_voe_audio_ns_key), "2"));

        String maxBitrate = preferences.getString(context.getString(R.string.nrtc_setting_vie_max_bitrate_key), "0");
        // isDigitsOnly is true for an empty string, so the isEmpty test is what maps "" to "0".
        // Values like "-5" or "1.5" also become 0, but a digit string longer than int range still
        // makes parseInt throw.
        if (!TextUtils.isDigitsOnly(maxBitrate) || TextUtils.isEmpty(maxBitrate)) {
            maxBitrate = "0";
        }
        videoMaxBitrate = Integer.parseInt(maxBitrate);

        String devDefaultRotation = preferences.getString(context.getString(R.string.nrtc_setting_other_device_default_rotation_key), "0");
        // Same fallback as for max bitrate.
        if (!TextUtils.isDigitsOnly(devDefaultRotation) || TextUtils.isEmpty(devDefaultRotation)) {
            devDefaultRotation = "0";
        }
        deviceDefaultRotation = Integer.parseInt(devDefaultRotation);

        String devRotationFixOffset = preferences.getString(context.getString(R.string.nrtc_setting_other_device_rotation_fixed_offset_key), "0");
        if (!TextUtils.isDigitsOnly(devRotationFixOffset) || TextUtils.isEmpty(devRotationFixOffset)) {
            devRotationFixOffset = "0";
        }
        deviceRotationOffset = Integer.parseInt(devRotationFixOffset);

        audioHighQuality = preferences.getBoolean(context.getString(R.string.nrtc_setting_voe_high_quality_key), false);
        audioDtx = preferences.getBoolean(context.getString(R.string.nrtc_setting_voe_dtx_key), true);
        webrtcCompat = preferences.getBoolean(context.getString(R.string.nrtc_setting_other_webrtc_compat_key), true);
    }

    /**
     * Copies the preference fields into avChatParameters. Rotation in rendering is forced off and
     * the multi-mode user role is fixed at 0, whatever the preferences say.
     */
    private void updateAVChatOptionalConfig() {
        avChatParameters.setBoolean(AVChatParameters.KEY_AUDIO_CALL_PROXIMITY, autoCallProximity);
        avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_FIXED_CROP_RATIO, videoCropRatio);
        avChatParameters.setBoolean(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, false);
        avChatParameters.setBoolean(AVChatParameters.KEY_SERVER_AUDIO_RECORD, serverRecordAudio);
        avChatParameters.setBoolean(AVChatParameters.KEY_SERVER_VIDEO_RECORD, serverRecordVideo);
        avChatParameters.setBoolean(AVChatParameters.KEY_VIDEO_DEFAULT_FRONT_CAMERA, defaultFrontCamera);
        avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_QUALITY, videoQuality);
        avChatParameters.setBoolean(AVChatParameters.KEY_VIDEO_FPS_REPORTED, videoFpsReported);

        // The stored value is multiplied by 1024, so 800 is passed as 819200. At 0 or below the
        // key is not set at all.
        if (videoMaxBitrate > 0) {
            avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_MAX_BITRATE, videoMaxBitrate * 1024);
        }

        // Stored values 0, 1 and 2 select disable, SDK-builtin-priority and
        // platform-builtin-priority; the default "2" gives the platform mode. Any other number
        // leaves the key unset.
        switch (audioEffectAecMode) {
            case 0:
                avChatParameters.setString(AVChatParameters.KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER, "audio_effect_mode_disable");
                break;
            case 1:
                avChatParameters.setString(AVChatParameters.KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER, "audio_effect_mode_sdk_builtin_priority");
                break;
            case 2:
                avChatParameters.setString(AVChatParameters.KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER, "audio_effect_mode_platform_builtin_priority");
                break;
        }

        // Same 0–2 mapping as the echo canceller, applied to noise suppression.
        switch (audioEffectNsMode) {
            case 0:
                avChatParameters.setString(AVChatParameters.KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR, "audio_effect_mode_disable");
                break;
            case 1:
                avChatParameters.setString(AVChatParameters.KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR, "audio_effect_mode_sdk_builtin_priority");
                break;
            case 2:
                avChatParameters.setString(AVChatParameters.KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR, "audio_effect_mode_platform_builtin_priority");
                break;
        }

        // 0, 1 and 2 map to auto, software and hardware codec; other values leave the key unset.
        // The decoder switch below uses the same mapping.
        switch (videoHwEncoderMode) {
            case 0:
                avChatParameters.setString(AVChatParameters.KEY_VIDEO_ENCODER_MODE, "media_codec_auto");
                break;
            case 1:
                avChatParameters.setString(AVChatParameters.KEY_VIDEO_ENCODER_MODE, "media_codec_software");
                break;
            case 2:
                avChatParameters.setString(AVChatParameters.KEY_VIDEO_ENCODER_MODE, "media_codec_hardware");
                break;
        }

        switch (videoHwDecoderMode) {
            case 0:
                avChatParameters.setString(AVChatParameters.KEY_VIDEO_DECODER_MODE, "media_codec_auto");
                break;
            case 1:
                avChatParameters.setString(AVChatParameters.KEY_VIDEO_DECODER_MODE, "media_codec_software");
                break;
            case 2:
                avChatParameters.setString(AVChatParameters.KEY_VIDEO_DECODER_MODE, "media_codec_hardware");
                break;
        }

        avChatParameters.setBoolean(AVChatParameters.KEY_AUDIO_HIGH_QUALITY, audioHighQuality);
        avChatParameters.setBoolean(AVChatParameters.KEY_AUDIO_DTX_ENABLE, audioDtx);
        avChatParameters.setInteger(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
    }


    /**
     * Marks the profile as chatting and builds the three children from sub-layouts of rootView,
     * passing this as their listener. onCallStateChange dereferences the children without null
     * checks, so this must run first. Returns true unconditionally.
     */
    public boolean initiation() {
        AVChatProfile.getInstance().setAVChatting(true);

        mAvChatAudio = new AVChatAudio(rootView.findViewById(R.id.avchat_audio_layout), this, this, context);
        mAvChatVideo = new AVChatVideo(rootView.findViewById(R.id.avchat_video_layout), this, this);
        mAvChatSurface = new AVChatSurface(rootView.findViewById(R.id.avchat_surface_layout), context, this);
        return true;
    }

    /**
     * Looks up the contact, enables RTC, sets up the capturer, records state and type in the
     * profile, pushes the parameters, plays the ring and dials with call2. Listener callbacks
     * report the result; on failure or exception the session is torn down with exit code -1.
     */
    public void outgoingCalling(final String sessionId, boolean isAudio, final AVChatCallListener listener) {
        DebugUtil.print_e("AVChatUI", "===============outgoingCalling==========" + sessionId + ",isAudio: " + isAudio);
        receiverId = sessionId;
        DBUtils dbUtils = DBUtils.create(WiseApplication.getApp());
        try {
            // If findFirst throws, contact is not reassigned and keeps whatever an earlier call on
            // this instance stored.
            contact = (Contact) dbUtils.findFirst(Selector.from(Contact.class).where("user_im_id", "=", sessionId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        AVChatProfile.getInstance().setContact(contact);


        // RTC is enabled before the capturer and parameters are set up; closeSessions disables it
        // when the call ends.
        AVChatManager.getInstance().enableRtc();
        // Created only once per instance, so a second call reuses the same capturer.
        if (mVideoCapturer == null) {
            mVideoCapturer = AVChatVideoCapturerFactory.createCameraCapturer();
            AVChatManager.getInstance().setupVideoCapturer(mVideoCapturer);
        }
        //设置视频转音频的标志为false

        AVChatProfile.getInstance().setVideoToAudio(false);
        //设置部分参数，本地音视频参数生效
        AVChatProfile.getInstance().setCallStateEnum(isAudio ? CallStateEnum.OUTGOING_AUDIO_CALLING : CallStateEnum.OUTGOING_VIDEO_CALLING);
        AVChatProfile.getInstance().setAvChatType(isAudio ? AVChatType.AUDIO : AVChatType.VIDEO);

        // Parameters are pushed for every outgoing call, as receiveInComingCall does for
        // incoming ones.
        AVChatManager.getInstance().setParameters(avChatParameters);
        // 播放拨号音乐
        AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
        // 拨打电话
        AVChatNotifyOption notifyOption = new AVChatNotifyOption();
        // Push text is built from this user's name plus the call kind. forceKeepCalling and
        // apnsInuse are both set true.
        notifyOption.extendMessage = "extra_data";
        notifyOption.apnsContent = WiseApplication.getUserName() + "邀请你" + (isAudio ? "语音" : "视频") + "聊天";
        notifyOption.apnsInuse = true;
        notifyOption.pushSound = "video_chat_tip_receiver.caf";
        notifyOption.forceKeepCalling = true;

        // Local preview starts before dialing. handlCallFailed stops it again only while the state
        // is still VIDEO or OUTGOING_VIDEO_CALLING.
        if (!isAudio) {
            AVChatManager.getInstance().enableVideo();
            AVChatManager.getInstance()
                    .startVideoPreview();
        }


        // call
        AVChatManager.getInstance()
                .call2(sessionId,
                        isAudio ? AVChatType.AUDIO : AVChatType.VIDEO,
                        notifyOption, new AVChatCallback<AVChatData>() {
                            @Override
                            public void onSuccess(AVChatData value) {
                                // Until this runs, avChatData is null or still holds the previous
                                // call's data, so methods that read its chat id depend on this
                                // callback.
                                avChatData = value;
                                listener.onSuccess(value);
                                if (!isAudio) {
                                    // The large view is bound to this user's own account while the
                                    // outgoing video call waits, and the same outgoing state is
                                    // applied again.
                                    initLargeSurfaceView(WiseApplication.get_account());
                                    canSwitchCamera = true;
                                    //设置当前状态为发出视频电话
                                    AVChatProfile.getInstance().setCallStateEnum(CallStateEnum.OUTGOING_VIDEO_CALLING);
                                    onCallStateChange(CallStateEnum.OUTGOING_VIDEO_CALLING);
                                }
                            }

                            @Override
                            public void onFailed(int code) {
                                listener.onFailed(code);
                                // Failure is passed to the caller's listener first, then the local
                                // session is closed.
                                handlCallFailed();
                            }

                            @Override
                            public void onException(Throwable exception) {
                                // An exception is reported to the listener as code -1, like a
                                // failure without a code.
                                listener.onFailed(-1);
                                handlCallFailed();
                            }
                        });
        // Applied right after call2 is issued, whatever its result, so the children show the
        // outgoing state at once.
        if (isAudio) {
            onCallStateChange(CallStateEnum.OUTGOING_AUDIO_CALLING);
            //设置当前状态为发出语音电话
            AVChatProfile.getInstance().setCallStateEnum(CallStateEnum.OUTGOING_AUDIO_CALLING);
        } else {
            onCallStateChange(CallStateEnum.OUTGOING_VIDEO_CALLING);
            //设置当前状态为发出视频电话
            AVChatProfile.getInstance().setCallStateEnum(CallStateEnum.OUTGOING_VIDEO_CALLING);
        }
    }

    /**
     * Handles a call offered by a peer. It stores the chat data, records state and type in the
     * profile, looks up the caller's contact, enables RTC and plays the ring. Capturer, parameters
     * and video are set up later, in receiveInComingCall, when the user accepts.
     */
    public void inComingCalling(AVChatData avChatData) {
        DebugUtil.print_e("AVChatUI", "===============inComingCalling==========");
        this.avChatData = avChatData;


        //设置当前状态为呼入视频电话
        if (avChatData.getChatType() == AVChatType.VIDEO) {
            AVChatProfile.getInstance().setCallStateEnum(CallStateEnum.INCOMING_VIDEO_CALLING);
        } else {
            //设置当前状态为呼入语音电话
            AVChatProfile.getInstance().setCallStateEnum(CallStateEnum.INCOMING_AUDIO_CALLING);
        }
        AVChatProfile.getInstance().setAvChatType(avChatData.getChatType());
        receiverId = avChatData.getAccount();

        DBUtils dbUtils = DBUtils.create(WiseApplication.getApp());
        try {
            // Same lookup as outgoingCalling, keyed by the caller's account from the chat data.
            contact = (Contact) dbUtils.findFirst(Selector.from(Contact.class).where("user_im_id", "=", receiverId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        AVChatProfile.getInstance().setContact(contact);

        AVChatManager.getInstance().enableRtc();
        //设置视频转音频的标志为false
        AVChatProfile.getInstance().setVideoToAudio(false);
        // Leaves callingState at INCOMING_AUDIO_CALLING or INCOMING_VIDEO_CALLING, the states
        // onReceive and onRefuse act on.
        if (avChatData.getChatType() == AVChatType.AUDIO) {
            onCallStateChange(CallStateEnum.INCOMING_AUDIO_CALLING);
            //设置当前状态为呼入语音电话
            AVChatProfile.getInstance().setCallStateEnum(CallStateEnum.INCOMING_AUDIO_CALLING);
        } else {
            onCallStateChange(CallStateEnum.INCOMING_VIDEO_CALLING);
            //设置当前状态为呼入视频电话
            AVChatProfile.getInstance().setCallStateEnum(CallStateEnum.INCOMING_VIDEO_CALLING);
        }
        // play ring
        AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
    }

    /**
     * The only place callingState is assigned. The surface, audio and video children get the same
     * state in that order, and the AVChatProfile copy is not touched here, so callers set it
     * themselves.
     */
    public void onCallStateChange(CallStateEnum callState) {
        callingState = callState;
        mAvChatSurface.onCallStateChange(callingState);
        mAvChatAudio.onCallStateChange(callState);
        mAvChatVideo.onCallStateChange(callState);
    }

    /**
     * Preview is stopped only when the state is VIDEO or OUTGOING_VIDEO_CALLING. Exit code -1 matches no case in
     * showQuitToast, so a failed call closes without a message.
     */
    private void handlCallFailed() {
        if (callingState == CallStateEnum.VIDEO || callingState == CallStateEnum.OUTGOING_VIDEO_CALLING) {
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().disableVideo();
        }
        // 停止提示音
        AVChatSoundPlayer.instance().stop();
        closeSessions((-1));
    }

    /**
     * type is the exit code handed on to closeSessions and showQuitToast. Codes 2, 19 and 20 also
     * tell the server through hangUp2, and only when avChatData exists. closeSessions runs at
     * once, without waiting for hangUp2's callback.
     */
    public void hangUp(final int type) {
        //点击挂断,需要停止视频的预览
        if (callingState == CallStateEnum.INCOMING_VIDEO_CALLING || callingState == CallStateEnum.VIDEO) {
            // Only the incoming-video ringing state and an active video call stop the preview
            // here.
            AVChatManager.getInstance().enableRtc();
            AVChatManager.getInstance().stopVideoPreview();
        }
        if (type == 2 || type == 19 || type == 20) {
            // 如果是主动方在通话前挂断的，增加回执
            if (avChatData != null) {
                AVChatManager.getInstance().hangUp2(this.avChatData.getChatId(), new AVChatCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // On server success the view is told, and audiostatus 2 is broadcast, the
                        // same value closeSessions sends when a call ends.
                        mNetPhoneView.hanUpSuccess();
                        //StatusObservable监听的Message
                        StatusObejct statusObejct = new StatusObejct();
                        statusObejct.setAudiostatus(2);
                        statusObejct.setAudio(mNetPhoneView.isAudio());
                        StatusObservable.getInstance().connect(statusObejct);
                    }

                    @Override
                    public void onFailed(int i) {
                        mNetPhoneView.HanUpFail();
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        mNetPhoneView.HanUpFail();
                    }
                });
            }
        }
        closeSessions(type);
        // 停止提示音
        DebugUtil.print_e("=======hangUp======", "AVChatSoundPlayer.instance().stop()");
        AVChatSoundPlayer.instance().stop();

    }

    public String getAccount() {
        // Returns null until a call has set the peer id.
        return receiverId != null ? receiverId : null;
    }

    public CallStateEnum getCallingState() {
        return callingState;
    }

    public long getTimeBase() {
        return timeBase;
    }

    public void setTimeBase(long time) {
        timeBase = time;
    }

    /**
     * Binds the large view to the given account and the small view to this user's own account.
     */
    public void initAllSurfaceView(String account) {

        mAvChatSurface.initLargeSurfaceView(account);
        mAvChatSurface.initSmallSurfaceView(WiseApplication.get_account());
    }

    public void initLargeSurfaceView(String mAccount) {
        mAvChatSurface.initLargeSurfaceView(mAccount);
    }

    public void initSmallSurfaceView() {
        mAvChatSurface.initSmallSurfaceView(WiseApplication.get_account());
    }

    /**
     * Before the account moves into the small view, its current render is set to a null target.
     * The local render is used if it is this user's own account, otherwise the remote render for
     * that account.
     */
    public void initSmallSurfaceView(String mAccount) {
        if (WiseApplication.get_account().equals(mAccount)) {
            AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
        } else {
            DebugUtil.print_e("****AVChatUI_initSmallSurfaceView_user1*****", "closeRender");
            AVChatManager.getInstance().setupRemoteVideoRender(mAccount, null, false, 0);
        }
        mAvChatSurface.initSmallSurfaceView(mAccount);
    }

    /**
     * Maps an exit code to feedback. Codes 0 and 2 show the call-finished dialog only if the call
     * was established; 4, 8 and 10 share the net-error toast; protocol, channel and local-busy
     * codes use toasts; the rest use dialogs. Codes 5, 20, 22 and 23 also close the surface view,
     * and unlisted codes show nothing.
     */
    public void showQuitToast(int code) {
        switch (code) {
            case 0:
            case 2:
                if (isCallEstablish.get()) {
                    DialogUtil.showDesignMessage(context, R.string.avchat_call_finish);
                }
                break;
            case 4:
            case 8:
            case 10:
                Toast.makeText(context, R.string.avchat_net_error_then_quit, Toast.LENGTH_SHORT).show();
                break;
            case 5:
                DialogUtil.showDesignMessage(context, R.string.avchat_reject_call);
                mAvChatSurface.close();
                break;
            case 6:
                DialogUtil.showDesignMessage(context, R.string.avchat_peer_busy);
                break;
            case 12:
                Toast.makeText(context, R.string.avchat_local_protocol_low_version, Toast.LENGTH_SHORT).show();
                break;
            case 13:
                Toast.makeText(context, R.string.avchat_peer_protocol_low_version, Toast.LENGTH_SHORT).show();
                break;
            case 14:
                Toast.makeText(context, R.string.avchat_invalid_channel_id, Toast.LENGTH_SHORT).show();
                break;
            case 19:
                DialogUtil.showDesignMessage(context, R.string.avchat_connect_overtime);
                break;
            case 20:
                DialogUtil.showDesignMessage(context, R.string.avchat_cancle);
                mAvChatSurface.close();
                break;
            case 21:
                Toast.makeText(context, R.string.avchat_local_call_busy, Toast.LENGTH_SHORT).show();
                break;
            case 22:
                DialogUtil.showDesignMessage(context, R.string.avchat_other_side_hangup);
                mAvChatSurface.close();
                break;
            case 23:
                DialogUtil.showDesignMessage(context, R.string.avchat_other_side_reject);
                mAvChatSurface.close();
                break;
            case 24:
                DialogUtil.showDesignMessage(context, R.string.avchat_cancle);
                break;
        }
    }

    /**
     * Shared end-of-call teardown. Children close in audio, video, surface order, then the exit
     * message is shown, flags reset, RTC disabled, profile flags set, the view told to exit, the
     * watchdog cancelled, a hang-up status broadcast and the presenter's timer stopped.
     */
    public void closeSessions(int exitCode) {
        AVChatProfile.getInstance().setIsfloatWindowShow(true);
        if (mAvChatAudio != null) {
            mAvChatAudio.closeSession(exitCode);
            mAvChatAudio.close();
        }
        if (mAvChatVideo != null) {
            mAvChatVideo.closeSession(exitCode);
            mAvChatVideo.close();
        }
        if (mAvChatSurface != null)
            mAvChatSurface.closeSession(exitCode);
        // Runs before isCallEstablish is cleared, so exit code 2 after a connected call still sees
        // it as established and shows the call-finished dialog.
        showQuitToast(exitCode);
        isCallEstablish.set(false);
        canSwitchCamera = false;
        isClosedCamera = false;
        //挂断状态灯灭
        AVChatManager.getInstance().disableRtc();
        //挂断需要设置大小的窗体的状态屏幕选择
        AVChatProfile.getInstance().setSmallSurfaceView(false);
        AVChatProfile.getInstance().setAVChatting(false);
        mNetPhoneView.uiExit();
        DebugUtil.print_e("*******closeSessions********", "closeSessions_exitCode:" + exitCode);
        // Cancelling keeps the ten-second accept watchdog from calling hangUp(2) after this
        // session has already closed.
        if (CountDownTimertimer != null) {
            CountDownTimertimer.cancel();

        }
        // Uses the shared StatusObejct instance with status 2, whereas the accept and hang-up
        // callbacks broadcast fresh instances.
        StatusObejct.getInstance().setAudiostatus(2);
        StatusObservable.getInstance().connect(StatusObejct.getInstance());
        StatusObservable.getInstance().HangUp();
        CountDownTimertimer = null;

        if (mNetPhonePresenter != null) {
            mNetPhonePresenter.stopCountTimer();
        }
    }


    public String getVideoAccount() {
        return videoAccount;
    }

    public void setVideoAccount(String videoAccount) {
        this.videoAccount = videoAccount;
    }

    public AVChatData getAvChatData() {
        return avChatData;
    }

    /**
     * Checks the local contact field but loads the avatar from AVChatProfile's contact. Both call
     * entry points store the same object in each, and default_face covers loading and errors.
     */
    public void setImgHeader(ImageView imgHeader) {
        if (contact != null) {
            GlideImgManager.loadImage(context, AVChatProfile.getInstance().getContact().getMyAvatar(), R.drawable.default_face, R.drawable.default_face, imgHeader);
        }
    }

    /**
     * Leaves the TextView unchanged when no contact was found.
     */
    public void setReceiverName(TextView textView) {
        if (contact != null) {
            textView.setText(contact.getUserName());
        }
    }

    /**
     * Blurred avatar background, skipped when no contact was found.
     */
    public void setBackGround(ImageView imageView) {
        if (contact != null) {
            GlideImgManager.loadBlurImageView(context, contact.getMyAvatar(), imageView);
        }
    }

    /**
     * Exit code 2 once established, 20 before; both make hangUp notify the server. Example:
     * hanging up while an outgoing call still rings gives hangUp(20), which sends hangUp2 and
     * shows the cancel dialog. closeSessions signals HangUp again later.
     */
    @Override
    public void onHangUp() {
        StatusObservable.getInstance().HangUp();
        //主动方挂断,服务端会给对方回执
        if (isCallEstablish.get()) {
            hangUp(2);
        } else {
            hangUp(20);
        }
    }

    /**
     * Only the two incoming ringing states and the two connecting states reject the call; in any
     * other state, such as an outgoing call, nothing happens.
     */
    @Override
    public void onRefuse() {
        switch (callingState) {
            case INCOMING_AUDIO_CALLING:
            case AUDIO_CONNECTING:
                rejectInComingCall();
                break;
            case INCOMING_VIDEO_CALLING:
            case VIDEO_CONNECTING:
                rejectInComingCall();
                break;
        }
    }

    /**
     * Accepts only from an incoming ringing state. receiveInComingCall already moves the state to
     * AUDIO_CONNECTING or VIDEO_CONNECTING, so the two lines after it apply the same state again.
     */
    @Override
    public void onReceive() {
        switch (callingState) {
            case INCOMING_AUDIO_CALLING:
                //接收到别人的音频请求,去请求接听电话
                receiveInComingCall();
                onCallStateChange(CallStateEnum.AUDIO_CONNECTING);
                //设置当前状态为正在连接
                AVChatProfile.getInstance().setCallStateEnum(CallStateEnum.AUDIO_CONNECTING);
                break;
            case INCOMING_VIDEO_CALLING:
                receiveInComingCall();
                onCallStateChange(CallStateEnum.VIDEO_CONNECTING);
                //设置当前状态为正在连接
                AVChatProfile.getInstance().setCallStateEnum(CallStateEnum.VIDEO_CONNECTING);
                break;
        }
    }

    @Override
    public void toggleRecord() {
    }

    /**
     * Drops video on the local side. The view and profile switch to audio first. The new UI state
     * depends on whether the call is established and, if not, whether it was incoming. Video is
     * then shut down and command 8 sent. avChatData must already be set, and a failed command only
     * shows a message.
     */
    @Override
    public void videoSwitchAudio() {
        DebugUtil.print_e("****videoSwitchAudio******", "videoSwitchAudio");
        mNetPhoneView.videoToAudio();
        //设置当前语音模式为音频模式

        AVChatProfile.getInstance().setAvChatType(AVChatType.AUDIO);
        //断开视频页面，连接音频界面
        if (isCallEstablish.get()) {
            onCallStateChange(CallStateEnum.AUDIO);
            DebugUtil.print_e("*****videoSwitchAudio()*****");
            //设置当前状态通话状态为语音
            AVChatProfile.getInstance().setCallStateEnum(CallStateEnum.AUDIO);
            //视频切换语音激活大小屏幕判断
            StatusObejct.getInstance().setAudiostatus(1);
            StatusObejct.getInstance().setAudio(mNetPhoneView.isAudio());
            StatusObservable.getInstance().VideoToAudio(StatusObejct.getInstance());

        } else {
            if (mNetPhoneView.mIsInComingCall()) {
                onCallStateChange(CallStateEnum.INCOMING_AUDIO_CALLING);
                //设置当前状态为呼入语音电话
                AVChatProfile.getInstance().setCallStateEnum(CallStateEnum.INCOMING_AUDIO_CALLING);
            } else {
                onCallStateChange(CallStateEnum.OUTGOING_AUDIO_CALLING);
                //设置当前状态为呼出语音电话
                AVChatProfile.getInstance().setCallStateEnum(CallStateEnum.OUTGOING_AUDIO_CALLING);
            }
        }

        onVideoToAudio();

        // 8: 视频切换为音频的控制指令
        AVChatManager.getInstance().sendControlCommand(avChatData.getChatId(), (byte) 8, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                DebugUtil.print_e("****videoSwitchAudio_Success******", "videoSwitchAudio");
            }

            @Override
            public void onFailed(int i) {
                DialogUtil.showDesignMessage(context, R.string.avchat_vedio_to_audio_fail);

            }

            @Override
            public void onException(Throwable throwable) {
                DialogUtil.showDesignMessage(context, R.string.avchat_vedio_to_audio_fail);
            }
        });

    }

    /**
     * Answers an incoming video call as audio by sending command 8. Only on success does the UI
     * switch to AUDIO and the profile mark videoToAudio. receiveInComingCall runs as soon as
     * sendControlCommand returns, not from its callback.
     */
    @Override
    public void inCommingVidowToAudio() {
        // 同意对方切换
        AVChatManager.getInstance().sendControlCommand(avChatData.getChatId(), (byte) 8, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                mNetPhoneView.videoToAudio();
                //断开视频页面，连接音频界面
                onCallStateChange(CallStateEnum.AUDIO);
                AVChatProfile.getInstance().setCallStateEnum(CallStateEnum.AUDIO);
                AVChatProfile.getInstance().setVideoToAudio(true);
                onVideoToAudio();
            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });

        // From INCOMING_VIDEO_CALLING this enables video and preview, and onVideoToAudio turns
        // them off again once the command succeeds.
        receiveInComingCall();
    }

    @Override
    public void audioSwitchVideo() {
    }

    @Override
    public void switchCamera() {
        // mVideoCapturer exists only after outgoingCalling or receiveInComingCall has run on this
        // instance.
        mVideoCapturer.switchCamera();
    }

    @Override
    public void closeCamera() {
        // The choice follows the local isClosedCamera flag, not the SDK's mute state, and the
        // surface child is told to show or hide the local video to match.
        if (!isClosedCamera) {
            AVChatManager.getInstance().muteLocalVideo(true);
            isClosedCamera = true;
            mAvChatSurface.localVideoOff();
        } else {
            AVChatManager.getInstance().muteLocalVideo(false);
            isClosedCamera = false;
            mAvChatSurface.localVideoOn();
        }
    }

    public void onAudioToVideo() {

    }

    /**
     * Re-enables RTC, then stops preview and disables video in the SDK, and finally lets the audio
     * child switch its layout.
     */
    public void onVideoToAudio() {
        AVChatManager.getInstance().enableRtc();
        AVChatManager.getInstance().stopVideoPreview();
        AVChatManager.getInstance().disableVideo();
        mAvChatAudio.onVideoToAudio(false, false);
    }

    @Override
    public void narrowInterface() {
        mNetPhoneView.narrowInterface();
    }

    @Override
    public void toggleSpeaker() {
        // Flips the speaker based on the SDK's current flag, so no local state is kept for it.
        AVChatManager.getInstance().setSpeaker(!AVChatManager.getInstance().speakerEnabled());//扬声器
    }

    @Override
    public void toggleMute() {
        // Ignored until the call is established; the toggle reads the SDK's mute flag rather than
        // keeping its own.
        if (isCallEstablish.get()) {
            if (!AVChatManager.getInstance().isLocalAudioMuted()) {
                AVChatManager.getInstance().muteLocalAudio(true);
            } else {
                AVChatManager.getInstance().muteLocalAudio(false);
            }
        }
    }

    /**
     * Accepts the stored chat through accept2 with the same success and failure handling as
     * receiveInComingCall. It skips the state changes, parameter push, video setup and ten-second
     * watchdog.
     */
    public void videoToAudio() {
        AVChatManager.getInstance().accept2(avChatData.getChatId(), new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

                isCallEstablish.set(true);
                canSwitchCamera = true;
                StatusObejct statusObejct = new StatusObejct();
                //非挂断状态
                statusObejct.setAudiostatus(1);
                statusObejct.setAudio(mNetPhoneView.isAudio());
                StatusObservable.getInstance().connect(statusObejct);
            }

            @Override
            public void onFailed(int code) {
                if (code == -1) {
                    Toast.makeText(context, "本地音视频启动失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "建立连接失败", Toast.LENGTH_SHORT).show();
                }
                handleAcceptFailed();
            }

            @Override
            public void onException(Throwable exception) {
                handleAcceptFailed();
            }
        });
    }

    /**
     * Accepts the stored incoming chat. Only INCOMING_AUDIO_CALLING leads to AUDIO_CONNECTING. Any
     * other state, including AUDIO or INCOMING_AUDIO_TO_VIDEO, leads to VIDEO_CONNECTING, which
     * then enables video and preview. The ring stops as soon as accept2 is issued.
     */
    public void receiveInComingCall() {

        if (callingState == CallStateEnum.INCOMING_AUDIO_CALLING) {
            onCallStateChange(CallStateEnum.AUDIO_CONNECTING);
            //设置正在连接音频通话
            AVChatProfile.getInstance().setCallStateEnum(CallStateEnum.AUDIO_CONNECTING);
        } else {
            onCallStateChange(CallStateEnum.VIDEO_CONNECTING);
            //设置当前状态为正在连接视频通信
            AVChatProfile.getInstance().setCallStateEnum(CallStateEnum.VIDEO_CONNECTING);
        }

        //接收来电：开启音视频模块
        AVChatManager.getInstance().enableRtc();
        if (mVideoCapturer == null) {
            mVideoCapturer = AVChatVideoCapturerFactory.createCameraCapturer();
            AVChatManager.getInstance().setupVideoCapturer(mVideoCapturer);

        }


        //开启的时候,设置参数
        AVChatManager.getInstance().setParameters(avChatParameters);
        if (callingState == CallStateEnum.VIDEO_CONNECTING) {
            // 作为视频接收方接收视频，开启本地预览
            AVChatManager.getInstance().enableVideo();
            AVChatManager.getInstance().startVideoPreview();
        }
        AVChatManager.getInstance().accept2(avChatData.getChatId(), new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {


                // 10秒后双方仍未都进入房间则挂断
                CountDownTimertimer = new CountDownTimer(10 * 1000, 1 * 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {

                        HashMap<String, String> roomContact = AVChatProfile.getInstance().getRoomCotact();
                        if (roomContact != null) {
                            if (!roomContact.containsKey("inUser") || !roomContact.containsKey("outUser")) {
                                AVChatProfile.getInstance().setRoomCotact(null);
                                hangUp(2);
                            }
                        }
                    }
                };
                CountDownTimertimer.start();
                // Set after the timer starts, so its onFinish always sees an established call.
                isCallEstablish.set(true);
                //设置当前状态可以切换视频
                canSwitchCamera = true;
                StatusObejct statusObejct = new StatusObejct();
                //非挂断状态
                statusObejct.setAudiostatus(1);
                statusObejct.setAudio(mNetPhoneView.isAudio());
                StatusObservable.getInstance().connect(statusObejct);
            }

            @Override
            public void onFailed(int code) {
                // Code -1 gets the local-start-failure toast and any other code the
                // connection-failure toast. Both paths then tear down with exit code 20.
                if (code == -1) {
                    Toast.makeText(context, "本地音视频启动失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "建立连接失败", Toast.LENGTH_SHORT).show();
                }
                handleAcceptFailed();
            }

            @Override
            public void onException(Throwable exception) {
                handleAcceptFailed();
            }
        });
        // 停止播放提示音
        DebugUtil.print_e("=======receiveInComingCall======", "AVChatSoundPlayer.instance().stop()");
        AVChatSoundPlayer.instance().stop();
    }

    /**
     * Records which mutes it applied itself. A stream the user had already muted stays muted after
     * resumeVideo, and a second pause before resume keeps the flags from the first.
     */
    public void pauseVideo() {
        // 只静音本地音视频，不关闭本地音视频连接
        if (!AVChatManager.getInstance().isLocalVideoMuted()) {
            AVChatManager.getInstance().muteLocalVideo(true);
            needRestoreLocalVideo = true;
        }

        if (!AVChatManager.getInstance().isLocalAudioMuted()) {
            AVChatManager.getInstance().muteLocalAudio(true);
            needRestoreLocalAudio = true;
        }
    }

    /**
     * Unmutes only what pauseVideo muted and clears each flag, so a repeated resume does nothing.
     */
    public void resumeVideo() {
        // 同上
        if (needRestoreLocalVideo) {
            AVChatManager.getInstance().muteLocalVideo(false);
            needRestoreLocalVideo = false;
        }

        if (needRestoreLocalAudio) {
            AVChatManager.getInstance().muteLocalAudio(false);
            needRestoreLocalAudio = false;
        }
    }

    public boolean isCallEstablish() {
        return isCallEstablish.get();
    }

    /**
     * Preview is stopped only if the accept was attempted in VIDEO_CONNECTING. closeSessions(20)
     * then shows the cancel dialog and closes the surface.
     */
    private void handleAcceptFailed() {


        if (callingState == CallStateEnum.VIDEO_CONNECTING) {
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().disableVideo();
        }
        closeSessions(20);

    }


    /**
     * Moves only the UI and profile into INCOMING_AUDIO_TO_VIDEO; no SDK call is made here.
     */
    public void incomingAudioToVideo() {
        onCallStateChange(CallStateEnum.INCOMING_AUDIO_TO_VIDEO);
        //设置当前状态为语音转视频的
        AVChatProfile.getInstance().setCallStateEnum(CallStateEnum.INCOMING_AUDIO_TO_VIDEO);
    }

    /**
     * Sends hangUp2 for the stored chat, then closes locally with exit code 5 without waiting, so
     * the reject dialog appears and the surface closes. Failures of hangUp2 are ignored, and its
     * success signals HangUp in addition to closeSessions.
     */
    private void rejectInComingCall() {
        AVChatManager.getInstance().hangUp2(avChatData.getChatId(), new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                StatusObservable.getInstance().HangUp();
            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });

        closeSessions(5);
        // 停止提示音
        DebugUtil.print_e("=======rejectInComingCall======", "AVChatSoundPlayer.instance().stop()");
        AVChatSoundPlayer.instance().stop();

    }

    /**
     * Forwarded only in audio states: in a call, ringing out or ringing in. In video or connecting
     * states the plug event is ignored.
     */
    public void headSet(boolean plugged) {
        if (callingState == CallStateEnum.AUDIO || callingState == CallStateEnum.OUTGOING_AUDIO_CALLING || callingState == CallStateEnum.INCOMING_AUDIO_CALLING) {
            mAvChatAudio.headSet(plugged);
        }
    }

    /**
     * Delegates to the audio child, which exists only after initiation().
     */
    public void outplay() {
        mAvChatAudio.outPlay();
    }


}
