package cn.talvotor.shell.unicomcenter.sqlitedb.cache.data;

import cn.talvotor.shell.skt.data.db.annotation.Column;
import cn.talvotor.shell.skt.data.db.annotation.Foreign;
import cn.talvotor.shell.skt.data.db.annotation.Id;
import cn.talvotor.shell.skt.data.db.annotation.NotNull;
import cn.talvotor.shell.skt.data.db.annotation.Table;

/**
 * 缓存的动态打赏，表 LARGESS_TBL；parent_trend_id 为所属动态（Trends）的 id
 */
@Table(name = "LARGESS_TBL")
public class Largess {

    @Id
    @NotNull
    private int id;

    @Column(column = "largess_uuid")
    private String uuid;

    @Column(column = "largess_content")
    private String content;

    @Column(column = "largess_creator")
    private String createdBy;

    @Column(column = "create_time")
    private String createdOn;

    @Column(column = "gold_value")
    private String goldValue;

    @Foreign(column = "parent_trend_id", foreign = "id")
    private Trends trends;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getGoldValue() {
        return goldValue;
    }

    public void setGoldValue(String goldValue) {
        this.goldValue = goldValue;
    }

    public Trends getTrends() {
        return trends;
    }

    public void setTrends(Trends trends) {
        this.trends = trends;
    }

}
