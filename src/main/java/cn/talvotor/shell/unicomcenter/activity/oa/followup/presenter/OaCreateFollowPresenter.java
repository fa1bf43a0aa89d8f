/*
 * Drives a screen for creating or editing a follow-up record. Each public method builds a string
 * parameter map, posts it through OkHttpUtil and passes the parsed reply to an
 * IOaCreateFollowView. Loading the progress stages is a chain: getEventListSchedule stores the
 * stage entries and their labels in two fields, then calls getEventSchedule to preselect the
 * entity's current stage. chooseFollowType reads those fields, so it only offers choices after a
 * load has succeeded. The four create or update methods send the same parameters and differ only
 * in endpoint and in whether relatedActivityId is added.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.followup.presenter;

import android.app.Activity;
import android.content.Context;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.view.IOaCreateFollowView;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.PickListEntry;
import cn.talvotor.shell.unicomcenter.model.ScheduleEntity;
import cn.talvotor.shell.unicomcenter.model.crm.account.RelateRecordEntity;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpProgressListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OaCreateFollowPresenter {
    /**
     * Every request casts this to Activity, so the presenter must be built with an Activity
     * context or the first request throws ClassCastException.
     */
    private Context mContext;
    private IOaCreateFollowView mCreateFollowView;
    /**
     * Labels in the same order as scheduleListEntity, so index i of one matches index i of the
     * other; null before a load and after a load that returned no entries.
     */
    private String[] eventSchedules;
    /**
     * Last parsed stage list, replaced on each successful getEventListSchedule reply; it can be
     * null or empty.
     */
    private List<PickListEntry> scheduleListEntity;

    public OaCreateFollowPresenter(Context context, IOaCreateFollowView createFollowView) {
        this.mContext = context;
        this.mCreateFollowView = createFollowView;
    }

    //获取事件跟进进度列表
    public void getEventListSchedule(final String mAccountId, final String mEntityName) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Only "Account" and "Contact" are sent as given; any other name, including null since
        // equals is called on the literal, is sent as "Activity" (for example "Opportunity"
        // becomes "Activity").
        if ("Account".equals(mEntityName)) {
            params.put("entityName", mEntityName);
        } else if ("Contact".equals(mEntityName)) {
            params.put("entityName", mEntityName);
        } else {
            params.put("entityName", "Activity");
        }
        OkHttpUtil.post((Activity) mContext, "mobileApp/getEventListSchedule", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // A reply carrying an error node only shows a tip and leaves both stage fields and
                // the chained stage lookup untouched.
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mCreateFollowView.displayTips(mContext.getString(R.string.request_data_wrong));
                } else {
                    scheduleListEntity = JsonHelper.jsonToType(result, new TypeToken<List<PickListEntry>>() {
                    });
                    if (scheduleListEntity != null && scheduleListEntity.size() > 0) {
                        ArrayList<String> list1 = new ArrayList<String>();
                        for (PickListEntry entity : scheduleListEntity) {
                            list1.add(entity.getLabel());
                        }
                        eventSchedules = list1.toArray(new String[list1.size()]);
                        // The first entry's value is shown as the default straight away;
                        // getEventSchedule may later replace it with the entity's current stage.
                        mCreateFollowView.displayDefaultFollowTypeValue(scheduleListEntity.get(0).getValue());
                    } else {
                        // Clears labels left from an earlier load, so chooseFollowType reports
                        // that no stages are available instead of showing stale ones.
                        eventSchedules = null;
                    }
                    // Runs even when the list is null or empty, and passes the caller's original
                    // entity name, not the mapped "Activity"; getEventSchedule then skips matching
                    // because of its own list check.
                    getEventSchedule(mAccountId, mEntityName, scheduleListEntity);
                }
            }

            // A failed request shows nothing and keeps the previous stage fields.
            @Override
            public void onFail(String errorMsg) {
            }
        });
    }

    //选择跟进进度
    public void chooseFollowType() {
        // The list stays null until getEventListSchedule succeeds. It is also null when the
        // server returns no entries.
        if (eventSchedules == null || eventSchedules.length == 0) {
            mCreateFollowView.displayTips(mContext.getString(R.string.dit_not_get_evetn_schedule));
        } else {
            mCreateFollowView.displayFollowType(eventSchedules, scheduleListEntity);
        }
    }

    //筛选企业机会选择
    public void checkBusiness() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("entityName", "Activity");
        OkHttpUtil.post((Activity) mContext, "mobileApp/getRelateRecordList", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mCreateFollowView.displayTips(mContext.getString(R.string.request_data_wrong));
                } else {
                    List<RelateRecordEntity> relateRecordEntity = JsonHelper.jsonToType(result, new TypeToken<List<RelateRecordEntity>>() {
                    });
                    // An empty list shows a tip instead of opening the next page.
                    if (relateRecordEntity.size() < 1) {
                        mCreateFollowView.displayTips(mContext.getString(R.string.request_relate_record_null));
                    } else {
                        // The raw reply string is forwarded rather than the parsed list, so the
                        // next page parses it again itself.
                        mCreateFollowView.jumpBusinessPage(result);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
    }

    //为事件引用准备数据
    public void initEventRelativeData(String criteria) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Offset 0 with a page size of 1 asks for at most the first record matching the criteria.
        params.put("firstResult", "0");
        params.put("maxResults", "1");
        params.put("entityName", "Activity");
        // Requested column names are joined with "@@@" into one string parameter.
        params.put("fieldNames", "content@@@createdBy@@@createdOn");
        params.put("criteria", criteria);
        OkHttpUtil.post((Activity) mContext, "mobileApp/queryListView", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mCreateFollowView.displayTips(mContext.getString(R.string.request_data_wrong));
                } else {
                    DynamicListViewJsonEntity entity = JsonHelper.jsonToEntity(result);
                    // The parsed entity goes to the view as is; no check here for an empty result.
                    mCreateFollowView.displayCiteActivity(entity);
                }
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
    }

    //添加跟进
    public void createFollowByAddEvent(HashMap<String, String> entityMap, int systemTypeCode, int eventScheduleValue, ArrayList<String> userIdsList,
                                       ArrayList<String> bizUnitIdsList, String shareAllUser) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("entityName", "Activity");
        // Stage codes 4 and 6 omit progressValue entirely; any other code sends it, e.g.
        // systemTypeCode 2 with eventScheduleValue 3 sends progressValue "3".
        if (systemTypeCode != 4 && systemTypeCode != 6) {
            params.put("progressValue", String.valueOf(eventScheduleValue));
        }
        params.put("entityData", JsonHelper.objectToJson(entityMap));
        // Always sent as an empty JSON array; no team sharing is offered here.
        params.put("sharedWorkTeamIds", "[]");
        // A null list sends an empty string, not "[]" as for sharedWorkTeamIds; the same rule
        // holds for sharedBizUnitIds.
        params.put("sharedUserIds", userIdsList == null ? "" : JsonHelper.objectToJson(userIdsList));
        params.put("sharedBizUnitIds", bizUnitIdsList == null ? "" : JsonHelper.objectToJson(bizUnitIdsList));
        params.put("shareAll", shareAllUser);
        // postProgress also takes the progress listener below, whose start and end callbacks
        // bracket the request to show and hide the waiting dialog.
        OkHttpUtil.postProgress((Activity) mContext, "mobileApp/createActivityAndShare", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mCreateFollowView.displayTips(mContext.getString(R.string.request_data_wrong));
                } else {
                    // The reminder is reset before success is reported, and only when the reply
                    // has no error node.
                    mCreateFollowView.resetReminder();
                    mCreateFollowView.displayCreateSuccess();
                }
            }

            @Override
            public void onFail(String errorMsg) {
            }
        }, new OkHttpProgressListener() {
            @Override
            public void startProgress() {
                // The same waiting message is used by all four create and update methods.
                mCreateFollowView.displayProgress("跟进创建中,请稍候...");
            }

            @Override
            public void endProgress() {
                mCreateFollowView.cancelProgress();
            }
        });
    }

    //图谱页面添加跟进
    public void createFollowByViewGraph(HashMap<String, String> entityMap, String activityId, int systemTypeCode, int eventScheduleValue, ArrayList<String> userIdsList,
                                        ArrayList<String> bizUnitIdsList, String shareAllUser) {
        // Writes into the caller's map, so the caller sees relatedActivityId afterwards; a null
        // activityId is stored as null and serialized with the rest.
        entityMap.put("relatedActivityId", activityId);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("entityName", "Activity");
        if (systemTypeCode != 4 && systemTypeCode != 6) {
            params.put("progressValue", String.valueOf(eventScheduleValue));
        }
        params.put("entityData", JsonHelper.objectToJson(entityMap));
        params.put("sharedWorkTeamIds", "[]");
        params.put("sharedUserIds", userIdsList == null ? "" : JsonHelper.objectToJson(userIdsList));
        params.put("sharedBizUnitIds", bizUnitIdsList == null ? "" : JsonHelper.objectToJson(bizUnitIdsList));
        params.put("shareAll", shareAllUser);
        // Unlike createFollowByAddEvent, this posts to the related-activity endpoint, with the
        // linked activity id inside entityData.
        OkHttpUtil.postProgress((Activity) mContext, "mobileApp/createRelatedActivity", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mCreateFollowView.displayTips(mContext.getString(R.string.request_data_wrong));
                } else {
                    mCreateFollowView.resetReminder();
                    mCreateFollowView.displayCreateSuccess();
                }
            }

            @Override
            public void onFail(String errorMsg) {
            }
        }, new OkHttpProgressListener() {
            @Override
            public void startProgress() {
                mCreateFollowView.displayProgress("跟进创建中,请稍候...");
            }

            @Override
            public void endProgress() {
                mCreateFollowView.cancelProgress();
            }
        });
    }

    //主页添加实体添加跟进
    public void createFollowByHomePage(HashMap<String, String> entityMap, String activityId, int systemTypeCode, int eventScheduleValue, ArrayList<String> userIdsList,
                                       ArrayList<String> bizUnitIdsList, String shareAllUser) {
        // Same parameters as createFollowByViewGraph, including relatedActivityId, but posted to
        // the same endpoint as createFollowByAddEvent.
        entityMap.put("relatedActivityId", activityId);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("entityName", "Activity");
        if (systemTypeCode != 4 && systemTypeCode != 6) {
            params.put("progressValue", String.valueOf(eventScheduleValue));
        }
        params.put("entityData", JsonHelper.objectToJson(entityMap));
        params.put("sharedWorkTeamIds", "[]");
        params.put("sharedUserIds", userIdsList == null ? "" : JsonHelper.objectToJson(userIdsList));
        params.put("sharedBizUnitIds", bizUnitIdsList == null ? "" : JsonHelper.objectToJson(bizUnitIdsList));
        params.put("shareAll", shareAllUser);
        OkHttpUtil.postProgress((Activity) mContext, "mobileApp/createActivityAndShare", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mCreateFollowView.displayTips(mContext.getString(R.string.request_data_wrong));
                } else {
                    mCreateFollowView.resetReminder();
                    mCreateFollowView.displayCreateSuccess();
                }
            }

            @Override
            public void onFail(String errorMsg) {
            }
        }, new OkHttpProgressListener() {
            @Override
            public void startProgress() {
                mCreateFollowView.displayProgress("跟进创建中,请稍候...");
            }

            @Override
            public void endProgress() {
                mCreateFollowView.cancelProgress();
            }
        });
    }

    //编辑跟进
    public void createFollowByViewGraphEdit(HashMap<String, String> entityMap, String activityId, int systemTypeCode, int eventScheduleValue, ArrayList<String> userIdsList,
                                            ArrayList<String> bizUnitIdsList, String shareAllUser) {
        // The map still gets relatedActivityId, and the parameters match the create methods; only
        // the endpoint differs, and the success path and progress text are the same as for
        // creation.
        entityMap.put("relatedActivityId", activityId);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("entityName", "Activity");
        if (systemTypeCode != 4 && systemTypeCode != 6) {
            params.put("progressValue", String.valueOf(eventScheduleValue));
        }
        params.put("entityData", JsonHelper.objectToJson(entityMap));
        params.put("sharedWorkTeamIds", "[]");
        params.put("sharedUserIds", userIdsList == null ? "" : JsonHelper.objectToJson(userIdsList));
        params.put("sharedBizUnitIds", bizUnitIdsList == null ? "" : JsonHelper.objectToJson(bizUnitIdsList));
        params.put("shareAll", shareAllUser);
        OkHttpUtil.postProgress((Activity) mContext, "mobileApp/update", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mCreateFollowView.displayTips(mContext.getString(R.string.request_data_wrong));
                } else {
                    mCreateFollowView.resetReminder();
                    mCreateFollowView.displayCreateSuccess();
                }
            }

            @Override
            public void onFail(String errorMsg) {
            }
        }, new OkHttpProgressListener() {
            @Override
            public void startProgress() {
                mCreateFollowView.displayProgress("跟进创建中,请稍候...");
            }

            @Override
            public void endProgress() {
                mCreateFollowView.cancelProgress();
            }
        });
    }

    /**
     * Looks up the entity's current progress and, when it matches a loaded stage entry, makes that
     * entry the default and shows its label. Id and the entity name are sent as received, with no
     * Account/Contact/Activity mapping. The list parameter hides the field of the same name, so
     * matching uses the list passed by the caller.
     */
    public void getEventSchedule(final String Id, final String mEntityName, final List<PickListEntry> scheduleListEntity) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("entityId", Id);
        params.put("entityName", mEntityName);
        OkHttpUtil.post((Activity) mContext, "mobileApp/getAccountSchedule", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mCreateFollowView.displayTips(mContext.getString(R.string.request_data_wrong));
                } else {
                    ScheduleEntity scheduleEntity = JsonHelper.jsonToType(result, new TypeToken<ScheduleEntity>() {
                    });
                    // Matching is skipped when the reply, the list or trackProgress is missing,
                    // leaving the default set from the first entry in place.
                    if (scheduleEntity != null && scheduleListEntity != null && scheduleListEntity.size() > 0 && scheduleEntity.getTrackProgress() != null) {
                        for (PickListEntry mEntity : scheduleListEntity) {
                            // Compares as strings: trackProgress "2" matches an entry whose value
                            // prints as "2", then the default becomes 2 and that entry's label is
                            // shown. parseInt only runs after such a match, so it parses a value
                            // already equal to an entry's printed value. Each matching entry calls
                            // the view again, so with duplicate values the last one wins.
                            if (scheduleEntity.getTrackProgress().equals(String.valueOf(mEntity.getValue()))) {
                                mCreateFollowView.displayDefaultFollowTypeValue(Integer.parseInt(scheduleEntity.getTrackProgress()));
                                mCreateFollowView.displayLastShedule(mEntity.getLabel());
                            }
                        }
                    }
                }
            }

            // A failed lookup leaves the first entry as the default and shows no tip.
            @Override
            public void onFail(String errorMsg) {

            }
        });
    }
}
