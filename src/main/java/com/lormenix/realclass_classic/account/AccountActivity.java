/*
 * Hosts the account screen: it puts an AccountFragment into the account_frag container and routes
 * bottom-navigation taps to the account screen or the class screen.
 */
package com.lormenix.realclass_classic.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.homeclass.HomeClassActivity;
import com.lormenix.realclass_classic.util.ActivityUtils;

public class AccountActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    private AccountContract.Presenter mPresenter;
    private BottomNavigationView mBottomNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_act);

        AccountFragment accountFragment = (AccountFragment)
                getSupportFragmentManager().findFragmentById(R.id.account_frag);

        // A fragment restored by the fragment manager after recreation is reused; a new one is
        // added only when none is found, so two never stack.
        if (accountFragment == null) {
            // Create the fragment
            accountFragment = AccountFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), accountFragment, R.id.account_frag);
        }

        mBottomNavigationView = findViewById(R.id.bottom_navigation_account);
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Choosing the account item relaunches this activity with SINGLE_TOP, so an instance already
     * on top is reused instead of stacked. The class item starts HomeClassActivity with no flags.
     * Every id returns true, which marks the tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case R.id.category_account:
                Intent accountIntent = new Intent(AccountActivity.this, AccountActivity.class);
                accountIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(accountIntent);
                break;
            case R.id.category_class:
                Intent classIntent = new Intent(AccountActivity.this, HomeClassActivity.class);
                startActivity(classIntent);
                break;
        }
        return true;
    }

}
