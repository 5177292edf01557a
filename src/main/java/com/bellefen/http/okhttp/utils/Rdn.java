package com.bellefen.http.okhttp.utils;

/**
 * 类说明: One attribute of a distinguished name, such as O=Example.
 */
public class Rdn {
    private final String type;
    private final Object value;

    public Rdn(String type, Object value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
