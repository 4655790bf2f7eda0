package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Minecraft 1.20.1's AbstractTexture / SimpleTexture (not the game's code): the image
 * read from assets/namespace/path on the class path (null when missing), and its filter.
 */
public class AbstractTexture {
    public final BufferedImage image;
    public boolean blur;
    public boolean mipmap;

    public AbstractTexture(ResourceLocation location) {
        BufferedImage read = null;
        try (InputStream in = AbstractTexture.class.getResourceAsStream(
                "/assets/" + location.m_135827_() + "/" + location.m_135815_())) {
            if (in != null) read = ImageIO.read(in);
        } catch (Exception ignored) {
            // a missing or broken texture draws as the missing texture
        }
        // A missing image stays null; Minecraft substitutes its missing texture.
        image = read;
    }

    /** setFilter */
    public void m_117960_(boolean blur, boolean mipmap) {
        this.blur = blur;
        this.mipmap = mipmap;
    }
}
