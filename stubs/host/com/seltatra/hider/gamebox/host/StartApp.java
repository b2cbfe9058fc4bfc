package com.seltatra.hider.gamebox.host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the program the way the host does: the game-box server, then the app (Robolectric
 * creates the manifest's HiderApplication) and its Launcher activity. Waits for the portal, prints
 * the list titles and game names it shows and writes the screen to target/start.png.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        GameBoxServer server = new GameBoxServer();
        server.start();
        try {
            Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
            View loadingMask = launcher.findViewById(R.id.rl_loading_mast);
            // The portal has loaded when its loading mask is gone; then a little longer for icons.
            int extraRounds = 20;
            for (int i = 0; i < 400 && extraRounds > 0; i++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(50);
                if (loadingMask.getVisibility() != View.VISIBLE) {
                    extraRounds--;
                }
            }
            if (loadingMask.getVisibility() == View.VISIBLE) {
                System.out.println("The portal did not load.");
            }
            print(launcher.findViewById(R.id.rv_portal));

            View decor = launcher.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to target/start.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Prints the shown entries, list titles and game names in screen order.
     */
    private static void print(View view) {
        int id = view.getId();
        if (id == R.id.tv_entry) {
            System.out.println("Entry: " + ((TextView) view).getText());
        } else if (id == R.id.tv_gamelist_title) {
            System.out.println("List: " + ((TextView) view).getText());
        } else if (id == R.id.tv_title) {
            System.out.println("  Game: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
