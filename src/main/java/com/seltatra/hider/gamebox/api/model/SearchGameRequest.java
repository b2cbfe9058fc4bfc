/*
 * start is an offset into the results, for example 40 for the third page when num is 20;
 * RequestDefaults fills the common fields.
 */
package com.seltatra.hider.gamebox.api.model;

/**
 * One page of the games whose name contains searchStr: num games from offset start.
 */
public class SearchGameRequest extends BaseRequest {
    private String searchStr;
    private int start;
    private int num;

    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
