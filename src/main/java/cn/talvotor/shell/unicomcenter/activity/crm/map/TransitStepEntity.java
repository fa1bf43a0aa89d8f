/*
 * Holds the text of one transit step: entrance and exit names, instructions, step type and
 * optional vehicle info. The four-argument constructor leaves vehicleInfo null. getInstructions is
 * the only getter that changes its value before returning it.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.map;

import android.text.TextUtils;

public class TransitStepEntity {
    private String exit;//出口名称
    private String entxrance;//入口名称
    private String instructions;//操作说明
    private String stepType;
    private String vehicleInfo;//车辆信息


    public TransitStepEntity(String exit, String entxrance, String instructions, String stepType, String vehicleInfo) {
        super();
        this.exit = exit;
        this.entxrance = entxrance;
        this.instructions = instructions;
        this.stepType = stepType;
        this.vehicleInfo = vehicleInfo;
    }

    public TransitStepEntity(String exit, String entxrance, String instructions, String stepType) {
        super();
        this.exit = exit;
        this.entxrance = entxrance;
        this.instructions = instructions;
        this.stepType = stepType;
    }

    public String getExit() {
        return exit;
    }

    public void setExit(String exit) {
        this.exit = exit;
    }

    public String getEntxrance() {
        return entxrance;
    }

    public void setEntxrance(String entxrance) {
        this.entxrance = entxrance;
    }

    /**
     * 去掉最后一个逗号及其后面的内容
     */
    public String getInstructions() {
        String string = "";
        if (TextUtils.isEmpty(instructions)) {
            return string;
        }
        // A null or empty value returns "". Otherwise the text is cut at the last comma, so "Take
        // bus 1,3 stops" becomes "Take bus 1". Because only lastIndex > 0 cuts, text with no
        // comma, or with its only comma at index 0 such as ",abc", is returned unchanged.
        int lastIndex = instructions.lastIndexOf(",");
        if (lastIndex > 0) {
            string = instructions.substring(0, lastIndex);
        } else {
            string = instructions;
        }
        return string;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getStepType() {
        return stepType;
    }

    public void setStepType(String stepType) {
        this.stepType = stepType;
    }

    public String getVehicleInfo() {
        return vehicleInfo;
    }

    public void setVehicleInfo(String vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }

}
