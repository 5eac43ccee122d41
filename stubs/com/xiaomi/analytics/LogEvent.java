// Stand-in for the analytics SDK's event type (outside code): only the id types are used.
package com.xiaomi.analytics;

public class LogEvent {
    /** Which device id an event is keyed by. */
    public enum IdType {
        TYPE_GUID
    }
}
