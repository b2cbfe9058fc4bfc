/*
 * Opens "Block Puzzle" from the GameBox portal and checks what the detail page shows: texts, star
 * rating, icon, screenshot list and the show event in the log. A tapped screenshot then opens
 * GPreviewActivity at that image. A second test builds detail pages straight from a
 * GameDetailParam to check how a score maps onto five star images. The rating helper reads each
 * star's drawable resource through Robolectric and turns it into F (full), H (half), E (empty) or
 * ?, after the score text.
 */
package com.seltatra.hider.gamebox.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.R;
import com.previewlibrary.GPreviewActivity;
import com.seltatra.hider.testing.GameBox;
import com.seltatra.hider.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * A game tapped on the portal shows its detail page; a tapped screenshot opens the preview there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class GameDetailActivityTest {

    @Test
    public void portalGameShowsDetailAndPreview() throws Exception {
        GameBox box = new GameBox().start();
        try {
            GameDetailActivity detail = box.openGame("Block Puzzle").get();
            // A score of 4.5 gives four full stars and one half star.
            assertEquals("Block Puzzle|Cube Works|Fit the falling blocks into full rows.|4.5 FFFFH",
                    text(detail, R.id.tv_title) + "|" + text(detail, R.id.tv_producer) + "|"
                            + text(detail, R.id.tv_description) + "|" + rating(detail));
            ImageView icon = detail.findViewById(R.id.iv_icon);
            // The icon loads asynchronously, so the test polls until the ImageView has a drawable.
            Waits.until("icon", () -> icon.getDrawable() != null);
            assertTrue(ShadowLog.getLogsForTag("UMLog").toString().contains("gb_game_show {pkg=com.gamebox.demo.blockpuzzle}"));

            RecyclerView screenshots = detail.findViewById(R.id.rv_screenshots);
            assertEquals(View.VISIBLE, screenshots.getVisibility());
            // The tall h1200dp screen lets all three screenshots be laid out as children, so index
            // 1 is the second image.
            assertEquals(3, screenshots.getChildCount());
            screenshots.getChildAt(1).performClick();
            GPreviewActivity preview = Robolectric.buildActivity(GPreviewActivity.class,
                    shadowOf(detail).getNextStartedActivity()).setup().get();
            ViewPager pager = preview.findViewById(R.id.gpreview_pager);
            // Tapping the second screenshot opens the preview on page 1. With ViewPager's default
            // of one off-screen page on each side, pages 0, 1 and 2 all exist, which gives 3
            // children.
            assertEquals(1, pager.getCurrentItem());
            assertEquals(3, pager.getChildCount());
            // the images come through GlidePreviewLoader: a page's spinner goes once it is shown
            Waits.until("preview images", () -> shown(pager, R.id.gpreview_loading) == 0);
            // No page may have ended on its failed view.
            assertEquals(0, shown(pager, R.id.gpreview_failed));

            ((Toolbar) detail.findViewById(R.id.toolbar)).getChildAt(0).performClick();
            // The toolbar's first child is taken to be the navigation button, and tapping it must
            // finish the page.
            assertTrue(detail.isFinishing());
        } finally {
            box.stop();
        }
    }

    @Test
    public void starsFollowScore() {
        // 3.4 gives three full stars and a half, and 2.0 gives exactly two full stars. A score
        // above 5, such as 7, still fills only five stars, and the text keeps one decimal place.
        assertEquals("3.4 FFFHE", rating(3.4f));
        assertEquals("2.0 FFEEE", rating(2f));
        assertEquals("0.0 EEEEE", rating(0f));
        assertEquals("7.0 FFFFF", rating(7f));
    }

    private static String rating(float score) {
        // Only the package and the score are set. Every other field of the param is left at its
        // default, and the page must still build.
        GameDetailParam game = new GameDetailParam();
        game.setPkg("com.test.stars");
        game.setScore(score);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class)
                .putExtra(GameDetailActivity.EXTRA_GAME_DETAIL, game);
        return rating(Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get());
    }

    private static String rating(GameDetailActivity detail) {
        String stars = "";
        for (int id : new int[]{R.id.iv_star_1, R.id.iv_star_2, R.id.iv_star_3, R.id.iv_star_4, R.id.iv_star_5}) {
            int res = shadowOf(((ImageView) detail.findViewById(id)).getDrawable()).getCreatedFromResId();
            // "?" marks a star drawn from any other resource, so a wrong image shows up in the
            // failure message instead of passing as one of the three.
            stars += res == R.drawable.ic_star_full ? "F" : res == R.drawable.ic_star_half ? "H"
                    : res == R.drawable.ic_star_empty ? "E" : "?";
        }
        return text(detail, R.id.tv_stars) + " " + stars;
    }

    private static int shown(ViewPager pager, int id) {
        int count = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Counts the pages whose view with this id is visible. It is used to wait for every
            // loading spinner to go and to check that no failed view is showing.
            count += pager.getChildAt(i).findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return count;
    }

    private static String text(GameDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }
}
