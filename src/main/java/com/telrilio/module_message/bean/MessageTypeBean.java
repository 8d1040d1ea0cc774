package com.telrilio.module_message.bean;

/**
 * One tab of the message centre: the type sent to the list, its name and whether it is chosen.
 */
public class MessageTypeBean {
    private String type;
    private String name;
    private boolean select;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
