package cn.talvotor.shell.skt.data;

public class SktType {
}
