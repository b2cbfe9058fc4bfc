/*
 * One search page; a caller can stop paging once isLastPage is true, for example through
 * GameGridAdapter.setNoMoreData.
 */
package com.seltatra.hider.gamebox.api.model;

import java.util.List;

public class SearchGameResponse extends BaseResponse {
    private List<Game> games;
    private boolean isLastPage;

    public List<Game> getGames() {
        return games;
    }

    public boolean isLastPage() {
        return isLastPage;
    }
}
