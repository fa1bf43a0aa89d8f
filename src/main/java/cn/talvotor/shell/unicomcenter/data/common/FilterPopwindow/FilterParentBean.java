/*
 * Describes one filter group: its field metadata as integer flags and names, its option list in
 * values, and UI state such as the options the user has picked, whether it can be edited, and a
 * start and end index. selectedList starts as an empty ArrayList while values starts null, so code
 * that iterates values must handle null. Every accessor is a plain getter or setter with no
 * checks.
 */
package cn.talvotor.shell.unicomcenter.data.common.FilterPopwindow;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class FilterParentBean extends BaseBean{

    /**
     * 所在的part
     */
    private int section;
    /**
     * Both strings default to null, unlike id, which defaults to an empty string.
     */
    private String editChildCondition;
    private String editTipStr;
    private String id="";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Starts as an empty list so callers can add to it without a null check; setSelectedList
     * replaces the reference, and passing null brings back the null case.
     */
    private List<FilterChildBean> selectedList = new ArrayList<>(); //UI端新增字段记录用户当前选择的筛选条件项目
    /**
     * Boxed Boolean defaulting to false; if setCanEdit is given null, unboxing getCanEdit in a
     * condition throws a NullPointerException.
     */
    private Boolean canEdit=false;
    /**
     * Defaults to 0, with endIndex defaulting to 5; neither setter checks the pair against each
     * other or against the size of values.
     */
    private int startIndex=0;
    private int endIndex=5;
    public int getStartIndex() {
        return startIndex;
    }
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }
    public int getEndIndex() {
        return endIndex;
    }
    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }
    public int getSection() {
        return section;
    }
    public void setSection(int section) {
        this.section = section;
    }
    public String getEditChildCondition() {
        return editChildCondition;
    }
    public void setEditChildCondition(String editChildCondition) {
        this.editChildCondition = editChildCondition;
    }
    public String getEditTipStr() {
        return editTipStr;
    }
    public void setEditTipStr(String editTipStr) {
        this.editTipStr = editTipStr;
    }

    /**
     * The fields from here to entryPropertyName are plain metadata values holding Java defaults of
     * 0 or null until set; this class attaches no meaning or range to them.
     */
    private int smartViewId;
    private String itemName;
    private int searchType;
    private int columnType;
    private int itemTypeEntry;
    private int itemOrder;
    private int mustEnterFlg;
    private int dateMode;
    private int currencyFlg;
    private int inputMaxLength;
    private int quickCreateFlg;
    private int showWhenInit;
    private String entryPropertyNameOnly;
    private String entryPropertyName;

    /**
     * A single string value, separate from the values list below, which holds the options and
     * starts null.
     */
    private String value;
    /**
     * 下拉信息
     */
    private List<FilterChildBean> values;

    public int getSmartViewId() {
        return smartViewId;
    }
    public void setSmartViewId(int smartViewId) {
        this.smartViewId = smartViewId;
    }
    public String getItemName() {
        return itemName;
    }
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
    public int getSearchType() {
        return searchType;
    }
    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }
    public int getItemTypeEntry() {
        return itemTypeEntry;
    }
    public void setItemTypeEntry(int itemTypeEntry) {
        this.itemTypeEntry = itemTypeEntry;
    }
    public int getItemOrder() {
        return itemOrder;
    }
    public void setItemOrder(int itemOrder) {
        this.itemOrder = itemOrder;
    }
    public int getMustEnterFlg() {
        return mustEnterFlg;
    }
    public void setMustEnterFlg(int mustEnterFlg) {
        this.mustEnterFlg = mustEnterFlg;
    }
    public int getDateMode() {
        return dateMode;
    }
    public void setDateMode(int dateMode) {
        this.dateMode = dateMode;
    }
    public int getCurrencyFlg() {
        return currencyFlg;
    }
    public void setCurrencyFlg(int currencyFlg) {
        this.currencyFlg = currencyFlg;
    }
    public int getInputMaxLength() {
        return inputMaxLength;
    }
    public void setInputMaxLength(int inputMaxLength) {
        this.inputMaxLength = inputMaxLength;
    }
    public int getQuickCreateFlg() {
        return quickCreateFlg;
    }
    public void setQuickCreateFlg(int quickCreateFlg) {
        this.quickCreateFlg = quickCreateFlg;
    }
    public String getEntryPropertyNameOnly() {
        return entryPropertyNameOnly;
    }
    public void setEntryPropertyNameOnly(String entryPropertyNameOnly) {
        this.entryPropertyNameOnly = entryPropertyNameOnly;
    }
    public String getEntryPropertyName() {
        return entryPropertyName;
    }
    public void setEntryPropertyName(String entryPropertyName) {
        this.entryPropertyName = entryPropertyName;
    }
    /**
     * Returns the stored reference itself, null until setValues is called; changes made to the
     * returned list change this bean's options.
     */
    public List<FilterChildBean> getValues() {
        return values;
    }
    public void setValues(List<FilterChildBean> values) {
        this.values = values;
    }
    /**
     * Returns the live list, so adding to or removing from it changes this bean's selection
     * directly.
     */
    public List<FilterChildBean> getSelectedList() {
        return selectedList;
    }
    public void setSelectedList(List<FilterChildBean> selectedList) {
        this.selectedList = selectedList;
    }
    public Boolean getCanEdit() {
        return canEdit;
    }
    public void setCanEdit(Boolean canEdit) {
        this.canEdit = canEdit;
    }
    public int getShowWhenInit() {
        return showWhenInit;
    }
    public void setShowWhenInit(int showWhenInit) {
        this.showWhenInit = showWhenInit;
    }
    public int getColumnType() {
        return columnType;
    }
    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value){
        this.value=value;
    }
}
