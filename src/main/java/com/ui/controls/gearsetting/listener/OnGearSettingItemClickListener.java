/*
 * Declares the single callback fired when a gear ring selection settles on a child Node.
 */
package com.ui.controls.gearsetting.listener;

import com.ui.controls.gearsetting.model.Node;

public interface OnGearSettingItemClickListener {
    /** node is the child the ring's thumb snapped to. */
    void onItemClicked(Node node);
}
