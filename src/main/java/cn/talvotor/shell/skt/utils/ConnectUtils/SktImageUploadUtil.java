package cn.talvotor.shell.skt.utils.ConnectUtils;

public class SktImageUploadUtil {
}
