package cn.talvotor.shell.unicomcenter.utils.permission.rx;

public class PermissionUtil {
}
