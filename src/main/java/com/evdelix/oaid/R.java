package com.evdelix.oaid;

public final class R {
    private R() { }
}
