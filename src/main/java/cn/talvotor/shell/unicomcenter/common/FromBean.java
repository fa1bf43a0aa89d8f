package cn.talvotor.shell.unicomcenter.common;

public class FromBean {
}
