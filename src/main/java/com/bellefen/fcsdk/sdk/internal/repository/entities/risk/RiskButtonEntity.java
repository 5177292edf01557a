package com.bellefen.fcsdk.sdk.internal.repository.entities.risk;

/**
 * A button of a risk dialog: its label and the action it reports, such as "close" or "go_cs".
 */
public class RiskButtonEntity {

    private String text;
    private String action;

    public RiskButtonEntity(String text, String action) {
        this.text = text;
        this.action = action;
    }

    public String getText() {
        return text;
    }

    public String getAction() {
        return action;
    }
}
