package cn.talvotor.shell.skt.adapter;

public class SktSeatSelectAdapter {
}
