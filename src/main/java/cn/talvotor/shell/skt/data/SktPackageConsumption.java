/*
 * Describes one day's package consumption: a date and four durations (receiveduration,
 * missduration, voiceduration, totalduration). Every value is a String, and the class neither
 * extends another class nor implements Serializable.
 */
package cn.talvotor.shell.skt.data;

/**
 * 资产套餐消费数据实体类
 */

public class SktPackageConsumption{

    private String date;
    private String receiveduration;
    private String missduration;
    private String voiceduration;
    /**
     * The total is stored on its own, not computed from the other three durations, so nothing
     * keeps it equal to their sum.
     */
    private String totalduration;

    public String getDate(){
        return date;
    }

    public void setDate(String date){
        this.date = date;
    }

    public String getReceiveduration(){
        return receiveduration;
    }

    public void setReceiveduration(String receiveduration){
        this.receiveduration = receiveduration;
    }

    public String getMissduration(){
        return missduration;
    }

    public void setMissduration(String missduration){
        this.missduration = missduration;
    }

    public String getVoiceduration(){
        return voiceduration;
    }

    public void setVoiceduration(String voiceduration){
        this.voiceduration = voiceduration;
    }

    public String getTotalduration(){
        return totalduration;
    }

    public void setTotalduration(String totalduration){
        // The setter accepts any string, so a non-numeric duration is only found when a caller
        // parses it.
        this.totalduration = totalduration;
    }
}
