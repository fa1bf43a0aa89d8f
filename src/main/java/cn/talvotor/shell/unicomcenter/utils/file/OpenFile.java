package cn.talvotor.shell.unicomcenter.utils.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.talvotor.shell.skt.utils.CommonUtils;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.io.File;

public class OpenFile {

    /**
     * Created on the first getInstance call and shared after that. The class keeps no other state,
     * so every call sees the same behavior.
     */
    private static OpenFile openFile;

    public static OpenFile getInstance() {
        if (openFile == null) {
            openFile = new OpenFile();
        }
        return openFile;
    }

    /**
     * Lets a caller replace the default "no available software" toast when the file cannot be
     * opened.
     */
    public interface FileListener {
        void openFile();
    }

    public void openFile(Context context, File file) {
        // Passes a null oldFile, so the type is read from the file's own absolute path.
        openFile(context, null, file);
    }

    public void openFile(Context context, String oldFile, File file) {
        // Passes a null listener, so any failure shows the toast.
        openFile(context, oldFile, file, null);
    }

    /**
     * 打开文件
     *
     * @param oldFile     被加密的旧文件名
     */
    public void openFile(Context context, String oldFile, File file, FileListener fileListener) {
        // The catch covers both building and starting the intent. An IllegalArgumentException from
        // FileProvider for a path outside its configured roots lands here. So does an
        // ActivityNotFoundException when no installed app accepts the type.
        try {
            Intent intent = openFileByType(oldFile, file);
            context.startActivity(intent);
        } catch (Exception e) {
            if (fileListener != null) {
                fileListener.openFile();
            } else {
                DialogUtil.showToast(context, context.getString(R.string.text_not_found_available_software));
            }
        }
    }

    /**
     * 获取文件打开intent
     */
    public Intent getFileIntent(File file) {
        // Any exception is swallowed, so the result is null whenever classification or Uri
        // building fails. Callers must check for null before starting the intent.
        Intent intent = null;
        try {
            intent = openFileByType(null, file);
        } catch (Exception e) {
        }
        return intent;
    }

    /**
     * The result is started from openFile's Context, which need not be an Activity. That is why
     * every builder adds FLAG_ACTIVITY_NEW_TASK.
     */
    private Intent openFileByType(String oldFile, File file) throws Exception {
        FileType fileType = null;

        // When oldFile is given, its name decides the type while the stored file still supplies
        // the Uri. A file saved under another name therefore opens as its original kind: oldFile
        // "r.pdf" with file "/c/x1" gives a PDF intent for /c/x1.
        if (TextUtils.isEmpty(oldFile)) {
            fileType = new FileType(file.getAbsolutePath());
        } else {
            fileType = new FileType(oldFile);
        }
        Intent intent;
        // IMAGE
        if (fileType.isImage()) {
            intent = openImage(file.getPath());
        }
        // VIDEO
        else if (fileType.isVideo()) {
            intent = openVideo(file.getPath());
        }
        // AUDIO
        else if (fileType.isAudio()) {
            intent = openAudio(file.getPath());
        }
        // APK
        else if (fileType.isApk()) {
            intent = openApk(file.getPath());
        }
        // CHM
        else if (fileType.isChm()) {
            intent = openChm(file.getPath());
        }
        // DOC
        else if (fileType.isDoc()) {
            intent = openDoc(file.getPath());
        }
        // PDF
        else if (fileType.isPdf()) {
            intent = openPdf(file.getPath());
        }
        // PPT
        else if (fileType.isPpt()) {
            intent = openPpt(file.getPath());
        }
        // TXT
        else if (fileType.isTxt()) {
            // false means param is a file path to wrap in a Uri, not a Uri string.
            intent = openTxt(file.getPath(), false);
        }
        // XLS
        else if (fileType.isXls()) {
            intent = openXls(file.getPath());
        }
        // ZIP
        else if (fileType.isZip()) {
            // The zip builder needs the suffix itself, because several archive kinds share this
            // branch and each gets its own MIME type.
            intent = openZip(file.getPath(), fileType.getSuffix());
        }
        // OTHER
        else {
            intent = openDefault(file.getPath());
        }
        return intent;
    }

    /**
     * to open word ,excel,ppt,pdf file.
     */
    public void openFile(Activity activity, String filePath, String fileName) {
        // Unlike the other openFile overloads, this one catches nothing. A missing handler, or a
        // path FileProvider rejects, propagates to the caller.
        File file = new File(filePath);
        Intent intent = new Intent();
        /* 取得扩展名 */
        String type = CommonUtils.fileType(file, fileName);
        DebugUtil.print_i("filePath---" + filePath + ";;;;;;;;;;;;;;fileName---" + fileName);
        /* 设置intent的file与MimeType */
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setAction(android.content.Intent.ACTION_VIEW);

        Uri data;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            data = Uri.fromFile(file);
        } else {
            // The authority must match a provider the app declares as its package name +
            // ".fileprovider"; otherwise getUriForFile throws. The grant flags let the receiving
            // app read and write through that Uri without storage permission.
            data = FileProvider.getUriForFile(WiseApplication.getContext(), WiseApplication.getContext().getPackageName()
                    + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(data, type);
        activity.startActivity(intent);
    }

    /**
     * No CATEGORY_DEFAULT is added here, as in openZip, openApk, openAudio and openVideo.
     * startActivity treats an implicit intent as carrying that category anyway, so resolution is
     * the same.
     */
    private Intent openDefault(String param) throws Exception {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        Uri data;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            data = Uri.fromFile(new File(param));
        } else {
            data = FileProvider.getUriForFile(WiseApplication.getContext(), WiseApplication.getContext().getPackageName()
                    + ".fileprovider", new File(param));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(data, "*/*");
        return intent;
    }

    /**
     * fileSuffix comes from FileType.getSuffix and is compared case-sensitively.
     */
    private Intent openZip(String param, String fileSuffix) throws Exception {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        Uri data;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            data = Uri.fromFile(new File(param));
        } else {
            data = FileProvider.getUriForFile(WiseApplication.getContext(), WiseApplication.getContext().getPackageName()
                    + ".fileprovider", new File(param));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (fileSuffix.equals("rar")) {
            intent.setDataAndType(data, "application/x-rar-compressed");
        } else if (fileSuffix.equals("tar")) {
            intent.setDataAndType(data, "application/x-tar");
        } else if (fileSuffix.equals("tgz") || fileSuffix.equals("z")) {
            intent.setDataAndType(data, "application/x-compressed");
        } else if (fileSuffix.equals("zip")) {
            intent.setDataAndType(data, "application/zip");

        }
        return intent;
    }

    /**
     * openXls, openPpt, openPdf, openDoc and openChm are built the same way and differ only in the
     * MIME type set at the end. A change to the Uri or grant logic has to be repeated in each of
     * them and in the other builders.
     */
    private Intent openXls(String param) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            data = Uri.fromFile(new File(param));
        } else {
            data = FileProvider.getUriForFile(WiseApplication.getContext(), WiseApplication.getContext().getPackageName()
                    + ".fileprovider", new File(param));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(data, "application/vnd.ms-excel");
        return intent;
    }

    private Intent openTxt(String param, boolean uriPath) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With uriPath true, param is parsed as a ready Uri string and gets no FileProvider
        // wrapping and no grants. The only caller in this class passes false.
        if (uriPath) {
            Uri uri = Uri.parse(param);
            intent.setDataAndType(uri, "text/plain");
        } else {
            Uri data;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                data = Uri.fromFile(new File(param));
            } else {
                data = FileProvider.getUriForFile(WiseApplication.getContext(), WiseApplication.getContext().getPackageName()
                        + ".fileprovider", new File(param));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(data, "text/plain");
        }
        return intent;
    }

    private Intent openPpt(String param) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            data = Uri.fromFile(new File(param));
        } else {
            data = FileProvider.getUriForFile(WiseApplication.getContext(), WiseApplication.getContext().getPackageName()
                    + ".fileprovider", new File(param));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(data, "application/vnd.ms-powerpoint");
        return intent;
    }

    private Intent openPdf(String param) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            data = Uri.fromFile(new File(param));
        } else {
            data = FileProvider.getUriForFile(WiseApplication.getContext(), WiseApplication.getContext().getPackageName()
                    + ".fileprovider", new File(param));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(data, "application/pdf");
        return intent;
    }

    private Intent openDoc(String param) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            data = Uri.fromFile(new File(param));
        } else {
            data = FileProvider.getUriForFile(WiseApplication.getContext(), WiseApplication.getContext().getPackageName()
                    + ".fileprovider", new File(param));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(data, "application/msword");
        return intent;
    }

    private Intent openChm(String param) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            data = Uri.fromFile(new File(param));
        } else {
            data = FileProvider.getUriForFile(WiseApplication.getContext(), WiseApplication.getContext().getPackageName()
                    + ".fileprovider", new File(param));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(data, "application/x-chm");
        return intent;
    }

    /**
     * Intents of the package-archive type are handled by the system package installer, so this
     * opens an install prompt for the file.
     */
    private Intent openApk(String param) throws Exception {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        Uri data;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            data = Uri.fromFile(new File(param));
        } else {
            data = FileProvider.getUriForFile(WiseApplication.getContext(), WiseApplication.getContext().getPackageName()
                    + ".fileprovider", new File(param));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        return intent;
    }

    private Intent openImage(String param) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            data = Uri.fromFile(new File(param));
        } else {
            data = FileProvider.getUriForFile(WiseApplication.getContext(), WiseApplication.getContext().getPackageName()
                    + ".fileprovider", new File(param));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(data, "image/*");
        return intent;
    }

    /**
     * Compared with the document builders, this adds only FLAG_ACTIVITY_CLEAR_TOP and the two int
     * extras set to 0. Those extras are passed as they are and are read, if at all, by the
     * receiving player.
     */
    private Intent openAudio(String param) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri data;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            data = Uri.fromFile(new File(param));
        } else {
            data = FileProvider.getUriForFile(WiseApplication.getContext(), WiseApplication.getContext().getPackageName()
                    + ".fileprovider", new File(param));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(data, "audio/*");
        return intent;
    }

    private Intent openVideo(String param) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri data;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            data = Uri.fromFile(new File(param));
        } else {
            data = FileProvider.getUriForFile(WiseApplication.getContext(), WiseApplication.getContext().getPackageName()
                    + ".fileprovider", new File(param));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(data, "video/*");
        return intent;
    }
}
