/*
 * Declares the broad callback surface of a record detail screen. It covers progress and tip
 * display, one list-rendering method for each kind of related record, paging controls, and actions
 * that leave the screen (file, email, phone, map, QQ, related pages). It also has builders for
 * individual detail rows and three getters that let a caller read back which record is shown.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account.view;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonToast;
import cn.talvotor.shell.unicomcenter.model.CreateEventItemInfo;
import cn.talvotor.shell.unicomcenter.model.CustomizableListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.DetailEditAttachInfoEntity;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Extending ICommonToast means every implementer must also provide that interface's toast methods.
 */
public interface ICRMDetailView extends ICommonToast {

    void displayProgress(String tips);

    void cancelProgress();

    void displayTips(String tips);

    void displayFailResult(Context ctx);

    /**
     * Each list callback takes its rows as field-name to value maps, plus a loadTips string passed
     * in the same call.
     */
    void displayApprovalList(List<Map<String, String>> approvalEntityMap, String loadTips);

    void displayContactList(List<Map<String, String>> contactEntityMap, String loadTips);

    void displayTaskList(List<Map<String, String>> taskEntityMap, String loadTips);

    void displayActivityList(List<Map<String, String>> activityEntityMap, String loadTips);

    void displayAccountList(List<Map<String, String>> accountEntityMap, String loadTips);

    void displayFileList(List<Map<String, String>> fileEntityMap, String loadTips);

    void displayFollowMenu(List<CreateEventItemInfo> createEventItemInfoList);

    void displayCustomModuleList(CustomizableListViewJsonEntity customizableListViewJsonEntity, String loadTips);

    void stopRefreshLoad();

    void showMoreLoad(boolean canUp);

    void getFullUrlSucceed(String fullApkUrl, String fileType, String title);

    void openFile(File file);

    void sendEmail(String email);

    void callPhone(final List<String> phoneList);

    void cancelToDoTask(String id, int type, String relatedEntityName, String relatedEntityId);

    void openAccountBySearch(String entityId, Map<String, String> entityMap);

    void RelateEntityPageForContact(String contactId, String contactName, String accountId, String accountName);

    void editContact(Map<String, String> entityMap);

    void lookContact(Map<String, String> entityMap);

    /**
     * These getters are the only methods here that return data, so a caller can pull the account
     * id, entity id and entity name from the screen instead of being handed them.
     */
    String getAccountIdInContact();

    String getEntityId();

    String getEntityName();

    void openAddress(String address, String longitude, String latitude, String locationTitle);

    void openRelateEntityPageForAccount(String accountId, String accountName);

    void openRelateEntityPageForGeneric(String relatedEntityName, String relatedEntityId);

    void createActivity(int id, String relatedEntityName, String relatedEntityId);

    /**
     * The three create…Layout methods add one detail row each, by kind: a plain title, value and
     * type; an attachment described by a DetailEditAttachInfoEntity; or a list of image URLs with
     * a parallel list of names.
     */
    void createNormalLayout(String title, String value, String type);

    void createFileLayout(String title, DetailEditAttachInfoEntity fileInfo);

    void createPicLayout(String title, List<String> imgUrl, List<String> imgName);

    void clearFastFollow();

    void openQQ(String qq);
}
