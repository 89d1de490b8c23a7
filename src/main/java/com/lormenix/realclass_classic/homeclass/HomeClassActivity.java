/*
 * Home screen that hosts HomeClassFragment in R.id.homeclass_frag and a bottom navigation bar
 * whose tabs open this screen, SentenceActivity or AccountActivity. The activity is its own
 * navigation listener, so every tab tap arrives at onNavigationItemSelected.
 */
package com.lormenix.realclass_classic.homeclass;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.account.AccountActivity;
import com.lormenix.realclass_classic.sentence.SentenceActivity;
import com.lormenix.realclass_classic.util.ActivityUtils;

public class HomeClassActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener{

    private HomeClassContract.Presenter mPresenter;
    private BottomNavigationView mBottomNavigationView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homeclass_act);

        // After a configuration change the fragment manager restores the fragment itself. A new
        // one is added only when none is found in the container, because adding it every time
        // would stack a second copy.
        HomeClassFragment homeClassFragment = (HomeClassFragment) getSupportFragmentManager().findFragmentById(R.id.homeclass_frag);
        if(homeClassFragment == null){
            homeClassFragment = HomeClassFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), homeClassFragment, R.id.homeclass_frag);
        }
        mBottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation_homeclass);
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);


    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Every branch starts an activity and none calls finish(), so this screen stays on the
        // back stack under SentenceActivity or AccountActivity.
        switch (menuItem.getItemId()){

            case R.id.category_class:

                // Single-top reuses this screen when its own tab is selected; the other tabs
                // start a new activity on the back stack.
                Intent intent = new Intent(this, HomeClassActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);



                return true;

            case R.id.category_sentence:

                Intent intent2 = new Intent(this, SentenceActivity.class);
                startActivity(intent2);


                return true;

            case R.id.category_account:

                Intent intent3 = new Intent(this, AccountActivity.class);
                startActivity(intent3);


                return true;
        }

        // An item id not matched above is also reported as handled, so the bar still marks it as
        // selected.
        return true;
    }
}
