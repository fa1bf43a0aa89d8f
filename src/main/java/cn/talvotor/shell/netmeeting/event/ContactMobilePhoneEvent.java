/*
 * Declares no fields or methods, so an instance carries only its type.
 */
package cn.talvotor.shell.netmeeting.event;

public class ContactMobilePhoneEvent {
}
