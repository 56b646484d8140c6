/*
 * Runs a product catalogue browser over an SQLite database shipped in the app's assets. The user
 * drills from product types, through optional sub-types, to product lists and then one product
 * page, and each level is built in code as the single child of one ScrollView. Row clicks store
 * database IDs in view IDs using fixed offsets and read them back. Navigation lives in the string
 * fields back_button and current_bookmark_page plus direct_product, which onBackPressed and
 * reloadPage read to rebuild screens. Night mode, font size and a JSON array of bookmarked product
 * IDs are kept in SharedPreferences.
 */
package com.miretec.mliane;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends AppCompatActivity {

    /**
     * Name of the private SharedPreferences file that holds the "night_mode", "font_size" and
     * "bookmark" keys.
     */
    public static final String STORAGE_NAME = "AppStorage";

    /**
     * Letter groups that pick a badge background from the upper-cased first letter of a name. For
     * example "fish" gives "F", which is in LIST_BRAVO, so libr is used. A letter in no group,
     * such as a digit, falls back to the same drawable as LIST_ALPHA.
     */
    private static String LIST_ALPHA = "AEIMQU";
    private static String LIST_BRAVO = "BFJNRVY";
    private static String LIST_CHARLIE = "CGKOSWZ";
    private static String LIST_DELTA = "DHLPTX";

    private SharedPreferences settings;
    /**
     * Set by OpenMyDatabase; every query method reads it, so it must be opened before any screen
     * is built.
     */
    private SQLiteDatabase mydatabase;
    /**
     * True when the chosen type had no sub-types and its products were listed straight away, so
     * Back from a product goes to the type's list and not to a sub-type list.
     */
    private boolean direct_product;

    /**
     * IDs read back from clicked row view IDs. selected_type and selected_sub_type filter the list
     * queries, selected_product is the product opened while browsing and the one the bookmark
     * button saves, and selected_bookmark_product is the product opened from the bookmark list.
     */
    private int selected_type, selected_sub_type, selected_product, selected_bookmark_product;

    /**
     * The state strings are compared with == against literals, so only values assigned from
     * literals in this class match. back_button names the check method that rebuilds the current
     * browse screen ("", "products_type", "products_sub_type", "products"). current_bookmark_page
     * is "", "bookmark" or "bookmark_product", and font_size holds an integer sp value as text.
     */
    private String bookmark, night_mode, font_size, back_button, current_bookmark_page, selected_product_description, selected_product_name;

    /**
     * Captured only when the bookmark list is opened from the menu, so it can be hidden there and
     * shown again when Back leaves the list; it stays null before that.
     */
    private MenuItem bookmark_item;

    /**
     * Holds exactly one LinearLayout, which each show method replaces; the font buttons walk the
     * children of that layout.
     */
    private ScrollView show_data;
    private FloatingActionButton bookmark_button, share;
    private ImageView font_increase, font_decrease;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amain);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // A key that was never written reads as null. font_size and bookmark are used below as
        // number text and JSON array text with no default.
        settings = getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
        night_mode = settings.getString("night_mode",null);
        // Use the literal so the identity checks against "true" below match the stored value
        if ("true".equals(night_mode)) {
            night_mode = "true";
        }
        font_size = settings.getString("font_size",null);
        bookmark = settings.getString("bookmark",null);
        Log.d("check",bookmark);
        share = findViewById(R.id.share);
        bookmark_button = findViewById(R.id.bookmark);
        font_increase = findViewById(R.id.text_increase);
        font_decrease = findViewById(R.id.text_decrease);
        // Start at the top type list, outside the bookmark flow.
        back_button = "";
        current_bookmark_page = "";
        direct_product = false;

        show_data = findViewById(R.id.show_data);
        // The day look comes from the layout; here only the night look is applied, and reloadPage
        // sets both looks when the mode changes.
        if (night_mode == "true"){
            show_data.setBackgroundColor(Color.parseColor("#000000"));
            font_increase.setImageResource(R.drawable.infosiwh);
            font_decrease.setImageResource(R.drawable.defosiwh);
        }

        // Appends selected_product to the stored JSON array and writes it back with commit, which
        // saves before returning. Nothing here checks for duplicates; showProduct greys out and
        // disables the button for a product already in the array, and this handler does the same
        // after saving, so a shown product is added at most once.
        bookmark_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONArray jsonArray = new JSONArray(bookmark);
                    jsonArray.put(selected_product);
                    bookmark = jsonArray.toString();
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("bookmark", bookmark);
                    editor.commit();

                    // Grey Out Bookmark Button
                    bookmark_button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#AEAEAE")));
                    bookmark_button.setClickable(false);
                    // On a parse failure the array is left unchanged and only the toast shows.
                    Log.d("check",bookmark);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("Error Saving Bookmark");
                }
            }
        });

        // Shares, as plain text, the description that showProduct last stored, through the system
        // chooser; the subject line is a fixed string.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String shareBody = selected_product_description;

                //subject
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        "Subject Here");
                //body
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });

        // Raises the size by 1 sp per tap up to 30, saves it, and applies it to the product page's
        // TextViews. For example 29 becomes 30, and a tap at 30 does nothing.
        font_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("check",font_size);
                if (Integer.parseInt(font_size) < 30) {
                    Log.d("check",font_size);
                    font_size = "" + (Integer.parseInt(font_size) + 1);

                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("font_size", font_size);
                    editor.commit();

                    int length = ((LinearLayout) show_data.getChildAt(0)).getChildCount();
                    // The loop starts at child 1 because child 0 is the title in showProduct, so
                    // the title keeps its 24 sp; image children fail the instanceof check.
                    for (int n = 1; n < length; n++) {
                        View view2 = ((LinearLayout) show_data.getChildAt(0)).getChildAt(n);
                        if (view2 instanceof TextView) {
                            ((TextView) view2).setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(font_size));
                        }
                    }
                }
            }
        });

        // Mirror of font_increase with a lower limit of 18 sp: 19 becomes 18, and a tap at 18 does
        // nothing.
        font_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("check",font_size);
                if (Integer.parseInt(font_size) > 18) {
                    Log.d("check",font_size);
                    font_size = "" + (Integer.parseInt(font_size) - 1);

                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("font_size", font_size);
                    editor.commit();

                    int length = ((LinearLayout) show_data.getChildAt(0)).getChildCount();
                    for (int n = 1; n < length; n++) {
                        View view2 = ((LinearLayout) show_data.getChildAt(0)).getChildAt(n);
                        if (view2 instanceof TextView) {
                            ((TextView) view2).setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(font_size));
                        }
                    }
                }
            }
        });

        // The asset is copied before the database is opened, so each launch opens a fresh copy of
        // the shipped file. An IOException from the copy and any failure while opening or querying
        // give different toasts.
        try {
            CopyDatabase();
            try {
                OpenMyDatabase();
                // Only logs the type names; showProductTypes runs its own query to build the first
                // screen.
                Fetch_Product_Types();

                // Show First Layer
                showProductTypes();

            } catch (Exception e) {
                e.printStackTrace();
                showToast("Error Connecting Database");
            }
        } catch (IOException e) {
            e.printStackTrace();
            showToast("Database File not Found");
        }

        AdView mAdView = findViewById(R.id.adView);
        // Hidden here; showProduct makes the ad visible and loads it, and onBackPressed hides it
        // again.
        mAdView.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The menu item at index 1 is treated as the night-mode toggle, and its title offers the
        // opposite of the current mode.
        if (night_mode == "true"){
            menu.getItem(1).setTitle(R.string.action_disable_night_mode);
        }else{
            menu.getItem(1).setTitle(R.string.action_enable_night_mode);
        }
        return true;
    }

    /**
     * A one-element array, so the whole policy text can be passed to the dialog as a single list
     * item.
     */
    String [] privacy_policy = {"Our Privacy Policy\n\n\n(We or Brightleaf) value your privacy and we will do everything possible to keep your information private. By using or otherwise accessing the application, you acknowledge that you accept the practices and policies outlined in this Privacy Statement. We create free app for you with some ad supported.\n\nINFORMATION WE COLLECT AND USE:\n\n\u2022\tWe DO NOT collect, store or use any personal information while you download or upgrade our product.\nFor a better experience, while using our Service, we may require you to provide us with certain personally identifiable information, including but not limited to SDKVersion, DeviceType, DeviceModel. The information that we request is will be retained by us and used as described in this privacy policy.\nThe app does use third party services that may collect information used to identify you.\n\n\nLog Data:\n\nWe want to inform you that whenever you use our Service, in a case of an error in the app we collect data and information (through third party products) on your phone called Log Data. This Log Data may include information such as your device Internet Protocol (“IP”) address, device name, operating system version, the configuration of the app when utilizing our Service, the time and date of your use of the Service, and other statistics.\n\nCOOKIES: \n\nThis Service does not use these “cookies” explicitly. However, the app may use third party code and libraries that use “cookies” to collect information and improve their services. You have the option to either accept or refuse these cookies and know when a cookie is being sent to your device. If you choose to refuse our cookies, you may not be able to use some portions of this Service. \n\n\nService Providers:\n\nWe may employ third-party companies and individuals due to the following reasons:\n•\tTo facilitate our Service;\n•\tTo provide the Service on our behalf;\n•\tTo perform Service-related services; or\n•\tTo assist us in analyzing how our Service is used.\nWe want to inform users of this Service that these third parties have access to your Personal Information. The reason is to perform the tasks assigned to them on our behalf. However, they are obligated not to disclose or use the information for any other purpose.\n\nAdvertising:\n\nWe uses third-party ad networks to serve ads on the site. These companies may use information about your visits to provide advertisements of interest to you. Please visit Google ad privacy policy for more details regarding the same.\n\nSecurity:\n\nWe know your personal information priority ensure your security with proper effort, We treat data as an asset that must be protected against loss and unauthorized access.  we are striving to use commercially acceptable means of protecting it.  but no method of transmission over the internet, or method of electronic storage is 100% secure and reliable, and we cannot guarantee its absolute security.\n\nThird Party Sites Links:\n\nThis Service may contain links to other Web sites which are not under the control of and are not maintained by us.  No responsibility is accepted for the content of those sites. These links are provided for the user’s convenience only. We have no control over and assume no responsibility for the content, privacy policies, or practices of any third-party sites or services.\n\nChildren’s Privacy:\n\nThese Services do not address anyone under the age of 13. We do not knowingly collect personally identifiable information from children under 13. In the case we discover that a child under 13 has provided us with personal information, we immediately delete this from our servers. If you are a parent or guardian and you are aware that your child has provided us with personal information, please contact us so that we will be able to do necessary actions.\n\nChanges of privacy statement:\n\nWe may amend this Privacy Statement from time to time. Use of information we collect now is subject to the Privacy Statement in effect at the time such information is used. If we make changes in the way we use personal information, we will notify you by posting an announcement on email. Users are bound by any changes to the Privacy Statement when he or she uses or otherwise accesses the Application after such changes have been first posted.\n\nQuestion or concern:\n\nIf you have any questions or concerns regarding privacy, please send us a detailed message at support@brightleaf.example We will make every effort to resolve your concerns.\n"};
    /**
     * The bookmark-list and privacy entries return true. The night-mode entry flips the mode,
     * saves it, retitles the item and redraws the current screen through reloadPage, then drops
     * through to the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.action_bookmark_list:
                bookmark_item = item;
                checkBookmark_Details();
                return true;
            case R.id.action_night_mode:
                SharedPreferences.Editor editor = settings.edit();
                // night_mode is reassigned from literals so later identity checks against "true"
                // keep working.
                if (night_mode == "true") {
                    night_mode = "false";
                    item.setTitle(R.string.action_enable_night_mode);
                } else {
                    night_mode = "true";
                    item.setTitle(R.string.action_disable_night_mode);
                }
                editor.putString("night_mode", night_mode);
                editor.commit();

                reloadPage();
                break;
            case R.id.action_privac:
                showPrivacyPolicy();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Shows the policy as a single-choice list with no item checked (-1). The click listener is
     * empty, so tapping the text changes nothing and the dialog stays until the user dismisses it.
     */
    private void showPrivacyPolicy(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Privacy Policy")
                .setSingleChoiceItems(privacy_policy,-1,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Replaces the app's forall.db with the bundled copy each time it is called.
     */
    public void CopyDatabase() throws IOException {
        // Opening (or creating) the database first makes sure the databases directory exists, so
        // the FileOutputStream below can create the file there; the returned handle is not kept.
        openOrCreateDatabase("forall.db", Context.MODE_PRIVATE, null);

        InputStream myInput = getAssets().open("databases/forall.db");
        // The copy goes where openOrCreateDatabase keeps forall.db, the file OpenMyDatabase opens.
        String outFileName = getDatabasePath("forall.db").getPath();
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1 KB chunks until read reports no more bytes; for example a 2500-byte file
        // takes writes of 1024, 1024 and 452 bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    public void OpenMyDatabase() throws Exception {
        mydatabase = openOrCreateDatabase("forall.db", Context.MODE_PRIVATE, null);
    }

    /**
     * Builds one log line from column 1 of every PRODUCT_TYPE row, run together with no separator;
     * it changes no UI or state.
     */
    public void Fetch_Product_Types() {
        Cursor results = mydatabase.rawQuery("Select * from PRODUCT_TYPE", null);
        String stats = "";
        while (results.moveToNext()) {
            stats += results.getString(1);
        }
        Log.d("test", stats);
    }


    /**
     * Builds the top screen with one row per PRODUCT_TYPE: a 50 dp letter badge and the name from
     * column 1, in 24 sp text. Column 0 is the ID, stored in the row view ID plus 100. With no
     * rows it only toasts and leaves the current content in place.
     */
    public void showProductTypes(){
        Cursor timeline = mydatabase.rawQuery("Select * from PRODUCT_TYPE", null);
        Log.d("check",""+timeline.getCount());
        if (timeline.getCount() > 0){
            LinearLayout pLayout = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pLayout.setLayoutParams(layoutParams7);
            pLayout.setOrientation(LinearLayout.VERTICAL);

            while (timeline.moveToNext()) {
                LinearLayout Layout = new LinearLayout(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                Layout.setLayoutParams(layoutParams);
                Layout.setOrientation(LinearLayout.HORIZONTAL);
                if(night_mode == "true") {
                    Layout.setBackgroundResource(android.R.drawable.dialog_holo_dark_frame);
                }else{
                    Layout.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
                }
                Layout.setGravity(Gravity.CENTER);
                int j = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                Layout.setPadding(j, j, j, j);
                // Offset 100 marks type rows. ID 3 becomes view ID 103, and the click handler
                // subtracts 100 to get 3 back.
                Layout.setId(timeline.getInt(0)+100);

                TextView name = new TextView(this);
                int v = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(v, v);
                name.setLayoutParams(layoutParams2);
                name.setTextColor(Color.parseColor("#FFFFFF"));
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                name.setGravity(Gravity.CENTER);
                // Relies on every type name having at least one character.
                name.setText(timeline.getString(1).substring(0, 1).toUpperCase());
                if (LIST_ALPHA.contains(timeline.getString(1).substring(0, 1).toUpperCase())){
                    name.setBackgroundResource(R.drawable.lial);
                }else if (LIST_BRAVO.contains(timeline.getString(1).substring(0, 1).toUpperCase())){
                    name.setBackgroundResource(R.drawable.libr);
                }else if (LIST_CHARLIE.contains(timeline.getString(1).substring(0, 1).toUpperCase())){
                    name.setBackgroundResource(R.drawable.lich);
                }else if (LIST_DELTA.contains(timeline.getString(1).substring(0, 1).toUpperCase())){
                    name.setBackgroundResource(R.drawable.lide);
                }else{
                    name.setBackgroundResource(R.drawable.lial);
                }

                TextView textView = new TextView(this);
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(layoutParams3);
                textView.setText(timeline.getString(1));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                int t = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                textView.setPadding(t, t, t, t);
                if(night_mode == "true") {
                    textView.setTextColor(Color.parseColor("#FFFFFF"));
                }else{
                    textView.setTextColor(Color.parseColor("#000000"));
                }

                Layout.addView(name);
                Layout.addView(textView);
                Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("check",""+view.getId());
                        selected_type = view.getId()-100;
                        checkProductTypes_Details();
                    }
                });

                pLayout.addView(Layout);

            }

            // Replacing the content means later screens and the font buttons find a single layout
            // child.
            show_data.removeAllViews();
            show_data.addView(pLayout);

        }else{
            showToast("No Records Found");
        }
    }

    /**
     * A type with sub-types shows them; otherwise its products are listed directly and
     * direct_product is set. For example a type with 0 sub-types and 5 products shows those 5
     * products with direct_product true. In both cases back_button becomes "products_type", so
     * Back or a redraw returns here.
     */
    public void checkProductTypes_Details(){
        Cursor timeline = mydatabase.rawQuery("Select * from PRODUCT_SUB_TYPE WHERE TYPE_ID = "+selected_type, null);
        Log.d("check",""+timeline.getCount());
        if (timeline.getCount() > 0){
            back_button = "products_type";
            direct_product = false;
            showProductSubTypes(timeline);
        }else{
            Cursor timeline2 = mydatabase.rawQuery("Select * from PRODUCTS WHERE TYPE_ID = "+selected_type, null);
            Log.d("check",""+timeline2.getCount());
            if (timeline2.getCount() > 0){
                back_button = "products_type";
                direct_product = true;
                showProducts(timeline2);
            }else{
                showToast("No Records Found");
            }

        }

    }

    /**
     * Same row layout as the type list, but the name is read from column 2 and the ID from column
     * 0 is stored with offset 200. The caller has already checked that the cursor has rows.
     */
    public void showProductSubTypes(Cursor timeline){

        LinearLayout pLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pLayout.setLayoutParams(layoutParams7);
        pLayout.setOrientation(LinearLayout.VERTICAL);

        while (timeline.moveToNext()) {
            LinearLayout Layout = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            Layout.setLayoutParams(layoutParams);
            Layout.setOrientation(LinearLayout.HORIZONTAL);
            if(night_mode == "true") {
                Layout.setBackgroundResource(android.R.drawable.dialog_holo_dark_frame);
            }else{
                Layout.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
            }
            Layout.setGravity(Gravity.CENTER);
            int j = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            Layout.setPadding(j, j, j, j);
            // Offset 200 marks sub-type rows. ID 7 becomes 207, and the click handler subtracts
            // 200.
            Layout.setId(timeline.getInt(0)+200);

            TextView name = new TextView(this);
            int v = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(v, v);
            name.setLayoutParams(layoutParams2);
            name.setTextColor(Color.parseColor("#FFFFFF"));
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            name.setGravity(Gravity.CENTER);
            name.setText(timeline.getString(2).substring(0,1).toUpperCase());
            if (LIST_ALPHA.contains(timeline.getString(2).substring(0, 1).toUpperCase())){
                name.setBackgroundResource(R.drawable.lial);
            }else if (LIST_BRAVO.contains(timeline.getString(2).substring(0, 1).toUpperCase())){
                name.setBackgroundResource(R.drawable.libr);
            }else if (LIST_CHARLIE.contains(timeline.getString(2).substring(0, 1).toUpperCase())){
                name.setBackgroundResource(R.drawable.lich);
            }else if (LIST_DELTA.contains(timeline.getString(2).substring(0, 1).toUpperCase())){
                name.setBackgroundResource(R.drawable.lide);
            }else{
                name.setBackgroundResource(R.drawable.lial);
            }

            TextView textView = new TextView(this);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParams3);
            textView.setText(timeline.getString(2));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            int t = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            textView.setPadding(t, t, t, t);
            if(night_mode == "true") {
                textView.setTextColor(Color.parseColor("#FFFFFF"));
            }else{
                textView.setTextColor(Color.parseColor("#000000"));
            }

            Layout.addView(name);
            Layout.addView(textView);
            Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("check",""+view.getId());
                    selected_sub_type = view.getId()-200;
                    checkProductSubTypes_Details();
                }
            });

            pLayout.addView(Layout);

        }

        show_data.removeAllViews();
        show_data.addView(pLayout);
    }

    /**
     * Lists the products that match both the selected type and the selected sub-type.
     * direct_product is left unchanged, so it keeps the value checkProductTypes_Details set.
     */
    public void checkProductSubTypes_Details(){
        Cursor timeline = mydatabase.rawQuery("Select * from PRODUCTS WHERE TYPE_ID = "+selected_type+" AND SUB_TYPE_ID = "+selected_sub_type, null);
        Log.d("check",""+timeline.getCount());
        if (timeline.getCount() > 0){
            back_button = "products_sub_type";
            showProducts(timeline);
        }else{
            showToast("No Records Found");
        }
    }

    /**
     * Turns the stored ID array into an OR chain. For example [4, 9] gives the condition " ID = 4
     * OR ID = 9". IDs with no matching row are simply not listed, and an empty or unreadable array
     * only toasts.
     */
    public void checkBookmark_Details(){
        try {
            JSONArray jsonArray = new JSONArray(bookmark);
            if (jsonArray.length() == 0){
                showToast("No Records Found");
            }else {
                String conditions = "";
                for (int j = 0; j < jsonArray.length(); j++) {
                    conditions = conditions + " ID = " + jsonArray.getInt(j);
                    if (j < jsonArray.length()-1) {
                        conditions = conditions + " OR";
                    }
                }
                Cursor timeline = mydatabase.rawQuery("Select * from PRODUCTS WHERE" + conditions, null);
                Log.d("check", "" + timeline.getCount());
                if (timeline.getCount() > 0) {
                    // Inside the list, the menu entry and the product-page controls are hidden,
                    // and the page state marks the bookmark flow; back_button is kept so leaving
                    // returns to the screen that was being browsed.
                    bookmark_item.setVisible(false);
                    share.setVisibility(View.GONE);
                    bookmark_button.setVisibility(View.GONE);
                    font_increase.setVisibility(View.GONE);
                    font_decrease.setVisibility(View.GONE);
                    current_bookmark_page = "bookmark";
                    showProducts(timeline);
                } else {
                    showToast("No Records Found");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast("No Records Found");
        }
    }

    /**
     * Lists product rows. Column 0 is the ID (stored with offset 700), column 3 is the name, and
     * columns 5 and 7 are image file names. In the bookmark list each row also gets a remove icon.
     */
    public void showProducts(Cursor timeline){
        LinearLayout pLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pLayout.setLayoutParams(layoutParams7);
        pLayout.setOrientation(LinearLayout.VERTICAL);

        while (timeline.moveToNext()) {
            LinearLayout Layout = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            Layout.setLayoutParams(layoutParams);
            Layout.setOrientation(LinearLayout.HORIZONTAL);
            if(night_mode == "true") {
                Layout.setBackgroundResource(android.R.drawable.dialog_holo_dark_frame);
            }else{
                Layout.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
            }
            Layout.setGravity(Gravity.CENTER);
            int j = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            Layout.setPadding(j, j, j, j);
            Layout.setId(timeline.getInt(0)+700);

            ImageView image = new ImageView(this);
            int v = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(v, v);
            image.setLayoutParams(layoutParams2);
            // The thumbnail uses column 5, or column 7 when column 5 is empty. ".png" is stripped
            // so that, for example, "apple.png" resolves through getIdentifier to the drawable
            // named "apple"; a name with no drawable resolves to 0.
            String imageName = (timeline.getString(5).equals(""))?timeline.getString(7):timeline.getString(5);
            imageName = imageName.replace(".png","");
            image.setImageResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));

            TextView name = new TextView(this);
            int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(h, h);
            name.setLayoutParams(layoutParams5);
            name.setTextColor(Color.parseColor("#FFFFFF"));
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            name.setGravity(Gravity.CENTER);
            name.setText(timeline.getString(3).substring(0,1).toUpperCase());
            if (LIST_ALPHA.contains(timeline.getString(3).substring(0, 1).toUpperCase())){
                name.setBackgroundResource(R.drawable.lial);
            }else if (LIST_BRAVO.contains(timeline.getString(3).substring(0, 1).toUpperCase())){
                name.setBackgroundResource(R.drawable.libr);
            }else if (LIST_CHARLIE.contains(timeline.getString(3).substring(0, 1).toUpperCase())){
                name.setBackgroundResource(R.drawable.lich);
            }else if (LIST_DELTA.contains(timeline.getString(3).substring(0, 1).toUpperCase())){
                name.setBackgroundResource(R.drawable.lide);
            }else{
                name.setBackgroundResource(R.drawable.lial);
            }

            TextView textView = new TextView(this);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParams3);
            textView.setText(timeline.getString(3));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            int t = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            textView.setPadding(t, t, t, t);
            if(night_mode == "true") {
                textView.setTextColor(Color.parseColor("#FFFFFF"));
            }else{
                textView.setTextColor(Color.parseColor("#000000"));
            }

            ImageView close = null;
            // Only in the bookmark list does the text share the row by weight with a close icon
            // whose ID is the product ID plus 2000.
            if (current_bookmark_page == "bookmark") {
                LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                textView.setLayoutParams(layoutParams4);

                close = new ImageView(this);
                LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4.0f);
                close.setLayoutParams(layoutParams8);
                close.setId(timeline.getInt(0) + 2000);
                if (night_mode == "true") {
                    close.setImageResource(R.drawable.clwh);
                } else {
                    close.setImageResource(R.drawable.clbl);
                }
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rebuilds the array without the clicked ID, which drops every copy. For
                        // example [4, 9, 4] minus 4 gives [9]. It then saves the array and removes
                        // the row, which is the icon's parent, from the list layout, which is the
                        // row's parent, without running a new query.
                        try {
                            JSONArray jsonArray = new JSONArray(bookmark);
                            JSONArray jsonArray2 = new JSONArray();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                if (jsonArray.getInt(j) != view.getId() - 2000) {
                                    jsonArray2.put(jsonArray.getInt(j));
                                }
                            }
                            bookmark = jsonArray2.toString();
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("bookmark", bookmark);
                            editor.commit();
                            LinearLayout vg = (LinearLayout) view.getParent();
                            LinearLayout g = (LinearLayout) vg.getParent();
                            g.removeView(vg);

                            Log.d("check", bookmark);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("Error Removing Bookmark");
                        }
                    }
                });

            }

            // The letter badge takes the place of the image only when both image columns are
            // empty.
            if (timeline.getString(5).equals("") && timeline.getString(7).equals("")) {
                Layout.addView(name);
            }else{
                Layout.addView(image);
            }
            Layout.addView(textView);
            if (current_bookmark_page == "bookmark") {
                Layout.addView(close);
            }
            Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("check",""+view.getId());
                    // checkProducts_Details reads one or the other depending on the bookmark
                    // state. A row of the bookmark list leaves selected_product alone, so back
                    // from the bookmarks still finds the product that was being browsed.
                    if (current_bookmark_page == "") {
                        selected_product = view.getId()-700;
                    }
                    // Set on every click, but only read when a bookmark page is active.
                    selected_bookmark_product = view.getId()-700;
                    checkProducts_Details();
                }
            });

            pLayout.addView(Layout);

        }

        show_data.removeAllViews();
        show_data.addView(pLayout);
    }

    /**
     * Loads the product whose ID matches the current mode. From the normal flow back_button
     * becomes "products"; from the bookmark list the page state moves to "bookmark_product", and
     * back_button is kept for the eventual return to browsing.
     */
    public void checkProducts_Details(){
        Cursor timeline = mydatabase.rawQuery("Select * from PRODUCTS WHERE ID = "+((current_bookmark_page == "")?selected_product:selected_bookmark_product), null);
        Log.d("check",""+timeline.getCount());
        if (timeline.getCount() > 0){
            if (current_bookmark_page != "bookmark") {
                back_button = "products";
            }else{
                current_bookmark_page = "bookmark_product";
            }
            showProduct(timeline);
        }else{
            showToast("No Records Found");
        }
    }

    /**
     * Shows the first row of the cursor as a page: a bold title from column 3, the image from
     * column 5 with HTML text from column 4, then the image from column 7 with HTML text from
     * column 6. Each part is added only when its column is not empty, so the title is always child
     * 0.
     */
    public void showProduct(Cursor timeline){
        LinearLayout pLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pLayout.setLayoutParams(layoutParams7);
        pLayout.setOrientation(LinearLayout.VERTICAL);

        timeline.moveToNext();

        selected_product_name = timeline.getString(3);

        TextView title = new TextView(this);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        title.setLayoutParams(layoutParams2);
        title.setText(timeline.getString(3));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(null, Typeface.BOLD);
        int t = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        title.setPadding(0, 0, 0, t);

        if (night_mode == "true") {
            title.setTextColor(Color.parseColor("#FFFFFF"));
        }

        ImageView image = new ImageView(this);
        LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams10.gravity = Gravity.CENTER;
        image.setLayoutParams(layoutParams10);
        Log.d("check",timeline.getString(5).replace(".png", ""));
        image.setImageResource(getResources().getIdentifier(timeline.getString(5).replace(".png", ""), "drawable", getPackageName()));
        // Images are kept between 200 and 300 dp tall, and adjustViewBounds keeps their aspect
        // ratio within that limit.
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        image.setMinimumHeight(h);
        int h2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
        image.setMaxHeight(h2);
        int t2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        image.setPadding(t2, t2, t2, t2);
        image.setAdjustViewBounds(true);

        TextView textView2 = new TextView(this);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView2.setLayoutParams(layoutParams5);
        // Body text uses the saved font_size, so it must hold a number.
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(font_size));
        textView2.setText(Html.fromHtml(timeline.getString(4)));
        int t3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        int t4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        textView2.setPadding(0, t3, 0, t4);

        if (night_mode == "true") {
            textView2.setTextColor(Color.parseColor("#FFFFFF"));
        }

        ImageView image2 = new ImageView(this);
        LinearLayout.LayoutParams layoutParams20 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams20.gravity = Gravity.CENTER;
        image2.setLayoutParams(layoutParams20);
        image2.setImageResource(getResources().getIdentifier(timeline.getString(7).replace(".png", ""), "drawable", getPackageName()));
        int h5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        image2.setMinimumHeight(h5);
        int h3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
        image2.setMaxHeight(h3);
        int t5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        image2.setPadding(t5, t5, t5, t5);
        image2.setAdjustViewBounds(true);

        TextView textView3 = new TextView(this);
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView3.setLayoutParams(layoutParams6);
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(font_size));
        textView3.setText(Html.fromHtml(timeline.getString(6)));
        int t6 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        int t7 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        textView3.setPadding(0, t6, 0, t7);

        if (night_mode == "true") {
            textView3.setTextColor(Color.parseColor("#FFFFFF"));
        }

        pLayout.addView(title);

        // Less bottom padding for the first text when a second section follows
        if (!timeline.getString(7).equals("") || !timeline.getString(6).equals("")){
            textView2.setPadding(0, t6, 0, t6);
        }

        if (!timeline.getString(5).equals("")){
            pLayout.addView(image);
        }
        if (!timeline.getString(4).equals("")){
            pLayout.addView(textView2);
        }
        if (!timeline.getString(7).equals("")){
            pLayout.addView(image2);
        }
        if (!timeline.getString(6).equals("")) {
            pLayout.addView(textView3);
        }

        // The share text is the plain text of the first section, or of the second when column 4 is
        // empty; fromHtml has already removed the markup.
        selected_product_description = (timeline.getString(4).equals(""))?textView3.getText().toString():textView2.getText().toString();

        // The font buttons appear only when there is text to resize.
        if (!(timeline.getString(4).equals("")) || !(timeline.getString(6).equals(""))){
            font_increase.setVisibility(View.VISIBLE);
            font_decrease.setVisibility(View.VISIBLE);
        }

        show_data.removeAllViews();
        show_data.addView(pLayout);

        // The product counts as bookmarked when column 0 matches any stored ID; an unreadable
        // array counts as not bookmarked. A bookmarked product gets a grey, disabled button, and
        // any other gets the accent colour and is clickable again.
        boolean bk_chk = false;
        try {
            JSONArray jsonArray = new JSONArray(bookmark);
            for (int j=0; j<jsonArray.length(); j++){
                if (jsonArray.getInt(j)==timeline.getInt(0)){
                    bk_chk = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!(bk_chk)) {
            bookmark_button.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
            bookmark_button.setClickable(true);
        }else{
            bookmark_button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#AEAEAE")));
            bookmark_button.setClickable(false);
        }

        // The share button, the bookmark button and the ad appear only on this page, and
        // onBackPressed hides them. The ad request marks the emulator as a test device.
        bookmark_button.setVisibility(View.VISIBLE);
        share.setVisibility(View.VISIBLE);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setVisibility(View.VISIBLE);
        mAdView.loadAd(adRequest);
    }

    /**
     * Applies the current colour mode, then rebuilds the current screen from the state fields
     * without changing the level. Rows built earlier keep their old colours, which is why the
     * screen is rebuilt.
     */
    public void reloadPage(){
        if (night_mode == "true"){
            show_data.setBackgroundColor(Color.parseColor("#000000"));
            font_increase.setImageResource(R.drawable.infosiwh);
            font_decrease.setImageResource(R.drawable.defosiwh);
        }else{
            show_data.setBackgroundColor(Color.TRANSPARENT);
            font_increase.setImageResource(R.drawable.infosibl);
            font_decrease.setImageResource(R.drawable.defosibl);
        }
        // Uses the same dispatch as onBackPressed, but calls the method that rebuilds the screen
        // already shown instead of the one above it.
        if (current_bookmark_page == "") {
            if (back_button == "") {
                showProductTypes();
            } else if (back_button == "products_type") {
                checkProductTypes_Details();
            } else if (back_button == "products_sub_type") {
                checkProductSubTypes_Details();
            } else if (back_button == "products") {
                checkProducts_Details();
            }
        }else if (current_bookmark_page == "bookmark"){
            checkBookmark_Details();
        }else if (current_bookmark_page == "bookmark_product"){
            checkProducts_Details();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed()
    {
        // Product-page controls and the ad are hidden first; showProduct shows them again if Back
        // lands on a product page.
        share.setVisibility(View.GONE);
        bookmark_button.setVisibility(View.GONE);
        font_increase.setVisibility(View.GONE);
        font_decrease.setVisibility(View.GONE);
        AdView mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);
        // While browsing, each back_button value maps to the screen one level up. "" finishes the
        // activity, and from a product direct_product decides whether the type's list or the
        // sub-type's list is shown.
        if (current_bookmark_page == "") {
            if (back_button == "") {
                finish();
            } else if (back_button == "products_type") {
                back_button = "";
                showProductTypes();
            } else if (back_button == "products_sub_type") {
                back_button = "products_type";
                checkProductTypes_Details();
            } else if (back_button == "products") {
                if (direct_product) {
                    direct_product = false;
                    back_button = "products_type";
                    checkProductTypes_Details();
                } else {
                    back_button = "products_sub_type";
                    checkProductSubTypes_Details();
                }
            }
        }else if (current_bookmark_page == "bookmark"){
            current_bookmark_page = "";
            bookmark_item.setVisible(true);
            if (back_button == "") {
                showProductTypes();
            } else if (back_button == "products_type") {
                checkProductTypes_Details();
            } else if (back_button == "products_sub_type") {
                checkProductSubTypes_Details();
            } else if (back_button == "products") {
                checkProducts_Details();
            }
        }else if (current_bookmark_page == "bookmark_product"){
            // From a product opened out of the bookmarks, Back reruns the bookmark query, so
            // removals made earlier are reflected.
            current_bookmark_page = "bookmark";
            checkBookmark_Details();
        }
    }

}
