/*
 * Loads album images through an ImageAsyncTask and passes its start and its finished album list on
 * to an IAlbumView. It also launches the camera after a camera-permission check and keeps the
 * selection state and order of images. The task is built once in the constructor with this
 * presenter as its listener, so startQueryImg leads to onPreExecute and onPostExecute calling back
 * into the view. Selected ImageInfo items are turned into PhotoInfo objects and handed to the
 * view. The context must be an Activity for the camera and permission calls.
 */
package cn.talvotor.shell.unicomcenter.activity.common.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import cn.talvotor.shell.unicomcenter.activity.common.views.impl.IAlbumView;
import cn.talvotor.shell.unicomcenter.data.common.AlbumInfo;
import cn.talvotor.shell.unicomcenter.data.common.ImageInfo;
import cn.talvotor.shell.unicomcenter.data.common.MediaInfo;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.utils.ImageAsyncTask;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 读取相册图片
 */
public class AlbumPresenter implements ImageAsyncTask.ImageAsyncTaskListener {

    private Context mContext;
    private IAlbumView mView;
    private ImageAsyncTask mImgAsyncTask;
    private int mLoadType = 0;

    public AlbumPresenter(Context context, int loadType, IAlbumView view) {
        mContext = context;
        mView = view;
        mLoadType = loadType;
        mImgAsyncTask = new ImageAsyncTask(context, this);
    }

    public void startQueryImg() {
        mImgAsyncTask.execute(mLoadType);
    }

    public void addTakePhotoBtn(List<MediaInfo> list) {
        ImageInfo cameraInfo = new ImageInfo();
        cameraInfo.setMediaId(0);
        cameraInfo.setMediaType(0);
        // Inserting at index 0 puts this placeholder ahead of every loaded item and shifts them
        // all one place; it carries media id 0 and type 0 and no path.
        list.add(0, cameraInfo);
    }

    /**
     * 拍照
     *
     * @param imagePath 保存图像文件夹（只给路径)
     * @param imageName 照片文件名称（含.jpg)
     */
    public void takePhoto(final String imagePath, final String imageName) {
        //判断拍照权限
        PermissionUtil.RequestPermissionListener listener = new PermissionUtil.RequestPermissionListener() {
            @Override
            public void getPermission() {
                Intent takePhoneIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                File file = new File(imagePath, imageName);
                Uri uri;
                // Before Android 7.0 a plain file Uri can be given to the camera app; from 7.0 on,
                // exposing a file Uri to another app throws, so a content Uri from FileProvider is
                // used instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.fromFile(file);
                } else {/*7.0以上要通过FileProvider将File转化为Uri*/
                    // The authority is the package name plus .fileprovider and must match a
                    // provider declared for the app, and the file must lie under a path that
                    // provider shares, or getUriForFile throws.
                    uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
                    // Without these grants the camera app could not write the photo through the
                    // content Uri.
                    takePhoneIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    takePhoneIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // The camera writes the full-size picture to this Uri, at imagePath/imageName, and
                // the result reaches the Activity's onActivityResult under request code 1127.
                takePhoneIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                ((Activity) mContext).startActivityForResult(takePhoneIntent, 1127);
            }
        };

        //开始验证
        PermissionUtil.checkOrRequestPermission((Activity) mContext, new String[]{"android.permission.CAMERA"}, false, listener);
    }

    /**
     * 重置图片选中状态
     */
    public void resetChooseState(List<ImageInfo> newList, List<ImageInfo> oldList) {
        //1.先设置原来所有选中的图片都改为 没选中状态
        for (ImageInfo imageInfo : oldList) {
            imageInfo.setSelected(false);
            // Order 0 marks an image as not selected.
            imageInfo.setOrder(0);
        }
        //2.将重新选中的图片标记为选中
        for (int i = 0; i < newList.size(); i++) {
            newList.get(i).setSelected(true);
            // Order is 1-based by position: with newList [a, b], a gets order 1 and b gets order
            // 2. Images in both lists are reset first and then selected again.
            newList.get(i).setOrder(i + 1);
        }
        //3.更新所有图片选中状态
        oldList.clear();
        oldList.addAll(newList);
    }

    /**
     * 图片选取后处理
     */
    public void handleSelectPhotos(List<ImageInfo> mSelectList) {
        List<PhotoInfo> photoInfoList = convertImageToPhoto(mSelectList);
        mView.finishHandPhotos(photoInfoList);
    }

    @Override
    public void onPreExecute() {
        mView.begainQueryImgs();
    }

    @Override
    public void onPostExecute(List<AlbumInfo> albumInfoList) {
        mView.queryImgsResult(albumInfoList);
    }

    public List<ImageInfo> convertPhotoToImage(List<PhotoInfo> photoInfos) {
        List<ImageInfo> imageInfos = new ArrayList<>();
        for (PhotoInfo info : photoInfos) {
            ImageInfo imageInfo = new ImageInfo();
            // Only path, id, thumbnail, selection and order are copied; other ImageInfo fields are
            // left unset.
            imageInfo.setMediaPath(info.getPath_absolute());
            imageInfo.setMediaId(info.getImage_id());
            imageInfo.setThumbPath(info.getThumbPath());
            imageInfo.setSelected(info.isChoose());
            imageInfo.setOrder(info.getOrder());
            imageInfos.add(imageInfo);
        }
        return imageInfos;
    }

    public List<PhotoInfo> convertImageToPhoto(List<ImageInfo> imageInfos) {
        List<PhotoInfo> photoInfoList = new ArrayList<>();
        for (ImageInfo info : imageInfos) {
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.setPath_file("file://" + info.getMediaPath());
            photoInfo.setPath_absolute(info.getMediaPath());
            photoInfo.setChoose(info.isSelected());
            photoInfo.setOrder(info.getOrder());
            photoInfoList.add(photoInfo);
        }
        return photoInfoList;
    }
}
