/*
 * Callback reporting a click or long click on an item's view at a position.
 */
package com.welrodor.playermovethemsa.listener;

import android.view.View;

public interface ItemActionListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
