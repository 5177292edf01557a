/*
 * Describes the outcome of a native call as JSON: a status of OK or NG, a data string, and an
 * optional error type and code. A non-null error message takes priority over data. The static
 * getErrorMessage helpers format such messages with the name of the failing method.
 */
package com.bellefen.fcsdk.unity;

import com.google.gson.Gson;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Result {
    private final String data;
    private final String status;
    private final String errorType;
    private final String errorCode;

    public static final String RESULT_OK = "OK";
    public static final String RESULT_NG = "NG";

    /**
     * A non-null errorMessage replaces data and sets status NG. For example, data "x" with
     * errorMessage "Failed to pay. timeout" gives data "Failed to pay. timeout" and NG, while a
     * null errorMessage keeps "x" with OK.
     */
    public Result(String data, String errorMessage, String errorType, String errorCode) {
        this.data = errorMessage != null ? errorMessage : data;
        this.status = errorMessage != null ? RESULT_NG : RESULT_OK;
        this.errorType = errorType;
        this.errorCode = errorCode;
    }

    public String getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "Result{" +
                "data='" + data + '\'' +
                ", status='" + status + '\'' +
                ", errorType='" + errorType + '\'' +
                ", errorCode='" + errorCode + '\'' +
                '}';
    }

    /**
     * The message includes the full stack trace, so the returned string spans many lines. For
     * method "pay" it starts "Failed to pay. ".
     */
    public static String getErrorMessage(Exception e, String method) {
        StringWriter errorStringWriter = new StringWriter();
        PrintWriter errorPrintWriter = new PrintWriter(errorStringWriter);
        e.printStackTrace(errorPrintWriter);
        return "Failed to " + method + ". " + errorStringWriter;
    }

    public static String getErrorMessage(String msg, String method) {
        return "Failed to " + method + ". " + msg;
    }

    /**
     * Gson writes the four instance fields; the static RESULT_OK and RESULT_NG constants are
     * skipped by default.
     */
    public String toJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
