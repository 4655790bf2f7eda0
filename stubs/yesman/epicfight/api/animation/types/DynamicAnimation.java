package yesman.epicfight.api.animation.types;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.asset.AssetAccessor;

/** Stand-in for Epic Fight's DynamicAnimation (not Epic Fight's code): an animation known by its registry name. */
public class DynamicAnimation implements AssetAccessor<DynamicAnimation> {
    private final ResourceLocation registryName;

    public DynamicAnimation(String registryName) {
        this.registryName = new ResourceLocation(registryName);
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    @Override
    public DynamicAnimation get() {
        return this;
    }

    @Override
    public String toString() {
        return registryName.toString();
    }
}
