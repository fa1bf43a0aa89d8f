package cn.talvotor.shell.unicomcenter.data.common;

public class TypeBean {
}
