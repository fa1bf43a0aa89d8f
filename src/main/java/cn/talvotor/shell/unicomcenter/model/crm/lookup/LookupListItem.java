/*
 * Wraps the list of fields that make up one lookup row.
 */
package cn.talvotor.shell.unicomcenter.model.crm.lookup;

import java.util.List;

public class LookupListItem {

    private List<LookupListItemField> _fields;

    public LookupListItem(){

    }

    /**
     * Keeps the given list by reference, so later changes to that list show through getFields.
     */
    public LookupListItem(List<LookupListItemField> lookupListItemFieldList) {
        this._fields = lookupListItemFieldList;
    }

    public List<LookupListItemField> getFields() {
        return _fields;
    }

    public void setFields(List<LookupListItemField> fields) {
        this._fields = fields;
    }

}
