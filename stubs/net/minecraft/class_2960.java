// Stand-in for Minecraft's Identifier (class_2960): namespace:path.
package net.minecraft;

/**
 * No character check here; Minecraft's Identifier rejects invalid characters.
 */
public record class_2960(String namespace, String path) {
    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
