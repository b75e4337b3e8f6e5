/*
 * Shows a fixed list of banks, each with an icon, and returns the tapped bank's name to the
 * caller. names and imagesId are parallel arrays read by the same position in the adapter. The
 * pick is sent back with result code 88 and a "name" extra, which YinHangKaDetailsActivity puts
 * into its bank-name field.
 */
package com.bradavio.liaokkim.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradavio.liaokkim.R;
import com.bradavio.liaokkim.ui.base.BaseActivity;
import com.bradavio.liaokkim.util.ViewHolder;

public class kaiHuHangListActivity extends BaseActivity {
    ListView list_view;

    /**
     * Must stay the same length and order as names: getCount uses names.length, so a shorter array
     * here throws in getView.
     */
    private int[] imagesId = new int[]{
            R.mipmap.yinhang1, R.mipmap.yinhang2,
            R.mipmap.yinhang3, R.mipmap.yinhang4,
            R.mipmap.yinhang5, R.mipmap.yinhang6,
            R.mipmap.yinhang7, R.mipmap.yinhang8,
            R.mipmap.yinhang9, R.mipmap.yinhang10,
            R.mipmap.yinhang11, R.mipmap.yinhang12,
            R.mipmap.yinhang13, R.mipmap.yinhang14};
    private String[] names = new String[]{
            "中国邮政储蓄银行",
            "中国工商银行",
            "中国农业银行",
            "中国银行",
            "中国建设银行",
            "交通银行",
            "中信银行",
            "中国光大银行",
            "华夏银行",
            "民生银行",
            "兴业银行",
            "平安银行",
            "广发银行",
            "招商银行"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaihuhang);
        getSupportActionBar().hide();
        list_view = findViewById(R.id.list_view);
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(getResources().getText(R.string.hint248));
        KaiHuHangListAdapter adapter = new KaiHuHangListAdapter();
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("name", names[position]);
                // 88 is the result code the caller matches to read "name"; pressing back returns
                // no name.
                setResult(88, intent);
                finish();
            }
        });
    }


    public class KaiHuHangListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a bank entry; the click listener reads names
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and reused; ViewHolder.get looks up the child views on the
            // reused row.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_kaihuhang, parent, false);
            }
            ImageView iv_img = ViewHolder.get(convertView, R.id.iv_img);
            TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);

            iv_img.setImageResource(imagesId[position]);
            tv_name.setText(names[position]);

            return convertView;
        }
    }
}
