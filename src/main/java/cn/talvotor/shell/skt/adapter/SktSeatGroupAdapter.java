package cn.talvotor.shell.skt.adapter;

public class SktSeatGroupAdapter {
}
