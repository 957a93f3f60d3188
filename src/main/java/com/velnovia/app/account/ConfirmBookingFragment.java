/*
 * Shows a confirmation screen: on view creation it inflates the layout, blanks the activity
 * toolbar's header text, hides its logo image and starts the check-mark animation once. Tapping
 * the back-home text builds a new HomeFragment and passes it to replaceFragment, which swaps it
 * into the activity's content frame and records the swap on the back stack, so Back returns here.
 */
package com.velnovia.app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velnovia.app.stripe.CheckViewAni;
import com.orderingdirect.HolcombePizzeria.R;

public class ConfirmBookingFragment extends Fragment{

    FragmentManager fragmentManager;
    TextView backHomeText;
    View rootView;
    Fragment pendingFragment = null;

    CheckViewAni checkView;

    Toolbar toolbar;
    TextView headerText;
    ImageView appNameView;

    public ConfirmBookingFragment() {
    }
    /**
     * A null fragment does nothing. Otherwise the fragment replaces whatever is in
     * R.id.content_frame, and the transaction is added to the back stack. The fragment must be
     * attached, since the manager comes from getActivity().
     */
    public void replaceFragment(Fragment fragment)
    {
        if (fragment != null) {
            fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.confirm_booling_fragment, container, false);

        checkView = (CheckViewAni) rootView.findViewById(R.id.check);

        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        headerText = (TextView) toolbar.findViewById(R.id.tv_header);
        headerText.setText("");

        appNameView = (ImageView) toolbar.findViewById(R.id.app_name);
        appNameView.setVisibility(View.GONE);

        // The animation starts as soon as the view is created, not when it first becomes visible.
        checkView.animateCheck();

        backHomeText = (TextView) rootView.findViewById(R.id.tv_back_home);
        backHomeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingFragment = new HomeFragment();
                replaceFragment(pendingFragment);
            }
        });
        return rootView;
    }
}
