/*
 * Supplies user data, notification names and notification avatars to the NetEase IM SDK. User info
 * is found by scanning every cached NimUserInfo for a matching account. Four system accounts get
 * fixed notification names; any other account takes its name from the team cache, with a fallback
 * name when none is found. One-to-one and team sessions both use the launcher icon as avatar.
 */
package cn.talvotor.shell.unicomcenter.utils.netease;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.utils.netease.cache.TeamDataCache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.List;

/**
 * 默认的用户资料提供者
 */
public class DefaultUserInfoProvider implements UserInfoProvider {

	@Override
	public UserInfo getUserInfo(String account) {
		List<NimUserInfo> users = NIMClient.getService(UserService.class).getAllUserInfo();
		UserInfo userInfo = null;
		// account must be non-null; when several entries match, the last one wins, and null is
		// returned when none matches.
		for (NimUserInfo nimUserInfo : users) {
			if (account.equals(nimUserInfo.getAccount())) {
				userInfo = nimUserInfo;
			}
		}
		return userInfo;
	}

	@Override
	public String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType) {
		String nick = null;
		// Putting the literal first means a null account does not throw in these checks.
		if ("report".equals(account) ) {
			nick = "工作报告";
		} else if ("approval".equals(account)) {
			nick = "审批";
		}  else if ("notice".equals(account)) {
			nick = "公告";
		}  else if ("melderia".equals(account)) {
			nick = "400小秘书";
		} else {
			nick = TeamDataCache.getInstance().getTeamNickByAccount(account);
		}

		// Catches both a null and an empty nick from the team cache.
		if (TextUtils.isEmpty(nick)) {
			nick = "客户信息管理";
		}
		return nick;
	}

	/**
	 * 用户头像
     */
	@Override
	public Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionType, String sessionId) {
		Bitmap bm = null;
		// Session types other than P2P and Team get a null avatar.
		if (SessionTypeEnum.P2P == sessionType) {
			Drawable drawable = WiseApplication.getInstance().getResources().getDrawable(R.drawable.launcher);
			// Only a bitmap-backed drawable yields a Bitmap; any other drawable leaves bm null.
			if (drawable instanceof BitmapDrawable) {
				bm = ((BitmapDrawable) drawable).getBitmap();
			}
		} else if (SessionTypeEnum.Team == sessionType) {
			Drawable drawable = WiseApplication.getInstance().getResources().getDrawable(R.drawable.launcher);
			if (drawable instanceof BitmapDrawable) {
				bm = ((BitmapDrawable) drawable).getBitmap();
			}
		}
		return bm;
	}

}
