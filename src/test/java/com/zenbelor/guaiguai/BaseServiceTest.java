/*
 * Drives BaseService and DataManager against StandInServer. Covers the refresh boundary of the
 * upload-token cache and how a publish reply maps to a DataResult.
 */
package com.zenbelor.guaiguai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zenbelor.guaiguai.business.DataManager;
import com.zenbelor.guaiguai.business.model.DataResult;
import com.zenbelor.guaiguai.business.model.OSSToken;
import com.zenbelor.guaiguai.config.Constant;
import com.zenbelor.guaiguai.stub.StandInServer;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class BaseServiceTest extends AppTestSupport {

    private static void tokenFetchedAgo(long millis) throws Exception {
        // Back-dates the cached token's fetch time instead of waiting.
        setStatic(BaseService.class, "mOSSTokenTime", System.currentTimeMillis() - millis);
    }

    @Test
    public void uploadTokenIsAskedForAgainOnlyOnceItsIntervalHasPassed() throws Exception {
        assertNull(BaseService.getOSSToken()); // nobody signed in: the server refuses
        signIn("user-token", 1);
        OSSToken token = BaseService.getOSSToken();
        assertEquals(StandInServer.tokens.get(0), token.securityToken);

        // At 60 seconds short of the interval, the same object comes back. At exactly the
        // interval, the >= check fetches anew.
        tokenFetchedAgo(Constant.OSS_TOKEN_INTERVAL - 60 * 1000);
        assertSame(token, BaseService.getOSSToken());
        tokenFetchedAgo(Constant.OSS_TOKEN_INTERVAL);
        String renewed = BaseService.getOSSToken().securityToken;
        assertEquals(StandInServer.tokens.get(1), renewed);
        // Two tokens were handed out in total: the refused first call got none, and the cached
        // call asked for nothing.
        assertEquals(2, StandInServer.tokens.size());
    }

    @Test
    public void publishGivesTheServersStateAndMessage() {
        DataResult refused = DataManager.publishNotice("", "通知", Collections.<String>emptyList(), Arrays.asList(1L), 1);
        // An empty token is refused, and the server's state and message pass through unchanged.
        assertEquals(Constant.CODE_TOKEN_INVALID, refused.mStatus);
        assertEquals("token invalid", refused.mMsg);
        DataResult published = DataManager.publishNotice("t", "通知", Arrays.asList("k.jpg"), Arrays.asList(1L), 1);
        assertEquals(Constant.CODE_SERVER_OK, published.mStatus);
        // The server recorded the posted form, with the key list sent as JSON array text.
        assertEquals("[\"k.jpg\"]", StandInServer.posts.get(0).get("imgList"));
    }
}
