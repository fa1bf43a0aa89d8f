/*
 * Maps names and module ids to Android drawable resource ids. There are three static lookups: one
 * for app icons, one for bottom tabs, and one for home modules. Each lookup falls back to a
 * default drawable when nothing matches.
 */
package cn.talvotor.shell.unicomcenter.activity.home.util;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.home.common.HomeModuleEnum;

public class IconSwitchUtils {

    /**
     * Walks an if-else chain of exact, case-sensitive string matches and returns the drawable of
     * the first match. For example, "Contract" gives common_icon_contract, while "contract" falls
     * through to the default. Calling equals on the literal means a null argument just skips every
     * branch instead of throwing. No key appears twice, so the order of the branches does not
     * change any result.
     */
    public static int switchIcon(String iconUnicode) {
        // An exact match only: "Account" does not match "AccountPool", which has its own branch
        // further down.
        if ("number400".equals(iconUnicode)){
            //400号码设置
            return R.drawable.common_icon_number_setting;
        }else if ("callCenter".equals(iconUnicode)) {
            //智能呼叫中心
            return R.drawable.call_center;
        } else if ("Activity".equals(iconUnicode)) {
            //市场活动
            return R.drawable.common_icon_activity;
        } else if ("Task".equals(iconUnicode)) {
            //任务
            return R.drawable.common_icon_task;
        } else if ("Fresh".equals(iconUnicode)) {
            //动态
            return R.drawable.common_icon_trends;
        } else if ("Account".equals(iconUnicode)) {
            //客户
            return R.drawable.common_icon_account;
        } else if ("Call".equals(iconUnicode)) {
            //电话
            return R.drawable.common_icon_call_record;
        } else if ("VoipCall".equals(iconUnicode)) {
            //电话录音
            return R.drawable.common_icon_power_recording;
        } else if ("AccountPool".equals(iconUnicode)) {
            //客户公海
            return R.drawable.common_icon_sea;
        } else if ("Approval".equals(iconUnicode)) {
            //审批
            return R.drawable.common_icon_approval;
        } else if ("Document".equals(iconUnicode)) {
            //文档
            return R.drawable.common_icon_file;
        } else if ("Attendance".equals(iconUnicode)) {
            //考勤
            return R.drawable.common_icon_attendance;
        } else if ("User".equals(iconUnicode)) {
            //通讯录
            return R.drawable.common_icon_contact;
        } else if ("Notification".equals(iconUnicode)) {
            //消息
            return R.drawable.common_icon_message;
        } else if ("Product".equals(iconUnicode)) {
            //产品
            return R.drawable.common_icon_projuct;
        } else if ("SalesOrder".equals(iconUnicode)) {
            //销售订单
            return R.drawable.common_icon_order;
        } else if ("ReturnMoneyPlan".equals(iconUnicode)) {
            //回款计划
            return R.drawable.common_icon_payment_plan;
        } else if ("ReturnMoneyRecord".equals(iconUnicode)) {
            //回款记录
            return R.drawable.common_icon_payment_records;
        } else if ("Invoice".equals(iconUnicode)) {
            //开票
            return R.drawable.common_icon_billing;
        } else if ("Chance".equals(iconUnicode)) {
            //商机
            return R.drawable.common_icon_chance;
        } else if ("Privy".equals(iconUnicode)) {
            //关联企业
            return R.drawable.common_icon_relativer;
        } else if ("Competitor".equals(iconUnicode)) {
            //竞争对手
            return R.drawable.common_icon_competitor;
        } else if ("Compete".equals(iconUnicode)) {
            //竞争例
            return R.drawable.common_icon_compete;
        } else if ("Quote".equals(iconUnicode)) {
            //报价
            return R.drawable.common_icon_offer;
        } else if ("AfterSales".equals(iconUnicode)) {
            //服务
            return R.drawable.common_icon_after_service;
        } else if ("Contract".equals(iconUnicode)) {
            //合同
            return R.drawable.common_icon_contract;
        } else if ("Contact".equals(iconUnicode)) {
            //联系人
            return R.drawable.common_icon_linkman;
        } else if ("report".equals(iconUnicode)) {
            //报告
            return R.drawable.common_icon_report;
        } else if ("Calendar".equals(iconUnicode)) {
            //日历
            return R.drawable.common_icon_calendar;
        } else if ("notice".equals(iconUnicode)) {
            //公告
            return R.drawable.common_icon_notice;
        } else if ("Analysis".equals(iconUnicode)) {
            //分析
            return R.drawable.dashboard;
        } else if ("NetMeeting".equals(iconUnicode)) {
            //网络会议
            return R.drawable.common_icon_bainao;
        } else if ("Partner".equals(iconUnicode)) {
            //合作伙伴
            return R.drawable.common_icon_partner;

        }else if ("Solution".equals(iconUnicode)) {
           //方案
            return R.drawable.common_icon_solution;

        }else if ("platformAccountCenter".equals(iconUnicode)) {
            //账号中心
            return R.drawable.common_icon_account_center;

        }  else {
            // Reached for null, for an empty string, and for any name not listed above. A new name
            // needs its own branch placed before this else.
            return R.drawable.common_icon_default_setting;
        }

    }


    /**
     * Only "CRM" and "IM" have their own tab selector; the match is exact and case-sensitive.
     */
    public static int switchBottomIcon(String iconUnicode) {
        if ("CRM".equals(iconUnicode)) {
            // Returns a selector drawable, not a plain image, so the tab can show its selected and
            // unselected looks.
            return R.drawable.common_tab_entities_selector;
        } else if ("IM".equals(iconUnicode)) {
            return R.drawable.common_tab_message_selector;
        } else {
            // Every other value, null included, gets the default tab selector.
            return R.drawable.common_tab_default_selector;
        }
    }

    /**
     * Compares the int against each HomeModuleEnum module id in turn and returns the icon of the
     * first id that is equal.
     */
    public static int switchHomeIcon(int homeIcon) {
        // Several branches reuse drawables from switchIcon: NOTICE, MY_REPORT and MY_APPROVAL
        // share the "notice", "report" and "Approval" icons, and MISSED_CALL shares the "Call"
        // icon.
        if (homeIcon == HomeModuleEnum.APP.getModuleId()) {
            //常用应用
            return R.drawable.home_eidt_icon_app;
        } else if (homeIcon == HomeModuleEnum.NOTICE.getModuleId()) {
            //公告
            return R.drawable.common_icon_notice;
        } else if (homeIcon == HomeModuleEnum.MY_REPORT.getModuleId()) {
            //我的工作报告
            return R.drawable.common_icon_report;
        } else if (homeIcon == HomeModuleEnum.REPORT_FOR_ME.getModuleId()) {
            //提交给我的报告
            return R.drawable.home_edit_icon_report;
        } else if (homeIcon == HomeModuleEnum.MY_APPROVAL.getModuleId()) {
            //我提交的审批
            return R.drawable.common_icon_approval;
        } else if (homeIcon == HomeModuleEnum.APPROVAL_FOR_ME.getModuleId()) {
            //提交给我的审批
            return R.drawable.home_edit_icon_approval;
        } else if (homeIcon == HomeModuleEnum.MISSED_CALL.getModuleId()) {
            //未接来电
            return R.drawable.common_icon_call_record;
        } else if (homeIcon == HomeModuleEnum.DASHBOARD.getModuleId()) {
            //仪表盘
            return R.drawable.home_edit_icon_dashboard;
        } else {
            // Any id that matches no module here gets the same default icon that switchIcon uses.
            return R.drawable.common_icon_default_setting;
        }

    }
}
