package net.dalvovan.intellirotatescreen;

/**
 * Callback for receiving the message of the rotation being finished.
 */
public interface RotateCallback
{
    /**
     * Activities and protocols to execute upon finish of the rotation.
     */
    void onRotationFinished();
}
