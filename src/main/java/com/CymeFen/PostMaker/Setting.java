/*
 * Settings screen that lists three fixed actions in a RecyclerView: opening a privacy policy page,
 * opening this app's Play Store listing, and sharing that listing link as plain text. The adapter
 * reads the parallel arrays menuName and image by position, and each row's click uses the same
 * position to pick a browser intent, rateApp or shareApp. Each launch is wrapped in a try block,
 * so a failed startActivity only prints a stack trace.
 */
package com.CymeFen.PostMaker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CymeFen.PostMaker.utils.Constant;
import com.CymeFen.ninecutforinstagram.R;

public class Setting extends BaseActivity implements View.OnClickListener {
    AppCompatImageView img_back;
    Constant c = Constant.getInstance();
    AdapterSetting adapterSetting;
    RecyclerView recyclerview;
    BaseActivity baseActivity;
    /**
     * The two arrays are parallel: label i goes with icon i. The item count comes from menuName,
     * so image must be at least as long, or onBindViewHolder indexes past its end.
     */
    String[] menuName = {"Privacy policy", "Rate App", "Share App"};
    int[] image = {R.drawable.ic_faq_set, R.drawable.ic_rate_set, R.drawable.ic_share_app_set};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postmaker_setting);
        baseActivity = this;
        // Clears full-screen mode so the white status bar set on the next line can be seen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        changeStatusBarColor(getResources().getColor(R.color.white));
        findViewById();
    }

    private void findViewById() {
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapterSetting = new AdapterSetting();
        recyclerview.setAdapter(adapterSetting);
    }

    @Override
    public void onClick(View v) {
        if (v == img_back) {
            finishLTR(baseActivity);
        }
    }

    public class AdapterSetting extends RecyclerView.Adapter<AdapterSetting.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates the row against the parent for its layout params but does not attach it,
            // because RecyclerView adds the row itself.
            return new AdapterSetting.Holder(LayoutInflater.from(getApplicationContext()).inflate(R.layout.postmaker_setting_adapter, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AdapterSetting.Holder holder, int position) {
            // Row labels come from the outer menuName array; holder.menuName is the row's text
            // view.
            holder.menuName.setText("" + menuName[position]);
            holder.icon.setBackgroundResource(image[position]);
            holder.main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows follow the array order: 0 is the privacy page, 1 is rating and 2 is
                    // sharing. Any other position does nothing.
                    switch (position) {
                        case 0:
                            // Catches the case where no installed app can open the link, so the
                            // tap simply does nothing.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://appmaker.example/p/privacy-policy.html")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 1:
                            rateApp();
                            break;
                        case 2:
                            shareApp();
                            break;
                    }
                }
            });
        }


        @Override
        public int getItemCount() {
            // One row per menu label, three with the arrays as written.
            return menuName.length;
        }

        public class Holder extends RecyclerView.ViewHolder {
            AppCompatImageView icon;
            AppCompatTextView menuName;
            ConstraintLayout main;

            public Holder(@NonNull View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.icon);
                menuName = itemView.findViewById(R.id.menuName);
                main = itemView.findViewById(R.id.main);

            }
        }
    }

    /**
     * The listing URL is built from the running package name, so it always points at the installed
     * build's own id.
     */
    public void rateApp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareApp() {
        try {
            // Wraps the text/plain send intent in a chooser so the user picks the target app every
            // time.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String shareBody = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(shareIntent, "Choose a sharing option:"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }
}
