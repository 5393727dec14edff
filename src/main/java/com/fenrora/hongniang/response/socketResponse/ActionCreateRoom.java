/*
 * A mutable room-creation payload with an int ROOMTYPE plus name and type strings. Every field has
 * a getter and a setter, so a caller can build this object as well as read it.
 */
package com.fenrora.hongniang.response.socketResponse;

public class ActionCreateRoom {
    private int ROOMTYPE;
    private String name;
    private String type;

    public int getROOMTYPE() {
        return ROOMTYPE;
    }

    public void setROOMTYPE(int ROOMTYPE) {
        this.ROOMTYPE = ROOMTYPE;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
