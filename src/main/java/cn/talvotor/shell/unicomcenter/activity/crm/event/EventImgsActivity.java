/*
 * Shows every image of one folder in a grid, lets the user check up to nine, and returns the
 * chosen paths to the screen that started it. Checked images also appear as thumbnails in a bottom
 * strip (select_layout). The strip's child count drives both the nine-image limit and the confirm
 * button label. Three structures are kept in step: filelist holds the chosen paths,
 * selectedPositonList the checked grid positions, and hashImage maps a position to its strip
 * thumbnail. Tapping a photo opens a large-image preview, and the selection it returns replaces
 * these lists and resyncs the checkboxes and strip. Confirming sends filelist back under "files"
 * with CHOICE_PHOTO_RESULT_CODE.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.event;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.adapter.EventImgsAdapter;
import cn.talvotor.shell.unicomcenter.model.EventFileTraversal;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.CompressBitmapUtils;
import cn.talvotor.shell.unicomcenter.utils.EventChoiceImgUtil;
import cn.talvotor.shell.unicomcenter.utils.EventImgCallBack;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.talvotor.shell.unicomcenter.utils.image.ImageLoader;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

public class EventImgsActivity extends BaseActivity {

    private ImageView backImg; // 返回

    private TextView titleTv, allPhotoTv; // 标题，所有照片
    private TextView mConfirmBtn; //确定按钮

    private GridView imgGridView; // 显示图片文件夹里面的所有图片

    private EventImgsAdapter imgsAdapter; // 用于显示图片文件夹里面的所有图片的adapter

    private IconDrawable iconDrawable; // 字体库

    private Bundle bundle; // 用于传递路径数据

    private EventFileTraversal fileTraversal; // 用于显示图片数据的封装对象数组

    /**
     * Chosen paths in the order they were added; this list is what the confirm button returns, and
     * the preview result can replace it entirely.
     */
    private ArrayList<String> filelist; // 路径组

    /**
     * Keyed by grid position so that unchecking a grid cell, or a deselection made in the preview,
     * can find and remove that cell's strip thumbnail.
     */
    private HashMap<Integer , ImageView> hashImage; // 显示图片的集合

    private LinearLayout select_layout; // 选中图片展示的地方

    private EventChoiceImgUtil util; // 相册获取本地图片工具类

    private RelativeLayout relativeLayout2; // 选中已经点击的图片之后存放已选择图片的透明框

    private ArrayList<String> photoLists; // 已选择图片的路径数据

    private ArrayList<String> photoPathLists;

    private String photoBuffer; // 已选图片

    private String photoPaths[]; // 已选择图片的路径数据数组

    private Button saveBtn;

    EventImgCallBack imgCallBack = new EventImgCallBack() {

        // Delivery point for util.imgExcute in iconImage: whenever a thumbnail bitmap is produced,
        // it is set on the strip view it belongs to.
        @Override
        public void resultImgCall(ImageView view , Bitmap bitmap) {
            view.setImageBitmap(bitmap);
        }
    };

    /**
     * Grid positions of the currently checked cells; the preview gets this list and returns a
     * replacement under "positionList".
     */
    private ArrayList<Integer> selectedPositonList = new ArrayList<>();

    EventImgsAdapter.OnItemClickClass onItemClickClass = new EventImgsAdapter.OnItemClickClass() {
        @Override
        public void OnItemClick(View v , int Position , CheckBox imageView) {
            // The adapter passes a grid position, which indexes the folder's path list directly.
            String fileapath = fileTraversal.filecontent.get(Position);

            // Branches on the checkbox state at callback time: unchecked means the image is being
            // deselected, so its thumbnail, path and position are dropped.
            if (!imageView.isChecked()) {//未被选中
                imageView.setChecked(false);
                select_layout.removeView(hashImage.get(Position));
                filelist.remove(fileapath);
                for (int i = 0; i < selectedPositonList.size(); i++) {
                    if (Position == selectedPositonList.get(i)) {
                        selectedPositonList.remove(i);
                    }
                }
                setBtnSum();
            } else {
                try {

                    // The limit counts strip children, including thumbnails preloaded from
                    // photoBuffer, e.g. 3 preloaded plus 6 checked makes 9, so a tenth check is
                    // reverted with a toast.
                    if (select_layout.getChildCount() >= 9) {// 最多选择9张
                        imageView.setChecked(false);
                        DialogUtil.showToast(EventImgsActivity.this, "最多选择9张图片");
                        return;
                    }
                    imageView.setChecked(true);
                    ImageView iv = iconImage(fileapath, Position, imageView);//内部并没有add到界面上
                    // The thumbnail is attached to the strip here, after it is recorded in
                    // hashImage and its position and path are stored, so all three structures
                    // change together.
                    if (iv != null) {
                        hashImage.put(Position, iv);
                        selectedPositonList.add(Position);
                        filelist.add(fileapath);
                        select_layout.addView(iv);
                        setBtnSum();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Holds the selection as it stood when the preview opened; onActivityResult subtracts the
     * returned selection from it to find positions deselected in the preview.
     */
    private ArrayList<Integer> savedPositonList = new ArrayList<>();

    EventImgsAdapter.OnPhotoClickClass onPhotoClickClass = new EventImgsAdapter.OnPhotoClickClass() {
        @Override
        public void OnItemClick(View v , int Position) {
            // Fills photoUrls with every path in the folder; onActivityResult later reads paths
            // for newly selected positions from this array.
            for (int i = 0; i < fileTraversal.filecontent.size(); i++) {
                photoUrls[i] = fileTraversal.filecontent.get(i);
            }

            // Refers to the same list object; because onActivityResult assigns the returned list
            // to selectedPositonList before using it, this still holds the pre-preview selection.
            savedPositonList = selectedPositonList;
            Intent multipleIntent = new Intent(EventImgsActivity.this, EventBigImgsActivity.class);
            multipleIntent.putExtra("position", Position);
            multipleIntent.putExtra("photoUrls", photoUrls);
            // Marks the images as local files for the preview, along with the tapped position, the
            // current paths and the checked positions.
            multipleIntent.putExtra("state", "local");
            multipleIntent.putStringArrayListExtra("filelist", filelist);
            multipleIntent.putIntegerArrayListExtra("selectedPositonList", selectedPositonList);
            startActivityForResult(multipleIntent, RequestResultCodes.CHOICE_BIG_PHOTO_REQUEST_CODE);
        }
    };

    private String[] photoUrls;

    /**
     * Set only from the preview's "isOriginal" result and returned only by sendfiles.
     */
    private boolean isOriginal = false;

    private HashMap<Integer , Boolean> choiceMap = new HashMap<Integer , Boolean>();

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_photo_grally);
        saveBtn = (Button) findViewById(R.id.event_activity_save_btn);

        titleTv = (TextView) findViewById(R.id.event_photo_type_title_tv);
        allPhotoTv = (TextView) findViewById(R.id.event_photo_all_photo_tv);

        imgGridView = (GridView) findViewById(R.id.gridView1);

        backImg = (ImageView) findViewById(R.id.event_photo_grally_back);

        photoPathLists = new ArrayList<String>();

        // Expects the extras from the folder list: "data" (the folder), "photoLists",
        // "photoBuffer" and "filename"; without "data" the folder lookups below would have nothing
        // to read.
        bundle = getIntent().getExtras();


        fileTraversal = (EventFileTraversal) bundle.getParcelable("data");

        photoLists = bundle.getStringArrayList("photoLists");

        photoBuffer = bundle.getString("photoBuffer");

        titleTv.setText(bundle.getString("filename"));

        // The triple separator is tested first because any string containing "|||" also contains
        // "|". A buffer holding a single path with no separator leaves photoPaths null, so nothing
        // is preloaded.
        if (photoBuffer != null && !photoBuffer.equals("") && photoBuffer.indexOf("|||") > -1) {
            photoPaths = photoBuffer.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
        } else if (photoBuffer != null && !photoBuffer.equals("") && photoBuffer.indexOf("|") > -1) {
            photoPaths = photoBuffer.split(RegexUtils.FILES_SEPARATOR_ESCAPED);
        }

        // Sized to the folder but left empty until a preview is opened.
        photoUrls = new String[fileTraversal.filecontent.size()];
        imgsAdapter = new EventImgsAdapter(EventImgsActivity.this, fileTraversal.filecontent, this.onItemClickClass, onPhotoClickClass); // 用于显示图片文件夹里面的所有图片的adapter
        imgGridView.setAdapter(imgsAdapter);

        select_layout = (LinearLayout) findViewById(R.id.selected_image_layout);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.event_photo_grally_bottom_lay);
        mConfirmBtn = (TextView) findViewById(R.id.button3);
        // Runs before hashImage and filelist exist; it reads only the strip, which is empty at
        // this point, so the button starts with its disabled look and a count of 0.
        setBtnSum();
        hashImage = new HashMap<Integer , ImageView>();
        filelist = new ArrayList<String>();
        util = new EventChoiceImgUtil(EventImgsActivity.this);
        // One detached checkbox shared by all preloaded thumbnails; it is not a grid cell, so
        // unchecking it through ImgOnclick changes nothing in the grid.
        final CheckBox checkedView = new CheckBox(EventImgsActivity.this);
        if (photoPaths != null && !photoPaths.equals("") && photoPaths.length > 0) {
            // Preloaded paths go into filelist and the strip only, not into hashImage or
            // selectedPositonList, so the grid shows them unchecked while they still count toward
            // the limit of nine.
            for (final String element : photoPaths) {
                filelist.add(element);
                ImageView imgView = new ImageView(EventImgsActivity.this);
                // Each thumbnail is a square 20 px smaller than the bottom bar's measured height,
                // with a 10 px left margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(relativeLayout2.getMeasuredHeight() - 20, (relativeLayout2.getMeasuredHeight() - 20)); // 给每个ImageView进行定位
                imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                params.setMargins(10, 0, 0, 0);
                imgView.setLayoutParams(params);
                showCacheImg(element, imgView);
                select_layout.addView(imgView);
                imgView.setOnClickListener(new ImgOnclick(element, checkedView));
                setBtnSum();
            }
        }

        Listener();
    }

    private void setBtnSum() {
        // An empty strip gets the disabled background and title color; any thumbnail switches to
        // the green text and active background.
        if (select_layout.getChildCount() == 0) {
            mConfirmBtn.setBackgroundResource(R.drawable.blue_disabled);
            mConfirmBtn.setTextColor(getResources().getColor(R.color.fast_operation_title_bg));
        } else {
            mConfirmBtn.setTextColor(getResources().getColor(R.color.color_common_text_green));
            mConfirmBtn.setBackgroundResource(R.drawable.blue_button);

        }
        // The label is the confirm string followed by the strip count, e.g. two thumbnails give
        // "(2)" after it.
        mConfirmBtn.setText(String.format("%s(%d)", getString(R.string.common_confirm), select_layout.getChildCount()));
    }

    /**
     * 设置ImageView所显示的矢量图
     *
     * @param imgview
     */
    private void setImgShow(ImageView imgview , Iconify.IconValue iconValue , int resId , int size , int alpha) {
        iconDrawable = new IconDrawable(this, iconValue);
        iconDrawable.colorRes(resId).sizeDp(size).setAlpha(alpha);
        imgview.setImageDrawable(iconDrawable);
    }


    // 用户展示底部已经选择的列表中的图片缓存
    private void showCacheImg(String photoFileUrl , ImageView photoImg) {
        // Null or empty paths leave the view blank. An existing file is decoded as a bitmap scaled
        // to about 120×120. Otherwise the path is treated as a server image and loaded from its
        // encoded web URL, with default_img shown both while loading and on error.
        if (photoFileUrl != null && !"".equals(photoFileUrl)) {
            File file = new File(photoFileUrl);
            if (file.exists()) {
                Bitmap bm = CompressBitmapUtils.getSmallBitmap(photoFileUrl, 120, 120);
                photoImg.setImageBitmap(bm);
            } else {
                String webPhotoUrl = (FileUrl.getImageUrlW90(photoFileUrl));
                String webPhotoUrlEnCode = FileUrl
                        .encodeImageDownloadUrl(webPhotoUrl);
                // The unencoded URL is stored under glide_tag on the view.
                photoImg.setTag(R.id.glide_tag, webPhotoUrl);
                ImageLoader.loadWebImg(this, photoImg,
                        webPhotoUrlEnCode, R.drawable.default_img,
                        R.drawable.default_img);
            }
        }
    }

    private void Listener() {
        backImg.setOnClickListener(this);
        allPhotoTv.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.event_photo_grally_back:
                goBackToFrontActivity();
                ActivityJumpUtils.pageBackAnim(EventImgsActivity.this);
                break;

            case R.id.event_photo_all_photo_tv:
                // "All photos" only closes this screen, which reveals the folder list underneath
                // it.
                goBackToFrontActivity();
                ActivityJumpUtils.pageBackAnim(EventImgsActivity.this);
                break;
            case R.id.button3:
                // 发布多张图片信息，传递
                Intent intent = new Intent();
                // Returns paths without isOriginal; the folder list relays this intent unchanged
                // to its caller.
                intent.putStringArrayListExtra("files", filelist);
                setResult(RequestResultCodes.CHOICE_PHOTO_RESULT_CODE, intent);
                goBackToFrontActivity();
                // The dialog is dismissed in onStop.
                DialogBuilder.createDialog(this).show();
                break;
            default:
                break;
        }
    }

    /**
     * 动态的显示适配界面用传递过来的数组
     *
     * @param path  路径数组
     * @param index 下标
     * @return
     */
    @SuppressLint("NewApi")
    public ImageView iconImage(String path , final int index , final CheckBox checkBox) throws FileNotFoundException {
        // Builds a square thumbnail like the preloaded ones. Its bitmap arrives later through
        // imgCallBack from util.imgExcute, and tapping it deselects the image through ImgOnclick.
        // The caller attaches it to the strip.
        ImageView imageView = new ImageView(EventImgsActivity.this); // 动态位置的ImageView
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(relativeLayout2.getMeasuredHeight() - 20, (relativeLayout2.getMeasuredHeight() - 20)); // 给每个ImageView进行定位
        params.setMargins(10, 0, 0, 0);
        imageView.setLayoutParams(params);
        util.imgExcute(imageView, imgCallBack, path);

        imageView.setOnClickListener(new ImgOnclick(path, checkBox));
        return imageView;
    }

    /**
     * Same result as the confirm button, but it also returns the isOriginal flag from the preview.
     */
    public void sendfiles(View view) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("files", filelist);
        intent.putExtra("isOriginal", isOriginal);
        setResult(RequestResultCodes.CHOICE_PHOTO_RESULT_CODE, intent);
        goBackToFrontActivity();
        DialogBuilder.createDialog(this).show();
    }

    // 适配图片选择，设置点击图片之后从已选列表中去除
    class ImgOnclick implements View.OnClickListener {

        /**
         * Path the thumbnail stands for; it is removed from filelist by value, so only the first
         * equal entry goes.
         */
        String filepath; // 当前选择的图片路径

        CheckBox checkBox;

        public ImgOnclick(String filepath) {
            this.filepath = filepath;
        }

        public ImgOnclick(String filepath , CheckBox checkboxView) {
            this.filepath = filepath;
            this.checkBox = checkboxView;
        }

        @Override
        public void onClick(View view) {
            // The order matters: the grid checkbox is cleared, the strip view removed and the
            // label recounted before filelist and positions are updated.
            checkBox.setChecked(false);
            select_layout.removeView(view);
            setBtnSum();

            filelist.remove(filepath);
            for (int i = 0; i < selectedPositonList.size(); i++) {
                // Matches grid positions by path through the folder's list, which photoUrls
                // copies only once a preview has been opened.
                if (filepath.equals(fileTraversal.filecontent.get(selectedPositonList.get(i)))) {
                    selectedPositonList.remove(selectedPositonList.get(i));
                }
            }

        }

    }

    class BottomImgIcon implements AdapterView.OnItemClickListener {

        int index;

        public BottomImgIcon(int index) {
            this.index = index;
        }

        @Override
        public void onItemClick(AdapterView<?> parent , View view , int position , long id) {

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Bitmap[] bs = imgsAdapter.bitmaps;
        for (int i = 0; i < bs.length; i++) {
            if (bs[i] != null && !bs[i].isRecycled()) {
                bs[i] = null;
                System.gc();
            }
        }
        DialogBuilder.dismissDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bitmap[] bs = imgsAdapter.bitmaps;
        for (Bitmap b : bs) {
            CompressBitmapUtils.clearBimap(b);
        }

    }

    @Override
    protected void onActivityResult(int requestCode , int resultCode , Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestResultCodes.CHOICE_BIG_PHOTO_REQUEST_CODE) {
            if (resultCode == RequestResultCodes.CHOICE_BIG_PHOTO_RESULT_CODE) {
                // The preview's lists replace the local ones outright; data must be non-null here
                // because it is read without a check.
                filelist = data.getStringArrayListExtra("filelist");
                selectedPositonList = data.getIntegerArrayListExtra("positionList");
                isOriginal = data.getBooleanExtra("isOriginal", false);
                // Leaves only the positions deselected in the preview, e.g. selection [1,4,7]
                // before and [1,7] returned gives [4], so cell 4 is unchecked and its thumbnail
                // removed.
                savedPositonList.removeAll(selectedPositonList);
                HashMap<Integer , CheckBox> checkBoxMap = imgsAdapter.getCheckBoxMap();
                if (savedPositonList.size() > 0) {
                    for (int i = 0; i < savedPositonList.size(); i++) {
                        CheckBox checkbox = checkBoxMap.get(savedPositonList.get(i));
                        if (checkbox.isChecked()) {
                            checkbox.setChecked(false);
                            select_layout.removeView(hashImage.get(savedPositonList.get(i)));
                        }
                    }
                }
                // Positions whose grid box is not yet checked were added in the preview, e.g.
                // returned [1,7,9] adds only 9. Its thumbnail is built from photoUrls, which was
                // filled when the preview opened.
                for (int i = 0; i < selectedPositonList.size(); i++) {
                    CheckBox checkbox = checkBoxMap.get(selectedPositonList.get(i));
                    try {
                        if (!checkbox.isChecked()) {
                            checkbox.setChecked(true);
                            // A position with no entry in the adapter's checkbox map yields null,
                            // and the resulting exception is caught and logged, skipping that
                            // position.
                            ImageView iv = iconImage(photoUrls[selectedPositonList.get(i)], selectedPositonList.get(i), checkbox);
                            select_layout.addView(iv);
                            hashImage.put(selectedPositonList.get(i), iv);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                setBtnSum();
            }
        }
    }
}
