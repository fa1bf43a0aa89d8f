/*
 * Describes one field of a lookup row: its name, display label, value, an id value, and three
 * flags marking it as primary key, shown field or reference field. The constructor sets the name,
 * label, value and the first two flags. The id value and the reference flag can be set only
 * through their setters. It implements Serializable with a fixed serialVersionUID, so stored forms
 * stay readable as long as the fields still match.
 */
package cn.talvotor.shell.unicomcenter.model.crm.lookup;

import java.io.Serializable;

public class LookupListItemField implements Serializable {

    private static final long serialVersionUID = -9174178001768730537L;

    public LookupListItemField(String fieldName, String displayLabel,
                               String fieldValue, boolean isEntityPrimaryKey, boolean isShowField) {
        this._fieldName = fieldName;
        this._displayLabel = displayLabel;
        this._fieldValue = fieldValue;
        // Each flag is assigned only when it is true; a boolean field starts false, so the result
        // is the same as assigning it directly.
        if (isEntityPrimaryKey)
            this._isEntityPrimaryKey = isEntityPrimaryKey;
        if (isShowField)
            this._isShowField = isShowField;
    }

    private String _fieldName;
    private String _displayLabel;
    private String _fieldValue;
    /**
     * Not set by the constructor, so it stays null until setIdValue is called.
     */
    private String _idValue;
    private boolean _isEntityPrimaryKey;
    private boolean _isShowField;
    /**
     * Not set by the constructor, so it stays false until setIsRefField is called.
     */
    private boolean _isRefField;

    /**
     * @return the _fieldName
     */
    public String getFieldName() {
        return _fieldName;
    }

    /**
     * @param _fieldName
     */
    public void setFieldName(String _fieldName) {
        this._fieldName = _fieldName;
    }

    /**
     * @return the _displayLabel
     */
    public String getDisplayLabel() {
        // Falls back to the field name in square brackets when the label is null or empty. For
        // example, name "title" with label "" gives "[title]", and a null name gives "[null]".
        return (_displayLabel != null && !_displayLabel.equals("")) ? _displayLabel
                : "[" + getFieldName() + "]";
    }

    /**
     * @param _displayLabel
     */
    public void setDisplayLabel(String _displayLabel) {
        this._displayLabel = _displayLabel;
    }

    /**
     * @return the _fieldValue
     */
    public String getFieldValue() {
        return _fieldValue;
    }

    /**
     * @param _fieldValue
     */
    public void setFieldValue(String _fieldValue) {
        this._fieldValue = _fieldValue;
    }

    public String getIdValue() {
        return _idValue;
    }

    public void setIdValue(String _idValueTmp) {
        this._idValue = _idValueTmp;
    }

    /**
     * @return the _isEntityPrimaryKey
     */
    public boolean getIsEntityPrimaryKey() {
        return _isEntityPrimaryKey;
    }

    /**
     * @param _isEntityPrimaryKey
     */
    public void setIsEntityPrimaryKey(boolean _isEntityPrimaryKey) {
        this._isEntityPrimaryKey = _isEntityPrimaryKey;
    }

    /**
     * @return the _isShowField
     */
    public boolean getIsShowField() {
        return _isShowField;
    }

    /**
     * @param _isShowField
     */
    public void setIsShowField(boolean _isShowField) {
        this._isShowField = _isShowField;
    }

    /**
     * @return the _isRefField
     */
    public boolean getIsRefField() {
        return _isRefField;
    }

    /**
     * @param _isRefField
     */
    public void setIsRefField(boolean _isRefField) {
        this._isRefField = _isRefField;
    }

}
