package cn.talvotor.shell.skt.data;

/**
 * 筛选用的地区（省）：省份 ID、名称与是否选中，不带地区列表
 */
public class SktFilterArea extends SktProvince {
}
