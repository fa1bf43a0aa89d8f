/*
 * Stores saved login accounts in the skt.db database through a LoginAccountCache. The cache sits
 * in a static field shared by every instance, so the public constructor and getInstance use the
 * same one. clear() drops it, and the next construction opens it again. addLoginAccount inserts or
 * updates by user id, and the other methods pass lookups, listing and deletion to the cache.
 */
package cn.talvotor.shell.unicomcenter.sqlitedb;

import cn.talvotor.shell.skt.data.db.DBUtils;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.LoginAccountCache;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.LoginAccountInfo;

import java.util.List;

public class LoginManager {
	private static LoginAccountCache mLoginAccountCache = null;
	private static LoginManager manage = null;

	public LoginManager() {
		if (mLoginAccountCache == null) {
			mLoginAccountCache = new LoginAccountCache(
					DBUtils.create(WiseApplication.getInstance()
							.getApplicationContext(), "skt.db"));
		}
	}

	public static LoginManager getInstance() {
		if (manage == null) {
			manage = new LoginManager();
		}
		return manage;
	}

	/**
	 * The cache and the shared instance are dropped; a LoginManager built after this creates the cache again.
	 */
	public static void clear() {
		mLoginAccountCache = null;
		manage = null;
	}

	  public void addLoginAccount(String userid,String account,String password,String username,String headImg)
	 {
	 	  // The lookup by user id decides between update and insert, so a second call with the
	 	  // same id updates rather than inserts.
	 	  LoginAccountInfo info = mLoginAccountCache.getLoginAccountById(userid);
		   if (info != null)
		  {
		   mLoginAccountCache.updateLoginAccount(userid,account,password,username,headImg);
		  }
		  else{
			mLoginAccountCache.addLoginAccount(userid,account,password,username,headImg);  
		  }
	 }

	  public void updateLoginPasswordByAccount(String account,String pwd)
	  {
		  // Finds the record by account and rewrites it with only the password changed; an unknown
		  // account does nothing.
		  LoginAccountInfo info = mLoginAccountCache.getLoginAccountByAccount(account);
		  if(info!=null){
			  mLoginAccountCache.updateLoginAccount(info.getUserId(),info.getAccount(),pwd,info.getUserName(),info.getUserHeadImg());
		  }
	  }
	  
	/**
	 * The argument is used as a user id, not an account.
	 */
	public LoginAccountInfo getLoginInfoByAccount(String userid)
	{
	return  mLoginAccountCache.getLoginAccountById(userid);
	}
	
	public List<LoginAccountInfo> getLoginAccountList()
	{
		return mLoginAccountCache.getLoginAccountList();
	}

	public void deleteAccount(String account)
	{
		mLoginAccountCache.deleteAccount(account);
	}
}
