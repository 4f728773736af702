// Stand-in for Cobblemon's ElementalType.
package com.cobblemon.mod.common.api.types;

/**
 * Only the name here; Cobblemon's type carries more.
 */
public class ElementalType {
    private final String name;

    public ElementalType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
