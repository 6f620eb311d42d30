// Stand-in for Minecraft's BlockStatePredictionHandler: tracks whether the client is predicting its own block changes.
package net.minecraft.client.multiplayer.prediction;

public class BlockStatePredictionHandler implements AutoCloseable {
    private int depth;

    /** Starts a prediction; close() ends it (use in try-with-resources). */
    public BlockStatePredictionHandler m_233857_() {
        depth++;
        return this;
    }

    public boolean m_233872_() { return depth > 0; }

    @Override
    public void close() { if (depth > 0) depth--; }
}
