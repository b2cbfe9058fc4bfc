/*
 * Parses three JSON bodies into GameListResponse with a plain Gson and checks each status against
 * BaseResponse.SUCCESS.equalsCode.
 */
package com.seltatra.hider.gamebox.api.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

/**
 * Status checks on responses as Retrofit's Gson converter reads them.
 */
public class BaseResponseTest {

    @Test
    public void onlyStatusCodeZeroIsSuccess() {
        StringBuilder out = new StringBuilder();
        // Only code 0 may pass. "{}" leaves the status field unset, so equalsCode must answer
        // false for a missing status rather than throw, or the loop stops before the third append.
        for (String json : new String[]{"{\"status\":{\"code\":0,\"msg\":\"ok\"}}",
                "{\"status\":{\"code\":404,\"msg\":\"no list\"}}", "{}"}) {
            GameListResponse response = new Gson().fromJson(json, GameListResponse.class);
            out.append(BaseResponse.SUCCESS.equalsCode(response.getStatus())).append(' ');
        }
        assertEquals("true false false ", out.toString());
    }
}
