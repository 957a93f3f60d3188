/*
 * Hosts the online-ordering menu. onCreate builds an OrderOnlineFragment from the "RestOpenorNot"
 * and "RestString" extras, copies every intent extra into its arguments and places it in
 * content_frame under the tag "mainMenuScreen", which onBackPressed later looks up. The toolbar's
 * home icon opens MainHomeAct and finishes this activity. Back with an empty back stack leaves
 * through the default handling and then asks the menu fragment to save the cart. Otherwise one
 * entry is popped, after a CartFragment tagged "cart", if present, runs popBackTwice.
 */
package com.velnovia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velnovia.app.order.CartFragment;
import com.velnovia.app.order.OrderOnlineFragment;
import com.orderingdirect.HolcombePizzeria.R;

public class OrderOnline extends AppCompatActivity {
    Fragment mainFragment = null;
    /**
     * Gives "CT-OrderOnline" for this class.
     */
    public String logTag = "CT-" + OrderOnline.class.getSimpleName();
    @Override
    public void onBackPressed(){
        // The support manager holds this activity's fragments and their back stack.
        int backCount=getSupportFragmentManager().getBackStackEntryCount();
        Fragment cartFrag=getSupportFragmentManager().findFragmentByTag("cart");
        // super.onBackPressed runs before saveCart, so the cart is saved as the activity leaves.
        if(backCount==0){
            super.onBackPressed();

            OrderOnlineFragment menuFragment=(OrderOnlineFragment) getSupportFragmentManager().findFragmentByTag("mainMenuScreen");
            menuFragment.saveCart();
        }else{
            if(cartFrag instanceof CartFragment){
                ((CartFragment)cartFrag).popBackTwice();
            }

            // Pops one entry asynchronously, whether or not a cart fragment was found.
            getSupportFragmentManager().popBackStack();
        }
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // Full screen is requested on the window before super.onCreate and setContentView run.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_online);
        Toolbar toolbar = (Toolbar) findViewById(R.id.order_toolbar);
        setSupportActionBar(toolbar);

        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_home);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.setClass(OrderOnline.this,MainHomeAct.class);
                    startActivity(intent);
                    // Finishing means back from the home screen does not return here.
                    finish();
                }
            });
        }

        // restaurantClosed stays null when there are no extras. With extras but no "RestOpenorNot" key,
        // getBoolean returns false.
        Boolean restaurantClosed = null;
        String restString=null;
        Bundle b = getIntent().getExtras();
        if (b != null) {
            restaurantClosed = b.getBoolean("RestOpenorNot");
            Log.e(logTag, "restaurantClosed in Activity: " + restaurantClosed);
            restString = b.getString("RestString");
            Log.e(logTag, "Rest String in Activity is: " + restString);
        }

        // Only valid after setSupportActionBar above has installed the toolbar; this hides its
        // default title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView t = (TextView) toolbar
                .findViewById(R.id.toolbar_title);


        mainFragment = OrderOnlineFragment.newInstance(restaurantClosed,restString);
        // The menu also reads the category ("catgoryId", "catgoryName", "catgoryDesc") from its
        // arguments, so the intent's extras are passed on whole.
        mainFragment.getArguments().putAll(b);

        if (mainFragment != null) {


            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, mainFragment,"mainMenuScreen");
            fragmentTransaction.commit();

        }
    }
}
