/*
 * Mutable holder pairing a title with float values keyed by int.
 */
package app.data;

import android.util.SparseArray;

public final class ChannelData {

    public String title;
    public SparseArray<Float> values;
}
