package cn.talvotor.shell.skt.utils;

public class SktMainTools {
}
