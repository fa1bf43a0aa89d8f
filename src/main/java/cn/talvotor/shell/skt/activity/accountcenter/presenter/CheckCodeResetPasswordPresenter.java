/*
 * Drives a verification-code step of a password reset for an account (mobile number or email)
 * passed in from the previous screen. Each send or check first requires the account typed in the
 * view to match that account exactly, then posts a form to the server and reports the result
 * through the view. A successful send starts a 60-second countdown; this class receives its ticks
 * and stop events and pushes the remaining seconds to the view. The text countdown and the voice
 * countdown use separate TimeTask fields, and each field is reset to null when its task stops so a
 * new one can be created. Voice code requests are capped per day by a counter kept in shared
 * preferences.
 */
package cn.talvotor.shell.skt.activity.accountcenter.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.views.ICheckCodeResetPasswordView;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.unicomcenter.api.task.TimeTask;
import cn.talvotor.shell.unicomcenter.api.task.VolleyLoader;
import cn.talvotor.shell.unicomcenter.api.task.listener.OnTaskTimeUpdateListener;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.data.common.BaseBean;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.HashMap;

/**
 * 第2步输入用户名弹框的验证码调用接口的功能
 */
public class CheckCodeResetPasswordPresenter implements OnTaskTimeUpdateListener {

	/**
	 * 最大倒计时时间为60s
	 */
	private final static long MAX_COUNT_TIME = 60000;
	private Context mCtx;
	private String mAccount;
	private ICheckCodeResetPasswordView mView;
	/**
	 * Null whenever no text-code countdown is running; onTimeStop clears it and countTime only
	 * creates a task while it is null.
	 */
	private TimeTask mTimeTask;
	/**
	 * Voice-code countdown, kept separate so both timers can run at once and onTimeChange can tell
	 * their ticks apart by reference.
	 */
	private TimeTask mVoiceTimeTask;
	private String mS400Num;
	private int mType;

	/**
	 * 
	 * @param ctx
	 *            上下文
	 * @param view
	 *            view层接口引用
	 * @param type
	 *            前个界面输入的类型
	 * @param account
	 *            输入的账户信息
	 * @param number
	 *            当前的400号码
	 */
	public CheckCodeResetPasswordPresenter(Context ctx,
			ICheckCodeResetPasswordView view, int type, String account,
			String number) {
		this.mCtx = ctx;
		this.mView = view;
		this.mType = type;
		this.mAccount = account;
		this.mS400Num = number;
	}

	/**
	 * 发送验证码
	 */
	public void requestGetVerification() {
		// 检查输入的账号是否有问题
		boolean checkRs = checkInputAccount();
		if (checkRs) {
			// While a countdown is still running, the call is ignored with no message to the user.
			if (mTimeTask == null || mTimeTask.getLastTime() <= 0) {
				// 提交请求数据
				HashMap<String, String> params = new HashMap<String, String>();
				// Type 1 sends the account as a mobile number with type 6; any other type sends it
				// as an email with type 7.
				if (mType == 1) {
					params.put("mobile", mAccount);
					params.put("type", "6");
				} else {
					params.put("email", mAccount);
					params.put("type", "7");
				}
				// Sends only the text after the first "@", so "x@y" becomes "y"; without an "@",
				// indexOf gives -1 and the whole string is sent.
				params.put(
						"number",
						mS400Num.substring(mS400Num.indexOf("@") + 1,
								mS400Num.length()));
				// The progress view is hidden again in the finally block below or in
				// onErrorResponse, so every outcome closes it.
				mView.showProgressView(null);
				VolleyLoader.doPostNoProgress(mCtx, SktUrlConstant.SEND_CODE,
						params, false, new ResponseStringLister() {
							@Override
							public void onResponse(String response) {
								try {
									BaseBean mBaseBean = GsonUtil.gsonToBean(
											response, BaseBean.class);
									// A status of 1 means success; otherwise the server's
									// description is shown, or a default failure message when it
									// is empty.
									if (1 == mBaseBean.getStatus()) {
										mView.setSendVoiceVer();
										mView.showToastMsg(mCtx
												.getString(R.string.verification_had_send));
										// 倒计时
										countTime(0);
									} else {
										if (TextUtils.isEmpty(mBaseBean
												.getDesc())) {
											mView.showToastMsg(mCtx
													.getString(R.string.skt_verificatoin_send_failed));
										} else {
											mView.showToastMsg(mBaseBean
													.getDesc());
										}
									}
								} catch (Exception e) {
									mView.showToastMsg(mCtx
											.getString(R.string.common_data_resolve_err_str));
								} finally {
									mView.hideProgressView();
								}
							}

							@Override
							public void onErrorResponse() {
								mView.hideProgressView();
								mView.showToastMsg(mCtx
										.getString(R.string.net_error_tip));
							}
						});
			}
		}
	}

	/**
	 * 开始倒计时
	 * 
	 * @param type
	 *            0为验证码倒计时，其他为语音验证码倒计时
	 */
	private void countTime(int type) {
		if (type == 0) {
			if (mTimeTask == null) {
				// Ticks every 1000 ms over 60000 ms, and this presenter is the listener for both
				// ticks and stop.
				mTimeTask = new TimeTask(MAX_COUNT_TIME, 1000, this);
				mTimeTask.start();
			}
		} else {
			if (mVoiceTimeTask == null) {
				mVoiceTimeTask = new TimeTask(MAX_COUNT_TIME, 1000, this);
				mVoiceTimeTask.start();
			}
		}
	}

	@Override
	public void onTimeChange(TimeTask sender, long curTime) {
		if (sender == mTimeTask) {
			// Shows whole seconds left with the send button disabled; 59000 ms left shows as
			// "(59)".
			mView.setGetVerificationStr(mCtx
					.getString(R.string.text_send_verification)
					+ "("
					+ (mTimeTask.getLastTime() / 1000) + ")", false);
		} else if (sender == mVoiceTimeTask) {
			long currentMill = mVoiceTimeTask.getLastTime() / 1000;
			// Pads the voice countdown to two digits, so 7 seconds shows as "07".
			mView.setVoiceVerCount((currentMill < 10) ? ("0" + currentMill)
					: (String.valueOf(currentMill)));
		}
	}

	@Override
	public void onTimeStop(TimeTask sender, long endTime) {
		if (sender == mTimeTask) {
			mView.setGetVerificationStr(
					mCtx.getString(R.string.text_send_verification), true);
			// Clearing the field lets the next successful send create a fresh countdown in
			// countTime.
			mTimeTask = null;
		} else if (sender == mVoiceTimeTask) {
			mView.setSendVoiceVer();
			mVoiceTimeTask = null;
		}
	}

	/**
	 * Pausing is not handled here.
	 */
	@Override
	public void onTimePause(TimeTask sender, long pauseTime) {
	}

	/**
	 * 检查验证码
	 */
	public void checkVerification() {
		boolean checkRs = checkInputAccount();
		if (checkRs) {
			final String verCode = mView.getInputVerification();
			if (TextUtils.isEmpty(verCode)) {
				mView.showToastMsg(mCtx.getString(R.string.input_check_code));
			} else {
				HashMap<String, String> params = new HashMap<String, String>();
				if (1 == mType) {
					// Unlike the send request, this request uses the key "phone" for a mobile
					// account.
					params.put("phone", mAccount);
					params.put("type", "6");
				} else {
					params.put("email", mAccount);
					params.put("type", "7");
				}
				params.put("identifyCode", verCode);
				params.put(
						"number",
						mS400Num.substring(mS400Num.indexOf("@") + 1,
								mS400Num.length()));
				mView.showProgressView(null);
				VolleyLoader.doPostNoProgress(mCtx,
						SktUrlConstant.CHECK_PHONE_OR_EMAIL, params, false,
						new ResponseStringLister() {
							@Override
							public void onResponse(String response) {
								try {
									BaseBean mBaseBean = GsonUtil.gsonToBean(
											response, BaseBean.class);
									if (1 == mBaseBean.getStatus()) {
										// 跳转到下一个页面去
										mView.startResetPasswordPage();
										mView.backPreviewPage();
									} else {
										if (TextUtils.isEmpty(mBaseBean
												.getDesc())) {
											mView.showToastMsg(mCtx
													.getString(R.string.check_code_activity_check_code_faile));
										} else {
											mView.showToastMsg(mBaseBean
													.getDesc());
										}
									}
								} catch (Exception e) {
									mView.showToastMsg(mCtx
											.getString(R.string.common_data_resolve_err_str));
								} finally {
									mView.hideProgressView();
								}
							}

							@Override
							public void onErrorResponse() {
								mView.hideProgressView();
								mView.showToastMsg(mCtx
										.getString(R.string.net_error_tip));
							}
						});
			}
		}
	}

	/**
	 * 检查输入的账号是否有问题
	 * 
	 * @return true没问题，false有问题
	 */
	private boolean checkInputAccount() {
		boolean rs = true;
		String account = mView.getInputAccount();
		if (TextUtils.isEmpty(account) || !account.equals(mAccount)) {
			if (mType == 1) {
				mView.showToastMsg("您输入的手机号码与帐号不匹配，请重新输入。");
			} else {
				mView.showToastMsg("您输入的邮箱与帐号不匹配，请重新输入。");
			}
			rs = false;
		}
		return rs;
	}

	/* 语音验证开始 */
	/**
	 * 发送语音验证码
	 */
	public void sendVoiceVerification() {
		// Unlike the text code, this path does not check the typed account, and it always sends
		// mAccount as a mobile number with type 6.
		if (mVoiceTimeTask == null || mVoiceTimeTask.getLastTime() <= 0) {
			String singleData = ShareUtils.getSingleData(mCtx,
					"count_voice_code");
			String curDay = DateUtils.getSystemDate();
			int count = 0;
			// The stored value has the form "date###count". If it holds today's date, the count
			// after "###" is used; otherwise the old entry is deleted and counting restarts at 0.
			if (singleData.contains(curDay)) {
				count = Integer.parseInt(singleData.split("###")[1]);
			} else {
				ShareUtils.deleteSingleData(mCtx, "count_voice_code");
			}
			// 超出当日语音验证码次数上限
			if (count > 5) {
				mView.showAlertDialog(null,
						mCtx.getString(R.string.text_get_voice_ver_out_limit_today),
						mCtx.getString(R.string.common_confirm), null);
			} else {
				HashMap<String, String> params = new HashMap<String, String>();
				// Copied into final locals so the anonymous listener can use the date and count
				// read before the request.
				final int finalCount = count;
				final String finalCurDay = curDay;
				params.put(
						"number",
						mS400Num.substring(mS400Num.indexOf("@") + 1,
								mS400Num.length()));
				params.put("type", "6");
				params.put("mobile", mAccount);
				mView.showProgressView(null);
				VolleyLoader.doPostNoProgress(mCtx, SktUrlConstant.SEND_VOIP_CODE, params,
						new ResponseStringLister() {
							@Override
							public void onResponse(String response) {
								// The progress view is hidden at the start of the response here,
								// not in a finally block.
								mView.hideProgressView();
								try {
									BaseBean mBaseBean = GsonUtil.gsonToBean(
											response, BaseBean.class);
									if (1 == mBaseBean.getStatus()) {
										countTime(1);
										// The count rises only on a successful send, and it is
										// saved under the date read when the request started.
										ShareUtils.saveSingleData(mCtx,
												"count_voice_code",
												finalCurDay + "###"
														+ (finalCount + 1));
										mView.showToastMsg(mCtx
												.getString(R.string.skt_void_code_request_success));
									} else {
										if (TextUtils.isEmpty(mBaseBean
												.getDesc())) {
											mView.showToastMsg(mCtx
													.getString(R.string.please_try_again));
										} else {
											mView.showToastMsg(mBaseBean
													.getDesc());
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									mView.showToastMsg(mCtx
											.getString(R.string.common_data_resolve_err_str));
								}
							}

							@Override
							public void onErrorResponse() {
								// A network error only closes the progress view and shows no
								// message.
								mView.hideProgressView();
							}
						});
			}
		}
	}
	/* 语音验证结束 */
}
