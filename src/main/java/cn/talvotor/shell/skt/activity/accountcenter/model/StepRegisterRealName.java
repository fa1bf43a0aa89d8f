/*
 * Empty interface with no methods, so implementing it adds no behavior.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model;

public interface StepRegisterRealName {
}
