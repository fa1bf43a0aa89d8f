package cn.talvotor.shell.unicomcenter.utils.file;

public class FileUtils {
}
