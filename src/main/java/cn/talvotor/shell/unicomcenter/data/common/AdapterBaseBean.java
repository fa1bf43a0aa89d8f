/*
 * Extends BaseBean with an adapter type value that stays -1 until a caller sets one.
 */
package cn.talvotor.shell.unicomcenter.data.common;

/**
 * adapter layout支持基本的bean类
 */
public class AdapterBaseBean extends BaseBean {

    private int adapterType = -1;

    public int getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }
}
