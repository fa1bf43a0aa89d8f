package cn.talvotor.shell.unicomcenter.model;

public class VersionBean {
}
