// Stand-in for the band's SDK in this project, written from the app's calls.
package com.lannozo.yak.sdk.bean;

/** A command sent to the band: the service method that sent it and its argument, if any. */
public class SendMsgBean {
    private final String command;
    private final String value;

    public SendMsgBean(String command, String value) {
        this.command = command;
        this.value = value;
    }

    public String getCommand() { return command; }
    public String getValue() { return value; }

    @Override
    public String toString() {
        return "send " + command + (value == null ? "" : " " + value);
    }
}
