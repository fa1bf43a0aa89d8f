package cn.talvotor.shell.skt.views;

public class CustomGridView {
}
