/*
 * One FAQ entry from the API. expanded is the list's own state, never sent or read as JSON.
 */
package com.valtavo.lib.data.pojo;

public class FaqQuestion {
    private String question;
    private String answer;
    private transient boolean expanded;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
