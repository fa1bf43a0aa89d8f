/*
 * Implements each call by posting the parameters through OkhttpBlockUtil.postRequest, which
 * returns a JSON object, then copying that object's fields into a new response. Every reply is
 * read as a status integer and a desc string, with call-specific data under resultMap.info. Each
 * method catches JSONException and handles it in its own way, so callers always get a response
 * object back, though its fields may be only partly filled.
 */
package cn.talvotor.shell.netmeeting.task;

import cn.talvotor.shell.netmeeting.pojo.BaseResponse;
import cn.talvotor.shell.netmeeting.pojo.ContactImportInfo;
import cn.talvotor.shell.netmeeting.pojo.MeetingStatusInfo;
import cn.talvotor.shell.netmeeting.pojo.PartStatusInfo;
import cn.talvotor.shell.netmeeting.utils.OkhttpBlockUtil;

import com.melderia.melderia_lib_v1.exception.BaseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetMeetingApiImpl implements NetMeetingApi{
	private static final String NETWORK_CONNECTIVE_ERROR = "网络连接出错";
	private static final String NETWORK_DISCONNECTION = "网络连接不可用，请稍后重试";
	private static final String SYSTEM_BUSY_ERROR = "系统正忙,请稍后再试";
	private static final String DATA_ANALYSIS_ERROR = "用户数据解析出错";



	@Override
	public BaseResponse baseResponse(String url, Map<String, String> params) {
		BaseResponse response = new BaseResponse();

		try {
			// The params map is cast to HashMap, so passing any other Map implementation throws
			// ClassCastException, which is not caught here.
			JSONObject jobj = OkhttpBlockUtil.postRequest(url,(HashMap<String, String>) params);
			// On any JSONException, including a missing status or desc key, the response is reset
			// to status 1 with DATA_ANALYSIS_ERROR, whatever had already been read.
			response.setStatus(jobj.getInt("status"));
			response.setDesc(jobj.getString("desc"));
		} catch (JSONException e) {
			BaseException.printErrorMessage(DATA_ANALYSIS_ERROR,e);
			response.setStatus(1);
			response.setDesc(DATA_ANALYSIS_ERROR);
		}

		return response;
	}

	@Override
	public MeetingStatusInfo parseStatusResponse(String url,Map<String, String> params) {
		MeetingStatusInfo response = new MeetingStatusInfo();
		try {
			JSONObject jobj = OkhttpBlockUtil.postRequest(url, (HashMap<String, String>) params);
			response.setStatus(jobj.getInt("status"));
			response.setDesc(jobj.getString("desc"));
			// The host, when present, is always added first, whatever its existentStatus; entries
			// from partList are added only when their existentStatus is 0.
			List<PartStatusInfo> partList = new ArrayList<PartStatusInfo>();
			// A missing resultMap key throws, leaving only status and desc set; an empty resultMap
			// skips every detail field and leaves the part list unset.
			JSONObject object = jobj.getJSONObject("resultMap");
			if(null!=object && object.length()>0){
				JSONObject jobjInfo = object.getJSONObject("info");
				if(null!=jobjInfo && jobjInfo.length()>0){
					if(jobjInfo.has("beginTime")){
						response.setBeginTime(jobjInfo.getString("beginTime"));
					}
					if(jobjInfo.has("currentTime")){
						response.setCurTime(jobjInfo.getString("currentTime"));
					}
					// These four keys are required: if one is missing, the exception leaves every
					// later field, including the part list, unset.
					response.setMuteStatus(jobjInfo.getInt("muteStatus"));
					response.setLockStatus(jobjInfo.getInt("lockStatus"));
					response.setConferenceStatus(jobjInfo.getInt("conferenceStatus"));
					response.setRecordStatus(jobjInfo.getInt("recordStatus"));
					JSONObject hostObj = jobjInfo.getJSONObject("host");
					if(null!=hostObj && hostObj.length()>0){

						PartStatusInfo partStatusInfo = new PartStatusInfo();
						partStatusInfo.setName(hostObj.getString("name"));
						partStatusInfo.setNumber(hostObj.getString("number"));
						partStatusInfo.setTalkStatus(hostObj.getInt("talkerStatus"));
						partStatusInfo.setMuteStatus(hostObj.getInt("muteStatus"));
						partStatusInfo.setPhoneStatus(hostObj.getInt("status"));
						partStatusInfo.setHostStatus(hostObj.getInt("hostStatus"));
						partStatusInfo.setExistentStatus(hostObj.getInt("existentStatus"));
						partList.add(partStatusInfo);
					}
					JSONArray partjobj = jobjInfo.getJSONArray("partList");
					if(null!=partjobj && partjobj.length()>0){
						for(int j=0;j<partjobj.length();j++){
							JSONObject partObj = (JSONObject) partjobj.get(j);
							PartStatusInfo partStatusInfo = new PartStatusInfo();
							partStatusInfo.setName(partObj.getString("name"));
							partStatusInfo.setNumber(partObj.getString("number"));
							partStatusInfo.setTalkStatus(partObj.getInt("talkerStatus"));
							partStatusInfo.setMuteStatus(partObj.getInt("muteStatus"));
							partStatusInfo.setPhoneStatus(partObj.getInt("status"));
							partStatusInfo.setHostStatus(partObj.getInt("hostStatus"));
							partStatusInfo.setExistentStatus(partObj.getInt("existentStatus"));
							// For example, three entries with existentStatus 0, 1, 0 add only the
							// first and third.
							if(partObj.getInt("existentStatus")==0){
								partList.add(partStatusInfo);
							}
						}
					}
					// The list is attached only after both host and participant parsing succeed; a
					// failure in between leaves it unset.
					response.setPartList(partList);
				}
			}
		} catch (JSONException e) {
			// On a parse error after a success status, status is set to 1 and desc to the parse
			// error; any other status read (none: a failed call) is kept. The other fields set
			// before the failing key are kept and the rest stay unset.
			e.printStackTrace();
			if (null != response.getStatus() && response.getStatus() == 0) {
				response.setStatus(1);
				response.setDesc(DATA_ANALYSIS_ERROR);
			}
		}
		return response;
	}

	@Override
	public ContactImportInfo parseContactImportInfo(String url, Map<String, String> params) {
		ContactImportInfo response = new ContactImportInfo();
		try {
			JSONObject jobj = OkhttpBlockUtil.postRequest(url, (HashMap<String, String>) params);
			// Here a parse failure is only printed: the caller gets whatever status, desc and
			// counts were set before the failing key, with no error marker.
			response.setStatus(jobj.getInt("status"));
			response.setDesc(jobj.getString("desc"));
			JSONObject object = jobj.getJSONObject("resultMap");
			if(null!=object && object.length()>0){
				response.setSuccCount(object.getJSONObject("info").getInt("succCount"));
				response.setFailCount(object.getJSONObject("info").getInt("failCount"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

}
