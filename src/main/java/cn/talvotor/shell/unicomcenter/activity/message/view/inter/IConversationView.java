/*
 * Callbacks a conversation list implements: a full or contact-only refresh, single-item updates,
 * per-account do-not-disturb and sticky-top state with its top time, and the network warning tip.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.inter;

import android.view.View;

import cn.talvotor.shell.unicomcenter.activity.message.model.bean.Conversation;

public interface IConversationView {
    void refresh();

    void refreshContact();

    void showView(View view);

    void updateSomeView(Conversation conversation);

    void updateDisturbState(String account, boolean disturb);

    void updateStickState(String account, boolean stick, long timeTop);

    void updateNetStateTip(boolean show);
}
