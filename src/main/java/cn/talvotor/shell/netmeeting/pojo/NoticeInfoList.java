package cn.talvotor.shell.netmeeting.pojo;

import java.util.List;

/**
 * A page of system notices.
 */
public class NoticeInfoList extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private List<NoticeInfo> noticeInfos;

	public List<NoticeInfo> getNoticeInfos() {
		return noticeInfos;
	}

	public void setNoticeInfos(List<NoticeInfo> noticeInfos) {
		this.noticeInfos = noticeInfos;
	}

}
