package cn.talvotor.shell.unicomcenter.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.FragmentsStorageActivity;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.AccountsSecurityActivity;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.MyHomeDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.MyHomeEditActivity;
import cn.talvotor.shell.unicomcenter.activity.common.presenter.MinePresenter;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.OutputPhoneActivity;
import cn.talvotor.shell.unicomcenter.activity.common.views.impl.IMineView;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.SktFriendCircleActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.CircleNoticeBean;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.talvotor.shell.unicomcenter.utils.image.ImageLoader;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import java.util.List;
import java.util.Map;

/**
 * 主界面的“我的”页：个人信息、同事圈提醒，以及个人主页、帐号与安全、导出通讯录、设置的入口
 */
public class MineFragment extends Fragment implements IMineView, View.OnClickListener {

    /** 个人资料编辑、个人主页返回时带回的新头像和姓名 */
    public static final int REQUEST_EDIT_INFO = 11112;

    private MinePresenter mMinePresenter;
    private ImageView mAvatarView;
    private TextView mNameView;
    private TextView mDepartView;
    private TextView mGoldView;
    private ImageView mCircleImageView;
    private TextView mCircleNumView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        CustomTopView topView = (CustomTopView) view.findViewById(R.id.common_topview);
        topView.showCenterWithoutImage(getString(R.string.main_tab_mine));
        topView.setLeftImage(0);
        mAvatarView = (ImageView) view.findViewById(R.id.mine_avatar_iv);
        mNameView = (TextView) view.findViewById(R.id.mine_name_tv);
        mDepartView = (TextView) view.findViewById(R.id.mine_depart_tv);
        mGoldView = (TextView) view.findViewById(R.id.mine_gold_tv);
        mCircleImageView = (ImageView) view.findViewById(R.id.mine_circle_iv);
        mCircleNumView = (TextView) view.findViewById(R.id.mine_circle_num_tv);
        view.findViewById(R.id.mine_info_layout).setOnClickListener(this);
        view.findViewById(R.id.mine_home_layout).setOnClickListener(this);
        view.findViewById(R.id.mine_circle_layout).setOnClickListener(this);
        view.findViewById(R.id.mine_security_layout).setOnClickListener(this);
        view.findViewById(R.id.mine_export_layout).setOnClickListener(this);
        view.findViewById(R.id.mine_setting_layout).setOnClickListener(this);

        mNameView.setText(WiseApplication.getUserName());
        mDepartView.setText(WiseApplication.getBussinessUnitName());
        showImage(mAvatarView, WiseApplication.getMyAvatarUrl());
        mMinePresenter = new MinePresenter(getActivity(), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        mMinePresenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMinePresenter.initPersonInformation();
        mMinePresenter.getNewestCircle();
        mMinePresenter.getCircleNoticePop();
    }

    @Override
    public void onStop() {
        mMinePresenter.stop();
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mine_info_layout) {
            Intent intent = new Intent(getActivity(), MyHomeEditActivity.class);
            intent.putExtra("userId", WiseApplication.getUserId_2());
            intent.putExtra("userName", WiseApplication.getUserName());
            intent.putExtra("isFromTab", true);
            startActivityForResult(intent, REQUEST_EDIT_INFO);
        } else if (id == R.id.mine_home_layout) {
            MyHomeDetailActivity.showMyHomeDetail(getActivity(), WiseApplication.getUserId_2(), WiseApplication.getUserName(), true);
        } else if (id == R.id.mine_circle_layout) {
            SktFriendCircleActivity.showSktFriendCircleActivity(getActivity());
        } else if (id == R.id.mine_security_layout) {
            Intent intent = new Intent(getActivity(), AccountsSecurityActivity.class);
            intent.putExtra("userId", WiseApplication.getUserId_2());
            startActivity(intent);
        } else if (id == R.id.mine_export_layout) {
            OutputPhoneActivity.showOutputPhone(getActivity(), 0);
        } else if (id == R.id.mine_setting_layout) {
            Intent intent = new Intent(getActivity(), FragmentsStorageActivity.class);
            intent.putExtra("flag", "1");
            startActivity(intent);
        }
    }

    /**
     * 编辑资料或个人主页返回 RESULT_OK 时，带回新头像 imgUrl 和姓名 name
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_INFO && resultCode == Activity.RESULT_OK && data != null) {
            String name = data.getStringExtra("name");
            if (!TextUtils.isEmpty(name)) {
                mNameView.setText(name);
            }
            String imgUrl = data.getStringExtra("imgUrl");
            if (!TextUtils.isEmpty(imgUrl)) {
                showImage(mAvatarView, imgUrl);
            }
        }
    }

    @Override
    public void displayMineInfo(List<Map<String, String>> mineView) {
        if (mineView == null || mineView.isEmpty() || !isAdded()) {
            return;
        }
        Map<String, String> mine = mineView.get(0);
        if (!TextUtils.isEmpty(mine.get("userName"))) {
            mNameView.setText(mine.get("userName"));
        }
        if (!TextUtils.isEmpty(mine.get("businessUnitId"))) {
            mDepartView.setText(mine.get("businessUnitId"));
        }
        String goldValue = TextUtils.isEmpty(mine.get("goldValue")) ? "0" : mine.get("goldValue");
        WiseApplication.setGoldValue(goldValue);
        mGoldView.setText(getString(R.string.mine_gold_value, goldValue));
        if (!TextUtils.isEmpty(mine.get("myAvatar"))) {
            WiseApplication.setMyAvatar(mine.get("myAvatar"));
            showImage(mAvatarView, mine.get("myAvatar"));
        }
    }

    /**
     * "" 表示没有新动态，"-1" 表示新动态的作者没有头像，其余为作者头像地址
     */
    @Override
    public void displayNewestCircle(String userId) {
        if (!isAdded()) {
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            mCircleImageView.setVisibility(View.GONE);
        } else {
            mCircleImageView.setVisibility(View.VISIBLE);
            if ("-1".equals(userId)) {
                mCircleImageView.setImageResource(R.drawable.default_face);
            } else {
                showImage(mCircleImageView, userId);
            }
        }
    }

    /**
     * 头像：空地址显示默认头像，相对路径按图片域名补全
     */
    private void showImage(ImageView imageView, String path) {
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(R.drawable.default_face);
        } else {
            ImageLoader.loadWebImg(getActivity(), imageView, path.startsWith("http") ? path : FileUrl.getImageUrl(path), R.drawable.default_face);
        }
    }

    @Override
    public void onLoadSuccess(List<CircleNoticeBean> topPraiseInfo) {
    }

    @Override
    public void onLoadFail() {
    }

    @Override
    public void noticeNum(int msgCount, String sndUserImg) {
        if (!isAdded()) {
            return;
        }
        WiseApplication.setCircleMessage(getActivity(), msgCount);
        if (msgCount > 0) {
            mCircleNumView.setText(msgCount > 99 ? "99+" : String.valueOf(msgCount));
            mCircleNumView.setVisibility(View.VISIBLE);
        } else {
            mCircleNumView.setVisibility(View.GONE);
        }
    }
}
