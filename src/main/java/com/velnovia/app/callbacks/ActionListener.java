/*
 * Single no-argument callback that an implementer runs through onAction.
 */
package com.velnovia.app.callbacks;

public interface ActionListener {
    void onAction();
}
