/*
 * Portal request that tells the server how many entry columns and game columns to size the portal
 * for.
 */
package com.seltatra.hider.gamebox.api.model;

public class PortalRequest extends BaseRequest {
    private int entryColumnSize;
    private int gameColumnSize;

    public void setEntryColumnSize(int entryColumnSize) {
        this.entryColumnSize = entryColumnSize;
    }

    public void setGameColumnSize(int gameColumnSize) {
        this.gameColumnSize = gameColumnSize;
    }
}
