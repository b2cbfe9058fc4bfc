/*
 * Exercises GameGridAdapter's paging with a stub loader that records each requested start and
 * keeps the latest callback, so the test answers pages by hand. The grid is 200 px tall, so ten
 * games push the footer out of sight, and a new page is asked for only when the footer is shown
 * again. Answers whose start is not the pending one are dropped. After a failure the footer shows
 * a retry text, and it requests nothing more by itself.
 */
package com.seltatra.hider.gamebox.ui;

import static android.os.Looper.getMainLooper;
import static java.util.Collections.nCopies;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.R;
import com.seltatra.hider.gamebox.api.model.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameGridAdapterTest {
    private final List<Integer> starts = new ArrayList<>();
    /**
     * Only the callback from the most recent request is kept, so every answer below goes through
     * the same callback object.
     */
    private GameGridAdapter.LoadCallback callback;

    @Test
    public void nextPageOnlyWhenEndShowsAnswersForOtherStartsIgnored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        grid.setId(R.id.rv_game_grid);
        activity.setContentView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        // The loader receives the start index and a callback. Requests are only recorded here, and
        // the test answers them later.
        GameGridAdapter adapter = new GameGridAdapter(activity, (start, c) -> {
            starts.add(start);
            callback = c;
        }, game -> { });

        adapter.refresh();
        // The first page (after an answer for another start) comes right after the frame that
        // showed the footer, and pushes the footer out of sight.
        grid.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // An item count of 1 means only the footer is bound, which happens once, right after
            // refresh. The answer for start 5 must be ignored and the one for 0 accepted, giving
            // 10 games plus the footer.
            if (adapter.getItemCount() == 1) {
                callback.onLoaded(nCopies(10, new Game()), 5);
                callback.onLoaded(nCopies(10, new Game()), 0);
            }
        });
        // The footer stayed on screen across several layouts, yet only one request for 0 was made.
        // The first page then pushed the footer away, so no request for 10 came yet.
        assertEquals("[0]", idle());
        assertEquals(11, adapter.getItemCount());
        grid.scrollToPosition(10);
        // Scrolling the footer into view asks for the next page at 10, the number of games held.
        assertEquals("[0, 10]", idle());
        callback.onLoadFailed("down", 10);
        // The success for 10 arrives after its failure and must be dropped. The count stays 11,
        // and the footer keeps the retry text with no new request.
        callback.onLoaded(nCopies(10, new Game()), 10);
        assertEquals("[0, 10]", idle());
        assertEquals(11, adapter.getItemCount());
        assertEquals("Loading failed, tap to retry",
                ((TextView) grid.findViewHolderForAdapterPosition(10).itemView).getText().toString());
    }

    /**
     * Lets the grid lay out; the starts asked for so far.
     */
    private String idle() {
        // Idling the main looper runs the pending layout passes, which is when the footer's
        // visibility triggers requests.
        shadowOf(getMainLooper()).idle();
        return starts.toString();
    }
}
