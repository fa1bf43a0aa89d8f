/*
 * Callbacks for a recognition outcome: an error code and message, the final result string, or
 * interim candidates.
 */
package cn.talvotor.shell.unicomcenter.widget.speechrecognition;

import java.util.ArrayList;

public interface OnRecognitionResultListener {
	void onRecognitionFailed(int errorcode, String errorMessage);

	void onRecognitionSuccess(String json_res);

	void onRecognitionTemReuslt(ArrayList<String> nbest);
}
