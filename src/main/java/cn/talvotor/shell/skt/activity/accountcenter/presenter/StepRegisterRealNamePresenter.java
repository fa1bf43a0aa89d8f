/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package cn.talvotor.shell.skt.activity.accountcenter.presenter;

public class StepRegisterRealNamePresenter {
}
