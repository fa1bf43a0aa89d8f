/*
 * Loads one Activity record for editing, fetches the list of follow-up stages, looks up
 * related-record options and submits the edited record, reporting each result to an
 * IOaEditFollowView. Every call posts to a mobileApp endpoint through OkHttpUtil and handles the
 * reply in a callback, where an error node in the JSON becomes a tip on the view. The stage list
 * and the record's stage come from two separate requests. The presenter keeps both in fields, and
 * the view's stage picker is filled by whichever callback finds the other value already stored.
 * chooseFollowType relies on a stage list fetched earlier by getEventListSchedule.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.followup.presenter;

import android.app.Activity;
import android.content.Context;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.view.IOaEditFollowView;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.PickListEntry;
import cn.talvotor.shell.unicomcenter.model.crm.account.RelateRecordEntity;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpProgressListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OaEditFollowPresenter {
	
	private IOaEditFollowView mEditView;
	
	/**
	 * Labels of the stage entries in server order; stays null until a non-empty stage list
	 * arrives, which chooseFollowType checks.
	 */
	private String[] eventSchedules;
	
	private int eventScheduleValue;
	
	private Context mContext;
	
	/**
	 * Stage entries matching eventSchedules index for index; a non-null value also tells
	 * initEventData that the stage list has already arrived.
	 */
	private List<PickListEntry> scheduleListEntity;
	
	/** The record's stage, once its answer is here. */
	private Integer trackProgress;
	
	public OaEditFollowPresenter(Context context,IOaEditFollowView editFollowView) {
		mContext = context;
		mEditView = editFollowView;
	}
	
	// 转义查询条件中的单引号
	private static String escapeQuotes(String value) {
		// Null passes through as null; otherwise each quote is doubled, e.g. O'Neil becomes
		// O''Neil, so the value stays inside the quoted criteria literal.
		return value == null ? null : value.replace("'", "''");
	}
	
	public void getEventListSchedule() {
		// No request parameters are sent; mContext must be an Activity because it is cast for
		// OkHttpUtil.
		OkHttpUtil.post((Activity) mContext, "mobileApp/getEventListSchedule", null, new OkHttpResponseListener() {
			
			@Override
			public void onSuccess(String result) {
				if(JsonHelper.checkErrorNodeExists(result)) {
					mEditView.displayTips(mContext.getString(R.string.request_data_wrong));
				}else {
					List<PickListEntry> entries = JsonHelper.jsonToType(result, new TypeToken<List<PickListEntry>>() {
					});
					// A null or empty reply leaves the earlier fields unchanged, so the picker is
					// neither filled nor updated.
					if(entries != null && entries.size() > 0) {
						scheduleListEntity = entries;
						ArrayList<String> list = new ArrayList<>();
						for (PickListEntry entity : scheduleListEntity) {
							list.add(entity.getLabel());
						}
						// Labels are copied in list order, so a position picked in eventSchedules
						// maps to the same position in scheduleListEntity.
						eventSchedules = list.toArray(new String[list.size()]);
						eventScheduleValue = scheduleListEntity.get(0).getValue();
						if (trackProgress != null) {
							mEditView.displayType(trackProgress, eventSchedules, scheduleListEntity);
						}
					}
				}
			}
			
			@Override
			public void onFail(String errorMsg) {
				
			}
		});
	}
	
	public void initEventData(String unid) {
		// Requested columns are joined by @@@; the returned row also carries derived keys such as
		// principalId-value and systemTypeCode-label, which are read below.
		String viewConfig = "contactId@@@accountId@@@content@@@createdBy@@@principalId@@@reminderMinutes@@@finished@@@location@@@voiceFileUrl@@@tags@@@photoFileUrl@@@attachmentFileUrl@@@endTime@@@beginTime@@@locationData@@@relatedActivityId.content@@@relatedActivityId.createdBy@@@isPrivate@@@relatedActivityId@@@relatedActivityId.createdOn@@@relateId@@@relateRecordContent@@@systemTypeCode@@@trackProgress";
		String fieldNames = viewConfig;
		HashMap<String, String> params = new HashMap<>();
		params.put("firstResult", "0");
		params.put("maxResults", "1");
		params.put("entityName", "Activity");
		params.put("fieldNames", fieldNames);
		// Offset 0 and at most 1 result, newest first, so only a single matching row is read.
		params.put("criteria", String.format(" (activityId='%s') order by createdOn desc ", escapeQuotes(unid)));
		OkHttpUtil.post((Activity) mContext, "mobileApp/queryListView", params, new OkHttpResponseListener() {
			
			
			@Override
			public void onSuccess(String result) {
				if(JsonHelper.checkErrorNodeExists(result)) {
					mEditView.displayTips(mContext.getString(R.string.request_data_wrong));
				}else {
					DynamicListViewJsonEntity entity = JsonHelper.jsonToEntity(result);
					// Every field is read from row 0, so the reply must hold at least one row; an
					// empty data list throws inside this callback.
					String voicePath = entity.getData().get(0).get("voiceFileUrl");
					String photoPath = entity.getData().get(0).get("photoFileUrl");
					String attachPath = entity.getData().get(0).get("attachmentFileUrl");
					String reminderMinutesType = entity.getData().get(0).get("reminderMinutes");
					String principalIdContent = entity.getData().get(0).get("principalId");
					String principalIdContentValue = entity.getData().get(0).get("principalId-value");
					String locationContent = entity.getData().get(0).get("location");
					String locationContentValue = entity.getData().get(0).get("locationData");
					String relatedActivityId = entity.getData().get(0).get("relatedActivityId");
					
					String relatedActivityIdContent = entity.getData().get(0).get("relatedActivityId.content");
					String relatedActivityIdCreatedBy = entity.getData().get(0).get("relatedActivityId.createdBy");
					String relatedActivityIdCreatedOn = entity.getData().get(0).get("relatedActivityId.createdOn");
					String relatedActivityIdMyAvatar = entity.getData().get(0).get("relatedActivityId.myAvatar");
					String tags = entity.getData().get(0).get("tags");
					String relationContent = entity.getData().get(0).get("relateId-value");
					String relateRecordContent = entity.getData().get(0).get("relateRecordContent");
					String content = entity.getData().get(0).get("content");
					String endTime = entity.getData().get(0).get("endTime");
					String beginTime = entity.getData().get(0).get("beginTime");
					String finished = entity.getData().get(0).get("finished");
					String accountContent = entity.getData().get(0).get("accountId");
					String contactContent = entity.getData().get(0).get("contactId");
					String contactIdValue = entity.getData().get(0).get("contactId-value");
					String accountIdValue = entity.getData().get(0).get("accountId-value");
					String attachmentFileSizes = entity.getData().get(0).get("attachmentFileSizes");
					String voiceDuration = entity.getData().get(0).get("voiceDurations");
					String isPrivate = entity.getData().get(0).get("isPrivate");
					// Integer.parseInt throws NumberFormatException if systemTypeCode or
					// trackProgress-value is absent or not numeric, which stops all the display
					// calls that follow.
					int systemTypeCodeStatus = Integer.parseInt(entity.getData().get(0).get("systemTypeCode"));
					String systemTypeCodeLabel = entity.getData().get(0).get("systemTypeCode-label");
					int followUpStatus = Integer.parseInt(entity.getData().get(0).get("trackProgress-value"));
					
					// The title is the localized edit-event text with the type label appended
					// directly, with no separator between them.
					mEditView.displayTopTitle(mContext.getString(R.string.event_activity_edit_event) +  systemTypeCodeLabel);
					
					//分享相关
					String sharingAtContent = entity.getData().get(0).get("sharingAt");
					String sharingAtIdContent = entity.getData().get(0).get("sharingAtId");
					
					// The sharingAtId field holds JSON that is turned into a map and handed to the
					// view's buildParams before the other fields are shown.
					Map<String, String> map = JsonHelper.jsonToMap(sharingAtIdContent);
					mEditView.buildParams(map);
					
					mEditView.displayPhotoView(photoPath);
					mEditView.displayFileView(attachPath, attachmentFileSizes);
					mEditView.displayVoiceView(voicePath, voiceDuration);
					mEditView.displayBusiness(relationContent, relateRecordContent);
					mEditView.displayRemind(reminderMinutesType);
					mEditView.displayDefaultTime(beginTime, endTime);
					mEditView.displayContent(content);
					mEditView.displayAccount(accountContent,accountIdValue);
					mEditView.displayContact(contactContent,contactIdValue);
					mEditView.displayLocation(locationContent, locationContentValue);
					mEditView.displayLabel(tags);
					mEditView.displayEventStatus(finished,beginTime,endTime);
					mEditView.displayCite(relatedActivityId, relatedActivityIdContent, relatedActivityIdCreatedBy, relatedActivityIdCreatedOn, relatedActivityIdMyAvatar);
					// The stage is shown once the schedule list is here too, whichever answer comes last.
					trackProgress = followUpStatus;
					if (scheduleListEntity != null) {
						mEditView.displayType(followUpStatus, eventSchedules,scheduleListEntity);
					}
				}
			}
			
			@Override
			public void onFail(String errorMsg) {
				
			}
		});
	}
	
	/**
	 * Needs a prior successful getEventListSchedule; before that, or after an empty reply, only a
	 * tip is shown.
	 */
	public void chooseFollowType() {
		if(eventSchedules != null && eventSchedules.length != 0) {
			mEditView.displayFollowType(eventSchedules,scheduleListEntity);
		}else {
			mEditView.displayTips(mContext.getString(R.string.dit_not_get_evetn_schedule));
		}
	}
	
	public void checkBusiness(){
        HashMap<String, String> params = new HashMap<>();
        params.put("entityName", "Activity");
        // Only the entity name is sent, asking for the related-record list for Activity.
        OkHttpUtil.post((Activity) mContext, "mobileApp/getRelateRecordList", params, new OkHttpResponseListener() {

            @Override
            public void onSuccess(String result) {
                if(JsonHelper.checkErrorNodeExists(result)) {
                	mEditView.displayTips(mContext.getString(R.string.request_data_wrong));
                }else {
                    List<RelateRecordEntity> relateRecordEntity = JsonHelper.jsonToType(result, new TypeToken<List<RelateRecordEntity>>() {
                    });
                   // An empty list becomes a tip; otherwise the raw JSON string, not the parsed
                   // list, is passed on to the next page.
                   if(relateRecordEntity.size() < 1) {
                	   mEditView.displayTips(mContext.getString(R.string.request_relate_record_null));
                   }else {
                	   mEditView.jumpBusinessPage(result);
                   }
                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }
	
	public void editFollow(HashMap<String, String> filling,int systemTypeCode,int progressValue,ArrayList<String> createUserId,ArrayList<String> createDeptId,String createAllUser) {
		HashMap<String, String> params = new HashMap<>();
        params.put("entityName", "Activity");
        // For systemTypeCode 4 or 6 no progressValue key is sent at all; any other code sends the
        // stage as text, e.g. 2 becomes "2".
        if(systemTypeCode != 4 && systemTypeCode != 6) {
        	params.put("progressValue", String.valueOf(progressValue));
        }
        // The filled-in fields go to the server as one JSON object under entityData.
        params.put("entityData", JsonHelper.objectToJson(filling));
        // Work-team sharing is always sent as an empty JSON array.
        params.put("sharedWorkTeamIds", "[]");
        // A null list is sent as an empty string rather than []; a non-null list is serialized to
        // a JSON array.
        params.put("sharedUserIds",  (createUserId == null) ? "" : JsonHelper.objectToJson(createUserId));
        params.put("sharedBizUnitIds", (createDeptId == null) ? "" : JsonHelper.objectToJson(createDeptId));
        params.put("shareAll", (createAllUser == null) ? "" : createAllUser);
        // postProgress drives the progress listener below, so the view shows progress when the
        // request starts and cancels it when it ends.
        OkHttpUtil.postProgress((Activity) mContext, "mobileApp/updateActivityAndShare", params, new OkHttpResponseListener() {
			
			@Override
			public void onSuccess(String result) {
				if(JsonHelper.checkErrorNodeExists(result)) {
                	mEditView.displayTips(mContext.getString(R.string.request_data_wrong));
                }else {
                	mEditView.displayUpdateSuccess();
                }
			}
			
			@Override
			public void onFail(String errorMsg) {
				
			}
		}, new OkHttpProgressListener() {
			
			@Override
			public void startProgress() {
				mEditView.displayProgress();
			}
			
			@Override
			public void endProgress() {
				mEditView.cancelProgress();
			}
		});
	}
	
}
