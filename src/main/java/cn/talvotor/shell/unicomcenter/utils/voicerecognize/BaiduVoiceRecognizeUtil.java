/*
 * Wraps the Baidu speech SDK's "asr" event manager. The constructor creates the manager and
 * registers this object as its listener. start, stop, cancel and loadOfflineEngine send JSON
 * command events to it, and onEvent translates the SDK's callbacks into calls on a
 * BaiduVoiceRecognizeListener. After release the manager reference is null, so start, stop and
 * loadOfflineEngine must not be called again on the same instance, while cancel and release remain
 * callable.
 */
package cn.talvotor.shell.unicomcenter.utils.voicerecognize;

import android.content.Context;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度语音识别工具类
 */
public class BaiduVoiceRecognizeUtil implements EventListener {

    private Context mContext;
    private EventManager asr;
    private BaiduVoiceRecognizeListener mListener;
    /**
     * Set by loadOfflineEngine and cleared by release once the unload command has been sent, so
     * release only unloads an engine that was loaded.
     */
    private boolean isOfflineEngineLoaded = false;

    public BaiduVoiceRecognizeUtil(Context mContext, BaiduVoiceRecognizeListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
        inite();
    }

    private void inite() {
        // 创建语音识别事件管理器
        asr = EventManagerFactory.create(mContext, "asr");
        // 注册语音识别事件监听器
        asr.registerListener(this);
    }

    /**
     * 开始语音识别
     */
    public void start(Map<String,Object> params){
        // The caller's map is serialised as-is into the JSON sent with the start event; no keys
        // are added or checked here.
        String json = new JSONObject(params).toString();

        DebugUtil.print_e("baidu voice recognize params :"+json);
        asr.send("asr.start",json,null,0,0);
    }

    /**
     * 停止语音识别
     */
    public void stop(){
        DebugUtil.print_e("baidu voice recognize stop");
        // Unlike cancel, this does not check whether the manager has already been released.
        asr.send("asr.stop","{}",null,0,0);
    }

    /**
     * 取消语音识别
     */
    public void cancel(){
        DebugUtil.print_e("baidu voice recognize cancel");
        if(asr != null){
            asr.send("asr.cancel","{}",null,0,0);
        }
    }

    /**
     * 加载离线引擎
     */
    public void loadOfflineEngine(Map<String,Object> params){
        String json = new JSONObject(params).toString();

        DebugUtil.print_e("baidu voice recognize loadOfflineEngine params:"+json);
        asr.send("asr.kws.load",json,null,0,0);
        // Set right after sending, without waiting for the SDK to confirm the load.
        isOfflineEngineLoaded = true;
    }

    /**
     * 取消识别，卸载离线引擎并释放识别资源
     */
    public void release(){
        // Cancelling first stops any running recognition before the engine is unloaded and the
        // listener removed. Once unregistered, no further onEvent calls reach this object.
        cancel();
        if(isOfflineEngineLoaded){
            if(asr != null){
                asr.send("asr.kws.unload",null,null,0,0);
                isOfflineEngineLoaded = false;
            }
        }

        if (asr != null) {
            asr.unregisterListener(this);
            asr = null;
        }
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        String logTxt = "name:" + name;
        logTxt += "; params:" + params;
        DebugUtil.print_e("bai du voice recognize result:  " + logTxt);
        // Every event, including names not handled below, is logged first; only the names checked
        // here lead to further action.
        if (name.equals("asr.partial")) {
            RecogResult recogResult = RecogResult.parseJson(params);
            String[] results = recogResult.getResultsRecognition();

            // Partial events also carry intermediate hypotheses. Only the one flagged as final is
            // forwarded, and only its first candidate.
            if (recogResult.isFinalResult() && mListener != null){
                // 一句话的最终识别结果
                mListener.baiduRecognizeSucceed(results[0]);
            }
        }else if (name.equals("asr.finish")){

            RecogResult recogResult = RecogResult.parseJson(params);
            // A finish event without an error reports nothing here, because the recognised text
            // has already arrived through the final partial event.
            if (recogResult.hasError()){
                String err;
                int errorCode = recogResult.getError();
                // Codes 1 to 9 are mapped to readable Chinese messages. Any other code yields
                // "未知错误:" followed by the number; for example, code 10 gives "未知错误:10".
                switch (errorCode){
                    case 1:
                        err = "连接超时";
                        break;
                    case 2:
                        err = "网络问题";
                        break;
                    case 3:
                        err = "音频问题";
                        break;
                    case 4:
                        err = "服务端错误";
                        break;
                    case 5:
                        err = "其它客户端错误";
                        break;
                    case 6:
                        err = "没有语音输入";
                        break;
                    case 7:
                        err = "没有匹配的识别结果";
                        break;
                    case 8:
                        err = "引擎忙";
                        break;
                    case 9:
                        err = "权限不足";
                        break;
                    default:
                        err = "未知错误:"+errorCode;
                        break;
                }

                if (mListener != null) {
                    mListener.baiduRecognizeFailed(errorCode,err);
                }

                DebugUtil.print_e("bai du voice recognize error: "+err);
            }

        }else if ((name.equals("asr.volume"))){
            // A malformed volume payload is printed and dropped, so the listener simply misses
            // that update.
            try {
                JSONObject jsonObject = new JSONObject(params);
                int volPercent = jsonObject.getInt("volume-percent");
                int vol = jsonObject.getInt("volume");
                if (mListener != null) {
                    mListener.baiduVoiceVolume(volPercent,vol);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if ((name.equals("asr.audio"))){
            // 此处data是二进制音频数据，只检查其长度是否与length一致
            if(data.length != length){
                // A length mismatch is only logged; the audio bytes are not passed on to the
                // listener.
                DebugUtil.print_e("bai du voice recognize internal error: asr.audio callback data length is not equal to length param");
            }
        }else if ((name.equals("asr.exit"))){
            // asr.exit表示本次识别结束
            if (mListener != null) {
                // Sent once the session ends, whether it succeeded or failed.
                mListener.baiduVoiceFinish();
            }
        }
    }

    /**
     * Callbacks used by onEvent. Every call is guarded by a null check, so with a null listener
     * events are only logged.
     */
    public interface BaiduVoiceRecognizeListener{
        //语音识别的回调接口
        void baiduRecognizeSucceed(String result);
        //语音识别的回调接口
        void baiduRecognizeFailed(int errorCode,String err);
        //语音识别音量大小回调 vol 可以调整相应界面展示
        void baiduVoiceVolume(int volPercent, int vol);
        //一次识别结束回调
        void baiduVoiceFinish();
    }
}
