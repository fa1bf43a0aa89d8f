/*
 * Uses the account stored under "read_db_by_name" to choose which local database files go to
 * DBUtils. It then saves DBUtils' static login account and password into skt.db when that account
 * is set.
 */
package cn.talvotor.shell.unicomcenter.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.skt.data.db.DBUtils;

public class UpdateLoginInfoUtils {

    public void updateInfo(Context ctx){
        String account = ShareUtils.getSingleData(ctx, "read_db_by_name");
        // With no stored account, only the default DBUtils.create(ctx) runs.
        if (TextUtils.isEmpty(account)) {
            DBUtils.create(ctx);
        } else {
            String[] dbList = ctx.databaseList();
            if (dbList != null && dbList.length > 0) {
                for (String temp :dbList){
                    // Every database whose name starts with the account and ends in .db is passed
                    // to DBUtils.create; several may match.
                    if (temp.startsWith(account) && temp.endsWith(".db")){
                        DBUtils.create(ctx,temp);
                    }
                }
                if (!TextUtils.isEmpty(DBUtils.mLoginUserAccount)) {
                    DBUtils.create(ctx, "skt.db")
                            .saveOldLoginInfo(DBUtils.mLoginUserAccount, DBUtils.mLoginUserPwd);
                }
            }

        }
    }
}
