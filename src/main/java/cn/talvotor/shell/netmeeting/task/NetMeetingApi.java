/*
 * Declares blocking calls that post form parameters to a URL and turn the JSON reply into a plain
 * status-and-description response, meeting status details, or contact import counts.
 */
package cn.talvotor.shell.netmeeting.task;

import cn.talvotor.shell.netmeeting.pojo.BaseResponse;
import cn.talvotor.shell.netmeeting.pojo.ContactImportInfo;
import cn.talvotor.shell.netmeeting.pojo.MeetingStatusInfo;

import java.util.Map;

public interface NetMeetingApi {

	BaseResponse baseResponse(String url,Map<String,String> params);

	/**
	 * 解析反馈的数据
	 */
	MeetingStatusInfo parseStatusResponse(String url,Map<String,String> params);

	ContactImportInfo parseContactImportInfo(String url,Map<String,String> params);

}
