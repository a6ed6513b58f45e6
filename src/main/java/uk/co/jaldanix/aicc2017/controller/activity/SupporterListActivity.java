/*
 * Lists supporter companies on top of SearchableListActivity. The list starts with all companies
 * from DataManager. As the user types, names are filtered on searchExecutor, and a tap opens
 * SupporterDetailActivity with the company's id under "supporter_id".
 */
package uk.co.jaldanix.aicc2017.controller.activity;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import uk.co.jaldanix.aicc2017.classes.DataManager;
import uk.co.jaldanix.aicc2017.model.Company;

public class SupporterListActivity extends SearchableListActivity<Company> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setListData(DataManager.getInstance(this).getCompanies());
    }

    @Override
    protected void onItemSelected(Company company) {
        Intent intent = new Intent(this, SupporterDetailActivity.class);
        // The key "supporter_id" must match the key SupporterDetailActivity reads in getSupporter.
        intent.putExtra("supporter_id", company.getId());
        startActivity(intent);
    }

    @Override
    public void onSearchText(final String searchText) {
        searchExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The lookup runs off the UI thread on the single-thread executor shared with the
                // other list screens. Its result is then posted back with runOnUiThread, because
                // setListData changes the adapter.
                final List<Company> companies = DataManager.getInstance(SupporterListActivity.this).getCompaniesByName(searchText);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setListData(companies);
                    }
                });
            }
        });
    }
}
