/*
 * Builds the one-line descriptions shown for home-page report and approval items from numeric type
 * codes and timestamp strings. report picks a daily, weekly or monthly label and a date range,
 * with a cloud-draft prefix when isDraftBox is 0; approval picks a label from the entity type and,
 * for leave, its subtype. Both return an empty string for codes they do not recognize.
 */
package cn.talvotor.shell.unicomcenter.activity.home.common;

import java.util.Calendar;

/**
 * @Description: 用于处理首页动态数据
 */
public class HomeDataUtil {

    public static String report(int periodTypeCode, int isDraftBox, String reportTimeBegin, String reportTimeEnd) {
        String dynamicDesStr = "";
        if (periodTypeCode == 0) {
            // 日报
            String reportTime = reportTimeBegin.split(" ")[0];
            // Only 0 gets the cloud-draft prefix; any other value uses the plain wording.
            if (isDraftBox == 0) {
                dynamicDesStr = String.format("[云草稿]工作报告 %s[%s]", "日报", reportTime);// 待发布的
            } else {
                dynamicDesStr = String.format("工作报告 %s[%s]", "日报", reportTime);// 待批阅的
            }
        } else if (periodTypeCode == 1) {
            // 周报
            String startReportYear = reportTimeBegin.split("-")[0];
            // The text before the first dash of each end is its year.
            String endReportYear = reportTimeEnd.split("-")[0];
            if (startReportYear.equals(endReportYear)) {
                Calendar calendar = Calendar.getInstance();
                String year = String.valueOf(calendar.get(Calendar.YEAR));
                // Only when both ends share a year and begin starts with the current year are
                // "YYYY-" and the time part removed, turning "YYYY-MM-DD hh:mm" into "MM-DD";
                // otherwise both strings are shown unchanged.
                if (reportTimeBegin.startsWith(year)) {
                    reportTimeBegin = reportTimeBegin.replace(year + "-", "").split(" ")[0];
                    reportTimeEnd = reportTimeEnd.replace(year + "-", "").split(" ")[0];
                }
            }
            if (isDraftBox == 0) {
                dynamicDesStr = String.format("[云草稿]工作报告 %s[%s]至[%s]", "周报", reportTimeBegin,
                        reportTimeEnd);// 待发布的
            } else {
                dynamicDesStr = String.format("工作报告 %s[%s]至[%s]", "周报", reportTimeBegin, reportTimeEnd);// 待批阅的
            }
        } else if (periodTypeCode == 2) {
            // 月报
            if (isDraftBox == 0) {
                // Cuts at the last dash, so "YYYY-MM-DD" gives "YYYY-MM"; a begin value without a
                // dash makes substring throw.
                dynamicDesStr = String.format("[云草稿]工作报告 %s[%s]", "月报",
                        reportTimeBegin.substring(0, reportTimeBegin.lastIndexOf("-")));
            } else {
                dynamicDesStr = String.format("工作报告 %s[%s]", "月报",
                        reportTimeBegin.substring(0, reportTimeBegin.lastIndexOf("-")));
            }
        }
        return dynamicDesStr;
    }

    public static String approval(int entityTypeCode, int applySubType, String createOnTime) {

        // 格式化创建时间
        String createApply = createOnTime.split(" ")[0];
        // createOnTime must be non-null; its part before the first space is the date shown.
        String dynamicDesStr = "";

        if (entityTypeCode == 1) {
            dynamicDesStr = String.format("审批 通用审批[%s]", createApply);
        } else if (entityTypeCode == 2) { // 假单
            // Leave subtypes 21 to 27 each get their own label; any other subtype leaves the
            // result empty.
            if (applySubType == 21) { // 事假
                dynamicDesStr = String.format("审批 事假[%s]", createApply);
            } else if (applySubType == 22) { // 病假
                dynamicDesStr = String.format("审批 病假[%s]", createApply);
            } else if (applySubType == 27) { // 调休
                dynamicDesStr = String.format("审批 调休[%s]", createApply);
            } else if (applySubType == 24) { // 年假
                dynamicDesStr = String.format("审批 年假[%s]", createApply);
            } else if (applySubType == 23) { // 婚假
                dynamicDesStr = String.format("审批 婚假[%s]", createApply);
            } else if (applySubType == 25) { // 生育假
                dynamicDesStr = String.format("审批 生育假[%s]", createApply);
            } else if (applySubType == 26) { // 其他
                dynamicDesStr = String.format("审批 其他[%s]", createApply);
            }
        } else if (entityTypeCode == 3) { // 加班
            dynamicDesStr = String.format("审批 加班[%s]", createApply);
        } else if (entityTypeCode == 4) { // 出差
            dynamicDesStr = String.format("审批 出差[%s]", createApply);
        } else if (entityTypeCode == 5) { // 费用
            dynamicDesStr = String.format("审批 费用[%s]", createApply);
        } else if (entityTypeCode == 8) { // 物品领用
            dynamicDesStr = String.format("审批 物品领用[%s]", createApply);
        }
        return dynamicDesStr;
    }
}
