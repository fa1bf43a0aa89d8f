package cn.talvotor.shell.netmeeting.views.floatview;


public class FastBlur {
}
