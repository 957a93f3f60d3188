package com.velnovia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.velnovia.app.SessionStore;
import com.velnovia.app.model.MenuItemModel;
import com.velnovia.app.utils.AppUtils;
import com.orderingdirect.HolcombePizzeria.R;

import java.util.ArrayList;

public class SplashScreen extends AppCompatActivity {
    AppUtils preferenceManager;
    ArrayList<MenuItemModel> cartItems = new ArrayList<>();

    /*
       Function is responsible to navigate the users to the next screen based on their current state
 */
    public void openNextScreen() {
        Intent i;
        //This will check if user is logged in and move to home if it's true
        if (preferenceManager.getBoolean("isLogin")) {
            i = new Intent(SplashScreen.this, MainHomeAct.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            cartItems.clear();

        } else {
            //This will open the sign-up screen
            i = new Intent(SplashScreen.this, SignUpActivity.class);
            startActivity(i);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        preferenceManager = new AppUtils(this);

        cartItems = SessionStore.getInstance().getCartItems();
        Log.d("SingleTon", "-Before test: " + SessionStore.getInstance().getMessage());
        SessionStore.getInstance().setMessage("Bye World");
        Log.d("SingleTon", "--After test: " + SessionStore.getInstance().getMessage());
        Log.d("SingleTon", cartItems.isEmpty() ? "Item is Empty" : "It has something");

        Thread timer = new Thread() {
            public void run() {
                try {
                    //The code below is for displaying the view for the specific time then it will move to next screen
                    sleep(2000);

                } catch (InterruptedException e) {
                    Log.e("Exception", "Exception" + e.toString());
                } finally {
                    openNextScreen();
                }
                finish();
            }
        };
        timer.start();


    }


}
