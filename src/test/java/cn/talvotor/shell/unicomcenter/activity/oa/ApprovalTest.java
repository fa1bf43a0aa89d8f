package cn.talvotor.shell.unicomcenter.activity.oa;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.skt.views.dialog.DTPDialog;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.view.activity.ApprovalDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.view.activity.OaApprovalActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.view.activity.OaApprovalCreateActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.view.activity.OaApprovalTypeActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.common.module.task.OaUploadFileTask;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.services.FileDownLoadService;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 2: approvals. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** Picks a day and time in the date-and-time dialog the tapped row opens. */
    static void pickTime(Activity a, int rowId, Calendar c) {
        Oa.click(a, rowId);
        DTPDialog d = (DTPDialog) Oa.dialog();
        DatePicker dp = d.getDatePicker();
        dp.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        TimePicker tp = d.getTimePicker();
        tp.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        tp.setCurrentMinute(c.get(Calendar.MINUTE));
        Oa.click(d.findViewById(R.id.settingButton));
    }

    static Calendar tomorrow(int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c;
    }

    static Map<String, Object> approvalByContent(String content) {
        for (Map<String, Object> a : Oa.store().rows(Store.APPROVAL)) {
            if (content.equals(a.get("content")) || content.equals(a.get("applyContent"))) return a;
        }
        return null;
    }

    /** From the app grid: "+", leave, personal leave; the approver picked, times, hours, reason, a photo and a file; submitted. */
    @Test
    public void createLeaveWithAttachments() throws Exception {
        Map<String, Object> boss = Oa.colleague("审批人甲", "approver-a@example.com");
        Activity list = Oa.open("Approval");
        assertEquals(OaApprovalActivity.class, list.getClass());
        Oa.click(list, R.id.common_right_image1);
        Intent toType = Oa.nextIntent(list);
        Activity type = TestApp.launch(toType);
        Oa.tap(type.findViewById(R.id.apply_type_list), "请假");
        Oa.tap(type.findViewById(R.id.apply_second_type_list), "事假");
        Intent toCreate = Oa.nextIntent(type);
        OaApprovalCreateActivity create = (OaApprovalCreateActivity) TestApp.launch(toCreate);

        Oa.click(create, R.id.bt_submit);
        assertEquals(create.getString(R.string.common_apply_can_not_is_null_str), Oa.toast());
        Oa.click(Oa.in(create, R.id.include_approval_common_item, R.id.iv_add_icon));
        Oa.pickUser(create, "审批人甲");
        android.view.ViewGroup approvers = (android.view.ViewGroup) Oa.in(create, R.id.include_approval_common_item, R.id.gv_approver_list);
        Oa.layout(create.getWindow().getDecorView());
        assertEquals("the approver and the add entry in one row", approvers.getChildAt(0).getTop(), approvers.getChildAt(1).getTop());
        View cell = approvers.getChildAt(0);
        TextView name = (TextView) cell.findViewById(R.id.tv_approver_name);
        assertEquals("审批人甲", name.getText().toString());
        assertTrue("the face and the name whole in the cell", cell.findViewById(R.id.user_icon_btn).getHeight() >= 40
                && name.getHeight() > 0 && name.getBottom() <= cell.getHeight() && cell.getBottom() <= approvers.getHeight());
        assertTrue(Oa.texts(create.findViewById(R.id.include_approval_common_item)).contains("审批人"));

        pickTime(create, R.id.start_time_layout, tomorrow(9));
        pickTime(create, R.id.end_time_layout, tomorrow(18));
        Oa.type(Oa.in(create, R.id.include1_name, R.id.text_info), "8");
        Oa.type(Oa.in(create, R.id.include4_textarea_name, R.id.textarea_info), "事假回家办事");

        Oa.click(create, R.id.rl_select_pic);
        Intent album = Oa.nextIntent(create);
        PhotoInfo photo = new PhotoInfo();
        photo.setPath_absolute(Oa.picture("leave.jpg").getPath());
        Shadows.shadowOf(create).receiveResult(album, Activity.RESULT_OK,
                new Intent().putExtra("select_photo", new ArrayList<>(Arrays.asList(photo))));
        TestApp.settle(1500);
        Oa.click(create, R.id.rl_select_file);
        Intent files = Oa.nextIntent(create);
        File doc = new File(create.getCacheDir(), "请假说明.txt");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("说明".getBytes("UTF-8"));
        }
        Shadows.shadowOf(create).receiveResult(files, Activity.RESULT_OK,
                new Intent().putExtra("selectFiles", new ArrayList<>(Arrays.asList(doc))));
        TestApp.settle(1500);

        Oa.click(create, R.id.bt_submit);
        TestApp.until(() -> create.isFinishing());
        assertTrue(Oa.toast(), create.isFinishing());
        Map<String, Object> made = approvalByContent("事假回家办事");
        assertEquals("2", String.valueOf(made.get("systemTypeCode")));
        assertEquals("21", String.valueOf(made.get("subTypeCode")));
        assertEquals(Arrays.asList(boss.get("userId")), made.get("approvers"));
        assertTrue(String.valueOf(made.get("photoFileUrl")).endsWith("leave.jpg"));
        assertTrue(String.valueOf(made.get("attachmentFileUrl")).endsWith("请假说明.txt"));
        assertEquals(Store.format(tomorrow(9).getTime()).substring(0, 16), String.valueOf(made.get("beginTime")).substring(0, 16));
    }

    /** A general approval by "by", pending with these approvers, as the server keeps a submitted one. */
    static Map<String, Object> submitted(String content, String by, String... approvers) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("systemTypeCode", 1);
        a.put("subTypeCode", 0);
        a.put("applyContent", content + "的事由");
        a.put("content", content);
        a.put("items", new ArrayList<>());
        a.put("photoFileUrl", "");
        a.put("attachmentFileUrl", "");
        a.put("attachmentFileSize", "");
        a.put("createdBy", by);
        a.put("approvers", new ArrayList<>(Arrays.asList(approvers)));
        a.put("approverId", approvers[0]);
        a.put("finished", 0);
        a.put("handled", new LinkedHashMap<String, Object>());
        a.put("organizationId", Oa.orgId());
        a.put("createdOn", Store.now());
        a.put("modifiedOn", Store.now());
        Oa.store().insert(Store.APPROVAL, a);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("historyId", "h" + a.get("approvalId"));
        data.put("approvalType", "0");
        data.put("createdBy", by);
        data.put("createdOn", Store.now());
        data.put("content", "");
        data.put("approvalId", a.get("approvalId"));
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("entityType", "ApprovalHistory");
        h.put("entityData", data);
        a.put("history", new ArrayList<>(Arrays.asList(h)));
        return a;
    }

    /** The approver opens it from the app grid's list, comments, then approves; the detail shows the history. */
    @Test
    public void detailCommentAndApprove() throws Exception {
        Map<String, Object> approver = Oa.colleague("审批人乙", "approver-b@example.com");
        Map<String, Object> a = submitted("采购打印机", Oa.adminId(), (String) approver.get("userId"));
        Activity list = Oa.open("approver-b@example.com", "Approval");
        Oa.tap(list.findViewById(android.R.id.list), Store.SEED_USER_NAME + "的通用审批");
        Activity detail = Oa.next(list);
        List<String> shown = Oa.texts(detail);
        assertTrue(shown.toString(), shown.contains("采购打印机"));

        Oa.tap(detail, "评论");
        Activity comment = Oa.next(detail);
        Oa.click(((CustomTopView) comment.findViewById(R.id.common_topview)).getRightLayout());
        assertEquals(comment.getString(R.string.apply_comment_empty_tips), Oa.toast());
        Oa.type(comment, R.id.handle_content, "型号再确认一下");
        Oa.click(((CustomTopView) comment.findViewById(R.id.common_topview)).getRightLayout());
        assertTrue(comment.isFinishing());

        Oa.tap(detail, "同意");
        Activity agree = Oa.next(detail);
        Oa.type(agree, R.id.handle_content, "同意购买");
        Oa.click(((CustomTopView) agree.findViewById(R.id.common_topview)).getRightLayout());
        assertTrue(agree.isFinishing());
        assertEquals("1", String.valueOf(a.get("finished")));

        Oa.resume(detail);
        TestApp.until(() -> Oa.texts(detail).contains("型号再确认一下") && Oa.texts(detail).contains("同意购买"));
        shown = Oa.texts(detail);
        assertTrue(shown.toString(), shown.contains("型号再确认一下") && shown.contains("同意购买"));
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.approval_agree_view).getVisibility());

        Map<String, Object> other = submitted("报销打车", Oa.adminId(), (String) approver.get("userId"));
        ApprovalDetailActivity.showApprovalDetail(detail, (String) other.get("approvalId"));
        Activity second = Oa.next(detail);
        Oa.tap(second, "拒绝");
        Activity reject = Oa.next(second);
        Oa.type(reject, R.id.handle_content, "票据不全");
        Oa.click(((CustomTopView) reject.findViewById(R.id.common_topview)).getRightLayout());
        assertEquals("3", String.valueOf(other.get("finished")));
    }

    /** Mine, pending: withdrawn after the confirm, then edited and sent again; the detail follows the new one. */
    @Test
    public void withdrawEditAndResubmit() throws Exception {
        Map<String, Object> approver = Oa.colleague("审批人丙", "approver-c@example.com");
        Map<String, Object> a = submitted("申请会议室", Oa.adminId(), (String) approver.get("userId"));
        Activity list = Oa.open("Approval");
        Oa.tap(list.findViewById(android.R.id.list), "审批详情: 申请会议室");
        Activity detail = Oa.next(list);
        Oa.click(detail, R.id.approval_cancel_view);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.until(() -> "2".equals(String.valueOf(a.get("finished"))));
        assertEquals("2", String.valueOf(a.get("finished")));
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.approval_resubmit_view).getVisibility());

        Oa.click(detail, R.id.approval_resubmit_view);
        Intent toEdit = Oa.nextIntent(detail);
        Activity edit = TestApp.launch(toEdit);
        assertEquals("申请会议室的事由", ((TextView) Oa.in(edit, R.id.include1_name, R.id.text_info)).getText().toString());
        Oa.type(Oa.in(edit, R.id.include4_textarea_name, R.id.textarea_info), "改到下周三");
        Oa.click(edit, R.id.bt_submit);
        Oa.returnResult(edit, detail, toEdit);
        Map<String, Object> again = approvalByContent("改到下周三");
        assertEquals(a.get("approvalId"), again.get("oldId"));
        Oa.resume(detail);
        assertTrue(Oa.texts(detail).contains("改到下周三"));
    }


    /** A file of an approval: the first tap downloads it (the download service), the next opens it. */
    @Test
    public void openAttachment() throws Exception {
        Map<String, Object> approver = Oa.colleague("审批人丁", "approver-d@example.com");
        Activity list = Oa.open("Approval");
        File doc = new File(list.getCacheDir(), "报价单.txt");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("报价 100 元".getBytes("UTF-8"));
        }
        final String[] kept = new String[2];
        new OaUploadFileTask(list).uploadFile(doc.getPath(), 0, new OaUploadFileTask.OnUploadFinishListener() {
            public void uploadStateChange(long currentSize, long totalSize, int state) {
            }

            public void uploadSuccess(boolean isSuccess, String saveUrl, String fileSize) {
                kept[0] = saveUrl;
                kept[1] = fileSize;
            }

            public void uploadFailed(int cause) {
            }
        });
        TestApp.settle(1500);
        Map<String, Object> a = submitted("附件审批", Oa.adminId(), (String) approver.get("userId"));
        a.put("attachmentFileUrl", kept[0]);
        a.put("attachmentFileSize", kept[1]);

        ApprovalDetailActivity.showApprovalDetail(list, (String) a.get("approvalId"));
        Activity detail = Oa.next(list);
        Oa.tap(detail, "报价单.txt");
        Oa.runService(FileDownLoadService.class);
        Oa.tap(detail, "报价单.txt");
        Intent open = Oa.nextIntent(detail);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        File got = new File(SdcardManager.instance().getFileCache(), open.getData().getLastPathSegment());
        assertEquals("报价 100 元", new String(java.nio.file.Files.readAllBytes(got.toPath()), "UTF-8"));
    }

    /** Mine from the app grid, narrowed by type in the filter panel, whose ground hides the list; then, by finger, the 通用审批 chip taken off and 费用 chosen: the 费用 row holds only its own lines; then a search by a word of the text. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void listFilterAndSearch() throws Exception {
        Map<String, Object> approver = Oa.colleague("审批人戊", "approver-e@example.com");
        submitted("筛选通用", Oa.adminId(), (String) approver.get("userId"));
        Map<String, Object> fee = submitted("筛选费用", Oa.adminId(), (String) approver.get("userId"));
        fee.put("systemTypeCode", 5);
        fee.put("approvalAmount", "12.5");
        Activity list = Oa.open("Approval");
        android.view.View rows = list.findViewById(android.R.id.list);
        assertTrue(Oa.texts(rows).containsAll(Arrays.asList("审批详情: 筛选通用", Store.SEED_USER_NAME + "的费用")));
        int[] first = new int[2], filter = new int[2];
        list.findViewById(R.id.common_create_desc).getLocationInWindow(first);
        list.findViewById(R.id.common_filter_desc).getLocationInWindow(filter);
        assertEquals("搜索 and 筛选 in one row", first[1], filter[1]);

        Oa.click(list, R.id.common_filter);
        android.view.View panel = list.findViewById(R.id.filter_window);
        // the panel's ground hides the list: the panel looks the same with the list taken away
        android.graphics.Bitmap over = Oa.shot(list);
        rows.setVisibility(View.INVISIBLE);
        android.graphics.Bitmap bare = Oa.shot(list);
        rows.setVisibility(View.VISIBLE);
        View ground = panel.findViewById(R.id.show_ani_layout);
        int[] at = new int[2];
        ground.getLocationInWindow(at);
        for (int y = at[1]; y < Math.min(at[1] + ground.getHeight(), over.getHeight()); y++) {
            for (int x = at[0]; x < at[0] + ground.getWidth(); x++) {
                assertEquals("pixel at " + x + "," + y, Integer.toHexString(bare.getPixel(x, y)), Integer.toHexString(over.getPixel(x, y)));
            }
        }
        Oa.tap(panel, "审批类型");
        Oa.tap(panel, "通用审批");
        Oa.click(list, R.id.confirm_tv);
        TestApp.until(() -> Oa.texts(rows).contains("审批详情: 筛选通用") && !Oa.texts(rows).contains(Store.SEED_USER_NAME + "的费用"));
        assertTrue(Oa.texts(rows).contains("审批详情: 筛选通用"));
        assertTrue(!Oa.texts(rows).contains(Store.SEED_USER_NAME + "的费用"));

        // 筛选 again (edit mode): a finger on the chip 通用审批 takes it off; 费用 chosen, the row drawn in the 通用 row's place holds only its own lines
        Screens.finger(list, list.findViewById(R.id.common_filter_desc));
        View chips = list.findViewById(R.id.filter_condition_rv);
        Screens.finger(list, Oa.find(chips, "通用审批"));
        assertTrue(Oa.texts(chips).toString(), !Oa.texts(chips).contains("通用审批"));
        Screens.finger(list, Oa.find(panel, "费用"));
        Screens.finger(list, panel.findViewById(R.id.confirm_tv));
        TestApp.until(() -> Oa.texts(rows).contains(Store.SEED_USER_NAME + "的费用") && !Oa.texts(rows).contains("审批详情: 筛选通用"));
        List<String> feeRow = Oa.texts(rows);
        assertTrue(feeRow.toString(), feeRow.contains(Store.SEED_USER_NAME + "的费用") && !feeRow.toString().contains("申请内容") && !feeRow.toString().contains("审批详情"));

        Oa.click(list, R.id.common_create);
        Activity search = Oa.next(list);
        TextView key = (TextView) search.findViewById(R.id.search_edit);
        key.setText("筛选费");
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        TestApp.until(() -> Oa.texts(search.findViewById(android.R.id.list)).contains(Store.SEED_USER_NAME + "的费用") && !Oa.texts(search.findViewById(android.R.id.list)).contains("审批详情: 筛选通用"));
        List<String> found = Oa.texts(search.findViewById(android.R.id.list));
        assertTrue(found.toString(), found.contains(Store.SEED_USER_NAME + "的费用") && !found.contains("审批详情: 筛选通用"));
    }

    /** The list's "+" at a phone's size: a finger on 通用审批, the last type, opens its form. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void generalTypeByFinger() throws Exception {
        Activity list = Oa.open("Approval");
        Screens.finger(list, list.findViewById(R.id.common_right_image1));
        Activity types = TestApp.launch(Oa.nextIntent(list));
        Screens.finger(types, "通用审批");
        Intent started = Oa.nextIntent(types);
        assertTrue("no form started", started != null && OaApprovalCreateActivity.class.getName().equals(started.getComponent().getClassName()));
    }

    /** The type list (the list's "+"), then the form of this type (and sub-type), with the approver picked. */
    static OaApprovalCreateActivity form(Activity list, String type, String sub, String approver) throws Exception {
        Activity types = TestApp.launch(new Intent(list, OaApprovalTypeActivity.class));
        Oa.tap(types.findViewById(R.id.apply_type_list), type);
        if (sub != null) Oa.tap(types.findViewById(R.id.apply_second_type_list), sub);
        OaApprovalCreateActivity create = (OaApprovalCreateActivity) Oa.next(types);
        if (approver != null) {
            Oa.click(Oa.in(create, R.id.include_approval_common_item, R.id.iv_add_icon));
            Oa.pickUser(create, approver);
        }
        return create;
    }

    /** The rows of an expense or goods form (approval_reusable_layout_item), in order. */
    static List<android.view.View> rows(Activity create) {
        android.view.ViewGroup g = (android.view.ViewGroup) create.findViewById(R.id.ll_mutative);
        List<android.view.View> out = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) out.add(g.getChildAt(i));
        return out;
    }

    static void fillRow(android.view.View row, String name, String amount, String note) {
        Oa.type(row.findViewById(R.id.item1_name).findViewById(R.id.text_info), name);
        Oa.type(row.findViewById(R.id.item2_name).findViewById(R.id.text_info), amount);
        Oa.type(row.findViewById(R.id.item_textarea_name).findViewById(R.id.textarea_info), note);
    }

    /** An expense with two items (the total follows them) and a goods request with one item. */
    @Test
    public void createExpenseAndGoodsWithItems() throws Exception {
        Oa.colleague("审批人己", "approver-f@example.com");
        Activity list = Oa.open("Approval");
        OaApprovalCreateActivity fee = form(list, "费用", null, "审批人己");
        Oa.click(fee, R.id.tv_add_item);
        fillRow(rows(fee).get(0), "差旅交通", "120.5", "高铁");
        fillRow(rows(fee).get(1), "住宿", "300", "两晚");
        assertEquals("420.5", ((TextView) Oa.in(fee, R.id.include1_name, R.id.text_info)).getText().toString());
        Oa.click(fee, R.id.bt_submit);
        assertTrue(Oa.toast(), fee.isFinishing());
        Map<String, Object> made = null;
        for (Map<String, Object> a : Oa.store().rows(Store.APPROVAL)) if ("420.5".equals(a.get("approvalAmount"))) made = a;
        List<?> items = (List<?>) made.get("items");
        assertEquals(2, items.size());
        assertEquals("住宿", ((Map<?, ?>) items.get(1)).get("itemName"));

        OaApprovalCreateActivity goods = form(list, "物品领用", null, "审批人己");
        Oa.type(Oa.in(goods, R.id.include1_name, R.id.text_info), "新员工入职");
        fillRow(rows(goods).get(0), "笔记本电脑", "2", "开发用");
        Oa.click(goods, R.id.bt_submit);
        assertTrue(Oa.toast(), goods.isFinishing());
        made = approvalByContent("新员工入职");
        assertEquals("8", String.valueOf(made.get("systemTypeCode")));
        assertEquals("2", ((Map<?, ?>) ((List<?>) made.get("items")).get(0)).get("itemCount"));
    }

    /** Pasting "0.5" after an amount that has a dot leaves the amount as it was (the parse of "120.50.5" crashed the form). */
    @Test
    public void pasteDecimalIntoDecimalAmount() throws Exception {
        OaApprovalCreateActivity fee = form(Oa.open("Approval"), "费用", null, null);
        android.widget.EditText amount = (android.widget.EditText) rows(fee).get(0).findViewById(R.id.item2_name).findViewById(R.id.text_info);
        Oa.type(amount, "120.5");
        ((android.content.ClipboardManager) fee.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(android.content.ClipData.newPlainText(null, "0.5"));
        amount.requestFocus();
        amount.setSelection(amount.length());
        amount.onTextContextMenuItem(android.R.id.paste);
        assertEquals("120.5", amount.getText().toString());
    }

    /** A digit typed over the selected "20" of "120.5" replaces it: "13.5", not "1203.5". */
    @Test
    public void typeOverSelectedDigits() throws Exception {
        OaApprovalCreateActivity fee = form(Oa.open("Approval"), "费用", null, null);
        android.widget.EditText amount = (android.widget.EditText) rows(fee).get(0).findViewById(R.id.item2_name).findViewById(R.id.text_info);
        Oa.type(amount, "120.5");
        amount.requestFocus();
        amount.setSelection(1, 3);
        amount.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("3", 1);
        assertEquals("13.5", amount.getText().toString());
    }

    /** A start refused for falling after the end changes nothing: the end can then move within the day shown. */
    @Test
    public void refusedStartKeepsTheShownOne() throws Exception {
        OaApprovalCreateActivity work = form(Oa.open("Approval"), "加班", null, null);
        pickTime(work, R.id.start_time_layout, tomorrow(9));
        pickTime(work, R.id.end_time_layout, tomorrow(18));
        pickTime(work, R.id.start_time_layout, tomorrow(20));
        assertEquals("结束时间不能小于等于开始时间", Oa.toast());
        pickTime(work, R.id.end_time_layout, tomorrow(19));
        assertEquals(Store.format(tomorrow(19).getTime()).substring(0, 16), ((TextView) Oa.in(work, R.id.end_time_layout, R.id.date_info)).getText().toString());
    }

    /** The form's checks before anything is sent: times, a past start's reason, item fields; the last route comes back. */
    @Test
    public void formChecksAndRecentRoute() throws Exception {
        Oa.colleague("审批人庚", "approver-g@example.com");
        Activity list = Oa.open("Approval");
        int before = Oa.store().rows(Store.APPROVAL).size();
        OaApprovalCreateActivity work = form(list, "加班", null, "审批人庚");
        Oa.type(Oa.in(work, R.id.include1_name, R.id.text_info), "3");
        Oa.type(Oa.in(work, R.id.include4_textarea_name, R.id.textarea_info), "上线");
        Oa.click(work, R.id.bt_submit);
        assertEquals(work.getString(R.string.common_time_can_not_is_null_str), Oa.toast());
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -1);
        start.set(Calendar.HOUR_OF_DAY, 19);
        Calendar end = (Calendar) start.clone();
        end.set(Calendar.HOUR_OF_DAY, 22);
        Calendar early = (Calendar) start.clone();
        early.set(Calendar.HOUR_OF_DAY, 18);
        pickTime(work, R.id.start_time_layout, start);
        pickTime(work, R.id.end_time_layout, early);
        assertEquals("结束时间不能小于等于开始时间", Oa.toast());
        pickTime(work, R.id.end_time_layout, end);
        Oa.click(work, R.id.bt_submit);
        assertEquals(work.getString(R.string.common_must_input_delay), Oa.toast());
        Oa.type(Oa.in(work, R.id.include3_textarea_name, R.id.textarea_info), "忘记提交");
        Oa.click(work, R.id.bt_submit);
        assertTrue(Oa.toast(), work.isFinishing());

        OaApprovalCreateActivity fee = form(list, "费用", null, "审批人庚");
        fillRow(rows(fee).get(0), "", "50", "");
        Oa.click(fee, R.id.bt_submit);
        assertEquals(String.format(fee.getString(R.string.common_content_can_not_is_null_str), fee.getString(R.string.fee_lable1)), Oa.toast());
        assertEquals(before + 1, Oa.store().rows(Store.APPROVAL).size());

        OaApprovalCreateActivity again = form(list, "加班", null, null);
        List<String> shown = Oa.texts(again.findViewById(R.id.include_approval_common_item));
        assertTrue(shown.toString(), shown.contains("审批人庚"));
    }
}
