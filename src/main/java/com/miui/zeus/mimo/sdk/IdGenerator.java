/*
 * Makes a random id from a random UUID's 32 hex digits, with the dashes removed.
 */
package com.miui.zeus.mimo.sdk;

import java.util.UUID;

/**
 * Fresh ids for identify_id, request nonces and trigger ids.
 */
public final class IdGenerator {
    private IdGenerator() {
    }

    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
