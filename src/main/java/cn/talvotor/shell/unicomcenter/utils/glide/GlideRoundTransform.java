package cn.talvotor.shell.unicomcenter.utils.glide;

public class GlideRoundTransform {
}
