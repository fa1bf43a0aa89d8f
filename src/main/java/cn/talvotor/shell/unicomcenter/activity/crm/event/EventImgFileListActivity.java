/*
 * Lists the device's image folders and, when opened, immediately starts the grid screen for the
 * first folder on top of this list. EventChoiceImgUtil supplies the folders, and each one becomes
 * a row map holding its image count, cover path and name for EventImgFileListAdapter. Tapping a
 * row opens the same grid screen for that folder and forwards the selection received from the
 * caller. When the grid returns a chosen set, this screen passes that result intent unchanged to
 * its own caller and closes, so picked files travel from grid to folder list to caller.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.event;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.adapter.EventImgFileListAdapter;
import cn.talvotor.shell.unicomcenter.model.EventFileTraversal;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.EventChoiceImgUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

public class EventImgFileListActivity extends BaseActivity {

	private ListView listView; // 文件夹显示

	private CustomTopView backImg;// 返回上一层按钮

	private EventImgFileListAdapter listAdapter; // 图片的用于适配listview的adapter

	private IconDrawable iconDrawable; // 字体图片

	/**
	 * One entry per folder, in LocalImgFileList order; list rows are built in that same order, so
	 * a row position indexes straight into this list.
	 */
	private List<EventFileTraversal> locallist; // 图片路径的组

	private EventChoiceImgUtil util; // 打开获取系统相册照片工具类

	private ArrayList<String> photoLists; // 已选择图片

	private String photoBuffer; // 已选择图片string

	private Bitmap[] bitmap = null; // 初始化图片数组

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_img_filelist);
		initParam();
		util = new EventChoiceImgUtil(EventImgFileListActivity.this);
		// showRecentImgs reads locallist, so it must run after the folders are loaded; the grid
		// starts while this list is still being built.
		locallist = util.LocalImgFileList();
		showRecentImgs();
		List<HashMap<String , String>> listdata = new ArrayList<HashMap<String , String>>();
		if (locallist != null) {
			bitmap = new Bitmap[locallist.size()];
			for (int i = 0; i < locallist.size(); i++) {
				HashMap<String , String> map = new HashMap<String , String>();
				// Count label, e.g. a folder with 12 images gives "12张".
				map.put("filecount", locallist.get(i).filecontent.size() + "张");
				// The folder's first image is its cover; an empty folder stores null instead of
				// calling get(0) on an empty list.
				map.put("imgpath", locallist.get(i).filecontent.size() == 0 ? null : locallist.get(i).filecontent.get(0));
				map.put("filename", locallist.get(i).filename);
				listdata.add(map);
			}

		}
		listAdapter = new EventImgFileListAdapter(EventImgFileListActivity.this, listdata);
		listView.setAdapter(listAdapter);
		setListener(); // 初始化Listener
	}

	/** 默认显示最近动态的第一行文件夹里面的图片 **/
	private void showRecentImgs() {
		// With no folders (null or empty) there is nothing to preview, so only the empty list is
		// shown.
		if (locallist == null || locallist.isEmpty()) {
			return;
		}
		Intent intentimg = new Intent(this, EventImgsActivity.class);
		Bundle bundleimg = new Bundle();
		bundleimg.putParcelable("data", locallist.get(0));
		bundleimg.putStringArrayList("photoLists", photoLists);
		bundleimg.putString("photoBuffer", photoBuffer);
		bundleimg.putString("filename", locallist.get(0).filename);
		intentimg.putExtras(bundleimg);
		// Uses the same request code as the row taps, so onActivityResult handles both launches
		// alike.
		startActivityForResult(intentimg, RequestResultCodes.CHOICE_PHOTO_REQUEST_CODE);
	}

	/** 初始化事件Listener监听 **/
	private void setListener() {
		backImg.getLeftImageLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBackToFrontActivity();
				ActivityJumpUtils.pageBackAnim(EventImgFileListActivity.this);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intentimg = new Intent(EventImgFileListActivity.this, EventImgsActivity.class);
				Bundle bundleimg = new Bundle();
				// Valid because listdata rows were added in locallist order, one per folder.
				bundleimg.putParcelable("data", locallist.get(position));
				bundleimg.putStringArrayList("photoLists", photoLists);
				bundleimg.putString("photoBuffer", photoBuffer);
				bundleimg.putString("filename", locallist.get(position).filename);
				intentimg.putExtras(bundleimg);
				startActivityForResult(intentimg, RequestResultCodes.CHOICE_PHOTO_REQUEST_CODE);
			}
		});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		goBackToFrontActivity();
		ActivityJumpUtils.pageBackAnim(this);
	}

	/** 初始化参数 **/
	private void initParam() {
		listView = (ListView) findViewById(R.id.listView1);
		backImg = (CustomTopView) findViewById(R.id.event_img_filelist_title_lay);
		backImg.showCenterWithoutImage("相册");
		// The caller's keys are lower-case ("photolists", "photobuffer"), but the grid reads
		// camel-case keys, so the values are renamed when forwarded.
		photoLists = this.getIntent().getStringArrayListExtra("photolists");
		photoBuffer = this.getIntent().getStringExtra("photobuffer");
	}

	/**
	 * 设置ImageView所显示的矢量图
	 * 
	 * @param imgView
	 */
	private void setImgShow(ImageView imgView , Iconify.IconValue iconValue , int resId , int size , int alpha) {
		// Each call replaces the shared iconDrawable field; the drawable gets a color resource, a
		// size in dp and an alpha before being set on the view.
		iconDrawable = new IconDrawable(this, iconValue);
		iconDrawable.colorRes(resId).sizeDp(size).setAlpha(alpha);
		imgView.setImageDrawable(iconDrawable);
	}

	@Override
	protected void onActivityResult(int requestCode , int resultCode , Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RequestResultCodes.CHOICE_PHOTO_REQUEST_CODE) {
			if (data != null) {
				// Only a grid result that carries data and CHOICE_PHOTO_RESULT_CODE is relayed;
				// backing out of the grid leaves this list open so another folder can be picked.
				if (resultCode == RequestResultCodes.CHOICE_PHOTO_RESULT_CODE) {
					setResult(RequestResultCodes.CHOICE_PHOTO_RESULT_CODE, data);
					goBackToFrontActivity();
				}
			}
		}
	}
}
