/*
 * Read-only Gson model of one tile; its listId is the value to send in a GameListRequest.
 */
package com.seltatra.hider.gamebox.api.model;

/**
 * A portal tile that opens a game list.
 */
public class GameListEntry {
    private String listId;
    private String title;
    private String iconUrl;

    public String getListId() {
        return listId;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
