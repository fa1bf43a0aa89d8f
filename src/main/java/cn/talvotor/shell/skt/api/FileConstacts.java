/*
 * Holds a relative path to the emoji JSON configuration file.
 */
package cn.talvotor.shell.skt.api;

public class FileConstacts {

    /**
     * 配置表情
     */
    public static final String SKT_EMOJI_JSON = "skt_emoji/skt_emoji.json";
}
