// Stand-in for Cobblemon's Priority: the order in which event handlers run.
package com.cobblemon.mod.common.api;

public enum Priority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
