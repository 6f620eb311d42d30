// Stand-in for Minecraft's net.minecraft.client.Minecraft: the client singleton holding player, level, screen and services.
package net.minecraft.client;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public MultiPlayerGameMode f_91072_ = new MultiPlayerGameMode();
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    /** Scaled GUI size given to screens on setScreen. */
    public int guiWidth = 480, guiHeight = 270;
    /** Set by the host: told when a container screen closes (Forge would send the close to the server). */
    public Consumer<AbstractContainerMenu> containerCloseHandler;
    /** Set by the host: the client's resource manager. */
    public ResourceManager resourceManager;
    private final SoundManager soundManager = new SoundManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ClientPacketListener connection = new ClientPacketListener();

    public Minecraft() { instance = this; }

    /**
     * Creates a Minecraft when none exists; vanilla's getInstance only returns the instance its
     * constructor set.
     */
    public static Minecraft m_91087_() {
        if (instance == null) new Minecraft();
        return instance;
    }

    /**
     * Unlike vanilla, a null screen is not replaced by the title or death screen, and the new
     * screen gets the fixed guiWidth and guiHeight rather than the window's scaled size.
     */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        if (old != null && old != screen) old.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, guiWidth, guiHeight);
    }

    public SoundManager m_91106_() { return soundManager; }

    public RenderBuffers m_91269_() { return renderBuffers; }

    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }

    public ItemRenderer m_91291_() { return itemRenderer; }

    public BlockRenderDispatcher m_91289_() { return blockRenderer; }

    public ResourceManager m_91098_() { return resourceManager; }

    public EntityModelSet m_167973_() { return entityModels; }

    public ClientPacketListener m_91403_() { return connection; }
}
