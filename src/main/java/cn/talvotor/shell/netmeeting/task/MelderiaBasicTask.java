/*
 * A task base that routes a finished response to one abstract callback according to its status,
 * and treats a missing result or missing status as a timeout. Whichever branch runs,
 * onPostExecuteFinish is called afterwards, even with a null result.
 */
package cn.talvotor.shell.netmeeting.task;

import cn.talvotor.shell.netmeeting.pojo.BaseResponse;

import com.melderia.melderia_lib_v1.task.BasicTask;

public abstract class MelderiaBasicTask<T extends BaseResponse> extends
		BasicTask<T> {
	private boolean isAppearDaialog = false;

	@Override
	protected void onPostExecute(T result) {
		if (null != result && result.getStatus() != null) {
			// Status 2 maps to onPostExecuteStart, 0 to success, and both 1 and 1000 to failure;
			// any other value gets only the finish call.
			if (result.getStatus().intValue() == 2) {
				onPostExecuteStart(result);
			} else if (result.getStatus().intValue() == 0) {
				onPostExecuteSuccess(result);
			} else if (result.getStatus().intValue() == 1
					|| result.getStatus().intValue() == 1000) {
				onPostExecuteFilure(result);
			}
		} else {
			onTimeOut();
		}

		onPostExecuteFinish(result);

	}

	public abstract void onPostExecuteStart(T result);

	public abstract void onPostExecuteSuccess(T result);

	public abstract void onPostExecuteFilure(T result);

	public abstract void onPostExecuteFinish(T result);

	public abstract void onTimeOut();

}
