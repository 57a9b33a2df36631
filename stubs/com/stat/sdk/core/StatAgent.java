// Stand-in for the statistics SDK: it records the events it is given and sends nothing.
package com.stat.sdk.core;

import java.util.ArrayList;
import java.util.List;

public class StatAgent {
    public static final List<String> events = new ArrayList<>();

    public static void onEvent(String event) { events.add(event); }
}
