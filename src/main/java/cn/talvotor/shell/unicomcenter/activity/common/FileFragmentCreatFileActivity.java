/*
 * Creates a folder under a parent folder whose id comes from the "parentFolderId" intent extra.
 * Tapping the create button hides the soft keyboard, posts the typed name and parent id to
 * "mobileApp/create", then clears the input. The server reply decides which toast is shown, and
 * when the reply reports an error the name is put back so the user can try again.
 */
package cn.talvotor.shell.unicomcenter.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import java.util.HashMap;
import java.util.Map;

public class FileFragmentCreatFileActivity extends BaseActivity {
    private EditText nameEdt;
    private Button creatBtn;
    private ImageView backBtn;
    private String parentFolderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_fragment_creat_file_activity);
        nameEdt = (EditText) findViewById(R.id.file_fragment_creat_file_name_edt);
        backBtn = (ImageView) findViewById(R.id.file_fragment_creat_file_back_btn);
        creatBtn = (Button) findViewById(R.id.file_fragment_creat_file_creatfile_btn);
        Intent intent = this.getIntent();
        // getExtras() must be non-null here, so the launching intent has to carry extras.
        parentFolderId = intent.getExtras().getString("parentFolderId");
        creatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                // creatFiles reads the name synchronously before the next line clears the field,
                // so clearing it does not change the request.
                creatFiles(parentFolderId);
                nameEdt.setText("");
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToFrontActivity();
            }
        });
    }

    //创建文件夹
    public void creatFiles(String parentId) {
        Map<String, String> fileMap = new HashMap<>();
        // Captured as final so the async callback can put it back into the field when the server
        // reports an error. An empty field is sent as an empty name.
        final String folderName = nameEdt.getText().toString();
        fileMap.put("folderName", folderName);
        fileMap.put("parentFolderId", parentId);
        HashMap<String, String> params = new HashMap<>();
        params.put("entityName", "Folder");
        // The entity is wrapped as JSON: for example, name "Docs" under parent "7" becomes an
        // entityData object with folderName "Docs" and parentFolderId "7", sent together with
        // entityName "Folder".
        params.put("entityData", JsonHelper.objectToJson(fileMap));
        OkHttpUtil.post(this, "mobileApp/create", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String response) {
                if (!JsonHelper.checkErrorNodeExists(response)) {
                    DialogUtil.showToast(FileFragmentCreatFileActivity.this, "文件夹创建成功");
                } else {
                    DialogUtil.showToast(FileFragmentCreatFileActivity.this, "文件夹创建失败");
                    nameEdt.setText(folderName);
                }
            }

            @Override
            public void onFail(String responseMsg) {
                // On a request failure the field stays cleared; only an error reported in the
                // response restores the name.
                DialogUtil.showToast(FileFragmentCreatFileActivity.this, responseMsg);
            }
        });
    }

}
