package cn.talvotor.shell.unicomcenter.utils.pinyin;

public class PinYinHelper {
}
