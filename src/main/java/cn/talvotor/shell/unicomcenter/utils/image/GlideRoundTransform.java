package cn.talvotor.shell.unicomcenter.utils.image;

public class GlideRoundTransform {
}
