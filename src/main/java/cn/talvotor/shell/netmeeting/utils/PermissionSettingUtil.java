package cn.talvotor.shell.netmeeting.utils;


public class PermissionSettingUtil {
}
