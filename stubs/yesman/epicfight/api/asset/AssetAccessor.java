package yesman.epicfight.api.asset;

/** Stand-in for Epic Fight's AssetAccessor (not Epic Fight's code): hands out a registered asset. */
public interface AssetAccessor<O> {
    O get();
}
