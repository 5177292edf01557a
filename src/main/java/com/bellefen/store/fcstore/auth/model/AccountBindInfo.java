/*
 * Plain bean pairing an account type string with a bound flag; it has only getters and setters.
 */
package com.bellefen.store.fcstore.auth.model;

public class AccountBindInfo {

    private String type;
    private boolean bound;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }
}
