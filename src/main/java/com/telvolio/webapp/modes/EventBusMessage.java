/*
 * Carries a message through an event bus: a string tag flag1 and an integer tag flage2, plus
 * optional payloads set after construction. The payloads come as a raw List, an Object, a List of
 * Lists and a Map. Because of the raw types, receivers must cast what they pull out.
 */
package com.telvolio.webapp.modes;

import java.util.List;
import java.util.Map;

public class EventBusMessage {
    /**
     * Both tags are public and read directly; the constructor used decides which of them is set,
     * and any tag it does not take stays null.
     */
    public String flag1;
    public Integer flage2;
    private List args;
    private Object object;
    private List<List> lists;
    private Map mapData;

    public EventBusMessage() {
    }

    public EventBusMessage(String flag1) {
        this.flag1 = flag1;
    }

    public EventBusMessage(String flag1, Integer flage2) {
        this.flag1 = flag1;
        this.flage2 = flage2;
    }

    public EventBusMessage(Integer flage2) {
        this.flage2 = flage2;
    }

    public List getArgs() {
        return args;
    }

    public List<List> getLists() {
        return lists;
    }

    public Map getMapData() {
        return mapData;
    }

    public Object getObject() {
        return object;
    }

    public void setArgs(List args) {
        this.args = args;
    }

    public void setLists(List<List> lists) {
        this.lists = lists;
    }

    public void setMapData(Map mapData) {
        this.mapData = mapData;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * The three factory methods mirror the no-argument, String and String-plus-Integer
     * constructors; there is no Integer-only factory.
     */
    public static class Factory {
        public static EventBusMessage factory() {
            return new EventBusMessage();
        }

        public static EventBusMessage factory(String flag1) {
            return new EventBusMessage(flag1);
        }

        public static EventBusMessage factory(String flag1, Integer flage2) {
            return new EventBusMessage(flag1, flage2);
        }
    }
}
