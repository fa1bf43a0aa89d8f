/*
 * Converts the server's JSON responses into the app's response objects. An instance wraps one
 * already-parsed JSONObject, and each parse method reads only the parts its own request returns.
 * Most methods read the same envelope: an int status, a string desc, and a resultMap object whose
 * info member holds the payload as an object or an array. No method changes the wrapped object, so
 * the methods are independent and can be called in any order. A required key that is missing
 * raises JSONException to the caller. In most methods an empty resultMap produces a result that
 * carries only status and desc.
 */
package cn.talvotor.shell.netmeeting.task;

import cn.talvotor.shell.netmeeting.event.UpdateEvent;
import cn.talvotor.shell.netmeeting.pojo.AccountInfo;
import cn.talvotor.shell.netmeeting.pojo.AgendaInfo;
import cn.talvotor.shell.netmeeting.pojo.BaseResponse;
import cn.talvotor.shell.netmeeting.pojo.BaseResponseList;
import cn.talvotor.shell.netmeeting.pojo.CompanyUser;
import cn.talvotor.shell.netmeeting.pojo.ContactGroupInfo;
import cn.talvotor.shell.netmeeting.pojo.ContactIdInfo;
import cn.talvotor.shell.netmeeting.pojo.ContactImportInfo;
import cn.talvotor.shell.netmeeting.pojo.ContactInfo;
import cn.talvotor.shell.netmeeting.pojo.ContactListInfo;
import cn.talvotor.shell.netmeeting.pojo.ContactMainInfo;
import cn.talvotor.shell.netmeeting.pojo.CostInfo;
import cn.talvotor.shell.netmeeting.pojo.GroupHasUpdate;
import cn.talvotor.shell.netmeeting.pojo.LoginInfo;
import cn.talvotor.shell.netmeeting.pojo.MeetingConInfo;
import cn.talvotor.shell.netmeeting.pojo.MeetingDetailInfo;
import cn.talvotor.shell.netmeeting.pojo.MeetingDetailListInfo;
import cn.talvotor.shell.netmeeting.pojo.MeetingManageInfo;
import cn.talvotor.shell.netmeeting.pojo.MeetingPwdInfo;
import cn.talvotor.shell.netmeeting.pojo.MeetingStatusInfo;
import cn.talvotor.shell.netmeeting.pojo.MoreMeetingNoInfo;
import cn.talvotor.shell.netmeeting.pojo.NoticeInfo;
import cn.talvotor.shell.netmeeting.pojo.NoticeInfoList;
import cn.talvotor.shell.netmeeting.pojo.OrderEditInfo;
import cn.talvotor.shell.netmeeting.pojo.OrderInfo;
import cn.talvotor.shell.netmeeting.pojo.OrderListInfo;
import cn.talvotor.shell.netmeeting.pojo.OrderedHasUpdate;
import cn.talvotor.shell.netmeeting.pojo.PartListInfo;
import cn.talvotor.shell.netmeeting.pojo.PartStatusInfo;
import cn.talvotor.shell.netmeeting.pojo.RoomIdInfo;
import cn.talvotor.shell.netmeeting.pojo.VersionInfo;
import cn.talvotor.shell.netmeeting.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stateless reader over one response. The only state is the wrapped JSONObject. Each public
 * method builds and returns a new result object, so repeated calls on the same instance parse the
 * same data again.
 */
public class JsonObjectParse {
	/**
	 * The whole response as received. It is stored as given and never replaced, so every method
	 * reads the same top-level keys.
	 */
	private JSONObject mJsonObject;

	/**
	 * Stores the response without validating it. A null argument only fails later: most methods
	 * throw NullPointerException on their first getInt, and parseNoticeInfoList instead returns an
	 * empty result.
	 */
	public JsonObjectParse(JSONObject mJsonObject) {
		this.mJsonObject = mJsonObject;

	} 

	/**
	 * Reads only the envelope. It suits responses whose payload the caller ignores. Both status
	 * and desc are required, so JSONException is thrown if either key is missing.
	 */
	public BaseResponse parseBaseResponse() throws JSONException {
		BaseResponse baseResponse = new BaseResponse();
		baseResponse.setStatus(mJsonObject.getInt("status"));
		baseResponse.setDesc(mJsonObject.getString("desc"));
		return baseResponse;
	}

	/**
	 * Builds the login result in stages. The envelope is set first. The user fields are filled
	 * only when both resultMap and its info object are present and non-empty.
	 */
	public LoginInfo parseLoginResponse() throws JSONException {
		LoginInfo loginInfo = new LoginInfo();
		loginInfo.setStatus(mJsonObject.getInt("status"));
		loginInfo.setDesc(mJsonObject.getString("desc"));

		// getJSONObject throws JSONException when resultMap is absent. An empty {} fails the
		// length test instead, and then only status and desc are set.
		JSONObject resultMap = mJsonObject.getJSONObject("resultMap");
		if (resultMap != null && resultMap.length() > 0) {
			JSONObject info = resultMap.getJSONObject("info");

			// Every key inside info is read with a throwing getter. One missing user field
			// therefore fails the whole login parse rather than leaving that field unset.
			if (info != null && info.length() > 0) {
				loginInfo.setId(info.getString("id"));
				loginInfo.setName(info.getString("name"));
				loginInfo.setAgentOrg(info.getBoolean("agentOrg"));
				loginInfo.setLoginName(info.getString("loginName"));
				// The balance arrives as a string and is handed to StringUtils.stringToBigDecimal.
				// Whatever that helper returns for a blank or malformed value ends up on the
				// result.
				loginInfo.setBalance(StringUtils.stringToBigDecimal(info.getString("balance")));
				loginInfo.setHostCode(info.getString("hostCode"));
				loginInfo.setPartCode(info.getString("partCode"));
				// The response key is "phone", while the value goes to the phoneNo property.
				loginInfo.setPhoneNo(info.getString("phone"));
				loginInfo.setEmail(info.getString("email"));
				loginInfo.setCompanyName(info.getString("companyName"));
				loginInfo.setRoomId(info.getString("roomId"));
				loginInfo.setComboType(info.getString("comboType"));

			}
		}
		return loginInfo;

	}

	/**
	 * Parses the app version check. Unlike the other methods, it overwrites status when the
	 * payload is absent.
	 */
	public VersionInfo parseVersionResponse() throws JSONException {
		VersionInfo versionInfo = new VersionInfo();
		versionInfo.setDesc(mJsonObject.getString("desc"));
		versionInfo.setStatus(mJsonObject.getInt("status"));
		JSONObject resultMap = mJsonObject.getJSONObject("resultMap");
		if (resultMap != null && resultMap.length() > 0) {
			// The version details all come from the nested info object, which is looked up again
			// for each field. A missing info or field throws JSONException.
			versionInfo.setVersionCode(resultMap.getJSONObject("info").getInt("versionCode"));
			versionInfo.setVersionName(resultMap.getJSONObject("info").getString("versionName"));
			versionInfo.setContent(resultMap.getJSONObject("info").getString("content"));
			versionInfo.setUpdateTime(resultMap.getJSONObject("info").getString("updateTime"));
			versionInfo.setDownloadUrl(resultMap.getJSONObject("info").getString("downLoadUrl"));
			// Only the integer 1 maps to true. For example, fullUpdate 0 or 2 both give false.
			versionInfo.setFullUpdate(resultMap.getJSONObject("info").getInt("fullUpdate") == 1 ? true : false);
		} else {
			// With an empty resultMap, any server status other than 1 is replaced by 11. For
			// example, status 0 with {} becomes 11, while status 1 with {} stays 1. Callers
			// therefore see 11 rather than the server's code in that case.
			if (mJsonObject.getInt("status") != 1) {
				versionInfo.setStatus(11);

			}

		}
		return versionInfo;
	}

	/**
	 * Builds the live meeting state: the room-level flags plus one participant list. The host is
	 * placed at index 0, followed by the participants that are still present.
	 */
	public MeetingStatusInfo parseStatusResponse() throws JSONException {
		MeetingStatusInfo meetingStatusInfo = new MeetingStatusInfo();
		List<PartStatusInfo> partList = new ArrayList<PartStatusInfo>();
		meetingStatusInfo.setStatus(mJsonObject.getInt("status"));
		meetingStatusInfo.setDesc(mJsonObject.getString("desc"));

		JSONObject resultMap = mJsonObject.getJSONObject("resultMap");
		if (resultMap != null && resultMap.length() > 0) {
			JSONObject info = resultMap.getJSONObject("info");
			if (info != null && info.length() > 0) {
				// beginTime and currentTime are optional and are read only when present. Every
				// other key in info is required.
				if (info.has("beginTime")) {
					meetingStatusInfo.setBeginTime(info.getString("beginTime"));
				}

				if (info.has("currentTime")) {
					meetingStatusInfo.setCurTime(info.getString("currentTime"));
				}

				// These four room-level flags are stored as raw ints. The code gives them no range
				// or meaning.
				meetingStatusInfo.setMuteStatus(info.getInt("muteStatus"));
				meetingStatusInfo.setLockStatus(info.getInt("lockStatus"));
				meetingStatusInfo.setConferenceStatus(info.getInt("conferenceStatus"));
				meetingStatusInfo.setRecordStatus(info.getInt("recordStatus"));
				// The host is added before the loop, so it always occupies index 0 when present.
				// Its existentStatus is stored but not used to filter it out.
				JSONObject host = info.getJSONObject("host");
				if (host != null && host.length() > 0) {
					PartStatusInfo partInfo = new PartStatusInfo();
					partInfo.setName(host.getString("name"));
					partInfo.setNumber(host.getString("number"));
					partInfo.setTalkStatus(host.getInt("talkerStatus"));
					partInfo.setMuteStatus(host.getInt("muteStatus"));
					partInfo.setPhoneStatus(host.getInt("status"));
					partInfo.setHostStatus(host.getInt("hostStatus"));
					partInfo.setExistentStatus(host.getInt("existentStatus"));
					partList.add(partInfo);

				}
				// Each array element is cast to JSONObject, so an element of another JSON type
				// throws ClassCastException instead of JSONException.
				JSONArray partArray = info.getJSONArray("partList");
				if (partArray != null && partArray.length() > 0) {

					for (int i = 0; i < partArray.length(); i++) {
						JSONObject partObject = (JSONObject) partArray.get(i);
						PartStatusInfo partInfo = new PartStatusInfo();
						partInfo.setName(partObject.getString("name"));
						partInfo.setNumber(partObject.getString("number"));
						partInfo.setTalkStatus(partObject.getInt("talkerStatus"));
						partInfo.setMuteStatus(partObject.getInt("muteStatus"));
						partInfo.setPhoneStatus(partObject.getInt("status"));
						partInfo.setHostStatus(partObject.getInt("hostStatus"));
						partInfo.setExistentStatus(partObject.getInt("existentStatus"));
						// Only participants with existentStatus 0 are kept. For example, statuses
						// 0, 1 and 0 give a list of the host plus two entries. The dropped entry
						// is still fully parsed before the test.
						if (partObject.getInt("existentStatus") == 0) {
							partList.add(partInfo);
						}

					}

				}
				// Set only inside the non-empty info branch. An empty info leaves the part list
				// unset rather than set to an empty list.
				meetingStatusInfo.setPartList(partList);
			}
		}
		return meetingStatusInfo;
	}

	/**
	 * Turns resultMap.info, an array of meetings, into a list of MeetingManageInfo. Status, counts
	 * and reserve type are all kept as strings.
	 */
	public BaseResponseList<MeetingManageInfo> parseAgendaListResponse() throws JSONException {
		List<MeetingManageInfo> list = new ArrayList<MeetingManageInfo>();
		BaseResponseList<MeetingManageInfo> baseResponseList = new BaseResponseList<MeetingManageInfo>();

		baseResponseList.setStatus(mJsonObject.getInt("status"));
		baseResponseList.setDesc(mJsonObject.getString("desc"));
		JSONObject jsonObject = mJsonObject.getJSONObject("resultMap");
		// An empty resultMap skips the loop and setList, so the list on the response is never
		// assigned.
		if (jsonObject != null && jsonObject.length() > 0) {
			JSONArray jsonArray = jsonObject.getJSONArray("info");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jobject = (JSONObject) jsonArray.get(i);
				MeetingManageInfo manageInfo = new MeetingManageInfo();
				manageInfo.setId(jobject.getString("id"));
				manageInfo.setBeginTime(jobject.getString("beginTime"));
				manageInfo.setStatusCode(jobject.getString("status"));
				manageInfo.setSubject(jobject.getString("subject"));
				manageInfo.setPersonCount(jobject.getString("personCount"));
				manageInfo.setPartiCount(jobject.getString("partiCount"));
				manageInfo.setReserveType(jobject.getString("reserveType"));
				manageInfo.setStatusDesc(jobject.getString("statusDesc"));
				manageInfo.setInviter(jobject.getString("inviter"));
				// Each item starts with the up flag cleared, so every freshly parsed list has up
				// set to false on all items.
				manageInfo.setUp(false);
				list.add(manageInfo);
			}
			// An empty info array still reaches this line and sets an empty list. This differs
			// from the empty-resultMap case, which sets nothing.
			baseResponseList.setList(list);
		}

		return baseResponseList;
	}

	/**
	 * Parses one meeting agenda. The host and the invited participants are flattened into a single
	 * name-and-phone list, with the host first.
	 */
	public AgendaInfo parseAgendaResponse() throws JSONException {
		AgendaInfo agendaInfo = new AgendaInfo();
		List<PartListInfo> partList = new ArrayList<PartListInfo>();
		agendaInfo.setStatus(mJsonObject.getInt("status"));
		agendaInfo.setDesc(mJsonObject.getString("desc"));
		JSONObject resultMap = mJsonObject.getJSONObject("resultMap");
		if (resultMap != null && resultMap.length() > 0) {
			// meetingPwd sits directly under resultMap, not under info like the other fields.
			agendaInfo.setMeetingPwd(resultMap.getString("meetingPwd"));
			JSONObject info = resultMap.getJSONObject("info");
			agendaInfo.setTitle(info.getString("subject"));
			agendaInfo.setInviter(info.getString("inviter"));
			agendaInfo.setPersonNum(info.getInt("personCount"));
			agendaInfo.setTime(info.getString("beginTime"));
			// info and host are read without emptiness checks. A missing info, host or partiList
			// throws JSONException once resultMap is non-empty.
			JSONObject host = info.getJSONObject("host");

			PartListInfo hostInfo = new PartListInfo();
			hostInfo.setName(host.getString("name"));
			hostInfo.setPhone(host.getString("phone"));
			partList.add(hostInfo);
			// Participants are appended after the host in array order, so list index 0 is always
			// the host entry.
			JSONArray partiList = info.getJSONArray("partiList");
			for (int i = 0; i < partiList.length(); i++) {
				JSONObject part = (JSONObject) partiList.get(i);
				PartListInfo hostInfo1 = new PartListInfo();
				hostInfo1.setName(part.getString("name"));
				hostInfo1.setPhone(part.getString("phone"));
				partList.add(hostInfo1);
			}

			agendaInfo.setList(partList);

		}

		return agendaInfo;
	}

	/**
	 * Parses a list of finished meetings. totalCost is read as a double, and the part count and
	 * interval as ints.
	 */
	public BaseResponseList<MeetingConInfo> parseMeetingConResponse() throws JSONException {
		List<MeetingConInfo> list = new ArrayList<MeetingConInfo>();
		BaseResponseList<MeetingConInfo> baseResponseList = new BaseResponseList<MeetingConInfo>();
		baseResponseList.setStatus(mJsonObject.getInt("status"));
		baseResponseList.setDesc(mJsonObject.getString("desc"));

		JSONObject resultMap = mJsonObject.getJSONObject("resultMap");
		if (resultMap != null && resultMap.length() > 0) {
			JSONArray jsonArray = resultMap.getJSONArray("info");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject info = (JSONObject) jsonArray.get(i);
				MeetingConInfo conInfo = new MeetingConInfo();
				conInfo.setId(info.getString("id"));
				conInfo.setSubject(info.getString("subject"));
				conInfo.setBeginTime(info.getString("beginTime"));
				// getDouble, getInt and getString all throw JSONException for a missing key. One
				// incomplete element aborts the whole list.
				conInfo.setTotalCost(info.getDouble("totalCost"));
				conInfo.setPartTotal(info.getInt("partTotal"));
				conInfo.setTotalInterval(info.getInt("totalInterval"));
				conInfo.setInstanceId(info.getString("instanceId"));
				conInfo.setCreateTime(info.getString("createTime"));
				conInfo.setSimpDesc(info.getString("simpDesc"));
				conInfo.setUp(false);
				list.add(conInfo);
			}
			// As with the agenda list, the list is set only when resultMap is non-empty, and every
			// item starts with up set to false.
			baseResponseList.setList(list);
		}

		return baseResponseList;
	}

	/**
	 * Parses one finished meeting. It produces two lists: the host call records, and the
	 * participant call records with duplicate phone numbers removed.
	 */
	public MeetingDetailInfo parseDetailResponse() throws JSONException {
		List<MeetingDetailListInfo> hostList = new ArrayList<MeetingDetailListInfo>();
		List<MeetingDetailListInfo> list = new ArrayList<MeetingDetailListInfo>();
		MeetingDetailInfo detailInfo = new MeetingDetailInfo();
		detailInfo.setStatus(mJsonObject.getInt("status"));
		detailInfo.setDesc(mJsonObject.getString("desc"));

		JSONObject resultMap = mJsonObject.getJSONObject("resultMap");
		if (resultMap != null && resultMap.length() > 0) {
			// info is fetched with no emptiness check, so every scalar field below must be present
			// once resultMap is non-empty.
			JSONObject infoJsonObject = resultMap.getJSONObject("info");
			detailInfo.setId(infoJsonObject.getString("id"));
			detailInfo.setSubject(infoJsonObject.getString("subject"));
			detailInfo.setBeginTime(infoJsonObject.getString("beginTime"));
			detailInfo.setEndTime(infoJsonObject.getString("endTime"));
			detailInfo.setCreateTime(infoJsonObject.getString("createTime"));
			detailInfo.setInviter(infoJsonObject.getString("inviter"));
			detailInfo.setUser(infoJsonObject.getString("user"));
			detailInfo.setParentOrgId(infoJsonObject.getString("parentOrgId"));
			detailInfo.setRoomNumber(infoJsonObject.getString("roomNumber"));
			detailInfo.setReserveConferenceInstance(infoJsonObject.getString("reseConfInst"));
			detailInfo.setRecordList(infoJsonObject.getString("recordList"));
			detailInfo.setOrg(infoJsonObject.getString("org"));
			detailInfo.setTotalCost(infoJsonObject.getDouble("totalCost"));
			detailInfo.setPartTotal(infoJsonObject.getInt("partTotal"));
			detailInfo.setTotalInterval(infoJsonObject.getInt("totalInterval"));
			detailInfo.setRecordCode(infoJsonObject.getString("recordCode"));
			
			// hostList entries carry the same call fields as dataList entries except host. The
			// object built here never gets setHost called.
			JSONArray hostJsonArray = infoJsonObject.getJSONArray("hostList");
			if (hostJsonArray != null && hostJsonArray.length() > 0) {
				for (int i = 0; i < hostJsonArray.length(); i++) {
					JSONObject hostJsonObject = (JSONObject) hostJsonArray.get(i);
					MeetingDetailListInfo detailListInfo = new MeetingDetailListInfo();
					detailListInfo.setId(hostJsonObject.getString("id"));
					detailListInfo.setName(hostJsonObject.getString("name"));
					detailListInfo.setPhone(hostJsonObject.getString("phone"));
					detailListInfo.setPhoneTwo(hostJsonObject.getString("phoneTwo"));
					detailListInfo.setGroupNameList(hostJsonObject.getString("groupNameList"));
					detailListInfo.setEmail(hostJsonObject.getString("email"));
					detailListInfo.setCreateTime(hostJsonObject.getString("createTime"));
					detailListInfo.setBeginTime(hostJsonObject.getString("beginTime"));
					detailListInfo.setEndTime(hostJsonObject.getString("endTime"));
					detailListInfo.setCallType(hostJsonObject.getBoolean("callType"));
					detailListInfo.setAbroad(hostJsonObject.getBoolean("abroad"));
					detailListInfo.setCallNumType(hostJsonObject.getBoolean("callNumType"));
					detailListInfo.setCost(hostJsonObject.getInt("cost"));
					detailListInfo.setTalkInterval(hostJsonObject.getInt("talkInterval"));
					detailListInfo.setConData(hostJsonObject.getString("conData"));
					hostList.add(detailListInfo);
				}
			}
			// The host records become the detail list.
			detailInfo.setDetailList(hostList);
			// The list property briefly points at the host list object. It is replaced by the
			// deduplicated participant list at the end of this branch.
			detailInfo.setList(detailInfo.getDetailList());
			// dataList is required. A missing key throws before the list replacement, so the
			// method never returns with list still pointing at the hosts.
			JSONArray dataJsonArray = infoJsonObject.getJSONArray("dataList");
			for (int i = 0; i < dataJsonArray.length(); i++) {
				JSONObject dataJsonObject = (JSONObject) dataJsonArray.get(i);
				MeetingDetailListInfo detailListInfo = new MeetingDetailListInfo();
				detailListInfo.setId(dataJsonObject.getString("id"));
				detailListInfo.setName(dataJsonObject.getString("name"));
				detailListInfo.setPhone(dataJsonObject.getString("phone"));
				detailListInfo.setPhoneTwo(dataJsonObject.getString("phoneTwo"));
				detailListInfo.setGroupNameList(dataJsonObject.getString("groupNameList"));
				detailListInfo.setEmail(dataJsonObject.getString("email"));
				detailListInfo.setCreateTime(dataJsonObject.getString("createTime"));
				detailListInfo.setBeginTime(dataJsonObject.getString("beginTime"));
				detailListInfo.setEndTime(dataJsonObject.getString("endTime"));
				detailListInfo.setCallType(dataJsonObject.getBoolean("callType"));
				detailListInfo.setAbroad(dataJsonObject.getBoolean("abroad"));
				detailListInfo.setCallNumType(dataJsonObject.getBoolean("callNumType"));
				detailListInfo.setCost(dataJsonObject.getInt("cost"));
				detailListInfo.setTalkInterval(dataJsonObject.getInt("talkInterval"));
				detailListInfo.setConData(dataJsonObject.getString("conData"));
				// Only dataList entries get the host flag from the response. When duplicates are
				// removed below, the flag of the earliest entry for a phone number is the one
				// kept.
				detailListInfo.setHost(dataJsonObject.getBoolean("host"));
				
				list.add(detailListInfo);
			}
			// Each pass over i removes every later entry with the same phone, scanning j downwards
			// so removals do not shift entries still to be checked. Example: phones [A, B, A, A]
			// lose indices 3 and 2 when i is 0, leaving [A, B]. getPhone() must not be null here,
			// or equals throws NullPointerException.
			for (int i = 0; i < list.size(); i++) {
				for (int j = list.size() - 1; j > i; j--) {
					if (list.get(i).getPhone().equals(list.get(j).getPhone())) {
						list.remove(j);
					}
				}
			}

			// The deduplicated list replaces the host list set earlier. Host records stay
			// available through the detail list.
			detailInfo.setList(list);
		}
		return detailInfo;
	}

	/**
	 * Parses a cost breakdown. Every amount is kept as the string the server sent, with no numeric
	 * conversion.
	 */
	public CostInfo parseCostResponse() throws JSONException {
		CostInfo costInfo = new CostInfo();
		costInfo.setStatus(mJsonObject.getInt("status"));
		costInfo.setDesc(mJsonObject.getString("desc"));

		JSONObject resultMap = mJsonObject.getJSONObject("resultMap");
		if (resultMap != null && resultMap.length() > 0) {
			JSONObject info = resultMap.getJSONObject("info");
			// info and all five cost keys are required once resultMap is non-empty. Any one
			// missing throws JSONException.
			costInfo.setOutCallCost(info.getString("outCallCost"));
			costInfo.setInCallCost(info.getString("inCallCost"));
			costInfo.setRecordCost(info.getString("recordCost"));
			costInfo.setSmsCost(info.getString("smsCost"));
			costInfo.setTotalCost(info.getString("totalCost"));
		}
		return costInfo;
	}

	/**
	 * Reads the meeting password from resultMap.info. An empty resultMap leaves the password
	 * unset.
	 */
	public MeetingPwdInfo parseMeetingPwdResponse() throws JSONException {
		MeetingPwdInfo meetingPwdInfo = new MeetingPwdInfo();
		meetingPwdInfo.setStatus(mJsonObject.getInt("status"));
		meetingPwdInfo.setDesc(mJsonObject.getString("desc"));
		JSONObject resultMap = mJsonObject.getJSONObject("resultMap");
		if (resultMap != null && resultMap.length() > 0) {
			meetingPwdInfo.setMeetingPwd(resultMap.getJSONObject("info").getString("meetingPwd"));
		}

		return meetingPwdInfo;

	}

	/**
	 * Parses the full contact book: a list of groups, each holding its own contact list, plus an
	 * optional modification date.
	 */
	public ContactMainInfo parseContactResponse() throws JSONException {
		ContactMainInfo contactMainInfo = new ContactMainInfo();

		List<ContactInfo> list = new ArrayList<ContactInfo>();

		contactMainInfo.setStatus(mJsonObject.getInt("status"));
		contactMainInfo.setDesc(mJsonObject.getString("desc"));

		JSONObject resultMap = mJsonObject.getJSONObject("resultMap");
		if (resultMap != null && resultMap.length() > 0) {

			JSONArray jsonArray = resultMap.getJSONArray("info");
			
			// modiDate is optional and sits at resultMap level, beside the info array.
			if(resultMap.has("modiDate")){
			contactMainInfo.setModiTime(resultMap.getString("modiDate"));
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject infoObject = (JSONObject) jsonArray.get(i);
				ContactInfo contactInfo = new ContactInfo();
				contactInfo.setId(infoObject.getString("id"));
				contactInfo.setName(infoObject.getString("name"));
				contactInfo.setCreateTime(infoObject.getString("createTime"));
				contactInfo.setUser(infoObject.getString("user"));
				
				// contactList is required for every group. An empty array gives the group an empty
				// list rather than none.
				JSONArray contactArray = infoObject.getJSONArray("contactList");
				List<ContactListInfo> contactList = new ArrayList<ContactListInfo>();
				for (int j = 0; j < contactArray.length(); j++) {
					JSONObject contactObject = (JSONObject) contactArray.get(j);
					ContactListInfo contactListInfo = new ContactListInfo();
					contactListInfo.setId(contactObject.getString("id"));
					String name=contactObject.getString("name");
					contactListInfo.setName(name);
					contactListInfo.setPhone(contactObject.getString("phone"));
					contactListInfo.setPhoneTwo(contactObject.getString("phoneTwo"));
					contactListInfo.setEmail(contactObject.getString("email"));
					contactListInfo.setAllGroupName(contactObject.getString("allGroupName"));
					// freqContact falls back to 0 when it is missing or unreadable, because any
					// exception from getInt is caught. The other contact fields have no such
					// fallback.
					try {
						contactListInfo.setLinkManStatus(contactObject.getInt("freqContact"));
					} catch (Exception e) {
						contactListInfo.setLinkManStatus(0);

					}
 
					// Takes the last two characters of names longer than two. For example, "abcd"
					// becomes "cd", while names of one or two characters are kept whole. An empty
					// name also stays empty, because only length above 2 triggers substring.
					contactListInfo.setFamilyName(name.length()>2?name.substring(name.length()-2,name.length()):name);
					contactList.add(contactListInfo);
				}
				contactInfo.setContactList(contactList);
				// Each group gets its own new contact list object, so no two groups share a list.
				list.add(contactInfo);
			}
			contactMainInfo.setList(list);
		}
		return contactMainInfo;
	}

	/**
	 * Parses a single contact. Here resultMap is bound directly to resultMap.info, so a missing
	 * resultMap or info throws before the emptiness check.
	 */
	public ContactListInfo parseContactInfoResopne() throws JSONException {
		ContactListInfo contactInfo = new ContactListInfo();
		contactInfo.setStatus(mJsonObject.getInt("status"));
		contactInfo.setDesc(mJsonObject.getString("desc"));
		JSONObject resultMap = mJsonObject.getJSONObject("resultMap").getJSONObject("info");
		if (resultMap != null && resultMap.length() > 0) {
			contactInfo.setId(resultMap.getString("id"));
			contactInfo.setPhone(resultMap.getString("phone"));
			contactInfo.setName(resultMap.getString("name"));
			contactInfo.setAllGroupId(resultMap.getString("allGroupId"));
			// symbolAllGroupName takes precedence when present. allGroupName is required only when
			// it is absent.
			if(resultMap.has("symbolAllGroupName")){
				contactInfo.setAllGroupName(resultMap.getString("symbolAllGroupName"));
			}else{
			contactInfo.setAllGroupName(resultMap.getString("allGroupName"));
			}
			// Same fallback as in parseContactResponse: a missing or unreadable freqContact
			// becomes 0.
			try {
				contactInfo.setLinkManStatus(resultMap.getInt("freqContact"));
			} catch (Exception e) {
				contactInfo.setLinkManStatus(0);

			}
		}
		return contactInfo;
	}
	
	

	/**
	 * Parses the contact groups, plus an optional maxUpdateTime stored on the list response
	 * itself.
	 */
	public BaseResponseList<ContactGroupInfo> parseGroupResponse() throws JSONException {
		List<ContactGroupInfo> groupList = new ArrayList<ContactGroupInfo>();
		BaseResponseList<ContactGroupInfo> baseResponseList = new BaseResponseList<ContactGroupInfo>();
		ContactGroupInfo contactGroupInfo=new ContactGroupInfo();
		baseResponseList.setStatus(mJsonObject.getInt("status"));
		baseResponseList.setDesc(mJsonObject.getString("desc"));

		JSONObject resultMap = mJsonObject.getJSONObject("resultMap");
		if (resultMap != null && resultMap.length() > 0) {
			// maxUpdateTime is optional. When it is absent, the response's max update time is left
			// unset.
			if(resultMap.has("maxUpdateTime")){
				baseResponseList.setMaxUpdateTime(resultMap.getString("maxUpdateTime"));
			}
			JSONArray jsonArray = resultMap.getJSONArray("info");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject group = (JSONObject) jsonArray.get(i);
				ContactGroupInfo groupInfo = new ContactGroupInfo();
				groupInfo.setGroupId(group.getString("groupId"));
				groupInfo.setGroupName(group.getString("groupName"));
				groupInfo.setContactsNum(group.getString("contactsNum"));
				// Every group starts unchecked, so any selection state from an earlier list is not
				// carried into newly parsed groups.
				groupInfo.setCheck(false);
				groupList.add(groupInfo);

			}
			// The group list is set only for a non-empty resultMap, including when info is an
			// empty array.
			baseResponseList.setList(groupList);
		}

		return baseResponseList;
	}

	/**
	 * Parses booked meetings into MeetingManageInfo. It reads fewer fields than
	 * parseAgendaListResponse: inviter, status code and participant count are not read, and up is
	 * not set here.
	 */
	public BaseResponseList<MeetingManageInfo> parseOrderMeetings() throws JSONException {
		List<MeetingManageInfo> mmList = new ArrayList<MeetingManageInfo>();
		BaseResponseList<MeetingManageInfo> mmBrList = new BaseResponseList<MeetingManageInfo>();

		mmBrList.setStatus(mJsonObject.getInt("status"));
		mmBrList.setDesc(mJsonObject.getString("desc"));

		JSONObject resultMap = mJsonObject.getJSONObject("resultMap");
		if (resultMap != null && resultMap.length() > 0) {
			// info must be an array. An object under that key makes getJSONArray throw
			// JSONException.
			JSONArray jsonArray = resultMap.getJSONArray("info");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray.get(i);
				MeetingManageInfo mmi = new MeetingManageInfo();
				// Each element must contain all six keys read below, or the whole list fails to
				// parse.
				mmi.setBeginTime(obj.getString("beginTime"));
				mmi.setId(obj.getString("id"));
				mmi.setSubject(obj.getString("subject"));
				mmi.setStatusDesc(obj.getString("statusDesc"));
				mmi.setPersonCount(obj.getString("personCount"));
				mmi.setReserveType(obj.getString("reserveType"));
				mmList.add(mmi);
			}
			mmBrList.setList(mmList);

		}

		return mmBrList;
	}

	/**
	 * 预约会议预览接口
	 * 
	 * @return
	 * @throws JSONException
	 */
	public OrderInfo parseOrderInfo() throws JSONException {
		// The server's field names differ from the setter names: beginTime becomes the hold time,
		// subject the title, inviter the convener, and infoTypes the notify type.
		OrderInfo oi = new OrderInfo();
		oi.setStatus(mJsonObject.getInt("status"));
		oi.setDesc(mJsonObject.getString("desc"));
		JSONObject resultMap = mJsonObject.getJSONObject("resultMap");
		if (resultMap != null && resultMap.length() > 0) {
			JSONObject info = resultMap.getJSONObject("info");
			// length() >= 1 behaves the same as the > 0 tests elsewhere. Both skip only an empty
			// info object.
			if (info != null && info.length() >= 1) {
				oi.setMeetingHoldTime(info.getString("beginTime"));
				oi.setMeetingTitle(info.getString("subject"));
				oi.setMeetingConvener(info.getString("inviter"));
				oi.setMeetingNotifyType(info.getString("infoTypes"));
				oi.setMeetingPeopleCount(info.getString("personCount"));
				oi.setMeetingReserveType(info.getString("reserveType"));
				oi.setOutBound(info.getBoolean("outBound"));
				// reserveDuration must be an int in the response. It is stored as its decimal
				// string, so 30 becomes "30".
				oi.setMeetingDuration(String.valueOf(info.getInt("reserveDuration")));
				// host is required but may be empty. Only a non-empty host is placed at index 0 of
				// the list, ahead of the participants.
				JSONObject hostObj = info.getJSONObject("host");
				List<OrderListInfo> oliList = new ArrayList<OrderListInfo>();
				if (hostObj != null && hostObj.length() > 0) {
					OrderListInfo hostInfo = new OrderListInfo();
					hostInfo.setEmail(hostObj.getString("email"));
					hostInfo.setName(hostObj.getString("name"));
					hostInfo.setPhone(hostObj.getString("phone"));
					hostInfo.setPhoneTwo(hostObj.getString("phoneTwo"));
					hostInfo.setGroupNameList(hostObj.getString("groupNameList"));
					oliList.add(hostInfo);
				}
				// partiList is required. Its entries follow the host in array order.
				JSONArray jsonArray = info.getJSONArray("partiList");

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject oliObj = jsonArray.getJSONObject(i);
					OrderListInfo oli = new OrderListInfo();
					oli.setEmail(oliObj.getString("email"));
					oli.setName(oliObj.getString("name"));
					oli.setPhone(oliObj.getString("phone"));
					oli.setPhoneTwo(oliObj.getString("phoneTwo"));
					oli.setGroupNameList(oliObj.getString("groupNameList"));
					oliList.add(oli);
				}

				oi.setList(oliList);
			}

		}
		return oi;
	}

	/**
	 * 预约会议详情接口
	 * 
	 * @return
	 * @throws JSONException
	 */
	public OrderEditInfo parseOrderEditInfo() throws JSONException {
		// For editing a booking, the host's fields are copied onto the top-level result instead of
		// being added to the participant list.
		OrderEditInfo oei = new OrderEditInfo();
		oei.setStatus(mJsonObject.getInt("status"));
		oei.setDesc(mJsonObject.getString("desc"));
		JSONObject resultMap = mJsonObject.getJSONObject("resultMap");
		if (resultMap != null && resultMap.length() > 0) {
			JSONObject info = resultMap.getJSONObject("info");
			if (info != null && info.length() >= 1) {
				oei.setId(info.getString("id"));
				oei.setoId(info.getString("oId"));
				oei.setOutBound(info.getBoolean("outBound"));
				oei.setMeetingHoldTime(info.getString("reserveTime"));
				oei.setMeetingTitle(info.getString("subject"));
				oei.setMeetingConvener(info.getString("inviter"));
				// reserveType is read as an int here, while parseOrderInfo reads the same key as a
				// string.
				oei.setReserveType(info.getInt("reserveType"));
				oei.setMeetingNotifyType(info.getString("infoTypes"));
				oei.setCycleValue(info.getString("cycleValue"));
				oei.setMeetingDuration(String.valueOf(info.getInt("reserveDuration")));

				// An empty host object leaves the host fields unset, but the key must exist or
				// JSONException is thrown.
				JSONObject hostObj = info.getJSONObject("host");
				if (hostObj != null && hostObj.length() > 0) {
					oei.setEmail(hostObj.getString("email"));
					oei.setName(hostObj.getString("name"));
					oei.setPhone(hostObj.getString("phone"));
					oei.setPhoneTwo(hostObj.getString("phoneTwo"));
					oei.setGroupNameList(hostObj.getString("groupNameList"));
				}

				JSONArray jsonArray = info.getJSONArray("partiList");
				List<OrderListInfo> oliList = new ArrayList<OrderListInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject oliObj = jsonArray.getJSONObject(i);
					OrderListInfo oli = new OrderListInfo();
					oli.setEmail(oliObj.getString("email"));
					oli.setName(oliObj.getString("name"));
					oli.setPhone(oliObj.getString("phone"));
					oli.setPhoneTwo(oliObj.getString("phoneTwo"));
					oli.setGroupNameList(oliObj.getString("groupNameList"));
					oliList.add(oli);
				}

				// The participant list holds only partiList entries; the host is not included.
				oei.setList(oliList);
			}

		}
		return oei;
	}

	/**
	 * This is the only parser that tolerates a null wrapped object. It returns an empty
	 * NoticeInfoList instead of throwing.
	 */
	public NoticeInfoList parseNoticeInfoList() throws JSONException {
		NoticeInfoList nil = new NoticeInfoList();
		if (mJsonObject != null) {
			nil.setStatus(mJsonObject.getInt("status"));
			nil.setDesc(mJsonObject.getString("desc"));
			JSONObject result = null;
			// A missing resultMap still throws here, because getJSONObject is called before the
			// null test. Only an empty one leaves result null.
			if (mJsonObject.getJSONObject("resultMap") != null && mJsonObject.getJSONObject("resultMap").length() > 0) {
				result = mJsonObject.getJSONObject("resultMap");
			}
			// An empty info array leaves the notice list unset rather than set to an empty list.
			if (result != null && result.getJSONArray("info") != null && result.getJSONArray("info").length() > 0) {
				JSONArray ja = result.getJSONArray("info");
				List<NoticeInfo> noticeInfoList = new ArrayList<NoticeInfo>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jb = ja.getJSONObject(i);
					NoticeInfo ni = new NoticeInfo();
					ni.setId(jb.getString("id"));
					ni.setContent(jb.getString("content"));
					ni.setSubject(jb.getString("subject"));
					ni.setCreateTime(jb.getString("createTime"));
					noticeInfoList.add(ni);
				}
				nil.setNoticeInfos(noticeInfoList);
			}
		}
		return nil;
	}

	/**
	 * Reads the room id and room number from resultMap.info. Both are required once resultMap is
	 * non-empty.
	 */
	public RoomIdInfo parseRoomResponse() throws JSONException {
		RoomIdInfo roomIdInfo = new RoomIdInfo();
		roomIdInfo.setStatus(mJsonObject.getInt("status"));
		roomIdInfo.setDesc(mJsonObject.getString("desc"));
		JSONObject resultMap = mJsonObject.getJSONObject("resultMap");
		if (resultMap != null && resultMap.length() > 0) {
			roomIdInfo.setRoomId(resultMap.getJSONObject("info").getString("roomId"));
			roomIdInfo.setRoomNum(resultMap.getJSONObject("info").getString("roomNum"));
		}
		return roomIdInfo;

	}

	/**
	 * Returns the unread message count, or -1 when it is zero or there is no count to report. For
	 * example, status 0 with msgCount 5 gives 5, status 0 with msgCount 0 gives -1, and status 2
	 * gives -1.
	 */
	public int parsePopoNum() throws JSONException {
		// Any non-zero status returns -1 without touching resultMap. Only status 0 needs the
		// payload keys.
		if (mJsonObject.getInt("status") == 0) {
			JSONObject result = mJsonObject.getJSONObject("resultMap");
			if (result != null && result.length() > 0) {
				int i = result.getJSONObject("info").getInt("msgCount");
				// Counts of zero or below collapse into -1, so callers cannot tell "no messages"
				// apart from "no data".
				if (i > 0) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Returns the company's child accounts as a plain list, empty unless status is 0 and info
	 * holds at least one entry.
	 */
	public List<CompanyUser> parseCompanyChildAccount() throws JSONException{
		List<CompanyUser> childrenAccount = new ArrayList<CompanyUser>();
		if(mJsonObject.getInt("status") == 0 ){
			JSONObject result = mJsonObject.getJSONObject("resultMap");
			if(result != null && result.length() > 0){
				JSONArray info = result.getJSONArray("info");
				if(info != null  && info.length() > 0){
					for (int i = 0; i < info.length() ; i++) {
						JSONObject jo = info.getJSONObject(i);
						CompanyUser cu = new CompanyUser();
						cu.setId(jo.getString("id"));
						cu.setLoginName(jo.getString("loginName"));
						// The match ignores case, so "Boss" and "BOSS" are selected too. Every
						// matching account is marked, not just the first. A null loginName would
						// throw NullPointerException here.
						if("boss".equals(cu.getLoginName().toLowerCase())){
							cu.setSelected(true);
						}
						childrenAccount.add(cu);
					}
				}
			}
		}
		return childrenAccount;
		
	}

	/**
	 * Extracts the id of a created or updated contact from resultMap.info.id.
	 */
	public ContactIdInfo parseContactIdResponse() throws JSONException {
		ContactIdInfo contactIdInfo = new ContactIdInfo();
		contactIdInfo.setStatus(mJsonObject.getInt("status"));
		contactIdInfo.setDesc(mJsonObject.getString("desc"));
		JSONObject resultMap = mJsonObject.getJSONObject("resultMap");
		if (resultMap != null && resultMap.length() > 0) {
			contactIdInfo.setContactId(resultMap.getJSONObject("info").getString("id"));

		}
		return contactIdInfo;

	}
	
	/**
	 * Reads info.groupId but stores it through setContactId, so callers read a group id from the
	 * contactId property.
	 */
	public ContactIdInfo parseGroupIdResponse() throws JSONException{
		ContactIdInfo contactIdInfo = new ContactIdInfo();
		contactIdInfo.setStatus(mJsonObject.getInt("status"));
		contactIdInfo.setDesc(mJsonObject.getString("desc"));
		JSONObject resultMap = mJsonObject.getJSONObject("resultMap");
		if (resultMap != null && resultMap.length() > 0) {
			contactIdInfo.setContactId(resultMap.getJSONObject("info").getString("groupId"));
		}
		return contactIdInfo;

	}

	/**
	 * Stores info.hasUpdate as the event's update number.
	 */
	public UpdateEvent parseUpdateResponse() throws JSONException {
		UpdateEvent updateEvent = new UpdateEvent();
		updateEvent.setStatus(mJsonObject.getInt("status"));
		updateEvent.setDesc(mJsonObject.getString("desc"));
		JSONObject resultMap = mJsonObject.getJSONObject("resultMap");

		if (resultMap != null && resultMap.length() > 0) {
			// hasUpdate is read as an int. The same UpdateEvent type also carries the count from
			// parseOrderedNumResponse.
			updateEvent.setUpdateNum(resultMap.getJSONObject("info").getInt("hasUpdate"));
		}
		return updateEvent;

	}

	/**
	 * Fills the same UpdateEvent shape as parseUpdateResponse, but the number comes from
	 * info.notOpenCount.
	 */
	public UpdateEvent parseOrderedNumResponse() throws JSONException {
		UpdateEvent updateEvent = new UpdateEvent();
		updateEvent.setStatus(mJsonObject.getInt("status"));
		updateEvent.setDesc(mJsonObject.getString("desc"));
		JSONObject resultMap = mJsonObject.getJSONObject("resultMap");
		if (resultMap != null && resultMap.length() > 0) {
			updateEvent.setUpdateNum(resultMap.getJSONObject("info").getInt("notOpenCount"));
		}

		return updateEvent;

	}
	
	/**
	 * 获取已结束会议再次使用接口
	 * @return
	 * @throws JSONException
	 */
	public OrderEditInfo parseEndMeetingOrder() throws JSONException{
		// Rebuilds a booking from a finished meeting so it can be used again. It reuses
		// OrderEditInfo, but the host list and participants come from different keys than in
		// parseOrderEditInfo.
		OrderEditInfo oei = new OrderEditInfo();
		oei.setStatus(mJsonObject.getInt("status"));
		oei.setDesc(mJsonObject.getString("desc"));
		JSONObject resultMap = mJsonObject.getJSONObject("resultMap");
		if (resultMap != null && resultMap.length() > 0) {
			JSONObject info = resultMap.getJSONObject("info");
			if (info != null && info.length() >= 1) {
				// These two values are set as constants instead of being read from the response,
				// so every reused meeting starts with outBound true and notify type "0".
				oei.setOutBound(true);
				oei.setMeetingNotifyType("0");

				// Only the first hostList entry is used. Any further hosts are ignored, and an
				// empty array leaves the host fields unset.
				JSONArray hostArr = info.getJSONArray("hostList");
				if(hostArr != null && hostArr.length()>0){
					JSONObject hostObj = hostArr.getJSONObject(0);
					if (hostObj != null && hostObj.length() > 0) {
						oei.setEmail(hostObj.getString("email"));
						oei.setName(hostObj.getString("name"));
						oei.setPhone(hostObj.getString("phone"));
						oei.setPhoneTwo(hostObj.getString("phoneTwo"));
						oei.setGroupNameList(hostObj.getString("groupNameList"));
					}
				}
				
				
				// Participants come from dataList rather than partiList. dataList is required once
				// info is non-empty.
				JSONArray jsonArray = info.getJSONArray("dataList");
				List<OrderListInfo> oliList = new ArrayList<OrderListInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject oliObj = jsonArray.getJSONObject(i);
					OrderListInfo oli = new OrderListInfo();
					oli.setEmail(oliObj.getString("email"));
					oli.setName(oliObj.getString("name"));
					oli.setPhone(oliObj.getString("phone"));
					oli.setPhoneTwo(oliObj.getString("phoneTwo"));
					oli.setGroupNameList(oliObj.getString("groupNameList"));
					oliList.add(oli);
				}

				oei.setList(oliList);
			}

		}
		return oei;
	}

	/**
	 * Reads the success and failure counts of a contact import. Both are required ints once
	 * resultMap is non-empty.
	 */
	public ContactImportInfo parseImportResponse() throws JSONException {
		ContactImportInfo importInfo = new ContactImportInfo();
		importInfo.setStatus(mJsonObject.getInt("status"));
		importInfo.setDesc(mJsonObject.getString("desc"));
		JSONObject resultMap = mJsonObject.getJSONObject("resultMap");

		if (resultMap != null && resultMap.length() > 0) {
			importInfo.setSuccCount(resultMap.getJSONObject("info").getInt("succCount"));
			importInfo.setFailCount(resultMap.getJSONObject("info").getInt("failCount"));
		}
		return importInfo;

	}
	
	
	/**
	 * Reads the group update flag from resultMap.info.hasUpdate as an int, without any date.
	 */
	public GroupHasUpdate parseHasUpdate() throws JSONException{
		GroupHasUpdate hasUpdate=new GroupHasUpdate();
		hasUpdate.setStatus(mJsonObject.getInt("status"));
		hasUpdate.setDesc(mJsonObject.getString("desc"));
		JSONObject resultMap = mJsonObject.getJSONObject("resultMap");
		if (resultMap != null && resultMap.length() > 0) {
			hasUpdate.setHasUpdate(resultMap.getJSONObject("info").getInt("hasUpdate"));
		}
		return hasUpdate;
	} 
	
	
	/**
	 * Like parseHasUpdate, but it also records the server's modiDate as the update time. Both keys
	 * are required.
	 */
	public OrderedHasUpdate parseOrderedHasUpdate() throws JSONException{
		OrderedHasUpdate hasUpdate=new OrderedHasUpdate();
		hasUpdate.setStatus(mJsonObject.getInt("status"));
		hasUpdate.setDesc(mJsonObject.getString("desc"));
		JSONObject resultMap = mJsonObject.getJSONObject("resultMap");
		if (resultMap != null && resultMap.length() > 0) {
			hasUpdate.setHasUpdate(resultMap.getJSONObject("info").getInt("hasUpdate"));
			hasUpdate.setUpdateTime(resultMap.getJSONObject("info").getString("modiDate"));
		}
		return hasUpdate;
	}
	
	/**
	 * Reads no status or desc and never checks for an empty resultMap. The meeting number array
	 * must exist at resultMap.info.meetingNos.
	 */
	public List<MoreMeetingNoInfo> parseMeetingNo() throws JSONException{
		List<MoreMeetingNoInfo> meetingList=new ArrayList<MoreMeetingNoInfo>();
		// Uses get with casts instead of typed getters. A missing key throws JSONException, and a
		// value of the wrong JSON type throws ClassCastException.
		JSONArray array=(JSONArray) ((JSONObject)((JSONObject) mJsonObject.get("resultMap")).get("info")).get("meetingNos");
		for(int i=0;i<array.length();i++){
			JSONObject meetingNo=array.getJSONObject(i);
			MoreMeetingNoInfo meetingNoInfo=new MoreMeetingNoInfo();
			meetingNoInfo.setNumberName(meetingNo.getString("numberName"));
			meetingNoInfo.setNumberValue(meetingNo.getString("numberValue"));
			meetingNoInfo.setNumberDesc(meetingNo.getString("numberDesc"));
			// The response key is "type", and its int value is stored as the number type.
			meetingNoInfo.setNumberType(meetingNo.getInt("type"));
			meetingNoInfo.setTitle(meetingNo.getString("title"));
			meetingList.add(meetingNoInfo);
		}
		return meetingList;
	}
	/**
	 * Lists accounts from resultMap.info without reading status, so an error response with no
	 * resultMap throws JSONException.
	 */
	public List<AccountInfo> getAccountInfo() throws JSONException{
		List<AccountInfo> accountList=new ArrayList<AccountInfo>();
		// info must be an array. An empty array returns an empty list.
		JSONArray array=(JSONArray) ((JSONObject)mJsonObject.get("resultMap")).get("info");
		for(int i=0;i<array.length();i++){
			JSONObject account=array.getJSONObject(i);
			AccountInfo accountInfo=new AccountInfo();
			accountInfo.setId(account.getString("id"));
			accountInfo.setName(account.getString("loginName"));
			// The delFlag value is stored through setStatus, so each AccountInfo status holds that
			// flag rather than the response status.
			accountInfo.setStatus(account.getInt("delFlag"));
			accountList.add(accountInfo);
		}
		return accountList;
	}
	

}
