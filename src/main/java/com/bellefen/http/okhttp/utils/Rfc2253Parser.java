package com.bellefen.http.okhttp.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明: Splits a distinguished name (RFC 2253, as X500Principal names print) into its attributes.
 * Separators are ',', ';' and '+'; values may be quoted, and a backslash escapes the next character.
 */
public class Rfc2253Parser {
    private final String name;
    private int pos;

    public Rfc2253Parser(String name) {
        this.name = name;
    }

    public List<Rdn> parseDn() throws InvalidNameException {
        List<Rdn> rdns = new ArrayList<>();
        pos = 0;
        while (pos < name.length()) {
            int eq = name.indexOf('=', pos);
            if (eq < 0) {
                throw new InvalidNameException("Missing '=' in: " + name);
            }
            String type = name.substring(pos, eq).trim();
            if (type.isEmpty()) {
                throw new InvalidNameException("Empty attribute type in: " + name);
            }
            pos = eq + 1;
            rdns.add(new Rdn(type, parseValue()));
        }
        return rdns;
    }

    // Reads one value up to the next unquoted, unescaped separator, which it skips.
    private String parseValue() throws InvalidNameException {
        StringBuilder value = new StringBuilder();
        boolean quoted = false;
        while (pos < name.length()) {
            char c = name.charAt(pos++);
            if (c == '\\') {
                if (pos >= name.length()) {
                    throw new InvalidNameException("Dangling escape in: " + name);
                }
                value.append(name.charAt(pos++));
            } else if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && (c == ',' || c == ';' || c == '+')) {
                return value.toString().trim();
            } else {
                value.append(c);
            }
        }
        if (quoted) {
            throw new InvalidNameException("Unclosed quote in: " + name);
        }
        return value.toString().trim();
    }
}
