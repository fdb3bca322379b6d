/*
 * First-run walkthrough: a ViewPager shows one full-screen ImageView per entry in images, and the
 * start button appears only on the last page. Tapping it opens MainActivity and finishes this
 * screen, so back does not return to the guide.
 */
package com.belrimex.tianzheng.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrimex.base.BaseActivity;
import com.belrimex.tianzheng.R;

/**
 * 引导页：首次进入或版本更新后由启动页打开，滑到最后一页点"立即体验"进入主页
 */
public class GuideActivity extends BaseActivity {
    /**
     * Page count and order come from this array; adding an image adds a page and moves the start
     * button to the new last page.
     */
    private final int[] images = {R.mipmap.help_1, R.mipmap.help_2, R.mipmap.help_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        final View start = findViewById(R.id.tv_guide_start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                finish();
            }
        });
        ViewPager viewpager = findViewById(R.id.viewpager);
        viewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(GuideActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                // FIT_XY stretches the image to fill the page, which can distort images whose
                // shape differs from the screen's.
                iv.setImageResource(images[position]);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view the pager hands back, so pages that leave the pager's range are
                // dropped and rebuilt when revisited.
                container.removeView((View) object);
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three images, only position 2 shows the button. onPageSelected does not
                // fire for the first page at start, so the initial visibility comes from the
                // layout.
                start.setVisibility(position == images.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
