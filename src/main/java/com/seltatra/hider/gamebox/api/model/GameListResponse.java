/*
 * One page of a game list; gameList is null if the server omits it.
 */
package com.seltatra.hider.gamebox.api.model;

import java.util.List;

public class GameListResponse extends BaseResponse {
    private List<Game> gameList;

    public List<Game> getGameList() {
        return gameList;
    }
}
