package cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * dashboard/exeAnalysis 的返回：图表名称 sName 与统计数据 dashboardList
 *
 * @Description: dashboard 为图形类型（0 柱状图，1 横向柱状图，2 折线图，3 饼图，4 排行榜），layered 为展现形式
 * （1 单组，2 分组，3 堆积），dimension 为时间维度（"0$$" 表示无），titleList 为各组标题，
 * dataAll 为各分类的名称与其各组数值
 */

public class ChartSourceData extends BaseBean {

    private String sName;
    private DashboardListBean dashboardList;

    public String getSName() {
        return sName;
    }

    public DashboardListBean getDashboardList() {
        return dashboardList;
    }

    public static class DashboardListBean implements Serializable {
        private int dashboard;
        private int layered;
        private String dimension;
        private List<TitleListBean> titleList;
        private List<DataAllBean> dataAll;

        public int getDashboard() {
            return dashboard;
        }

        public int getLayered() {
            return layered;
        }

        public String getDimension() {
            return dimension;
        }

        public List<TitleListBean> getTitleList() {
            return titleList;
        }

        public List<DataAllBean> getDataAll() {
            return dataAll;
        }

        /** 一组（系列）的标题 */
        public static class TitleListBean implements Serializable {
            private String name;

            public String getName() {
                return name;
            }
        }

        /** 一个分类：名称与各组的数值 */
        public static class DataAllBean implements Serializable {
            private String name;
            private List<DataListBean> dataList;

            public String getName() {
                return name;
            }

            public List<DataListBean> getDataList() {
                return dataList;
            }

            /** 一个数值（文本） */
            public static class DataListBean implements Serializable {
                private String data;

                public String getData() {
                    return data;
                }
            }
        }
    }
}
