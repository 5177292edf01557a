package com.bellefen.fcsdk.sdk.internal.repository.entities.risk;

import com.google.gson.JsonElement;

/**
 * What the server sends with a RISK_CONTROLLER_REVIEW error, as the error message: the sequence
 * id of the recheck and the data the request would have returned, handed back once the recheck
 * passes.
 */
public class RiskReviewEntity {

    private String sequenceId;
    private JsonElement data;

    public String getSequenceId() {
        return sequenceId;
    }

    public JsonElement getData() {
        return data;
    }
}
