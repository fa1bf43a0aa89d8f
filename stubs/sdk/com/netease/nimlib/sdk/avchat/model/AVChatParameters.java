// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.avchat.model.AVChatParameters.
package com.netease.nimlib.sdk.avchat.model;

/** Media settings: the media itself is the device's, so nothing reads them here. */
public class AVChatParameters {
    public static final String KEY_AUDIO_CALL_PROXIMITY = "audio_call_proximity";
    public static final String KEY_AUDIO_DTX_ENABLE = "audio_dtx_enable";
    public static final String KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER = "audio_effect_acoustic_echo_canceler";
    public static final String KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR = "audio_effect_noise_suppressor";
    public static final String KEY_AUDIO_HIGH_QUALITY = "audio_high_quality";
    public static final String KEY_SERVER_AUDIO_RECORD = "server_audio_record";
    public static final String KEY_SERVER_VIDEO_RECORD = "server_video_record";
    public static final String KEY_SESSION_MULTI_MODE_USER_ROLE = "session_multi_mode_user_role";
    public static final String KEY_VIDEO_DECODER_MODE = "video_decoder_mode";
    public static final String KEY_VIDEO_DEFAULT_FRONT_CAMERA = "video_default_front_camera";
    public static final String KEY_VIDEO_ENCODER_MODE = "video_encoder_mode";
    public static final String KEY_VIDEO_FIXED_CROP_RATIO = "video_fixed_crop_ratio";
    public static final String KEY_VIDEO_FPS_REPORTED = "video_fps_reported";
    public static final String KEY_VIDEO_MAX_BITRATE = "video_max_bitrate";
    public static final String KEY_VIDEO_QUALITY = "video_quality";
    public static final String KEY_VIDEO_ROTATE_IN_RENDING = "video_rotate_in_rending";

    public void setBoolean(String key, boolean value) {
    }

    public void setInteger(String key, int value) {
    }

    public void setString(String key, String value) {
    }
}
