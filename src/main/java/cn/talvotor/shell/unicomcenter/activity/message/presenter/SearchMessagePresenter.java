/*
 * Searches the local message history of one session by keyword. For team sessions, the constructor
 * fetches the member list in the background. Each search lowercases the key, collects the accounts
 * whose team nickname contains it, and passes the anchor, the key and those accounts to
 * MessageLoader. Results return through loadSucceed or loadFailed, which pass the append flag
 * saved by the most recent doSearch to the view. A keyboard helper shows or hides the soft input.
 */
package cn.talvotor.shell.unicomcenter.activity.message.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import cn.talvotor.shell.unicomcenter.activity.message.view.inter.ISearchMessageView;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.MessageLoader;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class SearchMessagePresenter implements MessageLoader.MessageLoaderListener {
    private ISearchMessageView iSearchMessageView;
    private MessageLoader messageLoader;
    private String mIdentify;
    private SessionTypeEnum sessionType;
    private List<TeamMember> members;
    private boolean append;

    private boolean mIsReload;
    private MessageLoader mMessageLoader;

    public SearchMessagePresenter(Context context, SessionTypeEnum sessionType, String mIdentify, final ISearchMessageView iSearchMessageView) {
        this.mIdentify = mIdentify;
        this.iSearchMessageView = iSearchMessageView;
        this.sessionType = sessionType;

        mMessageLoader = new MessageLoader(mIdentify, sessionType, this);
        if (sessionType == SessionTypeEnum.Team) {
            // members stays null until this callback runs, and it may also be set to a null
            // result. While it is null, searches match no nicknames.
            NIMClient.getService(TeamService.class).queryMemberList(mIdentify).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
                @Override
                public void onResult(int code, List<TeamMember> result, Throwable exception) {
                    members = result;
                }
            });
        }
    }

    public void showKeyboard(Activity activity, boolean show) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // When nothing has focus, the forced toggle is used, since showSoftInput needs a
            // focused view.
            if (activity.getCurrentFocus() == null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.showSoftInput(activity.getCurrentFocus(), 0);
            }
        } else {
            if (activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    // 个人或群成员是否包含查询关键字
    private boolean match(String account, String key) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        // Both sides must be lowercase for a case-blind match. For example, nickname "Alice" and
        // key "ali" match.
        return account.toLowerCase().contains(key); // key为小写
    }

    private ArrayList<String> filterAccounts(String key) {
        ArrayList<String> accounts = new ArrayList<>();
        // Non-team sessions, and teams whose members have not loaded, give an empty account list.
        if (sessionType == SessionTypeEnum.Team) {
            if (members != null) {
                for (TeamMember member : members) {
                    if (member == null) {
                        continue;
                    }
                    String account = member.getAccount();
                    String nick = member.getTeamNick();
                    // The test is on the team nickname, but the member's account is what is
                    // collected.
                    if (match(nick, key)) {
                        accounts.add(account);
                    }
                }
                return accounts;
            }
        }

        return accounts;
    }

    public void doSearch(String key, boolean append, IMMessage anchor) {
        // The lowercased copy is only for nickname matching. The loader gets the key as given.
        String query = key.toLowerCase();
        // Saved for the asynchronous callbacks, so a newer search overwrites the flag for any
        // result still pending.
        this.append = append;
        mMessageLoader.loadLocalMoreMessage(anchor, key, filterAccounts(query));
    }

    @Override
    public void loadSucceed(final List<IMMessage> messages) {
        // A null or empty result does not reach the view at all, while loadFailed passes null.
        if (messages != null && messages.size() != 0) {
            iSearchMessageView.showLoadMessages(messages, append);
        }
    }

    @Override
    public void loadFailed() {
        iSearchMessageView.showLoadMessages(null, append);
    }
}
