/*
 * A task base that closes the shared progress dialog when the task finishes or is cancelled, then
 * routes the response by its status: 0 goes to onSuccessPostExecute and 1 goes to
 * onFailPostExecute.
 */
package cn.talvotor.shell.netmeeting.task;

import cn.talvotor.shell.netmeeting.pojo.BaseResponse;
import cn.talvotor.shell.netmeeting.utils.Tips;

import com.melderia.melderia_lib_v1.task.BasicTask;

/**
 * 类描述：带有进度条的task
 */
public abstract class MelderiaBasicProgressTask<T extends BaseResponse> extends BasicTask<T> {

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // 取消dialog
        Tips.cancelProgressDialog();
    }

	@Override
    protected void onPostExecute(T result) {
        //取消
        Tips.cancelProgressDialog();
        // A status other than 0 or 1 reaches neither callback, and the dialog is closed before the
        // status is read.
        if (result.getStatus().equals(0)) {
            onSuccessPostExecute(result);
        } else if (result.getStatus().equals(1)) {
            onFailPostExecute(result);
        }
    }

    /**
     * 成功的
     *
     * @param result
     */
    public abstract void onSuccessPostExecute(T result);

    /**
     * 失败的
     *
     * @param result
     */
    public abstract void onFailPostExecute(T result);

}
