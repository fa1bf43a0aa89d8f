/*
 * Builds the app's dialogs: animated loading indicators, a status dialog with a time picker,
 * confirm/cancel and text-entry dialogs, an action dialog driven by a flag string, and a
 * radio-choice dialog. Loading dialogs share static state, the last started AnimationDrawable and
 * the last progress_dialog, so stopping or dismissing acts on whichever was created most recently,
 * and the 15-second timer in MyHandler closes only the dialog it was scheduled for. Most builders
 * inflate a layout, use one LinearLayout from it as the dialog content, and wire click listeners
 * that dismiss the dialog and call back. Several builders cast the Context to Activity to size the
 * window, so they need an Activity. Every builder except showLoadingDialog returns its dialog
 * without showing it.
 */
package cn.talvotor.shell.unicomcenter.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventEditActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.phone.WiseCloudCRMCallReceiver;
import cn.talvotor.shell.unicomcenter.activity.login.LoginActivity;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.SharedPreferencesUtil;
import cn.talvotor.shell.unicomcenter.utils.TimeShowDialogUtil;
import cn.talvotor.shell.unicomcenter.utils.date.TimeUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.utils.file.FileListener;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMLoginInfo;
import cn.talvotor.shell.unicomcenter.utils.netease.av.AVChatNotification;

import java.lang.ref.WeakReference;

/**
 * 对话框工具
 * 
 */
public class DialogBuilder {

	/**
	 * Timeout handler for createDialog(Context); it holds the context weakly, so a pending message
	 * does not keep that context reachable for the whole delay.
	 */
	static class MyHandler extends Handler {
		WeakReference<Context> mActivityReference;

		MyHandler(Context context) {
			mActivityReference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// Acts on the static fields only while the dialog this message was scheduled for is
			// still the current progress dialog; a newer one is left alone.
			final Context context = mActivityReference.get();
			if (context != null && msg.obj == progress_dialog) {
				// The animation is stopped and the dialog dismissed only when a loading animation
				// has been created, which each loading builder does before scheduling.
				if (aDrawable != null) {
					if (aDrawable.isRunning()) {
						aDrawable.stop();
					}
					// Any exception from dismiss is swallowed, and progress_dialog then stays set.
					try {
						progress_dialog.dismiss();
						// Clearing the field makes any later timeout message skip, because its obj
						// no longer matches; dismissDialog then hits a null here, which its catch
						// absorbs.
						progress_dialog = null;
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Animation of the most recently built loading dialog, shared by all four loading builders;
	 * stop calls act on it whichever dialog they were meant for.
	 */
	private static AnimationDrawable aDrawable;

	/**
	 * Set by the three createDialog variants only; showLoadingDialog leaves it untouched.
	 */
	private static Dialog progress_dialog;

	/**
	 * These radio fields are rebound on each createRaidoBtnDialog call, so listeners of an earlier
	 * radio dialog operate on the newest dialog and buttons.
	 */
	private static Dialog radio_btn_dialog;

	private static RadioButton completeBtn;

	private static RadioButton unCompleteBtn;

	/**
	 * Text of the radio button most recently checked; this class only writes it and never resets
	 * it.
	 */
	private static String radiobtn_value;

	/**
	 * 
	 * 加载提示框（默认自动消失定时器）
	 * 
	 */
	public static Dialog createDialog(Context context) {
		// Loading dialog that closes itself after 15 seconds unless dismissed earlier; it is
		// returned unshown.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.request_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.lay_dialog);// 加载布局
		ImageView imageView = (ImageView) v.findViewById(R.id.dialog_img);
		// The cast requires the dialog_img background in request_dialog to be an
		// AnimationDrawable, otherwise it throws ClassCastException.
		aDrawable = (AnimationDrawable) imageView.getBackground();
		// 使用ImageView显示动画
		aDrawable.start();
		// 创建自定义样式dialog
		progress_dialog = new Dialog(context, R.style.progress_dialog_style);
		progress_dialog.setCanceledOnTouchOutside(false); // 点击外部不可取消
		progress_dialog.addContentView(layout, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT)); // 设置布局
		// The dialog travels as the message's obj so the handler can check identity; the
		// no-argument Handler binds to the calling thread's Looper, so this must run on a thread
		// that has one, such as the main thread.
		new MyHandler(context).sendMessageDelayed(
				Message.obtain(null, 0, progress_dialog), 15000); // 超时响应
		return progress_dialog;
	}

	/**
	 * 加载提示框
	 * 
	 */
	public static Dialog createDialog2(Context context) {
		// Same loading dialog as createDialog(Context) but with no timeout, so only dismissDialog
		// or the caller closes it.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.request_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.lay_dialog);// 加载布局
		ImageView imageView = (ImageView) v.findViewById(R.id.dialog_img);
		aDrawable = (AnimationDrawable) imageView.getBackground();
		// 使用ImageView显示动画
		aDrawable.start();
		// 创建自定义样式dialog
		progress_dialog = new Dialog(context, R.style.progress_dialog_style);
		progress_dialog.setCanceledOnTouchOutside(false); // 点击外部不可取消
		progress_dialog.addContentView(layout, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT)); // 设置布局
		return progress_dialog;
	}

	/**
	 * 加载提示框
	 * 
	 */
	public static Dialog createDialog(Context context, String param) {
		// Loading dialog with a text line under the animation; like createDialog2 it has no
		// timeout.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.request_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.lay_dialog);// 加载布局
		ImageView imageView = (ImageView) v.findViewById(R.id.dialog_img);
		TextView paramTv = (TextView) v.findViewById(R.id.dialog_param_tv);
		paramTv.setVisibility(View.VISIBLE); // 显示提示文本
		paramTv.setText(param); // 显示提示内容
		aDrawable = (AnimationDrawable) imageView.getBackground();
		// 使用ImageView显示动画
		aDrawable.start();
		// 创建自定义样式dialog
		progress_dialog = new Dialog(context, R.style.progress_dialog_style);
		progress_dialog.setCanceledOnTouchOutside(false); // 点击外部不可取消
		progress_dialog.addContentView(layout, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT)); // 设置布局
		return progress_dialog;
	}

	/**
	 * 加载提示框关闭
	 * 
	 */
	public static void dismissDialog() {
		// Nothing is dismissed when no loading animation was ever built; otherwise the last
		// assigned progress_dialog is dismissed, even if showLoadingDialog created the current
		// animation.
		if (aDrawable != null) {
			if (aDrawable.isRunning()) {
				aDrawable.stop();
			}
			// Exceptions, including a null progress_dialog after the timeout cleared it, are
			// ignored; the field is not cleared, so a pending timeout for the same dialog may
			// still call dismiss again.
			try {
				progress_dialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Time accepted in the latest status dialog, shared statically by every status dialog.
	 */
	private static String statusTime = null;

	/**
	 * 事项完成状态弹出对话框
	 * 
	 */
	public static Dialog eventStatusDialog(final Context context,
			final String warnContent, String showTime,
			final OnDialogOKListener onTimeOKListener) {

		// Reset on each build so a choice made in an earlier dialog does not become this dialog's
		// result.
		statusTime = null;

		LayoutInflater inflater = LayoutInflater.from(context);
		View views = inflater.inflate(R.layout.event_list_inform_status_dialog,
				null);
		LinearLayout select_content_lay = (LinearLayout) views
				.findViewById(R.id.event_list_inform_status_dialog_lay);

		TextView warnTv = (TextView) views
				.findViewById(R.id.event_list_infrom_status_time_warn_tv);
		final TextView setWarnTv = (TextView) views
				.findViewById(R.id.event_list_infrom_status_time_set_tv);
		TextView sureTV = (TextView) views
				.findViewById(R.id.event_list_infrom_status_sure);
		TextView cancelTV = (TextView) views
				.findViewById(R.id.event_list_infrom_status_cancel);
		warnTv.setText(warnContent);

		// showTime must be non-null and at least 11 characters long, since setTimeShow reads its
		// 11th character.
		setTimeShow(setWarnTv, showTime);

		final Dialog dialog = new Dialog(context,
				R.style.event_status_dialog_style);

		// A touch outside closes the dialog without calling onTimeOKListener.
		dialog.setCanceledOnTouchOutside(true);
		dialog.addContentView(
				select_content_lay,
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));

		setWarnTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TimeShowDialogUtil.createTimeDialogAndListenOnClick(context,
						true, new TimeShowDialogUtil.OnTimeDialogOKListener() {
							@Override
							public void onOKClick(String time) {
								long setTime = TimeUtil
										.parseWarnTime(time).getTime();
								long currentTime = TimeUtil
										.parseTime(TimeUtil.mCurrentTime())
										.getTime();

								// Only the exact text 完成时间 selects the past-time rule: with now at
								// 10:00, picking 09:30 is accepted and 10:30 is rejected with a
								// toast; any other warnContent accepts only times after now.
								if (warnContent.equals("完成时间")) {
									if (setTime < currentTime) {
										// An accepted time updates both statusTime and the
										// displayed text; a rejected one leaves both unchanged.
										statusTime = time;
										setTimeShow(setWarnTv, statusTime);
									} else {
										DialogUtil
												.showToast(
														context,
														R.string.event_activity_unfinishTime_warn);
									}

								} else {
									if (setTime > currentTime) {
										statusTime = time;
										setTimeShow(setWarnTv, statusTime);
									} else {
										DialogUtil
												.showToast(
														context,
														R.string.event_activity_finishTime_warn);
									}
								}
							}
						});

			}
		});

		sureTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no time was accepted, OK reports the current time from mCurrentTime rather
				// than the initially shown showTime.
				if (statusTime == null) {
					onTimeOKListener.onOKClick(TimeUtil.mCurrentTime());
				} else {
					onTimeOKListener.onOKClick(statusTime);
				}
				dialog.dismiss();
			}
		});

		cancelTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 获取屏幕宽度
		int screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();

		// Window width is 70% of the screen width, for example 1080 px gives 756 px.
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = (int) (screenWidth * 0.7);
		dialogWindow.setAttributes(p);
		return dialog;
	}

	public interface OnDialogOKListener {
		/**
		 * @param time
		 *            如果是通知时间做了设置 time 是设置的有效时间 如果未做设置 time 是获取当前有效时间值
		 */
		public void onOKClick(String time);
	}

	private static void setTimeShow(TextView showTV, String showTime) {
		// For a value shaped like yyyy-MM-dd HH:mm, index 10 is the character between the date and
		// time parts, and it is passed on as the separator; shorter strings throw
		// StringIndexOutOfBoundsException.
		String timeSeparator = showTime.substring(10, 11);
		TimeUtil.showFriendlyTime(showTV, showTime, timeSeparator);
	}

	/**
	 * 显示加载框
	 */
	public static Dialog showLoadingDialog(Context context, boolean param) {
		// Builds and immediately shows a loading dialog with no timeout; it does not set
		// progress_dialog, so the caller must keep the returned dialog and pass it to
		// hideLoadingDialog.
		LayoutInflater inflater = LayoutInflater.from(context);

		View v = inflater.inflate(R.layout.request_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.lay_dialog);// 加载布局
		ImageView imageView = (ImageView) v.findViewById(R.id.dialog_img);
		aDrawable = (AnimationDrawable) imageView.getBackground();
		// 使用ImageView显示动画
		aDrawable.start();
		final Dialog dialog = new Dialog(context, R.style.progress_dialog_style);
		dialog.setCanceledOnTouchOutside(false); // 点击外部不可取消
		dialog.addContentView(layout, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT)); // 设置布局
		dialog.show();
		return dialog;
	}

	/**
	 * 隐藏加载框
	 */
	public static void hideLoadingDialog(Dialog loadingDialog) {
		// Stops the shared animation, which belongs to the most recently built loading dialog and
		// not necessarily to loadingDialog; a null argument throws at dismiss.
		if (aDrawable != null) {
			if (aDrawable.isRunning()) {
				aDrawable.stop();
			}
		}
		loadingDialog.dismiss();
	}

	/**
	 * 面板
	 */
	public static Dialog createSelectContentDialog(final Context context,
			String[] dialogStrings) {

		// Returns the exit layout in a mask-style dialog with no click handling attached, 80% of
		// the screen wide.
		LayoutInflater inflater = LayoutInflater.from(context);
		View views = inflater.inflate(R.layout.app_exit_dialog, null);
		LinearLayout select_content_lay = (LinearLayout) views
				.findViewById(R.id.app_exit_lay);
		final Dialog dialog = new Dialog(context, R.style.mask_dialog_style);

		dialog.addContentView(
				select_content_lay,
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));

		// 获取屏幕宽度
		int screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = (int) (screenWidth * 0.8);
		dialogWindow.setAttributes(p);

		return dialog;
	}

	/**
	 * Confirmation dialog whose OK action depends on flag; Cancel and touches outside only close
	 * it.
	 */
	public static Dialog createAppExitDialog(final Context context,
			String warnContent, final String flag, final String accesoryFileUrl) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View views = inflater.inflate(R.layout.app_exit_dialog, null);
		TextView warnTV = (TextView) views.findViewById(R.id.app_eixt_warn_tv);
		LinearLayout select_photo_layout = (LinearLayout) views
				.findViewById(R.id.app_exit_lay);
		TextView cancel = (TextView) views.findViewById(R.id.app_exit_cancle);
		TextView sure = (TextView) views.findViewById(R.id.app_exit_sure);
		warnTV.setText(warnContent);

		final Dialog dialog = new Dialog(context, R.style.exit_dialog_style);

		dialog.setCanceledOnTouchOutside(true);

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// flag is compared on click, so a null flag throws there; unknown flags and
				// NewPayAVisit do nothing and leave the dialog open.
				if (flag.equals("exit")) {
					// The exit branch wipes preferences, logs out, resets the message counters and
					// finishes all activities without an explicit dismiss.
					SharedPreferencesUtil spUtil = new SharedPreferencesUtil(
							context);
					spUtil.clearData(); // 清除SharedPreferences里所有数据
					NIMLoginInfo.logout(); // 网易登陆信息注销
					WiseApplication.isHasMessage = 0;
					WiseApplication.circleMessage = 0;
					WiseApplication.hasNewCircle = false;
					WiseApplication.getInstance().finishAllActivities(); // 关掉所有activity

				} else if (flag.equals("logoff")) {
					WiseApplication.isLogin = false;
					NIMLoginInfo.logout(); // 网易登陆信息注销
					// setLogoOff dismisses the dialog and starts LoginActivity before the counters
					// are reset and the missed-call notification is turned off.
					setLogoOff(context, dialog); // 当前用户退出到登录界面
					WiseApplication.isHasMessage = 0;
					WiseApplication.circleMessage = 0;
					WiseApplication.hasNewCircle = false;

					// 取消未接来电通知
					AVChatNotification notification = AVChatNotification
							.getInstance(context);
					notification.activeMissCallNotification(false);

				} else if (flag.equals("download")) {
					// The dialog is dismissed on success or error. During progress it stays
					// open.
					FileHttpHelper.downloadFileFromUpyun((Activity) context,
							accesoryFileUrl, new FileListener() {

								@Override
								public void onSuccess(
										String file_id_on_cloud_server,
										String saved_file_absolute_path) {
									DialogUtil.showToast(context, "下载成功");
									dialog.dismiss();

								}

								@Override
								public void onProgress(
										String file_id_on_cloud_server,
										int bytesWritten, int totalSize) {

								}

								@Override
								public void fileError(
										String file_id_on_cloud_server,
										String error_message) {
									DialogUtil.showToast(context, "下载失败");
									dialog.dismiss();
								}
							});
				} else if (flag.equals("editEvent")) {
					dialog.dismiss();
					// Requires context to be an EventEditActivity, otherwise the cast throws
					// ClassCastException.
					EventEditActivity eventActivity = (EventEditActivity) context;
					eventActivity.goBackToFrontActivity(); // 关掉当前activity
					ActivityJumpUtils.pageBackAnim(eventActivity);
				} else if (flag.equals("createEvent")) {
					dialog.dismiss();
					// Requires context to be an EventActivity; the onBackKeyDownFlag extra, when
					// it equals hideAppWindow, additionally hides the app window after going back.
					EventActivity eventActivity = (EventActivity) context;
					String onBackKeyDownFlag = eventActivity.getIntent()
							.getStringExtra("onBackKeyDownFlag");
					eventActivity.goBackToFrontActivity(); // 关掉当前activity
					ActivityJumpUtils.pageBackAnim(eventActivity);
					if (onBackKeyDownFlag != null) {
						if ("hideAppWindow".equals(onBackKeyDownFlag)) {
							WiseCloudCRMCallReceiver
									.hideAppWindow((EventActivity) context);
						}
					}
				} else if (flag.equals("NewPayAVisit")) {
				}



			}
		});

		dialog.addContentView(
				select_photo_layout,
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));

		dialog.setCanceledOnTouchOutside(true);
		setDialogPosition(dialog, context);

		return dialog;
	}

	/**
	 * Clears stored account info, sets autoLogin to 1 and opens the login screen with isLogoff
	 * set.
	 */
	private static void setLogoOff(final Context context, Dialog dialog) {
		dialog.dismiss();
		// 清除
		ShareUtils.clearAllData(context, "connect_center_account_info");
		// 注销自动登录
		ShareUtils.saveSingleData(context, "autoLogin", "1");
		// 跳转至登录页
		Intent logoutIntent = new Intent(context, LoginActivity.class);
		logoutIntent.putExtra("isLogoff", true);
		// NEW_TASK with CLEAR_TASK replaces the existing task, so Back from the login screen does
		// not return to the logged-in screens; NEW_TASK also allows starting from a non-Activity
		// context.
		logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(logoutIntent);
	}

	/**
	 * Radio dialog sized to its content; the group's first two children must be RadioButtons with
	 * ids complate_btn and uncomplate_btn for the selection to be recorded.
	 */
	public static Dialog createRaidoBtnDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.radiobtn_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.radiobtn_dialog);// 加载布局
		RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radido_group);
		Button sure_btn = (Button) v.findViewById(R.id.info_btn_sure);
		Button cancel_btn = (Button) v.findViewById(R.id.info_btn_cancle);
		completeBtn = (RadioButton) radioGroup.getChildAt(0);
		unCompleteBtn = (RadioButton) radioGroup.getChildAt(1);
		// 创建自定义样式dialog
		radio_btn_dialog = new Dialog(context, R.style.mask_dialog_style);
		radio_btn_dialog.addContentView(layout, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)); // 设置布局
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Records the text of the checked button in radiobtn_value; any other id
						// is ignored.
						switch (checkedId) {
						case R.id.complate_btn:
							radiobtn_value = completeBtn.getText().toString();
							Log.e("completeBtn", radiobtn_value + "");
							break;
						case R.id.uncomplate_btn:
							radiobtn_value = unCompleteBtn.getText().toString();
							Log.e("uncomplate_btn", radiobtn_value + "");
							break;
						}
					}
				});

		sure_btn.setOnClickListener(new OnClickListener() {// 确定按钮
					public void onClick(View view) {
						// OK and Cancel behave the same: both only dismiss, and the selection
						// remains in radiobtn_value.
						radio_btn_dialog.dismiss();
					}
				});
		cancel_btn.setOnClickListener(new OnClickListener() {// 取消按钮
					public void onClick(View view) {
						radio_btn_dialog.dismiss();
					}
				});
		return radio_btn_dialog;
	}

	/**
	 * Sets the window width to 80% of the screen width, for example 1080 px gives 864 px; context
	 * must be an Activity.
	 */
	private static void setDialogPosition(Dialog dialog, Context context) {
		Window dialogWindow = dialog.getWindow();
		// 获取屏幕宽度
		int screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = (int) (screenWidth * 0.8);
		dialogWindow.setAttributes(p);
	}

	/**
	 * Cancel and OK each dismiss first and then call their listener with the clicked view; either
	 * listener may be null.
	 */
	public static Dialog createOKCancelDialog(final Context context,
			String messageText, final OnClickListener onCancelClickListener,
			final OnClickListener onOKClickListener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View views = inflater.inflate(R.layout.app_exit_dialog, null);
		TextView warnTV = (TextView) views.findViewById(R.id.app_eixt_warn_tv);
		LinearLayout dialogLayout = (LinearLayout) views
				.findViewById(R.id.app_exit_lay);
		TextView cancel = (TextView) views.findViewById(R.id.app_exit_cancle);
		TextView sure = (TextView) views.findViewById(R.id.app_exit_sure);
		warnTV.setText(messageText);
		final Dialog dialog = new Dialog(context, R.style.exit_dialog_style);
		dialog.setCanceledOnTouchOutside(true);

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (onCancelClickListener != null) {
					onCancelClickListener.onClick(v);
				}
			}
		});
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (onOKClickListener != null) {
					onOKClickListener.onClick(v);
				}
			}
		});

		dialog.addContentView(
				dialogLayout,
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));
		dialog.setCanceledOnTouchOutside(true);
		setDialogPosition(dialog, context);

		return dialog;
	}

	public static Dialog createEditTextDialog(final Context context,
			String titleText, String hintText, String oldEditContent,
			final OnClickListener onCancelClickListener,
			final OnClickListener onOKClickListener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View views = inflater.inflate(R.layout.app_edit_text_ok_dialog,
				null);
		TextView titleTV = (TextView) views
				.findViewById(R.id.app_edit_title_tv);

		final TextView editContentTV = (TextView) views
				.findViewById(R.id.app_edit_content_tv);

		LinearLayout dialogLayout = (LinearLayout) views
				.findViewById(R.id.app_edit_lay);
		TextView cancel = (TextView) views.findViewById(R.id.app_edit_cancle);
		TextView sure = (TextView) views.findViewById(R.id.app_edit_sure);
		titleTV.setText(titleText);
		editContentTV.setHint(hintText);
		// The old content is filled in only when it is non-null and non-empty, so otherwise the
		// hint shows.
		if (oldEditContent != null && !"".equals(oldEditContent)) {
			editContentTV.setText(oldEditContent);
		}

		final Dialog dialog = new Dialog(context, R.style.exit_dialog_style);
		dialog.setCanceledOnTouchOutside(true);

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (onCancelClickListener != null) {
					onCancelClickListener.onClick(v);
				}
			}
		});
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if (onOKClickListener != null) {
					// The entered text is passed to onOKClickListener as the clicked view's tag,
					// set only when that listener exists; empty text is accepted.
					v.setTag(editContentTV.getText().toString());
					onOKClickListener.onClick(v);
				}
			}
		});

		dialog.addContentView(
				dialogLayout,
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));
		dialog.setCanceledOnTouchOutside(true);
		setDialogPosition(dialog, context);

		return dialog;
	}

	/**
	 * Input dialog whose OK requires non-empty text; Cancel dismisses and then calls its optional
	 * listener.
	 */
	public static Dialog createInputDialog(final Context context, String title,
			String hintText, final OnClickListener onCancelClickListener,
			final OnClickListener onOKClickListener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View views = inflater.inflate(R.layout.input_dialog_layout, null);
		final TextView warnTV = (TextView) views
				.findViewById(R.id.input_dialog_warn_tv);
		LinearLayout dialogLayout = (LinearLayout) views
				.findViewById(R.id.input_dialog_layout);
		TextView cancel = (TextView) views
				.findViewById(R.id.input_dialog_exit_cancle);
		TextView sure = (TextView) views
				.findViewById(R.id.input_dialog_exit_sure);
		TextView titleTV = (TextView) views
				.findViewById(R.id.input_dialog_title);
		warnTV.setHint(hintText);
		titleTV.setText(title);
		final Dialog dialog = new Dialog(context, R.style.exit_dialog_style);
		dialog.setCanceledOnTouchOutside(true);

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (onCancelClickListener != null) {
					onCancelClickListener.onClick(v);
				}
			}
		});
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input shows a toast and keeps the dialog open; otherwise the text becomes
				// the clicked view's tag before the dialog is dismissed and the listener called.
				if (!TextUtils.isEmpty(warnTV.getText().toString())) {
					v.setTag(warnTV.getText().toString());
					dialog.dismiss();
					if (onOKClickListener != null) {
						onOKClickListener.onClick(v);
					}
				} else {
					DialogUtil.showToast(context, "内容不能为空");
				}
			}
		});

		dialog.addContentView(
				dialogLayout,
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));
		dialog.setCanceledOnTouchOutside(true);
		setDialogPosition(dialog, context);

		return dialog;
	}

}
