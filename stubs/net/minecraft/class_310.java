// Stand-in for Minecraft's MinecraftClient (class_310): the player in the world and the open screen, 640x360 (GUI scale 3).
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_1657 field_1724;
    public class_437 field_1755;
    private final class_327 textRenderer = new class_327();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.field_22789 = 640;
            screen.field_22790 = 360;
            screen.field_22793 = textRenderer;
            screen.method_25426();
        }
    }
}
