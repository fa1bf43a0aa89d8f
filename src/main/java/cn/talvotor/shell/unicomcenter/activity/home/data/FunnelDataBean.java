package cn.talvotor.shell.unicomcenter.activity.home.data;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * statistics/SalesFunnel 的回复：销售漏斗各阶段
 */
public class FunnelDataBean extends BaseBean {
    private List<SalesBean> sales;

    public List<SalesBean> getSales() {
        return sales;
    }

    public void setSales(List<SalesBean> sales) {
        this.sales = sales;
    }

    /**
     * 漏斗的一个阶段：阶段名、金额合计和机会个数
     */
    public static class SalesBean implements Serializable {
        private String name;
        private String sum;
        private String count;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSum() {
            return sum;
        }

        public void setSum(String sum) {
            this.sum = sum;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
