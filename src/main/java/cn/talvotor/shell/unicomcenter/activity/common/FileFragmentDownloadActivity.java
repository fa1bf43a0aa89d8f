/*
 * Saves a shared file to the device, using the file URL, name and a "type" tag read from intent
 * extras. The save button checks whether a local copy already exists and, if not, starts a
 * download through the image path or the plain-file path depending on whether type is "photo". The
 * fileListener field receives the progress, success and error callbacks; these drive the progress
 * bar and loading dialog, and the screen closes on success. The custom button passes the same data
 * on to a folder-picker activity and closes this one.
 */
package cn.talvotor.shell.unicomcenter.activity.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.utils.file.FileListener;
import cn.talvotor.shell.unicomcenter.utils.file.FileManager;

public class FileFragmentDownloadActivity extends BaseActivity {
    private RelativeLayout saveToBtn;
    private TextView customSaveToBtn;
    private String downloadFile;
    private String fileName;
    private ProgressBar progressBar;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_fragment_download_activity);
        saveToBtn = (RelativeLayout) findViewById(R.id.file_fragment_download_activity_saveto);
        customSaveToBtn = (TextView) findViewById(R.id.file_fragment_download_activity_custom_saveto);
        progressBar = (ProgressBar) findViewById(R.id.file_fragment_download_activity_progressbar);
        Intent intent = this.getIntent();
        // All three extras are read through getExtras(), which must be non-null; type must also be
        // non-null because the click handler calls equals on it.
        downloadFile = intent.getExtras().getString("downloadFileUrl");
        fileName = intent.getExtras().getString("downloadFileName");
        type = intent.getExtras().getString("type");
        saveToBtn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SdCardPath")
            @Override
            public void onClick(View v) {
                if (type.equals("photo")) {
                    checkAndDownload(downloadFile, true);
                } else {
                    checkAndDownload(downloadFile, false);
                }
            }
        });
        customSaveToBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FileFragmentDownloadActivity.this, FileFragmentDownloadFolderListActivity.class);
                intent.putExtra("downloadFileUrl", downloadFile);
                // The folder picker receives the name under "fileName" and the type under
                // "fileType", which are not the keys this screen reads.
                intent.putExtra("fileName", fileName);
                intent.putExtra("fileType", type);
                startActivity(intent);
                // This screen is closed right after the picker is launched, so going back from the
                // picker does not return here.
                goBackToFrontActivity();
            }
        });
    }

    /**
     * 检查并下载文件
     *
     * @param url
     */
    private void checkAndDownload(String url, Boolean check) {
        String accessoryFilePath = FileManager.instance().getDownloadFileAbsolutePath(
                url);
        // A null path means there is no local copy yet. A non-null path is reported as already
        // existing, and the screen closes without downloading.
        if (accessoryFilePath == null) {
            DialogBuilder.createDialog(this).show();
            // Photos go through the image download, which takes an extra argument passed here as
            // null; all other types use the plain file download. Both report to the same
            // fileListener.
            if (check) {
                FileHttpHelper.downloadImageFromUpyun(this, url, fileListener, null);
            } else {
                FileHttpHelper.downloadFileFromUpyun(this, url, fileListener);
            }
        } else {
            DialogUtil.showToast(this, "文件已经存在");
            goBackToFrontActivity();
        }

    }

    /**
     * 文件下载监听
     */

    private FileListener fileListener = new FileListener() {
        @Override
        public void fileError(String oldPath, String msg) {
            DialogBuilder.dismissDialog();
            progressBar.setVisibility(View.GONE);
            DialogUtil.showToast(FileFragmentDownloadActivity.this, "文件下载失败-_-!");
        }

        @Override
        public void onProgress(String oldPath, int loaded, int total) {
            // The percentage uses integer math: 512 loaded of 2048 total gives 51200 / 2048 = 25.
            // A total of 0 throws an ArithmeticException.
            int progress = loaded * 100 / total;
            updateTransferProgress(progress, total);
        }

        @Override
        public void onSuccess(String oldPath, String newPath) {
            // The dialog opened in checkAndDownload is dismissed here and in fileError, so a
            // finished download closes it in either case.
            DialogBuilder.dismissDialog();
            progressBar.setVisibility(View.GONE);
            DialogUtil.showToast(FileFragmentDownloadActivity.this, "文件下载成功");
            goBackToFrontActivity();
        }

    };


    /**
     * 更新传输进度
     *
     * @param progress 0-100，进度
     */

    public void updateTransferProgress(int progress, int total) {
        // The bar is updated only while the percentage is below the total passed in; otherwise the
        // call does nothing. The maximum is fixed at 100 to match the percentage scale.
        if (progress < total) {
            progressBar.setMax(100);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }
    }
}
