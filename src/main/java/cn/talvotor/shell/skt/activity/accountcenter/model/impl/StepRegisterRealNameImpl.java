/*
 * Empty implementation of StepRegisterRealName that adds no members of its own.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.impl;

import cn.talvotor.shell.skt.activity.accountcenter.model.StepRegisterRealName;

public class StepRegisterRealNameImpl implements StepRegisterRealName {
}
