/*
 * Lists countries with their calling codes and returns the chosen code to the screen that started
 * it for a result. Row labels come from two parallel resource arrays, and the tapped row's
 * position indexes back into the code array. The screen opens without a signed-in user.
 */
package com.bradavio.liaokkim.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradavio.liaokkim.R;
import com.bradavio.liaokkim.ui.base.BaseActivity;

/**
 * 选择手机号的国家或地区区号
 */
public class SelectPrefixActivity extends BaseActivity {
    public static final int RESULT_MOBILE_PREFIX_SUCCESS = 110;

    /**
     * Must run in the constructor, because BaseActivity.onCreate reads the flag before the body of
     * this class's onCreate runs.
     */
    public SelectPrefixActivity() {
        noLoginRequired();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaihuhang);
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.select_prefix);
        // The loop runs over codes.length, so prefix_countries needs at least as many entries. A
        // country "X" with code 852 becomes the row "X  +852".
        String[] countries = getResources().getStringArray(R.array.prefix_countries);
        final int[] codes = getResources().getIntArray(R.array.prefix_codes);
        String[] rows = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            rows[i] = countries[i] + "  +" + codes[i];
        }
        ListView list_view = findViewById(R.id.list_view);
        list_view.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("MOBILE_PREFIX", codes[position]);
                // The caller gets RESULT_MOBILE_PREFIX_SUCCESS as the result code, with the bare
                // int code, without "+", under "MOBILE_PREFIX".
                setResult(RESULT_MOBILE_PREFIX_SUCCESS, intent);
                finish();
            }
        });
    }
}
