package cn.talvotor.shell.skt.activity.accountcenter.model;

/**
 * Callback for area lookups. id is an area id, or a zip code when isByZip is true.
 */
public interface Area {
    /**
     * 获取地区信息
     * @param id 地区id
     * @param isByZip 是否通过邮编获取地区 true  是通过邮编获取信息
     */
    public void getArea(String id, boolean isByZip);
}
