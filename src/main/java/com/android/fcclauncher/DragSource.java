package com.android.fcclauncher;

/**
 * Where a drag starts, such as the widget list.
 */
public interface DragSource {
}
