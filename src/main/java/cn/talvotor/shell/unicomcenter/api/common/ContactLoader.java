package cn.talvotor.shell.unicomcenter.api.common;

import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.unicomcenter.data.message.CompanyDepart;
import cn.talvotor.shell.unicomcenter.data.message.DepartmentBean;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Depart;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.utils.netease.IdConvertImId;
import cn.talvotor.shell.unicomcenter.utils.pinyin.PinYin;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同事与部门的本地缓存：从服务器读取全公司的同事、部门，写入 GTHDBManager 的缓存
 */
public class ContactLoader {

    /** 同事缓存用到的字段 */
    static final String CONTACT_FIELDS = "userId@@@userName@@@myAvatar@@@isDeleted@@@isDisabled@@@aprStatus"
            + "@@@businessUnitId@@@businessUnitTree";

    /**
     * 部门读取完成（sungoinapi/dept/getAllDept 的原始返回，格式同 DepartmentBean）
     */
    public interface OnLoadDepartInterface {
        void loadSuccess(String result);
    }

    private static ContactLoader instance;

    private final Context context;

    /** 正在读取同事时，再次调用 loadContact 不重复请求 */
    private boolean loadingContact;

    private ContactLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ContactLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ContactLoader(context);
        }
        return instance;
    }

    /**
     * 读取全部同事（mobileApp/queryListView，实体 User），合并进同事缓存
     */
    public void loadContact() {
        if (loadingContact) {
            return;
        }
        loadingContact = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("firstResult", "0");
        params.put("maxResults", "99999");
        params.put("entityName", "User");
        params.put("fieldNames", CONTACT_FIELDS);
        params.put("criteria", "(1=1) order by userName");
        OkHttpUtil.post(context, "mobileApp/queryListView", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                loadingContact = false;
                if (!JsonHelper.isGoodJson(result) || JsonHelper.checkErrorNodeExists(result)) {
                    return;
                }
                DynamicListViewJsonEntity entity = JsonHelper.jsonToEntity(result);
                if (entity == null || entity.getData() == null) {
                    return;
                }
                try {
                    GTHDBManager.getInstance().addContactCacheInBatch(toContacts(entity.getData()));
                } catch (DbException e) {
                    DebugUtil.print_e("ContactLoader", "缓存同事失败：" + e.getMessage());
                }
            }

            @Override
            public void onFail(String errorMsg) {
                loadingContact = false;
            }
        });
    }

    static List<Contact> toContacts(List<Map<String, String>> rows) {
        List<Contact> contacts = new ArrayList<Contact>();
        for (Map<String, String> row : rows) {
            String userId = row.get("userId");
            if (TextUtils.isEmpty(userId)) {
                continue;
            }
            Contact contact = new Contact(userId);
            contact.setUserName(row.get("userName"));
            contact.setMyAvatar(row.get("myAvatar"));
            contact.setIsDeleted(toInt(row.get("isDeleted")));
            contact.setIsDisabled(toInt(row.get("isDisabled")));
            contact.setAprStatus(row.get("aprStatus"));
            contact.setBusinessUnit(row.get("businessUnitId"));
            contact.setBusinessUnitTree(row.get("businessUnitTree") == null ? "" : row.get("businessUnitTree"));
            if (userId.length() > 4) {
                contact.setUserImId(IdConvertImId.getImId(userId));
            }
            if (!TextUtils.isEmpty(contact.getUserName())) {
                contact.setJianpin(PinYin.getFirstLetter(contact.getUserName()));
            }
            contacts.add(contact);
        }
        return contacts;
    }

    private static int toInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            // "true"/"false" flags
            return "true".equalsIgnoreCase(value) ? 1 : 0;
        }
    }

    /**
     * 读取全部部门（sungoinapi/dept/getAllDept），替换部门缓存后回调；网络失败时不回调
     */
    public void loadDepart(final OnLoadDepartInterface listener) {
        OkHttpUtil.post(context, "sungoinapi/dept/getAllDept", new HashMap<String, String>(), new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    DepartmentBean bean = GsonUtil.gsonToBean(result, DepartmentBean.class);
                    if (bean != null && bean.getStatus() != null && bean.getStatus() == 0 && bean.getData() != null) {
                        List<Depart> departs = new ArrayList<Depart>();
                        for (CompanyDepart companyDepart : bean.getData()) {
                            Depart depart = new Depart();
                            depart.setBusinessUnitId(companyDepart.getBusinessUnitId());
                            depart.setName(companyDepart.getName());
                            depart.setAllCount(companyDepart.getAllCount());
                            depart.setUnitCode(companyDepart.getUnitCode());
                            departs.add(depart);
                        }
                        GTHDBManager.getInstance().deleteDepartCache();
                        GTHDBManager.getInstance().addDepartCacheInBatch(departs);
                    }
                } catch (Exception e) {
                    DebugUtil.print_e("ContactLoader", "缓存部门失败：" + e.getMessage());
                }
                if (listener != null) {
                    listener.loadSuccess(result);
                }
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
    }
}
