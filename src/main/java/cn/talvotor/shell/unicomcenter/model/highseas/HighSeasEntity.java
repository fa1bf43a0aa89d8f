/*
 * Holds the name and id of one high-seas entry. Both are given at construction and can be replaced
 * through the setters.
 */
package cn.talvotor.shell.unicomcenter.model.highseas;

public class HighSeasEntity {

	private String highSeaName;
	private String highSeaId;
	
	/**
	 * The name comes first, then the id; both are strings, so a call with them swapped still
	 * compiles.
	 */
	public HighSeasEntity(String highSeaName,String highSeaId){
        this.highSeaName = highSeaName;
        this.highSeaId = highSeaId;
    }

    public String getHighSeaName() {
        return highSeaName;
    }

    public void setHighSeaName(String highSeaName) {
        this.highSeaName = highSeaName;
    }

    public String getHighSeaId() {
        return highSeaId;
    }

    public void setHighSeaId(String highSeaId) {
        this.highSeaId = highSeaId;
    }
}
