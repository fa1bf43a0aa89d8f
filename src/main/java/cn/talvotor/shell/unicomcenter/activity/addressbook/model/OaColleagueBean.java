package cn.talvotor.shell.unicomcenter.activity.addressbook.model;

import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 按首字母分组的同事列表的一组：索引字母和该字母下的同事
 */
public class OaColleagueBean implements Serializable {
    private String letter;
    private List<Contact> colleagueList = new ArrayList<>();

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public List<Contact> getColleagueList() {
        return colleagueList;
    }

    public void setColleagueList(List<Contact> colleagueList) {
        this.colleagueList = colleagueList;
    }
}
