package com.bellefen.fcsdk.sdk.internal.repository.entities.risk;

import java.util.List;

/**
 * Reply of GET {COMMON}/limbo/anti-fraud/recheck. decisionStatus 0 lets the request through; any
 * other status shows the dialog with this title, content and buttons, and 2 ends in a risk error
 * when it is closed.
 */
public class RiskRecheckEntity {

    private String title;
    private String content;
    private List<RiskButtonEntity> button;
    private int decisionStatus;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<RiskButtonEntity> getButton() {
        return button;
    }

    public int getDecisionStatus() {
        return decisionStatus;
    }
}
