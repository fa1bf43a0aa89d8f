/*
 * Pairs a value with its list of cascade items; like those items, it has no setters and is filled
 * only by reflection.
 */
package cn.talvotor.shell.unicomcenter.model.crm.lookup;

import java.util.List;

public class LookupCascade {

    private String value;

    private List<CascadeItem> cascade;

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @return the cascade
     */
    public List<CascadeItem> getCascade() {
        return cascade;
    }

}
