package cn.talvotor.shell.unicomcenter.model.crm.lookup;

/**
 * An id and name pair. There are no setters, so both default to null.
 */
public class CascadeResultItem {

    private String id;
    private String name;

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }
}
