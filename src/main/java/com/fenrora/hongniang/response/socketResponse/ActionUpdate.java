/*
 * Carries matchmaker and speakerCount as Strings, so speakerCount must be parsed before numeric
 * use.
 */
package com.fenrora.hongniang.response.socketResponse;

public class ActionUpdate {
    private String matchmaker;
    private String speakerCount;

    public String getMatchmaker() {
        return matchmaker;
    }

    public String getSpeakerCount() {
        return speakerCount;
    }
}
