package cn.talvotor.shell.unicomcenter.activity.oa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.netmeeting.views.swiperefreshpinnedlistview.SwipeLayout;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.repository.RepositoryListActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.repository.RepositorySearchActivity;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.utils.file.FileListener;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import standin.server.OaApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 6: the document repository. */
@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {
    static final String ROOT = "009-000000000000000000000000000000000000";

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    static Map<String, Object> folder(String name, String parent) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("folderName", name);
        f.put("parentFolderId", parent);
        f.put("organizationId", Oa.orgId());
        f.put("createdBy", Oa.adminId());
        f.put("owningUser", Oa.adminId());
        return Oa.store().insert(OaApi.FOLDER, f);
    }

    static Map<String, Object> byName(String entity, String field, String value) {
        for (Map<String, Object> r : Oa.store().rows(entity)) if (value.equals(r.get(field))) return r;
        return null;
    }

    /** Types into the input dialog shown last and confirms. */
    static void answer(String text) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.dialog_input_et)).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.settle(800);
    }

    static View row(Activity list, String text) {
        View v = Oa.find(list.findViewById(android.R.id.list), text);
        assertNotNull(Oa.texts(list.findViewById(android.R.id.list)).toString(), v);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v;
    }

    /** A finger slides the row showing text open, then lays itself on the 删除 that shows at its right end. */
    static void slideAndDelete(Activity a, String text) {
        Screens.texts(a); // the list laid out on the screen
        View row = Screens.find(a.findViewById(android.R.id.list), text);
        assertNotNull(text + " not on screen: " + Screens.texts(a), row);
        while (row.getId() != R.id.swipe) row = (View) row.getParent();
        TestApp.drag(row, -row.getWidth() / 2, 0);
        View delete = Screens.find(row.findViewById(R.id.delete_layout), "删除");
        assertTrue("the slid row shows no 删除", delete != null && delete.getWidth() > 0
                && ((SwipeLayout) row).getSurfaceView().getRight() <= row.findViewById(R.id.delete_layout).getLeft());
        TestApp.touch(delete);
        TestApp.settle(300);
    }

    /** From the app grid: the root's folders; a folder created, renamed and deleted. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void createRenameDeleteFolder() throws Exception {
        folder("资料夹甲", ROOT);
        Activity list = Oa.open("Document");
        assertEquals(RepositoryListActivity.class, list.getClass());
        assertTrue(Oa.texts(list.findViewById(android.R.id.list)).contains("资料夹甲"));

        View more = ((CustomTopView) list.findViewById(R.id.common_topview)).getRightLayout();
        Oa.click(more);
        Oa.tap(Oa.popup(), "新建文件夹");
        answer("新建夹乙");
        assertEquals("新建成功", Oa.toast());
        Map<String, Object> made = byName(OaApi.FOLDER, "folderName", "新建夹乙");
        assertEquals(ROOT, made.get("parentFolderId"));
        assertTrue(Oa.texts(list.findViewById(android.R.id.list)).contains("新建夹乙"));

        Oa.click(more);
        Oa.tap(Oa.popup(), "重命名");
        Activity reset = Oa.next(list);
        Oa.tap(reset.findViewById(android.R.id.list), "新建夹乙");
        answer("资料夹甲");
        assertEquals("该名称已存在", Oa.toast());
        Oa.tap(reset.findViewById(android.R.id.list), "新建夹乙");
        answer("改名夹丙");
        assertEquals("改名夹丙", made.get("folderName"));
        assertEquals(ROOT, made.get("parentFolderId"));

        Oa.resume(list);
        slideAndDelete(list, "改名夹丙");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.until(() -> Oa.store().find(OaApi.FOLDER, (String) made.get("folderId")) == null);
        assertEquals(null, Oa.store().find(OaApi.FOLDER, (String) made.get("folderId")));
        assertFalse(Oa.texts(list.findViewById(android.R.id.list)).contains("改名夹丙"));
    }

    /** A folder created in the root while another folder holds one of that name: the root's list gains the new one, not the other. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void newFolderRowIsTheOneCreatedHere() throws Exception {
        Map<String, Object> elsewhere = folder("同名夹丁", (String) folder("别处夹", ROOT).get("folderId"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("documentFileName", "别处文件.txt");
        d.put("documentFileUrl", "/none/别处文件.txt");
        d.put("folderId", elsewhere.get("folderId"));
        d.put("organizationId", Oa.orgId());
        Oa.store().insert(OaApi.DOCUMENT, d);
        Activity list = Oa.open("Document");
        Screens.finger(list, ((CustomTopView) list.findViewById(R.id.common_topview)).getRightLayout());
        Oa.tap(Oa.popup(), "新建文件夹");
        answer("同名夹丁");
        TestApp.until(() -> Oa.texts(list.findViewById(android.R.id.list)).contains("同名夹丁"));
        List<String> shown = Oa.texts(row(list, "同名夹丁"));
        assertFalse(shown.toString(), shown.contains("1个文件"));
    }

    /** A document: renamed, moved into a folder, downloaded then opened; found in that folder and by search, deleted there. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void documentOpenRenameMoveSearchDelete() throws Exception {
        Map<String, Object> target = folder("制度库", ROOT);
        Activity list = Oa.open("Document");
        File file = new File(list.getCacheDir(), "规章制度.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("第一条".getBytes("UTF-8"));
        }
        final String[] path = new String[1];
        FileHttpHelper.uploadFile(list, file, (int) file.length(), new FileListener() {
            public void onProgress(String oldPath, int bytesWritten, int totalSize) {
            }

            public void onSuccess(String oldPath, String savedFileAbsolutePath) {
                path[0] = savedFileAbsolutePath;
            }

            public void fileError(String oldPath, String msg) {
            }
        });
        TestApp.settle(1500);
        Map<String, Object> doc = new LinkedHashMap<>();
        doc.put("documentFileName", "规章制度.txt");
        doc.put("documentFileUrl", path[0]);
        doc.put("documentFileSize", String.valueOf(file.length()));
        doc.put("folderId", ROOT);
        doc.put("organizationId", Oa.orgId());
        doc.put("createdBy", Oa.adminId());
        Oa.store().insert(OaApi.DOCUMENT, doc);
        Oa.resume(list);

        Oa.tap(list.findViewById(android.R.id.list), "规章制度.txt");
        Oa.later(200);
        Activity detail = Oa.next(list);
        Oa.click(((CustomTopView) detail.findViewById(R.id.common_topview)).getRightLayout());
        Oa.tap(Oa.popup(), "文件重命名");
        answer("新规章"); // the extension is kept
        assertEquals("新规章.txt", doc.get("documentFileName"));
        Oa.click(((CustomTopView) detail.findViewById(R.id.common_topview)).getRightLayout());
        Oa.tap(Oa.popup(), "移动文件");
        Activity move = Oa.next(detail);
        Oa.tap(move.findViewById(android.R.id.list), "制度库");
        Oa.click(((CustomTopView) move.findViewById(R.id.common_topview)).getRightLayout());
        TestApp.until(() -> java.util.Objects.equals(target.get("folderId"), doc.get("folderId")));
        assertEquals(target.get("folderId"), doc.get("folderId"));
        Oa.click(detail, R.id.file_download_preview_layout);
        TestApp.until(() -> "文件下载成功".equals(Oa.toast()));
        assertEquals("文件下载成功", Oa.toast());
        Oa.click(detail, R.id.file_download_preview_layout);
        assertEquals(Intent.ACTION_VIEW, Oa.nextIntent(detail).getAction());
        Oa.resume(list);
        assertTrue(Oa.texts(row(list, "制度库")).contains("1个文件"));
        Oa.tap(list.findViewById(android.R.id.list), "制度库");
        Oa.later(200);
        Activity sub = Oa.next(list);
        assertTrue(Oa.texts(sub.findViewById(android.R.id.list)).contains("新规章.txt"));

        Oa.click(list, R.id.repository_search);
        Activity search = Oa.next(list);
        TextView key = (TextView) search.findViewById(R.id.search_input_et);
        key.setText("新规章");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.settle(500);
        slideAndDelete(search, "新规章.txt");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.until(() -> Oa.store().find(OaApi.DOCUMENT, (String) doc.get("documentId")) == null);
        assertEquals(null, Oa.store().find(OaApi.DOCUMENT, (String) doc.get("documentId")));
    }

    /** A second search, with another keyword, lists its own finds only. */
    @Test
    public void secondSearchListsOnlyItsFinds() throws Exception {
        for (String name : new String[]{"采购合同.txt", "年度预算.txt"}) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("documentFileName", name);
            d.put("documentFileUrl", "/none/" + name);
            d.put("folderId", ROOT);
            d.put("organizationId", Oa.orgId());
            Oa.store().insert(OaApi.DOCUMENT, d);
        }
        Activity list = Oa.open("Document");
        Screens.finger(list, list.findViewById(R.id.repository_search));
        Activity search = Oa.next(list);
        TextView key = (TextView) search.findViewById(R.id.search_input_et);
        for (String word : new String[]{"合同", "预算"}) {
            key.setText(word);
            key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            TestApp.settle(500);
        }
        List<String> found = Oa.texts(search.findViewById(android.R.id.list));
        assertTrue(found.toString(), found.contains("年度预算.txt") && !found.contains("采购合同.txt"));
    }

    /** The search opened before the privileges came back (an empty map): a delete is refused, not a crash. */
    @Test
    public void deleteBeforePrivilegesArriveIsRefused() throws Exception {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("documentFileName", "权限未到.txt");
        f.put("documentFileUrl", "/none/权限未到.txt");
        f.put("documentFileSize", "10");
        f.put("folderId", ROOT);
        f.put("organizationId", Oa.orgId());
        Oa.store().insert(OaApi.DOCUMENT, f);
        Activity list = Oa.open("Document");
        Activity search = TestApp.launch(new Intent(list, RepositorySearchActivity.class)
                .putExtra("permission_map", new java.util.HashMap<String, Boolean>()));
        TextView key = (TextView) search.findViewById(R.id.search_input_et);
        key.setText("权限未到");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.settle(500);
        Oa.click(row(search, "权限未到.txt").findViewById(R.id.delete_layout));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.until(() -> "您没有删除此文件夹的权限".equals(Oa.toast()));
        assertEquals("您没有删除此文件夹的权限", Oa.toast());
        assertNotNull(Oa.store().find(OaApi.DOCUMENT, (String) f.get("documentId")));
    }
}
