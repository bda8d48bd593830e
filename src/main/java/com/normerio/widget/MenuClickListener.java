package com.normerio.widget;

/**
 * Click callback of a popup menu item (a {@link ViewClickListener} under the menu's name).
 */
public interface MenuClickListener extends ViewClickListener {
}
