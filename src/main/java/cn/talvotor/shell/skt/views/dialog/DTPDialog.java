package cn.talvotor.shell.skt.views.dialog;

public class DTPDialog {
}
