package cn.talvotor.shell.unicomcenter.utils.voicerecognize;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别回调的参数（JSON）：results_recognition 候选结果，result_type 结果类型
 * （"final_result" 为一句话的最终结果），error 错误码（0 为没有错误），desc 说明
 */
public class RecogResult {

    private static final String FINAL_RESULT = "final_result";

    private String origalJson;
    private String[] resultsRecognition = new String[0];
    private String resultType = "";
    private int error;
    private String desc = "";

    /**
     * 解析参数；不是JSON或缺少的字段按默认值（无结果、无错误）
     */
    public static RecogResult parseJson(String jsonStr) {
        RecogResult result = new RecogResult();
        result.origalJson = jsonStr;
        if (jsonStr == null) {
            return result;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            result.error = json.optInt("error", 0);
            result.desc = json.optString("desc", "");
            result.resultType = json.optString("result_type", "");
            JSONArray arr = json.optJSONArray("results_recognition");
            if (arr != null) {
                String[] results = new String[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    results[i] = arr.getString(i);
                }
                result.resultsRecognition = results;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean hasError() {
        return error != 0;
    }

    public boolean isFinalResult() {
        return FINAL_RESULT.equals(resultType);
    }

    public String getOrigalJson() {
        return origalJson;
    }

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    public String getResultType() {
        return resultType;
    }

    public int getError() {
        return error;
    }

    public String getDesc() {
        return desc;
    }
}
