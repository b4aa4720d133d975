/*
 * Stand-in for the ad SDK's callback (world.snacks.hub): the ad service is not rebuilt here.
 */
package world.snacks.hub;

/**
 * Told once the ad configuration is ready, on the main thread.
 */
public interface OnJsonCallBackListner {
    void OnJsonDone();
}
