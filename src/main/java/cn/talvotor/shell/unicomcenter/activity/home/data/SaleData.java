package cn.talvotor.shell.unicomcenter.activity.home.data;

import java.io.Serializable;

/**
 * 员工业绩排行的一行：姓名和金额（statistics/getSaleAchievement 的 rankings）
 */
public class SaleData implements Serializable {
    private String name;
    private String money;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
