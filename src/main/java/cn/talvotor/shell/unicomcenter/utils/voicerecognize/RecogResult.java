package cn.talvotor.shell.unicomcenter.utils.voicerecognize;

public class RecogResult {
}
