package cn.talvotor.shell.skt.views.swipelayout;

public class SwipeLayout {
}
