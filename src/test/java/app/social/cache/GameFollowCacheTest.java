/*
 * Round-trips follow rows through GameFollowCache for a signed-in user with id 7, matching the
 * userId on every row. Each read follows clearCache, so the assertions cover what was stored, not
 * only what save left in memory.
 */
package app.social.cache;

import com.taltadex.app.UserSession;
import com.taltadex.pojo.GameFollow;
import com.taltadex.pojo.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** The followed matches kept in the app's SQLite tables (sqlite3 TableMapper, MessageSaver, SqlQuery, SqlDelete). */
@RunWith(RobolectricTestRunner.class)
public class GameFollowCacheTest {

    @Test
    public void followIsWrittenReadBackAndReplaced() {
        UserInfo user = new UserInfo();
        user.setId(7);
        UserSession.getInstance().setUserInfo(user);
        GameFollowCache cache = GameFollowCache.getInstance();

        cache.save(follow(7, 100, 1), follow(7, 101, 1));
        cache.clearCache();
        assertEquals(1, cache.loadStatus(100));

        // A second save for game 100 overwrites its status, while game 101 keeps its row.
        cache.save(follow(7, 100, 0));
        cache.clearCache();
        assertEquals(0, cache.loadStatus(100));
        assertEquals(1, cache.loadStatus(101));

        // After replaceAll, the dropped game 101 reads 0 and the listed game 102 reads 1, even
        // though its row was built with _status 0.
        cache.replaceAll(7, Collections.singletonList(follow(7, 102, 0)));
        cache.clearCache();
        assertEquals(0, cache.loadStatus(101));
        assertEquals(1, cache.loadStatus(102));
    }

    private static GameFollow follow(int userId, int gameId, int status) {
        GameFollow f = new GameFollow();
        f.setUserId(userId);
        f.setGameId(gameId);
        f._status = status;
        return f;
    }
}
