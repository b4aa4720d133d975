package com.CymeFen;

import static com.CymeFen.TestSupport.follow;
import static com.CymeFen.TestSupport.idle;
import static com.CymeFen.TestSupport.screenshot;

import com.CymeFen.NineCut.ninecutforinstagram.GetStartedActivity;
import com.CymeFen.NineCut.ninecutforinstagram.MainMenuActivity;
import com.CymeFen.NineCut.ninecutforinstagram.SplashScreen;
import com.CymeFen.ninecutforinstagram.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as a user would: NineApplication, the launcher SplashScreen,
 * Get Started, then the main menu, saving a screenshot of each under target/screenshots/.
 * Run it with the README's start command; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idle(100);
        screenshot(splash, "1-splash");
        idle(1500);
        GetStartedActivity getStarted = follow(splash, GetStartedActivity.class);
        screenshot(getStarted, "2-get-started");
        getStarted.findViewById(R.id.btnGetStated).performClick();
        MainMenuActivity menu = follow(getStarted, MainMenuActivity.class);
        screenshot(menu, "3-main-menu");
        System.out.println("Screenshots in target/screenshots/: 1-splash, 2-get-started, 3-main-menu");
    }
}
