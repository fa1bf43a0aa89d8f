package cn.talvotor.shell.unicomcenter.utils;

public class EventChoiceImgUtil {
}
