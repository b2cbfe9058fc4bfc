/*
 * Gson model of the portal page: carousels, entry tiles and preview game lists, each null when it
 * is absent from the JSON.
 */
package com.seltatra.hider.gamebox.api.model;

import java.util.List;

public class PortalResponse extends BaseResponse {
    private List<Carousel> carousels;
    private List<GameListEntry> gameListEntries;
    private List<GameList> gameLists;

    public List<Carousel> getCarousels() {
        return carousels;
    }

    public List<GameListEntry> getGameListEntries() {
        return gameListEntries;
    }

    public List<GameList> getGameLists() {
        return gameLists;
    }
}
