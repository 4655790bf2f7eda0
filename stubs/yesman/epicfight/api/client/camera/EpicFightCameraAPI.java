package yesman.epicfight.api.client.camera;

import net.minecraft.client.Minecraft;

/** Stand-in for Epic Fight's EpicFightCameraAPI (not Epic Fight's code): camera coupling and Epic Fight's own lock-on. */
public class EpicFightCameraAPI {
    private static final EpicFightCameraAPI INSTANCE = new EpicFightCameraAPI();
    public boolean coupled;
    public boolean lockOn;

    public static EpicFightCameraAPI getInstance() {
        return INSTANCE;
    }

    public void setCouplingState(boolean coupled) {
        this.coupled = coupled;
    }

    public void setLockOn(boolean lockOn) {
        this.lockOn = lockOn;
    }

    /** The yaw the camera looks along. */
    public float getForwardYRot() {
        return Minecraft.m_91087_().f_91063_.m_109153_().m_90590_();
    }
}
