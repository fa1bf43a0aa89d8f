package cn.talvotor.shell.netmeeting.pojo;

/**
 * The room a pass code opens.
 */
public class RoomIdInfo extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private String roomId;
	private String roomNum;

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomNum() {
		return roomNum;
	}

	public void setRoomNum(String roomNum) {
		this.roomNum = roomNum;
	}

}
