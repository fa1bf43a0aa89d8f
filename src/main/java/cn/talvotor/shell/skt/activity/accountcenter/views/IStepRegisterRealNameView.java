/*
 * Declares an empty interface, so implementing it requires no methods.
 */
package cn.talvotor.shell.skt.activity.accountcenter.views;

public interface IStepRegisterRealNameView {
}
