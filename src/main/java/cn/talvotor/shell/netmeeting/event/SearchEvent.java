/*
 * Carries one phone string, public and also readable through getPhone.
 */
package cn.talvotor.shell.netmeeting.event;

public class SearchEvent {

  public String phone;

  public SearchEvent(String phone) {
    this.phone = phone;
  }

  public String getPhone() {
    return this.phone;
  }
}
