package cn.talvotor.shell.unicomcenter.servicies.manager;

public class BaseTask {
}
