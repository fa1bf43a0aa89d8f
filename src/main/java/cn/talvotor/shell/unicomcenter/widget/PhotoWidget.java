/*
 * Shows a strip of image thumbnails, each with a delete button, and keeps two parallel records of
 * their paths: a list and a string buffer in which every path is followed by a separator. setData
 * adds each path not already in the list to both records and inflates a thumbnail into the
 * container. Each delete listener removes the container child, the list entry and the buffer
 * segment at one shared index. So the container's children, the list entries and the buffer
 * segments must stay in the same order, and callers read both records through the getters.
 */
package cn.talvotor.shell.unicomcenter.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.CompressBitmapUtils;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.talvotor.shell.unicomcenter.utils.image.ImageLoader;

import java.util.ArrayList;

public class PhotoWidget extends LinearLayout {
    private LinearLayout photoContainerLay;

    // 创建要上传图片列表，用于往imageview容器下面添加点击事件使用
    private ArrayList<String> photoList;

    private StringBuffer photoBuffer; // 添加要上传的图片

    public PhotoWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PhotoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoWidget(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this widget as root attaches the layout's children to it, so the
        // container lookup in initViews can find them.
        View.inflate(context, R.layout.photo_attach_file_show_layout, this);
        initViews();
        photoList = new ArrayList<String>();
        photoBuffer = new StringBuffer();
    }

    private void initViews() {
        photoContainerLay = (LinearLayout) findViewById(R.id.event_activity_container_layout);
    }

    /** 填写附加图片信息，需要将获取到的图片地址转化成String数组的形式 */
    public void setData(String[] photoArray){
        for (String photoUrl: photoArray){
            // Paths already in the list are skipped, so setData(["a","b"]) followed by
            // setData(["b","c"]) leaves the list as a,b,c and the buffer as a<sep>b<sep>c<sep>.
            if(!photoList.contains(photoUrl)){
                photoBuffer.append(photoUrl + RegexUtils.MULTI_FILES_SEPARATOR);
                photoList.add(photoUrl);
                // setData always passes the "fileUri" flag, so its thumbnails come from the
                // 180-width URL built by FileUrl.
                addPhotoToContainer(photoContainerLay, photoUrl, "fileUri");
            }
        }
    }

    /** 添加图片到添加容器中 */
    public void addPhotoToContainer(LinearLayout container, String filePath, String filePathFlag) {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.event_activity_photo_select_lay, null);
        ImageView holderImg = (ImageView) view
                .findViewById(R.id.event_activity_select_photo);
        GoogleIconTextView deleteImg = (GoogleIconTextView) view
                .findViewById(R.id.event_activity_select_photo_close);
        // Any flag other than the two checked leaves the image empty, but the view and its delete
        // button are still added.
        if (filePathFlag.equals("localFilePath")) {
            Bitmap image = CompressBitmapUtils.getSmallBitmap(filePath, 480, 800);
            holderImg.setImageBitmap(image);
        } else if (filePathFlag.equals("fileUri")) {
            String url = FileUrl.getImageUrlW180(filePath);
            ImageLoader.loadWebImg(getContext(), holderImg, url, R.drawable.default_face, R.drawable.default_face);
        }
        // The listener always works on photoContainerLay, whatever container was passed in, and it
        // receives this widget as the view to hide.
        deleteImg.setOnClickListener(new FlowContainerItemDeleteOnClickListener(
                photoContainerLay, photoList, photoBuffer, this, null));
        container.addView(view);
    }

    class FlowContainerItemDeleteOnClickListener implements
            View.OnClickListener {
        private LinearLayout containerLayout; // 显示图片或文件的容器
        private ArrayList<String> containerList; // 添加的相片列表
        private LinearLayout containerShowLayout; // 显示相片或文件列表框的容器
        private StringBuffer bufferData;

        FlowContainerItemDeleteOnClickListener(LinearLayout conLayout,
                                               ArrayList<String> conList, StringBuffer buffData,
                                               LinearLayout conShowLayout, ImageView photoImg) {
            containerLayout = conLayout;
            containerList = conList;
            bufferData = buffData;
            containerShowLayout = conShowLayout;
        }

        public void onClick(View v) {
            // The tapped button's grandparent is taken to be the thumbnail's root view, so the
            // close button must stay two levels below the root of event_activity_photo_select_lay.
            View delect = (View) v.getParent().getParent();
            // The same index drives all three removals: tapping the second of three thumbnails
            // gives 1, which drops child 1, list entry 1 and buffer segment 1.
            int position = containerLayout.indexOfChild(delect);
            // 删除缓存
            containerLayout.removeViewAt(position);
            containerList.remove(position);
            // When the last photo is removed, the whole PhotoWidget is hidden, because it was
            // passed in as containerShowLayout.
            if (containerList.size() == 0) {
                containerShowLayout.setVisibility(View.GONE);
            }
            removeBufferData(position, bufferData);
        }
    }

    /** 根据索引删除相应要上传字符串 */
    private void removeBufferData(int index, StringBuffer buffer) {
        // split takes a regex, hence the escaped separator; the trailing empty piece left by the
        // final separator is dropped by split or skipped below.
        String[] bufferStr = buffer.toString().split(
                RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
        // The buffer is cleared and refilled in place, so the object returned by getPhotoBuffer
        // shows the change.
        buffer.delete(0, buffer.length());
        for (int i = 0; i < bufferStr.length; i++) {
            if (i != index && bufferStr[i] != null && !bufferStr[i].equals("")) {
                buffer.append(bufferStr[i] + RegexUtils.MULTI_FILES_SEPARATOR);
            }
        }
    }

    public ArrayList<String> getPhotoList() {
        return photoList;
    }

    public StringBuffer getPhotoBuffer() {
        return photoBuffer;
    }

    public LinearLayout getPhotoContainerLay() { return photoContainerLay; }
}
