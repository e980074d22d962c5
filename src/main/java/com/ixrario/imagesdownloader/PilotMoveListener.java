package com.ixrario.imagesdownloader;

/**
 *  Listener per un movimento di un elemento nella lista
 */
interface PilotMoveListener{
  /**
   * Fired after a row swap so the list is saved and redrawn.
   */
  public void onItemMoved();
}
