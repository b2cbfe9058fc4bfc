/*
 * Serializable pair of a list id and a display name, passed to GameListActivity through an intent
 * extra; both are set once in the constructor.
 */
package com.seltatra.hider.gamebox.ui;

import java.io.Serializable;

public class GameListParam implements Serializable {

  private String listId;

  private String listName;

  public GameListParam(String listId, String listName) {
    this.listId = listId;
    this.listName = listName;
  }

  public final String getListId() {
    return listId;
  }

  public final String getListName() {
    return listName;
  }

}
