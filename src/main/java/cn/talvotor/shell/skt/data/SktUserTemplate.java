package cn.talvotor.shell.skt.data;

/**
 * 使用中的短信模板：只用到 ID 与模板内容
 */
public class SktUserTemplate extends SktTemplate {
}
