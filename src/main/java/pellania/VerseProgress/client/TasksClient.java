/*
 * Client-side setup: registers the key bindings and calls KeyBindings.handleKeyPress at the end of
 * every client tick. It opens TasksScreen when ModItems.TASKS_ITEM is used, and registers a HUD
 * callback and a second tick callback, both with empty bodies. hudVisible and currentPage are
 * public static state for other client code.
 */
package pellania.VerseProgress.client;

import pellania.VerseProgress.KeyBindings;
import pellania.VerseProgress.ModItems;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1271;
import net.minecraft.class_1799;
import net.minecraft.class_310;

/**
 * Cliente - se ejecuta SOLO en el cliente
 */
public class TasksClient implements ClientModInitializer {
    /**
     * Not read or written in this class.
     */
    public static boolean hudVisible = true;
    public static int currentPage = 1;

    @Override
    public void onInitializeClient() {
        KeyBindings.registerKeyBindings();

        // Handle keyboard input
        ClientTickEvents.END_CLIENT_TICK
                .register(client -> KeyBindings.handleKeyPress());

        // Handle item use
        UseItemCallback.EVENT.register((player, world, hand) -> {
            class_1799 stack = player.method_5998(hand);
            if (stack.method_7909() == ModItems.TASKS_ITEM) {
                // The screen opens only when world.field_9236 is true. The tasks item gets the
                // method_29237 result either way, and any other item gets method_22430 with its
                // stack unchanged.
                if (world.field_9236) {
                    // Open the tasks screen
                    class_310 client = class_310.method_1551();
                    if (client != null) {
                        client.method_1507(new TasksScreen());
                    }
                }
                return class_1271.method_29237(stack, world.method_8608());
            }
            return class_1271.method_22430(stack);
        });

        // HUD
        HudRenderCallback.EVENT
                .register((guiGraphics, tickDelta) -> {
                    // Sin renderizado
                });

        // Has an empty body. Key handling happens in the first tick registration.
        ClientTickEvents.END_CLIENT_TICK.register(clientEvent -> {
        });
    }
}
