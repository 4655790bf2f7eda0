package net.minecraft.client;

import java.util.UUID;
import java.util.function.Function;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * Stand-in for Minecraft 1.20.1's Minecraft client (not the game's code): a singleplayer world of
 * two sides, and a tick and a frame that post the game's events in the game's order.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** player, level, options, gameRenderer */
    public LocalPlayer f_91074_;
    public Level f_91073_;
    public final Options f_91066_ = new Options();
    public final GameRenderer f_91063_ = new GameRenderer();
    private final TextureManager textureManager = new TextureManager();
    private ClientPacketListener connection;
    private IntegratedServer singleplayerServer;

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** getConnection */
    public ClientPacketListener m_91403_() {
        return connection;
    }

    /** getTextureManager */
    public TextureManager m_91097_() {
        return textureManager;
    }

    /** getSingleplayerServer */
    public IntegratedServer m_91092_() {
        return singleplayerServer;
    }

    /** Opens a singleplayer world: a client level with the LocalPlayer, a server level with its ServerPlayer. */
    public void startSingleplayer() {
        singleplayerServer = new IntegratedServer();
        UUID uuid = UUID.randomUUID();
        f_91073_ = new Level(true);
        f_91074_ = new LocalPlayer(f_91073_, uuid);
        ServerPlayer serverPlayer = new ServerPlayer(singleplayerServer.level, uuid);
        serverPlayer.m_20234_(f_91074_.m_19879_());
        singleplayerServer.player = serverPlayer;
        singleplayerServer.level.m_7967_(serverPlayer);
        f_91073_.m_7967_(f_91074_);
        connection = new ClientPacketListener();
        f_91063_.m_109153_().setup(f_91074_);
    }

    /** Adds an entity on both sides, with one id and UUID, at a position; returns the client's copy. */
    public <T extends Entity> T spawn(Function<Level, T> factory, double x, double y, double z) {
        T server = factory.apply(singleplayerServer.level);
        T client = factory.apply(f_91073_);
        client.m_20234_(server.m_19879_());
        client.m_20084_(server.m_20148_());
        server.m_6034_(x, y, z);
        client.m_6034_(x, y, z);
        singleplayerServer.level.m_7967_(server);
        f_91073_.m_7967_(client);
        return client;
    }

    /** One client tick: START, the player's movement input, both levels, END; then a frame. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91074_ != null) {
            f_91074_.f_108618_.tick(f_91066_);
            MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(f_91074_, f_91074_.f_108618_));
            f_91074_.m_20260_(f_91074_.f_108618_.f_108573_);
            // The server level ticks inside the client tick here; Minecraft's integrated server
            // ticks on its own thread.
            singleplayerServer.level.tick();
            f_91073_.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        if (f_91074_ != null) render(1.0F);
    }

    /** One frame: the level render stages, the local player drawn among the entities. */
    public void render(float partialTick) {
        PoseStack pose = new PoseStack();
        Camera camera = f_91063_.m_109153_();
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY, pose, partialTick, camera));
        // The local player is drawn although the camera is first-person; Minecraft skips the
        // camera's entity then.
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(f_91074_));
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(f_91074_));
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, pose, partialTick, camera));
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, pose, partialTick, camera));
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_WEATHER, pose, partialTick, camera));
    }
}
