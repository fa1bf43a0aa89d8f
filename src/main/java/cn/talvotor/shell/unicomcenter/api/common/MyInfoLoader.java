package cn.talvotor.shell.unicomcenter.api.common;

public class MyInfoLoader {
}
