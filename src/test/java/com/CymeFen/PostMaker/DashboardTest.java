/*
 * Robolectric tests of the Post Maker Dashboard, reached through the main menu. The tab test reads
 * assets/appdata.json itself and compares, for each of the thirteen tabs, its title, its grid size
 * and the frame resource that each tile sends to Main_image_change_view as the "frame" extra. The
 * other tests cover the "+" button's frame, the switch between the templates pager and the My Post
 * pager, the Instagram button's fallback from the app to any viewer, and the settings screen. The
 * last test shows an Instagram fragment keeping its frame when the Dashboard is recreated.
 * openDashboard is public and static so other tests can start from the same place.
 */
package com.CymeFen.PostMaker;

import static com.CymeFen.TestSupport.follow;
import static com.CymeFen.TestSupport.idle;
import static com.CymeFen.TestSupport.nextStarted;
import static com.CymeFen.TestSupport.screenshot;
import static com.CymeFen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.CymeFen.NineCut.ninecutforinstagram.MainMenuActivity;
import com.CymeFen.PostMaker.fragment.Instagram;
import com.CymeFen.PostMaker.utils.Constant;
import com.CymeFen.ninecutforinstagram.R;
import com.google.android.material.tabs.TabLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The Post Maker dashboard reached from the main menu: template tabs from appdata.json, their
 * tiles opening the editor, "+", and the My Post, Instagram and settings buttons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DashboardTest {

    /** Opens the dashboard the way a user does: main menu, then the Post Maker button. */
    public static Dashboard openDashboard() {
        // Built and set up fully, so the Post Maker button is laid out and clickable.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.btnPostMaker).performClick();
        return follow(menu, Dashboard.class);
    }

    @Test
    public void thirteenTabsTitledFromAppdataListTheirTemplatesAndEachTileOpensTheEditorWithItsFrame() throws Exception {
        Dashboard dashboard = openDashboard();
        JSONArray categories;
        try (InputStream in = dashboard.getAssets().open("appdata.json")) {
            // The "data" array lists one category per tab, in tab order.
            categories = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("data");
        }
        ViewPager pager = dashboard.findViewById(R.id.viewpager);
        SmartTabLayout tabs = dashboard.findViewById(R.id.viewpagertab);
        FragmentPagerItemAdapter adapter = (FragmentPagerItemAdapter) pager.getAdapter();
        assertEquals(13, adapter.getCount());

        for (int tab = 0; tab < 13; tab++) {
            JSONObject category = categories.getJSONObject(tab);
            assertEquals(category.getString("cat_name"), ((TextView) tabs.getTabAt(tab)).getText().toString());
            tabs.getTabAt(tab).performClick();
            // Idling lets the pager settle and lets the page fragment create its view before
            // getPage(tab).getView() is read.
            idle(500);
            assertEquals(tab, pager.getCurrentItem());
            JSONArray details = category.getJSONArray("product_details");
            RecyclerView grid = adapter.getPage(tab).getView().findViewById(R.id.rec);
            assertEquals(details.length(), grid.getAdapter().getItemCount());
            List<Integer> expected = new ArrayList<>();
            List<Integer> opened = new ArrayList<>();
            for (int i = 0; i < details.length(); i++) {
                String frame = details.getJSONObject(i).getString("Preview_download");
                // Preview_download holds a drawable name, resolved here to its resource id.
                expected.add(dashboard.getResources().getIdentifier(frame, "drawable", dashboard.getPackageName()));
                ImageView tile = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.image);
                // The tile image loads asynchronously; clicking before it arrives would test an
                // empty tile.
                waitFor(() -> tile.getDrawable() != null);
                tile.performClick();
                // A tile with no "frame" extra would read as 0 and fail the comparison.
                opened.add(nextStarted(dashboard, Main_image_change_view.class).getIntExtra("frame", 0));
            }
            if (tab == 0) {
                screenshot(dashboard, "dashboard");
            }
            // Only Trending (index 2) keeps the stored order; the other tabs are shuffled.
            assertEquals(tab == 2 ? expected : new HashSet<>(expected), tab == 2 ? opened : new HashSet<>(opened));
        }
    }

    @Test
    public void plusOpensTheEditorWithFashion6() {
        Dashboard dashboard = openDashboard();
        // The add button opens the editor directly; no tile is chosen.
        dashboard.findViewById(R.id.btnAdd).performClick();
        Main_image_change_view editor = follow(dashboard, Main_image_change_view.class);
        ImageView frame = editor.findViewById(R.id.iv_Frame);
        // The resource the frame drawable was created from identifies fashion_6.
        assertEquals(R.drawable.fashion_6, shadowOf(frame.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bottomBarSwitchesToMyPostAndTopButtonsOpenInstagramAndSettings() {
        Dashboard dashboard = openDashboard();
        View templates = dashboard.findViewById(R.id.viewpager);
        ViewPager myPost = dashboard.findViewById(R.id.viewpager2);
        TabLayout myPostTabs = dashboard.findViewById(R.id.tabLayout);
        // My Post hides the templates pager entirely (GONE) and shows the second pager with its
        // own tabs.
        dashboard.findViewById(R.id.mypostIcon).performClick();
        assertEquals(View.GONE, templates.getVisibility());
        assertEquals(View.VISIBLE, myPost.getVisibility());
        assertEquals("Saved", myPostTabs.getTabAt(0).getText().toString());
        assertEquals("Collection", myPostTabs.getTabAt(1).getText().toString());
        // Selecting the tab moves the pager, as checked after idling.
        myPostTabs.getTabAt(1).select();
        idle(500);
        assertEquals(1, myPost.getCurrentItem());
        // Template brings the first pager back and hides My Post again.
        dashboard.findViewById(R.id.txtTemplate).performClick();
        assertEquals(View.VISIBLE, templates.getVisibility());
        assertEquals(View.GONE, myPost.getVisibility());

        String page = "https://www.instagram.com/example.app.page/";
        dashboard.findViewById(R.id.btn_insta).performClick();
        Intent insta = shadowOf(dashboard).getNextStartedActivity();
        // The first tap targets the Instagram app by package, opening the page URL.
        assertEquals("com.instagram.android", insta.getPackage());
        assertEquals(page, insta.getDataString());
        // Without the Instagram app the page opens in any app that views it, here a browser.
        shadowOf(dashboard.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        // The browser is registered for exactly this view intent, so the package-less intent has
        // an app to go to.
        shadowOf(dashboard.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        dashboard.findViewById(R.id.btn_insta).performClick();
        Intent web = shadowOf(dashboard).getNextStartedActivity();
        assertNull(web.getPackage());
        assertEquals(page, web.getDataString());

        dashboard.findViewById(R.id.btn_setting).performClick();
        // follow fails unless the settings button started the Setting activity.
        follow(dashboard, Setting.class);
    }

    @Test
    public void afterSwipingMyPostToCollectionATapOnSavedGoesBack() {
        Dashboard dashboard = openDashboard();
        ViewPager myPost = dashboard.findViewById(R.id.viewpager2);
        TabLayout myPostTabs = dashboard.findViewById(R.id.tabLayout);
        dashboard.findViewById(R.id.mypostIcon).performClick();
        // Setting the page directly stands in for a swipe that does not go through the tabs.
        myPost.setCurrentItem(1);
        idle(500);
        // Clicking the tab's view, not calling select(), exercises the tab's own click handling
        // after the swipe.
        myPostTabs.getTabAt(0).view.performClick();
        idle(500);
        assertEquals(0, myPost.getCurrentItem());
    }

    @Test
    public void instagramPostFragmentComesBackWithItsFrameWhenTheDashboardIsRecreated() {
        // Built directly, without the main menu, because only recreation matters here.
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new Instagram(Constant.getInstance(), R.drawable.fashion_6, controller.get(), false, null), "post")
                .commitNow();
        // Recreation destroys the activity, and the fragment manager restores the fragment under
        // its "post" tag.
        controller.recreate();
        idle(100);
        View post = controller.get().getSupportFragmentManager().findFragmentByTag("post").getView();
        // The restored fragment's frame view still has fashion_6 as its background.
        assertEquals(R.drawable.fashion_6, shadowOf(post.findViewById(R.id.frame).getBackground()).getCreatedFromResId());
    }
}
