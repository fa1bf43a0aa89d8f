package cn.talvotor.shell.unicomcenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An entry containing a value and label used for the items in a picklist field.
 */
public final class PickListEntry implements Serializable {

	private String moduleId;

	private String moduleIcon;

	public String getModuleIcon()
	{
		return moduleIcon;
	}

	public void setModuleIcon(String moduleIcon)
	{
		this.moduleIcon = moduleIcon;
	}

	/**
	 * The serial version ID set for this serializable class.
	 */
	private static final long serialVersionUID = -3840137857904293195L;

    /**
     * The ID for the picklist option.
     */
    @SerializedName("_id")
    private ID _id;
    /**
     * The value of the picklist option.
     */
    @SerializedName("_value")
    private int _value;
    /**
     * The display label for the picklist option.
     */
    @SerializedName("_label")
    private String _label;
    /**
     * The position of this option in the list of options.
     */
    @SerializedName("_displayOrder")
    private int _displayOrder = 0;
    /**
     * The default indication for the picklist option.
     */
    @SerializedName("_default")
    private boolean _default = false;

    /**
     * The parentId for the picklist;
     */
    private String parentId;
    
    /**
     * The parentValue for the picklist;
     */
    private String parentValue;
    
    /**
     * 父级字段的选择选项是否已全部不被选中
     */
    private boolean hasSelected;
    
    private boolean tempHasSelected;
    
    private boolean isSelected;
    
    
    /**
     * No argument constructor.
     */
    public PickListEntry() {
        // This constructor intentionally left blank.
    }

    /**
     * Constructor for an entry to be used in a picklist.
     *
     * @param pId the ID for this picklist option.
     * @param pValue the value for this picklist option.
     * @param pLabel the label for this picklist option.
     * @param pDisplayOrder the display order for this picklist option.
     */
    public PickListEntry(final ID pId, final int pValue, final String pLabel, final int pDisplayOrder) {
        // Leaves _default false, the parent and module fields null, and all selection flags false.
        this._id = pId;
        this._value = pValue;
        this._label = pLabel;
        this._displayOrder = pDisplayOrder;
    }

    /**
     * Get the value for this option.
     *
     * @return the value of this picklist option.
     */
    public int getValue() {
        return _value;
    }
    
    /**
     * Set the value for this option.
     * 
     * @param _Value the value for this picklist option.
     */
    public void setValue(int _Value) {
    	// Changes only the value. _id and the label are left as they were.
    	this._value = _Value;
    }

    /**
     * Get the label for this option.
     *
     * @return the label of this picklist option.
     */
    public String getLabel() {
        return _label;
    }
    
    /**
     * Set the label for this option.
     * 
     * @param _label the label for this picklist option.
     */
    public void setLabel(String _label) {
    	this._label = _label;
    }

    /**
     * Get the display order for this option.
     *
     * @return the display order of this picklist option.
     */
    public int getDisplayOrder() {
        // No setter exists, so the display order changes only through the constructor or
        // deserialization.
        return _displayOrder;
    }

    /**
     * Get the ID for this option.
     * Unlike the other accessors, this one is package-private.
     *
     * @return the id for this picklist option.
     */
    ID getId() {
        // _id has no setter either, so it is fixed after construction or deserialization.
        return _id;
    }

    /**
     * toString() method.
     *
     * @return a string representation of the picklist option, shows the label and the value.
     */
    public String toString() {
        // A label "High" with value 2 prints "High(2)". A null label prints "null(2)".
        return getLabel() + "(" + getValue() + ")";
    }

	/**
	 * The bean property is named default, but the Gson key stays _default.
	 */
	public boolean isDefault() {
		return _default;
	}
	
	public void setDefault(boolean _default) {
		this._default = _default;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentValue() {
		return parentValue;
	}

	public void setParentValue(String parentValue) {
		this.parentValue = parentValue;
	}

	/**
	 * hasSelected and tempHasSelected are separate flags, and neither setter touches the other.
	 */
	public boolean isHasSelected() {
		return hasSelected;
	}

	public void setHasSelected(boolean hasSelected) {
		this.hasSelected = hasSelected;
	}

	public boolean isTempHasSelected() {
		return tempHasSelected;
	}

	public void setTempHasSelected(boolean tempHasSelected) {
		this.tempHasSelected = tempHasSelected;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}
}
