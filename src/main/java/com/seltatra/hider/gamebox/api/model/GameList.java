/*
 * Read-only Gson model of one game list; games is null if the JSON has no such field.
 */
package com.seltatra.hider.gamebox.api.model;

import java.util.List;

/**
 * A titled game list; the portal carries its first games.
 */
public class GameList {
    private String listId;
    private String title;
    private List<Game> games;

    public String getListId() {
        return listId;
    }

    public String getTitle() {
        return title;
    }

    public List<Game> getGames() {
        return games;
    }
}
