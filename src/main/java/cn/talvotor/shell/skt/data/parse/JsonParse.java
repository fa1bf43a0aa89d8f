package cn.talvotor.shell.skt.data.parse;

import cn.talvotor.shell.skt.data.SktHomePageBean;
import cn.talvotor.shell.skt.data.SktTypeBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析资产中的选项列表：{"key": [{"id": "...", "name": "..."}, ...]}
 */
public class JsonParse {

    private final JSONObject json;

    public JsonParse(String text) throws JSONException {
        json = new JSONObject(text);
    }

    /**
     * key 对应的选项；没有该 key 时为空列表
     */
    public List<SktTypeBean> parseJson(String key) throws JSONException {
        List<SktTypeBean> list = new ArrayList<SktTypeBean>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            SktTypeBean bean = new SktTypeBean();
            bean.setId(item.optString("id"));
            bean.setName(item.optString("name"));
            list.add(bean);
        }
        return list;
    }

    /**
     * key 对应的首页菜单项；没有该 key 时为空列表
     */
    public List<SktHomePageBean> parseHomeJson(String key) throws JSONException {
        List<SktHomePageBean> list = new ArrayList<SktHomePageBean>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            SktHomePageBean bean = new SktHomePageBean();
            bean.setId(item.optString("id"));
            bean.setName(item.optString("name"));
            list.add(bean);
        }
        return list;
    }
}
