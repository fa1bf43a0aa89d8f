/*
 * Shows reward records in a ListView. Each row reads creator, amount, time and content from the
 * record's field map. The avatar comes from a separate map keyed by the creator field's value.
 * Rows with no avatar URL in that map show the default face, and the rest hand the URL to the
 * image loader.
 */
package cn.talvotor.shell.unicomcenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.ResultFieldBean;
import cn.talvotor.shell.unicomcenter.model.ResultRecordBean;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.talvotor.shell.unicomcenter.utils.image.ImageLoader;
import cn.talvotor.shell.unicomcenter.widget.RoundedImageView;

import java.util.List;
import java.util.Map;

public class GoldRewardRecordAdapter extends BaseAdapter {
    private List<ResultRecordBean> goldRewardList;
    private Context context;
    /**
     * Maps a creator field value to that creator's avatar URL; rows whose creator has no entry
     * fall back to the default face.
     */
    private Map<String, String> imgsMap;

    public GoldRewardRecordAdapter(Context context, List<ResultRecordBean> goldRewardList, Map<String, String> imgsMap) {
        this.context = context;
        this.goldRewardList = goldRewardList;
        this.imgsMap = imgsMap;
    }

    @Override
    public int getCount() {
        return goldRewardList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.event_gold_reward_record_adapter, null);
            holder = new ViewHolder();

            holder.headImg = (RoundedImageView) convertView.findViewById(R.id.event_gold_reward_record_adapter_head);
            holder.createByTV = (TextView) convertView.findViewById(R.id.event_gold_reward_record_adapter_tvCreatedBy);
            holder.goldSumTV = (TextView) convertView.findViewById(R.id.event_gold_reward_record_adapter_gold_sum);
            holder.contentTV = (TextView) convertView.findViewById(R.id.event_gold_reward_record_adapter_content);
            holder.timeTV = (TextView) convertView.findViewById(R.id.event_gold_reward_record_adapter_tvCreatedOn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each record must hold the createdBy, goldValue, createdOn and content fields: a missing
        // key throws NullPointerException on the chained get, and a non-String value throws
        // ClassCastException on the casts below.
        Map<String, ResultFieldBean> resBeanMap = goldRewardList.get(position).getFieldsMap();

        holder.createByTV.setText(resBeanMap.get("createdBy").getLabel());
        holder.goldSumTV.setText((String)resBeanMap.get("goldValue").getValue());
        holder.timeTV.setText((String)resBeanMap.get("createdOn").getValue());
        holder.contentTV.setText((String)resBeanMap.get("content").getValue());
        // The createdBy label is displayed, while its value is the key used to find the avatar.
        String imgUrl = imgsMap.get(resBeanMap.get("createdBy").getValue());
        if(TextUtils.isEmpty(imgUrl)){
            holder.headImg.setImageResource(R.drawable.default_face);
        }else{
            showAvatarImg(imgUrl, holder.headImg);
        }

        return convertView;
    }

    private class ViewHolder {
        private RoundedImageView headImg;
        private TextView createByTV;
        private TextView goldSumTV;
        private TextView timeTV;
        private TextView contentTV;
    }

    private void showAvatarImg(String avatarImgUrl, ImageView showImg) {
        if (avatarImgUrl == null || "".equals(avatarImgUrl)) {
            showImg.setImageResource(R.drawable.default_face);
        } else {
            String fulUrl = FileUrl.encodeImageDownloadUrl(avatarImgUrl);

            // The encoded full URL is kept as the view's tag under glide_tag, while the raw URL
            // goes to the loader with default_face as both placeholder and error image.
            showImg.setTag(R.id.glide_tag, fulUrl);
            ImageLoader.loadWebImg(context, showImg, avatarImgUrl, R.drawable.default_face, R.drawable.default_face);
        }
    }
}
