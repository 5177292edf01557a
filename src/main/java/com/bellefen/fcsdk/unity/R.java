package com.bellefen.fcsdk.unity;

public final class R {
    private R() {
    }
}
