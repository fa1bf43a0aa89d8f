package cn.talvotor.shell.unicomcenter.activity.home.data;

import java.io.Serializable;

/**
 * 城市选择里的一个城市：名称和所属首字母
 */
public class DistrictBean implements Serializable {
    private String name;
    private String letter;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}
