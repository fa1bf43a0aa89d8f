package cn.talvotor.shell.netmeeting.utils;


public class FileUtils {
}
