/*
 * Hosts the app's two main sections, template categories and the user's own posts, and switches
 * between them with a pair of icon-and-label buttons at the bottom. Template tabs come from the
 * "data" array in the app data JSON, where each entry's cat_name titles a fragment class fixed by
 * position. The My Post side is a second pager with a "Saved" tab and a "Collection" tab. A static
 * Handler lets other code ask the screen to jump to My Post, and it passes that request on to the
 * Saved fragment's own handler. The remaining buttons open an Instagram page, the settings screen
 * or the image editor.
 */
package com.CymeFen.PostMaker;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.CymeFen.NineCut.Quoreutil.SystemConfiguration;
import com.CymeFen.PostMaker.fragment.Collection;
import com.CymeFen.PostMaker.fragment.PageFragmentCelebration;
import com.CymeFen.PostMaker.fragment.PageFragmentDays;
import com.CymeFen.PostMaker.fragment.PageFragmentFashion;
import com.CymeFen.PostMaker.fragment.PageFragmentFood;
import com.CymeFen.PostMaker.fragment.PageFragmentHot;
import com.CymeFen.PostMaker.fragment.PageFragmentLove;
import com.CymeFen.PostMaker.fragment.PageFragmentMarvellous;
import com.CymeFen.PostMaker.fragment.PageFragmentNew;
import com.CymeFen.PostMaker.fragment.PageFragmentPaper;
import com.CymeFen.PostMaker.fragment.PageFragmentPolaraid;
import com.CymeFen.PostMaker.fragment.PageFragmentSeason;
import com.CymeFen.PostMaker.fragment.PageFragmentShape;
import com.CymeFen.PostMaker.fragment.PageFragmentTrending;
import com.CymeFen.PostMaker.fragment.Saved;
import com.CymeFen.PostMaker.utils.Constant;
import com.CymeFen.PostMaker.utils.GradientTextUtil;
import com.CymeFen.ninecutforinstagram.R;
import com.google.android.material.tabs.TabLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements both the page-change and click interfaces, and onClick routes every
 * clickable view on the screen.
 */
public class Dashboard extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    AppCompatTextView txtTemplate,textMypost;
    BaseActivity baseActivity;
    AppCompatImageView btnAdd,mypostIcon,templateIcon,btn_insta,btn_setting;
    ViewPager viewpager,viewpager2;
    SmartTabLayout viewpagertab;
    /**
     * The field is static so that other screens can post messages to whichever Dashboard most
     * recently ran iniHandler; it stays null until the first onCreate.
     */
    public static Handler handler = null;
    TabLayout tabLayout;
    private final int noOfTabs = 15;
    Constant c = Constant.getInstance ();
    Dialog exitDialog=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemConfiguration.setTransparentStatusBar (Dashboard.this, SystemConfiguration.IconColor.ICON_LIGHT);
        setContentView(R.layout.postmaker_dashboard);
        baseActivity = Dashboard.this;
        findViewById();
        iniHandler();

        // Installs a VM policy built with no detections, replacing any policy set earlier, so no
        // VM-level StrictMode checks stay active for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    private void iniHandler() {
        handler = new Handler (new Handler.Callback () {
            @Override
            public boolean handleMessage(Message message) {
                // On OpenMyPost the screen first switches to My Post and then forwards a new
                // message with the same code, so Saved can react once it is visible; if Saved has
                // no handler yet, only the switch happens.
                if (message.what == c.OpenMyPost) {
                    setSelectTab (1);
                    if (Saved.handler == null)
                        return false;
                    Message msg = new Message ();
                    msg.what = c.OpenMyPost;
                    Saved.handler.sendMessage (msg);
                }
                // Returning false lets the Handler's own handleMessage run as well, on every path.
                return false;
            }
        });
    }

    private void findViewById() {

        // The back button takes the same path as the system back key, through onBackPressed.
        findViewById(R.id.btnBack).setOnClickListener(view -> {
            onBackPressed();
        });

        btnAdd = findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);

        btn_insta = findViewById(R.id.btn_insta);
        btn_setting = findViewById(R.id.btn_setting);

        btn_insta.setOnClickListener(this);
        btn_setting.setOnClickListener(this);

        //view pager tab saved draft
        viewpager2 =findViewById(R.id.viewpager2);
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#605160"));
        tabLayout.addTab(tabLayout.newTab().setText("Saved"));
        tabLayout.addTab(tabLayout.newTab().setText("Collection"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The page count comes from the tab count, which is 2 after the two addTab calls, so the
        // pager's pages match the tabs one for one.
        viewpager2.setAdapter(new Pager(getSupportFragmentManager(),tabLayout.getTabCount()));

        // Tab taps move the pager, and the pager change listener below selects the matching tab
        // back, keeping the two in step in both directions.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewpager2.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        viewpager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            int cPage;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                cPage = position;
                // Selects the tab, so a later tap on another tab is a real selection. Its
                // onTabSelected moves the pager to the page it is already on, which selects no
                // page again, so the two listeners do not loop.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });




        templateIcon = findViewById(R.id.templateIcon);
        mypostIcon = findViewById(R.id.mypostIcon);
        txtTemplate = findViewById(R.id.txtTemplate);
        textMypost = findViewById(R.id.textMypost);

        //multiple tab
        viewpager = findViewById(R.id.viewpager);
        viewpagertab = findViewById(R.id.viewpagertab);

try {
    // The JSON text comes from Constant.load_appdata, and the parsed "data" array is stored in a
    // static field on Constant so other code can read the same category list.
    JSONObject jsonObject = new JSONObject(Constant.load_appdata(baseActivity));
    // If the object has no "data" array, getJSONArray throws before the second assignment, so the
    // static field stays as this empty array and not a stale one.
    Constant.categoryArray = new JSONArray();
    Constant.categoryArray = jsonObject.getJSONArray("data");

    FragmentManager fm = getSupportFragmentManager();

        FragmentPagerItems.Creator fragmentpager = FragmentPagerItems.with(Dashboard.this);
        // Tab position fixes the pairing: entry 0's cat_name titles PageFragmentNew, entry 1's
        // titles PageFragmentHot, and so on up to entry 12 for PageFragmentFood. The array
        // therefore needs at least 13 objects, each with a cat_name.
        fragmentpager.add(Constant.categoryArray.getJSONObject(0).getString("cat_name")+"",PageFragmentNew.class);
        fragmentpager.add(Constant.categoryArray.getJSONObject(1).getString("cat_name")+"",PageFragmentHot.class);
        fragmentpager.add(Constant.categoryArray.getJSONObject(2).getString("cat_name")+"",PageFragmentTrending.class);
        fragmentpager.add(Constant.categoryArray.getJSONObject(3).getString("cat_name")+"",PageFragmentCelebration.class);
        fragmentpager.add(Constant.categoryArray.getJSONObject(4).getString("cat_name")+"",PageFragmentDays.class);
        fragmentpager.add(Constant.categoryArray.getJSONObject(5).getString("cat_name")+"",PageFragmentSeason.class);
        fragmentpager.add(Constant.categoryArray.getJSONObject(6).getString("cat_name")+"",PageFragmentShape.class);
        fragmentpager.add(Constant.categoryArray.getJSONObject(7).getString("cat_name")+"",PageFragmentPaper.class);
        fragmentpager.add(Constant.categoryArray.getJSONObject(8).getString("cat_name")+"",PageFragmentMarvellous.class);
        fragmentpager.add(Constant.categoryArray.getJSONObject(9).getString("cat_name")+"",PageFragmentPolaraid.class);
        fragmentpager.add(Constant.categoryArray.getJSONObject(10).getString("cat_name")+"",PageFragmentFashion.class);
        fragmentpager.add(Constant.categoryArray.getJSONObject(11).getString("cat_name")+"",PageFragmentLove.class);
        fragmentpager.add(Constant.categoryArray.getJSONObject(12).getString("cat_name")+"",PageFragmentFood.class);

        // The SmartTabLayout builds its tab strip from this adapter's page titles, so the adapter
        // must be set on the pager before setViewPager is called.
        FragmentPagerItemAdapter viewPagerTabAdapter = new FragmentPagerItemAdapter(fm,fragmentpager.create());
        viewpager.setAdapter(viewPagerTabAdapter);
        viewpagertab.setViewPager(viewpager);
        int currentTabPosition = viewpager.getCurrentItem();
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }catch (JSONException e){
        e.printStackTrace();
    }

        // This runs last because setSelectTab touches every view found above; it opens the screen
        // on the Templates section.
        setSelectTab(0);

    }

    /**
     * Index 0 shows Templates and any other value shows My Post. Both icons and labels are first
     * reset to the unselected look, and then only the chosen side is highlighted.
     */
    public void setSelectTab(int pos){
        templateIcon.setBackgroundResource(R.drawable.ic_template_tab);
        mypostIcon.setBackgroundResource(R.drawable.ic_save_tab);
        txtTemplate.setTextColor(getColor(R.color.selected_text_color));
        textMypost.setTextColor(getColor(R.color.selected_text_color));

        // The four section switches get their listeners here, not in findViewById, so they take
        // clicks only once setSelectTab has run; repeated calls just set the same listener again.
        templateIcon.setOnClickListener(this);
        mypostIcon.setOnClickListener(this);
        txtTemplate.setOnClickListener(this);
        textMypost.setOnClickListener(this);

        // Only one pager and its tab bar are visible at a time; the other pair is GONE, so it
        // takes no layout space.
        if(pos == 0){
            templateIcon.setBackgroundResource(R.drawable.ic_template_tab_selected);
            viewpager.setVisibility(View.VISIBLE);
            viewpagertab.setVisibility(View.VISIBLE);
            viewpager2.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            // The unselected label gets a gradient whose two ends are the same plain color, and
            // the selected one runs from start_color to end_color.
            GradientTextUtil.setGradientText(textMypost,"My Post", getColor(R.color.selected_text_color), getColor(R.color.selected_text_color));
            GradientTextUtil.setGradientText(txtTemplate,"Templates", getColor(R.color.start_color), getColor(R.color.end_color));
        }else{
            mypostIcon.setBackgroundResource(R.drawable.ic_save_tab_selected);
            viewpager.setVisibility(View.GONE);
            viewpagertab.setVisibility(View.GONE);
            viewpager2.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            GradientTextUtil.setGradientText(txtTemplate,"Templates", getColor(R.color.selected_text_color), getColor(R.color.selected_text_color));
            GradientTextUtil.setGradientText(textMypost,"My Post", getColor(R.color.start_color), getColor(R.color.end_color));
        }


    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference, so the icon and the label of a section act as one
        // button.
        if(v == templateIcon || v == txtTemplate ){
            setSelectTab(0);
        }else if(v == mypostIcon || v == textMypost ){
            setSelectTab(1);
        }else if(v == btn_insta){
            openInstaPage();
        }else if(v == btn_setting){
            switchActivity (baseActivity, Setting.class);
        }else if(v == btnAdd){
            try {
                // Looks up the drawable by name at run time; getIdentifier returns 0 if no
                // resource has that name, and that id is passed on as the "frame" extra.
                int frme = getResources ().getIdentifier ("fashion_6", "drawable", getPackageName ());
                Intent intent = new Intent (getApplicationContext (), Main_image_change_view.class);
                intent.putExtra ("frame", frme);
                startActivity (intent);
            } catch (Exception e) {
                Toast.makeText (getApplicationContext (), R.string.error_img_not_found, Toast.LENGTH_SHORT).show ();
            }
        }
    }

    /**
     * Supplies the two My Post pages. Because it is a state adapter, pages that move off screen
     * can be destroyed and built again through getItem, so each call returns a new fragment.
     */
    public class Pager  extends FragmentStatePagerAdapter{

        int tabCount;

        //Constructor to the class
        public Pager(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        //Overriding method getItem
        @Override
        public Fragment getItem(int position) {
            //Returning the current tabs
            switch (position) {
                case 0:
                    return new Saved();
                case 1:
                    return new Collection();
                // Reached only if tabCount were above 2; with the two tabs added above, positions
                // are 0 and 1.
                default:
                    return null;
            }
        }

        //Overriden method getCount to get the number of tabs
        @Override
        public int getCount() {
            return tabCount;
        }
    }


    /**
     * Tries the Instagram app first and falls back to any app that can view the same web address.
     */
    private void openInstaPage(){
        try {
            Intent likeIng = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example.app.page/"));
            // Restricting the intent to the Instagram package throws ActivityNotFoundException
            // when that app is not installed, and that is what triggers the fallback.
            likeIng.setPackage("com.instagram.android");
            try {
                startActivity(likeIng);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.instagram.com/example.app.page/")));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * The page-change callbacks the class implements have empty bodies.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Adds nothing to the default behavior and finishes the activity as usual.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Permission results need no action on this screen.
     */
    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }
}
