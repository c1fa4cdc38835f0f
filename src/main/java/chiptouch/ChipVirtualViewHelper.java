/*
 * Bridges a Chip to the ChipHost helper, so the node info for each virtual view id comes from the
 * chip's own accessibility node provider.
 */
package chiptouch;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import app.chip.accessibility.ChipHost;

import com.google.android.material.chip.Chip;

/** A chip's virtual views (0 body, 1 close icon), their nodes taken from the chip's own provider. */
public final class ChipVirtualViewHelper extends ChipHost {
    public final Chip chip;

    public ChipVirtualViewHelper(Chip chip) {
        super(chip);
        this.chip = chip;
    }

    @Override
    public AccessibilityNodeInfoCompat obtainNodeInfo(int virtualViewId) {
        // Wraps the framework node that the chip's provider creates for this id in the compat type
        // that ChipHost works with.
        return AccessibilityNodeInfoCompat.wrap(chip.getAccessibilityNodeProvider().createAccessibilityNodeInfo(virtualViewId));
    }
}
