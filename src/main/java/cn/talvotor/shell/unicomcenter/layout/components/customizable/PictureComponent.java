/*
 * Builds a form row that shows a field label next to a group of photo thumbnails inflated from
 * picture_input_field_layout. The field's value lives in a hidden TextView, written and read
 * through setValue and getValue, and is separate from the thumbnails. Thumbnails are added through
 * setIdValue, which records each path in a separator-joined buffer and a list, then inserts a
 * PhotoView into the FlowLayout. Tapping a thumbnail splits that buffer and opens
 * EventBigImgsActivity at the tapped photo's position. In read-only mode the add image is hidden
 * and the photo area gets a smaller layout weight.
 */
package cn.talvotor.shell.unicomcenter.layout.components.customizable;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventBigImgsActivity;
import cn.talvotor.shell.unicomcenter.model.PictureUrl;
import cn.talvotor.shell.unicomcenter.utils.CompressBitmapUtils;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;
import cn.talvotor.shell.unicomcenter.widget.FlowLayout;
import cn.talvotor.shell.unicomcenter.widget.multimedia.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片挑选组件
 */
public class PictureComponent extends MobileBaseLayoutComponent {

    protected FlowLayout _flowLayout;
    private LinearLayout _photoShowLay;
    private ImageView _photoAddImg;
    private ProgressBar _progressBar;
    private String _lookupEntity;
    private TextView _pictureUrlField;
    private HorizontalScrollView _scrollView;
    private Context _context;
    /**
     * Every added path is followed by RegexUtils.FILES_SEPARATOR. The click listener splits this
     * buffer to build the list passed to the full-screen viewer, so the order of additions sets
     * each photo's position.
     */
    private StringBuffer photoBuffer = new StringBuffer();
    /**
     * Holds the same paths in the same order as the buffer.
     */
    private ArrayList<String> photoList = new ArrayList<>();

    public PictureComponent(Context context, String entityName, String fieldName, String fieldLabel,
                            List<PictureUrl> pictures, boolean allowPhotograph, boolean allowUpload, Boolean readonly,
                            Boolean required, ScrollView parentScrollView) {
        super(context, entityName, fieldName, fieldLabel, readonly, required);

        // Must come before the addView calls, since it creates the label and inflates
        // _photoShowLay.
        initChildrenView(context, entityName, readonly, pictures, allowPhotograph, allowUpload, parentScrollView);
        _layout.addView(_labelText);
        _layout.addView(_photoShowLay);
        // Only the add image is hidden here; thumbnails can still be added through setIdValue.
        if (readonly) {
            _photoAddImg.setVisibility(View.GONE);
            _flowLayout.setFocusable(false);
        }
        // Hidden holder for the value string; getValue, getIdValue and setValue all use its text,
        // and nothing here keeps it in step with the thumbnails.
        _pictureUrlField = new TextView(context);
        _pictureUrlField.setVisibility(View.GONE);
        _layout.addView(_pictureUrlField);

        photoList.clear();
        photoBuffer.delete(0, photoBuffer.length());

    }

    /**
     * Gives the row a 72dp minimum height, makes the label exactly that tall, and sets the row's
     * weight inside its parent to 2.
     */
    @Override
    protected void setInputStyle(Context context, LinearLayout layout) {
        int rowHeightPixels = DisplayMetricsHelper.dip2px(context, 72.0F);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, (float) 2.0);
        _layout.setLayoutParams(lp);
        _layout.setMinimumHeight(rowHeightPixels);
        _labelText.setHeight(rowHeightPixels);
    }

    //初始化图片文本框
    private void initChildrenView(Context context, String entityName, Boolean readonly, List<PictureUrl> pictures,
                                  boolean allowPhotograph, boolean allowUpload, ScrollView parentScrollView) {

        buildFieldLabelTV(context);
        _lookupEntity = entityName;
        _context = context;
        _photoShowLay = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.picture_input_field_layout, null);
        _flowLayout = (FlowLayout) _photoShowLay
                .findViewById(R.id.picture_input_field_layout_photo_lay);

        _photoAddImg = (ImageView) _photoShowLay
                .findViewById(R.id.picture_input_field_layout_photo_container_add);

        _progressBar = (ProgressBar) _photoShowLay.findViewById(R.id.picture_input_field_layout_progressbar);

        // Read-only rows give the photo area weight 1.5 instead of 2.0, changing its share of the
        // row beside the label.
        if (readonly) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, (float) 1.5);
            _photoShowLay.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, (float) 2.0);
            _photoShowLay.setLayoutParams(lp);
        }
        _photoShowLay.setBackgroundColor(Color.WHITE);


        // The inner horizontal scroll view is looked up only when a parent scroll view is given;
        // otherwise _scrollView stays null.
        if (parentScrollView != null) {
            _scrollView = (HorizontalScrollView) _photoShowLay
                    .findViewById(R.id.picture_input_field_layout_photo_inner_scroll);
        }

    }

    public FlowLayout getFlowLayout() {
        return _flowLayout;
    }

    public LinearLayout getPhotoShowLay() {
        return _photoShowLay;
    }

    public ImageView getPhotoAddImg() {
        return _photoAddImg;
    }

    public ProgressBar getProgressBar() {
        return _progressBar;
    }

    public TextView getPictureUrlField() {
        return _pictureUrlField;
    }

    public String getLookupEntity() {
        return _lookupEntity;
    }

    @Override
    public void requestFocus() {
    }

    @Override
    public String getValue() {
        return _pictureUrlField.getText().toString();
    }

    @Override
    public void setValue(String value) {
        _pictureUrlField.setText(value);
    }

    /**
     * 获取图片完整路径集合
     */
    public String getIdValue() {
        return _pictureUrlField.getText().toString();
    }

    public void setIdValue(String value) {

        // The one-argument form treats the value as a remote URL and loads it through setImageUrl.
        addPhotoToContainer(_flowLayout, value, "fileUri");
    }

    public void setIdValue(String value, String flag) {

        addPhotoToContainer(_flowLayout, value, flag);
    }

    @Override
    public void setHint(String hint) {
    }

    /**
     * 获取初始的photo Buffer
     */
    public StringBuffer getInitPhotoBuffer() {
        // Returns the live buffer, not a copy, so changes made by callers also change what the
        // thumbnail click listener splits.
        return photoBuffer;
    }

    /**
     * 获取初始的photo List
     */
    public ArrayList<String> getInitPhotoList() {
        return photoList;
    }

    /**
     * The path is recorded before the flag is checked. A flag matching neither branch still yields
     * a PhotoView with no image set here, and that view is clickable and counted in the viewer
     * list.
     */
    private void addPhotoToContainer(FlowLayout container, String photoPath, String filePathFlag) {
        photoBuffer.append(photoPath + RegexUtils.FILES_SEPARATOR);
        photoList.add(photoPath);

        PhotoView photoView = new PhotoView(_context);
        if (filePathFlag.equals("localFilePath")) {
            // Local files are decoded through CompressBitmapUtils at a 120 by 120 target size
            // instead of at full size.
            Bitmap bitmap = CompressBitmapUtils.getSmallBitmap(photoPath, 120, 120);
            photoView.setImageBitmap(bitmap);
        } else if (filePathFlag.equals("fileUri")) {
            photoView.setImageUrl(photoPath);
        }
        photoView.setOnClickListener(new FlowContainerItemSeeBigImgsOnClickListener(photoPath));
        // Inserts before the current last child, which keeps that child at the end. With an empty
        // container the index is -1, which addView treats as an append.
        container.addView(photoView, container.getChildCount() - 1);
    }

    /**
     * Holds the path of one thumbnail and, on click, finds that thumbnail's position among all
     * recorded paths.
     */
    class FlowContainerItemSeeBigImgsOnClickListener implements View.OnClickListener {
        private String photoPath;

        FlowContainerItemSeeBigImgsOnClickListener(String photoPaths) {
            photoPath = photoPaths;
        }

        @Override
        public void onClick(View view) {
            // Matches by file name, the text after the last slash, or the whole path if there is
            // no slash.
            String pPath = photoPath.substring(photoPath.lastIndexOf("/") + 1);
            // The buffer ends with a separator, but String.split drops trailing empty strings, so
            // two recorded photos give a two-element array.
            String[] photoUrls = photoBuffer.toString().split(RegexUtils.FILES_SEPARATOR_ESCAPED);
            int index = 0;
            // There is no break, so if several paths end with the same name the last one wins, and
            // if none match the viewer opens at 0. Example: with .../a.jpg and .../b.jpg recorded,
            // tapping b.jpg gives index 1.
            for (int i = 0; i < photoUrls.length; i++) {
                if (photoUrls[i].endsWith(pPath)) {
                    index = i;
                }
            }
            Intent multipleIntent = new Intent(_context, EventBigImgsActivity.class);
            multipleIntent.putExtra("position", index);
            multipleIntent.putExtra("photoUrls", photoUrls);
            _context.startActivity(multipleIntent);
        }
    }

}
