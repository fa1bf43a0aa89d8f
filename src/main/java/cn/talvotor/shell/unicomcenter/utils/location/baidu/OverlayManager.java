package cn.talvotor.shell.unicomcenter.utils.location.baidu;

public class OverlayManager {
}
