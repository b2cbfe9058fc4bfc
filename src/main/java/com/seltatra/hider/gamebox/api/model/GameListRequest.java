/*
 * Paging request for one game list. RequestDefaults fills the common fields, and these setters
 * choose the list and the page bounds.
 */
package com.seltatra.hider.gamebox.api.model;

/**
 * One page of a game list: num games from offset start.
 */
public class GameListRequest extends BaseRequest {
    private String listId;
    private int start;
    private int num;

    public void setListId(String listId) {
        this.listId = listId;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
