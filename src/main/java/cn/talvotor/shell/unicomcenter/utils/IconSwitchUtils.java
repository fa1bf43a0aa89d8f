/*
 * Turns module identifiers into drawable resource ids for icons: string module codes for the entry
 * grid, tab codes for the bottom bar, and numeric home-module ids from HomeModuleEnum. Each method
 * is one chain of conditional expressions tested top to bottom, so the first matching case decides
 * the icon and anything unmatched falls through to a default drawable. The methods are stateless
 * and share no data.
 */
package cn.talvotor.shell.unicomcenter.utils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.home.common.HomeModuleEnum;

public class IconSwitchUtils {
    /**
     * Matching is exact and case-sensitive because each test calls equals on the literal, so
     * "Report" would not hit the "report" branch and gets the default icon. A null code also
     * reaches the default without throwing, since equals on a literal returns false for null. Some
     * codes start in lowercase ("number400", "callCenter", "report", "notice",
     * "platformAccountCenter") while others are capitalised, so a new entry must copy the exact
     * spelling the caller sends.
     */
    public static int switchIcon(String unicode) {
        return "number400".equals(unicode) ? R.drawable.common_icon_number_setting
                : "callCenter".equals(unicode) ? R.drawable.call_center
                : "Activity".equals(unicode) ? R.drawable.common_icon_activity
                : "Task".equals(unicode) ? R.drawable.common_icon_task
                : "Fresh".equals(unicode) ? R.drawable.common_icon_trends
                : "Account".equals(unicode) ? R.drawable.common_icon_account
                : "Call".equals(unicode) ? R.drawable.common_icon_call_record
                : "VoipCall".equals(unicode) ? R.drawable.common_icon_power_recording
                : "AccountPool".equals(unicode) ? R.drawable.common_icon_sea
                : "Approval".equals(unicode) ? R.drawable.common_icon_approval
                : "Document".equals(unicode) ? R.drawable.common_icon_file
                : "Attendance".equals(unicode) ? R.drawable.common_icon_attendance
                : "User".equals(unicode) ? R.drawable.common_icon_contact
                : "Notification".equals(unicode) ? R.drawable.common_icon_message
                : "Product".equals(unicode) ? R.drawable.common_icon_projuct
                : "SalesOrder".equals(unicode) ? R.drawable.common_icon_order

                : "ReturnMoneyPlan".equals(unicode) ? R.drawable.common_icon_payment_plan
                : "ReturnMoneyRecord".equals(unicode) ? R.drawable.common_icon_payment_records
                : "Invoice".equals(unicode) ? R.drawable.common_icon_billing
                : "Chance".equals(unicode) ? R.drawable.common_icon_chance
                : "Privy".equals(unicode) ? R.drawable.common_icon_relativer
                : "Competitor".equals(unicode) ? R.drawable.common_icon_competitor
                : "Compete".equals(unicode) ? R.drawable.common_icon_compete
                : "Quote".equals(unicode) ? R.drawable.common_icon_offer
                : "AfterSales".equals(unicode) ? R.drawable.common_icon_after_service
                : "Contract".equals(unicode) ? R.drawable.common_icon_contract
                : "Contact".equals(unicode) ? R.drawable.common_icon_linkman
                : "report".equals(unicode) ? R.drawable.common_icon_report
                : "Calendar".equals(unicode) ? R.drawable.common_icon_calendar
                : "notice".equals(unicode) ? R.drawable.common_icon_notice
                : "Analysis".equals(unicode) ? R.drawable.dashboard
                : "NetMeeting".equals(unicode) ? R.drawable.common_icon_bainao
                : "Partner".equals(unicode) ? R.drawable.common_icon_partner
                : "Solution".equals(unicode) ? R.drawable.common_icon_solution
                : "platformAccountCenter".equals(unicode) ? R.drawable.common_icon_account_center
                : R.drawable.common_icon_default_setting;
    }


    /**
     * Only "CRM" and "IM" get their own tab drawables; any other code, including null, gets
     * common_tab_default_selector.
     */
    public static int switchBottomIcon(String unicode) {
        return "CRM".equals(unicode) ? R.drawable.common_tab_entities_selector
                : "IM".equals(unicode) ? R.drawable.common_tab_message_selector
                : R.drawable.common_tab_default_selector;
    }

    /**
     * Compares the numeric id against each HomeModuleEnum entry's getModuleId() in order, so if
     * two entries ever returned the same id the earlier line would win. Ids that match none of the
     * eight entries fall back to the same default drawable that switchIcon uses.
     */
    public static int switchHomeIcon(int unicode) {
        return unicode == HomeModuleEnum.APP.getModuleId() ? R.drawable.home_eidt_icon_app
                : unicode == HomeModuleEnum.NOTICE.getModuleId() ? R.drawable.common_icon_notice
                : unicode == HomeModuleEnum.MY_REPORT.getModuleId() ? R.drawable.common_icon_report
                : unicode == HomeModuleEnum.REPORT_FOR_ME.getModuleId() ? R.drawable.home_edit_icon_report
                : unicode == HomeModuleEnum.MY_APPROVAL.getModuleId() ? R.drawable.common_icon_approval
                : unicode == HomeModuleEnum.APPROVAL_FOR_ME.getModuleId() ? R.drawable.home_edit_icon_approval
                : unicode == HomeModuleEnum.MISSED_CALL.getModuleId() ? R.drawable.common_icon_call_record
                : unicode == HomeModuleEnum.DASHBOARD.getModuleId() ? R.drawable.home_edit_icon_dashboard
                : R.drawable.common_icon_default_setting;
    }
}
