/*
 * An activity that shows one game's details. It reads a GameDetailParam from the extra that
 * start() puts in the Intent, then fills in the icon, title, producer, description and star
 * rating. It binds a GameButtonBinder to the download button for the game's package and APK URL,
 * and unbinds it in onDestroy. When screenshot URLs are present, they appear in a horizontal list,
 * and tapping one records each thumbnail's on-screen bounds before opening a zoomable preview via
 * GPreviewBuilder. The preview loader is set up through a static LazyLoader before the layout is
 * inflated.
 */
package com.seltatra.hider.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.launcher3.R;
import com.bumptech.glide.Glide;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.seltatra.commons.download.DensityUtils;
import com.seltatra.commons.download.LazyLoader;
import com.seltatra.commons.download.LogTagUtils;
import com.seltatra.hider.gamebox.PortalTracker;

import java.util.ArrayList;
import java.util.List;

public class GameDetailActivity extends AppCompatActivity {


    /**
     * Key shared by start(), which writes the extra, and onCreate, which reads it back.
     */
    public static final String EXTRA_GAME_DETAIL = "KEY_EXTRA_GAME_DETAIL";
    private static final String TAG = LogTagUtils.getTag(GameDetailActivity.class.getSimpleName());
    /**
     * The five star views in display order; showRating fills them left to right.
     */
    private static final int[] STAR_IDS = {R.id.iv_star_1, R.id.iv_star_2, R.id.iv_star_3, R.id.iv_star_4, R.id.iv_star_5};


    /**
     * Created in onCreate, bound to the game's package and APK URL, and unbound in onDestroy.
     */
    private GameButtonBinder downloadController;
    /**
     * Assigned only in addScreenshots, and the click handler reads it, which works because the
     * adapter exists only after that assignment.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Backs both ScreenshotAdapter and the preview data set, so entry i is always the thumbnail at
     * adapter position i.
     */
    private List<ScreenshotViewInfo> screenshots = new ArrayList<>();


    /**
     * Static, so it is shared by all instances of this activity; it wraps initPreview, which
     * returns null because the loader's value type is Void.
     */
    private static LazyLoader<Void, Context> previewInitializer = new LazyLoader<Void, Context>(GameDetailActivity::initPreview);

    private static Void initPreview(Context ctx) {
        ZoomMediaLoader.getInstance().init(new GlidePreviewLoader());
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any screenshot can be tapped, so the zoom loader is configured with the
        // Glide-based loader before a preview starts.
        previewInitializer.get(this);
        setContentView(R.layout.activity_game_detail);
        setSupportActionBar(findViewById(R.id.toolbar));
        // Non-null because the toolbar has just been installed as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
        TextView downloadBtn = findViewById(R.id.tv_button);
        ProgressBar downloadProgress = findViewById(R.id.pb_button);
        downloadController = new GameButtonBinder(downloadBtn, downloadProgress);
        Intent intent = getIntent();

        // Assumes launch through start(); if the extra is missing, gameDetail is null and the next
        // line throws.
        GameDetailParam gameDetail = (GameDetailParam) intent.getSerializableExtra(EXTRA_GAME_DETAIL);
        Log.d(TAG, "gameDetail: " + gameDetail.getPkg());


        // The lambda captures this game's details for tracking on every download-button tap.
        downloadBtn.setOnClickListener(v -> onDownloadClicked(gameDetail, v));
        PortalTracker.onGameShow(this, gameDetail.getPkg());

        ImageView icon = findViewById(R.id.iv_icon);
        Glide.with(this).load(gameDetail.getIconUrl()).into(icon);

        ((TextView) findViewById(R.id.tv_title)).setText(gameDetail.getName());
        ((TextView) findViewById(R.id.tv_producer)).setText(gameDetail.getProducer());
        ((TextView) findViewById(R.id.tv_description)).setText(gameDetail.getDesc());
        showRating(gameDetail.getScore());

        downloadController.bind(this, gameDetail.getPkg(), gameDetail.getApkUrl());
        String[] screenshotUrls = gameDetail.getScreenshotUrls();
        // The screenshot list is set up and made visible only when at least one URL is present.
        if (screenshotUrls != null && screenshotUrls.length > 0) {
            addScreenshots(screenshotUrls);
        }
    }

    /**
     * Tracks the start click by package before the binder handles the click.
     */
    private void onDownloadClicked(GameDetailParam gameDetail, View v) {
        PortalTracker.onGameStartClick(this, gameDetail.getPkg());
        downloadController.onClick(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Treats the toolbar's up arrow like finishing the screen. Returning true consumes every
        // menu selection, not just home.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Packs the parameter as a Serializable extra under EXTRA_GAME_DETAIL; onCreate reads it back
     * under the same key.
     */
    public static void start(Context context, GameDetailParam game) {
        Intent intent = new Intent(context, GameDetailActivity.class);
        intent.putExtra(EXTRA_GAME_DETAIL, game);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void bindDetail(GameDetailParam gameDetail) {
        ImageView icon = findViewById(R.id.iv_icon);
        Glide.with(this).load(gameDetail.getIconUrl()).into(icon);

        ((TextView) findViewById(R.id.tv_title)).setText(gameDetail.getName());
        ((TextView) findViewById(R.id.tv_producer)).setText(gameDetail.getProducer());
        ((TextView) findViewById(R.id.tv_description)).setText(gameDetail.getDesc());
        showRating(gameDetail.getScore());

        downloadController.bind(this, gameDetail.getPkg(), gameDetail.getApkUrl());
        String[] screenshotUrls = gameDetail.getScreenshotUrls();
        if (screenshotUrls != null && screenshotUrls.length > 0) {
            addScreenshots(screenshotUrls);
        }
    }

    /**
     * Appends to the shared list rather than replacing it, so a second call would add the URLs
     * again. The left padding becomes 16dp while the other sides keep their values. A horizontal
     * layout manager gives a single sideways row.
     */
    private void addScreenshots(String[] screenshotUrls) {
        for (String url : screenshotUrls) {
            ScreenshotViewInfo screenshot = new ScreenshotViewInfo();
            screenshot.setImageUrl(url);
            screenshots.add(screenshot);
        }

        RecyclerView screenshotsListView = findViewById(R.id.rv_screenshots);
        screenshotsListView.setPadding(DensityUtils.dpToPx(this, 16), screenshotsListView.getPaddingTop(), screenshotsListView.getPaddingRight(), screenshotsListView.getPaddingBottom());

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        screenshotsListView.setLayoutManager(layoutManager);

        screenshotsListView.setAdapter(new ScreenshotAdapter());

        screenshotsListView.setVisibility(View.VISIBLE);
    }


    /**
     * Shows the score with one decimal, formatted for the default locale, so the separator may be
     * a comma. Each whole point fills one star, a fractional remainder above zero gives one half
     * star and then zeroes the score, and all further stars are empty. For example, 3.7 gives
     * three full stars, one half and one empty. A score of 4.0 gives four full and one empty, and
     * any score of 5 or more fills all five.
     */
    private void showRating(float score) {
        TextView scoreView = findViewById(R.id.tv_stars);
        scoreView.setText(String.format("%.1f", score));
        List<ImageView> stars = new ArrayList<>();
        for (int id : STAR_IDS) {
            stars.add(findViewById(id));
        }
        for (ImageView star : stars) {
            if (score >= 1) {
                score -= 1;
                star.setImageResource(R.drawable.ic_star_full);
            } else if (score > 0) {
                star.setImageResource(R.drawable.ic_star_half);
                score = 0;
            } else {
                star.setImageResource(R.drawable.ic_star_empty);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binder taken in onCreate once the activity is destroyed.
        downloadController.unbind();
    }

    private void showPreview(int position) {

        int firstItem = layoutManager.findFirstVisibleItemPosition();
        for (int i = firstItem; i < screenshots.size(); i++) {
            View view = layoutManager.findViewByPosition(i);

            Rect bounds = new Rect();
            if (view != null) {
                ImageView thumbView = view.findViewById(R.id.iv_screenshot);
                thumbView.getGlobalVisibleRect(bounds);
            }

            ScreenshotViewInfo info = screenshots.get(i);
            info.setBounds(bounds);
        }

        GPreviewBuilder.from(this)
                .setData(screenshots)
                .setCurrentIndex(position)
                .setType(GPreviewBuilder.IndicatorType.Dot)
                .start();
    }

    private void updateScreenshotBounds(int start) {
        for (int i = start; i < screenshots.size(); i++) {
            View view = layoutManager.findViewByPosition(i);

            Rect bounds = new Rect();
            if (view != null) {
                ImageView thumbView = view.findViewById(R.id.iv_screenshot);
                thumbView.getGlobalVisibleRect(bounds);
            }

            ScreenshotViewInfo info = screenshots.get(i);
            info.setBounds(bounds);
        }
    }


    /**
     * Caches the thumbnail view once per holder so binding skips the lookup.
     */
    private final class ScreenshotHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public ScreenshotHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_screenshot);
        }
    }

    private final class ScreenshotAdapter extends RecyclerView.Adapter {


        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent);
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((ScreenshotHolder) holder, position);
        }

        @NonNull
        private ScreenshotHolder createHolder(@NonNull ViewGroup parent) {
            View v = getLayoutInflater().inflate(R.layout.layout_item_screenshot, parent, false);
            return new ScreenshotHolder(v);
        }

        private void bindHolder(@NonNull ScreenshotHolder holder, int position) {
            // Reads from the activity's shared list, the same data the preview receives.
            ScreenshotViewInfo screenshotViewInfo = GameDetailActivity.this.screenshots.get(position);
            String screenshotUrl = screenshotViewInfo.getUrl();
            Glide.with(GameDetailActivity.this).load(screenshotUrl).into(holder.image);
            // The position is captured at bind time and refreshed whenever the holder is rebound.
            holder.itemView.setOnClickListener(view -> onScreenshotClicked(position, view));
        }

        /**
         * Before the preview opens, each item from the first visible position to the end gets the
         * global visible rect of its thumbnail. Items that are off screen, where
         * findViewByPosition returns null, get an empty Rect. Items before the first visible one
         * keep whatever bounds they held. The preview then starts at the tapped index with a dot
         * indicator.
         */
        private void onScreenshotClicked(int position, View view) {
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            for (int i = firstItem; i < screenshots.size(); i++) {
                View screenshotView = layoutManager.findViewByPosition(i);

                Rect bounds = new Rect();
                if (screenshotView != null) {
                    ImageView thumbView = screenshotView.findViewById(R.id.iv_screenshot);
                    thumbView.getGlobalVisibleRect(bounds);
                }

                ScreenshotViewInfo info = screenshots.get(i);
                info.setBounds(bounds);
            }

            GPreviewBuilder.from(GameDetailActivity.this)
                    .setData(screenshots)
                    .setCurrentIndex(position)
                    .setType(GPreviewBuilder.IndicatorType.Dot)
                    .start();
        }

        @Override
        public final int getItemCount() {
            return screenshots.size();
        }
    }
}
