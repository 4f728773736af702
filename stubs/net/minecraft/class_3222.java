// Stand-in for Minecraft's ServerPlayerEntity (class_3222): messages and sounds reach the player as printed lines.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final String name;
    private final MinecraftServer server;

    public class_3222(MinecraftServer server, String name) {
        this.server = server;
        this.name = name;
    }

    public MinecraftServer method_5682() {
        return server;
    }

    public void method_7353(class_2561 message, boolean actionBar) {
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }

    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
        // Volume, pitch and category are ignored; only the sound id is printed.
        System.out.println("[sound] " + sound.id());
    }
}
