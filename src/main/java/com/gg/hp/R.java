package com.gg.hp;

public final class R {
    private R() {
    }
}
