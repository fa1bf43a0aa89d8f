package cn.talvotor.shell.unicomcenter.activity.common.views.impl;

import cn.talvotor.shell.unicomcenter.data.common.AlbumInfo;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;

import java.util.List;

/**
 * 相册view接口
 */
public interface IAlbumView {
    /**
     * 开始查询图片
     */
    public void begainQueryImgs();

    /**
     * 查询图片结果
     * 
     * @param albumInfoList
     */
    public void queryImgsResult(List<AlbumInfo> albumInfoList);

    /**
     * 返回所有已选择的图片
     * 
     * @param photoInfoList
     */
    public void finishHandPhotos(List<PhotoInfo> photoInfoList);
}
