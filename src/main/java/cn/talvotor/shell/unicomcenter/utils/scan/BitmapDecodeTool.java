package cn.talvotor.shell.unicomcenter.utils.scan;

public class BitmapDecodeTool {
}
