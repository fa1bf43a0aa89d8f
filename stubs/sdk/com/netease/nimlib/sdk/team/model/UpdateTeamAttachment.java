// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.team.model.UpdateTeamAttachment.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;

import java.util.HashMap;
import java.util.Map;

/** One team field changed, with its new value. */
public class UpdateTeamAttachment extends NotificationAttachment {
    private TeamFieldEnum field;
    private String value;

    public TeamFieldEnum getField() {
        return field;
    }

    /** The field and its new value (a TeamUpdateModeEnum for TeamUpdateMode, else the text). */
    public Map<TeamFieldEnum, Object> getUpdatedFields() {
        Map<TeamFieldEnum, Object> fields = new HashMap<>();
        if (field == TeamFieldEnum.TeamUpdateMode) {
            fields.put(field, TeamUpdateModeEnum.valueOf(value));
        } else {
            fields.put(field, value);
        }
        return fields;
    }
}
