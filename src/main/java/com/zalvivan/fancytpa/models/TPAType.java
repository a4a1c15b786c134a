/*
 * Two kinds of teleport request, each with a readable label for display.
 */
package com.zalvivan.fancytpa.models;

public enum TPAType {
    TPA("TPA"),
    TPAHERE("TPAHere");
    
    private final String displayName;
    
    TPAType(String displayName) {
        this.displayName = displayName;
    }
    
    public String getDisplayName() {
        return displayName;
    }
}
