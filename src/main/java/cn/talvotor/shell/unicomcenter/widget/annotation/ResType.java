package cn.talvotor.shell.unicomcenter.widget.annotation;

/**
 * 资源类型：ResInject 的 type，ResLoader.loadRes 按它选择读取资源的方法
 */
public enum ResType {
    Animation,
    Boolean,
    Color,
    ColorStateList,
    Dimension,
    DimensionPixelOffset,
    DimensionPixelSize,
    Drawable,
    Integer,
    IntArray,
    Movie,
    String,
    StringArray,
    Text,
    TextArray,
    Xml
}
