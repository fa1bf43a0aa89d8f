/*
 * Wraps one text string, set at construction and read through getText.
 */
package cn.talvotor.shell.netmeeting.event;

public class JoinEvent {

    private String text;

    public String getText() {
        return this.text;
    }

    public JoinEvent(String text) {
        this.text = text;
    }
}
