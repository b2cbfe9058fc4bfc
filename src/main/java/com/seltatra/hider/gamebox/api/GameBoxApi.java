/*
 * Retrofit interface with three POST endpoints. Each takes a request model serialised as the body
 * and returns a Call for the matching response model. The paths are relative to the base URL that
 * GameBoxApiClient sets.
 */
package com.seltatra.hider.gamebox.api;

import com.seltatra.hider.gamebox.api.model.GameListRequest;
import com.seltatra.hider.gamebox.api.model.GameListResponse;
import com.seltatra.hider.gamebox.api.model.PortalRequest;
import com.seltatra.hider.gamebox.api.model.PortalResponse;
import com.seltatra.hider.gamebox.api.model.SearchGameRequest;
import com.seltatra.hider.gamebox.api.model.SearchGameResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The game-box server's API. Every call posts its request as a JSON body.
 */
public interface GameBoxApi {

    @POST("api/portal")
    Call<PortalResponse> fetchPortal(@Body PortalRequest request);

    @POST("api/gamelist")
    Call<GameListResponse> fetchGameList(@Body GameListRequest request);

    @POST("api/search")
    Call<SearchGameResponse> searchGame(@Body SearchGameRequest request);
}
