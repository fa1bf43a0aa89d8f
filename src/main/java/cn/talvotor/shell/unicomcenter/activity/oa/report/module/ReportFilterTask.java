/*
 * Builds the filter definitions for the report list screens as lists of CustomizableLayoutField
 * objects. Four public builders combine subsets of five private factories, each in a fixed order
 * that starts with the type filter. The type, status and date fields carry PickListEntry lists
 * whose first entry is a preselected unlimited option with value CUSTOM_NO_LIMIT. The submitter
 * and department fields carry no entries. Every call creates new field and entry objects, so
 * returned lists never share state with earlier ones.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.report.module;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;
import cn.talvotor.shell.unicomcenter.model.PickListEntry;

import java.util.ArrayList;
import java.util.List;

public class ReportFilterTask {

    public static final int YESTERDAY = 8;

    public static final int TODAY = 9;

    /**
     * Value of each preselected unlimited entry; every real option value used below is zero or
     * greater, so -1 cannot collide with one.
     */
    public static final int CUSTOM_NO_LIMIT = -1;

    /**
     * Values of the type entries: day 0, week 1, month 2.
     */
    public static final int WEEK_REPORT_TYPE = 1;

    public static final int DAY_REPORT_TYPE = 0;

    public static final int MONTH_REPORT_TYPE = 2;

    /**
     * Values of the status entries: read 1, unread 0.
     */
    public static final int HAD_READ = 1;

    public static final int UNREAD = 0;

    /**
     * Date range values; only 1 to 4 receive entries in createReportDateFilter.
     */
    public static final int CURRENT_WEEK = 1;

    public static final int PREVIOUS_WEEK = 2;

    public static final int CURRENT_MONTH = 3;

    public static final int PREVIOUS_MONTH = 4;

    public static final int CURRENT_YEAR = 7;

    public static final int CURRENT_SEASON = 6;

    /**
     * Each key serves as both the entity name and the field name of one filter, and as the parent
     * id of that filter's entries.
     */
    public static final String REPORT_TYPE = "report_type";

    public static final String REPORT_STATUS = "report_status";

    public static final String REPORT_DATE = "report_time";

    public static final String REPORT_SUBMIT_USER = "report_submit_user";

    public static final String REPORT_DEPARTMENT = "report_department";

    /**
     * Used only to resolve display labels from string resources.
     */
    private Context mCtx;

    public ReportFilterTask(Context ctx) {
        mCtx = ctx;
    }

    /**
     * Two filters: type, then date.
     */
    public List<CustomizableLayoutField> buildMySubmitReportFilter() {
        List<CustomizableLayoutField> mySubmitFilterList = new ArrayList<CustomizableLayoutField>();
        mySubmitFilterList.add(createReportTypeFilter());
        mySubmitFilterList.add(createReportDateFilter());
        return mySubmitFilterList;
    }

    /**
     * Four filters: type, date, status, then submitter.
     */
    public List<CustomizableLayoutField> buildSubmitToMeFilter() {
        List<CustomizableLayoutField> submitToMeFilterList = new ArrayList<CustomizableLayoutField>();
        submitToMeFilterList.add(createReportTypeFilter());
        submitToMeFilterList.add(createReportDateFilter());
        submitToMeFilterList.add(createReportStatusFilter());
        submitToMeFilterList.add(createSubmitUserFilter());
        return submitToMeFilterList;
    }


    /**
     * Four filters: type, date, submitter, then department.
     */
    public List<CustomizableLayoutField> bulidAllReportFilter() {
        List<CustomizableLayoutField> allReportFilter = new ArrayList<CustomizableLayoutField>();
        allReportFilter.add(createReportTypeFilter());
        allReportFilter.add(createReportDateFilter());
        allReportFilter.add(createSubmitUserFilter());
        allReportFilter.add(createDepartmentFilter());
        return allReportFilter;
    }

    /**
     * Two filters: type, then submitter; no date or status filter here.
     */
    public List<CustomizableLayoutField> buildToBeReadReportFilter() {
        List<CustomizableLayoutField> toBeReadFilter = new ArrayList<CustomizableLayoutField>();
        toBeReadFilter.add(createReportTypeFilter());
        toBeReadFilter.add(createSubmitUserFilter());
        return toBeReadFilter;
    }


    private CustomizableLayoutField createReportTypeFilter() {
        CustomizableLayoutField reportType = new CustomizableLayoutField();
        reportType.setDisplayLabel(mCtx.getString(R.string.skt_type));
        reportType.setEntityName(REPORT_TYPE);
        reportType.setFieldName(REPORT_TYPE);
        // The type filter is the only one given "PickList"; the status and date filters use
        // "RadioList".
        reportType.setFieldType("PickList");

        List<PickListEntry> pickList = new ArrayList<PickListEntry>();

        // Every entry's parent id is its field's name and its parent value is the field's display
        // label, tying it back to the field. The unlimited entry is the only one marked selected,
        // so a fresh filter starts unrestricted.
        PickListEntry allPick = new PickListEntry();
        allPick.setLabel(mCtx.getString(R.string.common_unlimited_str));
        allPick.setParentId(REPORT_TYPE);
        allPick.setParentValue(mCtx.getString(R.string.skt_type));
        allPick.setValue(CUSTOM_NO_LIMIT);
        allPick.setHasSelected(true);
        pickList.add(allPick);

        PickListEntry dayPick = new PickListEntry();
        dayPick.setLabel(mCtx.getString(R.string.day_report));
        dayPick.setParentId(REPORT_TYPE);
        dayPick.setParentValue(mCtx.getString(R.string.skt_type));
        dayPick.setValue(DAY_REPORT_TYPE);
        pickList.add(dayPick);

        PickListEntry weekPick = new PickListEntry();
        weekPick.setLabel(mCtx.getString(R.string.week_report));
        weekPick.setParentId(REPORT_TYPE);
        weekPick.setParentValue(mCtx.getString(R.string.skt_type));
        weekPick.setValue(WEEK_REPORT_TYPE);
        pickList.add(weekPick);

        PickListEntry monthPick = new PickListEntry();
        monthPick.setLabel(mCtx.getString(R.string.month_report));
        monthPick.setParentId(REPORT_TYPE);
        monthPick.setParentValue(mCtx.getString(R.string.skt_type));
        monthPick.setValue(MONTH_REPORT_TYPE);
        pickList.add(monthPick);

        reportType.setListEntries(pickList);
        return reportType;
    }


    /**
     * Status filter with three entries in order: unlimited (-1), read (1), unread (0).
     */
    private CustomizableLayoutField createReportStatusFilter() {
        CustomizableLayoutField reportStatus = new CustomizableLayoutField();
        reportStatus.setDisplayLabel(mCtx.getString(R.string.event_filter_status));
        reportStatus.setEntityName(REPORT_STATUS);
        reportStatus.setFieldName(REPORT_STATUS);
        reportStatus.setFieldType("RadioList");

        List<PickListEntry> pickList = new ArrayList<PickListEntry>();

        PickListEntry allPick = new PickListEntry();
        allPick.setLabel(mCtx.getString(R.string.common_unlimited_str));
        allPick.setParentId(REPORT_STATUS);
        allPick.setParentValue(mCtx.getString(R.string.event_filter_status));
        allPick.setValue(CUSTOM_NO_LIMIT);
        allPick.setHasSelected(true);
        pickList.add(allPick);

        PickListEntry hasReadPick = new PickListEntry();
        hasReadPick.setLabel(mCtx.getString(R.string.text_ack_msg));
        hasReadPick.setParentId(REPORT_STATUS);
        hasReadPick.setParentValue(mCtx.getString(R.string.event_filter_status));
        hasReadPick.setValue(HAD_READ);
        pickList.add(hasReadPick);

        PickListEntry unReadPick = new PickListEntry();
        unReadPick.setLabel(mCtx.getString(R.string.text_unread));
        unReadPick.setParentId(REPORT_STATUS);
        unReadPick.setParentValue(mCtx.getString(R.string.event_filter_status));
        unReadPick.setValue(UNREAD);
        pickList.add(unReadPick);

        reportStatus.setListEntries(pickList);
        return reportStatus;
    }


    /**
     * Date filter with unlimited plus current week, previous week, current month and previous
     * month, valued 1 to 4 in that order.
     */
    private CustomizableLayoutField createReportDateFilter() {
        CustomizableLayoutField reportDate = new CustomizableLayoutField();
        reportDate.setDisplayLabel(mCtx.getString(R.string.date));
        reportDate.setEntityName(REPORT_DATE);
        reportDate.setFieldName(REPORT_DATE);
        reportDate.setFieldType("RadioList");

        List<PickListEntry> pickList = new ArrayList<PickListEntry>();

        PickListEntry allPick = new PickListEntry();
        allPick.setLabel(mCtx.getString(R.string.common_unlimited_str));
        allPick.setParentId(REPORT_DATE);
        allPick.setParentValue(mCtx.getString(R.string.date));
        allPick.setValue(CUSTOM_NO_LIMIT);
        allPick.setHasSelected(true);
        pickList.add(allPick);

        PickListEntry currentWeekPick = new PickListEntry();
        currentWeekPick.setLabel(mCtx.getString(R.string.eventfilter_this_week));
        currentWeekPick.setParentId(REPORT_DATE);
        currentWeekPick.setParentValue(mCtx.getString(R.string.date));
        currentWeekPick.setValue(CURRENT_WEEK);
        pickList.add(currentWeekPick);

        PickListEntry previousWeekPick = new PickListEntry();
        previousWeekPick.setLabel(mCtx.getString(R.string.eventfilter_last_week));
        previousWeekPick.setParentId(REPORT_DATE);
        previousWeekPick.setParentValue(mCtx.getString(R.string.date));
        previousWeekPick.setValue(PREVIOUS_WEEK);
        pickList.add(previousWeekPick);

        PickListEntry currentMonthPick = new PickListEntry();
        currentMonthPick.setLabel(mCtx.getString(R.string.common_current_month_text));
        currentMonthPick.setParentId(REPORT_DATE);
        currentMonthPick.setParentValue(mCtx.getString(R.string.date));
        currentMonthPick.setValue(CURRENT_MONTH);
        pickList.add(currentMonthPick);


        PickListEntry previousMonthPick = new PickListEntry();
        previousMonthPick.setLabel(mCtx.getString(R.string.common_previous_month_text));
        previousMonthPick.setParentId(REPORT_DATE);
        previousMonthPick.setParentValue(mCtx.getString(R.string.date));
        previousMonthPick.setValue(PREVIOUS_MONTH);
        pickList.add(previousMonthPick);

        reportDate.setListEntries(pickList);
        return reportDate;
    }


    /**
     * Only the label, names and the "user" type are set; no list entries are attached.
     */
    private CustomizableLayoutField createSubmitUserFilter() {
        CustomizableLayoutField reportDate = new CustomizableLayoutField();
        reportDate.setDisplayLabel(mCtx.getString(R.string.skt_submit_user));
        reportDate.setEntityName(REPORT_SUBMIT_USER);
        reportDate.setFieldName(REPORT_SUBMIT_USER);
        reportDate.setFieldType("user");
        return reportDate;
    }

    /**
     * Like the submitter filter, only the label, names and the "department" type are set, with no
     * list entries.
     */
    private CustomizableLayoutField createDepartmentFilter() {
        CustomizableLayoutField departmentFilter = new CustomizableLayoutField();
        departmentFilter.setDisplayLabel(mCtx.getString(R.string.edit_personal_information_department));
        departmentFilter.setEntityName(REPORT_DEPARTMENT);
        departmentFilter.setFieldName(REPORT_DEPARTMENT);
        departmentFilter.setFieldType("department");
        return departmentFilter;
    }
}
