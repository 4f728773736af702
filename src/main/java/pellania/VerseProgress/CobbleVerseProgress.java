/*
 * Sets up the mod when it loads: it registers two items, starts task tracking and hooks server
 * events so that tasks are loaded and player progress is synced. When the server starts, it gives
 * TaskManager the server, loads tasks and then syncs every online player, in that order, so
 * ProgressSync reads TaskManager.TASKS only after loading. On each player join, one sync for that
 * player is scheduled a short delay later.
 */
package pellania.VerseProgress;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3738;
import net.minecraft.class_5218;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public class CobbleVerseProgress implements ModInitializer {

    public static final String MOD_ID = "cobbleverseprogress";
    /**
     * Built once when the class loads and registered below under cobbleverseprogress:tarea_item,
     * separate from the item that ModItems registers under cobbleverseprogress:tasks.
     */
    public static final class_1792 TAREA_ITEM = new class_1792(new class_1792.class_1793());

    @Override
    public void onInitialize() {
        System.out.println("Inicializando cobbleverseprogress");

        // Registrar ítem de tarea
        class_2378.method_10230(class_7923.field_41178,
                new class_2960(MOD_ID, "tarea_item"),
                TAREA_ITEM);

        ModItems.registerItems();

        // Inicializar el rastreador de progreso
        TaskTracker.init();
        TaskTracker.registerTracking();

        // Cargar tareas al iniciar el servidor
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            TaskManager.setWorldPath(server);
            TaskManager.load();
            System.out.println("[CobbleVerse] Tareas cargadas para mundo: " + server.method_27050(class_5218.field_24188));

            ProgressSync.syncAllPlayers(server);
        });

        // Sincronizar progreso 40 ticks después de que el jugador se une
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // server.execute moves the work onto the server's own thread. There the server is read
            // again from the joining handler, and nothing is scheduled if that returns null. The
            // sync is queued for method_3780() + 40 and reads handler.method_32311() again when it
            // runs.
            server.execute(() -> {
                MinecraftServer serverInstance = handler.method_32311().method_5682();
                if (serverInstance != null) {
                    serverInstance.method_18858(new class_3738(serverInstance.method_3780() + 40, () -> {
                        ProgressSync.syncPlayerProgress(handler.method_32311());
                    }));
                }
            });
        });

        System.out.println("cobbleverseprogress cargado correctamente");
    }
}
