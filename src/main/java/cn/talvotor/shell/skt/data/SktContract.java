/*
 * Describes one contract row: its id, name, status id and name, amount, start and end time and
 * remark, plus a selection flag. Every field is a String except the boolean flag, so Java
 * serialization of an instance covers all its data.
 */
package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 合同列表的实体类
 */
public class SktContract implements Serializable {
    /**
     * This is a primitive, so a new contract starts unselected (false) rather than null, and it
     * changes only through setCheck.
     */
    private boolean check;

    private String contractStatusName;

    /**
     * Start and end times are plain strings with no format check, and nothing here keeps the start
     * before the end.
     */
    private String contractStartTime;

    /**
     * The status id and status name have separate setters, so setting one never updates the other.
     */
    private String contractStatusId;

    /**
     * The amount stays text exactly as set. Convert it before any arithmetic or comparison,
     * because string order differs from numeric order ("9" sorts after "10").
     */
    private String contractAmount;

    private String contractEndTime;

    private String contractId;

    private String contractRemark;

    private String contractName;

    public String getContractStatusName() {
        return contractStatusName;
    }

    public void setContractStatusName(String contractStatusName) {
        this.contractStatusName = contractStatusName;
    }

    public String getContractStartTime() {
        return contractStartTime;
    }

    public void setContractStartTime(String contractStartTime) {
        this.contractStartTime = contractStartTime;
    }

    public String getContractStatusId() {
        return contractStatusId;
    }

    public void setContractStatusId(String contractStatusId) {
        this.contractStatusId = contractStatusId;
    }

    public String getContractAmount() {
        return contractAmount;
    }

    public void setContractAmount(String contractAmount) {
        this.contractAmount = contractAmount;
    }

    public String getContractEndTime() {
        return contractEndTime;
    }

    public void setContractEndTime(String contractEndTime) {
        this.contractEndTime = contractEndTime;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public String getContractRemark() {
        return contractRemark;
    }

    public void setContractRemark(String contractRemark) {
        this.contractRemark = contractRemark;
    }

    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    // 判断合同是否被选中，true/false
    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
