package cn.talvotor.shell.netmeeting.common;

/**
 * Shared type constants of the meeting module.
 */
public class NetMeetingTypes {

	/**
	 * The way a list was last moved: a tap, a drag up or a drag down.
	 */
	public enum DIRECTION {
		ACTION_CLICK, ACTION_UP, ACTION_DOWN
	}
}
