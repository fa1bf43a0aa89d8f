/*
 * Presenter for a file picker that browses external storage from its root, tracks the files the
 * user ticks, and keeps their total size for display. Navigation goes through
 * getFolderChildFileList, which records the current folder, reports its path relative to the root,
 * and sends the filtered children to the view. onClickFile goes down into folders, and
 * goBackParentFolder climbs up until the root, where it leaves the screen. addFileToSelectList
 * does no limit checks itself, so callers run canAddFileToList first. The add and remove pair
 * adjusts mSelectedSize by file.length() at each change.
 */
package cn.talvotor.shell.unicomcenter.activity.message.presenter;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IFileSelectView;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;

import com.melderia.melderia_lib_v1.app.AppUtils;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileSelectPresenter {
    private Context mContext;
    private IFileSelectView mView;
    //当前文件夹的根目录
    private final String mRootLocalePath = Environment.getExternalStorageDirectory().getPath();
    //当前选中文件列表
    private List<File> mSelectFiles = new ArrayList<>();
    //当前文件夹路径
    private String mCurrentFolderPath;
    //过滤器
    private MyFileFilter mFileFilter;
    //最大可选文件数量
    private int maxSelectFileCount;
    //单个文件大小最大值
    private long maxSingleFileSize;
    //已选文件的总大小
    private long mSelectedSize = 0;

    public FileSelectPresenter(Context context, int maxSelectFileCount, long maxSingleFileSize,
                               IFileSelectView view) {
        this.mContext = context;
        this.mView = view;
        this.maxSelectFileCount = maxSelectFileCount;
        this.maxSingleFileSize = maxSingleFileSize;
        // Browsing starts at the root, so isCurrentRootPath stays true until the user opens a
        // folder.
        this.mCurrentFolderPath = mRootLocalePath;
        mFileFilter = new MyFileFilter();
    }

    /**
     * 加载本地根目录下的文件
     */
    public void startLoadLocalFile() {
        // When external storage is reported unavailable, nothing is listed and only a toast is
        // shown.
        if (SdcardManager.instance().isExitsSdcard()) {
            getFolderChildFileList(mRootLocalePath);
        } else {
            mView.showToast("对不起，您的sd卡不可用。");
        }
    }

    private void getFolderChildFileList(String path) {
        if (TextUtils.isEmpty(path)) {
            mView.getDirectFileArray(path, null);
            DebugUtil.print_e("the file directory  cannot be empty!");
        }
        File file = new File(path);
        if (!file.exists() && !file.isDirectory()) {
            mView.getDirectFileArray(path, null);
            DebugUtil.print_e("the path is not a validate  directory");
        }

        // The path is recorded before listing, so goBackParentFolder and isCurrentRootPath act on
        // the folder now shown.
        mCurrentFolderPath = path;

        // The catalog label is the path with the root prefix cut off. For example, root /sdcard
        // and folder /sdcard/Download give /Download.
        mView.changeCatalogState(mCurrentFolderPath.substring(mRootLocalePath.length(), mCurrentFolderPath.length()));
        //子文件数组
        mView.getDirectFileArray(path, getCurrentPathFiles(file));
    }

    public List<File> getSelectFiles() {
        return mSelectFiles;
    }

    /**
     * 获取当前文件夹的文件数组
     *
     * @param file
     * @return
     */
    private List<File> getCurrentPathFiles(File file) {
        // listFiles returns null when the path cannot be listed; that case becomes an empty list.
        File[] children = file.listFiles(mFileFilter);
        List<File> list = children == null ? new ArrayList<File>() : Arrays.asList(children);
        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList so the back
        // item can be inserted.
        ArrayList<File> fileList = new ArrayList<File>(list);
        if (!isCurrentRootPath()) {
            //如果不是根目录则添加一个返回上级文件目录的item到列表
            File backToLastItem = new File("go_back_header");
            fileList.add(0, backToLastItem);
        }
        return fileList;
    }

    /**
     * 判断指定文件是否已被选中
     *
     * @param file
     * @return
     */
    public boolean isFileSelected(File file) {
        DebugUtil.print_e("isFileSelected----" + mSelectFiles.contains(file));
        // File.equals compares abstract paths, so a separate File object with the same path counts
        // as selected.
        return mSelectFiles.contains(file);
    }

    /**
     * 从列表中删除未选中的文件
     *
     * @param file
     */
    public void removeFileFromSelectList(final File file) {
        // Only a file already in the list changes the total. The first argument to
        // showSelectTotalSize becomes false once the list is empty.
        if (mSelectFiles.contains(file)) {
            mSelectFiles.remove(file);
            mSelectedSize -= file.length();
            mView.showSelectTotalSize(mSelectFiles.size() > 0, String.format("已选择：%s", AppUtils.getStringSize(mSelectedSize)));
            mView.changeSendBtnState(mSelectFiles.size(), maxSelectFileCount);
        }
    }

    /**
     * 添加选中的文件到列表
     *
     * @param file
     */
    public void addFileToSelectList(final File file) {
        // Duplicates are ignored so that a size is never counted twice.
        if (!mSelectFiles.contains(file)) {
            mSelectFiles.add(file);
            mSelectedSize += file.length();
            mView.showSelectTotalSize(true, String.format("已选择：%s", AppUtils.getStringSize(mSelectedSize)));
            mView.changeSendBtnState(mSelectFiles.size(), maxSelectFileCount);
        }
    }

    /**
     * 校验文件是否符合规则
     *
     * @param file
     * @return
     */
    public boolean canAddFileToList(final File file) {
        boolean flag = true;
        // The count limit is checked first: with a maximum of 9 and 9 files already chosen, a
        // tenth is refused whatever its size.
        if (mSelectFiles.size() >= maxSelectFileCount) {
            flag = false;
            mView.showToast(String.format("最多可以选择%d个文件", maxSelectFileCount));
        } else if (mSelectedSize + file.length() >= maxSingleFileSize) {
            flag = false;
            mView.showToast(String.format("单个文件最大不能超过%s", AppUtils.getStringSize(maxSingleFileSize)));
        }
        return flag;
    }

    public void onClickFile(File file) {
        // Clicks on plain files do nothing here; selection goes through the add and remove
        // methods.
        if (file.isDirectory()) {
            getFolderChildFileList(file.getPath());
        }
    }

    public void goBackParentFolder() {
        // At the root, back leaves the screen instead of moving up a folder.
        if (isCurrentRootPath()) {
            mView.goBack();
        } else {
            File parentFile = new File(mCurrentFolderPath).getParentFile();
            getFolderChildFileList(parentFile.getPath());
        }
    }

    public boolean isCurrentRootPath() {
        return mCurrentFolderPath.equals(mRootLocalePath);
    }

    /**
     * Keeps entries that are not hidden, exist and are readable; on Unix-like storage, hidden
     * means the name starts with a dot.
     */
    class MyFileFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            // 去掉隐藏文件 并且 存在的文件
            return !pathname.isHidden()
                    && pathname.exists()
                    && pathname.canRead();
        }

    }
}
