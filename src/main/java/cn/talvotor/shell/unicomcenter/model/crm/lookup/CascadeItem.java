/*
 * Read-only holder for one cascade entry: two flags marking it as a main or an associated item,
 * the field names that link it, and a list of id and name result pairs. It has no setters and no
 * constructor that takes values. Outside code can fill its private fields only by reflection, as a
 * deserializer does, and fields left unset stay null or false.
 */
package cn.talvotor.shell.unicomcenter.model.crm.lookup;

import java.util.List;

public class CascadeItem {

    private boolean associate;
    private String associateField;
    private List<CascadeResultItem> result;
    private boolean main;
    private String relationField;
    private String mainField;

    /**
     * @return the associate
     */
    public boolean isAssociate() {
        return associate;
    }


    /**
     * @return the mainField
     */
    public String getMainField() {
        return mainField;
    }

    /**
     * @return the result
     */
    public List<CascadeResultItem> getResult() {
        // Returns the stored list itself rather than a copy, so callers share it; it is null when
        // never filled.
        return result;
    }

    /**
     * @return the main
     */
    public boolean isMain() {
        return main;
    }

    /**
     * @return the associateField
     */
    public String getAssociateField() {
        return associateField;
    }

    /**
     * @return the relationField
     */
    public String getRelationField() {
        return relationField;
    }
    
}
