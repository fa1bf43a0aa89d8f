package cn.talvotor.shell.unicomcenter.model;

public class ResultFieldBean {
}
