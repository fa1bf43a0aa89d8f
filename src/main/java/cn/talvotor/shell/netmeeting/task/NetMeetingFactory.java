/*
 * Lazily creates one shared NetMeetingApiImpl and returns it; synchronization stops two concurrent
 * first calls from creating two instances.
 */
package cn.talvotor.shell.netmeeting.task;

public class NetMeetingFactory {

	private static NetMeetingApi mNetMeetingApi = null;

	public static synchronized NetMeetingApi getNetMeetingApi() {
		if (mNetMeetingApi == null) {
			mNetMeetingApi = new NetMeetingApiImpl();
		}
		return mNetMeetingApi;
	}
}
